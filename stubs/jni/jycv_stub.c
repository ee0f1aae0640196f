/*
 * Stand-in for the native library jycv-android (the maker's image analysis behind com.jycv), which
 * no registry serves. It analyses nothing: each native method of com.jycv answers in the shape
 * jycv.java and its callers read, and every analysis reports a failure ("result" -1, unknown
 * error; a verify percentage of -1), never a code found or a block verified. setqc and
 * setCaculatePara only take their parameters.
 */
#include <jni.h>

static const char *FAILED = "{\"result\":\"-1\"}";
static const char *ACCEPTED = "{\"result\":\"0\"}";

JNIEXPORT jstring JNICALL Java_com_jycv_setCaculatePara(JNIEnv *env, jobject self,
        jdouble calcParam1, jdouble calcParam2, jdouble calcParam3, jint calcMode, jstring options) {
    return (*env)->NewStringUTF(env, ACCEPTED);
}

JNIEXPORT jstring JNICALL Java_com_jycv_setqc(JNIEnv *env, jobject self,
        jdouble qcParam1, jdouble qcParam2, jdouble qcParam3, jdouble qcParam4) {
    return (*env)->NewStringUTF(env, ACCEPTED);
}

JNIEXPORT jstring JNICALL Java_com_jycv_GetCenterRect(JNIEnv *env, jobject self,
        jintArray pix, jint width, jint height) {
    return (*env)->NewStringUTF(env, FAILED);
}

JNIEXPORT jstring JNICALL Java_com_jycv_CheckTagRect1str(JNIEnv *env, jobject self,
        jintArray pix, jint width, jint height, jstring groupID,
        jint qrLeft, jint qrTop, jint qrWidth, jint qrHeight,
        jint clipTagLeft, jint clipTagTop, jint clipTagWidth, jint clipTagHeight,
        jdouble qcParam1, jdouble qcParam2) {
    return (*env)->NewStringUTF(env, FAILED);
}

JNIEXPORT jstring JNICALL Java_com_jycv_CheckTagRect2str(JNIEnv *env, jobject self,
        jintArray pix, jint width, jint height, jstring md5,
        jdouble qrMaxAngle, jdouble qrMinAngle, jdouble qrAngleStep,
        jint searchLeft, jint searchTop, jint searchWidth, jint searchHeight,
        jint clipTagLeft, jint clipTagTop, jint clipTagWidth, jint clipTagHeight) {
    return (*env)->NewStringUTF(env, FAILED);
}

JNIEXPORT jstring JNICALL Java_com_jycv_qrcodeDecode1(JNIEnv *env, jobject self,
        jstring md5, jintArray pix, jint width, jint height,
        jdouble qcParam1, jdouble qcParam2, jdouble qcParam3) {
    return (*env)->NewStringUTF(env, FAILED);
}

JNIEXPORT jstring JNICALL Java_com_jycv_qrcodeDecode2(JNIEnv *env, jobject self,
        jstring md5, jintArray pix, jint width, jint height,
        jint searchLeft, jint searchTop, jint searchWidth, jint searchHeight) {
    return (*env)->NewStringUTF(env, FAILED);
}

JNIEXPORT jstring JNICALL Java_com_jycv_qrcodeDecode2R(JNIEnv *env, jobject self,
        jstring md5, jintArray pix, jint width, jint height,
        jdouble qrMaxAngle, jdouble qrMinAngle,
        jint searchLeft, jint searchTop, jint searchWidth, jint searchHeight) {
    return (*env)->NewStringUTF(env, FAILED);
}

JNIEXPORT jint JNICALL Java_com_jycv_qrverifystr(JNIEnv *env, jobject self,
        jintArray pix, jint width, jint height, jstring groupID) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_jycv_qrverify(JNIEnv *env, jobject self,
        jintArray pix, jint width, jint height, jintArray desci, jint descidata, jint ndescidata) {
    return -1;
}
