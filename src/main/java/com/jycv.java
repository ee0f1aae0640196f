/*
 * Wraps the native jycv-android library, which loads once when the class initializes. Each
 * instance sends its quality and calculation parameters to native code during construction. Every
 * analysis method then copies the whole bitmap into an int array and passes it, with its size and
 * any rectangle given as left, top, width and height. It gets back a JSON string. The
 * map-returning methods parse that string and always store a result entry. Only when result is 0
 * do they add Rects and angle values.
 */
package com;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class jycv {
    static {
        System.loadLibrary("jycv-android");
    }

    /**
     * Defaults that the constructor overwrites. Later calls pass only qcParam1 and qcParam2 again,
     * so qcParam3 and qcParam4 reach native code only through setqc.
     */
    public double qcParam1 = 2.5;
    public double qcParam2 = 0.1;
    public double qcParam3 = 0.15;
    public double qcParam4 = 3.0;

    /**
     * Field initializers run before this body, including those for weight, length, angle,
     * inclination and secret declared further down. setCaculatePara therefore receives their
     * declared defaults, while setqc receives the values given here.
     */
    public jycv(double qcParam1, double qcParam2, double qcParam3, double qcParam4){
        this.qcParam1 = qcParam1;
        this.qcParam2 = qcParam2;
        this.qcParam3 = qcParam3;
        this.qcParam4 = qcParam4;
        this.setqc(qcParam1, qcParam2, qcParam3, qcParam4);
        this.setCaculatePara(weight,length,angle,inclination,secret);
    }

    /**
     * Converts both Rects from edges to sizes; left 100 and right 300 give width 200. The native
     * JSON text is returned unparsed.
     */
    public String tagRectFromBitmap(Bitmap bitmap ,String qrcode,final Rect qrRect, final Rect tagClipRect){
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        // With the stride equal to width, getPixels fills the array row by row with ARGB ints, so
        // pixel (x, y) sits at index y*width + x. A 1920x1080 frame takes 2,073,600 ints, about 8
        // MB.
        int[] pix = new int[width * height];
        bitmap.getPixels(pix, 0, width, 0, 0, width, height);
        String ret = CheckTagRect1str(pix, width, height,qrcode, qrRect.left,qrRect.top,qrRect.right - qrRect.left,qrRect.bottom - qrRect.top, tagClipRect.left, tagClipRect.top, tagClipRect.right - tagClipRect.left, tagClipRect.bottom - tagClipRect.top, qcParam1, qcParam2);
        return ret;
    }
    public Map<String,Object> detectCenter(Bitmap bitmap){
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        int[] pix = new int[width * height];
        bitmap.getPixels(pix, 0, width, 0, 0, width, height);

        Map<String,Object> mp=new HashMap<>();
        String ret = GetCenterRect(pix, width, height);
        try {
            JSONObject jsonObject=new JSONObject(ret);
            String result=jsonObject.optString("result");
            mp.put("result",result);
            if(result.equals("0")) {
                //qrrect 为 [left, top, width, height]
                JSONArray bbox = jsonObject.optJSONArray("qrrect");
                // The array [10, 20, 100, 50] becomes Rect(10, 20, 110, 70); the entries must be
                // JSON integers for the casts to work.
                mp.put("crect", new Rect((Integer) bbox.get(0), (Integer) bbox.get(1), (Integer) bbox.get(0) + (Integer) bbox.get(2), (Integer) bbox.get(1) + (Integer) bbox.get(3)));
            }
        } catch (JSONException e) {
            // A malformed reply sets result to ERR: plus the parser message, so the map never
            // lacks a result entry.
            mp.put("result","ERR:"+e.getMessage());
        }
        Log.d("getQR", ret);
        return mp;
    }
    /**
     * Searches the whole frame, using the fixed value 0.05 as the third quality value rather than
     * the qcParam3 field. On success, the map holds the given qrcode plus qrrect and tagrect in
     * edge form. Any other result also logs the raw reply under dev123.
     */
    public Map<String,Object> decodeQr(String qrcode,Bitmap bitmap){
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        int[] pix = new int[width * height];
        bitmap.getPixels(pix, 0, width, 0, 0, width, height);
        String ret = qrcodeDecode1(qrcode,pix, width, height, qcParam1, qcParam2,0.05);
        Map<String,Object> mp=new HashMap<>();
        try{
            JSONObject jsonObject=new JSONObject(ret);
            String result=jsonObject.optString("result");
            mp.put("result",result);
            if(result.equals("0")){
                mp.put("qrcode",qrcode);
                JSONArray qrrect=jsonObject.optJSONArray("qrrect");
                mp.put("qrrect",new Rect((Integer)qrrect.get(0),(Integer)qrrect.get(1),(Integer)qrrect.get(0)+(Integer)qrrect.get(2),(Integer)qrrect.get(1)+(Integer)qrrect.get(3)));
                JSONArray tagrect=jsonObject.optJSONArray("tagrect");
                mp.put("tagrect",new Rect((Integer)tagrect.get(0),(Integer)tagrect.get(1),(Integer)tagrect.get(0)+(Integer)tagrect.get(2),(Integer)tagrect.get(1)+(Integer)tagrect.get(3)));
            }else{
                Log.d("dev123",ret);
            }

        }catch (JSONException e){
            mp.put("result","ERR:"+e.getMessage());
        }
        Log.d("getQR", ret);
        return mp;

    }

    /**
     * Searches only inside qrRect. On success it adds tagrect plus qrangle, tagangle and distance,
     * with optDouble giving NaN for any number missing from the reply.
     */
    public Map<String,Object> decodeQrInRect(String qrcode,Bitmap bitmap, Rect qrRect){
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        int[] pix = new int[width * height];
        bitmap.getPixels(pix, 0, width, 0, 0, width, height);
        String ret = qrcodeDecode2(qrcode,pix, width, height, qrRect.left,qrRect.top,qrRect.right-qrRect.left,qrRect.bottom-qrRect.top);
        Map<String,Object> mp=new HashMap<>();
        try{
            JSONObject jsonObject=new JSONObject(ret);
            String result=jsonObject.optString("result");
            mp.put("result",result);
            if(result.equals("0")){
                JSONArray tagrect=jsonObject.optJSONArray("tagrect");
                mp.put("tagrect",new Rect((Integer)tagrect.get(0),(Integer)tagrect.get(1),(Integer)tagrect.get(0)+(Integer)tagrect.get(2),(Integer)tagrect.get(1)+(Integer)tagrect.get(3)));
                mp.put("qrangle",jsonObject.optDouble("qrangle"));
                mp.put("tagangle",jsonObject.optDouble("tagangle"));
                mp.put("distance",jsonObject.optDouble("distance"));
            }

        }catch (JSONException e){
            mp.put("result","ERR:"+e.getMessage());
        }
        Log.d("getQR", ret);
        return mp;

    }

    /**
     * Works like decodeQrInRect, but passes an angle range to native code and returns only tagrect
     * and qrangle on success.
     */
    public Map<String,Object> decodeQrInRectRotated(String qrcode,Bitmap bitmap, Rect qrRect, double qrMaxAngle, double qrMinAngle){
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        int[] pix = new int[width * height];
        bitmap.getPixels(pix, 0, width, 0, 0, width, height);
        String ret = qrcodeDecode2R(qrcode,pix, width, height, qrMaxAngle, qrMinAngle,qrRect.left,qrRect.top,qrRect.right-qrRect.left,qrRect.bottom-qrRect.top);
        Map<String,Object> mp=new HashMap<>();
        try{
            JSONObject jsonObject=new JSONObject(ret);
            String result=jsonObject.optString("result");
            mp.put("result",result);
            if(result.equals("0")){
                JSONArray tagrect=jsonObject.optJSONArray("tagrect");
                mp.put("tagrect",new Rect((Integer)tagrect.get(0),(Integer)tagrect.get(1),(Integer)tagrect.get(0)+(Integer)tagrect.get(2),(Integer)tagrect.get(1)+(Integer)tagrect.get(3)));

                mp.put("qrangle",jsonObject.optDouble("qrangle"));

            }
        }catch (JSONException e){
            mp.put("result","ERR:"+e.getMessage());
        }
        Log.d("getQR", ret);
        return mp;
    }

    /**
     * Declared defaults for the five calculation parameters, which the constructor hands to
     * setCaculatePara in this order.
     */
    public double weight = 0.3;
    public double length = 1.0;
    public double angle = 1.5;
    public int inclination=2;
    public String secret="";
    public final native String setCaculatePara(double calcParam1, double calcParam2, double calcParam3, int calcMode, String options);
    public final native String GetCenterRect(int[] pix, int width, int height);
    public final native String CheckTagRect1str(int[] pix, int width, int height, String groupID, int qrLeft, int qrTop, int qrWidth, int qrHeight, int clipTagLeft, int clipTagTop, int clipTagWidth, int clipTagHeight, double qcParam1, double qcParam2);
    public final native String CheckTagRect2str(int[] pix, int width, int height, String md5, double qrMaxAngle, double qrMinAngle, double qrAngleStep,int searchLeft,int searchTop,int searchWidth,int searchHeight,int clipTagLeft, int clipTagTop, int clipTagWidth, int clipTagHeight);
    public final native String setqc(double qcParam1,double qcParam2,double qcParam3,double qcParam4);
    public final native String qrcodeDecode1(String md5, int[] pix, int width, int height, double qcParam1,double qcParam2,double qcParam3);
    public final native String qrcodeDecode2(String md5, int[] pix, int width, int height, int searchLeft,int searchTop,int searchWidth,int searchHeight);
    public final native String qrcodeDecode2R(String md5, int[] pix, int width, int height, double qrMaxAngle, double qrMinAngle, int searchLeft,int searchTop,int searchWidth,int searchHeight);
    public final native int qrverifystr(int[] pix, int width, int height,String groupID);
    public final native int qrverify(int[] pix, int width, int height,int[] desci,int descidata,int ndescidata);
}
