/* Stand-in, written for this project, for the older runtime's sun.security.util.DerOutputStream. */
package sun.security.util;

import java.io.ByteArrayOutputStream;

/** Writes DER values. */
public class DerOutputStream extends ByteArrayOutputStream {

    /** Writes a value of this tag around the given contents. */
    public void write(byte tag, byte[] contents) {
        write(tag);
        int len = contents.length;
        if (len < 0x80) {
            write(len);
        } else {
            int n = (len > 0xffffff) ? 4 : (len > 0xffff) ? 3 : (len > 0xff) ? 2 : 1;
            write(0x80 | n);
            for (int shift = 8 * (n - 1); shift >= 0; shift -= 8)
                write(len >>> shift);
        }
        write(contents, 0, len);
    }

    public void write(byte tag, DerOutputStream out) {
        write(tag, out.toByteArray());
    }

    public void putInteger(BigInt i) {
        write(DerValue.tag_Integer, i.value.toByteArray());
    }

    public void putOID(ObjectIdentifier oid) {
        write(DerValue.tag_ObjectId, oid.encode());
    }

    public void putNull() {
        write(DerValue.tag_Null, new byte[0]);
    }

    public void putOctetString(byte[] octets) {
        write(DerValue.tag_OctetString, octets);
    }

    /** Writes a BIT STRING with no unused bits. */
    public void putBitString(byte[] bits) {
        byte[] contents = new byte[bits.length + 1];
        System.arraycopy(bits, 0, contents, 1, bits.length);
        write(DerValue.tag_BitString, contents);
    }
}
