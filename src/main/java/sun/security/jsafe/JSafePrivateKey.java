package sun.security.jsafe;

import java.security.InvalidKeyException;

import sun.security.pkcs.PKCS8Key;
import sun.security.x509.AlgorithmId;

/**
 * This is the base class for JSAFE-implemented private keys.
 *
 * <P>Note that the JSAFE library actually <em>expects</em> that private
 * keys not be returned by any simple "getEncoded()" call.  This class
 * exposes external methods that return keys using a modified version 
 * of PKCS #8 that includes private key attributes (secret information
 * such as the private exponent!) as returned by JSAFE.
 *
 */
public abstract class JSafePrivateKey extends PKCS8Key {
    /**
     *  JSafePrivateKey objects are created by factory methods (or
     *  subclass constructors) which check the key arguments and
     *  then parse and initialize the JSafe keys.
     */
    protected transient boolean initted;

    /** The JSAFE C structure corresponding to this private key */
    protected transient long keyObj;

    static {
        // Loads the native library first, since initIDs is a native method.
        Provider.isAvailable();
        initIDs();
    }

    /**
     *  Constructor used to create a JSAFE private key.  It does not
     *  check to make sure that the body of the key contains proper data.
     */
    JSafePrivateKey() { }

    /**
     *  Builds the key from its encoded bits and algorithm, encodes it
     *  and initializes the native key.
     */
    JSafePrivateKey(byte[] encoded, AlgorithmId algorithmId)
    throws InvalidKeyException
    {
        // Both values are needed by encode() and init(); a null fails here with a
        // RuntimeException, not an InvalidKeyException.
        if ((algorithmId == null) || (encoded == null)) {
            throw new RuntimeException ("null key param");
        }
        this.algid = algorithmId;
        this.key = encoded;
        // The encoding is built before init(), because RSAPrivateKey.init() parses getEncoded()
        // into the native key.
        encode();
        // Subclasses set up the native key here, so a bad key is reported by the constructor.
        init();
    }

    /**
     *  Frees the native structures associated with this key.
     */
    protected native void finalize();

    /**
     *  JSafe C code needs to be called
     *  to do this. It must be defined by the concrete subclasses.
     */
    abstract void init() throws InvalidKeyException;

    /**
     *  Statically cache required JNI field IDs.
     */
    private static native void initIDs();
}
