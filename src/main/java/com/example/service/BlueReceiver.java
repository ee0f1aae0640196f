/*
 * Turns Bluetooth discovery and pairing broadcasts into calls on a ClientCallBack. onReceive logs
 * the action and drops it when no callback is set, or when a device-based broadcast lacks a named
 * device. Otherwise it maps the action to a code from 0 to 4 and calls the matching callback
 * method; bond-state changes are split further by the device's current bond state. The callback
 * can be swapped at any time through setCallBack, and the next broadcast uses the new one.
 */
package com.example.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BlueReceiver extends BroadcastReceiver {

    private static final String TAG = "BlueReceiver";
    /**
     * Read on every broadcast; while it is null, broadcasts are only logged.
     */
    private ClientCallBack callBack;


    public BlueReceiver(ClientCallBack callBack) {
        this.callBack = callBack;
    }

    public void setCallBack(ClientCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "action:" + action);
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

        if (callBack == null) return;
        // Stays -1 for any action outside the switch, so such a broadcast, even with a named
        // device, leads to no callback.
        int msgWhat = -1;
        // Broadcasts other than discovery start and finish that have no device extra, or whose
        // device reports no name, return here before any action is matched.
        if ((device == null || device.getName() == null)
                && !BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)
                && !BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            return;
        }
        switch (action) {
            case BluetoothAdapter.ACTION_DISCOVERY_STARTED://开始扫描
                msgWhat = 0;
                break;
            case BluetoothAdapter.ACTION_DISCOVERY_FINISHED://结束扫描
                msgWhat = 1;
                break;
            case BluetoothDevice.ACTION_FOUND://寻找到设备
                msgWhat = 2;
                break;
            case BluetoothDevice.ACTION_PAIRING_REQUEST://配对请求
                msgWhat = 3;
                break;
            case BluetoothDevice.ACTION_BOND_STATE_CHANGED://配对状态变化
                msgWhat = 4;
                break;
            default:
                break;
        }
        // Codes 2 to 4 come only from device-based actions that passed the check above, so device
        // is non-null in those branches.
        if (msgWhat == 0) {
            callBack.onScanStarted();
        } else if (msgWhat == 1) {
            callBack.onScanFinished();
        } else if (msgWhat == 2) {
            callBack.onScanning(device);
        } else if (msgWhat == 3) {
            callBack.onBondRequest();
        } else if (msgWhat == 4) {
            // Any bond state other than these three produces no callback.
            switch (device.getBondState()) {
                case BluetoothDevice.BOND_BONDING:
                    callBack.onBonding(device);

                    break;
                case BluetoothDevice.BOND_BONDED:
                    callBack.onBondSuccess(device);

                    break;
                case BluetoothDevice.BOND_NONE:
                    callBack.onBondFail(device);
                    break;
                default:
                    break;
            }
        }
    }


    private String pin = "0000"; //蓝牙配对的PIN



}
