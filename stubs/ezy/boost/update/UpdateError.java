// Stand-in for the update library's failure report: a code and a message.
package ezy.boost.update;

/** Why a check or download ended without an update being installed. */
public class UpdateError extends Exception {
    /** The server offers nothing newer. */
    public static final int UPDATE_NO_NEWER = 1001;
    /** The update check request failed. */
    public static final int CHECK_NETWORK = 2001;
    /** The check response could not be parsed. */
    public static final int CHECK_PARSE = 2002;
    /** The package download failed. */
    public static final int DOWNLOAD_NETWORK = 3001;
    /** The downloaded package's MD5 does not match. */
    public static final int DOWNLOAD_MD5 = 3002;

    public final int code;

    public UpdateError(int code, String message) {
        super(message);
        this.code = code;
    }

    public UpdateError(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    @Override
    public String toString() {
        return "UpdateError[" + code + "] " + getMessage();
    }
}
