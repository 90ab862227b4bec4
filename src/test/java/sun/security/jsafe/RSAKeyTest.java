/*
 * Checks JSafe's RSA key pair generator and key classes: the sizes and public exponent of a
 * 1024-bit pair, distinct moduli across pairs, a private key string without the modulus, round
 * trips through the X.509 and PKCS#8 encodings back into this package's classes, and rejection of
 * a corrupted PKCS#8 key.
 */
package sun.security.jsafe;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sun.security.pkcs.PKCS8Key;
import sun.security.util.DerValue;
import sun.security.x509.X509Key;

class RSAKeyTest {

    @BeforeAll
    static void install() {
        assertTrue(Provider.install());
    }

    /**
     * SignatureTest uses this too; no provider is named, so the assertion also checks that JSafe
     * serves RSA first.
     */
    static KeyPair generate() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        assertEquals("JSafe", kpg.getProvider().getName());
        kpg.initialize(1024);
        return kpg.generateKeyPair();
    }

    @Test
    void generatesKeyPairs() throws Exception {
        KeyPair one = generate(), two = generate();
        RSAPublicKey pub = (RSAPublicKey) one.getPublic();
        RSAPrivateKey priv = (RSAPrivateKey) one.getPrivate();
        assertEquals(1024, pub.getModulusLen());
        assertEquals(1024, priv.getModulusLen());
        // The exponent comes as unsigned big-endian bytes, 01 00 01 for 65537.
        assertEquals(BigInteger.valueOf(65537), new BigInteger(1, pub.getExponent()));
        assertFalse(Arrays.equals(pub.getModulus(),
                                  ((RSAPublicKey) two.getPublic()).getModulus()));
        assertFalse(priv.toString().contains(new BigInteger(1, pub.getModulus()).toString(16)));
    }

    @Test
    void keysParseFromTheirEncodings() throws Exception {
        KeyPair pair = generate();
        RSAPublicKey pub = (RSAPublicKey) pair.getPublic();
        // X509Key.parse instantiates the class that the SUN provider lists under
        // PublicKey.X.509.RSA, so the instanceof check below depends on that entry.
        PublicKey parsed = X509Key.parse(new DerValue(pub.getEncoded()));
        assertTrue(parsed instanceof RSAPublicKey);
        assertArrayEquals(pub.getModulus(), ((RSAPublicKey) parsed).getModulus());
        assertArrayEquals(pub.getExponent(), ((RSAPublicKey) parsed).getExponent());
        assertArrayEquals(pub.getEncoded(),
            RSAPublicKey.makeKey(pub.getModulus(), pub.getExponent()).getEncoded());

        byte[] encoded = pair.getPrivate().getEncoded();
        PKCS8Key priv = PKCS8Key.parse(new DerValue(encoded));
        assertTrue(priv instanceof RSAPrivateKey);
        assertEquals(1024, ((RSAPrivateKey) priv).getModulusLen());
        assertArrayEquals(encoded, priv.getEncoded());

        // Byte 26 is the inner tag: the outer header takes bytes 0-3, the version 4-6, the
        // AlgorithmIdentifier with NULL 7-21 and the OCTET STRING header 22-25; 0x31 is the SET
        // tag.
        encoded[26] = 0x31;  // the RSAPrivateKey inside is no longer a sequence
        assertThrows(IOException.class, () -> PKCS8Key.parse(new DerValue(encoded)));
    }
}
