/*
 * Static helpers for saving a bitmap as a timestamped JPEG on external storage, scaling and
 * rotating a frame, picking a camera preview size, turning numeric result codes into localized
 * messages, reading a stream into one string, and deriving a device id. The methods work
 * independently of each other. The only state they share is the static Toast, which lets showToast
 * remove whatever message is still on screen before it shows the next.
 */
package app.verify.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.jy.samplelibrary.R;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ImageUtil {
    public static String lastSavedPath =null;
    /**
     * Holds the Toast last made by showToast; cancelToast cancels it and resets it to null.
     */
    public static Toast toast;
    /**
     * 保存图片到手机
     * @return 返回空字符串表示没有保存到本地
     */
    public static String saveBitmapToFile(Bitmap bitmap, Context context){
        String filePathUrl = Environment.getExternalStorageDirectory().toString();
        if(!"".equals(filePathUrl)){
            //图片文件名，以当前时间命名
            String fileName;
            // Names have one-second resolution, so two saves within the same second go to the same
            // path and the later write replaces the earlier file.
            fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
            context.getResources();
            String dirPath = filePathUrl+"/ACME_EWM/img//";
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            boolean istrue;
            try {
                File file = new File(dirPath + fileName);
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
                istrue = true;
            } catch (Exception e) {
                // Any exception while opening, compressing or closing lands here, including a
                // directory that mkdirs could not create, and the method then returns the empty
                // string.
                Log.e("\u6587\u4ef6\u5b58\u5165\u5f02\u5e38", e.toString());
                istrue = false;
            }
            if(istrue){
                return dirPath+fileName;
            }

        }
        return "";
    }

    /**
     * A portrait or square source maps width to targetWidth and height to targetHeight, while a
     * landscape source swaps them. For a 1280x720 source with target 480x640, the scales are
     * 640/1280 = 0.5 and 480/720 ≈ 0.667, giving 640x480; a 90 degree rotation then turns that
     * into 480x640. Any exception while building the bitmap returns null.
     */
    static public Bitmap rotateAndScale(Bitmap image, double targetWidth, double targetHeight, float rotate) {
        try{
            int width = image.getWidth();
            int height = image.getHeight();
            Matrix matrix = new Matrix();
            if (width <= height) {
                matrix.postScale((float) (targetWidth/(double) width), (float) (targetHeight/(double) height));
            } else {
                matrix.postScale((float) (targetHeight / (double) width), (float) (targetWidth / (double) height));
            }
            matrix.postRotate(rotate);
            Bitmap res = Bitmap.createBitmap(image, 0, 0, width, height, matrix, true);
            return res;
        }catch (Exception e)
        {
            return null;
        }

    }
    /**
     * Height comes before width. An exact match returns at once. Failing that, the closest
     * (widest) size with the same height and a smaller width wins. Failing that, the size with the
     * smallest sum of width and height differences wins. For a 1280x720 request with sizes
     * 1920x1080, 960x720 and 640x480, the second step picks 960x720; without it, the third step
     * picks 640x480 (640+240 = 880 against 640+360 = 1000). Ties keep the earlier size.
     */
    public static Camera.Size chooseBestPreviewSize(int heightRequest, int widthRequest, List<Camera.Size> supportedPreviewSizes) {
        Camera.Size bestSize = null;
        ArrayList<Camera.Size> sizeList = new ArrayList<>();
        Log.e("BitmapUtil", "RequestSize(" + widthRequest + ", " + heightRequest + ")");
        for (Camera.Size size : supportedPreviewSizes) {
            Log.d("BitmapUtil", "SupportedPreviewSize(" + size.width + ", " + size.height + ")");
            if ((size.width == widthRequest) && (size.height == heightRequest)) {
                return size;
            } else if ((size.width < widthRequest) && (size.height == heightRequest)) {
                sizeList.add(size);
            }
        }
        //没有完全相符的，则在高度相同、宽度较小的尺寸中找宽度最接近的
        int mindiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizeList) {
            Log.d("BitmapUtil", "SizeList(" + size.width + ", " + size.height + ")");
            int diff = Math.abs(size.width - widthRequest);
            if(diff<mindiff){
                mindiff=diff;
                bestSize=size;
            }
        }
        //仍未找到，则在全部尺寸中找宽高差之和最小者
        if (bestSize==null){
            for (Camera.Size size : supportedPreviewSizes) {
                int ddiff=Math.abs(size.width - widthRequest)+Math.abs(size.height - heightRequest);
                if (ddiff==0){
                    bestSize=size;
                    break;
                }else if(ddiff<mindiff){
                    mindiff=ddiff;
                    bestSize=size;
                }
            }
            Log.e("BitmapUtil", "BestPreViewSize(" + bestSize.width + ", " + bestSize.height + ")");
        }else{
            Log.e("BitmapUtil", "bestSize(" + bestSize.width + ", " + bestSize.height + ")");
        }
        return bestSize;
    }


    /**
     * For -8, -7, -6 and -3, the offline flag picks between two message variants. Only -103 builds
     * text around the qrcode argument. Any unlisted code gets the same message as -16.
     */
    public static String getErrorMessage(Context context, int code, String qrcode, boolean offline){
        int msgid;
        switch (code){
            case -20:
                msgid=R.string.verify_qrcode;
                break;
            case -19:
                msgid=R.string.invalid_error;
                break;
            case -18:
                msgid=R.string.sub_failer;
                break;
            case -17:
                msgid=R.string.wrong_location;
                break;
            case -16:
                msgid=R.string.dubious_block;
                break;
            case -15:
                msgid=R.string.roll_much;
                break;
            case -14:
                msgid=R.string.move_much;
                break;
            case -13:
                msgid=R.string.keep_level;
                break;
            case -12:
                msgid=R.string.down_tips;
                break;
            case -11:
                msgid=R.string.up_tips;
                break;
            case -10:
                msgid=R.string.cuted;
                break;
            case -9:
                msgid=R.string.no_group;
                break;
            case -8:
                msgid=offline?R.string.multiple_code:R.string.block_multiple_code;
                break;
            case -7:
                msgid=offline?R.string.qrcode_error:R.string.block_qrcode_error;
                break;
            case -6:
                msgid=offline?R.string.code_disaccord:R.string.block_code_disaccord;
                break;
            case -5:
                msgid=R.string.sample_subcode_error;
                break;
            case -4:
                msgid=R.string.sample_qrcode_error;
                break;
            case -3:
                msgid=offline?R.string.subcode_error:R.string.block_subcode_error;
                break;
            case -2:
                msgid=R.string.simple_error;
                break;
            case -1:
                msgid=R.string.unknow_error;
                break;

            case -101:
                msgid=R.string.subifo_error;
                break;
            case -100:
                msgid=R.string.auther_error;
                break;
            case -102:
                msgid=R.string.qrcode_used;
            break;
            case -103:
                return  context.getString(R.string.use_number) + qrcode + context.getString(R.string.qrcode);
            case -150:
                msgid=R.string.no_subinfo;
                break;
            default:
                msgid=R.string.dubious_block;
        }
        return context.getString(msgid);
    }
    /**
     * Decodes as UTF-8 and joins lines with no separator, so the lines a and b come back as ab. A
     * read error is printed, and the text read up to that point is returned. The caller keeps
     * ownership of the stream.
     */
    static public String readStream(InputStream is) {
        InputStreamReader isr;
        try {
            isr = new InputStreamReader(is, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            isr = null;
        }
        BufferedReader br = new BufferedReader(isr);
        String result = "";
        try {
            String line = "";
            while ((line = br.readLine()) != null) {
                result += line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast=null;
        }
    }

    /**
     * Cancelling first means rapid calls replace the message instead of queuing behind it.
     */
    public static void showToast(Context context ,String msg) {
        cancelToast();
        if (toast == null) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        }
        toast.show();
    }
    /**
     * The short id is 35 followed by seven digits, each the length modulo 10 of a Build field; a
     * 12-character board name contributes 2. Its hash fills the high 64 bits of the UUID, and the
     * serial's hash fills the low 64 bits. If the serial cannot be read, a fixed constant takes
     * its place, so devices with the same digit string then get the same id.
     */
    public static String getDeviceId(){
        String m_szDevIDShort = "35" +
                Build.BOARD.length()%10 + Build.BRAND.length()%10 +
                Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10 +
                Build.MANUFACTURER.length()%10 + Build.MODEL.length()%10 +
                Build.PRODUCT.length()%10 ;

        String serial = null;
        try {
            Field field = Build.class.getField("SERIAL");
            // SERIAL is a static field, so get receives null in place of an instance.
            serial = field.get(null).toString();
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
           return new UUID(m_szDevIDShort.hashCode(), -905839116).toString();
        }
    }

}
