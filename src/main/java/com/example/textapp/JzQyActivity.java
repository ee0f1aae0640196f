/*
 * Shows a live camera preview on a SurfaceView and takes a picture when onClick runs. The surface
 * callbacks drive the camera's life. surfaceCreated opens and configures it, surfaceChanged starts
 * the preview, and surfaceDestroyed stops the preview and releases the camera. Every callback and
 * onClick first checks that camera is not null, so a failed open leaves the screen without preview
 * and without a crash.
 */
package com.example.textapp;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("deprecation")
public class JzQyActivity extends Activity implements SurfaceHolder.Callback,View.OnClickListener {
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private Button btn_takepicture;

    private Camera camera;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//尽量放到setContentView上面
        setContentView(R.layout.activity_jzqy);

        btn_takepicture = (Button)findViewById(R.id.btn_takepicture);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();
        // setType必须设置,要不出错.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The camera is opened only when this callback reports that the surface exists, since the
        // preview display needs a live holder.
        surfaceHolder.addCallback(this);

    }
    
    Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() 
    {        
    	public void onShutter() 
    	{        
    	 }
    };
    
    
    private Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() 
    {
	    public void onPictureTaken(byte[] data, Camera camera) 
	    {        
	    	BitmapFactory.decodeByteArray(data, 0, data.length);
    	}
    };
    


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opens the default camera; if none is available or it cannot be opened, camera stays
        // null and the later callbacks skip it.
        try {
            camera = Camera.open();
        } catch (RuntimeException exception) {
            camera = null;
        }
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            Camera.Parameters parameters = camera.getParameters();
            // Outside landscape, setDisplayOrientation turns the preview by 90 degrees and
            // setRotation asks for the saved picture to be turned by 90 degrees as well.
            if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            	camera.setDisplayOrientation(90);
            	parameters.setRotation(90);
                parameters.set("orientation", "portrait");
            }
            // Solarize is used only if the device lists it; getSupportedColorEffects can return
            // null, in which case no effect is set.
            List<String> colorEffects = parameters.getSupportedColorEffects();
            if (colorEffects != null) {
            Iterator<String> colorEffectsIterator = colorEffects.iterator();
            while(colorEffectsIterator.hasNext()) {
                String currentEffect = colorEffectsIterator.next();
                if (currentEffect.equals(Camera.Parameters.EFFECT_SOLARIZE)) {
                    parameters.setColorEffect(Camera.Parameters.EFFECT_SOLARIZE);
                    break;
                }
            }
            }
            // The changed parameters take effect only when written back here.
            camera.setParameters(parameters);

        } catch (IOException exception) {
            // After this release the camera is dropped, so surfaceChanged and surfaceDestroyed skip it.
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        if (camera != null) {
            // The preview starts only after the surface has its size, which is why it lives here
            // rather than in surfaceCreated.
            camera.startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        // The preview is stopped before release so the camera is freed while idle.
        camera.stopPreview();
        camera.release();
    }

   

	@Override
	public void onClick(View v) 
	{
		if (camera != null) {
			// The raw-image callback is null. The JPEG bytes reach mPictureCallback, which decodes
			// them with BitmapFactory.
			camera.takePicture(mShutterCallback, null, mPictureCallback);
		}
	}
}
