// Stand-in for the framework's cn.cerc.db.queue.MessageManager, written from this program's callers.
package cn.cerc.db.queue;

// Tells a consumer how the message reached it.
public class MessageManager {
    private final boolean async;

    public MessageManager(boolean async) {
        this.async = async;
    }

    // True when the message was delivered by the queue's own worker rather than called directly.
    public boolean isAsync() {
        return async;
    }
}
