// Stand-in for the framework's cn.cerc.mis.plugins.PluginFactory, written from this program's callers.
package cn.cerc.mis.plugins;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.context.ApplicationContext;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;

/** Finds the plugin beans that serve the handle's account set. */
public class PluginFactory {

    public static <T extends Plugin> List<T> getPlugins(IHandle handle, Class<T> clazz) {
        List<T> result = new ArrayList<>();
        ApplicationContext context = SpringBean.context();
        if (context == null)
            return result;
        String corpNo = handle == null ? null : handle.getCorpNo();
        for (T bean : context.getBeansOfType(clazz).values()) {
            if (supports(bean, corpNo))
                result.add(bean);
        }
        return result;
    }

    public static <T extends Plugin> Optional<T> getPlugin(IHandle handle, Class<T> clazz) {
        List<T> items = getPlugins(handle, clazz);
        return items.isEmpty() ? Optional.empty() : Optional.of(items.get(0));
    }

    /**
     * True when a bean of this plugin class serves the owner's account set; an owner that is no
     * handle has no account set, so only plugins for every account set count.
     */
    public static boolean enabled(Object owner, Class<? extends Plugin> clazz) {
        return getPlugin(owner instanceof IHandle handle ? handle : null, clazz).isPresent();
    }

    private static boolean supports(Plugin plugin, String corpNo) {
        List<String> corpList = plugin.getSupportCorpList();
        return corpList == null || (corpNo != null && corpList.contains(corpNo));
    }
}
