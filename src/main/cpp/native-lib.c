/* native-lib: App.stringFromJNI hands the signing certificate hash through native code. */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_tellarel_hotvideos_App_stringFromJNI(JNIEnv *env, jobject app, jstring signature) {
    const char *hash = (*env)->GetStringUTFChars(env, signature, NULL);
    jstring result = (*env)->NewStringUTF(env, hash);
    (*env)->ReleaseStringUTFChars(env, signature, hash);
    return result;
}
