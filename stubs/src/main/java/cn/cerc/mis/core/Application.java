// Stand-in for the framework's cn.cerc.mis.core.Application, written from this program's callers.
package cn.cerc.mis.core;

import java.beans.Introspector;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.stereotype.Component;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Variant;

// The program's Spring context and bean look-ups; beans that are handles get the caller's session.
@Component
public class Application implements ApplicationContextAware {
    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        context = applicationContext;
    }

    public static ApplicationContext getContext() {
        return context;
    }

    public static void setContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    // Starts a context over the program and the framework (for stand-alone runs).
    public static void init() {
        if (context == null)
            context = new AnnotationConfigApplicationContext("site.obvoro", "cn.cerc");
    }

    // Starts a context over the framework only.
    public static void initOnlyFramework() {
        if (context == null)
            context = new AnnotationConfigApplicationContext("cn.cerc");
    }

    public static <T> T getBean(Class<T> requiredType) {
        if (context == null)
            return null;
        var names = context.getBeanNamesForType(requiredType);
        if (names.length == 0)
            return null;
        if (names.length == 1)
            return context.getBean(names[0], requiredType);
        return context.getBean(requiredType);
    }

    public static <T> T getBean(String beanId, Class<T> requiredType) {
        if (context == null || beanId == null || !context.containsBean(beanId))
            return null;
        if (!context.isTypeMatch(beanId, requiredType))
            return null;
        return context.getBean(beanId, requiredType);
    }

    public static <T> T getBean(IHandle handle, Class<T> requiredType) {
        T bean = getBean(requiredType);
        if (bean instanceof IHandle item && handle != null)
            item.setSession(handle.getSession());
        // a form handed on by a form serves the same request (its client follows them)
        if (bean instanceof IForm form && handle instanceof IForm owner) {
            form.setRequest(owner.getRequest());
            form.setResponse(owner.getResponse());
        }
        return bean;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getBean(IHandle handle, String beanId) {
        if (context == null || beanId == null || !context.containsBean(beanId))
            return null;
        Object bean = context.getBean(beanId);
        if (bean instanceof IHandle item && handle != null)
            item.setSession(handle.getSession());
        return (T) bean;
    }

    public static boolean containsBean(String beanId) {
        return context != null && beanId != null && context.containsBean(beanId);
    }

    public static boolean containsBean(Class<?> clazz) {
        return context != null && context.getBeanNamesForType(clazz).length > 0;
    }

    // The bean id Spring gives a class of that simple name: SvrX -> svrX, TAppX stays TAppX.
    public static String getBeanIdOfClassCode(String classCode) {
        if (classCode == null)
            return null;
        return Introspector.decapitalize(classCode);
    }

    public static String getBeanIdOfClassCode(Class<?> clazz) {
        return getBeanIdOfClassCode(clazz.getSimpleName());
    }

    // The service bean serviceCode (e.g. "SvrUserLogin") with the caller's session; function names the method.
    public static IService getService(IHandle handle, String serviceCode, Variant function) {
        String beanId = getBeanIdOfClassCode(serviceCode);
        IService bean = getBean(beanId, IService.class);
        if (bean == null) {
            ServiceSupplier supplier = getBean(ServiceSupplier.class);
            if (supplier != null)
                bean = supplier.findService(handle, serviceCode + "." + function.getString());
        }
        if (bean instanceof IHandle item && handle != null)
            item.setSession(handle.getSession());
        return bean;
    }

    public static ISystemTable getSystemTable() {
        return getBean(ISystemTable.class);
    }

    // Whether this program runs the scheduled tasks (setting app.task.enabled, default true).
    public static boolean enableTaskService() {
        return !"false".equalsIgnoreCase(getProperty("app.task.enabled", "true"));
    }

    // Address of the static file host, without a closing "/" (callers add "/static/...", "/services/...");
    // setting app.static.path, by default this program itself (it is also fetched from, so it must be absolute).
    public static String getStaticPath() {
        String path = getProperty("app.static.path", "");
        if (path.isEmpty())
            path = "http://127.0.0.1:" + getProperty("local.server.port", getProperty("server.port", "8080"));
        return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    public static String getAuiPath(String fileName) {
        return getStaticPath() + "/aui/" + fileName;
    }

    private static String getProperty(String key, String def) {
        if (context == null)
            return def;
        return context.getEnvironment().getProperty(key, def);
    }
}
