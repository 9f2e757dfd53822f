// Stand-in for the framework's cn.cerc.mis.client.ServiceExecuteException, written from this program's callers.
package cn.cerc.mis.client;

// A service call that reported failure (unchecked: callers throw it from methods that declare nothing).
public class ServiceExecuteException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ServiceExecuteException(String message) {
        super(message);
    }
}
