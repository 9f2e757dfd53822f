// Stand-in for the framework's cn.cerc.mis.core.DataValidateException, written from this program's callers.
package cn.cerc.mis.core;

import cn.cerc.db.core.DataException;

public class DataValidateException extends DataException {
    private static final long serialVersionUID = 1L;

    public DataValidateException(String message) {
        super(message);
    }

    public static void stopRun(String message, boolean stop) throws DataValidateException {
        if (stop)
            throw new DataValidateException(message);
    }

    // Stops when the two values are equal (e.g. a required value left empty).
    public static void stopRun(String message, Object value1, Object value2) throws DataValidateException {
        if (java.util.Objects.equals(value1, value2))
            throw new DataValidateException(message);
    }
}
