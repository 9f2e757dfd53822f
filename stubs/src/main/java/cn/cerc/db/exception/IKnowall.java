// Stand-in for the framework's cn.cerc.db.exception.IKnowall, written from this program's callers.
package cn.cerc.db.exception;

// An exception that carries extra data lines for the log.
public interface IKnowall {
    String[] getData();
}
