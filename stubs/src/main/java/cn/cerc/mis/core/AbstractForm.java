// Stand-in for the framework's cn.cerc.mis.core.AbstractForm, written from this program's callers.
package cn.cerc.mis.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.BeanNameAware;

import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Variant;
import cn.cerc.mis.security.ISecurityService;
import cn.cerc.mis.security.Operators;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.SecurityPolice;
import cn.cerc.mis.security.SecurityStopException;
import cn.cerc.mis.security.Webform;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

// Base of the page beans: holds the request, response and session of the current call and runs the
// method named by the URL.
public abstract class AbstractForm implements IForm, BeanNameAware {
    private static final Logger log = LoggerFactory.getLogger(AbstractForm.class);
    private ISession session;
    private HttpServletRequest request;
    private HttpServletResponse response;
    private AppClient client;
    private String id;
    private String name;
    private String beanName;
    private final Map<String, String> params = new HashMap<>();

    public abstract IPage execute() throws Exception;

    @Override
    public String _call(String funcCode) throws Exception {
        return callDefault(funcCode);
    }

    // Finds the method (on a phone its <method>_phone where the form has one), checks its permission, runs it and
    // writes the page it hands back.
    protected String callDefault(String funcCode) throws Exception {
        Method method = getClient().isPhone() ? findMethod(this.getClass(), funcCode + "_phone") : null;
        if (method == null)
            method = findMethod(this.getClass(), funcCode);
        if (method == null)
            throw new NoSuchMethodException(String.format("%s.%s", this.getClass().getSimpleName(), funcCode));
        Permission permission = method.getAnnotation(Permission.class);
        if (permission == null)
            permission = this.getClass().getAnnotation(Permission.class);
        String code = permission != null ? permission.value() : null;
        if (code == null) {
            // a form without @Permission may have one defined in data
            ISecurityService security = Application.getBean(ISecurityService.class);
            if (security != null) {
                Variant value = new Variant().setKey(getBeanName());
                try {
                    security.loadPermission(this, value);
                } catch (RuntimeException e) {
                    log.warn("{}: permission not loaded: {}", getBeanName(), e.getMessage());
                }
                if (value.hasValue())
                    code = value.getString();
            }
        }
        if (code != null) {
            Operators operators = method.getAnnotation(Operators.class);
            boolean pass = operators == null ? SecurityPolice.check(this, code)
                    : SecurityPolice.check(this, code, operators.value());
            if (!pass)
                throw new SecurityStopException(String.format("%s [%s.%s]", SecurityStopException.getAccessDisabled(),
                        getClass().getSimpleName(), funcCode));
        }
        long startTime = System.currentTimeMillis();
        Object result;
        try {
            result = method.invoke(this);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Exception err)
                throw err;
            throw e;
        }
        String output;
        if (result instanceof IPage page)
            output = page.execute();
        else
            output = result == null ? null : result.toString();
        IPerformanceMonitor monitor = Application.getBean(IPerformanceMonitor.class);
        if (monitor != null) {
            String dataIn = getRequest() == null ? "" : String.valueOf(getRequest().getQueryString());
            monitor.writeFormExecuteTime(this, funcCode, startTime, dataIn);
        }
        return output;
    }

    // A public page method: no parameters, hands back a page or a text, or nothing (it writes its answer itself),
    // not one of this base class.
    protected Method findMethod(Class<? extends AbstractForm> clazz, String funcCode) {
        for (Method item : clazz.getMethods()) {
            if (item.getName().equals(funcCode) && item.getParameterCount() == 0
                    && !Modifier.isStatic(item.getModifiers()) && item.getDeclaringClass() != AbstractForm.class
                    && item.getDeclaringClass() != Object.class && (IPage.class.isAssignableFrom(item.getReturnType())
                            || item.getReturnType() == String.class || item.getReturnType() == void.class))
                return item;
        }
        return null;
    }

    @Override
    public HttpServletRequest getRequest() {
        return request;
    }

    @Override
    public void setRequest(HttpServletRequest request) {
        this.request = request;
        this.client = null;
    }

    @Override
    public HttpServletResponse getResponse() {
        return response;
    }

    @Override
    public void setResponse(HttpServletResponse response) {
        this.response = response;
        this.client = null;
    }

    @Override
    public AppClient getClient() {
        if (client == null)
            client = new AppClient(request, response);
        return client;
    }

    @Override
    public String getId() {
        return id != null ? id : this.getClass().getSimpleName();
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        if (name != null)
            return name;
        Webform webform = this.getClass().getAnnotation(Webform.class);
        return webform != null ? webform.name() : this.getClass().getSimpleName();
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getBeanName() {
        return beanName != null ? beanName : Application.getBeanIdOfClassCode(this.getClass());
    }

    @Override
    public void setBeanName(String beanName) {
        this.beanName = beanName;
    }

    // The module of the form (from @Webform).
    public String getModule() {
        Webform webform = this.getClass().getAnnotation(Webform.class);
        return webform != null ? webform.module() : "";
    }

    // The permission code of the form (from @Permission), or null.
    public String getPermission() {
        Permission permission = this.getClass().getAnnotation(Permission.class);
        return permission != null ? permission.value() : null;
    }

    // The help text of the form's module; empty unless the form gives one.
    public String getModuleReadme() {
        return "";
    }

    // Whether the session's user may use the visual page designer.
    public boolean allowVisualDesign() {
        Object value = getSession() == null ? null : getSession().getProperty("visual_design");
        return value != null && "true".equalsIgnoreCase(value.toString());
    }

    public Object getProperty(String key) {
        return getSession() == null ? null : getSession().getProperty(key);
    }

    public String getParam(String key, String def) {
        return params.getOrDefault(key, def);
    }

    public void setParam(String key, String value) {
        params.put(key, value);
    }

    @Override
    public ISession getSession() {
        return session;
    }

    @Override
    public void setSession(ISession session) {
        this.session = session;
    }
}
