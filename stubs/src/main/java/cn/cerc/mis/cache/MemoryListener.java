// Stand-in for the framework's cn.cerc.mis.cache.MemoryListener, written from this program's callers.
package cn.cerc.mis.cache;

import org.springframework.context.ApplicationContext;

import cn.cerc.db.core.Handle;
import cn.cerc.db.core.SpringBean;

/** Tells the memory cache beans of a class to reset; the program runs as one process here. */
public class MemoryListener {

    public static void refresh(Class<? extends IMemoryCache> clazz, String param) {
        ApplicationContext context = SpringBean.context();
        if (context == null)
            return;
        for (IMemoryCache cache : context.getBeansOfType(clazz).values())
            cache.resetCache(new Handle(), CacheResetMode.Update, param);
    }
}
