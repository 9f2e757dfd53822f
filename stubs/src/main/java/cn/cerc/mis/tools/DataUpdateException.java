// Stand-in for the framework's cn.cerc.mis.tools.DataUpdateException, written from this program's callers.
package cn.cerc.mis.tools;

import cn.cerc.db.core.DataException;

/** Raised when a data update cannot be completed. */
public class DataUpdateException extends DataException {
    private static final long serialVersionUID = 1L;

    public DataUpdateException(String message) {
        super(message);
    }

    public DataUpdateException(String message, Throwable cause) {
        super(message, cause);
    }
}
