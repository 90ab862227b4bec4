/*
 * Checks that install puts the JSafe provider first in the provider list, and that put, remove,
 * clear, load and save on it each throw SecurityException.
 */
package sun.security.jsafe;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.Security;

import org.junit.jupiter.api.Test;

class ProviderTest {

    @Test
    void installsFirstAndRefusesChanges() {
        assertTrue(Provider.install());
        // Index 0 is the provider that getInstance tries first when no provider is named.
        java.security.Provider p = Security.getProviders()[0];
        assertEquals("JSafe", p.getName());

        assertThrows(SecurityException.class, () -> p.put("MessageDigest.X", "Y"));
        assertThrows(SecurityException.class, () -> p.remove("MessageDigest.MD5"));
        assertThrows(SecurityException.class, p::clear);
        assertThrows(SecurityException.class,
            () -> p.load(new ByteArrayInputStream(new byte[0])));
        assertThrows(SecurityException.class,
            () -> p.save(new ByteArrayOutputStream(), "x"));
    }
}
