// Stand-in for the framework's cn.cerc.mis.exception.ServiceTimeoutException, written from this program's callers.
package cn.cerc.mis.exception;

import cn.cerc.db.core.IHandle;

// A service that ran longer than Timeout.
public class ServiceTimeoutException extends TimeoutException {
    private static final long serialVersionUID = 1L;

    public ServiceTimeoutException(IHandle handle, String funcCode, String dataIn, long total) {
        this(handle.getCorpNo(), handle.getUserCode(), funcCode, dataIn, total);
    }

    public ServiceTimeoutException(String corpNo, String userCode, String funcCode, String dataIn, long total) {
        super(String.format("service %s took %d ms", funcCode, total), funcCode, dataIn, String.valueOf(total), corpNo,
                userCode);
    }
}
