// Stand-in for the product's other servers: hands a caller the bean that answers a client interface, written from this program's callers.
package site.obvoro.csp.server;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.UndeclaredThrowableException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataSet;
import cn.cerc.mis.client.RemoteProxy;
import cn.cerc.mis.client.ServerSupplier;

@Component
public class StandInServers implements ApplicationContextAware {
    private static final Logger log = LoggerFactory.getLogger(StandInServers.class);
    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        context = applicationContext;
    }

    // The address of this program, where the other servers' stand-ins answer (settings: server.port).
    public static String ownHost() {
        String port = context == null ? "8080" : context.getEnvironment().getProperty("server.port", "8080");
        return "http://127.0.0.1:" + port;
    }

    // A setting of the program's environment.
    public static String setting(String key, String def) {
        return context == null ? def : context.getEnvironment().getProperty(key, def);
    }

    public static ApplicationContext getContext() {
        if (context == null)
            throw new IllegalStateException("the program is not started, no other server answers");
        return context;
    }

    // Calls on the interface go through RemoteProxy to the given server (here: the bean of this program
    // that implements it, else the stand-in registered by StandInRegistrar); as with a real remote call, an
    // exception inside the server comes back as a failed DataSet carrying its message.
    // A class that is no interface is a service bean of this program: that bean is handed back.
    public static <T> T target(Class<T> clazz, ServerSupplier server) {
        if (!clazz.isInterface())
            return getContext().getBean(clazz);
        T remote = new RemoteProxy().server(server).target(clazz);
        Object proxy = Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[] { clazz },
                (self, method, args) -> invoke(clazz, remote, method, args));
        return clazz.cast(proxy);
    }

    private static Object invoke(Class<?> clazz, Object remote, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return switch (method.getName()) {
            case "toString" -> "server of " + clazz.getSimpleName();
            case "hashCode" -> System.identityHashCode(remote);
            default -> false;
            };
        }
        try {
            return method.invoke(remote, args);
        } catch (InvocationTargetException | UndeclaredThrowableException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            if (cause instanceof UndeclaredThrowableException u && u.getCause() != null)
                cause = u.getCause();
            if (method.getReturnType() != DataSet.class)
                throw cause;
            log.warn("{}.{} failed: {}", clazz.getSimpleName(), method.getName(), cause.getMessage(), cause);
            String message = cause.getMessage() != null ? cause.getMessage() : cause.getClass().getSimpleName();
            return new DataSet().setError().setMessage(message);
        }
    }
}
