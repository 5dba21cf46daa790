/*
 * Stand-in for the native video data service libVDS.so (tv.pelbevex.vds.VideoDataService's JNI
 * library), which cannot be had here. It runs no P2P/CDN data service: every program is direct, so
 * addProgram hands the raw URL back as the program's URL and startPlay lists that URL as the one
 * preferred ("*") stream, as a service that plays the source as is would. Built by
 * src/build/native-stubs.sh into target/native/libVDS.so for the host the build runs on.
 */
#include <jni.h>

static jstring set_result(JNIEnv *env, jobject transfer, jstring value) {
    jclass cls = (*env)->GetObjectClass(env, transfer);
    jmethodID set = (*env)->GetMethodID(env, cls, "setResult", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, transfer, set, value);
    return value;
}

JNIEXPORT jboolean JNICALL Java_tv_pelbevex_vds_VideoDataService_start(JNIEnv *env, jobject self,
        jstring user, jstring box, jstring mac, jstring device, jstring templ, jstring sdk, jstring src) {
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_tv_pelbevex_vds_VideoDataService_stop(JNIEnv *env, jobject self) {
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_tv_pelbevex_vds_VideoDataService_startPlay(JNIEnv *env, jobject self,
        jstring rawUrl, jobject streamInfo) {
    if (rawUrl == NULL || (*env)->GetStringUTFLength(env, rawUrl) == 0) {
        return -1;
    }
    jclass map = (*env)->GetObjectClass(env, streamInfo);
    jmethodID put = (*env)->GetMethodID(env, map, "put", "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;");
    (*env)->CallObjectMethod(env, streamInfo, put, (*env)->NewStringUTF(env, "HD*"), rawUrl);
    return 0;
}

JNIEXPORT jint JNICALL Java_tv_pelbevex_vds_VideoDataService_addProgram(JNIEnv *env, jobject self,
        jstring name, jstring rawUrl, jint type, jobject newUrl) {
    set_result(env, newUrl, rawUrl);
    return rawUrl == NULL ? -1 : 0;
}

JNIEXPORT jint JNICALL Java_tv_pelbevex_vds_VideoDataService_removeProgram(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jint JNICALL Java_tv_pelbevex_vds_VideoDataService_stopPlay(JNIEnv *env, jobject self, jstring url) {
    return 0;
}

JNIEXPORT void JNICALL Java_tv_pelbevex_vds_VideoDataService_setDebugLevel(JNIEnv *env, jobject self, jint level) {
}

JNIEXPORT jint JNICALL Java_tv_pelbevex_vds_VideoDataService_getVersion(JNIEnv *env, jobject self, jobject version) {
    set_result(env, version, (*env)->NewStringUTF(env, "stand-in"));
    return 0;
}

JNIEXPORT jint JNICALL Java_tv_pelbevex_vds_VideoDataService_nativeInitAres(JNIEnv *env, jobject self, jobject connectivity) {
    return 0;
}
