/*
 * The native library jssl: the parts its files share.  The
 * cryptography is Nettle's (libnettle, and libhogweed with GMP for RSA).
 */
#ifndef JSSL_H
#define JSSL_H

#include <stdint.h>
#include <stdlib.h>
#include <jni.h>
#include <nettle/bignum.h>
#include <nettle/rsa.h>

/* The C structure behind keyObj: a public key leaves priv empty. */
struct jssl_key {
    struct rsa_public_key pub;
    struct rsa_private_key priv;
};

/* keyObj of JSafePublicKey and of JSafePrivateKey */
extern jfieldID jssl_public_keyObj, jssl_private_keyObj;

#define JSSL_PTR(env, obj, field) \
    ((void *) (intptr_t) (*(env))->GetLongField(env, obj, field))
#define JSSL_SET_PTR(env, obj, field, ptr) \
    (*(env))->SetLongField(env, obj, field, (jlong) (intptr_t) (ptr))

static inline void jssl_throw(JNIEnv *env, const char *cls, const char *msg)
{
    jclass c = (*env)->FindClass(env, cls);
    if (c != NULL)
        (*env)->ThrowNew(env, c, msg);
}

/* malloc, throwing OutOfMemoryError when it fails. */
static inline void *jssl_alloc(JNIEnv *env, size_t size)
{
    void *p = malloc(size);
    if (p == NULL)
        jssl_throw(env, "java/lang/OutOfMemoryError", "jssl");
    return p;
}

/* A malloc'ed copy of the array's bytes. */
static inline uint8_t *jssl_bytes(JNIEnv *env, jbyteArray a, size_t *len)
{
    jsize n = (*env)->GetArrayLength(env, a);
    uint8_t *p = jssl_alloc(env, n + 1);
    if (p == NULL)
        return NULL;
    (*env)->GetByteArrayRegion(env, a, 0, n, (jbyte *) p);
    *len = n;
    return p;
}

static inline jbyteArray jssl_array(JNIEnv *env, const uint8_t *p, size_t len)
{
    jbyteArray a = (*env)->NewByteArray(env, len);
    if (a != NULL)
        (*env)->SetByteArrayRegion(env, a, 0, len, (const jbyte *) p);
    return a;
}

/* Sets x from the array's unsigned big-endian bytes; 0 when out of memory. */
static inline int jssl_mpz(JNIEnv *env, mpz_t x, jbyteArray a)
{
    size_t len;
    uint8_t *p = jssl_bytes(env, a, &len);
    if (p == NULL)
        return 0;
    nettle_mpz_set_str_256_u(x, len, p);
    free(p);
    return 1;
}

/* The unsigned big-endian bytes of x, length octets long. */
static inline jbyteArray jssl_mpz_array(JNIEnv *env, const mpz_t x, size_t length)
{
    uint8_t *p = jssl_alloc(env, length + 1);
    jbyteArray a;
    if (p == NULL)
        return NULL;
    nettle_mpz_get_str_256(length, p, x);
    a = jssl_array(env, p, length);
    free(p);
    return a;
}

#endif
