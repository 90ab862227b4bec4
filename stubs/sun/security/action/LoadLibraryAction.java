/* Stand-in, written for this project, for the older runtime's sun.security.action.LoadLibraryAction. */
package sun.security.action;

import java.security.PrivilegedAction;

/** Loads a native library. */
public class LoadLibraryAction implements PrivilegedAction<Void> {
    private final String name;

    public LoadLibraryAction(String name) {
        this.name = name;
    }

    public Void run() {
        System.loadLibrary(name);
        return null;
    }
}
