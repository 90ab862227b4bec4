package sun.security.jsafe;

import sun.security.x509.AlgorithmId;

/**
 * This is an abstract class for RSA signatures.
 *
 */

abstract class RSASig extends JSafeSig 
{
    RSASig(String algName) {
	super(algName);
    }

    // RSA signatures can be used with any key length and 
    // several different hashes
    protected boolean checkKeyAlg(AlgorithmId id) {
	// Both RSA key OIDs are accepted; as a side effect siglimit is set, which engineSign passes to
	// doSign.
	if (id.equals (AlgorithmId.RSAEncryption_oid)) {
	    siglimit = 256;
	    return true;
	}
	if (id.equals (AlgorithmId.RSA_oid)) {
	    siglimit = 256;
	    return true;
	}
        return false;
    }

    // returns the key pair generator matching these signatures
    protected KeyGen getKeyGen() {
	// Returns a new generator on every call.
	return new RSAKeyGen();
    }

}
