// Stand-in for the framework's cn.cerc.db.exception.ServiceTimeoutException, written from this program's callers.
package cn.cerc.db.exception;

import cn.cerc.db.core.IHandle;

// A service call that took too long; data: corp, user, service, input, time.
public class ServiceTimeoutException extends TimeoutException {
    private static final long serialVersionUID = 1L;

    public ServiceTimeoutException(String corpNo, String userCode, String funcCode, String dataIn, long total) {
        super(String.format("%s 执行时间过长：%d ms", funcCode, total), corpNo, userCode, funcCode, dataIn,
                String.valueOf(total));
    }

    public ServiceTimeoutException(IHandle handle, String funcCode, String dataIn, long total) {
        this(handle.getCorpNo(), handle.getUserCode(), funcCode, dataIn, total);
    }
}
