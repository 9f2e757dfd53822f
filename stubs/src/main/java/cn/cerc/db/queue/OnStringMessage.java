// Stand-in for the framework's cn.cerc.db.queue.OnStringMessage, written from this program's callers.
package cn.cerc.db.queue;

// Receives a message as text; true means it was handled.
public interface OnStringMessage {
    boolean consume(String message, boolean repushOnError);
}
