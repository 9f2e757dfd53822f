/*
 * Base for per-industry queues that consume OurInfoAppendQueueData. Each subclass returns an
 * industry code, and getQueue uses that code to pick the matching Spring bean. The lookup map is
 * built once, on the first call, from every bean of this type.
 */
package site.obvoro.common.admin.queue;

import cn.cerc.db.core.SpringBean;
import cn.cerc.mis.queue.AbstractObjectQueue;

import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

public abstract class AbstractOurInfoAppendQueue extends AbstractObjectQueue<OurInfoAppendQueueData> {
    private static volatile Map<String, AbstractOurInfoAppendQueue> queueMap = null;

    public abstract String industry();

    @Override
    public Class<OurInfoAppendQueueData> getClazz() {
        return OurInfoAppendQueueData.class;
    }

    /**
     * Double-checked locking on the volatile field builds the map only once. Collectors.toMap
     * throws if two beans return the same industry, and an unknown industry gives an empty
     * Optional.
     */
    public static Optional<AbstractOurInfoAppendQueue> getQueue(String industry) {
        if (queueMap == null) {
            synchronized (AbstractOurInfoAppendQueue.class) {
                if (queueMap == null) {
                    queueMap = SpringBean.context().getBeansOfType(AbstractOurInfoAppendQueue.class).values().stream()
                            .collect(Collectors.toMap(AbstractOurInfoAppendQueue::industry, Function.identity()));
                }
            }
        }
        return Optional.ofNullable(queueMap.get(industry));
    }
}
