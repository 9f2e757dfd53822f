/*
 * Unchecked exception for a failed work check that carries the caller's context for reporting
 * through IKnowall.
 */
package site.obvoro.common.admin.other.exception;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.exception.IKnowall;

/**
 * @Description 检查作业异常
 */
public class WorkCheckException extends RuntimeException implements IKnowall {

    private static final long serialVersionUID = -5671572236223892187L;
    private final String[] data;

    public WorkCheckException(IHandle handle, String message) {
        super(message);
        // The corp number and the user code are read from the handle once, here, and getData
        // returns them in that order.
        this.data = new String[] { handle.getCorpNo(), handle.getUserCode() };
    }

    @Override
    public String[] getData() {
        return this.data;
    }

}
