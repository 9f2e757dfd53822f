// Stand-in for the framework's cn.cerc.mis.exception.TimeoutException, written from this program's callers.
package cn.cerc.mis.exception;

// A call that ran longer than Timeout; getData hands back the facts of the call.
public class TimeoutException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    // calls slower than this many milliseconds are reported
    public static final long Timeout = 1000;
    private final String[] data;

    public TimeoutException(String message, String... data) {
        super(message);
        this.data = data;
    }

    public String[] getData() {
        return data;
    }
}
