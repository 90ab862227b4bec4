/*
 * Computes SHA-1 digests in native code, forwarding each MessageDigest engine call to a private
 * native method. nativeConstructor creates the native state and finalize releases it. The static
 * block loads the library through Provider.isAvailable before initIDs runs.
 */
package sun.security.jsafe;

import java.security.MessageDigest;

public final class SHA1 extends MessageDigest {
    private long ctx;

    static {
        Provider.isAvailable();
        initIDs();
    }

    public SHA1() {
        super("SHA1");
        nativeConstructor();
    }

    protected byte[] engineDigest() {
        return nativeDigest();
    }

    protected void engineReset() {
        nativeReset();
    }

    protected void engineUpdate(byte input) {
        nativeUpdateByte(input);
    }

    protected void engineUpdate(byte[] input, int offset, int len) {
        if (input == null) {
            throw new IllegalArgumentException("No input buffer given");
        }
        // Rejects negative arguments and slices past the end. The negative-sum test catches int
        // overflow; for example, offset 10 with len Integer.MAX_VALUE wraps below zero.
        if ((offset < 0) || (len < 0) || (offset+len > input.length) || (offset+len < 0)) {
            throw new ArrayIndexOutOfBoundsException();
        }
        nativeUpdateBytes(input, offset, len);
    }

    protected void finalize() {
        nativeFinalize();
    }

    private static native void initIDs();
    private native void nativeConstructor();
    private native byte[] nativeDigest();
    private native void nativeFinalize();
    private native void nativeReset();
    private native void nativeUpdateByte(byte input);
    private native void nativeUpdateBytes(byte[] input, int offset, int length);
}
