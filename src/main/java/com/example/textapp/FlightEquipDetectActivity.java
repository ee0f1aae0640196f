/*
 * Edits the rebound readings of one measuring area at a time and fills them from a Bluetooth
 * instrument. Server work runs on GetFJEquipDetectThread and SaveEquipDetectThread, which answer
 * through handler with what 1 (loaded), 2 (saved) or 0 (error); handler replaces detect, clears
 * modified and, after a save started by goArea, loads the area kept in pendingNum. Every
 * ClientCallBack event is passed to blueHandler, so UI and buffer changes all happen on the main
 * thread; BLUE_DATA appends to received, and parseReceived cuts complete frames or packets from
 * its front. addReading joins the two sides: it writes a reading into detect and sets modified,
 * which makes the next area change save first.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.classes.FJEquipDetect;
import com.example.classes.FJPointVal;
import com.example.customControls.FJEquipDataView;
import com.example.myThread.GetFJEquipDetectThread;
import com.example.myThread.SaveEquipDetectThread;
import com.example.service.BlueReceiver;
import com.example.service.ClientCallBack;
import com.example.service.ClientThread;
import com.example.service.ComponentInfo;
import com.example.service.CustomBluetoothProtocol;
import com.example.service.DataTransferThread;
import com.example.service.ReboundInfo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 测区回弹值检测
 * Opened from FlightComponentActivity (ISVIEW false) and FlightComponentShowActivity (ISVIEW true)
 * for one measuring area of a component: loads it (GetEquipDetect), shows its 16 rebound points in
 * FJEquipDataView and moves between areas 1..LASTEQUIPDETECTNUM, saving a changed area first
 * (SaveEquipDetect, completed when all 16 points are valid; a deleted point is saved at once with
 * isDelete).
 * The readings come from the rebound instrument over Bluetooth (com.example.service): discovery
 * through BlueReceiver, pairing if needed, an SPP socket with ClientThread (writes) and
 * DataTransferThread (reads). After connecting the version is asked (readDeviceVersionInfo); its
 * answer is a frame in CustomBluetoothProtocol's layout (operation "RD", the version text after the
 * 13 header bytes), and real-time transfer is then switched on (realTimeTrans). The instrument then
 * sends a detection packet per reading, read by ComponentInfo.parsePacket; the rebound entry of its
 * last valid area is the area being measured, and its reboundValue (the reading just taken) goes
 * into the first free or deleted point of the current area.
 */
public class FlightEquipDetectActivity extends Activity {
    //检测记录ID
    public static String EQUIPDETECTGUID = "EquipDetectGuid";
    //测区编号
    public static String EQUIPDETECTNUM = "EquipDetectNum";
    //构件ID
    public static String COMPONENTGUID = "ComponentGuid";
    //测区数量（最后一个测区编号）
    public static String LASTEQUIPDETECTNUM = "LastEquipDetectNum";
    //测面
    public static String MEASUREFACE = "MeasureFace";
    //角度
    public static String ANGLE = "Angle";
    //只查看
    public static String ISVIEW = "IsView";

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    //蓝牙消息
    private static final int BLUE_SCANNING = 10;
    private static final int BLUE_BONDING = 11;
    private static final int BLUE_BONDED = 12;
    private static final int BLUE_BONDFAIL = 13;
    private static final int BLUE_CONNECTED = 14;
    private static final int BLUE_CONNECTFAIL = 15;
    private static final int BLUE_CLOSED = 16;
    private static final int BLUE_DATA = 17;

    private String address = "";
    private String token;

    /**
     * Used only for the first load in onCreate; every later area is loaded with an empty guid.
     */
    private String equipDetectGuid;
    /**
     * 1-based number of the area on screen; loadData sets it before its request returns, so the
     * header shows the new number while the old data is still displayed.
     */
    private int equipDetectNum;
    private String componentGuid;
    /**
     * Upper bound used by goArea and refreshHeader.
     */
    private int lastEquipDetectNum;
    private String measureFace;
    private String angle;
    private boolean isView;

    /**
     * null until the first load answers; saveData and addReading both return early while it is
     * null.
     */
    private FJEquipDetect detect;
    //当前测区数据有未保存的修改
    private boolean modified = false;
    //保存后要打开的测区，0为不跳转
    private int pendingNum = 0;

    private TextView tv_EquipDetectNum;
    private TextView tv_BlueState;
    private Button btn_BlueConnect;
    private Button btn_Prev;
    private Button btn_Next;
    private FJEquipDataView dataView;
    private ProgressDialog mDialog;

    private BluetoothAdapter blueAdapter;
    private BlueReceiver blueReceiver;
    /**
     * Kept in step with foundAdapter: the index picked in the dialog is used as an index into this
     * list, so addFound appends to both together.
     */
    private ArrayList<BluetoothDevice> foundDevices = new ArrayList<BluetoothDevice>();
    private ArrayAdapter<String> foundAdapter;
    /**
     * Set only after a connection succeeds and cleared by disconnect; the connect button and
     * blueHandler both use it as the connected flag.
     */
    private BluetoothSocket socket;
    private ClientThread clientThread;
    private DataTransferThread transferThread;
    //未处理的接收字节
    private List<Byte> received = new ArrayList<Byte>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_flight_equipdetect);
        AppData myapp = (AppData) getApplication();
        address = myapp.getAddress();
        token = myapp.getLoginUser().getCode();

        Bundle bundle = this.getIntent().getExtras();
        equipDetectGuid = bundle.getString(EQUIPDETECTGUID);
        equipDetectNum = bundle.getInt(EQUIPDETECTNUM);
        componentGuid = bundle.getString(COMPONENTGUID);
        lastEquipDetectNum = bundle.getInt(LASTEQUIPDETECTNUM);
        measureFace = bundle.getString(MEASUREFACE);
        angle = bundle.getString(ANGLE);
        // In view mode the Bluetooth bar and save button are hidden and no receiver is registered,
        // so blueAdapter and blueReceiver stay null.
        isView = bundle.getBoolean(ISVIEW, false);

        ((ImageButton) findViewById(R.id.img_equipdetectback)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlightEquipDetectActivity.this.finish();
            }
        });
        tv_EquipDetectNum = (TextView) findViewById(R.id.tv_EquipDetectNum);
        ((TextView) findViewById(R.id.tv_EquipMeasureFace)).setText("测面：" + (measureFace == null ? "" : measureFace));
        ((TextView) findViewById(R.id.tv_EquipAngle)).setText("角度：" + (angle == null ? "" : angle));
        tv_BlueState = (TextView) findViewById(R.id.tv_BlueState);
        btn_BlueConnect = (Button) findViewById(R.id.btn_BlueConnect);
        dataView = (FJEquipDataView) findViewById(R.id.equipDataView);
        btn_Prev = (Button) findViewById(R.id.btn_PrevEquip);
        btn_Next = (Button) findViewById(R.id.btn_NextEquip);
        Button btn_Save = (Button) findViewById(R.id.btn_SaveEquip);

        btn_Prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goArea ignores numbers outside 1..lastEquipDetectNum; refreshHeader also
                // disables the buttons at either end.
                goArea(equipDetectNum - 1);
            }
        });
        btn_Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goArea(equipDetectNum + 1);
            }
        });

        if (isView) {
            findViewById(R.id.ll_EquipBlue).setVisibility(View.GONE);
            btn_Save.setVisibility(View.GONE);
        } else {
            btn_Save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // gotoNum 0 means the screen stays on this area after the save.
                    saveData(false, 0);
                }
            });
            // A deleted point keeps its reason in the record and is saved at once.
            dataView.setOnDeleteListener(new FJEquipDataView.OnDeleteListener() {
                @Override
                public void onDelete(FJPointVal data) {
                    // detect is recalculated before the view is redrawn and the record is saved
                    // with isDelete true.
                    detect.calEquip();
                    dataView.refreshUI();
                    saveData(true, 0);
                }
            });
            btn_BlueConnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An open socket makes the button disconnect; otherwise it starts a search.
                    if (socket != null) {
                        disconnect();
                    } else {
                        searchDevice();
                    }
                }
            });

            blueAdapter = BluetoothAdapter.getDefaultAdapter();
            blueReceiver = new BlueReceiver(clientCallBack);
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            // Registered only when editing, which matches onDestroy unregistering only when
            // blueReceiver is set.
            registerReceiver(blueReceiver, filter);
        }

        loadData(equipDetectNum, equipDetectGuid);
    }

    @Override
    protected void onDestroy() {
        if (blueReceiver != null) {
            // blueAdapter is set in the same branch as blueReceiver, so discovery is cancelled
            // only in edit mode.
            unregisterReceiver(blueReceiver);
            if (blueAdapter != null) {
                blueAdapter.cancelDiscovery();
            }
        }
        // disconnect returns at once when no socket is open, so it can be called without a check.
        disconnect();
        if (mDialog != null) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    private void showDialog(String message) {
        // Each call makes a new dialog and stores it in mDialog, which handler cancels on every
        // answer.
        mDialog = new ProgressDialog(FlightEquipDetectActivity.this);
        mDialog.setTitle("获取数据");
        mDialog.setMessage(message);
        // A closing activity gets no dialog shown.
        if (!FlightEquipDetectActivity.this.isFinishing() && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 加载测区数据；只有第一个测区带记录ID，其它测区按构件和编号取
     */
    private void loadData(int num, String guid) {
        // Set before the request, so the header and the Prev/Next buttons already show the target
        // area while the data view keeps the old one until handler case 1.
        equipDetectNum = num;
        refreshHeader();
        showDialog("正在请求服务器数据，请稍候...");
        // what 1 marks a successful load and 0 an error, matching handler's cases.
        new Thread(new GetFJEquipDetectThread(address, token, guid, componentGuid, num, handler, 1, 0)).start();
    }

    /**
     * 保存测区数据，gotoNum大于0时保存成功后打开该测区
     */
    private void saveData(boolean isDelete, int gotoNum) {
        if (detect == null) {
            Toast.makeText(this, "测区数据为null", Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored before the thread starts: handler case 2 loads this area after the save, and case
        // 0 clears it so that a failed save keeps the current area open.
        pendingNum = gotoNum;
        showDialog("正在上传数据，请稍候...");
        // The completed flag comes from the data view and the body is the whole area as XML from
        // detect.
        new Thread(new SaveEquipDetectThread(address, token, detect.getGuid(), isDelete, dataView.isCompelted(),
                detect.GetXMLText(), handler, 2, 0)).start();
    }

    private void goArea(int num) {
        // Example: with lastEquipDetectNum 5, goArea(6) from area 5 does nothing.
        if (num < 1 || num > lastEquipDetectNum) {
            return;
        }
        // A changed area is saved before leaving, and saveData(false, num) makes handler load num
        // afterwards; in view mode, or with nothing changed, the area is loaded directly.
        if (!isView && modified) {
            saveData(false, num);
        } else {
            loadData(num, "");
        }
    }

    private void refreshHeader() {
        // Example: area 3 of 8 shows 测区：3/8 with both buttons enabled; area 1 disables Prev and
        // area 8 disables Next.
        tv_EquipDetectNum.setText(String.format("测区：%d/%d", equipDetectNum, lastEquipDetectNum));
        btn_Prev.setEnabled(equipDetectNum > 1);
        btn_Next.setEnabled(equipDetectNum < lastEquipDetectNum);
    }

    Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            // Every server answer first closes the current progress dialog.
            mDialog.cancel();
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 1://加载
                    // The loaded record replaces the shown one, and modified is cleared because
                    // the screen now matches the server.
                    detect = (FJEquipDetect) bundle.getSerializable("result");
                    modified = false;
                    dataView.setData(detect);
                    // In view mode every child of the data view is disabled, after the data has
                    // been set.
                    if (isView) {
                        setEnabled(dataView, false);
                    }
                    break;
                case 2://保存
                    // Both a plain save and a deletion clear modified.
                    modified = false;
                    if (bundle.getBoolean(SaveEquipDetectThread.DELETE, false)) {
                        Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                    }
                    if (pendingNum > 0) {
                        // pendingNum is cleared before loading, so a later plain save does not
                        // jump again.
                        int num = pendingNum;
                        pendingNum = 0;
                        loadData(num, "");
                    }
                    break;
                case 0:
                    // An error cancels any pending area change, so the unsaved area stays open.
                    pendingNum = 0;
                    Toast.makeText(getApplicationContext(), bundle.getString("result"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Walks the whole view tree below group; group itself keeps its state.
     */
    private void setEnabled(ViewGroup group, boolean enabled) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            v.setEnabled(enabled);
            if (v instanceof ViewGroup) {
                setEnabled((ViewGroup) v, enabled);
            }
        }
    }

    /**
     * 回弹值写入当前测区第一个空的（或已删除的）测点
     */
    private void addReading(double val) {
        if (detect == null) {
            return;
        }
        // Points are looked up by number, not by list position. Example: points 1 to 3 hold values
        // and point 4 is missing or deleted, so the reading goes into point 4.
        for (int num = 1; num <= FJEquipDetect.MAXNUM; num++) {
            FJPointVal point = detect.getPoints().findByNum(num);
            // A deleted point counts as free, so a new reading replaces it.
            if (point == null || point.isDelete() == 1) {
                detect.setPointValue(num, val);
                dataView.refreshUI();
                modified = true;
                return;
            }
        }
        // Reached only when every number up to MAXNUM has a point that is not deleted; the reading
        // is then dropped.
        Toast.makeText(this, "本测区16个测点已测满", Toast.LENGTH_SHORT).show();
    }

    //------------------------------ 蓝牙仪器 ------------------------------

    /**
     * 列出已配对设备并开始搜索，搜索到的设备随时加入选择框
     */
    private void searchDevice() {
        if (blueAdapter == null) {
            Toast.makeText(this, "本机不支持蓝牙", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!blueAdapter.isEnabled()) {
            Toast.makeText(this, "请先打开蓝牙", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each search starts with an empty device list and a new adapter, and blueHandler adds
        // devices found during this discovery to that adapter.
        foundDevices.clear();
        foundAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        // Paired devices are listed first, so they can be picked before discovery finds anything.
        for (BluetoothDevice device : blueAdapter.getBondedDevices()) {
            addFound(device);
        }
        new AlertDialog.Builder(this)
                .setTitle("选择回弹仪")
                .setAdapter(foundAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Discovery is stopped before connecting or pairing.
                        blueAdapter.cancelDiscovery();
                        BluetoothDevice device = foundDevices.get(which);
                        // A paired device is connected at once; otherwise createBond starts
                        // pairing, and BLUE_BONDED calls connect later.
                        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                            connect(device);
                        } else {
                            tv_BlueState.setText("正在配对...");
                            device.createBond();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        blueAdapter.cancelDiscovery();
                    }
                })
                .show();
        tv_BlueState.setText("正在搜索仪器...");
        // Devices found during discovery come back through BlueReceiver as onScanning, then
        // BLUE_SCANNING, then addFound.
        blueAdapter.startDiscovery();
    }

    private void addFound(BluetoothDevice device) {
        // Devices are matched by hardware address, so a paired device found again by discovery is
        // not listed twice.
        for (BluetoothDevice d : foundDevices) {
            if (d.getAddress().equals(device.getAddress())) {
                return;
            }
        }
        foundDevices.add(device);
        // The address is shown when the device reports no name.
        foundAdapter.add(device.getName() == null ? device.getAddress() : device.getName());
    }

    private void connect(final BluetoothDevice device) {
        tv_BlueState.setText("正在连接仪器...");
        // Connecting blocks, so it runs off the main thread; results reach the UI through
        // clientCallBack and blueHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BluetoothSocket s = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    s.connect();
                    // socket is assigned only after connect succeeds, so a failed attempt leaves
                    // the screen not connected.
                    socket = s;
                    clientThread = new ClientThread(s.getOutputStream(), clientCallBack);
                    clientThread.start();
                    transferThread = new DataTransferThread(s.getInputStream(), clientCallBack);
                    transferThread.start();
                    // Posted after both threads have started, so BLUE_CONNECTED can write the
                    // version request through clientThread.
                    clientCallBack.onConnectSuccess();
                } catch (IOException e) {
                    // On failure socket stays null and the exception message is shown in the
                    // toast.
                    clientCallBack.onConnectFail(e.getMessage());
                }
            }
        }).start();
    }

    /**
     * 关闭实时传输并断开仪器
     */
    private void disconnect() {
        if (socket == null) {
            return;
        }
        // Real-time transfer is switched off before reading stops and the socket closes.
        clientThread.write(CustomBluetoothProtocol.realTimeTrans(false));
        transferThread.stopReadingData();
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Clearing socket makes blueHandler drop any BLUE_DATA still queued, and lets the button
        // start a new search.
        socket = null;
        // Unlike the other socket callbacks this one runs on the main thread, but it still goes
        // through blueHandler.
        clientCallBack.onConnectClose();
    }

    /**
     * Takes from the received bytes what the instrument sent: a frame in CustomBluetoothProtocol's
     * layout ("HC", start station, total length as a big-endian int, ..., 13 header bytes, then the
     * data), answering a command; or a detection packet in ComponentInfo's layout, which has no
     * header and ends with the rebound entry of its last valid area (byte 65): 104 + 10 * validArea
     * + 24 bytes.
     */
    private void parseReceived() {
        while (!received.isEmpty()) {
            // The first two bytes choose the layout: 'H' then 'C' starts a command frame, and
            // anything else is read as a detection packet.
            boolean frame = received.size() >= 2 && received.get(0) == 'H' && received.get(1) == 'C';
            int length;
            if (frame) {
                // Bytes 3 to 6 hold the length, so at least 7 bytes are needed before it can be
                // read.
                if (received.size() < 7) {
                    return;
                }
                // Example: bytes 3 to 6 of 00 00 00 14 give a length of 20, that is 13 header
                // bytes and 7 data bytes.
                length = ((received.get(3) & 0xFF) << 24) | ((received.get(4) & 0xFF) << 16)
                        | ((received.get(5) & 0xFF) << 8) | (received.get(6) & 0xFF);
                // A length shorter than the header cannot be a frame; dropping one byte lets the
                // loop look for the next frame or packet in the bytes that follow.
                if (length < 13) {
                    received.remove(0);
                    continue;
                }
            } else {
                // A packet has at least 104 bytes, and byte 65 must be present before its size is
                // known.
                if (received.size() < 104) {
                    return;
                }
                // Byte 65 is read as a signed value, and 0 or less gives a 104-byte packet.
                // Example: validArea 2 gives 104 + 20 + 24 = 148 bytes.
                int validArea = received.get(65);
                length = validArea > 0 ? 104 + 10 * validArea + 24 : 104;
            }
            // Incomplete data stays in received until the next BLUE_DATA message adds more.
            if (received.size() < length) {
                return;
            }
            byte[] data = new byte[length];
            for (int i = 0; i < length; i++) {
                data[i] = received.get(i);
            }
            // Only the consumed bytes are removed, and the loop then parses whatever follows in
            // the same buffer.
            received.subList(0, length).clear();
            if (frame) {
                onFrame(data);
            } else {
                onPacket(ComponentInfo.parsePacket(data));
            }
        }
    }

    /**
     * A command's answer; that of the version request (operation "RD") carries the version, and
     * real-time transfer is switched on after it.
     */
    private void onFrame(byte[] frame) {
        // Bytes 10 and 11 hold the operation; a frame here is at least 13 bytes long, so these
        // reads stay in range.
        if (frame[10] == 'R' && frame[11] == 'D') {
            tv_BlueState.setText("仪器已连接 " + new String(frame, 13, frame.length - 13, StandardCharsets.UTF_8).trim());
            // Real-time transfer is switched on only after the version answer arrives, so readings
            // start only after the instrument has answered.
            clientThread.write(CustomBluetoothProtocol.realTimeTrans(true));
        }
    }

    private void onPacket(ComponentInfo info) {
        List<ReboundInfo> rebounds = info.getReboundInfoList();
        if (rebounds != null && !rebounds.isEmpty()) {
            // A packet with no rebound entries records nothing.
            addReading(rebounds.get(rebounds.size() - 1).getReboundValue());
        }
    }

    /**
     * BlueReceiver calls arrive on the main thread, the socket ones on the connect and reader
     * threads; all are handed to blueHandler.
     */
    private ClientCallBack clientCallBack = new ClientCallBack() {
        // Scan start and finish change nothing on screen.
        @Override
        public void onScanStarted() {
        }

        @Override
        public void onScanFinished() {
        }

        @Override
        public void onScanning(BluetoothDevice bluetoothDevice) {
            blueHandler.obtainMessage(BLUE_SCANNING, bluetoothDevice).sendToTarget();
        }

        @Override
        public void onBonding(BluetoothDevice bluetoothDevice) {
            blueHandler.obtainMessage(BLUE_BONDING, bluetoothDevice).sendToTarget();
        }

        @Override
        public void onBondRequest() {
            // A pairing request carries no device, and BLUE_BONDING only updates the status text.
            blueHandler.obtainMessage(BLUE_BONDING).sendToTarget();
        }

        @Override
        public void onBondSuccess(BluetoothDevice bluetoothDevice) {
            blueHandler.obtainMessage(BLUE_BONDED, bluetoothDevice).sendToTarget();
        }

        @Override
        public void onBondFail(BluetoothDevice bluetoothDevice) {
            blueHandler.obtainMessage(BLUE_BONDFAIL, bluetoothDevice).sendToTarget();
        }

        @Override
        public void onConnectFail(String message) {
            blueHandler.obtainMessage(BLUE_CONNECTFAIL, message).sendToTarget();
        }

        @Override
        public void onConnectSuccess() {
            blueHandler.obtainMessage(BLUE_CONNECTED).sendToTarget();
        }

        @Override
        public void onConnectClose() {
            blueHandler.obtainMessage(BLUE_CLOSED).sendToTarget();
        }

        @Override
        public void onResultMessage(byte[] message) {
            // Raw bytes are passed to the main thread unparsed; parseReceived does the parsing
            // there.
            blueHandler.obtainMessage(BLUE_DATA, message).sendToTarget();
        }
    };

    Handler blueHandler = new Handler() {
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case BLUE_SCANNING:
                    // foundAdapter is null until the first search, so any device reported before
                    // then is ignored.
                    if (foundAdapter != null) {
                        addFound((BluetoothDevice) msg.obj);
                    }
                    break;
                case BLUE_BONDING:
                    tv_BlueState.setText("正在配对...");
                    break;
                case BLUE_BONDED:
                    connect((BluetoothDevice) msg.obj);
                    break;
                case BLUE_BONDFAIL:
                    tv_BlueState.setText("仪器未连接");
                    Toast.makeText(getApplicationContext(), "配对失败", Toast.LENGTH_SHORT).show();
                    break;
                case BLUE_CONNECTED:
                    tv_BlueState.setText("仪器已连接");
                    btn_BlueConnect.setText("断开仪器");
                    // Bytes left over from an earlier connection are dropped before the version
                    // request.
                    received.clear();
                    clientThread.write(CustomBluetoothProtocol.readDeviceVersionInfo());
                    break;
                case BLUE_CONNECTFAIL:
                    tv_BlueState.setText("仪器未连接");
                    Toast.makeText(getApplicationContext(), "连接仪器失败！" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case BLUE_CLOSED:
                    tv_BlueState.setText("仪器未连接");
                    btn_BlueConnect.setText("连接仪器");
                    break;
                case BLUE_DATA:
                    // Data still queued after a disconnect is dropped.
                    if (socket == null) {
                        break;
                    }
                    // Bytes are appended in arrival order; parseReceived may consume none, one or
                    // several frames or packets from them.
                    for (byte b : (byte[]) msg.obj) {
                        received.add(b);
                    }
                    parseReceived();
                    break;
            }
        }
    };
}
