/*
 * Base for object queues that keep a per-queue counter in KanbanCacheEntity. Subclasses supply a
 * type name and call updateCache with a signed delta.
 */
package site.obvoro.common.queue;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.queue.AbstractObjectQueue;
import cn.cerc.mis.queue.CustomMessageData;

import site.obvoro.common.admin.entity.KanbanCacheEntity;

public abstract class AbstractCacheKanbanQueue<T extends CustomMessageData> extends AbstractObjectQueue<T> {

    /**
     * 子类需要重写这个方法设置单别
     * @return 单别
     */
    protected abstract String getTypeName();

    /** 修改看板队列数量
     * @param handle
     * @param num 增量（例：如果需要增加1，这里传1，如果需要减少2，这里传 -2）
     */
    protected void updateCache(IHandle handle, double num) {
        // The cache row is keyed by the concrete subclass's simple name. When no row exists, the
        // update does nothing.
        EntityOne<KanbanCacheEntity> cache = EntityOne.open(handle, KanbanCacheEntity.class, this.getClass().getSimpleName());
        if (cache.isPresent()) {
            KanbanCacheEntity kanbanCache = cache.get();
            // The count is clamped at zero: a stored 2 with delta -5 becomes 0, not -3.
            if ((kanbanCache.getNum_() + num) < 0)
                cache.update(item -> item.setNum_(0.0));
            else
                cache.update(item -> item.setNum_(item.getNum_() + num));
        }
    }
}
