// Stand-in for the framework's cn.cerc.mis.cache.IMemoryCache, written from this program's callers.
package cn.cerc.mis.cache;

import org.springframework.beans.factory.BeanNameAware;

import cn.cerc.db.core.IHandle;

/** An in-memory cache bean that MemoryListener asks to reset. */
public interface IMemoryCache extends BeanNameAware {

    default String getBeanName() {
        String name = getClass().getSimpleName();
        return name.substring(0, 1).toLowerCase() + name.substring(1);
    }

    @Override
    default void setBeanName(String name) {
    }

    default void resetCache(IHandle handle, CacheResetMode resetType, String param) {
    }

    default void flush() {
    }
}
