/* Stand-in, written for this project, for the older runtime's sun.security.util.ObjectIdentifier. */
package sun.security.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

public final class ObjectIdentifier {
    private final int[] components;

    public ObjectIdentifier(int[] components) {
        this.components = components.clone();
    }

    /** Reads the contents of a DER OBJECT IDENTIFIER. */
    ObjectIdentifier(byte[] der) throws IOException {
        int[] c = new int[der.length + 1];
        int n = 0, v = 0;
        for (int i = 0; i < der.length; i++) {
            v = (v << 7) | (der[i] & 0x7f);
            if ((der[i] & 0x80) != 0)
                continue;
            if (n == 0)
                v -= 40 * (c[n++] = Math.min(v / 40, 2));
            c[n++] = v;
            v = 0;
        }
        // This stub takes the components unchecked; the runtime's class rejects fewer than two
        // components or a bad first or second one.
        if (n == 0 || (der[der.length - 1] & 0x80) != 0)
            throw new IOException("bad object identifier");
        components = Arrays.copyOf(c, n);
    }

    /** The contents of its DER OBJECT IDENTIFIER. */
    byte[] encode() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 1; i < components.length; i++) {
            int v = (i == 1) ? components[0] * 40 + components[1] : components[i];
            for (int shift = 28; shift > 0; shift -= 7)
                if ((v >>> shift) != 0)
                    out.write(0x80 | (v >>> shift) & 0x7f);
            out.write(v & 0x7f);
        }
        return out.toByteArray();
    }

    public boolean equals(Object other) {
        return other instanceof ObjectIdentifier
            && Arrays.equals(components, ((ObjectIdentifier) other).components);
    }

    public int hashCode() {
        return Arrays.hashCode(components);
    }

    public String toString() {
        StringBuilder s = new StringBuilder().append(components[0]);
        for (int i = 1; i < components.length; i++)
            s.append('.').append(components[i]);
        return s.toString();
    }
}
