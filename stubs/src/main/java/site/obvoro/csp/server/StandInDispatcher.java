// Stand-in for the product's other servers: answers a call on a client interface with its StandInHandler method,
// else with the service of this program that bears the interface's name ("ApiX.method"), else with the table
// the program keeps for it (TableStore), else with RecordStore.
package site.obvoro.csp.server;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.LocalService;

public class StandInDispatcher implements InvocationHandler {
    // interfaces whose service of this program has another name
    private static final Map<String, String> SERVICES = Map.of("ApiBrandInfo", "ApiBrandShare", "ApiCusArea", "TAppCusArea", "ApiFaq",
            "SvrFaq");
    private final Class<?> api;

    public StandInDispatcher(Class<?> api) {
        this.api = api;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return switch (method.getName()) {
            case "toString" -> "stand-in " + api.getSimpleName();
            case "hashCode" -> System.identityHashCode(proxy);
            default -> proxy == args[0];
            };
        }
        for (StandInHandler handler : StandInServers.getContext().getBeansOfType(StandInHandler.class).values()) {
            if (handler.api() != api)
                continue;
            Method target;
            try {
                target = handler.getClass().getMethod(method.getName(), method.getParameterTypes());
            } catch (NoSuchMethodException e) {
                break;
            }
            try {
                return target.invoke(handler, args);
            } catch (InvocationTargetException e) {
                throw e.getCause() != null ? e.getCause() : e;
            }
        }
        IHandle handle = args != null && args.length > 0 && args[0] instanceof IHandle h ? h : null;
        String service = SERVICES.getOrDefault(api.getSimpleName(), api.getSimpleName());
        if (Application.containsBean(Application.getBeanIdOfClassCode(service)) && method.getReturnType() == DataSet.class)
            return LocalService.call(service + "." + method.getName(), handle, dataIn(args));
        if (TableStore.serves(api.getSimpleName()) && method.getReturnType() == DataSet.class)
            return TableStore.answer(api.getSimpleName(), method.getName(), handle, args);
        return RecordStore.answer(api.getSimpleName(), method.getName(), handle, args);
    }

    private static DataSet dataIn(Object[] args) {
        if (args == null || args.length < 2)
            return new DataSet();
        if (args[1] instanceof DataSet ds)
            return ds;
        if (args[1] instanceof DataRow row)
            return row.toDataSet();
        DataSet dataSet = new DataSet();
        for (int i = 1; i < args.length; i++)
            dataSet.head().setValue(i == 1 ? "value" : "value" + i, args[i]);
        return dataSet;
    }
}
