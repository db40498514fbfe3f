/*
 * Stand-in for the maker's native library libclientalg, which cannot be had: JNI glue that hands
 * each native method of ClientSecureAlg that the project calls on to the Java class
 * cn.org.bjca.mssp.clientalg.standin.ClientAlg (stubs/lib), which does the arithmetic.
 */
#include <jni.h>
#include <stdarg.h>

#define STANDIN "cn/org/bjca/mssp/clientalg/standin/ClientAlg"
#define NATIVE(name) JNIEXPORT jbyteArray JNICALL Java_cn_org_bjca_mssp_clientalg_android_ClientSecureAlg_##name
#define B "[B"

static jbyteArray call(JNIEnv *env, const char *name, const char *signature, ...)
{
    jclass standin = (*env)->FindClass(env, STANDIN);
    if (standin == NULL) {
        return NULL;
    }
    jmethodID method = (*env)->GetStaticMethodID(env, standin, name, signature);
    if (method == NULL) {
        return NULL;
    }
    va_list args;
    va_start(args, signature);
    jobject result = (*env)->CallStaticObjectMethodV(env, standin, method, args);
    va_end(args);
    return (jbyteArray) result;
}

NATIVE(enc)(JNIEnv *env, jclass cls, jbyteArray input1, jbyteArray input2)
{
    return call(env, "enc", "(" B B ")" B, input1, input2);
}

NATIVE(calcClientSM2PublicFactor)(JNIEnv *env, jclass cls, jbyteArray key)
{
    return call(env, "calcClientSM2PublicFactor", "(" B ")" B, key);
}

NATIVE(calcFullPublic)(JNIEnv *env, jclass cls, jbyteArray pq, jbyteArray q)
{
    return call(env, "calcFullPublic", "(" B B ")" B, pq, q);
}

NATIVE(calcPoint4Sign)(JNIEnv *env, jclass cls, jbyteArray k)
{
    return call(env, "calcPoint4Sign", "(" B ")" B, k);
}

NATIVE(semsign2)(JNIEnv *env, jclass cls, jbyteArray point, jbyteArray key, jbyteArray hash, jbyteArray k2,
                 jbyteArray k3)
{
    return call(env, "semsign2", "(" B B B B B ")" B, point, key, hash, k2, k3);
}

NATIVE(combineSM2Sign)(JNIEnv *env, jclass cls, jbyteArray key, jbyteArray r, jbyteArray s2, jbyteArray s3,
                       jbyteArray k)
{
    return call(env, "combineSM2Sign", "(" B B B B B ")" B, key, r, s2, s3, k);
}

NATIVE(clientSHA1withRSA)(JNIEnv *env, jclass cls, jbyteArray share, jbyteArray publicKey, jbyteArray hash,
                          jint bits)
{
    return call(env, "clientSHA1withRSA", "(" B B B "I)" B, share, publicKey, hash, bits);
}

NATIVE(clientSHA256withRSA)(JNIEnv *env, jclass cls, jbyteArray share, jbyteArray publicKey, jbyteArray hash,
                            jint bits)
{
    return call(env, "clientSHA256withRSA", "(" B B B "I)" B, share, publicKey, hash, bits);
}

NATIVE(combineRSASign)(JNIEnv *env, jclass cls, jbyteArray publicKey, jbyteArray part1, jbyteArray part2)
{
    return call(env, "combineRSASign", "(" B B B ")" B, publicKey, part1, part2);
}
