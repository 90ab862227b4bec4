/*
 * Natives of the RSA keys (JSafePublicKey, JSafePrivateKey, RSAPublicKey,
 * RSAPrivateKey) and of RSAKeyGen, on Nettle's RSA.
 */
#include <string.h>
#include <nettle/asn1.h>
#include <nettle/yarrow.h>

#include "jssl.h"

jfieldID jssl_public_keyObj, jssl_private_keyObj;
static jfieldID privateInitted, genModulus, genExponent, genPkcs8;

static struct jssl_key *new_key(JNIEnv *env)
{
    struct jssl_key *key = jssl_alloc(env, sizeof *key);
    if (key != NULL) {
        rsa_public_key_init(&key->pub);
        rsa_private_key_init(&key->priv);
    }
    return key;
}

static void free_key(struct jssl_key *key)
{
    if (key != NULL) {
        rsa_public_key_clear(&key->pub);
        rsa_private_key_clear(&key->priv);
        free(key);
    }
}

/* Replaces the key in keyObj. */
static void set_key(JNIEnv *env, jobject self, jfieldID field, struct jssl_key *key)
{
    free_key(JSSL_PTR(env, self, field));
    JSSL_SET_PTR(env, self, field, key);
}

JNIEXPORT void JNICALL
Java_sun_security_jsafe_JSafePublicKey_initIDs(JNIEnv *env, jclass cls)
{
    jssl_public_keyObj = (*env)->GetFieldID(env, cls, "keyObj", "J");
}

JNIEXPORT void JNICALL
Java_sun_security_jsafe_JSafePublicKey_finalize(JNIEnv *env, jobject self)
{
    set_key(env, self, jssl_public_keyObj, NULL);
}

JNIEXPORT void JNICALL
Java_sun_security_jsafe_JSafePrivateKey_initIDs(JNIEnv *env, jclass cls)
{
    jssl_private_keyObj = (*env)->GetFieldID(env, cls, "keyObj", "J");
    privateInitted = (*env)->GetFieldID(env, cls, "initted", "Z");
}

JNIEXPORT void JNICALL
Java_sun_security_jsafe_JSafePrivateKey_finalize(JNIEnv *env, jobject self)
{
    set_key(env, self, jssl_private_keyObj, NULL);
}

JNIEXPORT void JNICALL
Java_sun_security_jsafe_RSAPublicKey_native_1init(JNIEnv *env, jobject self,
        jbyteArray modulus, jbyteArray exponent)
{
    struct jssl_key *key = new_key(env);
    if (key == NULL || !jssl_mpz(env, key->pub.n, modulus)
            || !jssl_mpz(env, key->pub.e, exponent)) {
        free_key(key);
    } else if (!rsa_public_key_prepare(&key->pub)) {
        free_key(key);
        jssl_throw(env, "java/security/InvalidKeyException", "RSA public key too small");
    } else {
        set_key(env, self, jssl_public_keyObj, key);
    }
}

/* Reads a PKCS#8 PrivateKeyInfo holding a PKCS#1 RSAPrivateKey. */
static int parse_pkcs8(struct jssl_key *key, size_t len, const uint8_t *der)
{
    struct asn1_der_iterator i;
    return asn1_der_iterator_first(&i, len, der) == ASN1_ITERATOR_CONSTRUCTED
        && i.type == ASN1_SEQUENCE
        && asn1_der_decode_constructed_last(&i) == ASN1_ITERATOR_PRIMITIVE
        && i.type == ASN1_INTEGER                             /* version */
        && asn1_der_iterator_next(&i) == ASN1_ITERATOR_CONSTRUCTED
        && i.type == ASN1_SEQUENCE                            /* algorithm */
        && asn1_der_iterator_next(&i) == ASN1_ITERATOR_PRIMITIVE
        && i.type == ASN1_OCTETSTRING
        && rsa_keypair_from_der(&key->pub, &key->priv, 0, i.length, i.data);
}

JNIEXPORT jint JNICALL
Java_sun_security_jsafe_RSAPrivateKey_native_1init(JNIEnv *env, jobject self,
        jbyteArray encoded)
{
    size_t len;
    uint8_t *der = NULL;
    struct jssl_key *key = NULL;
    int ok = encoded != NULL && (der = jssl_bytes(env, encoded, &len)) != NULL
        && (key = new_key(env)) != NULL && parse_pkcs8(key, len, der);

    free(der);
    if (!ok) {
        free_key(key);
        if (!(*env)->ExceptionCheck(env))
            jssl_throw(env, "java/security/InvalidKeyException", "bad RSA private key");
        return 0;
    }
    set_key(env, self, jssl_private_keyObj, key);
    (*env)->SetBooleanField(env, self, privateInitted, JNI_TRUE);
    return 8 * key->pub.size;
}

JNIEXPORT void JNICALL
Java_sun_security_jsafe_RSAKeyGen_initIDs(JNIEnv *env, jclass cls)
{
    genModulus = (*env)->GetFieldID(env, cls, "modulus", "[B");
    genExponent = (*env)->GetFieldID(env, cls, "exponent", "[B");
    genPkcs8 = (*env)->GetFieldID(env, cls, "pkcs8", "[B");
}

/* Puts a DER header of this tag in front of the len bytes at buf. */
static size_t der_wrap(uint8_t *buf, size_t len, int tag)
{
    uint8_t head[6] = { tag };
    size_t n = 1, k = (len > 0xffff) ? 3 : (len > 0xff) ? 2 : (len > 0x7f);
    if (k)
        head[n++] = 0x80 | k;
    while (k--)
        head[n++] = len >> (8 * k);
    if (n == 1)
        head[n++] = len;
    memmove(buf + n, buf, len);
    memcpy(buf, head, n);
    return n + len;
}

/* Version 0 and the rsaEncryption AlgorithmIdentifier, NULL parameters. */
static const uint8_t pkcs8_head[] = {
    0x02, 0x01, 0x00, 0x30, 0x0d, 0x06, 0x09, 0x2a, 0x86, 0x48,
    0x86, 0xf7, 0x0d, 0x01, 0x01, 0x01, 0x05, 0x00
};

/* The PKCS#8 PrivateKeyInfo of a key pair. */
static jbyteArray pkcs8(JNIEnv *env, const struct jssl_key *key)
{
    const mpz_srcptr ints[] = { key->pub.n, key->pub.e, key->priv.d, key->priv.p,
                                key->priv.q, key->priv.a, key->priv.b, key->priv.c };
    uint8_t *buf = jssl_alloc(env, 9 * (key->pub.size + 8) + 64);
    size_t len = 3, i, n;
    jbyteArray a;

    if (buf == NULL)
        return NULL;
    memcpy(buf, pkcs8_head, 3);                         /* version 0 */
    for (i = 0; i < sizeof ints / sizeof ints[0]; i++) {
        n = nettle_mpz_sizeinbase_256_s(ints[i]);
        nettle_mpz_get_str_256(n, buf + len, ints[i]);
        len += der_wrap(buf + len, n, 0x02);
    }
    len = der_wrap(buf, len, 0x30);                     /* RSAPrivateKey */
    len = der_wrap(buf, len, 0x04);
    memmove(buf + sizeof pkcs8_head, buf, len);
    memcpy(buf, pkcs8_head, sizeof pkcs8_head);
    len = der_wrap(buf, len + sizeof pkcs8_head, 0x30); /* PrivateKeyInfo */
    a = jssl_array(env, buf, len);
    free(buf);
    return a;
}

JNIEXPORT void JNICALL
Java_sun_security_jsafe_RSAKeyGen_genKeys(JNIEnv *env, jobject self,
        jint keysize, jint exponent, jbyteArray seed)
{
    struct yarrow256_ctx yarrow;
    struct jssl_key *key;
    size_t len;
    uint8_t *bytes = jssl_bytes(env, seed, &len);
    jbyteArray m, e, p;

    if (bytes == NULL || (key = new_key(env)) == NULL) {
        free(bytes);
        return;
    }
    yarrow256_init(&yarrow, 0, NULL);
    yarrow256_seed(&yarrow, len, bytes);
    free(bytes);
    mpz_set_ui(key->pub.e, (unsigned) exponent);
    if (keysize <= 0 || !rsa_generate_keypair(&key->pub, &key->priv, &yarrow,
            (nettle_random_func *) yarrow256_random, NULL, NULL, keysize, 0)) {
        jssl_throw(env, "java/security/InvalidParameterException",
                   "RSA key size or exponent not supported");
    } else if ((m = jssl_mpz_array(env, key->pub.n, key->pub.size)) != NULL
            && (e = jssl_mpz_array(env, key->pub.e,
                                   nettle_mpz_sizeinbase_256_u(key->pub.e))) != NULL
            && (p = pkcs8(env, key)) != NULL) {
        (*env)->SetObjectField(env, self, genModulus, m);
        (*env)->SetObjectField(env, self, genExponent, e);
        (*env)->SetObjectField(env, self, genPkcs8, p);
    }
    free_key(key);
}
