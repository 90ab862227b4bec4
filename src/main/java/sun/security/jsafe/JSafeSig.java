/*
 * Routes Signature engine calls to native signing and verification code. engineInitSign or
 * engineInitVerify stores the key and checks its algorithm with the subclass's checkKeyAlg. It
 * then initializes the key and calls initAlg followed by the subclass's initSign or initVerify.
 * Updates go to native updateSign or updateVerify, and engineSign or engineVerify finish with
 * doSign or doVerify.
 */
package sun.security.jsafe;

import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

import sun.security.x509.AlgorithmId;

/*
 *  The class is just a layer between the Signature class and the JSafe
 *  C code.
 */

abstract class JSafeSig extends Signature {

    /** At most one of privateKey and publicKey is non-null */
    protected JSafePrivateKey privateKey;
    private JSafePublicKey publicKey;
    protected AlgorithmId keyAlg, sigAlg;
    protected byte []seed;

    private long algObj = 0; /* Java long holds MechanismObject */

    private long randomizer = 0;

    protected int keybits = 512;
    /**
     * Set by checkKeyAlg for the accepted key type (RSASig sets 256) and passed to doSign as the
     * signature length limit.
     */
    protected int siglimit;

    static {
        Provider.isAvailable();
        initIDs();
    }

    protected JSafeSig(String algName) {
        super(algName);
    }

    abstract boolean checkKeyAlg(AlgorithmId id);

    private native byte[] doSign(int length) throws SignatureException;
    private native boolean doVerify(byte[] sig) throws SignatureException;

    // no parameters are supported
    protected Object engineGetParameter(String param)
    throws InvalidParameterException {
        throw new InvalidParameterException("getParameter not supported");
    }

    protected final void engineInitSign(PrivateKey privateKey)
    throws InvalidKeyException {
        // Clearing publicKey first means a later failure in this method cannot leave both keys
        // set.
        publicKey = null;
        if (!(privateKey instanceof JSafePrivateKey))
            throw new InvalidKeyException("Key is not implemented using JSAFE.");
        this.privateKey = (JSafePrivateKey) privateKey;

        keyAlg = this.privateKey.getAlgorithmId();
        if (!checkKeyAlg(keyAlg))
            throw new InvalidKeyException(
                "Signature algorithm doesn't support this key type:  "
                + keyAlg);
        // The order is fixed: the key's own init runs first, then initAlg, then the subclass's
        // initSign.
        this.privateKey.init();
        initAlg();
        initSign();
    }

    protected void engineInitVerify(PublicKey publicKey)
    throws InvalidKeyException {
        if (!(publicKey instanceof JSafePublicKey))
            throw new InvalidKeyException("Key is not implemented using JSAFE.");
        this.publicKey = (JSafePublicKey) publicKey;

        keyAlg = this.publicKey.getAlgorithmId();
        if (!checkKeyAlg(keyAlg))
            throw new InvalidKeyException(
                "Signature algorithm doesn't support this key type:  "
                + keyAlg);
        this.publicKey.init();
        privateKey = null;
        initAlg();
        initVerify();
    }

    // no parameters are supported
    protected void engineSetParameter(String param, Object value)
    throws InvalidParameterException {
        throw new InvalidParameterException("setParameter not supported");
    }

    protected byte[] engineSign()
    throws SignatureException {
        // state is Signature's protected field, so calling sign after initVerify, or before any
        // init, is rejected here rather than in native code.
        if (state != Signature.SIGN) {
            throw new SignatureException("illegal Signature state");
        }
        return doSign(siglimit);
    }

    protected String engineToString() {
        return "[JSAFE " + sigAlg.getName() + " Signature engine]";
    }

    protected void engineUpdate(byte input)
    throws SignatureException {
        // Wraps the byte in a one-element array and goes through the public update. That call
        // rejects an uninitialized object and then reaches the array engineUpdate below.
        byte b[] = new byte[1];
        b[0] = input;
        update(b, 0, 1);
    }

    protected void engineUpdate(byte[] data, int beginning, int length)
    throws SignatureException {
        if (state == Signature.SIGN) {
            // When algObj is still zero, initAlg and the matching init step run lazily before the
            // first block of data is passed on.
            if (algObj == 0) {
                initAlg();
                initSign();
            }
            updateSign(data, beginning, length);
        } else if (state == Signature.VERIFY) {
            if (algObj == 0) {
                initAlg();
                initVerify();
            }
            updateVerify(data, beginning, length);
        } else
            throw new SignatureException("illegal Signature state, " + state);
    }

    protected boolean engineVerify(byte[] sigBytes)
    throws SignatureException {

        if (state != Signature.VERIFY) {
            throw new SignatureException("illegal Signature state");
        }
        return doVerify(sigBytes);
    }

    protected native void finalize();

    private native void initAlg();

    private static native void initIDs();

    abstract void initSign();
    abstract void initVerify();

    private native void updateSign(byte[] data, int offset, int len) throws SignatureException;
    private native void updateVerify(byte[] data, int offset, int len) throws SignatureException;
}
