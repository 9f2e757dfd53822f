// Stand-in for the framework's cn.cerc.mis.core.IStatus, written from this program's callers.
package cn.cerc.mis.core;

// The outcome of a service method: a state (1 = ok) and a message.
public interface IStatus {
    int getState();

    String getMessage();
}
