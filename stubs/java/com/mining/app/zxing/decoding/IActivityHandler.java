// Part of a small replacement for the com.mining.app.zxing capture wrapper (no registry serves it),
// written for this project: the screen (Activity or Fragment) that hosts a CaptureActivityHandler.
package com.mining.app.zxing.decoding;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.mining.app.zxing.view.ViewfinderView;

public interface IActivityHandler {

    void showActivity(Intent intent);

    void closeActivity();

    void setActivityResult(int resultCode, Intent intent);

    /** Called on the main thread with a decoded code and a greyscale thumbnail of the frame. */
    void handleDecode(Result result, Bitmap barcode);

    ViewfinderView getViewfinderView();

    Handler getHandler();

    void drawViewfinder();
}
