// Stand-in for the framework's cn.cerc.mis.queue.AbstractObjectQueue, written from this program's callers.
package cn.cerc.mis.queue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Utils;
import cn.cerc.db.queue.AbstractQueue;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.db.queue.QueueItem;
import cn.cerc.local.tool.JsonTool;
import cn.cerc.mis.client.CorpConfigImpl;

/**
 * A queue whose messages are objects of one class, sent as json. The consumer gets the object
 * with a TaskHandle signed in by the sender's token, or set to the sender's account set and user.
 */
public abstract class AbstractObjectQueue<T extends CustomMessageData> extends AbstractQueue {
    private static final Logger log = LoggerFactory.getLogger(AbstractObjectQueue.class);
    private static final ThreadLocal<MessageProps> current = new ThreadLocal<>();

    public abstract Class<T> getClazz();

    /** Handles one message; true when it is done. */
    public boolean execute(IHandle handle, T data) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " does not handle its messages");
    }

    public boolean execute(IHandle handle, T data, MessageProps props) {
        return execute(handle, data);
    }

    /** A new, empty message of this queue's class, for the caller to fill. */
    protected T addItem() {
        try {
            return getClazz().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(getClazz().getName() + " cannot be created: " + e.getMessage(), e);
        }
    }

    /** Sends the message on this queue; returns its id. */
    public String appendToLocal(IHandle handle, T data) {
        return push(prepare(handle, data));
    }

    /** The message as an item for a MessageGroup. */
    public QueueItem getToLocal(IHandle handle, T data) {
        return buildItem(prepare(handle, data));
    }

    /**
     * Sends the message to the queue of the account set the config names, all servers being this
     * one here: it is consumed in that account set, with the sender's token only when the account
     * set is the sender's own.
     */
    public String appendToRemote(IHandle handle, CorpConfigImpl config, T data) {
        String corpNo = config.getCorpNo();
        if (!Utils.isEmpty(corpNo) && !corpNo.equals(handle.getCorpNo())) {
            data.setToken("");
            data.setSender(corpNo, handle.getUserCode());
        }
        return push(prepare(handle, data));
    }

    /** Called when a message's token cannot be loaded, before it is tried once more. */
    protected void repairToken(String token) {
    }

    @Override
    public boolean consume(MessageProps message) {
        current.set(message);
        try {
            return super.consume(message);
        } finally {
            current.remove();
        }
    }

    @Override
    public boolean consume(String message, boolean repushOnError) {
        T data = JsonTool.fromJson(message, getClazz());
        try (TaskHandle handle = new TaskHandle()) {
            if (!signIn(handle, data)) {
                log.warn("queue {} dropped a message whose token {} is not valid", getTopic(), data.getToken());
                return true;
            }
            return execute(handle, data, current.get());
        }
    }

    private String prepare(IHandle handle, T data) {
        if (!data.validate())
            throw new IllegalArgumentException(getClass().getSimpleName() + ": message data is not valid");
        ISession session = handle == null ? null : handle.getSession();
        if (session != null && data.senderCorpNo() == null) {
            if (Utils.isEmpty(data.getToken()))
                data.setToken(session.getToken());
            data.setSender(session.getCorpNo(), session.getUserCode());
        }
        return JsonTool.toJson(data);
    }

    private boolean signIn(TaskHandle handle, T data) {
        String token = data.getToken();
        if (!Utils.isEmpty(token)) {
            if (handle.getSession().loadToken(token))
                return true;
            repairToken(token);
            if (handle.getSession().loadToken(token))
                return true;
        }
        if (Utils.isEmpty(data.senderCorpNo()))
            return Utils.isEmpty(token);
        handle.buildSession(data.senderCorpNo(), data.senderUserCode());
        return true;
    }
}
