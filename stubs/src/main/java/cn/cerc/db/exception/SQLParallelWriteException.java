// Stand-in for the framework's cn.cerc.db.exception.SQLParallelWriteException, written from this program's callers.
package cn.cerc.db.exception;

import cn.cerc.db.core.IHandle;

// A database write that failed while others wrote the same rows; data: corp, user, payload.
public class SQLParallelWriteException extends RuntimeException implements IKnowall {
    private static final long serialVersionUID = 1L;
    private final String[] data;

    public SQLParallelWriteException(Throwable cause, IHandle handle, String dataIn) {
        super(cause.getMessage(), cause);
        this.data = new String[] { handle.getCorpNo(), handle.getUserCode(), dataIn };
    }

    @Override
    public String[] getData() {
        return data;
    }
}
