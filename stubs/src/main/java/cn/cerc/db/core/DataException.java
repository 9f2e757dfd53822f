// Stand-in for the framework's cn.cerc.db.core.DataException, written from this program's callers.
package cn.cerc.db.core;

/** A failure about the data a service works on; a kind of ServiceException. */
public class DataException extends ServiceException {
    private static final long serialVersionUID = 1L;

    public DataException() {
        super();
    }

    public DataException(String message) {
        super(message);
    }

    public DataException(String message, Throwable cause) {
        super(message, cause);
    }
}
