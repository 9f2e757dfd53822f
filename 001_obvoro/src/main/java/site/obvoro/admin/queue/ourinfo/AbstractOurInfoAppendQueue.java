/*
 * Base for per-industry queues that set up a newly appended account set, with each subclass naming
 * its industry code. getQueue maps industry codes to the queue beans so a caller can pick the
 * matching one. It returns empty when no subclass claims the code.
 */
package site.obvoro.admin.queue.ourinfo;

import cn.cerc.mis.core.Application;
import cn.cerc.mis.queue.AbstractObjectQueue;

import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

public abstract class AbstractOurInfoAppendQueue extends AbstractObjectQueue<OurInfoAppendQueueData> {

    /**
     * Built once, on the first getQueue call, under double-checked locking; volatile makes the
     * finished map visible to other threads. Beans registered after that call are not picked up.
     */
    private volatile static Map<String, AbstractOurInfoAppendQueue> queueMap = null;

    public abstract String industry();

    @Override
    public Class<OurInfoAppendQueueData> getClazz() {
        return OurInfoAppendQueueData.class;
    }

    public static Optional<AbstractOurInfoAppendQueue> getQueue(String industry) {
        if (queueMap == null) {
            synchronized (AbstractOurInfoAppendQueue.class) {
                if (queueMap == null) {
                    // Collectors.toMap throws IllegalStateException if two beans return the same
                    // industry(), so each code must belong to exactly one subclass.
                    queueMap = Application.getContext()
                            .getBeansOfType(AbstractOurInfoAppendQueue.class)
                            .values()
                            .stream()
                            .collect(Collectors.toMap(
                                    AbstractOurInfoAppendQueue::industry,
                                    Function.identity()));
                }
            }
        }
        return Optional.ofNullable(queueMap.get(industry));
    }
}
