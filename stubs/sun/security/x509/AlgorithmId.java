/* Stand-in, written for this project, for the older runtime's sun.security.x509.AlgorithmId. */
package sun.security.x509;

import java.io.IOException;

import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;
import sun.security.util.ObjectIdentifier;

/** An algorithm's OID, its name, and its DER AlgorithmIdentifier. */
public class AlgorithmId {
    public static final ObjectIdentifier RSAEncryption_oid = pkcs1(1);
    public static final ObjectIdentifier md2WithRSAEncryption_oid = pkcs1(2);
    public static final ObjectIdentifier md5WithRSAEncryption_oid = pkcs1(4);
    private static final ObjectIdentifier sha1WithRSAEncryption_oid = pkcs1(5);
    public static final ObjectIdentifier RSA_oid =
        new ObjectIdentifier(new int[] { 2, 5, 8, 1, 1 });

    private final ObjectIdentifier algid;

    private static ObjectIdentifier pkcs1(int n) {
        return new ObjectIdentifier(new int[] { 1, 2, 840, 113549, 1, 1, n });
    }

    public AlgorithmId(ObjectIdentifier oid) {
        algid = oid;
    }

    /** Reads an AlgorithmIdentifier; its parameters, if any, are skipped. */
    public static AlgorithmId parse(DerValue val) throws IOException {
        // This stub neither keeps nor checks any parameters after the OID; the runtime's class
        // keeps them.
        if (val.tag != DerValue.tag_Sequence)
            throw new IOException("algorithm id: sequence expected");
        return new AlgorithmId(val.data.getDerValue().getOID());
    }

    /** Writes the AlgorithmIdentifier, with NULL parameters. */
    public void encode(DerOutputStream out) {
        DerOutputStream seq = new DerOutputStream();
        seq.putOID(algid);
        seq.putNull();
        out.write(DerValue.tag_Sequence, seq);
    }

    /** The name providers register the algorithm under. */
    public String getName() {
        if (algid.equals(RSAEncryption_oid) || algid.equals(RSA_oid))
            return "RSA";
        if (algid.equals(md2WithRSAEncryption_oid))
            return "MD2withRSA";
        if (algid.equals(md5WithRSAEncryption_oid))
            return "MD5withRSA";
        if (algid.equals(sha1WithRSAEncryption_oid))
            return "SHA1withRSA";
        return algid.toString();
    }

    /** Called by the runtime when its provider list changes; no table here. */
    public static void clearAliasOidsTable() { }

    public boolean equals(ObjectIdentifier id) {
        return algid.equals(id);
    }

    public String toString() {
        return getName();
    }
}
