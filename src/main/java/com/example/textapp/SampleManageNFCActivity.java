/*
 * Reads a sample code either from an NFC tag or from a 10-character entry in a field with no soft
 * keyboard, then checks it with the server before opening the success screen. initNfcAdapter
 * builds a PendingIntent that relaunches this same activity as single-top. onResume and onPause
 * enable and disable foreground dispatch, so tags scanned while the screen is in front arrive in
 * onNewIntent. Both input paths end in AddSupervisionCode, which starts a
 * CheckScanSampleInfoThread. myhandler turns the reply into a toast or a
 * SampleManageSuccessActivityEx launch.
 */
package com.example.textapp;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.classes.AppData;
import com.example.myThread.CheckScanSampleInfoThread;
import com.example.mytools.UtilTool;

//nfc连接SampleManageSuccessActivityEx
public class SampleManageNFCActivity extends Activity{
    public static String COMPARECODE = "compareCode";
    private EditText etscancode;
    private ImageView scalePic;
    private ImageButton back;
    private AppData ad;
    private ProgressDialog mDialog;
    private PendingIntent pi;
    private NfcAdapter nfcAdapter;
    private TextView tv_title;
    private String token;
    private String address;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置使用本布局文件
        setContentView(R.layout.activity_sample_manage_nfc_ex);
        scalePic = (ImageView)findViewById(R.id.scalePic);

        etscancode = (EditText) findViewById(R.id.etscancode);
        etscancode.addTextChangedListener(new TextFilter(etscancode));
        // TYPE_NULL keeps the soft keyboard away, so the field fills only from hardware input such
        // as a scanner; the TextFilter still sees each change.
        etscancode.setInputType(InputType.TYPE_NULL);

        tv_title = (TextView)findViewById(R.id.tabtitle);
        tv_title.setText(R.string.sampleMge);
        back = (ImageButton) findViewById(R.id.img_tabback);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // The hint picture shows only whether the device has an NFC adapter, not whether NFC is
        // turned on.
        boolean isOpen = initNfcAdapter();
        if(isOpen){
            scalePic.setImageResource(R.drawable.hint_nfc);
        }
        else{
            scalePic.setImageResource(R.drawable.hint_nonfc);
        }
        ad = (AppData)this.getApplication();
        token = ad.getLoginUser().getCode();
        address = ad.getAddress();
    }
    public boolean initNfcAdapter(){
        boolean bRet = false;
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if(nfcAdapter!=null){
            bRet = true;
            // FLAG_ACTIVITY_SINGLE_TOP makes a dispatched tag reach onNewIntent of the running
            // instance instead of creating a new one.
            pi = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        }
        return bRet;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Null filters and tech lists make every discovered tag go to this activity while it is in
        // the foreground.
        if(nfcAdapter != null && nfcAdapter.isEnabled()){
            nfcAdapter.enableForegroundDispatch(this, pi, null, null);
        }
        // Focus is moved to the field so that scanner input lands in it.
        etscancode.requestFocus();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Foreground dispatch must be turned off before the activity leaves the foreground, which
        // is why this is done in onPause.
        if(nfcAdapter != null && nfcAdapter.isEnabled()){
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        //得到是否检测到ACTION_TAG_DISCOVERED触发
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // Intents that carry no tag, or a tag with no id, are ignored.
        if(tag==null){
            return;
        }
        // 读取NFC标签内容
        byte[] data = tag.getId();
        if(data == null){
            return;
        }
        //得到的反向字节数组转换为整型数据
        byte[] brevdata = UtilTool.reverseOrder(data);
        long num = UtilTool.bytes2Int(brevdata,0,4);
        //构造一个10位的QrCode
        String qrCode = UtilTool.BeforeFill(String.valueOf(num),10,'0');
        Log.i("nfc-id", qrCode);
        AddSupervisionCode(qrCode);
    }

    private void AddSupervisionCode(String qrCode){
        if (mDialog == null){
            mDialog = new ProgressDialog(this);
        }
        mDialog.setTitle("获取数据");
        mDialog.setMessage("正在请求服务器数据，请稍候...");
        // The dialog is created lazily and is not shown a second time when a request is already
        // running.
        if(!mDialog.isShowing()) {
            mDialog.show();
        }
        // The token and address are read again from the application on each call, so the current
        // login is always used.
        ad= (AppData) this.getApplication();
        token = ad.getLoginUser().getCode();
        address = ad.getAddress();
        // The compare code stored in the application and a fixed chip source label are sent along
        // with the scanned code.
        new Thread(new CheckScanSampleInfoThread(
                address,
                token,
                qrCode,
                ad.compareCode,
                "芯片",
                myhandler)).start();
    }

    Handler myhandler = new Handler(){
        @Override
        public void handleMessage(Message Msg) {
            Bundle bundle;
            // There is no default case: any other reply leaves the dialog showing.
            switch (Msg.what) {
                case 0:
                    mDialog.cancel();
                    bundle = Msg.getData();
                    Toast.makeText(SampleManageNFCActivity.this, bundle.getString("result"), Toast.LENGTH_LONG).show();

                    break;
                case 1:
                    mDialog.cancel();
                    bundle = new Bundle();
                    // The success screen receives source 2 and the server's result string as the
                    // supervision code.
                    bundle.putInt(SampleManageSuccessActivityEx.SOURCE,2);
                    bundle.putString(SampleManageSuccessActivityEx.SUPERVISECODE, Msg.getData().getString("result"));

                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(SampleManageNFCActivity.this, SampleManageSuccessActivityEx.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    //===================输入框监控循环调用函数======
    class TextFilter implements TextWatcher {
        //输入框控件
        private EditText editText;
        public TextFilter(EditText edit)
        {
            editText = edit;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            //扫描枪长度
            String qrCode = editText.getText().toString();
            // The check fires at exactly ten characters; clearing the field calls afterTextChanged
            // again with an empty string, which is shorter and does nothing.
            if(qrCode.length() == 10){
                editText.setText("");
                AddSupervisionCode(qrCode);
            }
        }
    }
}
