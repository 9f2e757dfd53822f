// Stand-in for the framework's cn.cerc.mis.client.ServiceExecuteException, written from this program's callers.
package cn.cerc.mis.client;

import cn.cerc.db.core.DataException;

// A service call that reported failure.
public class ServiceExecuteException extends DataException {
    private static final long serialVersionUID = 1L;

    public ServiceExecuteException(String message) {
        super(message);
    }
}
