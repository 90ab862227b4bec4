/* Installs the JSafe provider, makes an RSA key pair, signs the text given and verifies it. */
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

public class Example {
    public static void main(String[] args) throws Exception {
        // A false result becomes an exception here, since each getInstance below names the JSafe
        // provider and would otherwise throw NoSuchProviderException.
        if (!sun.security.jsafe.Provider.install())
            throw new IllegalStateException("native library jssl not found");
        // With no arguments the message is empty, and it is still signed and verified.
        byte[] text = String.join(" ", args).getBytes("UTF-8");

        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "JSafe");
        kpg.initialize(1024);
        KeyPair pair = kpg.generateKeyPair();

        Signature signer = Signature.getInstance("MD5withRSA", "JSafe");
        signer.initSign(pair.getPrivate());
        signer.update(text);
        byte[] signature = signer.sign();

        Signature verifier = Signature.getInstance("MD5withRSA", "JSafe");
        verifier.initVerify(pair.getPublic());
        verifier.update(text);
        // A 1024-bit modulus gives a 128-byte signature, as 1024 / 8 = 128.
        System.out.println("signature: " + signature.length + " bytes");
        System.out.println("verified: " + verifier.verify(signature));
    }
}
