package sun.security.jsafe;

import sun.security.x509.AlgorithmId;

/**
 * This class implements the MD5 with RSA signature algorithm.
 *
 */
public final class MD5RSA extends RSASig {

    /**
     * Gives the engine its name and becomes sigAlg, which engineToString prints.
     */
    public static final AlgorithmId alg =
	new AlgorithmId (AlgorithmId.md5WithRSAEncryption_oid);

    public MD5RSA() {
	super(alg.getName());
	// Set after super(), because the super constructor takes only the name.
	sigAlg = alg;
    }

    protected native void initSign();
    protected native void initVerify();
}
