/*
 * Base for object queues that adjust a running number in a cache entity keyed by the concrete
 * queue's simple class name.
 */
package site.obvoro.common.ord.queue;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.queue.AbstractObjectQueue;
import cn.cerc.mis.queue.CustomMessageData;

import site.obvoro.common.admin.entity.KanbanCacheEntity;

public abstract class AbstractCacheKanbanQueue<T extends CustomMessageData> extends AbstractObjectQueue<T> {

    protected abstract String getTypeName();

    /**
     * Adds num to the cached value but never lets it go below zero: 3 plus -5 stores 0, and 3 plus
     * 2 stores 5. If no cache row exists for the key, nothing is created.
     */
    protected void updateCache(IHandle handle, double num) {
        EntityOne<KanbanCacheEntity> cache = EntityOne.open(handle, KanbanCacheEntity.class, getClass().getSimpleName());
        if (cache.isPresent()) {
            KanbanCacheEntity kanbanCache = cache.get();
            if (kanbanCache.getNum_() + num < 0) {
                cache.update(item -> item.setNum_(0.0));
            } else {
                cache.update(item -> item.setNum_(item.getNum_() + num));
            }
        }
    }

}
