/*
 * Natives of JSafeSig, MD2RSA, MD5RSA and SHA1RSA: PKCS#1 v1.5 RSA
 * signatures on Nettle.  algObj keeps the message's hash.
 */
#include <string.h>
#include <nettle/md2.h>
#include <nettle/md5.h>
#include <nettle/nettle-meta.h>
#include <nettle/sha1.h>

#include "jssl.h"

/* The DER DigestInfo that goes before each digest. */
static const uint8_t md2_info[] = "\x30\x20\x30\x0c\x06\x08\x2a\x86\x48\x86\xf7\x0d\x02\x02\x05\x00\x04\x10";
static const uint8_t md5_info[] = "\x30\x20\x30\x0c\x06\x08\x2a\x86\x48\x86\xf7\x0d\x02\x05\x05\x00\x04\x10";
static const uint8_t sha1_info[] = "\x30\x21\x30\x09\x06\x05\x2b\x0e\x03\x02\x1a\x05\x00\x04\x14";

struct sig_state {
    const struct nettle_hash *hash;
    const uint8_t *info;
    size_t info_len;
    union {
        struct md2_ctx md2;
        struct md5_ctx md5;
        struct sha1_ctx sha1;
    } ctx;
};

static jfieldID algObj, privateKey, publicKey;
static jmethodID initAlg, initSign, initVerify;

JNIEXPORT void JNICALL
Java_sun_security_jsafe_JSafeSig_initIDs(JNIEnv *env, jclass cls)
{
    algObj = (*env)->GetFieldID(env, cls, "algObj", "J");
    privateKey = (*env)->GetFieldID(env, cls, "privateKey",
                                    "Lsun/security/jsafe/JSafePrivateKey;");
    publicKey = (*env)->GetFieldID(env, cls, "publicKey",
                                   "Lsun/security/jsafe/JSafePublicKey;");
    initAlg = (*env)->GetMethodID(env, cls, "initAlg", "()V");
    initSign = (*env)->GetMethodID(env, cls, "initSign", "()V");
    initVerify = (*env)->GetMethodID(env, cls, "initVerify", "()V");
}

static void drop(JNIEnv *env, jobject self)
{
    free(JSSL_PTR(env, self, algObj));
    JSSL_SET_PTR(env, self, algObj, NULL);
}

JNIEXPORT void JNICALL
Java_sun_security_jsafe_JSafeSig_initAlg(JNIEnv *env, jobject self)
{
    struct sig_state *s = jssl_alloc(env, sizeof *s);
    if (s == NULL)
        return;
    drop(env, self);
    JSSL_SET_PTR(env, self, algObj, s);
}

JNIEXPORT void JNICALL
Java_sun_security_jsafe_JSafeSig_finalize(JNIEnv *env, jobject self)
{
    drop(env, self);
}

/* Starts the message's hash in algObj. */
static void start(JNIEnv *env, jobject self, const struct nettle_hash *hash,
                  const uint8_t *info, size_t info_len)
{
    struct sig_state *s = JSSL_PTR(env, self, algObj);
    s->hash = hash;
    s->info = info;
    s->info_len = info_len;
    hash->init(&s->ctx);
}

#define START(CLASS, METHOD, HASH) \
JNIEXPORT void JNICALL \
Java_sun_security_jsafe_##CLASS##_##METHOD(JNIEnv *env, jobject self) \
{ start(env, self, &nettle_##HASH, HASH##_info, sizeof HASH##_info - 1); }

START(MD2RSA, initSign, md2)
START(MD2RSA, initVerify, md2)
START(MD5RSA, initSign, md5)
START(MD5RSA, initVerify, md5)
START(SHA1RSA, initVerify, sha1)

static void update(JNIEnv *env, jobject self, jbyteArray data, jint offset, jint len)
{
    struct sig_state *s = JSSL_PTR(env, self, algObj);
    uint8_t *p = (*env)->GetPrimitiveArrayCritical(env, data, NULL);
    if (p == NULL)
        return;
    s->hash->update(&s->ctx, len, p + offset);
    (*env)->ReleasePrimitiveArrayCritical(env, data, p, JNI_ABORT);
}

#define UPDATE(METHOD) \
JNIEXPORT void JNICALL \
Java_sun_security_jsafe_JSafeSig_##METHOD(JNIEnv *env, jobject self, \
        jbyteArray data, jint offset, jint len) \
{ update(env, self, data, offset, len); }

UPDATE(updateSign)
UPDATE(updateVerify)

/*
 * Finishes the hash into its DigestInfo; returns its length, 0 when an
 * exception is pending.  A message with no update since the last one
 * starts afresh here, as JSafeSig.engineUpdate would.
 */
static size_t finish(JNIEnv *env, jobject self, jmethodID init, uint8_t *info)
{
    struct sig_state *s = JSSL_PTR(env, self, algObj);
    if (s == NULL) {
        (*env)->CallVoidMethod(env, self, initAlg);
        if (!(*env)->ExceptionCheck(env))
            (*env)->CallVoidMethod(env, self, init);
        if ((*env)->ExceptionCheck(env))
            return 0;
        s = JSSL_PTR(env, self, algObj);
    }
    memcpy(info, s->info, s->info_len);
    s->hash->digest(&s->ctx, s->hash->digest_size, info + s->info_len);
    return s->info_len + s->hash->digest_size;
}

JNIEXPORT jbyteArray JNICALL
Java_sun_security_jsafe_JSafeSig_doSign(JNIEnv *env, jobject self, jint length)
{
    jobject k = (*env)->GetObjectField(env, self, privateKey);
    struct jssl_key *key = JSSL_PTR(env, k, jssl_private_keyObj);
    uint8_t info[64];
    size_t info_len;
    jbyteArray sig = NULL;
    mpz_t s;

    if (key->priv.size > (size_t) length) {
        jssl_throw(env, "java/security/SignatureException",
                   "signature longer than the limit");
        return NULL;
    }
    if ((info_len = finish(env, self, initSign, info)) == 0)
        return NULL;
    mpz_init(s);
    if (rsa_pkcs1_sign(&key->priv, info_len, info, s))
        sig = jssl_mpz_array(env, s, key->priv.size);
    else
        jssl_throw(env, "java/security/SignatureException",
                   "RSA key too small for this digest");
    mpz_clear(s);
    drop(env, self);
    return sig;
}

static jboolean verify(JNIEnv *env, jobject self, jbyteArray sig,
                       size_t info_len, const uint8_t *info)
{
    jobject k = (*env)->GetObjectField(env, self, publicKey);
    struct jssl_key *key = JSSL_PTR(env, k, jssl_public_keyObj);
    jboolean ok = JNI_FALSE;
    mpz_t s;

    mpz_init(s);
    if (jssl_mpz(env, s, sig))
        ok = rsa_pkcs1_verify(&key->pub, info_len, info, s) ? JNI_TRUE : JNI_FALSE;
    mpz_clear(s);
    return ok;
}

JNIEXPORT jboolean JNICALL
Java_sun_security_jsafe_JSafeSig_doVerify(JNIEnv *env, jobject self, jbyteArray sig)
{
    uint8_t info[64];
    size_t info_len = finish(env, self, initVerify, info);
    jboolean ok;

    if (info_len == 0)
        return JNI_FALSE;
    ok = verify(env, self, sig, info_len, info);
    drop(env, self);
    return ok;
}

JNIEXPORT jboolean JNICALL
Java_sun_security_jsafe_SHA1RSA_doVerify(JNIEnv *env, jobject self,
        jbyteArray signedHash, jbyteArray hash)
{
    uint8_t info[sizeof sha1_info - 1 + SHA1_DIGEST_SIZE];

    if ((*env)->GetArrayLength(env, hash) != SHA1_DIGEST_SIZE)
        return JNI_FALSE;
    memcpy(info, sha1_info, sizeof sha1_info - 1);
    (*env)->GetByteArrayRegion(env, hash, 0, SHA1_DIGEST_SIZE,
                               (jbyte *) info + sizeof sha1_info - 1);
    return verify(env, self, signedHash, sizeof info, info);
}
