package sun.security.jsafe;

import java.io.IOException;
import java.security.InvalidKeyException;

import sun.security.util.BigInt;
import sun.security.util.DerInputStream;
import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;
import sun.security.x509.AlgorithmId;

/**
 * This represents JSAFE-format RSA public keys.
 *
 */
public class RSAPublicKey extends JSafePublicKey
implements RSAKey {
    
    private static final AlgorithmId AlgIdRSA =
	new AlgorithmId (AlgorithmId.RSAEncryption_oid);

    private BigInt modulus;
    private BigInt exponent;

    public RSAPublicKey () { }

    /** Build from encoded RSA public key */
    RSAPublicKey (AlgorithmId id, byte[] encoded)
    throws IOException, InvalidKeyException
    {
	// Order matters: encode() builds the X.509 form from algid and key, then parseKeyBits reads
	// key and sets up the native key.
	this.algid = id;
	this.key = encoded;
	encode ();
	parseKeyBits ();
    }


    public byte[] getExponent ()
    {
	return exponent.toByteArray ();
    }

    public byte[] getModulus ()
    {
	return modulus.toByteArray ();
    }

    /** This returns the actual size of the key, modulus length in bits */
    public int getModulusLen ()
    {
	// Counts whole bytes, so it is a multiple of 8; for example, a 128-byte array gives 1024.
	return modulus.toByteArray ().length * 8;
    }


    /** Allocate and initialize the JSAFE data structures once */
    synchronized void init() {
	// The flag makes native_init run at most once for each key object.
	if (!initted) {
	    native_init(modulus.toByteArray(), exponent.toByteArray());
	    initted = true;
	}
    }

    public boolean isSigningOnly () { return false; }

    /**
     *  Create a public key from the modulus and exponent.
     */
    static RSAPublicKey makeKey (BigInt modulus, BigInt exponent)
        throws IOException, InvalidKeyException
    {
    	// Builds SEQUENCE { modulus INTEGER, publicExponent INTEGER }, the layout that
    	// parseKeyBits reads back.
    	DerOutputStream out = new DerOutputStream();

	/* XXX check security as this is called */

    	out.putInteger(modulus);
    	out.putInteger(exponent);

    	DerOutputStream bits = new DerOutputStream();
    	bits.write(DerValue.tag_Sequence, out);
	return new RSAPublicKey (AlgIdRSA, bits.toByteArray());
    }

    /**
     * Create a public key from the input data.
     */
    public static RSAPublicKey makeKey (byte [] modulus,
					byte [] exponent)
        throws IOException, InvalidKeyException
    {
    	return makeKey (new BigInt (modulus), new BigInt (exponent));
    }


    private native void native_init (byte[] modulus, byte[] exponent);


    // "implicit constructor", for parsing RSA public keys
    protected void parseKeyBits() throws IOException {
	DerInputStream  in;
	DerValue        mods[];

	in = new DerInputStream (this.key);
	// The 2 is only a size hint; the check below rejects any other number of elements.
	mods = in.getSequence (2);
	if (mods.length != 2)
            throw new IOException("RSA public key parse error");

	this.modulus = mods [0].getInteger ();
	this.exponent = mods [1].getInteger ();
	// Must come after both fields are set, because init() passes them to native_init.
	init ();
    }

    public String toString() {
	return "algorithm = "
	    + this.algid.toString()
	    + ", exponent = 0x"
	    + this.exponent.toString()
	    + ", modulus = \n"
	    + this.modulus.toString()
	    + "\n";
    }
}
