// Stand-in for the framework's cn.cerc.db.exception.TimeoutException, written from this program's callers.
package cn.cerc.db.exception;

// A call that took too long; its data lines describe the call.
public class TimeoutException extends RuntimeException implements IKnowall {
    private static final long serialVersionUID = 1L;
    // calls slower than this many milliseconds are reported
    public static final long Timeout = 1000;
    private final String[] data;

    public TimeoutException(String message, String... data) {
        super(message);
        this.data = data;
    }

    @Override
    public String[] getData() {
        return data;
    }
}
