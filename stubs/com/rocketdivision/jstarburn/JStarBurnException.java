/*
 * Stand-in for the JStarBurn disc-burning SDK (a device driver library, not served by any
 * registry): one virtual burner whose disc is a folder, named by the system property
 * "jstarburn.disc.dir" (default: the folder "jstarburn-disc" in the temporary directory).
 * A failed device operation.
 */
package com.rocketdivision.jstarburn;

public class JStarBurnException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public JStarBurnException(String message) {
        super(message);
    }

    public JStarBurnException(String message, Throwable cause) {
        super(message, cause);
    }
}
