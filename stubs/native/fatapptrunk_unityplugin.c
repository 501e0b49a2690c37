/*
 * Stand-in for the game's native side (the engine plug-in library fatapptrunk-unityplugin),
 * written for this project. Every native method of the project is defined here; each hands its
 * arguments, boxed, to com.welletec.nativestub.NativeCalls.call, which logs and keeps them.
 */
#include <jni.h>

static jobject box_int(JNIEnv *env, jint value) {
    jclass cls = (*env)->FindClass(env, "java/lang/Integer");
    jmethodID valueOf = (*env)->GetStaticMethodID(env, cls, "valueOf", "(I)Ljava/lang/Integer;");
    return (*env)->CallStaticObjectMethod(env, cls, valueOf, value);
}

static jobject box_long(JNIEnv *env, jlong value) {
    jclass cls = (*env)->FindClass(env, "java/lang/Long");
    jmethodID valueOf = (*env)->GetStaticMethodID(env, cls, "valueOf", "(J)Ljava/lang/Long;");
    return (*env)->CallStaticObjectMethod(env, cls, valueOf, value);
}

/* Hands owner.method and its boxed arguments to NativeCalls.call and returns its answer. */
static jobjectArray report(JNIEnv *env, const char *owner, const char *method, int count, jobject *args) {
    jclass object = (*env)->FindClass(env, "java/lang/Object");
    jobjectArray boxed = (*env)->NewObjectArray(env, count, object, NULL);
    for (int i = 0; i < count; i++) {
        (*env)->SetObjectArrayElement(env, boxed, i, args[i]);
    }
    jclass calls = (*env)->FindClass(env, "com/welletec/nativestub/NativeCalls");
    jmethodID call = (*env)->GetStaticMethodID(env, calls, "call",
            "(Ljava/lang/String;Ljava/lang/String;[Ljava/lang/Object;)[Ljava/lang/Object;");
    return (jobjectArray) (*env)->CallStaticObjectMethod(env, calls, call,
            (*env)->NewStringUTF(env, owner), (*env)->NewStringUTF(env, method), boxed);
}

JNIEXPORT void JNICALL Java_com_welletec_fatapptrunk_UnityPluginBridge_i(JNIEnv *env, jclass cls, jobject handler) {
    jobject args[] = {handler};
    report(env, "UnityPluginBridge", "i", 1, args);
}

JNIEXPORT void JNICALL Java_com_welletec_fatapptrunk_UnityPluginBridge_00024NativeCallback_a(JNIEnv *env, jclass cls, jlong reference) {
    jobject args[] = {box_long(env, reference)};
    report(env, "UnityPluginBridge.NativeCallback", "a", 1, args);
}

JNIEXPORT void JNICALL Java_com_welletec_fatapptrunk_lifecycle_SimpleNativeLifecycleActor_a(JNIEnv *env, jclass cls, jlong pointer, jint id) {
    jobject args[] = {box_long(env, pointer), box_int(env, id)};
    report(env, "SimpleNativeLifecycleActor", "a", 2, args);
}

JNIEXPORT jobjectArray JNICALL Java_com_welletec_android_modules_AdsBridge_c(JNIEnv *env, jobject self, jint name, jobjectArray values) {
    jobject args[] = {box_int(env, name), values};
    return report(env, "AdsBridge", "c", 2, args);
}

JNIEXPORT void JNICALL Java_com_welletec_android_modules_CrossPromo_c(JNIEnv *env, jclass cls, jint response, jint data) {
    jobject args[] = {box_int(env, response), box_int(env, data)};
    report(env, "CrossPromo", "c", 2, args);
}

JNIEXPORT void JNICALL Java_com_welletec_android_modules_FFMessageIntercept_c(JNIEnv *env, jclass cls, jint response, jint data) {
    jobject args[] = {box_int(env, response), box_int(env, data)};
    report(env, "FFMessageIntercept", "c", 2, args);
}
