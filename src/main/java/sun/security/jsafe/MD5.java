/*
 * Registers the MD5 name with the digest base, then sets up native state.
 */
package sun.security.jsafe;

public final class MD5 extends JSafeDigest {
    public MD5() {
        super("MD5");
        nativeConstructor();
    }

    private native void nativeConstructor();
}
