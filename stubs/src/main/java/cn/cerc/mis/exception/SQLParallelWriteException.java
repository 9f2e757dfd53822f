// Stand-in for the framework's cn.cerc.mis.exception.SQLParallelWriteException, written from this program's callers.
package cn.cerc.mis.exception;

import cn.cerc.db.core.IHandle;

public class SQLParallelWriteException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public SQLParallelWriteException(Throwable cause, IHandle handle, String data) {
        super(String.format("parallel write of %s/%s failed: %s, data: %s", handle.getCorpNo(), handle.getUserCode(),
                cause.getMessage(), data), cause);
    }
}
