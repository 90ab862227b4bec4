package sun.security.jsafe;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.AccessController;
import java.security.Security;

import sun.security.action.LoadLibraryAction;

/**
 * Partial implementation of the JSAFE Security Provider.
 * This provider implements only:
 *
 * <ul>
 * <li>RSA Signatures, as required to implement secure sockets based on
 * TLS or SSL, plus a few other things like X.509 certificates
 *
 *</ul>
 *
 * Also, correct implementations of PKCS #8 support require adding
 * non-standard OIDs, which may prevent interoperability with
 * other implementations.
 *
 */
public final class Provider extends java.security.Provider {

    /**
     * Passed to the superclass as this provider's description.
     */
    private static String info = "JavaServer version";
    private static boolean didJSafeTest = false;
    private static boolean isJSafeAvailable = false; 
    private static boolean isInstalled = false;

    public Provider() {
	// Entries go through super.put, because the put override below always throws.
	super("JSafe", 1.0, info);

	// Register OID mappings here

	super.put("Alg.Alias.Signature.OID:1.2.840.113549.1.1.2", "MD2withRSA");
	// These aliases map signature OIDs to the names registered below, so a lookup by OID finds
	// this provider.
	super.put("Alg.Alias.Signature.OID:1.2.840.113549.1.1.4", "MD5withRSA");
	super.put("Alg.Alias.Signature.OID:1.2.840.113549.1.1.5", "SHA1withRSA");

	// RSA signatures
	super.put("Signature.MD2withRSA", "sun.security.jsafe.MD2RSA");
	super.put("Signature.MD5withRSA", "sun.security.jsafe.MD5RSA");
	super.put("Signature.SHA1withRSA", "sun.security.jsafe.SHA1RSA");
	super.put("Alg.Alias.Signature.MD2/RSA", "MD2withRSA");
	super.put("Alg.Alias.Signature.MD5/RSA", "MD5withRSA");
	super.put("Alg.Alias.Signature.SHA1/RSA", "SHA1withRSA");

	// RSA keypair generation
	super.put("KeyPairGenerator.RSA", "sun.security.jsafe.RSAKeyGen");

	// Digests
	super.put("MessageDigest.MD5", "sun.security.jsafe.MD5");
	super.put("MessageDigest.SHA-1", "sun.security.jsafe.SHA1");
	super.put("Alg.Alias.MessageDigest.SHA", "SHA-1");
	super.put("Alg.Alias.MessageDigest.SHA1", "SHA-1");
    
	// Register algorithm objects with Sun provider object
	java.security.Provider sun = Security.getProvider("SUN");
	// Requires the SUN provider to be installed; otherwise sun is null and this line throws
	// NullPointerException.
	sun.put("PublicKey.X.509.RSA","sun.security.jsafe.RSAPublicKey");
	sun.put("PrivateKey.PKCS#8.RSA","sun.security.jsafe.RSAPrivateKey");
	sun.put("Alg.Class.1.2.840.10040.4.1","sun.security.x509.AlgIdDSA");
	sun.put("PublicKey.X.509.OID.1.2.840.10040.4.1","sun.security.provider.DSAPublicKey");
	sun.put("Signature.OID.1.2.840.10040.4.3","sun.security.provider.DSA");

    }

    // Refuse to clear out this provider ...
    public synchronized void clear() {
	noModify();
    }

    // This makes the provider available @ the top of its list.
    public static boolean install() {
	// Installs nothing unless the native library loads.
	if (!isAvailable())
	    return false;
	// The flag stops repeated calls from inserting a second instance.
	if (!isInstalled) {
	    // Position 1 is the most preferred, so this provider is chosen ahead of the others.
	    Security.insertProviderAt(new Provider(), 1);
	    isInstalled = true;
	}
	return true;
    }

    /*
     *  By exporting this, even slightly unusual security architectures
     *  can easily tell if the JSafe framework is available ... so that they'll
     *  let it in, and it can be used to help build an SSL socket.  It checks
     *  whether the native library can be loaded, and caches the result.
     */

    public static boolean isAvailable() {
	// The outcome is cached, so a failed load is not tried again.
	if (!didJSafeTest) {
	    try {
		try {
		    System.loadLibrary("jssl");
		} catch (SecurityException e) {
		    // load this via ACC ...
		    try {
			// If the direct load is refused by a SecurityException, it is tried again as a
			// privileged action.
			AccessController.doPrivileged (
			    new LoadLibraryAction("jssl")
			    );
		    } catch (NoClassDefFoundError e1) {
			// Throw original if we can't use PrivExcp
			throw e;
	    	    }
		}
		// XXX add a "real" test
		isJSafeAvailable = true;
	    } catch (java.lang.UnsatisfiedLinkError t) {
		// can't load DLL etc
	        isJSafeAvailable = false;
	    }
	    // Reached only on success or UnsatisfiedLinkError; a SecurityException passes out with the
	    // flag still false, so the next call tries again.
	    didJSafeTest = true;
	}
	return isJSafeAvailable;
    }

    /**
     * Properties.load would add entries, so it is refused like put.
     */
    public synchronized void load(InputStream in) { noSave(); }

    private void noModify() {
	throw new SecurityException("Won't modify security provider");
    }

    private void noSave() {
	throw new SecurityException("Won't save/restore security provider");
    }

    /**
     * Always throws, so the return is never reached; this makes the provider table read-only after
     * construction.
     */
    public synchronized Object put(Object key, Object value) {
	noModify();
	return null;
    }

    // Refuse to remove entries from this provider ...
    public synchronized Object remove(Object key) {
	noModify();
	return null;
    }

    public synchronized void save(OutputStream out, String comment) {
	noSave();
    }
}
