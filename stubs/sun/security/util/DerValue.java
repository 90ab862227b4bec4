/* Stand-in, written for this project, for the older runtime's sun.security.util.DerValue. */
package sun.security.util;

import java.io.IOException;
import java.math.BigInteger;

/** One DER value: its tag, and a stream over its contents. */
public class DerValue {
    public static final byte tag_Integer = 0x02, tag_BitString = 0x03, tag_OctetString = 0x04,
        tag_Null = 0x05, tag_ObjectId = 0x06, tag_Sequence = 0x30;

    public byte tag;
    public DerInputStream data;
    private final byte[] contents;

    /** Reads the one DER value that the bytes hold. */
    public DerValue(byte[] encoded) throws IOException {
        DerInputStream in = new DerInputStream(encoded);
        DerValue v = in.getDerValue();
        if (in.available() != 0)
            throw new IOException("extra data after DER value");
        tag = v.tag;
        contents = v.contents;
        data = v.data;
    }

    DerValue(byte tag, byte[] contents) {
        this.tag = tag;
        this.contents = contents;
        data = new DerInputStream(contents);
    }

    private byte[] contents(byte t) throws IOException {
        if (tag != t || (t == tag_Integer || t == tag_BitString) && contents.length == 0)
            throw new IOException("DER value " + tag + " where " + t + " was expected");
        return contents;
    }

    public BigInt getInteger() throws IOException {
        return new BigInt(new BigInteger(contents(tag_Integer)));
    }

    public ObjectIdentifier getOID() throws IOException {
        return new ObjectIdentifier(contents(tag_ObjectId));
    }

    public byte[] getOctetString() throws IOException {
        return contents(tag_OctetString).clone();
    }

    /** The bits of a BIT STRING with no unused bits. */
    public byte[] getBitString() throws IOException {
        // A nonzero first byte is refused here; the runtime's class accepts up to 7 unused bits
        // and masks them off.
        if (contents(tag_BitString)[0] != 0)
            throw new IOException("DER bit string with unused bits");
        return java.util.Arrays.copyOfRange(contents, 1, contents.length);
    }
}
