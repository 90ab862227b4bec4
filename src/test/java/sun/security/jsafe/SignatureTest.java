/*
 * Checks JSafe's RSA signatures. For MD5 and MD2 under several names, it signs with a fresh key,
 * verifies, rejects a changed message or signature, and signs a second message with the same
 * object. MD5withRSA must reproduce fixed reference signatures, SHA1withRSA must verify but refuse
 * to sign, and keys of the base PKCS8Key and X509Key classes are refused. The fixed keys are read
 * from PKCS#8 and X.509 bytes by PKCS8Key.parse and X509Key.parse.
 */
package sun.security.jsafe;

import static org.junit.jupiter.api.Assertions.*;

import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sun.security.pkcs.PKCS8Key;
import sun.security.util.DerValue;
import sun.security.x509.X509Key;

class SignatureTest {

    /** A 512-bit key made by openssl genrsa, and openssl's signatures of "message". */
    static final byte[] PKCS8 = Base64.getDecoder().decode(
        "MIIBPzFHNLWVLoofzhbV9l6EBMEJJKSJCHQmwxT6ZbJPFvOR2FZvNjNRRHkWbnzL9FMsZ4bPPlAkAnrH"
        + "dEvCJp7PGi53yy6gpNdeEYyMdEwAFcj0kJa4M1u2TZk6YSs1MxOywqABLSCULqHZ037I4rl65P5WkMf4"
        + "loAAW4QoFjFM8RvXJntnGIY+H4x4Ja0rhi1wHvivx1xicI3egde/AS4Z4sHHxUHi17KHABXwQYxXnV0S"
        + "Dj0gu6rjs4PaX9JETkj4l5v6ZIdEFcnVEzDSYwCP3rBoOJIdFE9EWdeR6B5SZJzqR0S13NLoLZNbpkAV"
        + "6EMCZABQt0JUywTDnkfJkWuvs8SmIK1uSlh+iQqWfYp0QD2bpWLnv4YkLUJZAj7I8lqARhgdCvLMIdPJ"
        + "5COxcdWtfpsO/NvUIXEV0I2Q2a6+XKqWnyyf4pUMNM1WW3ERPLL6uTgLjXPsFZ==");
    static final byte[] SPKI = Base64.getDecoder().decode(
        "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAOgi7iHgwyzJUcsaxuwTIUu5lmHgnlM6QXRLwia/RiYPPI6/"
        + "Wq07cD2KzrkrglJquWwIeVd3+ijbeAGYNwYCrbMCAwEAAQ==");
    static final byte[] MD5_SIG = Base64.getDecoder().decode(
        "TKkK+SF8La+9LBXVdk/0zbkhVJQPkrNQq69M3atMxFw/LT47e48+4E9+c7tObAUozIkODGUjm2wMC1E5018Eqg==");
    static final byte[] SHA1_SIG = Base64.getDecoder().decode(
        "GzTzuO5/ZVdUGfcvw9+5Zrr0YMoxiuX8sXu+0CzESmxNKtz1XyT9IelkCF5LrrueMypmebH8ut4PfovzSht+hg==");
    static final byte[] MESSAGE = "message".getBytes();

    @BeforeAll
    static void install() {
        assertTrue(Provider.install());
    }

    /**
     * sign() returns the Signature to its state after initSign, so the same signer can sign
     * another message without calling initSign again.
     */
    private static byte[] sign(Signature s, byte[] message) throws Exception {
        s.update(message);
        return s.sign();
    }

    /**
     * A fresh Signature for each call keeps each check independent of earlier updates.
     */
    private static boolean verify(String alg, PublicKey key, byte[] message, byte[] sig)
            throws Exception {
        Signature v = Signature.getInstance(alg, "JSafe");
        v.initVerify(key);
        v.update(message);
        return v.verify(sig);
    }

    @Test
    void signsAndVerifies() throws Exception {
        KeyPair pair = RSAKeyTest.generate();
        // MD5 and MD2 each under two names, plus the OID name of md5WithRSAEncryption,
        // 1.2.840.113549.1.1.4, which AlgorithmId builds as pkcs1(4).
        for (String alg : new String[] { "MD5withRSA", "MD2withRSA", "MD5/RSA", "MD2/RSA",
                                         "OID:1.2.840.113549.1.1.4" }) {
            Signature signer = Signature.getInstance(alg, "JSafe");
            signer.initSign(pair.getPrivate());
            byte[] sig = sign(signer, MESSAGE);
            // A 1024-bit key gives 1024 / 8 = 128 signature bytes.
            assertEquals(128, sig.length);
            assertTrue(verify(alg, pair.getPublic(), MESSAGE, sig), alg);
            assertFalse(verify(alg, pair.getPublic(), "massage".getBytes(), sig), alg);
            // Flipping the low bit of one byte must make verification fail.
            sig[5] ^= 1;
            assertFalse(verify(alg, pair.getPublic(), MESSAGE, sig), alg);
            byte[] second = sign(signer, "second".getBytes());
            assertTrue(verify(alg, pair.getPublic(), "second".getBytes(), second), alg);
        }
    }

    @Test
    void md5withRSAMatchesOpenssl() throws Exception {
        Signature signer = Signature.getInstance("MD5withRSA", "JSafe");
        signer.initSign(PKCS8Key.parse(new DerValue(PKCS8)));
        // MD5withRSA uses deterministic PKCS#1 v1.5 padding, so the bytes must match the reference
        // exactly; the second call checks that sign() left no state behind.
        assertArrayEquals(MD5_SIG, sign(signer, MESSAGE));
        assertArrayEquals(MD5_SIG, sign(signer, MESSAGE));
    }

    @Test
    void sha1withRSAVerifiesOnly() throws Exception {
        // The key is built through the SUN provider's PublicKey.X.509.RSA entry, as in RSAKeyTest.
        PublicKey pub = X509Key.parse(new DerValue(SPKI));
        assertTrue(verify("SHA1withRSA", pub, MESSAGE, SHA1_SIG));
        assertFalse(verify("SHA1withRSA", pub, "massage".getBytes(), SHA1_SIG));
        Signature signer = Signature.getInstance("SHA1withRSA", "JSafe");
        // InvalidKeyException is a checked exception and would not satisfy this assertion, so
        // signing must fail with an unchecked exception.
        assertThrows(RuntimeException.class,
            () -> signer.initSign(PKCS8Key.parse(new DerValue(PKCS8))));
    }

    @Test
    void refusesForeignKeys() throws Exception {
        // Bare base-class keys with no algorithm or key bits, not instances of JSafe's RSA key
        // classes.
        PrivateKey priv = new PKCS8Key();
        PublicKey pub = new X509Key();
        Signature s = Signature.getInstance("MD5withRSA", "JSafe");
        assertThrows(InvalidKeyException.class, () -> s.initSign(priv));
        assertThrows(InvalidKeyException.class, () -> s.initVerify(pub));
    }
}
