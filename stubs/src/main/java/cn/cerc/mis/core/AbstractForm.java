// Stand-in for the framework's cn.cerc.mis.core.AbstractForm, written from this program's callers.
package cn.cerc.mis.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.BeanNameAware;

import cn.cerc.db.core.ISession;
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

    // Finds the method, checks its permission, runs it and writes the page it hands back.
    protected String callDefault(String funcCode) throws Exception {
        Method method = findMethod(this.getClass(), funcCode);
        if (method == null)
            throw new NoSuchMethodException(String.format("%s.%s", this.getClass().getSimpleName(), funcCode));
        Permission permission = method.getAnnotation(Permission.class);
        if (permission == null)
            permission = this.getClass().getAnnotation(Permission.class);
        if (permission != null) {
            Operators operators = method.getAnnotation(Operators.class);
            boolean pass = operators == null ? SecurityPolice.check(this, permission.value())
                    : SecurityPolice.check(this, permission.value(), operators.value());
            if (!pass)
                throw new SecurityStopException(String.format("%s [%s.%s]", SecurityStopException.getAccessDisabled(),
                        getClass().getSimpleName(), funcCode));
        }
        Object result;
        try {
            result = method.invoke(this);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Exception err)
                throw err;
            throw e;
        }
        if (result instanceof IPage page)
            return page.execute();
        return result == null ? null : result.toString();
    }

    protected Method findMethod(Class<? extends AbstractForm> clazz, String funcCode) {
        for (Method item : clazz.getMethods()) {
            if (item.getName().equals(funcCode) && item.getParameterCount() == 0
                    && !Modifier.isStatic(item.getModifiers()))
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

    // Whether the session's user may use the visual page designer.
    public boolean allowVisualDesign() {
        Object value = getSession() == null ? null : getSession().getProperty("visual_design");
        return value != null && "true".equalsIgnoreCase(value.toString());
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
