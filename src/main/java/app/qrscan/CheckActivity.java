/*
 * Runs a camera-preview check of a printed code against either a reference image or a feature
 * string passed in the launching intent. Once camera and storage permissions are granted, onCreate
 * picks the back camera, reads tuning extras and starts a registration request whose reply,
 * through mHandler, configures the jycv object or closes the screen. Each preview frame is handed
 * to a VerifyTask while the orientation sensor reports the phone near level. That task converts
 * YUV to RGBA with RenderScript, rotates the image, crops it to mBoxRect and scores it.
 * onPostExecute turns the score into a pass result, a wait for more frames, or a message with the
 * manual shutter shown. doInBackground reads mPreviewsize and mBoxRect, which surfaceChanged sets.
 */
package app.qrscan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jy.samplelibrary.R;
import com.jy.samplelibrary.view.DrawImageView;
import com.jycv;

import app.verify.util.ImageUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CheckActivity extends Activity implements SurfaceHolder.Callback,SensorEventListener {

    /**
     * Requested together in onCreate; camera setup only happens once every entry is granted, and
     * onRequestPermissionsResult recreates the activity after a grant.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    public SurfaceView mSurfaceView;

    public DrawImageView mFrameView;

    public TextView mTips;

    /**
     * mVideoBitmap is overwritten by every VerifyTask with the latest cropped frame;
     * mQRImageBitmap is the reference for image mode; mCaptureBitmap keeps the last frame that
     * scored below 70, for the shutter to save.
     */
    public Bitmap mVideoBitmap = null, mQRImageBitmap = null, mCaptureBitmap = null;

    public Camera mCamera = null;

    /**
     * Coordinates are in the rotated, portrait-shaped frame; the same rect is drawn by mFrameView
     * and used to crop each frame.
     */
    public Rect mBoxRect;

    /**
     * Only the newest task is kept, and previewCallback checks its status to decide whether a new
     * frame may start one.
     */
    public VerifyTask mVerifyTask = null;

    public String mQRCodeResult = "", mResult;

    public ImageView mShutter;

    /**
     * mPassed stops a second save-and-finish when several frames score 80 or more before the
     * activity closes.
     */
    public boolean mPassed, mFlashOn;

    public ImageView mFlash;

    public RenderScript mRS;

    public ScriptIntrinsicYuvToRGB mYuv2Rgb;

    public Camera.Size mPreviewsize;

    /**
     * mImageUrl is an http(s) address or a local file path; mFeatureCode is a string handed
     * unchanged to qrverifystr.
     */
    public String mImageUrl, mFeatureCode;

    /**
     * Either "url" or "feature"; the feature check runs second, so it wins when both extras are
     * present. Left null when neither is given, which sends frames to the image branch.
     */
    public String mImageType;

    public jycv mVerifyer;

    /**
     * Filled from intent extras in onCreate and copied into mVerifyer when registration succeeds.
     */
    public double mWeight, mLength;

    /**
     * Starts at -1000 and is reset to it in onResume; replaced by each score that leads to a
     * result or a message.
     */
    public int mPercent = -1000;

    /**
     * Counts scores in the 70 to 79 range. A score below 70 clears it. Once it holds six entries,
     * the seventh such score passes.
     */
    public List<Integer> mLastPercent = new ArrayList<>();

    /**
     * Also the loop variable of the camera search, so after onCreate it holds the back camera's
     * index, which surfaceChanged reads.
     */
    public int mCameraId = -1;

    public double mAngle;

    public int mInclination;

    /**
     * Volatile because onSensorChanged writes it on the main thread while doInBackground reads it
     * on a worker thread.
     */
    public volatile boolean mInTileLevel = false;

    public SensorManager mSensorManager = null;

    public Sensor mSensor = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);

        // Without the permissions nothing below runs; the grant callback recreates the activity so
        // this branch runs again.
        if (!hasPermissions(PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        } else {
            Camera.CameraInfo mCamerInfo = new Camera.CameraInfo();
            int numberCameras = Camera.getNumberOfCameras();
            int backCameraId = -1;
            // The field itself is the index, so the break leaves mCameraId on the first
            // back-facing camera.
            for (mCameraId = 0; mCameraId < numberCameras; mCameraId ++) {
                Camera.getCameraInfo(mCameraId, mCamerInfo);
                if (mCamerInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    backCameraId = mCameraId;
                    break;
                }
            }
            if (backCameraId == -1) {
                ImageUtil.showToast(this, getString(R.string.unsupported_model));
                finish();
            }
            // The defaults apply when an extra is absent: weight 0.0, length 0.5, angle 1.5,
            // inclination 4.
            mWeight = getIntent().getDoubleExtra("weight", 0.0);
            mLength = getIntent().getDoubleExtra("length", 0.5);
            mAngle = getIntent().getDoubleExtra("angle", 1.5);
            mInclination = getIntent().getIntExtra("inclination", 4);

            mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            // These constructor values hold only until message 0 from RegisterThread replaces them
            // with the intent values.
            mVerifyer = new jycv(0.0,0.5,0.15,3.0);
            new RegisterThread().start();
            mImageUrl = getIntent().getStringExtra("imageurl");
            if (mImageUrl != null) {
                mImageType = "url";
                // Addresses starting with "http" (including "https") are downloaded on a worker
                // thread. Until that finishes, mQRImageBitmap is null and image checks return
                // "SIMPLENULL". Anything else is decoded at once as a file path.
                if (mImageUrl.startsWith("http") ) {
                    new ImageLoadThread().start();
                } else {
                    mQRImageBitmap = BitmapFactory.decodeFile(mImageUrl);
                }
                Log.e("CheckActivity", "mImageType:" + mImageType);
            }
            mFeatureCode = getIntent().getStringExtra("feature");
            if (mFeatureCode != null) {
                mImageType = "feature";
                Log.e("CheckActivity", "mImageType:" + mImageType + ", feature:" + mFeatureCode);
            }

            mSurfaceView = findViewById(R.id.surfaceView);
            mTips = findViewById(R.id.tips_view);
            SurfaceHolder holder = mSurfaceView.getHolder();
            holder.addCallback(this);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            // The RenderScript context and YUV-to-RGB intrinsic are created once, shared by every
            // VerifyTask and destroyed in onDestroy.
            mRS = RenderScript.create(this);
            mYuv2Rgb = ScriptIntrinsicYuvToRGB.create(mRS, Element.U8_4(mRS));

            mShutter = findViewById(R.id.capture);
            mShutter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabled first so a second tap cannot call takePicture again before
                    // mPictureCallback finishes the activity.
                    mShutter.setEnabled(false);
                    mCamera.takePicture(null, null, mPictureCallback);
                }
            });

            mFlash = findViewById(R.id.flash);
            mFlash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleFlash();
                }
            });
        }
    }

    /**
     * Flips mFlashOn, applies it through setFlash and swaps the icon. The flag and icon still
     * change when setFlash returns early because there is no camera.
     */
    public final void toggleFlash() {
        if(!mFlashOn) {
            mFlashOn = true;
            setFlash(true);
            mFlash.setImageResource(R.drawable.ic_flash_on_black_24dp);
        } else {
            mFlashOn = false;
            setFlash(false);
            mFlash.setImageResource(R.drawable.ic_flash_off_black_24dp);
        }

    }

    public void setFlash(boolean stateFlash) {
        if (mCamera == null) return;
        // Parameters are read, edited and written back whole, because the Camera API applies
        // changes only through setParameters.
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFlashMode(stateFlash ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(parameters);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (hasPermissions(PERMISSIONS)) {
            recreate();
        }
    }

    /**
     * ANDs together one check per permission, logging each, so a single denial makes the result
     * false; an empty array counts as granted.
     */
    public final boolean hasPermissions(String[] pNeededPermissions) {
        if (pNeededPermissions.length == 0) {
            return true;
        }
        boolean allGranted = true;
        for (String neededPermission : pNeededPermissions) {
            boolean flag = ContextCompat.checkSelfPermission(
                    getApplicationContext(), neededPermission) == PackageManager.PERMISSION_GRANTED;
            Log.e("CheckActivity", "neededPermission:" + neededPermission + ", flag:" + flag);
            allGranted &= flag;
        }
        Log.e("CheckActivity", "allGranted:" + allGranted);
        return allGranted;
    }

    /**
     * Created during field initialisation on the main thread, so RegisterThread's messages are
     * handled there. 0 means registration succeeded and 1 means it failed.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Log.e("CheckActivity", "SetCaculatePara: mWeight=" + mWeight + ",mLength=" + mLength
                            + ",mAngle=" + mAngle + ",mInclination=" + mInclination +
                            "");
                    // Intent values overwrite the constructor defaults before setCaculatePara
                    // receives them.
                    mVerifyer.weight = mWeight;
                    mVerifyer.length = mLength;
                    mVerifyer.angle = mAngle;
                    mVerifyer.inclination = mInclination;
                    // a secret already held by the verifier is kept
                    if (mVerifyer.secret.equals("")) {
                        mVerifyer.secret = ImageUtil.lastSavedPath;
                    }
                    mVerifyer.setCaculatePara(mVerifyer.weight, mVerifyer.length, mVerifyer.angle,
                            mVerifyer.inclination, mVerifyer.secret);
                    break;
                case 1:
                    // Any registration failure ends the screen after the toast.
                    ImageUtil.showToast(CheckActivity.this, getString(R.string.auther_error));
                    finish();
                    break;
            }
        }
    };

    /**
     * Called for each preview frame. A RUNNING task makes the frame be dropped. A PENDING task is
     * cancelled and replaced. A FINISHED task is replaced, so at most one frame is processed at a
     * time.
     */
    public Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] bytes, Camera camera) {
            if (mVerifyTask != null) {
                switch (mVerifyTask.getStatus()) {
                    case RUNNING:
                        return;
                    case PENDING:
                        mVerifyTask.cancel(false);
                        break;
                }
            }
            mVerifyTask = new VerifyTask(bytes, camera);
            mVerifyTask.execute();
        }
    };

    /**
     * doInBackground returns "TILT", "SIMPLENULL", a score as a decimal string, or null after an
     * exception; onPostExecute maps these strings to UI changes on the main thread.
     */
    public class VerifyTask extends AsyncTask<Void, Void, String> {

        public byte[] frame;

        public VerifyTask(byte[] frame, Camera camera) {
            this.frame = frame;
        }

        @Override
        public String doInBackground(Void... voids) {
            String result = null;
            try {

                // Skips the whole conversion while the phone is tilted, so a tilted frame costs
                // only this check.
                if (!mInTileLevel) {
                    result = "TILT";
                    return result;
                }

                // The input is a flat byte allocation as long as the raw frame; the output is a 2D
                // RGBA allocation with the preview dimensions.
                Type.Builder yuvType = new Type.Builder(mRS, Element.U8(mRS)).setX(frame.length);
                Allocation in = Allocation.createTyped(mRS, yuvType.create(), Allocation.USAGE_SCRIPT);

                Type.Builder rgbaType = new Type.Builder(mRS, Element.RGBA_8888(mRS))
                        .setX(mPreviewsize.width)
                        .setY(mPreviewsize.height);
                Allocation out = Allocation.createTyped(mRS, rgbaType.create(), Allocation.USAGE_SCRIPT);

                in.copyFrom(frame);
                mYuv2Rgb.setInput(in);
                mYuv2Rgb.forEach(out);

                mVideoBitmap = Bitmap.createBitmap(mPreviewsize.width,
                        mPreviewsize.height, Bitmap.Config.ARGB_8888);

                out.copyTo(mVideoBitmap);
                // The landscape preview is turned 90 degrees with width and height swapped so it
                // matches the portrait box coordinates. For a 1280x720 preview the result is 720
                // wide and 1280 tall.
                mVideoBitmap = ImageUtil.rotateAndScale(mVideoBitmap, mPreviewsize.height, mPreviewsize.width, 90.0f);

                // crop the frame to the box area
                mVideoBitmap = Bitmap.createBitmap(mVideoBitmap, mBoxRect.left, mBoxRect.top, mBoxRect.right - mBoxRect.left,
                        mBoxRect.bottom - mBoxRect.top);

                int per = 0;
                if ("feature".equals(mImageType)) {
                    Log.e("ProcessWithAsyncTask", "---------------Feature Verify");
                    Log.e("ProcessWithAsyncTask", "mSubInfo:" + mFeatureCode);
                    int width = mVideoBitmap.getWidth();
                    int height = mVideoBitmap.getHeight();
                    // Pixels are packed ARGB ints, row by row, with the row stride equal to the
                    // width.
                    int[] pixels = new int[width * height];
                    mVideoBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                    per = mVerifyer.qrverifystr(pixels, width, height, mFeatureCode);
                    Log.e("ProcessWithAsyncTask", "FeatureVerify percent:" + per);
                } else {
                    Log.e("ProcessWithAsyncTask", "---------------Image Verify");
                    // Read once into a local, because ImageLoadThread may set the field while this
                    // runs.
                    Bitmap sample = mQRImageBitmap;
                    if (sample == null ) return "SIMPLENULL";
                    int width = mVideoBitmap.getWidth();
                    int height = mVideoBitmap.getHeight();
                    int[] pixels = new int[width * height];
                    mVideoBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                    int sampleWidth = sample.getWidth();
                    int sampleHeight = sample.getHeight();
                    int[] samplePixels = new int[sampleWidth * sampleHeight];
                    sample.getPixels(samplePixels, 0, sampleWidth, 0, 0, sampleWidth, sampleHeight);
                    per = mVerifyer.qrverify(pixels, width, height, samplePixels, sampleWidth, sampleHeight);
                    Log.e("ProcessWithAsyncTask", "ImageVerify percent:" + per);
                }
                result = String.valueOf(per);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String digit) {
            Log.e("ProcessWithAsyncTask", "onPostExecute result:" + digit);
            // A null result leaves the UI unchanged.
            if (digit == null) {
                return;
            }
            if ("TILT".equals(digit)) {
                mShutter.setVisibility(View.INVISIBLE);
                mTips.setTextColor(Color.RED);
                mTips.setText(getString(R.string.keep_level));
                return;
            }
            if ("AUTHEN_ERROR".equals(digit)) {
                mShutter.setVisibility(View.INVISIBLE);
                mTips.setTextColor(Color.RED);
                mTips.setText(getString(R.string.error_dervice));
                return;
            }
            if ("SIMPLENULL".equals(digit)) {
                mShutter.setVisibility(View.INVISIBLE);
                mTips.setTextColor(Color.RED);
                mTips.setText(getString(R.string.simple_null));
                return;
            }
            if ("CODE".equals(digit)) {
                mShutter.setVisibility(View.INVISIBLE);
                mTips.setTextColor(Color.RED);
                mTips.setText(getString(R.string.download_simple));
                // Shows the download hint and starts loading the reference again, by the same
                // http-or-file rule as onCreate.
                if (mImageUrl.startsWith("http") ) {
                    new ImageLoadThread().start();
                } else {
                    mQRImageBitmap = BitmapFactory.decodeFile(mImageUrl);
                }
                return;
            }

            if ("OK".equals(digit)) {
                mTips.setTextColor(Color.GREEN);
                mTips.setText(getText(R.string.please_capture));
                mShutter.setVisibility(View.VISIBLE);
            } else if (Pattern.compile("^-?[0-9]+").matcher(digit).matches()) {
                int result = Integer.parseInt(digit);
                Log.e("ProcessWithAsyncTask", "onPostExecute per:" + result);
                // A score of 80 or more saves the cropped frame and finishes with a pass, once
                // only, guarded by mPassed.
                if (result >= 80) {
                    if (mVideoBitmap == null) return;
                    if (mPassed) return;
                    mPercent = result;
                    mPassed = true;
                    //save to local and exit
                    String path = ImageUtil.saveBitmapToFile(mVideoBitmap, CheckActivity.this);
                    Intent intent = new Intent();
                    intent.putExtra("path", path);
                    intent.putExtra("result", getString(R.string.pass));
                    intent.putExtra("percent", mPercent);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (result >= 70) {
                    // A 70-to-79 score finishes with a pass only after six earlier such scores
                    // were recorded; otherwise it records this one and asks the user to keep
                    // checking.
                    if(mLastPercent.size() > 5) {
                        mPercent = result;
                        String path = ImageUtil.saveBitmapToFile(mVideoBitmap, CheckActivity.this);
                        Intent intent = new Intent();
                        intent.putExtra("path", path);
                        intent.putExtra("result", getString(R.string.pass));
                        intent.putExtra("percent", mPercent);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        mShutter.setVisibility(View.INVISIBLE);
                        mTips.setTextColor(Color.RED);
                        mTips.setText(getString(R.string.checking));
                        mLastPercent.add(result);
                    }
                } else {
                    // Below 70 the streak is reset and this frame is kept for the shutter. For
                    // example, -6 shows code_disaccord and 65 shows the default failed message.
                    mLastPercent.clear();
                    mPercent = result;
                    mCaptureBitmap = mVideoBitmap;
                    mResult = getErrorMessage(result, true );
                    mShutter.setVisibility(View.VISIBLE);
                    mTips.setTextColor(Color.RED);
                    mTips.setText(mResult);
                }
            } else {
                mShutter.setVisibility(View.INVISIBLE);
                mTips.setTextColor(Color.RED);
                mTips.setText(digit);
            }
        }
    }

    // maps a verify result code to its message
    public final String getErrorMessage(int errorCode, boolean boxSize) {
        // boxSize picks between two message sets for codes -3, -6, -7 and -8; the only caller
        // shown passes true. Unlisted codes, including positive scores below 70, map to
        // R.string.failed.
        int errorMessage;
        switch (errorCode) {
            case -1:errorMessage = R.string.unknow_error; break;
            case -2:errorMessage = R.string.simple_error; break;
            case -3:errorMessage = boxSize ? R.string.subcode_error : R.string.block_subcode_error; break;
            case -4:errorMessage = R.string.sample_qrcode_error; break;
            case -5:errorMessage = R.string.sample_subcode_error; break;
            case -6:errorMessage = boxSize ? R.string.code_disaccord : R.string.block_code_disaccord; break;
            case -7:errorMessage = boxSize ? R.string.qrcode_error : R.string.block_qrcode_error; break;
            case -8:errorMessage = boxSize ? R.string.multiple_code : R.string.block_multiple_code; break;
            case -100:errorMessage = R.string.auther_error; break;
            case -101:errorMessage = R.string.subifo_error; break;
            default:
                errorMessage = R.string.failed;//other error
                break;
        }
        return getString(errorMessage);
    }

    /**
     * Sends a GET with REG_ID and DEV_ID headers. Only an HTTP 200 reply whose JSON "success"
     * string is "true" stores "secret" in ImageUtil.lastSavedPath and posts 0. Every other outcome
     * posts 1, which closes the activity.
     */
    public class RegisterThread extends Thread {

        @Override
        public void run() {
            try {
                URL url = new URL("http://api.verify.example:33598/QRCodeVerify/Register");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Five-second connect timeout; a timeout surfaces as an IOException and posts 1.
                connection.setConnectTimeout(5000);
                connection.setRequestMethod("GET");
                connection.addRequestProperty("REG_ID","Shenzhen");
                String model = Build.MODEL;
                if (model != null) {
                    // The "\\s*" pattern removes all whitespace, so a model with spaces becomes
                    // one word in the header.
                    model = model.trim().replaceAll("\\s*", "");
                } else {
                    model = "UnKnown";
                }
                // The device id and the cleaned model name, joined by an underscore.
                connection.addRequestProperty("DEV_ID", ImageUtil.getDeviceId() + "_" + model);
                int code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) { // 如果访问网络成功
                    String result = ImageUtil.readStream(connection.getInputStream());
                    try {
                        JSONObject jsonObject = new JSONObject(result); // 将String转换为jSONObject
                        if ("true".equals(jsonObject.getString("success"))) {
                            ImageUtil.lastSavedPath = jsonObject.getString("secret");
                            mHandler.sendEmptyMessage(0);
                        } else {
                            ImageUtil.lastSavedPath = null;
                            mHandler.sendEmptyMessage(1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(1);
                    }
                } else {
                    mHandler.sendEmptyMessage(1);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(1);
            } catch (ProtocolException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(1);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Downloads the reference image on a worker thread. Only an HTTP 200 reply replaces
     * mQRImageBitmap; any other status or exception leaves it unchanged.
     */
    public class ImageLoadThread extends Thread {
        @Override
        public void run() {
            String url = mImageUrl;
            Log.e("CheckActivity", "GetImageThread imageurl:" + url);
            try {
                URL path = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) path.openConnection();
                conn.setConnectTimeout(5 * 1000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                if (conn.getResponseCode() == 200) {
                    InputStream inputStream = conn.getInputStream();
                    mQRImageBitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opens camera 0 and attaches the frame callback and the surface. On IOException the
        // camera is released and mCamera is cleared.
        mCamera = Camera.open(0);
        try {
            mCamera.setPreviewCallback(previewCallback);
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Local copies shadow the fields for the orientation maths below.
        int mCameraId = this.mCameraId;
        Camera mCamera = this.mCamera;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        int rotation = ((Activity) CheckActivity.this).getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }

        int displayOrientation;
        // A front camera is mirrored, so its angle is inverted. Orientation 270 at rotation 0
        // gives 270, then (360-270)%360 = 90. A back camera at orientation 90 and rotation 0 gives
        // (90-0+360)%360 = 90.
        if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            displayOrientation = (info.orientation + degrees) % 360;
            displayOrientation = (360 - displayOrientation) % 360;
        } else {
            displayOrientation = (info.orientation - degrees + 360) % 360;
        }

        mCamera.setDisplayOrientation(displayOrientation);


        Camera.Size bestPreview = null;
        try {
            Camera.Parameters parameters = this.mCamera.getParameters();
            // Parameters are set and the preview started in one try block, and any failure closes
            // the screen with the unsupported-model toast.
            bestPreview = ImageUtil.chooseBestPreviewSize(width, height, parameters.getSupportedPreviewSizes());
            mPreviewsize = bestPreview;
            parameters.setPreviewSize(bestPreview.width, bestPreview.height);
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            this.mCamera.setParameters(parameters);
            this.mCamera.startPreview();
        } catch (Exception e) {
            ImageUtil.showToast(this, this.getString(R.string.unsupported_model));
            this.finish();
        }
        // The size is read back from the camera so mPreviewsize matches what the camera actually
        // delivers to VerifyTask.
        bestPreview = this.mCamera.getParameters().getPreviewSize();
        mPreviewsize = bestPreview;
        // Width and height are swapped because the preview is shown rotated into portrait.
        holder.setFixedSize(bestPreview.height, bestPreview.width);
        // the box starts at 20% of the rotated preview height
        double percent = 0.2;

        // The box is a square inset 50 px from each side of the rotated frame. For a 1280x720
        // preview, width2 is 720 and yPos is 256, giving Rect(50, 256, 670, 876), which is 620 by
        // 620.
        int width2 = bestPreview.height;
        int yPos = (int)(bestPreview.width * percent);
        mBoxRect = new Rect(50, yPos, width2 - 50, yPos + width2 - 100);
        mFrameView = findViewById(R.id.green);
        mFrameView.setRect(mBoxRect);
        // Converts 18 density-independent units to pixels with rounding; at density 2.0 that is
        // 36.
        float scalint = getResources().getDisplayMetrics().density;
        int fontSize = (int) (18.0f * scalint + 0.5f);
        mFrameView.setTextSize(fontSize);
        mFrameView.setText(getString(R.string.move_tips));
        mFrameView.setFlag(true);
        mFrameView.onDraw(new Canvas());
        // The tips text sits 5 px below the box's bottom edge.
        mTips.setY(mBoxRect.bottom + 5);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            // The callback is removed before stopping so no frame reaches a released camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirmed result returns the QR text and score. A cancel clears mPassed and the saved
        // frame so scanning can pass again.
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("qrcode", mQRCodeResult);
            intent.putExtra("percent", mPercent);
            setResult(RESULT_OK, intent);
            finish();
        }
        if (resultCode == RESULT_CANCELED) {
            mPassed = false;
            mVideoBitmap = null;
        }
    }

    @Override
    public void onDestroy() {
        // The surface callback is removed here so no camera setup runs on a destroyed activity.
        // Bitmaps are recycled and any running task is asked to stop.
        if (mRS != null) {
            mRS.destroy();
            mYuv2Rgb.destroy();
            mSurfaceView.getHolder().removeCallback(this);
        }
        if (mVideoBitmap != null) {
            mVideoBitmap.recycle();
            mVideoBitmap = null;
        }
        if (mQRImageBitmap != null) {
            mQRImageBitmap.recycle();
            mQRImageBitmap = null;
        }
        if (mCaptureBitmap != null) {
            mCaptureBitmap.recycle();
            mCaptureBitmap = null;
        }
        if (mVerifyTask != null) mVerifyTask.cancel(true);
        if (mLastPercent != null) {
            mLastPercent.clear();
            mLastPercent = null;
        }

        ImageUtil.cancelToast();
        super.onDestroy();
    }

    /**
     * The JPEG bytes from the camera are not used; what gets saved is mCaptureBitmap, which is set
     * only by a score below 70. Before such a score the shutter shows the invalid-frame toast.
     */
    public Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] bytes, Camera camera) {

            if (mCaptureBitmap == null) {
                ImageUtil.showToast(CheckActivity.this, getString(R.string.invalid_frame));
                return;
            }
            String path = ImageUtil.saveBitmapToFile(mCaptureBitmap, CheckActivity.this);
            Intent intent = new Intent();
            intent.putExtra("path", path);
            intent.putExtra("result", mResult);
            intent.putExtra("percent", mPercent);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    public void onSensorChanged(SensorEvent event) {
        float values[] = event.values;
        // With the orientation sensor, values[1] and values[2] are pitch and roll in degrees. The
        // phone counts as level only when both lie strictly between -10 and 10, so a pitch of 12
        // makes frames report "TILT".
        if (values[1] > -10 && values[1] < 10 && values[2] > -10 && values[2] < 10) {
            mInTileLevel = true;
        } else {
            mInTileLevel = false;
        }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Stops sensor updates while the activity is hidden; onResume registers again.
     */
    public void onPause() {
        super.onPause();
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the score and the shutter frame each time the screen returns, so an old capture
        // cannot be saved.
        mPercent = -1000;
        mCaptureBitmap = null;
        if (mSensorManager == null) return;
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // With no orientation sensor the level flag stays false, so every frame reports "TILT".
        if (mSensor == null) mInTileLevel = false;
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

}
