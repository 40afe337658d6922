/*
 * Stand-in for libggoma, the engine's native library (lab.ggoma.core.GGomaEngineCommand), which
 * can't be had: the native methods that class declares and nothing more. It holds no encoder and
 * no streaming: the settings are taken and kept, nothing goes on air. ticket() carries a value
 * only the real library holds: here there is none (null).
 * Built by the Maven build (exec plugin, gcc) into target/native/libggoma.so; the tests find it
 * through java.library.path (surefire's argLine).
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_lab_ggoma_core_GGomaEngineCommand_setaudioconfig(JNIEnv *env, jobject self,
		jint samplerate, jint channel, jint bitrate, jint bit) {
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_lab_ggoma_core_GGomaEngineCommand_setvideoconfig(JNIEnv *env, jobject self,
		jint width, jint height, jint bitrate, jint fps, jint keyinterval) {
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_lab_ggoma_core_GGomaEngineCommand_setBuffer(JNIEnv *env, jobject self, jbyteArray buffer) {
	return buffer != NULL ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_lab_ggoma_core_GGomaEngineCommand_addframe(JNIEnv *env, jobject self,
		jint index, jint keyFlag, jint length, jlong timestamp) {
	return 0;
}

JNIEXPORT jboolean JNICALL Java_lab_ggoma_core_GGomaEngineCommand_addOutputUrl(JNIEnv *env, jobject self,
		jint id, jstring url, jstring key) {
	return url != NULL ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_lab_ggoma_core_GGomaEngineCommand_config(JNIEnv *env, jobject self,
		jint index, jint keyFlag, jbyteArray data) {
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_lab_ggoma_core_GGomaEngineCommand_cut(JNIEnv *env, jobject self) {
	return JNI_TRUE;
}

/* No encoder to go on air with. */
JNIEXPORT jboolean JNICALL Java_lab_ggoma_core_GGomaEngineCommand_onair(JNIEnv *env, jobject self) {
	return JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_lab_ggoma_core_GGomaEngineCommand_ticket(JNIEnv *env, jclass cls) {
	return NULL;
}

JNIEXPORT jint JNICALL Java_lab_ggoma_core_GGomaEngineCommand_getLastStatusCode(JNIEnv *env, jobject self) {
	return 0;
}
