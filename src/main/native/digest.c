/*
 * Natives of JSafeDigest (with MD5) and SHA1: a Nettle hash context
 * kept in the Java long algorithmObj or ctx.
 */
#include <nettle/nettle-meta.h>
#include <nettle/sha1.h>

#include "jssl.h"

struct digest {
    const struct nettle_hash *hash;
    uint64_t ctx[];
};

static jfieldID algorithmObj, sha1Ctx;

static void construct(JNIEnv *env, jobject self, jfieldID field,
                      const struct nettle_hash *hash)
{
    struct digest *d = jssl_alloc(env, sizeof *d + hash->context_size);
    if (d == NULL)
        return;
    d->hash = hash;
    hash->init(d->ctx);
    JSSL_SET_PTR(env, self, field, d);
}

/* Returns the digest; Nettle leaves the context fresh. */
static jbyteArray digest(JNIEnv *env, jobject self, jfieldID field)
{
    struct digest *d = JSSL_PTR(env, self, field);
    uint8_t out[SHA1_DIGEST_SIZE];  /* the longest here */
    d->hash->digest(d->ctx, d->hash->digest_size, out);
    return jssl_array(env, out, d->hash->digest_size);
}

static void reset(JNIEnv *env, jobject self, jfieldID field)
{
    struct digest *d = JSSL_PTR(env, self, field);
    d->hash->init(d->ctx);
}

static void update(JNIEnv *env, jobject self, jfieldID field,
                   jbyteArray input, jint offset, jint length)
{
    struct digest *d = JSSL_PTR(env, self, field);
    uint8_t *p = (*env)->GetPrimitiveArrayCritical(env, input, NULL);
    if (p == NULL)
        return;
    d->hash->update(d->ctx, length, p + offset);
    (*env)->ReleasePrimitiveArrayCritical(env, input, p, JNI_ABORT);
}

static void dispose(JNIEnv *env, jobject self, jfieldID field)
{
    free(JSSL_PTR(env, self, field));
    JSSL_SET_PTR(env, self, field, NULL);
}

#define DIGEST_NATIVES(CLASS, FIELD) \
JNIEXPORT jbyteArray JNICALL \
Java_sun_security_jsafe_##CLASS##_nativeDigest(JNIEnv *env, jobject self) \
{ return digest(env, self, FIELD); } \
JNIEXPORT void JNICALL \
Java_sun_security_jsafe_##CLASS##_nativeReset(JNIEnv *env, jobject self) \
{ reset(env, self, FIELD); } \
JNIEXPORT void JNICALL \
Java_sun_security_jsafe_##CLASS##_nativeFinalize(JNIEnv *env, jobject self) \
{ dispose(env, self, FIELD); } \
JNIEXPORT void JNICALL \
Java_sun_security_jsafe_##CLASS##_nativeUpdateByte(JNIEnv *env, jobject self, \
                                                   jbyte input) \
{ \
    struct digest *d = JSSL_PTR(env, self, FIELD); \
    uint8_t b = input; \
    d->hash->update(d->ctx, 1, &b); \
} \
JNIEXPORT void JNICALL \
Java_sun_security_jsafe_##CLASS##_nativeUpdateBytes(JNIEnv *env, jobject self, \
        jbyteArray input, jint offset, jint length) \
{ update(env, self, FIELD, input, offset, length); }

DIGEST_NATIVES(JSafeDigest, algorithmObj)
DIGEST_NATIVES(SHA1, sha1Ctx)

JNIEXPORT void JNICALL
Java_sun_security_jsafe_JSafeDigest_initIDs(JNIEnv *env, jclass cls)
{
    algorithmObj = (*env)->GetFieldID(env, cls, "algorithmObj", "J");
}

JNIEXPORT void JNICALL
Java_sun_security_jsafe_MD5_nativeConstructor(JNIEnv *env, jobject self)
{
    construct(env, self, algorithmObj, &nettle_md5);
}

JNIEXPORT void JNICALL
Java_sun_security_jsafe_SHA1_initIDs(JNIEnv *env, jclass cls)
{
    sha1Ctx = (*env)->GetFieldID(env, cls, "ctx", "J");
}

JNIEXPORT void JNICALL
Java_sun_security_jsafe_SHA1_nativeConstructor(JNIEnv *env, jobject self)
{
    construct(env, self, sha1Ctx, &nettle_sha1);
}
