/*
 * A ServiceException carrying either a plain message or one built by String.format from a pattern
 * and arguments.
 */
package site.obvoro.common.core;

import cn.cerc.db.core.ServiceException;

public class WorkingException extends ServiceException {
    private static final long serialVersionUID = 8952694781483616836L;

    public WorkingException(String message) {
        super(message);
    }

    public WorkingException(String format, Object... args) {
        super(String.format(format, args));
    }
}
