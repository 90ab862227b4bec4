/*
 * Checks the JSafe provider's MD5 and SHA-1 digests against the well-known hashes of "abc" and of
 * the empty message, with SHA-1 under three names; updates are split, digest is called twice in a
 * row, and reset is tested.
 */
package sun.security.jsafe;

import static org.junit.jupiter.api.Assertions.*;

import java.security.MessageDigest;
import java.util.HexFormat;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DigestTest {

    @BeforeAll
    static void install() {
        assertTrue(Provider.install());
    }

    /** Hashes "abc" in pieces, then the empty message, then "abc" after a reset. */
    private static void check(String name, String abc, String empty) throws Exception {
        MessageDigest md = MessageDigest.getInstance(name);
        // No provider was named, so this holds only if install placed JSafe ahead of the built-in
        // providers.
        assertEquals("JSafe", md.getProvider().getName());
        md.update((byte) 'a');
        // Bytes 1 and 2 of "xbcx" are "bc", so together with 'a' the input is "abc".
        md.update("xbcx".getBytes(), 1, 2);
        assertEquals(abc, HexFormat.of().formatHex(md.digest()));
        // digest() resets the object, so this second call hashes no input.
        assertEquals(empty, HexFormat.of().formatHex(md.digest()));
        md.update("junk".getBytes());
        md.reset();
        assertEquals(abc, HexFormat.of().formatHex(md.digest("abc".getBytes())));
    }

    @Test
    void md5() throws Exception {
        check("MD5", "900150983cd24fb0d6963f7d28e17f72", "d47674ac2c7e54972b55dccb0338e717");
    }

    @Test
    void sha1AndAliases() throws Exception {
        for (String name : new String[] { "SHA-1", "SHA", "SHA1" })
            check(name, "a9993e364706816aba3e25717850c26c9cd0d89d",
                  "da65b2d789c8e4755ffccaefdd482ef14ac16e40");
    }
}
