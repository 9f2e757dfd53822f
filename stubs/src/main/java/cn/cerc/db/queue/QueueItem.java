// Stand-in for the framework's cn.cerc.db.queue.QueueItem, written from this program's callers.
package cn.cerc.db.queue;

// A message not sent yet: its payload and the queue it is meant for.
public class QueueItem {
    private final AbstractQueue queue;
    private final String data;

    public QueueItem(AbstractQueue queue, String data) {
        this.queue = queue;
        this.data = data;
    }

    public AbstractQueue getQueue() {
        return queue;
    }

    public String getData() {
        return data;
    }
}
