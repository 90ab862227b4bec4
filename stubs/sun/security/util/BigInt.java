/* Stand-in, written for this project, for the older runtime's sun.security.util.BigInt. */
package sun.security.util;

import java.math.BigInteger;

/** An unsigned big integer. */
public final class BigInt {
    final BigInteger value;

    /** From an unsigned big-endian magnitude. */
    public BigInt(byte[] magnitude) {
        value = new BigInteger(1, magnitude);
    }

    public BigInt(int i) {
        value = BigInteger.valueOf(i);
    }

    BigInt(BigInteger value) {
        this.value = value;
    }

    /** The minimal unsigned big-endian magnitude, with no sign byte. */
    public byte[] toByteArray() {
        byte[] b = value.toByteArray();
        return (b.length > 1 && b[0] == 0) ? java.util.Arrays.copyOfRange(b, 1, b.length) : b;
    }

    /** Hex digits. */
    public String toString() {
        return value.toString(16);
    }
}
