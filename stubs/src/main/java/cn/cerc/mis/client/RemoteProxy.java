// Stand-in for the framework's cn.cerc.mis.client.RemoteProxy, written from this program's callers.
package cn.cerc.mis.client;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.LocalService;
import cn.cerc.mis.core.RemoteHandle;

// Turns calls on a service interface, or on a service name, into calls on the server the supplier names.
// A bean of this program that implements the interface (or bears the service name) answers here; other
// calls go over HTTP to the supplier's host as service "ApiX.method".
public class RemoteProxy {
    private ServerSupplier server;

    public RemoteProxy server(ServerSupplier server) {
        this.server = server;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T target(Class<T> clazz) {
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[] { clazz }, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class)
                return method.invoke(this, args);
            Object bean = findBean(clazz);
            if (bean == null && method.isDefault())
                return InvocationHandler.invokeDefault(proxy, method, args);
            if (bean == null) {
                if (server != null && method.getReturnType().isAssignableFrom(DataSet.class))
                    return request(clazz.getSimpleName() + "." + method.getName(), args);
                throw new UnsupportedOperationException(String.format("no server answers %s", clazz.getName()));
            }
            // a server aimed at another account set answers as that account set, as its token would make it
            String corpNo = targetCorpNo();
            if (corpNo != null && args != null && args.length > 0 && args[0] instanceof IHandle handle)
                args[0] = new RemoteHandle(handle, corpNo);
            if (bean instanceof IHandle target && args != null && args.length > 0 && args[0] instanceof IHandle handle)
                target.setSession(handle.getSession());
            Method impl = bean.getClass().getMethod(method.getName(), method.getParameterTypes());
            try {
                return impl.invoke(bean, args);
            } catch (InvocationTargetException e) {
                // a server answers a failed call with its message
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                if (method.getReturnType().isAssignableFrom(DataSet.class)) {
                    DataSet result = new DataSet();
                    result.setState(0);
                    result.setMessage(cause.getMessage() != null ? cause.getMessage() : cause.getClass().getName());
                    return result;
                }
                throw cause;
            }
        });
    }

    public ServiceObject target(String service) {
        return (handle, dataIn) -> {
            String beanCode = service.contains(".") ? service.substring(0, service.lastIndexOf('.')) : service;
            if (server == null || Application.containsBean(Application.getBeanIdOfClassCode(beanCode)))
                return LocalService.call(service, handle, dataIn);
            return RemoteRequest.request(server, token(handle), service, dataIn);
        };
    }

    // Sends "ApiX.method" with the handle's token and the DataRow or DataSet argument to the server.
    private DataSet request(String service, Object[] args) {
        IHandle handle = null;
        DataSet dataIn = new DataSet();
        for (Object arg : args == null ? new Object[0] : args) {
            if (arg instanceof IHandle item && handle == null)
                handle = item;
            else if (arg instanceof DataSet ds)
                dataIn = ds;
            else if (arg instanceof DataRow row)
                dataIn.head().copyValues(row);
        }
        return RemoteRequest.request(server, token(handle), service, dataIn);
    }

    private String token(IHandle handle) {
        if (server instanceof TokenSupplier supplier) {
            return supplier.getToken(handle).orElse(null);
        }
        if (handle != null && handle.getSession() != null)
            return handle.getSession().getToken();
        return null;
    }

    // The account set the server supplier names (ErpServer's targetCorpNo), or null.
    private String targetCorpNo() {
        try {
            Field field = server.getClass().getDeclaredField("targetCorpNo");
            field.setAccessible(true);
            return (String) field.get(server);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    private static Object findBean(Class<?> clazz) {
        if (Application.getContext() == null)
            return null;
        Map<String, ?> beans = Application.getContext().getBeansOfType(clazz);
        return beans.isEmpty() ? null : beans.values().iterator().next();
    }
}
