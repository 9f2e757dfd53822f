// Stand-in for the framework's cn.cerc.ui.ssr.service.ServiceExceptionHandler, written from this program's callers.
package cn.cerc.ui.ssr.service;

/** Keeps the first exception a component of a designed service raised, to throw it afterwards. */
public class ServiceExceptionHandler {
    private Exception exception;

    public void setException(Exception exception) {
        if (this.exception == null)
            this.exception = exception;
    }

    public boolean existException() {
        return exception != null;
    }

    public void throwsException() throws Exception {
        if (exception != null)
            throw exception;
    }
}
