/* Stand-in, written for this project, for the older runtime's sun.security.x509.X509Key. */
package sun.security.x509;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.PublicKey;
import java.security.Security;

import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;

/** A public key in an X.509 SubjectPublicKeyInfo. */
public class X509Key implements PublicKey {
    protected AlgorithmId algid;
    /** The subjectPublicKey bits. */
    protected byte[] key;
    private byte[] encodedKey;

    public X509Key() { }

    /** Reads a SubjectPublicKeyInfo into the class that SUN registers for its algorithm. */
    public static PublicKey parse(DerValue in) throws IOException {
        if (in.tag != DerValue.tag_Sequence)
            throw new IOException("X.509 key: sequence expected");
        AlgorithmId algorithm = AlgorithmId.parse(in.data.getDerValue());
        byte[] bits = in.data.getDerValue().getBitString();
        if (in.data.available() != 0)
            throw new IOException("X.509 key: extra data");
        String name = Security.getProvider("SUN")
            .getProperty("PublicKey.X.509." + algorithm.getName());
        try {
            X509Key result = (name == null) ? new X509Key() : (X509Key)
                Class.forName(name, true, ClassLoader.getSystemClassLoader())
                    .getDeclaredConstructor().newInstance();
            result.algid = algorithm;
            result.key = bits;
            result.parseKeyBits();
            return result;
        } catch (ReflectiveOperationException | InvalidKeyException e) {
            throw new IOException("X.509 key: " + e, e);
        }
    }

    /**
     * This body is empty in this stub, whereas the JDK's X509Key calls encode() here, so a
     * base-class key is not encoded until getEncoded is called.
     */
    protected void parseKeyBits() throws IOException, InvalidKeyException { }

    /** Makes the SubjectPublicKeyInfo that getEncoded returns. */
    public byte[] encode() throws InvalidKeyException {
        if (algid == null || key == null)
            throw new InvalidKeyException("X.509 key: nothing to encode");
        DerOutputStream seq = new DerOutputStream();
        algid.encode(seq);
        seq.putBitString(key);
        DerOutputStream out = new DerOutputStream();
        out.write(DerValue.tag_Sequence, seq);
        encodedKey = out.toByteArray();
        return encodedKey.clone();
    }

    public AlgorithmId getAlgorithmId() {
        return algid;
    }

    public String getAlgorithm() {
        return algid.getName();
    }

    public String getFormat() {
        return "X.509";
    }

    public byte[] getEncoded() {
        try {
            return (encodedKey == null) ? encode() : encodedKey.clone();
        } catch (InvalidKeyException e) {
            return null;
        }
    }
}
