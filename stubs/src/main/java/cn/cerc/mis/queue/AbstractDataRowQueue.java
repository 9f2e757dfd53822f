// Stand-in for the framework's cn.cerc.mis.queue.AbstractDataRowQueue, written from this program's callers.
package cn.cerc.mis.queue;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.StateMessage;
import cn.cerc.db.core.Utils;
import cn.cerc.db.queue.AbstractQueue;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.db.queue.QueueItem;

/**
 * A queue whose messages are DataRows. Each message carries the row with the sender's token,
 * account set and user; the consumer gets the row with a TaskHandle signed in as the sender.
 */
public abstract class AbstractDataRowQueue extends AbstractQueue {
    private static final Logger log = LoggerFactory.getLogger(AbstractDataRowQueue.class);
    private static final ThreadLocal<MessageProps> current = new ThreadLocal<>();
    private static final Set<String> ENVELOPE = Set.of("token", "corpNo", "userCode", "data");

    /** Handles one message; true when it is done. */
    public boolean execute(IHandle handle, DataRow data) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " does not handle its messages");
    }

    public StateMessage execute(IHandle handle, DataRow data, MessageProps props) {
        boolean result = execute(handle, data);
        return new StateMessage(result, result ? "" : "execute returned false");
    }

    /** Sends the row on this queue; returns the message id. */
    protected String pushToLocal(IHandle handle, DataRow data) {
        return push(wrap(handle, data));
    }

    /** The row as an item for a MessageGroup. */
    public QueueItem getToLocal(IHandle handle, DataRow data) {
        return buildItem(wrap(handle, data));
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
        // A message is the envelope pushToLocal and getToLocal write, or a bare row a caller queued itself.
        DataRow envelope = new DataRow().setJson(message);
        boolean wrapped = envelope.exists("data") && ENVELOPE.containsAll(envelope.names());
        DataRow data = wrapped ? new DataRow().setJson(envelope.getString("data")) : envelope;
        String token = envelope.getString("token");
        try (TaskHandle handle = new TaskHandle()) {
            boolean signed = false;
            if (!Utils.isEmpty(token)) {
                signed = handle.getSession().loadToken(token);
                if (!signed) {
                    repairToken(token);
                    signed = handle.getSession().loadToken(token);
                }
            }
            if (!signed && !Utils.isEmpty(envelope.getString("corpNo")))
                handle.buildSession(envelope.getString("corpNo"), envelope.getString("userCode"));
            else if (!signed && !Utils.isEmpty(token)) {
                log.warn("queue {} dropped a message whose token {} is not valid", getTopic(), token);
                return true;
            }
            StateMessage result = execute(handle, data, current.get());
            if (result != null && result.isFail())
                log.warn("queue {} message failed: {}", getTopic(), result.message());
            return result != null && result.isOk();
        }
    }

    private static String wrap(IHandle handle, DataRow data) {
        DataRow envelope = new DataRow();
        ISession session = handle == null ? null : handle.getSession();
        if (session != null) {
            envelope.setValue("token", session.getToken());
            envelope.setValue("corpNo", session.getCorpNo());
            envelope.setValue("userCode", session.getUserCode());
        }
        envelope.setValue("data", data.json());
        return envelope.json();
    }
}
