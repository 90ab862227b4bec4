package sun.security.jsafe;

import java.security.InvalidKeyException;

/**
 * This interface supports operations on RSA signing, verification,
 * and encryption keys.
 *
 */
public interface RSAKey {

    /**
     * Declared with InvalidKeyException because an implementation may first have to set up its
     * native key.
     */
    public int getModulusLen() throws InvalidKeyException;
    public boolean isSigningOnly() throws InvalidKeyException;
}
