// Stand-in for the framework's cn.cerc.mis.core.PassportCheckException, written from this program's callers.
package cn.cerc.mis.core;

import cn.cerc.db.core.DataException;

public class PassportCheckException extends DataException {
    private static final long serialVersionUID = 1L;

    public PassportCheckException(String message) {
        super(message);
    }
}
