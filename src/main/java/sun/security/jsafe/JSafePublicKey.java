package sun.security.jsafe;

import java.security.InvalidKeyException;

import sun.security.x509.AlgorithmId;
import sun.security.x509.X509Key;

/**
 * This is the base class for native public keys. It provides some
 * routines that are shared.
 *
 */
public abstract class JSafePublicKey extends X509Key {

    /**
     *  JSafePublicKey objects are created by factory methods (or
     *  subclass constructors) which check the key arguments and
     *  then allocate and initialize the required JSafe keys.
     */
    JSafePublicKey() { }

    /**
     * Runs the no-argument constructor first, then records the algorithm; key bits and native
     * state come later.
     */
    JSafePublicKey(AlgorithmId algorithmId) {
        this();
        algid = algorithmId;
    }

    /** The JSAFE C structure corresponding to this public key */
    boolean initted = false;
    /**
     * Native handle, set up by init() and released in finalize().
     */
    long keyObj;

    static {
        // Loads the native library before the native initIDs runs.
        Provider.isAvailable();
        initIDs();
    }

    /** Frees the native structures created for keyObj. */
    protected native void finalize();

    /**
     *  Allocates the native structures when needed, acting as an
     *  "implicit constructor".  It's abstract since concrete
     *  implementations must define it.
     */
    abstract void init() throws InvalidKeyException;

    /** Keeps a cache of JNI field IDs up to date. */
    private static native void initIDs();
}
