/*
 * Loads the pictures of one leak record, identified by guid, as Bitmaps and posts the picture list
 * to a Handler. The list comes either from the server or from the caller. run picks the path from
 * invokeService, which only the four-argument constructor sets to true. Both paths call the static
 * loadBitmap(guid, list), which keeps each image in a folder named after the guid on external
 * storage and attaches the decoded bitmaps to the PicInfo entries. Both then send what=2 with the
 * list under LEAKDATA_KEY, while failures send what=0 with a text under "result". The static
 * helpers also serve callers that need one picture.
 */
package com.example.myThread;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.example.classes.PicInfo;
import com.example.classes.PicInfoList;
import com.example.classes.PicInfoResult;
import com.example.mytools.UtilTool;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

public class LeakGetLeakPicsThread implements Runnable {
    /**
     * @param guid    检漏单的guid
     */
    public LeakGetLeakPicsThread(String address, String token, String guid, Handler handler) {
        this.token = token;
        this.address = address;
        this.guid = guid;
        this.invokeService = true;
        this.handler = handler;

        // As in the other request threads, the token is URL-encoded only when it contains '+'.
        if (token.indexOf("+") != -1) {
            this.token = URLEncoder.encode(this.token);
        }
    }

    /**
     * With this constructor no address or token is kept, so run skips the service call and only
     * fills in bitmaps for picList, which must not be null.
     */
    public LeakGetLeakPicsThread(String guid, PicInfoList picList, Handler handler) {
        this.guid = guid;
        this.picList = picList;
        this.handler = handler;
        invokeService = false;
    }

    private Handler handler;

    private String token;
    private String address = "";
    private String guid = "";
    private PicInfoList picList;
    private boolean invokeService = false;
    public static final String LEAKDATA_KEY = "LeakData";

    @Override
    public void run() {
        // The choice is fixed at construction time: true only for the constructor that takes an
        // address and token.
        if (invokeService) {
            getLeakPics();
        } else {
            loadBitmap();
        }
    }

    private void getLeakPics() {
        Message msg = handler.obtainMessage();
        msg.what = 0;
        try {
            ServiceResult r = new ProxyService().GetLeakPics(address, token, guid);
            if (r.getOk() != true) {
                //连接服务器失败
                Bundle b = new Bundle();
                b.putString("result", "连接服务器失败！" + r.getCode());
                msg.setData(b);
                handler.sendMessage(msg);
                return;
            }

            PicInfoResult result = new PicInfoResult(r.getStream());
            r.getStream().close();
            // A non-OK reply sends its result text under "result" with what=0, and no pictures are
            // loaded.
            if (result.getResult().equals("OK") != true) {
                Bundle b = new Bundle();
                b.putString("result", result.getResult());
                msg.setData(b);
                handler.sendMessage(msg);

            } else {
                //将服务器上的图片下载下来，不进行缩放
                loadBitmap(guid, result.getData());

                // Bitmaps are attached before the bundle is built, so the list sent with what=2
                // already carries them. A picture whose load returns null keeps its previous
                // bitmap and does not fail the message.
                Bundle b = new Bundle();
                b.putSerializable(LEAKDATA_KEY, result.getData());
                msg.setData(b);
                msg.what = 2;
                handler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            //连接服务器异常！
            Bundle b = new Bundle();
            b.putString("result", "出现异常！" + e.getMessage());
            msg.setData(b);
            handler.sendMessage(msg);
        }
    }


    private void loadBitmap() {
        Message msg = handler.obtainMessage();
        msg.what = 0;
        try {
            //将服务器上的图片下载下来，不进行缩放
            loadBitmap(guid, picList);

            Bundle b = new Bundle();
            b.putSerializable(LEAKDATA_KEY, picList);
            msg.setData(b);
            msg.what = 2;
            handler.sendMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();
            //连接服务器异常！
            Bundle b = new Bundle();
            b.putString("result", "出现异常！" + e.getMessage());
            msg.setData(b);
            handler.sendMessage(msg);
        }
    }

    /**
     * Returns the folder <external storage>/<guid>, creating it and any missing parents first. The
     * File is returned whether or not creation succeeded.
     */
    public static File getFilePath(String guid) {
        File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + '/' + guid);
        if (path.exists() && path.isDirectory()) {
        } else {
            path.mkdirs();
        }

        return path;
    }

    /**
     * Walks the list in order, asking for full-size images (thumbnail=false). Only a non-null
     * bitmap replaces the one already on the PicInfo.
     */
    public static void loadBitmap(String guid, PicInfoList picList) throws FileNotFoundException {
        File path = getFilePath(guid);
        for (int i = 0; i < picList.size(); i++) {
            PicInfo pic = picList.get(i);
            Bitmap bitmap = loadBitmap(path, pic, false);
            if (bitmap != null) {
                pic.setBitmap(bitmap);
            }
        }
    }

    /**
     * A file saved under the picture's upload name is first renamed to its file name, unless a
     * file with that name already exists. The cache file name is then taken from the image URL for
     * the requested size, so thumbnail and full images get separate files when their URLs differ.
     */
    public static Bitmap loadBitmap(File dir, PicInfo pic, boolean thumbnail) {
        String namePath = dir + File.separator + UtilTool.getFileNameWithSuffix(pic.getUploadName());
        String newNamePath = dir + File.separator + UtilTool.getFileNameWithSuffix(pic.getFileName());
        File uploadName = new File(namePath);
        File newName = new File(newNamePath);
        //以上传名保存的图片改为以文件名命名
        if (uploadName.exists() && newName.exists() == false) {
            uploadName.renameTo(newName);
        }
        String cachePath = dir + File.separator + UtilTool.getFileNameWithSuffix(pic.getImageURL(thumbnail));
        final File imgFile = new File(cachePath);
        if (imgFile.exists() == false) {
            // When nothing is cached, ProxyService.getBitMap is given both the URL and the target
            // file, and its bitmap is returned as is.
            return ProxyService.getBitMap(pic.getImageURL(thumbnail), imgFile);
        } else {
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(imgFile);
                // The stream is closed after decoding. A missing file falls through and returns null.
                return BitmapFactory.decodeStream(inputStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Reached only when the cached file exists but could not be opened.
        return null;
    }

    /**
     * Resolves the guid folder first, stores a non-null bitmap on pic, and also returns it, so
     * callers get null when nothing could be loaded.
     */
    public static Bitmap loadBitmap(String guid, PicInfo pic, boolean thumbnail) {
        File path = getFilePath(guid);
        Bitmap bitmap = loadBitmap(path, pic, thumbnail);
        if (bitmap != null) {
            pic.setBitmap(bitmap);
        }
        return bitmap;
    }
}
