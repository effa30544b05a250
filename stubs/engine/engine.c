/*
 * Stand-in for the native side of the cocos2d-x games (the engine and the games' scenes are not rebuilt).
 * The pom builds this one file as libcocos2dfish, libcocos2dfly, libcocos2dweight and libcocos2dcpp.so.
 * It implements com.galledex.kegeler.jni.JniHelper's natives and keeps what the app handed the engine
 * (last pressure, how many readings, link state) so that a run or a test can read it back through
 * com.galledex.kegeler.stub.engine.GameEngine (beside this file, on the test class path).
 * Each library binds JniHelper's natives to itself when it loads, so all of them reach the engine of the
 * game opened last, as one engine in the process would.
 */
#include <jni.h>

static jint last_pressure;
static jint pressure_count;
static jboolean connected = JNI_TRUE;

static void pressure_input(JNIEnv *env, jclass cls, jint pressure) {
    last_pressure = pressure;
    pressure_count++;
}

static void connect_state(JNIEnv *env, jclass cls, jboolean state) {
    connected = state;
}

static jint get_last_pressure(JNIEnv *env, jclass cls) { return last_pressure; }
static jint get_pressure_count(JNIEnv *env, jclass cls) { return pressure_count; }
static jboolean is_connected(JNIEnv *env, jclass cls) { return connected; }

static JNINativeMethod methods[] = {
    {"pressureInput", "(I)V", (void *) pressure_input},
    {"connectState", "(Z)V", (void *) connect_state},
};

static JNINativeMethod readers[] = {
    {"lastPressure", "()I", (void *) get_last_pressure},
    {"pressureCount", "()I", (void *) get_pressure_count},
    {"connected", "()Z", (void *) is_connected},
};

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) {
        return JNI_ERR;
    }
    jclass cls = (*env)->FindClass(env, "com/galledex/kegeler/jni/JniHelper");
    if (cls == NULL || (*env)->RegisterNatives(env, cls, methods, sizeof(methods) / sizeof(methods[0])) != 0) {
        return JNI_ERR;
    }
    jclass reader = (*env)->FindClass(env, "com/galledex/kegeler/stub/engine/GameEngine");
    if (reader == NULL) {
        (*env)->ExceptionClear(env);    /* no reader on the class path: nothing to bind */
    } else if ((*env)->RegisterNatives(env, reader, readers, sizeof(readers) / sizeof(readers[0])) != 0) {
        return JNI_ERR;
    }
    return JNI_VERSION_1_6;
}
