package sun.security.jsafe;

import sun.security.pkcs.PKCS8Key;
import sun.security.util.BigInt;
import sun.security.util.DerValue;

/**
 *  KeyGen routine to generate RSA keys, used with the
 *  KeyPairGenerator class.
 *
 */
public class RSAKeyGen extends KeyGen 
{
    /**
     * F4 is 65537 (2^16+1), the default public exponent; F0 is 3.
     */
    public static final int F4 = 65537;
    public static final int F0 = 3;
    
    static {
	Provider.isAvailable();
	initIDs();
    }

    public RSAKeyGen() {
        super("RSA");
    }

    private native void genKeys(
	int keysize, int exponent, byte [] seed
    );

    // use specified # of random bits; F4 exponent
    public void generate(int keysize) {
	generate (keysize, F4);
    }

    // use specified # of random bits, and specified exponent
    public void generate(int keysize, int exponent) {
	// A fresh 16-byte seed is drawn from prng for each key, so initialize() must have supplied
	// prng.
	byte [] seed = new byte [16];
	prng.nextBytes (seed);
	// The native call fills the modulus and pkcs8 fields; Java code here never assigns them.
	genKeys (keysize, exponent, seed);
	try {
            // exponent here is the int parameter, which hides the byte-array field of the same
            // name.
            publicKey = RSAPublicKey.makeKey(
                new BigInt(modulus), new BigInt(exponent)
                );
	    PKCS8Key privKey = PKCS8Key.parse (new DerValue (pkcs8));

	    if (privKey instanceof RSAPrivateKey)
		privateKey = (RSAPrivateKey) privKey;
	    else
		throw new Exception ("Wasn't returned a JSAFE RSA key");

	} catch (Exception t) {
	    // XXX fix all this decoding error-handling
	    throw new SecurityException ("RSA KeyGen: " + t.getMessage());
	}
    }

    private byte	modulus [];
    private byte	exponent [];
    private byte	pkcs8 [];

    private static native void initIDs();
}
