package sun.security.jsafe;

import java.security.InvalidKeyException;

import sun.security.pkcs.PKCS8Key;
import sun.security.x509.AlgorithmId;

/**
 * This represents JSAFE-format RSA private keys.
 *
 * <P>Note that the JSAFE library actually <em>expects</em> that private
 * keys not be returned by any simple "getEncoded()" call.  This class
 * exposes external methods that return keys using a modified version 
 * of PKCS #8 that includes private key attributes (secret information
 * such as the private exponent!) as returned by JSAFE.
 *
 */
public final class RSAPrivateKey
extends JSafePrivateKey implements RSAKey {

    private static final AlgorithmId oid =
	new AlgorithmId (AlgorithmId.RSAEncryption_oid);
    /**
     * Filled by native_init; transient, so it is rebuilt from the encoding.
     */
    private transient int 	modulusLen;

    public int getModulusLen() throws InvalidKeyException
    {
	// Runs init() first so that modulusLen has been set.
	init();
	return modulusLen;
    }

    /**
     *  Parse the existing PKCS #8 ... don't regenerate
     */
    synchronized void init() throws InvalidKeyException {
	if (!super.initted)
            modulusLen = native_init(getEncoded());
    }

    public boolean isSigningOnly()
    throws InvalidKeyException {
	return false;
    }

    /**
     * Parses the whole PKCS #8 encoding natively and returns the value stored in modulusLen.
     */
    private native int native_init(byte[] encoded);

    /** Parse the RSA private key bit-stream */
    @Override
    protected void parseKeyBits() throws InvalidKeyException { 
        // The key bits are parsed by the native code, not by Java DER code.
        init();
    }

    public final String toString() {
	// Keeps key material out of logs and messages.
	return "<private key ... not printable>";
    }
}
