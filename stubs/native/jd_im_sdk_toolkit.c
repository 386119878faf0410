/*
 * Stands in for JD's native library libjd_im_sdk_toolkit.so, the JNI side of
 * com.jd.platform.sdk.utils.JDToolkit (which loads it after libstlport_shared.so).
 * Only JDToolkit.getKeyByte() is called by the SDK: its key (16 bytes, AES-128) encrypts the
 * login token (MessageFactory.createToken) and the storage keys kept in preferences (JSSConfigMessage).
 * The key is this replacement's own; JD's original key is not known.
 */
#include <jni.h>

static const char KEY[] = "MutaoImSdkKey016";

JNIEXPORT jbyteArray JNICALL Java_com_jd_platform_sdk_utils_JDToolkit_getKeyByte(JNIEnv *env, jclass cls)
{
    jsize length = (jsize) (sizeof(KEY) - 1);
    jbyteArray key = (*env)->NewByteArray(env, length);
    if (key != NULL) {
        (*env)->SetByteArrayRegion(env, key, 0, length, (const jbyte *) KEY);
    }
    return key;
}
