// Stand-in for the framework's cn.cerc.db.exception.QueueTimeoutException, written from this program's callers.
package cn.cerc.db.exception;

// A queue message that took too long to handle.
public class QueueTimeoutException extends TimeoutException {
    private static final long serialVersionUID = 1L;
    // queue handling slower than this many milliseconds is reported
    public static final long Timeout = 5000;

    public QueueTimeoutException(String message, String... data) {
        super(message, data);
    }
}
