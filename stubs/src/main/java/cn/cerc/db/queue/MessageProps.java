// Stand-in for the framework's cn.cerc.db.queue.MessageProps, written from this program's callers.
package cn.cerc.db.queue;

// What a consumer sees of a message besides its own payload.
public interface MessageProps {
    String getData();

    // Gives the message up: it is not retried, the reason is kept as its remark.
    void setAbandon(String reason);

    void setRemark(String remark);
}
