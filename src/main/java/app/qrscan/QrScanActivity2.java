/*
 * Runs a camera screen that finds a QR code inside a fixed square frame, then a tag region tied to
 * that code, and returns a cropped preview image along with the feature string read from the tag.
 * Each preview frame goes from previewCallback into a DecodeTask, which converts it to RGBA with
 * RenderScript, rotates it by 90 degrees and crops it to frameRect. Which of mainRect and subRect
 * are set picks one of three scan phases. onPostExecute turns the task's string code into tips and
 * overlay boxes. pictureCallback hands back the last accepted crop, and decode results are cached
 * in SharedPreferences per code and size.
 */
package app.qrscan;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jy.samplelibrary.R;
import com.jy.samplelibrary.view.DrawImageView;
import com.jycv;

import app.verify.util.ImageUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * surfaceCreated must run before surfaceChanged, which sets up and starts the preview, so frames
 * only arrive after both; decoding stays idle while lastError is -1 or -2.
 */
public class QrScanActivity2 extends Activity implements SurfaceHolder.Callback {

    public SurfaceView surfaceView;
    public DrawImageView subView, mainView, greenView;
    public TextView tipsView;
    public ImageView captureView, flashView;
    public Bitmap capturedBitmap = null;
    public Camera camera = null;
    /**
     * mCenterRect and mOriginalSubRect are in the cropped frame's coordinates, as the decoder
     * returns them; mainRect and subRect are the same boxes shifted by frameRect's left and top
     * for drawing, and a null mainRect or subRect selects the scan phase in DecodeTask.
     */
    public Rect mainRect = null, subRect = null, mCenterRect = null, mOriginalSubRect = null;
    public boolean flashOn;
    /**
     * Rebuilt whenever size changes, because its second argument is qrcodeLength / size.
     */
    public jycv decoder;
    /**
     * At most one task runs at a time, since previewCallback drops frames while it is RUNNING.
     */
    public DecodeTask scanTask = null;
    //二维码角度、标签角度与距离
    public double mQrangle = 0,mTagangle = 0,mDistance = 0;
    public Spinner sizespinner;
    public ArrayAdapter sizeAdapter;
    /**
     * Volatile because the background task writes it and the main thread reads it when returning
     * the result.
     */
    public volatile String feature;
    /**
     * Block size as offered by the spinner (70.7, 100, 150 or 200); it is also part of the cache
     * key.
     */
    public double size;
    /**
     * Set to 7.0 or 10.0 from the code text in onCreate; it stays 0 when no code is passed.
     */
    public double qrcodeLength;
    public int index;
    public String apiKey;
    public String apiSecret;
    /**
     * Kept in sensor orientation; the code treats its height as the portrait width, as in
     * setFixedSize and frameRect.
     */
    public Camera.Size previewSize;
    public RenderScript renderScript;
    public ScriptIntrinsicYuvToRGB yuvToRgb;
    //取景框在预览图中的矩形区域，用于裁剪预览帧
    public Rect frameRect;
    //状态码，为-1或-2时不进行识别
    public volatile int lastError = -1;
    /**
     * The expected code text from the caller; it is part of the cache key and is passed to each
     * decoder call that takes a code.
     */
    public String qrcode;
    //后置摄像头的编号
    public int cameraId=-1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample);
        // Camera ids are checked in order and the first back-facing one is kept; cameraId is the
        // loop variable itself, so after the break it holds that id.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        int defaultCameraId=-1;
        //获取后置摄像头
        for (cameraId = 0; cameraId < numberOfCameras; cameraId++) {
            Camera.getCameraInfo(cameraId, cameraInfo);
            //如果是后置（前置为1，后置为0）
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                defaultCameraId = cameraId;
                break;
            }
        }
        //如果不存在supported cameras
        if (defaultCameraId == -1){
            ImageUtil.showToast(this, getString(R.string.unsupported_model));
            finish();
        }

        // Key, secret and code come from the launching intent, and any of them may be null.
        apiKey = getIntent().getStringExtra("apikey");
        apiSecret = getIntent().getStringExtra("apisecret");
        qrcode = getIntent().getStringExtra("qrcode");
        if(qrcode != null) {
            // A code that starts with X and whose first five characters are all letters gets
            // length 7.0; for example XABCD12 gives 7.0 while X12AB gives 10.0, and any other
            // non-null code gets 10.0. substring(0, 5) needs at least five characters.
            if (qrcode.startsWith("X")) {
                String qrrcodeStr = qrcode.substring(0, 5);
                if (Pattern.compile("[a-zA-Z]+$").matcher(qrrcodeStr).matches())
                    qrcodeLength = 7.0;
                else
                    qrcodeLength = 10.0;
            } else
                qrcodeLength = 10.0;
        }
        // OnlineVerifier runs on the io scheduler and StateObserver receives its emissions on the
        // main thread; the subscription is not awaited, so the rest of the screen is built
        // meanwhile.
        Observable.create(new OnlineVerifier(this)).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new StateObserver(QrScanActivity2.this));

        //尺寸可能以double或int传入
        size = getIntent().getDoubleExtra("size",0);
        // getDoubleExtra returns the default 0 when the extra was stored as an int, so the int
        // form is read as a fallback.
        if(size == 0) size = getIntent().getIntExtra("size",0);
        index = getIntent().getIntExtra("index",0);
        Log.e("SecondActivity", "mScanQrCode:" + qrcode +",  mSize:"+ size+",  mIndex:"+ index+",  mQrcodeLength:"+qrcodeLength);
        // A size of 0 means neither form was supplied.
        if(size == 0) {
            ImageUtil.showToast(this, getString(R.string.blocksize_failed));
            finish();
        }
        sizespinner = (Spinner) findViewById(R.id.sizespinner);
        sizeAdapter = ArrayAdapter.createFromResource(this, R.array.concretesize, R.layout.spinner_item);
        //设置下拉列表的风格
        sizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //将adapter 添加到spinner中
        sizespinner.setAdapter(sizeAdapter);
        //按传入的尺寸选中对应项，并添加Spinner事件监听
        if(size == 70.7) sizespinner.setSelection(0);
        // These are exact double comparisons, so a size not among the four leaves the default item
        // selected. Spinner normally reports the initial selection to the listener after layout,
        // which rewrites size from the selected item.
        if(size == 100) sizespinner.setSelection(1);
        if(size == 150) sizespinner.setSelection(2);
        if(size == 200) sizespinner.setSelection(3);
        sizespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Changing the size resets every phase: overlays are hidden, the rects and the
                // accepted crop are cleared and mIsCheckSub is reset, so the next task starts
                // again with center detection.
                if (mainView != null) {
                    mainView.setVisibility(View.INVISIBLE);}
                if (subView != null) {
                    subView.setVisibility(View.INVISIBLE);}
                if (captureView != null) {
                    captureView.setVisibility(View.INVISIBLE);}
                mainRect = null;
                subRect = null;
                mIsCheckSub = false;
                capturedBitmap = null;
                switch(position) {
                    case 0:
                        size = 70.7;
                        break;
                    case 1:
                        size = 100.0;
                        break;
                    case 2:
                        size = 150.0;
                        break;
                    case 3:
                        size = 200.0;
                        break;
                }
                Log.e("SecondActivity", "onItemSelected mSize: "+ size + ", mQrcodeLength: "+qrcodeLength);
                // Ratio example: qrcodeLength 10.0 with size 100.0 gives 0.1, and with size 70.7
                // it gives about 0.1414.
                decoder = new jycv(3.0,qrcodeLength / size,0.15,3.0);

            }

            @Override

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Built here from the intent's size before any spinner callback replaces it.
        decoder = new jycv(3.0,qrcodeLength / size,0.15,3.0);
        surfaceView = (SurfaceView) this.findViewById(R.id.surfaceView);
        subView = (DrawImageView) this.findViewById(R.id.sub);
        mainView = (DrawImageView) this.findViewById(R.id.main);
        tipsView = (TextView)this.findViewById(R.id.tips_view);
        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        //初始化用于预览画面格式转换的renderScript和yuvToRgb
        renderScript = RenderScript.create(this);
        // The intrinsic converts a YUV byte buffer to 4-byte RGBA. Both objects live until
        // onDestroy and are shared by every DecodeTask.
        yuvToRgb = ScriptIntrinsicYuvToRGB.create(renderScript, Element.U8_4(renderScript));

        captureView = (ImageView) findViewById(R.id.capture);
        captureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled before takePicture so a repeated tap cannot start a second capture
                // while one is in progress.
                captureView.setEnabled(false);
                camera.takePicture(null, null,pictureCallback);
            }
        });
        flashView = (ImageView) findViewById(R.id.flash);
        flashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFlash();
            }
        });
    }

    /**
     * Flips flashOn and swaps the icon; the light itself changes only when a camera is open.
     */
    public final void toggleFlash() {
        if (!flashOn) {
            setFlash(true);
            flashView.setImageResource(R.drawable.ic_flash_on_black_24dp);
            flashOn = true;
        }
        else {
            setFlash(false);
            flashView.setImageResource(R.drawable.ic_flash_off_black_24dp);
            flashOn = false;
        }
    }

    /**
     * Torch mode keeps the light on continuously during preview, rather than firing only at
     * capture.
     */
    public void setFlash(boolean on) {
        if (camera == null)
            return;
        Camera.Parameters params = camera.getParameters();
        params.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(params);
    }

    /**
     * 获取预览画面之后
     */
    public Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // RUNNING drops this frame. PENDING cancels the queued task so only the newest frame
            // is processed. A FINISHED or null task lets a new one start.
            if (scanTask != null) {
                switch (scanTask.getStatus()) {
                    case RUNNING:
                        return;
                    case PENDING:
                        scanTask.cancel(false);
                        break;
                }
            }
            scanTask = new DecodeTask(data,camera);
            scanTask.execute();
        }
    };

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opens camera 0 and attaches the preview callback and the display; on IOException the
        // camera is released and left null, and setFlash then does nothing.
        camera = android.hardware.Camera.open(0);
        try {
            camera.setPreviewCallback(previewCallback);
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.e("SecondActivity", "SurfaceSize("+width+", "+height+")");
        //用来封装相机信息的类
        Camera.CameraInfo info = new Camera.CameraInfo();
        //fetch相机信息赋值给上面建立的类
        Camera.getCameraInfo(cameraId, info);
        System.out.println("info=="+info);
        //获取用户的屏幕旋转
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        System.out.println("rotation="+rotation);
        //显示旋转的角度
        int degree = 0;
        // Converts the display rotation constant into degrees for the orientation formula below.
        switch (rotation) {
            case Surface.ROTATION_0:
                degree = 0;
                break;
            case Surface.ROTATION_90:
                degree = 90;
                break;
            case Surface.ROTATION_180:
                degree = 180;
                break;
            case Surface.ROTATION_270:
                degree = 270;
                break;
        }

        // Example: a back camera mounted at 90 with the screen at rotation 0 gives (90 - 0 + 360)
        // % 360 = 90. A front camera at 270 gives (270 + 0) % 360 = 270, then (360 - 270) % 360 =
        // 90 after undoing the mirror.
        int result;
        //如果是前置摄像头
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degree) % 360;
            System.out.println("info.orientation="+info.orientation+"degree="+degree);
            //前置摄像头
            result = (360 - result) % 360; // compensate the mirror
        } else { // back-facing
            //后置摄像头
            result = (info.orientation - degree + 360) % 360;
        }

        camera.setDisplayOrientation(result);
        //视频预览时的画面尺寸，避免画面拉伸
        try {
            android.hardware.Camera.Parameters parameters = camera.getParameters();
            // chooseBestPreviewSize picks from the sizes this camera reports, given the surface
            // width and height.
            previewSize = ImageUtil.chooseBestPreviewSize(width, height, parameters.getSupportedPreviewSizes());
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            parameters.setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            // setParameters throws on any unsupported value, such as the continuous-picture focus
            // mode; the catch turns that into a toast and finish.
            this.camera.setParameters(parameters);
            this.camera.startPreview();
        } catch (Exception e) {
            ImageUtil.showToast(this, getString(R.string.unsupported_model));
            finish();
        }

        //更新预览尺寸
        previewSize = this.camera.getParameters().getPreviewSize();
        //更新预览组件的尺寸
        holder.setFixedSize(previewSize.height, previewSize.width);
        Log.e("SecondActivity", "PreviewSize("+previewSize.width+", "+previewSize.height+")");

        //取景框顶部位于预览宽度的20%处
        int top = (int)(previewSize.width * 0.2);

        // frameRect lives in the rotated image, whose width is previewSize.height. It is a square
        // of side previewSize.height - 100, inset 50 on each side; for a 1280x720 preview, top is
        // 256 and the rect is (50, 256, 670, 876).
        frameRect = new Rect(50,
                top,
                previewSize.height - 50,
                top + previewSize.height - 100);

        greenView = (DrawImageView)this.findViewById(R.id.green);
        greenView.setRect(frameRect);

        float scale = this.getResources().getDisplayMetrics().density;
        // Converts 18 dp to pixels with rounding; a density of 3.0 gives 18 * 3 + 0.5 = 54.5,
        // truncated to 54.
        int dpval = (int) (18 * scale + 0.5f);

        greenView.setTextSize(dpval);
        greenView.setText("请将二维码置入黄色方框内");
        greenView.setFlag(true);
        greenView.onDraw(new Canvas());

        // Places the tips 5 pixels below the frame's bottom edge.
        tipsView.setY(frameRect.bottom + 5);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview callback is cleared before stopping so that no frame is handed to a camera
        // being released. camera is then nulled, which makes setFlash a no-op.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    //将解码结果以JSON保存到SharedPreferences
    public <K, V> void saveResult(String key, Map<K, V> map) {
        // Mode 0 is MODE_PRIVATE. Gson turns the decoder's map into JSON, including the Rect under
        // tagrect as an object with left, top, right and bottom, which the cached branch of
        // doInBackground parses back. commit writes synchronously, and it is called from
        // doInBackground, off the main thread.
        SharedPreferences sharedPreferences = getSharedPreferences("qrcode", 0);
        Gson gson = new Gson();
        String jsonStr = gson.toJson(map);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, jsonStr);
        editor.commit();
    }


    /**
     * 拍照回调
     */
    public Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] bytes, Camera camera) {
            // The JPEG bytes are ignored; what is returned is the last crop whose tag check gave
            // 0. Without such a crop, only a toast is shown.
            if (capturedBitmap == null) {
                ImageUtil.showToast(QrScanActivity2.this, getString(R.string.invalid_frame));
                return;
            }
            String path = ImageUtil.saveBitmapToFile(capturedBitmap,QrScanActivity2.this);

            // Returns path, feature and qrcode to the caller with RESULT_OK, then closes the
            // screen.
            Intent data = new Intent();
            data.putExtra("path", path);
            data.putExtra("feature", feature);
            data.putExtra("qrcode", qrcode);
            setResult(RESULT_OK, data);
            finish();
        }
    };


    //是否已进入子码校验
    public boolean mIsCheckSub = false;

    /**
     * Handles one preview frame and yields a string code: "0" for success, "out", null for any
     * exception, or a negative number that onPostExecute turns into a message.
     */
    public class DecodeTask extends AsyncTask<Void, Void, String> {
        //获取预览帧
        public byte[] frameData;

        public DecodeTask(byte[] data, Camera camera) {
            super();
            // Only the frame bytes are kept; the camera argument is not stored.
            frameData = data;
        }

       /**
        * 此方法在主线程执行，任务执行的结果作为此方法的参数传入
      */
        //主界面回调函数
        @Override
        public void onPostExecute(String result) {
			Log.e("hechao","result:"+result+", mIsCheckSub:"+ mIsCheckSub);
			// A null result comes from the catch in doInBackground.
			if (result == null) {
                tipsView.setTextColor(Color.RED);
                tipsView.setText(getString(R.string.unknow_error));

            } else if("out".equals(result)){
                tipsView.setTextColor(Color.RED);
                tipsView.setText(getString(R.string.out_error));
            } else if("0".equals(result)){
                // In the tag phase, "0" means the crop was accepted and capture is offered.
                // Otherwise the center box is drawn in yellow and, once known, the tag box in red;
                // the early returns stop while either rect is still null.
                if(mIsCheckSub){
                    tipsView.setTextColor(Color.GREEN);
                    tipsView.setText(getText(R.string.please_capture));
                    captureView.setVisibility(View.VISIBLE);
                }else {
                    tipsView.setTextColor(Color.GREEN);
                    tipsView.setText(getText(R.string.keep_distance));
                    if (mainRect == null) return;
                    mainView.setVisibility(View.VISIBLE);
                    mainView.setRect(mainRect);
                    mainView.setColor(Color.YELLOW);
                    mainView.draw(new Canvas());
                    if (subRect == null) return;
                    subView.setVisibility(View.VISIBLE);
                    subView.setRect(subRect);
                    subView.setColor(Color.RED);
                    subView.draw(new Canvas());
                }
            } else if("-15".equals(result)){
                // "-15" means the task moved the tag region, so subRect holds its new position.
                tipsView.setTextColor(Color.RED);
                tipsView.setText(getText(R.string.subcode_update));
                if (subRect == null) return;
                subView.setVisibility(View.VISIBLE);
                subView.setRect(subRect);
                subView.setColor(Color.RED);
                subView.invalidate();
            } else{
                // For other codes, an accepted crop from an earlier frame keeps capture on offer;
                // otherwise the code must parse as an integer, as the -20, -19, -102 and -150 set
                // in doInBackground do.
                if (capturedBitmap != null) {
                    captureView.setVisibility(View.VISIBLE);
                    tipsView.setTextColor(Color.GREEN);
                    tipsView.setText(getString(R.string.please_capture));
                } else {
                    captureView.setVisibility(View.INVISIBLE);
                    tipsView.setTextColor(Color.RED);
                    tipsView.setText(ImageUtil.getErrorMessage(QrScanActivity2.this,Integer.parseInt(result),qrcode,false));
                }
            }
        }

        @Override
        public String doInBackground(Void[] params) {
            //在后台执行
            String result = "out";
            // lastError starts at -1, so each frame returns -20 or -19 without touching the image
            // until it holds some other value.
            if (lastError == -1)
                return "-20";
            if (lastError == -2)
                return "-19";
            try {
                // Input is a 1-D byte allocation the size of the raw frame, and output is a 2-D
                // RGBA allocation of the preview size, so the frame must be in a YUV layout the
                // intrinsic accepts.
                Type.Builder yuvTb = new Type.Builder(renderScript, Element.U8(renderScript)).setX(frameData.length);
                Allocation inData = Allocation.createTyped(renderScript, yuvTb.create(), Allocation.USAGE_SCRIPT);
                Type.Builder rgbaTb = new Type.Builder(renderScript, Element.RGBA_8888(renderScript))
                        .setX(previewSize.width).setY(previewSize.height);
                Allocation outData = Allocation.createTyped(renderScript, rgbaTb.create(), Allocation.USAGE_SCRIPT);
                inData.copyFrom(frameData);

                yuvToRgb.setInput(inData);
                yuvToRgb.forEach(outData);
                Bitmap bmpout = Bitmap.createBitmap(previewSize.width, previewSize.height, Bitmap.Config.ARGB_8888);
                // The converted frame is still in sensor orientation, hence the 90 degree rotation
                // into portrait before cropping.
                outData.copyTo(bmpout);
                 //对图片旋转90°
                Bitmap rotateScaled = ImageUtil.rotateAndScale(bmpout, previewSize.height, previewSize.width, 90);
                //对图片截取
                Bitmap bitmap = Bitmap.createBitmap(rotateScaled, frameRect.left, frameRect.top, frameRect.right - frameRect.left, frameRect.bottom - frameRect.top);

                // Phase one: with no center yet, detectCenter searches the crop. On "0" its crect
                // is offset by frameRect; for example, left 50, top 256 and crect (10, 20, 110,
                // 120) give mainRect (60, 276, 160, 376).
                if (mainRect == null) {
                    //获取二维码整体GetCenterRect
                    HashMap<String, Object> resultSub1 = (HashMap<String, Object>) decoder.detectCenter(bitmap);
                    Log.e("lost","GetCenterRect:"+resultSub1.toString());
                    result =(String) resultSub1.get("result");
                    if("0".equals(result)) {
                        mCenterRect = (Rect) resultSub1.get("crect");
                        mainRect = new Rect(frameRect.left + mCenterRect.left,
                                frameRect.top + mCenterRect.top,
                                frameRect.left + mCenterRect.right,
                                frameRect.top + mCenterRect.bottom);
                        result = "0";
                    }
                }else if(subRect != null){
                    // Phase three: center and tag are both known. The crop's pixels, the stored
                    // angles and distance, and both rects as x, y, width and height go to the tag
                    // check.
                    mIsCheckSub=true;
                    Log.e("ProcessWithAsyncTask","Check Sub Code-----------------------------------------");
                    //查验标签（子码）并抽取特征
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // getPixels fills row-major ARGB ints, using a stride equal to the width.
                    int[] pixels = new int[width * height];
                    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                    String strResult = decoder.CheckTagRect2str(pixels, width, height, qrcode,mQrangle,mTagangle,mDistance,
                            mCenterRect.left,mCenterRect.top,mCenterRect.right-mCenterRect.left,mCenterRect.bottom-mCenterRect.top,
                            mOriginalSubRect.left,mOriginalSubRect.top,mOriginalSubRect.right-mOriginalSubRect.left,mOriginalSubRect.bottom-mOriginalSubRect.top);
                    Log.e("lost","CheckTagRect2_Str:"+strResult);
                    // The reply is JSON; result is always read, and qrangle replaces the stored
                    // angle when present.
                    JSONObject jsonObject = new JSONObject(strResult);
                    result = jsonObject.getString("result");
                    if(jsonObject.has("qrangle")){
                        //保存二维码整体角度
                        mQrangle = jsonObject.getDouble("qrangle");
                        Log.e("ljh","mQrangle:"+mQrangle);
                    }

                    // On success, this crop and its feature string become what the capture button
                    // returns.
                    if("0".equals(result)){
                        feature =jsonObject.getString("minormsg");
                        capturedBitmap = bitmap;
                    }

                    if("-15".equals(result)){
                        // On "-15", an out value of true returns "out" at once. Otherwise tagrect,
                        // written as [x,y,w,h], replaces the tag region; for example,
                        // [10,20,30,40] gives Rect(10, 20, 40, 60) before the frameRect offset.
                        // Any other shape yields -150, and parts must be bare integers because a
                        // parse failure ends in the catch.
                        Boolean Out =jsonObject.getBoolean("out");
                        if(!Out) {
                            String subrect = jsonObject.getString("tagrect");
                            Log.e("lost", "subrect:" + subrect);
                            if (subrect.startsWith("[") && subrect.endsWith("]")) {
                                String recttmp = subrect.replace("[", "");
                                recttmp = recttmp.replace("]", "");
                                Log.e("lost", "recttmp:" + recttmp);
                                String[] rectattr = recttmp.split(",");
                                Log.e("lost", "rectattr.length:" + rectattr.length);
                                if (rectattr.length == 4) {
                                    int right = Integer.parseInt(rectattr[0]) + Integer.parseInt(rectattr[2]);
                                    int bottom = Integer.parseInt(rectattr[1]) + Integer.parseInt(rectattr[3]);
                                    mOriginalSubRect = new Rect(Integer.parseInt(rectattr[0]), Integer.parseInt(rectattr[1]), right, bottom);
                                    Log.e("lost", "mOriginalSubRect:" + mOriginalSubRect.toString());
                                    subRect = new Rect(frameRect.left + mOriginalSubRect.left,
                                            frameRect.top + mOriginalSubRect.top,
                                            frameRect.left + mOriginalSubRect.right,
                                            frameRect.top + mOriginalSubRect.bottom);
                                } else {
                                    result = "-150";
                                }
                            } else {
                                result = "-150";
                            }
                        }else{
                            return "out";
                        }
                    }

                }else {
                    // 读取保存的解码结果
                    SharedPreferences sharedPreferences = getSharedPreferences("qrcode", 0);
                    // The cache key is the code, a dash and String.valueOf(size), for example
                    // ABC-100.0; an empty string means nothing is cached for this code and size.
                    String jsonStr = sharedPreferences.getString(qrcode + "-" + String.valueOf(size), "");
                    Log.e("ProcessWithAsyncTask","Cache data:"+jsonStr);
                    if(!"".equals(jsonStr)){
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        // Gson stored tagrect as a nested object; getString returns its JSON text,
                        // which is parsed again to read the four edges.
                        JSONObject tagrect = new JSONObject( jsonObject.getString("tagrect"));
                        Rect mrect = new Rect(tagrect.getInt("left"), tagrect.getInt("top"), tagrect.getInt("right"), tagrect.getInt("bottom"));

                        // A cached entry without tagangle or distance ends the frame with -102.
                        if(jsonObject.has("tagangle")){
                            mTagangle = (Double) jsonObject.get("tagangle");
                        }else {
                            return "-102";
                        }
                        if(jsonObject.has("distance")){
                            mDistance = (Double) jsonObject.get("distance");
                        }else {
                            return "-102";
                        }

                        // With the cached angle and distance, decodeQrInRectRotated locates the
                        // tag. On "0" the tag rect and qrangle are stored and subRect is built, so
                        // the next frame enters phase three.
                        Map<String, Object> resultSub = (Map<String, Object>) decoder.decodeQrInRectRotated(qrcode, bitmap, mCenterRect,mTagangle,mDistance);
                        Log.e("ProcessWithAsyncTask","getQRCodeRect2R:"+resultSub.toString());
                        result =(String) resultSub.get("result");
                        if ("0".equals(result)) {
                            mOriginalSubRect = (Rect) resultSub.get("tagrect");
                            mQrangle =(Double) resultSub.get("qrangle");
                            subRect = new Rect(frameRect.left + mOriginalSubRect.left,
                                    frameRect.top + mOriginalSubRect.top,
                                    frameRect.left + mOriginalSubRect.right,
                                    frameRect.top + mOriginalSubRect.bottom);
                            result =  "0";
                        }

                    }else {
                            // decode二维码 mCenterRect：二维码区域rect
                        Map<String, Object> resultSub = (Map<String, Object>) decoder.decodeQrInRect(qrcode, bitmap, mCenterRect);
                        Log.e("ProcessWithAsyncTask","getQRCodeRect2:"+resultSub.toString());
                        result =(String) resultSub.get("result");
                        // 已知二维码矩形可分割出子码区域
                        if ("0".equals(result)) {
                            // 保存结果到sharepreference
                            saveResult(qrcode + "-" + String.valueOf(size), resultSub);
                            // First decode for this code and size: the tag rect, both angles and
                            // the distance are stored, and the entry saved above lets later scans
                            // take the cached branch.
                            mOriginalSubRect = (Rect) resultSub.get("tagrect");
                            mQrangle =(Double) resultSub.get("qrangle");
                            mTagangle = (Double) resultSub.get("tagangle");
                            mDistance = (Double) resultSub.get("distance");
                            subRect = new Rect(frameRect.left + mOriginalSubRect.left,
                                    frameRect.top + mOriginalSubRect.top,
                                    frameRect.left + mOriginalSubRect.right,
                                    frameRect.top + mOriginalSubRect.bottom);
                            result =  "0";
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, such as a missing JSON key or a failed cast, becomes a null
                // result, which is shown as an unknown error.
                result = null;
            }
            return  result;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the RenderScript objects, detaches the surface callback, recycles the accepted
        // crop and cancels any task with interruption.
        renderScript.destroy();
        yuvToRgb.destroy();
        surfaceView.getHolder().removeCallback(this);
        if (capturedBitmap != null) {
            capturedBitmap.recycle();
            capturedBitmap = null;
        }
        if (scanTask != null)
            scanTask.cancel(true);
        ImageUtil.cancelToast();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
