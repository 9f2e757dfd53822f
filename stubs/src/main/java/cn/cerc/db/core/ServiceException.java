// Stand-in for the framework's cn.cerc.db.core.ServiceException, written from this program's callers.
package cn.cerc.db.core;

/** A failure of a service call (checked). */
public class ServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    public ServiceException() {
        super();
    }

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
