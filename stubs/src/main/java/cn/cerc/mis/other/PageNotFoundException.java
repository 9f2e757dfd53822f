// Stand-in for the framework's cn.cerc.mis.other.PageNotFoundException, written from this program's callers.
package cn.cerc.mis.other;

/** Raised when a requested page does not exist. */
public class PageNotFoundException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public PageNotFoundException(String message) {
        super(message);
    }
}
