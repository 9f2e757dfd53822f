// Stand-in for the framework's cn.cerc.ui.plugins.PluginsFactory, written from this program's callers.
package cn.cerc.ui.plugins;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.context.ApplicationContext;

/**
 * Finds the plugin beans of a type that apply to the corp of the caller's session. The owner is
 * usually an IHandle; when it is not (a queue bean), there is no corp to match.
 */
public class PluginsFactory {

    public static <T> Optional<T> getPluginsOne(Object owner, Class<T> clazz) {
        List<T> items = getPluginsList(owner, clazz);
        return items.isEmpty() ? Optional.empty() : Optional.of(items.get(0));
    }

    public static <T> List<T> getPluginsList(Object owner, Class<T> clazz) {
        IHandle handle = owner instanceof IHandle item ? item : null;
        List<T> items = new ArrayList<>();
        ApplicationContext context = Application.getContext();
        if (context == null)
            return items;
        String corpNo = corpNo(handle);
        for (T bean : context.getBeansOfType(clazz).values()) {
            if (bean instanceof PluginsImpl plugin) {
                List<String> corps = plugin.getSupportCorpList();
                if (corps != null && (corpNo == null || !corps.contains(corpNo)))
                    continue;
            }
            if (bean instanceof IHandle item && handle != null)
                item.setSession(handle.getSession());
            items.add(bean);
        }
        return items;
    }

    private static String corpNo(IHandle handle) {
        if (handle == null || handle.getSession() == null)
            return null;
        String corpNo = handle.getCorpNo();
        return corpNo == null || corpNo.isEmpty() ? null : corpNo;
    }
}
