/*
 * Unchecked exception for a failed queue run; its message names the queue's simple class name
 * followed by the error text.
 */
package site.obvoro.common.admin.other.exception;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.exception.IKnowall;

public class QueueExecuteException extends RuntimeException implements IKnowall {

    private static final long serialVersionUID = 6313701049560132957L;

    private String[] data;

    public QueueExecuteException(IHandle handle, Object queue, String message, String dataIn) {
        super(String.format(Lang.as("%s 执行异常：%s"), queue.getClass().getSimpleName(), message));
        // getData returns, in this order, the handle's corp number and user code, the queue's
        // simple class name and the input data, all read at construction.
        this.data = new String[] { handle.getCorpNo(), handle.getUserCode(), queue.getClass().getSimpleName(), dataIn };
    }

    @Override
    public String[] getData() {
        return this.data;
    }

}
