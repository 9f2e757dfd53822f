// Stand-in for the framework's cn.cerc.ui.plugins.CorpPlugins, written from this program's callers.
package cn.cerc.ui.plugins;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.context.ApplicationContext;

/**
 * Base of the program's plugin lookups: the plugin of an owner for its corp is the bean named
 * by the owner's class name, "_" and the corp number.
 */
public abstract class CorpPlugins {

    public static <T> T getPluginsByCorp(IHandle owner, Class<T> requiredType) {
        ApplicationContext context = Application.getContext();
        if (context == null || owner == null || owner.getSession() == null)
            return null;
        String corpNo = owner.getCorpNo();
        if (corpNo == null || corpNo.isEmpty())
            return null;
        String beanId = owner.getClass().getSimpleName() + "_" + corpNo;
        if (!context.containsBean(beanId) || !context.isTypeMatch(beanId, requiredType))
            return null;
        T result = context.getBean(beanId, requiredType);
        if (result instanceof IHandle item)
            item.setSession(owner.getSession());
        return result;
    }
}
