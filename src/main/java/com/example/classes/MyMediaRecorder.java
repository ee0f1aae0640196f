/*
 * Records the screen to an MP4 file through MediaProjection and MediaRecorder. startRecorder
 * either asks the user for capture permission with startActivityForResult, or rebuilds the Intent
 * from extras kept in saveIntent and starts straight away; the host Activity must forward its
 * result to onActivityResult. getMediaProjection then prepares the recorder, creates a mirrored
 * virtual display that draws into the recorder's surface, and starts recording. endRecorder stops
 * the recorder, display and projection but keeps saveIntent, so the next start skips the prompt.
 */
package com.example.classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.IOException;

import org.json.JSONException;

public class MyMediaRecorder {
    private static String TAG = "MyMediaRecorder";
    /**
     * Request code for the capture prompt; onActivityResult here does not check requestCode, so
     * the host should forward only results that carry this code.
     */
    public static final int RECORD_REQUEST_CODE = 52;
    private MediaProjectionManager mMediaProjectionManager;
    private MediaRecorder mediaRecorder;
    private Context context;
    private Activity activity;
    /**
     * Output path given to setOutputFile and uploadFile; each recording writes to this same path.
     */
    private String videoName = "/sdcard/tempRecorder.mp4";
    /**
     * Extras of the last granted capture result; while non-null, startRecorder reuses them instead
     * of asking the user again.
     */
    public Bundle saveIntent = null;

    public MyMediaRecorder(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        // 获取录屏服务。
        if (android.os.Build.VERSION.SDK_INT >= 23)
            mMediaProjectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    // 请求启动录屏
    public void startRecorder() {
        if (saveIntent == null) {
            // 通过 MediaProjectionManager 创建 MediaProjection 的截屏请求。
            Intent captureIntent = mMediaProjectionManager.createScreenCaptureIntent();
            activity.startActivityForResult(captureIntent, RECORD_REQUEST_CODE);
        } else {
            // Copies the saved extras into a fresh Intent so getMediaProjection receives the same
            // data as the original granted result.
            Intent intent = new Intent();
            intent.putExtras(saveIntent);
            getMediaProjection(intent);
        }
    }

    public void endRecorder() throws JSONException {
        if (mediaRecorder != null) {
            // stop then reset returns the recorder to its initial state; initRecorder builds a new
            // instance for the next recording in any case.
            mediaRecorder.stop();
            mediaRecorder.reset();
        }
        if (virtualDisplay != null)
            virtualDisplay.release();
        if (mediaProjection != null) {
            mediaProjection.stop();
            // Clearing the field makes a second endRecorder call skip the projection that is
            // already stopped.
            mediaProjection = null;
        }

        uploadFile("", videoName, "", "");
    }

    private void uploadFile(String orderID, String videoName, String desc, String vsz_type
    ) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; a cancelled request (0) leaves saveIntent unchanged and starts
        // nothing.
        if (resultCode == -1) {
            saveIntent = data.getExtras();
            // 获得 MediaProjection 对象。
            getMediaProjection(data);
        }
    }

    /**
     * Passes RESULT_OK as the result code because it is reached only from a -1 result in
     * onActivityResult or from the saved extras of such a result.
     */
    private void getMediaProjection(Intent data) {
        // 获得 MediaProjection 对象。这个对象用来做虚拟屏幕镜像、截屏等。
        mediaProjection = mMediaProjectionManager.getMediaProjection(Activity.RESULT_OK, data);
        if (mediaProjection == null) {
            Log.w(TAG, "程序发生错误");
            return;
        }
// 创建虚拟屏幕显示录屏内容。
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // 录制器需先准备好，虚拟屏幕才能使用它的Surface
        initRecorder(metrics, activity.getResources().getConfiguration().orientation);
        // A null recorder means prepare failed in initRecorder; the projection is stopped so no
        // capture session is left open without a recorder.
        if (mediaRecorder == null) {
            mediaProjection.stop();
            mediaProjection = null;
            return;
        }
        // Must come after initRecorder, since getSurface on the recorder only works once prepare
        // has succeeded.
        createVirtualDisplay(metrics, mediaProjection);
        // If prepare failed the recorder was released and nothing is started.
        mediaRecorder.start();
    }
    VirtualDisplay virtualDisplay = null;
    private MediaProjection mediaProjection;

    private void createVirtualDisplay(DisplayMetrics metrics, MediaProjection mediaProjection) {
        // Mirrors the screen at its full pixel size and density into the recorder's input surface.
        virtualDisplay = mediaProjection.createVirtualDisplay("MainScreen", metrics.widthPixels,
                metrics.heightPixels,
                metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mediaRecorder.getSurface(),
                null,
                null);
    }

    /**
     * Builds and prepares a new recorder; if prepare throws, it releases the recorder and leaves
     * mediaRecorder null, which getMediaProjection checks.
     */
    private void initRecorder(DisplayMetrics metrics, int ori) {
        mediaRecorder = new MediaRecorder();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // 高密度屏幕时按方向固定为1280x720
        if (metrics.densityDpi > 320) {
            // Example: a 420 dpi screen records at 720x1280 in portrait and 1280x720 in landscape;
            // at 320 dpi or below the raw pixel size is kept.
            width = ori == Configuration.ORIENTATION_LANDSCAPE ? 1280 : 720;
            height = ori == Configuration.ORIENTATION_LANDSCAPE ? 720 : 1280;
        }
        // Frames already match the screen orientation, so no rotation is tagged.
        int orientationHint = 0;
        mediaRecorder.setOrientationHint(orientationHint);

        // 这两项需要放在setOutputFormat之前
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        // SURFACE lets the virtual display created later draw its frames into the recorder's
        // getSurface().
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        // 编码器需要放在setOutputFormat之后
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(videoName);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // 1000 * 60 * 5 = 300000 ms, so recording stops by itself after five minutes.
        mediaRecorder.setMaxDuration(1000 * 60 * 5);
        // 1 * 1024 * 1024 = 1048576 bits per second for the video track.
        mediaRecorder.setVideoEncodingBitRate(1 * 1024 * 1024);
        // Set the video resolution ,需要放在setOutputFormat之后
        mediaRecorder.setVideoSize(width, height);

        mediaRecorder.setVideoFrameRate(30);

        // 错误监听
        mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
            }
        });
        mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
            }
        });

        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }
}
