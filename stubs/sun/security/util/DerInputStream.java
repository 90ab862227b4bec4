/* Stand-in, written for this project, for the older runtime's sun.security.util.DerInputStream. */
package sun.security.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/** Reads DER values one after another. */
public class DerInputStream {
    private final byte[] buf;
    private int pos;

    public DerInputStream(byte[] data) {
        buf = data;
    }

    public int available() {
        return buf.length - pos;
    }

    private int next() throws IOException {
        if (pos >= buf.length)
            throw new IOException("DER data too short");
        return buf[pos++] & 0xff;
    }

    public DerValue getDerValue() throws IOException {
        byte tag = (byte) next();
        int len = next();
        if (len > 0x80 && len <= 0x84) {
            int n = len - 0x80;
            for (len = 0; n > 0; n--)
                len = (len << 8) | next();
        } else if (len >= 0x80) {
            throw new IOException("bad DER length");
        }
        if (len < 0 || len > available())
            throw new IOException("DER data too short");
        pos += len;
        return new DerValue(tag, Arrays.copyOfRange(buf, pos - len, pos));
    }

    /** Reads a SEQUENCE and returns its values. */
    public DerValue[] getSequence(int startLen) throws IOException {
        DerValue seq = getDerValue();
        if (seq.tag != DerValue.tag_Sequence)
            throw new IOException("DER sequence expected");
        ArrayList<DerValue> values = new ArrayList<>(startLen);
        while (seq.data.available() > 0)
            values.add(seq.data.getDerValue());
        return values.toArray(new DerValue[0]);
    }
}
