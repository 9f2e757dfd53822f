// Stand-in for the framework's cn.cerc.mis.core.LocalService, written from this program's callers.
package cn.cerc.mis.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Description;
import org.springframework.core.annotation.AnnotationUtils;

import redis.clients.jedis.Jedis;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.MD5;
import cn.cerc.db.core.Utils;
import cn.cerc.db.core.Variant;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.client.ServiceExport;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.security.Operators;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.SecurityPolice;
import cn.cerc.mis.security.SecurityStopException;

// Calls a service of this program by its name "SvrX.method" with the caller's session.
public class LocalService {
    private static final Logger log = LoggerFactory.getLogger(LocalService.class);
    private static final Map<String, String> interfaceBeans = new ConcurrentHashMap<>();
    private final IHandle handle;
    private String service;
    private DataSet dataIn = new DataSet();
    private DataSet dataOut = new DataSet();

    // A service called later with the handle given to exec.
    public LocalService(String service) {
        this.handle = null;
        this.service = service;
    }

    public LocalService(IHandle handle) {
        this.handle = handle;
    }

    public LocalService(IHandle handle, String service) {
        this.handle = handle;
        this.service = service;
    }

    public LocalService(IHandle handle, ServiceSign sign) {
        this.handle = handle;
        this.service = sign.id();
    }

    public LocalService setService(String service) {
        this.service = service;
        return this;
    }

    public LocalService setSign(ServiceSign sign) {
        this.service = sign.id();
        return this;
    }

    public String getService() {
        return service;
    }

    public String service() {
        return service;
    }

    // Keeps dataIn under a new export key, so an export can rerun the same call.
    public String getExportKey() {
        return new ServiceExport(handle, dataIn).getExportKey();
    }

    public DataSet dataIn() {
        return dataIn;
    }

    public DataSet dataOut() {
        return dataOut;
    }

    public String message() {
        return dataOut.message();
    }

    public boolean exec() {
        dataOut = call(service, handle, dataIn);
        return dataOut.state() > 0;
    }

    // Runs the service for handle with headIn as the head of dataIn; hands back dataOut.
    public DataSet exec(IHandle handle, DataRow headIn) {
        dataIn.head().copyValues(headIn);
        dataOut = call(service, handle, dataIn);
        return dataOut;
    }

    // Puts args into the head of dataIn as name, value pairs, then runs the service.
    public boolean exec(Object... args) {
        for (int i = 0; i + 1 < args.length; i += 2)
            dataIn.head().setValue(String.valueOf(args[i]), args[i + 1]);
        return exec();
    }

    // Runs "SvrX.method" (or "SvrX", meaning SvrX.execute) on the bean of this program.
    public static DataSet call(String service, IHandle handle, DataSet dataIn) {
        if (Utils.isEmpty(service))
            return failure("service is empty");
        String beanCode = service;
        String funcCode = "execute";
        int point = service.lastIndexOf('.');
        if (point > 0) {
            beanCode = service.substring(0, point);
            funcCode = service.substring(point + 1);
        }
        String beanId = Application.getBeanIdOfClassCode(beanCode);
        if (!Application.containsBean(beanId)) {
            // "ApiX.method": the bean that implements the client interface ApiX answers
            Object impl = findByInterface(beanCode);
            if (impl != null) {
                if (impl instanceof IHandle item && handle != null)
                    item.setSession(handle.getSession());
                return invoke(impl, handle, dataIn == null ? new DataSet() : dataIn, new DataSet(), funcCode);
            }
        } else if (!Application.getContext().isTypeMatch(beanId, IService.class)) {
            // a plain bean of the program (a @Component, no IService) answers by its method of that name that is
            // described as a service's (@Description); no other method of such a bean is reached by a service's name
            Object bean = Application.getBean(handle, beanId);
            Method method = findMethod(bean.getClass(), funcCode);
            if (method == null || AnnotationUtils.findAnnotation(method, Description.class) == null)
                return failure(String.format("service not found: %s", service));
            return invoke(bean, handle, dataIn == null ? new DataSet() : dataIn, new DataSet(), funcCode);
        }
        IService bean = Application.getService(handle, beanCode, new Variant(funcCode));
        if (bean == null)
            return failure(String.format("service not found: %s", service));
        IPerformanceMonitor monitor = Application.getBean(IPerformanceMonitor.class);
        long startTime = System.currentTimeMillis();
        DataSet result = bean._call(handle, dataIn == null ? new DataSet() : dataIn,
                new Variant(funcCode).setKey(service));
        if (monitor != null)
            monitor.writeServiceExecuteTime(handle, bean, dataIn, service, startTime);
        return result;
    }

    // Runs the public method funcCode of bean: checks @DataValidate and @Permission, passes the handle,
    // dataIn (or its head) and dataOut as the method asks, and turns its result or error into a DataSet.
    static DataSet invoke(Object bean, IHandle handle, DataSet dataIn, DataSet dataOut, String funcCode) {
        Method method = findMethod(bean.getClass(), funcCode);
        if (method == null)
            return failure(String.format("service not found: %s.%s", bean.getClass().getSimpleName(), funcCode));
        DataRow headIn = dataIn.head();
        for (DataValidate item : method.getAnnotationsByType(DataValidate.class)) {
            for (String field : item.value()) {
                if (!headIn.hasValue(field)) {
                    String name = Utils.isEmpty(item.name()) ? field : item.name();
                    String message = Utils.isEmpty(item.message()) ? "%s 不允许为空" : item.message();
                    return failure(message.contains("%s") ? String.format(message, name) : message);
                }
            }
        }
        Permission permission = method.getAnnotation(Permission.class);
        if (permission == null)
            permission = bean.getClass().getAnnotation(Permission.class);
        if (permission != null && handle != null) {
            Operators operators = method.getAnnotation(Operators.class);
            boolean pass = operators == null ? SecurityPolice.check(handle, permission.value())
                    : SecurityPolice.check(handle, permission.value(), operators.value());
            if (!pass)
                return failure(String.format("%s [%s.%s]", SecurityStopException.getAccessDisabled(),
                        bean.getClass().getSimpleName(), funcCode));
        }
        ServiceCache cache = method.getAnnotation(ServiceCache.class);
        if (cache == null)
            cache = bean.getClass().getAnnotation(ServiceCache.class);
        if (cache == null)
            return run(bean, method, handle, dataIn, dataOut, funcCode);
        // answers of a cached service are kept in Redis for expire seconds, per system, corp, user or token
        String key = cacheKey(cache, bean.getClass().getSimpleName() + "." + funcCode, handle, dataIn);
        try (Jedis redis = JedisFactory.getJedis()) {
            String json = redis.get(key);
            if (json != null)
                return new DataSet().setJson(json);
            DataSet result = run(bean, method, handle, dataIn, dataOut, funcCode);
            if (result.state() > 0)
                redis.setex(key, cache.expire(), result.json());
            return result;
        }
    }

    private static String cacheKey(ServiceCache cache, String service, IHandle handle, DataSet dataIn) {
        StringBuilder sb = new StringBuilder("service.cache.").append(service);
        if (handle != null && handle.getSession() != null) {
            switch (cache.level()) {
            case corp -> sb.append(".").append(handle.getCorpNo());
            case user -> sb.append(".").append(handle.getCorpNo()).append(".").append(handle.getUserCode());
            case token -> sb.append(".").append(handle.getSession().getToken());
            default -> {
            }
            }
        }
        return sb.append(".").append(MD5.get(dataIn.json())).toString();
    }

    private static DataSet run(Object bean, Method method, IHandle handle, DataSet dataIn, DataSet dataOut,
            String funcCode) {
        DataRow headIn = dataIn.head();
        Class<?>[] types = method.getParameterTypes();
        Parameter[] params = method.getParameters();
        List<String> names = new ArrayList<>(headIn.names());
        Object[] args = new Object[types.length];
        boolean dataInGiven = false;
        int nextText = 0;
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i];
            if (IHandle.class.isAssignableFrom(type))
                args[i] = handle;
            else if (type == DataSet.class) {
                args[i] = dataInGiven ? dataOut : dataIn;
                dataInGiven = true;
            } else if (type == DataRow.class)
                args[i] = headIn;
            else if (type == String.class) {
                // a text parameter: the head's value of that name, else the head's values in order
                String name = params[i].isNamePresent() ? params[i].getName() : null;
                if (name != null && headIn.exists(name))
                    args[i] = headIn.getString(name);
                else
                    args[i] = nextText < names.size() ? headIn.getString(names.get(nextText++)) : "";
            }
        }
        try {
            Object result = method.invoke(bean, args);
            if (result instanceof DataSet ds)
                return ds;
            if (result instanceof Boolean ok) {
                dataOut.setState(ok ? 1 : 0);
                if (bean instanceof CustomService svr && !Utils.isEmpty(svr.getMessage()))
                    dataOut.setMessage(svr.getMessage());
                return dataOut;
            }
            if (result instanceof IStatus status) {
                dataOut.setState(status.getState());
                dataOut.setMessage(status.getMessage());
                return dataOut;
            }
            if (result instanceof DataRow row) {
                DataSet ds = new DataSet();
                ds.head().copyValues(row);
                return ds.setState(1);
            }
            return dataOut.setState(1);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            if (cause instanceof RuntimeException && !(cause instanceof SecurityStopException))
                log.error("{}.{}: {}", bean.getClass().getSimpleName(), funcCode, cause.getMessage(), cause);
            return failure(cause.getMessage() != null ? cause.getMessage() : cause.getClass().getName());
        } catch (IllegalAccessException e) {
            return failure(e.getMessage());
        }
    }

    // The bean whose class implements an interface of that simple name.
    private static Object findByInterface(String name) {
        ApplicationContext context = Application.getContext();
        if (context == null)
            return null;
        String beanName = interfaceBeans.computeIfAbsent(name, key -> {
            for (String item : context.getBeanDefinitionNames()) {
                Class<?> type = context.getType(item);
                if (type != null && implementsInterface(type, key))
                    return item;
            }
            return "";
        });
        return beanName.isEmpty() ? null : context.getBean(beanName);
    }

    private static boolean implementsInterface(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Class<?> item : c.getInterfaces()) {
                if (item.getSimpleName().equals(name))
                    return true;
            }
        }
        return false;
    }

    private static Method findMethod(Class<?> clazz, String funcCode) {
        Method found = null;
        for (Method item : clazz.getMethods()) {
            if (!item.getName().equals(funcCode) || Modifier.isStatic(item.getModifiers()))
                continue;
            if (item.getDeclaringClass() == Object.class)
                continue;
            // the own members of the base service class are no service functions
            if (item.getDeclaringClass() == CustomService.class && !"execute".equals(funcCode))
                continue;
            Class<?> result = item.getReturnType();
            if (!DataSet.class.isAssignableFrom(result) && result != boolean.class && result != Boolean.class
                    && result != void.class
                    && !IStatus.class.isAssignableFrom(result) && result != DataRow.class)
                continue;
            boolean usable = true;
            for (Class<?> type : item.getParameterTypes()) {
                if (!IHandle.class.isAssignableFrom(type) && type != DataSet.class && type != DataRow.class
                        && type != String.class)
                    usable = false;
            }
            if (!usable)
                continue;
            // one taking text parameters only when no other form is there
            boolean text = List.of(item.getParameterTypes()).contains(String.class);
            boolean foundText = found != null && List.of(found.getParameterTypes()).contains(String.class);
            if (found != null && text && !foundText)
                continue;
            // a method of the class wins over an interface default; then the widest signature
            boolean fromInterface = item.getDeclaringClass().isInterface();
            boolean foundInterface = found != null && found.getDeclaringClass().isInterface();
            if (found == null || (foundText && !text) || (foundInterface && !fromInterface)
                    || (fromInterface == foundInterface && item.getParameterCount() > found.getParameterCount()))
                found = item;
        }
        return found;
    }

    private static DataSet failure(String message) {
        DataSet result = new DataSet();
        result.setState(0);
        result.setMessage(message);
        return result;
    }
}
