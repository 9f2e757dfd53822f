/*
 * General data exception whose message is given either as is or built from a String.format pattern
 * and its arguments.
 */
package site.obvoro.common.admin.other.exception;

import cn.cerc.db.core.DataException;

public class WorkingException extends DataException {

    private static final long serialVersionUID = 8952694781483616836L;

    public WorkingException(String message) {
        super(message);
    }

    public WorkingException(String format, Object... args) {
        super(String.format(format, args));
    }

}
