// Stand-in for the framework's cn.cerc.mis.core.DataQueryException, written from this program's callers.
package cn.cerc.mis.core;

import cn.cerc.db.core.DataException;

public class DataQueryException extends DataException {
    private static final long serialVersionUID = 1L;

    public DataQueryException(String message) {
        super(message);
    }

    public DataQueryException(String format, Object... args) {
        super(String.format(format, args));
    }
}
