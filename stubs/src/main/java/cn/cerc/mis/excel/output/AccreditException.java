// Stand-in for the framework's cn.cerc.mis.excel.output.AccreditException, written from this program's callers.
package cn.cerc.mis.excel.output;

/** Raised when the user may not export. */
public class AccreditException extends Exception {
    private static final long serialVersionUID = 1L;

    public AccreditException(String message) {
        super(message);
    }
}
