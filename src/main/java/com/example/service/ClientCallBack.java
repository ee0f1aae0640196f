/*
 * Receives the Bluetooth scan, bonding, connection and incoming-data events that the service
 * classes report.
 */
package com.example.service;

import android.bluetooth.BluetoothDevice;

public interface ClientCallBack {

    void onScanStarted();

    void onScanFinished();

    void onScanning(BluetoothDevice bluetoothDevice);

    void onBonding(BluetoothDevice bluetoothDevice);

    void onBondRequest();

    void onBondSuccess(BluetoothDevice bluetoothDevice);

    void onBondFail(BluetoothDevice bluetoothDevice);

    void onConnectFail(String message);

    void onConnectSuccess();

    void onConnectClose();

    /**
     * Gets exactly the bytes from one read, on the reader thread.
     */
    void onResultMessage(byte[] message);
}
