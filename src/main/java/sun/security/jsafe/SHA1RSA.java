/*
 * Verifies SHA-1 with RSA signatures by hashing in Java with a SHA MessageDigest and passing the
 * signature and the finished hash to native doVerify. Signing always throws. engineUpdate accepts
 * data only in VERIFY state, and the digest call in engineVerify also resets sha1 for the next
 * message.
 */
package sun.security.jsafe;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;

import sun.security.util.ObjectIdentifier;
import sun.security.x509.AlgorithmId;

/**
 * This class implements the SHA1 with RSA signature algorithm.
 *
 */
public final class SHA1RSA extends RSASig {

    /**
     * Components of the sha1WithRSAEncryption identifier, the same one Provider maps to
     * SHA1withRSA.
     */
    private final static int SHA1_WITH_RSA_ENCRYPTION_OID[] = {
	1, 2, 840, 113549, 1, 1, 5
    };

    public static final AlgorithmId alg =
       	new AlgorithmId (
	    new ObjectIdentifier (SHA1_WITH_RSA_ENCRYPTION_OID));

    public SHA1RSA () throws NoSuchAlgorithmException {
	super(alg.getName());
	sigAlg = alg;
        // The constructor throws NoSuchAlgorithmException if no installed provider offers SHA.
        sha1 = MessageDigest.getInstance ("SHA");
    }

    protected native void initVerify();

    private native boolean doVerify (byte [] signedHash, byte [] hash)
    throws SignatureException;

    protected byte[] engineSign () throws SignatureException {
	throw new RuntimeException (
		"SHA1withRSA signature generation not supported");
    }

    /**
     * just hashes the data, don't handle the signature all at once
     */
    protected void engineUpdate (byte[] data, int offset, int length)
    throws SignatureException {
	if (state != Signature.VERIFY) {
	    throw new SignatureException ("Illegal Signature state");
	} 
	// Replaces JSafeSig's update, so data never reaches native updateVerify. Single-byte updates
	// also end up here through JSafeSig's one-byte wrapper.
	sha1.update (data, offset, length);
    }

    protected boolean engineVerify (byte[] sigBytes) throws SignatureException
    {
	if (state != Signature.VERIFY) {
	    throw new SignatureException ("Illegal Signature state");
	}
	return doVerify (sigBytes, sha1.digest ());
    }

    /**
     * engineInitSign is final in JSafeSig and calls this after initAlg, so initializing for
     * signing fails with this exception.
     */
    void initSign ()
    {
	throw new RuntimeException (
		"SHA1withRSA signature generation not supported");
    }

    private MessageDigest sha1;

}
