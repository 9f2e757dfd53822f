// Stand-in for the center server's services that this program calls by name ("TAppOurInfo.download", "SvrUserOption.getOptionValue" ...).
package site.obvoro.csp.server;

import java.beans.Introspector;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Variant;
import cn.cerc.mis.core.IService;

// The program sends these signs to the center (callRemote with CenterToken); ServiceSign runs them here as
// local services, so each name that no bean of this program bears gets a bean here. A call "TAppX.m" (or
// "SvrX.m") is answered by method m of the StandInHandler of the csp interface ApiX, else by the table
// TableStore keeps for ApiX, else by RecordStore.
@Component
public class CenterServices implements BeanDefinitionRegistryPostProcessor {
    // the center services (and the logistics server's SvrCarCaptain) the program calls that no bean of it answers
    private static final String[] SERVICES = { "ApiLinkCard", "ApiUserInfo", "SvrAccountManage", "SvrCarCaptain", "SvrComments", "SvrDataCardBase", "SvrDataSubject",
            "SvrDeviceVerify", "SvrDocMenu", "SvrIndustry", "SvrLoginSystem", "SvrManageConsole", "SvrMessages",
            "SvrPanelCache", "SvrPartClass", "SvrPersonalMc", "SvrQRCode", "SvrQuestionResponse", "SvrSearchMenu",
            "SvrServiceDownload", "SvrServiceSearch", "SvrSystemMenu", "SvrUserDevice", "SvrUserInfoOpenAuthBase",
            "SvrUserLogin", "SvrUserLoginVerify", "SvrUserLogout", "SvrUserLogs", "SvrUserMenuConsole", "SvrUserOpenId",
            "SvrUserOption", "SvrUserQueryWord", "SvrUserRoleManage", "SvrUserRolesCorp", "TAppCharge", "TAppCurrentUser",
            "TAppHeartbeat", "TAppMessage", "TAppOrderMenu", "TAppOurInfo", "TAppReport", "TAppSendMsg", "TAppSysProc",
            "TAppUserAccesss", "TAppUserElement", "TAppUserInfo", "TAppUserMenu", "TAppUserRoles", "TAppVineOptions" };
    // services whose interface has another name
    private static final Map<String, String> APIS = Map.of("TAppMessage", "ApiMessages", "SvrDataSubject",
            "ApiDataSubjectModule");

    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) throws BeansException {
        register(registry, SERVICES, CenterService.class, CenterService::new);
    }

    // Registers one bean a service name (bean id as the service's), unless the program has one of that name.
    public static <T extends IService> void register(BeanDefinitionRegistry registry, String[] services, Class<T> type,
            Function<String, T> create) {
        for (String service : services) {
            String beanId = Introspector.decapitalize(service);
            if (registry.containsBeanDefinition(beanId))
                continue;
            RootBeanDefinition definition = new RootBeanDefinition(type);
            definition.setInstanceSupplier(() -> create.apply(service));
            registry.registerBeanDefinition(beanId, definition);
        }
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
    }

    static String apiName(String service) {
        if (APIS.containsKey(service))
            return APIS.get(service);
        if (service.startsWith("Api"))
            return service;
        return "Api" + service.replaceFirst("^(TApp|Svr)", "");
    }

    // One center service: its calls go to the stand-in handler of its interface.
    public static class CenterService implements IService {
        private final String service;

        public CenterService(String service) {
            this.service = service;
        }

        @Override
        public DataSet _call(IHandle handle, DataSet dataIn, Variant function) {
            String api = apiName(service);
            String funcCode = function.getString();
            try {
                for (StandInHandler handler : StandInServers.getContext().getBeansOfType(StandInHandler.class).values()) {
                    if (!handler.api().getSimpleName().equals(api))
                        continue;
                    Method method = find(handler, funcCode);
                    if (method != null)
                        return result(method.invoke(handler, args(method, handle, dataIn)));
                }
                if (TableStore.serves(api))
                    return TableStore.answer(api, funcCode, handle, new Object[] { handle, dataIn });
                return RecordStore.answer(api, funcCode, handle, new Object[] { handle, dataIn });
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                return StandInDb.fail(cause.getMessage() != null ? cause.getMessage() : cause.getClass().getName());
            } catch (IllegalAccessException | RuntimeException e) {
                return StandInDb.fail(e.getMessage() != null ? e.getMessage() : e.getClass().getName());
            }
        }

        // the handler's public method of that name (names are compared as the center does, any case)
        private static Method find(StandInHandler handler, String funcCode) {
            Method found = null;
            for (Method method : handler.getClass().getMethods()) {
                if (method.getDeclaringClass() == Object.class || method.getDeclaringClass() == StandInHandler.class)
                    continue;
                if (method.getName().equals(funcCode))
                    return method;
                if (found == null && method.getName().equalsIgnoreCase(funcCode))
                    found = method;
            }
            return found;
        }

        // IHandle -> the caller, DataSet -> dataIn, DataRow -> its head, String parameters -> the head's values in order
        private static Object[] args(Method method, IHandle handle, DataSet dataIn) {
            DataRow headIn = StandInDb.headIn(dataIn);
            List<String> values = new ArrayList<>();
            for (String field : headIn.names())
                values.add(headIn.getString(field));
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            int next = 0;
            for (int i = 0; i < types.length; i++) {
                if (IHandle.class.isAssignableFrom(types[i]))
                    args[i] = handle;
                else if (types[i] == DataSet.class)
                    args[i] = dataIn;
                else if (types[i] == DataRow.class)
                    args[i] = headIn;
                else if (types[i] == String.class)
                    args[i] = next < values.size() ? values.get(next++) : "";
            }
            return args;
        }

        private static DataSet result(Object value) {
            if (value instanceof DataSet ds)
                return ds;
            DataSet dataOut = new DataSet();
            if (value instanceof DataRow row)
                dataOut.head().copyValues(row);
            else if (value != null)
                dataOut.head().setValue("value", value);
            return dataOut.setOk();
        }
    }
}
