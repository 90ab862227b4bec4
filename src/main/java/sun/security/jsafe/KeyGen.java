package sun.security.jsafe;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;

import sun.security.x509.AlgorithmId;

/**
 *  This is a layer between JSAFE key generation routines and the
 *  KeyPairGenerator classes.  
 *
 */
public abstract class KeyGen extends KeyPairGenerator {
    protected SecureRandom prng;
    protected AlgorithmId params;

    /**
     * Zero until initialize() runs; prng stays null until then too, and RSAKeyGen.generate calls
     * prng.nextBytes.
     */
    private int keysize;  // set by initialize()

    protected JSafePublicKey publicKey;
    protected JSafePrivateKey privateKey;

    static {
	Provider.isAvailable();
    }

    protected KeyGen(String algName) {
        super(algName);
    }

    /**
     *  Implemented by algorithm-specific subclasses; this is
     *  where the JSAFE code gets invoked.
     */
    protected abstract void generate (int keysize);

    /**
     *  Sets the key parameters.
     */
    protected void setKeyParams(AlgorithmId params) {
        this.params = params;
    }

    public final KeyPair generateKeyPair() {
	// generate() must fill publicKey and privateKey, because the pair is built from those fields.
	generate (keysize);
	return new KeyPair (publicKey, privateKey);
    }

    public final void initialize (int keysize, SecureRandom random) {
	// The generator is kept as given; a null is not replaced.
	this.prng = random;
	this.keysize = keysize;
    }
}
