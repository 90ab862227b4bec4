/* Stand-in, written for this project, for the older runtime's sun.security.pkcs.PKCS8Key. */
package sun.security.pkcs;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.Security;

import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;
import sun.security.util.BigInt;
import sun.security.x509.AlgorithmId;

/** A private key in a PKCS#8 PrivateKeyInfo. */
public class PKCS8Key implements PrivateKey {
    protected AlgorithmId algid;
    protected byte[] key;
    private byte[] encodedKey;

    public PKCS8Key() { }

    /** Reads a PrivateKeyInfo into the class that SUN registers for its algorithm. */
    public static PKCS8Key parse(DerValue in) throws IOException {
        if (in.tag != DerValue.tag_Sequence)
            throw new IOException("PKCS#8 key: sequence expected");
        if (!in.data.getDerValue().getInteger().toString().equals("0"))
            throw new IOException("PKCS#8 key: version 0 expected");
        AlgorithmId algorithm = AlgorithmId.parse(in.data.getDerValue());
        byte[] octets = in.data.getDerValue().getOctetString();
        String name = Security.getProvider("SUN")
            .getProperty("PrivateKey.PKCS#8." + algorithm.getName());
        try {
            PKCS8Key result = (name == null) ? new PKCS8Key() : (PKCS8Key)
                Class.forName(name, true, ClassLoader.getSystemClassLoader())
                    .getDeclaredConstructor().newInstance();
            result.algid = algorithm;
            result.key = octets;
            result.parseKeyBits();
            return result;
        } catch (ReflectiveOperationException | InvalidKeyException e) {
            throw new IOException("PKCS#8 key: " + e, e);
        }
    }

    /**
     * This body is empty in this stub, whereas the JDK's PKCS8Key calls encode() here, so a key
     * that falls back to the base class is not encoded during parse.
     */
    protected void parseKeyBits() throws IOException, InvalidKeyException { }

    /** Makes the PrivateKeyInfo (version 0) that getEncoded returns. */
    public byte[] encode() throws InvalidKeyException {
        if (algid == null || key == null)
            throw new InvalidKeyException("PKCS#8 key: nothing to encode");
        DerOutputStream seq = new DerOutputStream();
        seq.putInteger(new BigInt(0));
        algid.encode(seq);
        seq.putOctetString(key);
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
        return "PKCS#8";
    }

    public byte[] getEncoded() {
        try {
            return (encodedKey == null) ? encode() : encodedKey.clone();
        } catch (InvalidKeyException e) {
            return null;
        }
    }
}
