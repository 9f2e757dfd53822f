// Stand-in for the framework's cn.cerc.ui.mvc.StartForms, written from this program's callers.
package cn.cerc.ui.mvc;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.ISession;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.IAppLogin;
import cn.cerc.mis.core.IForm;
import cn.cerc.mis.core.ISecurityDeviceCheck;
import cn.cerc.mis.core.ISupplierForm;
import cn.cerc.mis.core.LocalService;
import cn.cerc.mis.core.SecurityDevice;
import cn.cerc.mis.security.CustomSession;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.SecurityStopException;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.beans.Introspector;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * The front door for pages: /forms/FrmX.method (or /forms/beanId) finds the form bean, restores
 * the session from its token, sends a visitor without a session to the sign-in page, runs the
 * method (which checks its @Permission) and writes the page it returns. /services/SvrX.method
 * answers the other servers' service calls the same way, in JSON.
 */
@Controller
public class StartForms {
    private static final Logger log = LoggerFactory.getLogger(StartForms.class);
    /** Request attribute holding the "FrmX.method" code of the page being served. */
    public static final String REQUEST_CODE = "_requestCode_";

    @Autowired
    private ApplicationContext context;

    // Forms are also served under a firm's own path, "/{corpNo}-{original}/FrmX" or "/{corpNo}/FrmX" (the home
    // page sends each firm there), and at the site's root ("/FrmX", where signing out sends).
    @RequestMapping({ "/forms/{uri}", "/{site:\\d+(?:-[a-z0-9]+)?}/{uri}", "/{uri:[A-Z]\\w*(?:\\.\\w+)?}" })
    public String execute(HttpServletRequest request, HttpServletResponse response, @PathVariable("uri") String uri)
            throws IOException {
        String formId = uri;
        String funcCode = "execute";
        int index = uri.indexOf('.');
        // a bean that bears the whole name ("TFrmTranAB.selectProduct") serves the address with its execute
        if (index > 0 && !context.containsBean(uri)) {
            formId = uri.substring(0, index);
            funcCode = uri.substring(index + 1);
        }
        return run(request, response, formId, funcCode, null);
    }

    // "/<beanId>.js": a form's own script, kept beside its class as <ClassName>.js (UICustomPage names it when it
    // is there).
    @GetMapping("/{beanId:[a-z]\\w*}.js")
    public void script(HttpServletResponse response, @PathVariable("beanId") String beanId) throws IOException {
        Class<?> formClass = context.containsBean(beanId) ? context.getType(beanId) : null;
        InputStream script = formClass == null ? null
                : formClass.getResourceAsStream(formClass.getSimpleName() + ".js");
        if (script == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        response.setContentType("text/javascript;charset=UTF-8");
        try (script) {
            script.transferTo(response.getOutputStream());
        }
    }

    // The QR codes the program draws hold http://<host>/i.<code>: the install form reads the code from the path.
    @RequestMapping({ "/i.{code}", "/i/{code}" })
    public String install(HttpServletRequest request, HttpServletResponse response) throws IOException {
        return run(request, response, "install", "execute", null);
    }

    /**
     * The door for the other servers' service calls: posted fields sid (token) and dataIn (JSON of
     * a DataSet); the service bean named by the path answers a DataSet in JSON.
     */
    @RequestMapping(value = "/services/{service}", produces = "application/json;charset=utf-8")
    @ResponseBody
    public String service(HttpServletRequest request, HttpServletResponse response,
            @PathVariable("service") String service) throws IOException {
        request.setCharacterEncoding("UTF-8");
        CustomSession session = new CustomSession();
        session.setProperty(ISession.REQUEST, request);
        session.setProperty(ISession.RESPONSE, response);
        String token = readToken(request);
        if (token != null && !token.isEmpty()) {
            try {
                session.loadToken(token);
            } catch (RuntimeException e) {
                log.warn("token {} was not accepted: {}", token, e.getMessage());
            }
        }
        DataSet dataIn = new DataSet();
        String json = request.getParameter("dataIn");
        try {
            if (json != null && !json.isEmpty())
                dataIn.setJson(json);
            DataSet dataOut = LocalService.call(service, new Handle(session), dataIn);
            return dataOut == null ? new DataSet().setMessage("no answer").json() : dataOut.json();
        } catch (Exception e) {
            log.error("{}: {}", service, e.getMessage(), e);
            DataSet dataOut = new DataSet();
            dataOut.setState(0);
            dataOut.setMessage(e.getMessage() != null ? e.getMessage() : e.getClass().getName());
            return dataOut.json();
        }
    }

    /** Serves the form formId, method funcCode, for the request being handled now. */
    public String get(String formId, String funcCode, String token) throws IOException {
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        if (attributes == null)
            throw new IllegalStateException("no request is being handled");
        return run(attributes.getRequest(), attributes.getResponse(), formId, funcCode, token);
    }

    /** The "FrmX.method" code of the page asked for, or "" when the request is not a page. */
    public static String getRequestCode(HttpServletRequest request) {
        if (request == null)
            return "";
        Object code = request.getAttribute(REQUEST_CODE);
        if (code != null)
            return code.toString();
        String uri = request.getRequestURI();
        if (uri == null || !uri.contains("/forms/"))
            return "";
        return uri.substring(uri.lastIndexOf('/') + 1);
    }

    private String run(HttpServletRequest request, HttpServletResponse response, String formId, String funcCode,
            String token) throws IOException {
        if (response.getCharacterEncoding() == null || !"UTF-8".equalsIgnoreCase(response.getCharacterEncoding()))
            response.setCharacterEncoding("UTF-8");
        request.setCharacterEncoding("UTF-8");
        IForm form = findForm(formId);
        // No form bean of that id: the form supplier may serve it (menus the users designed themselves).
        ISupplierForm supplier = form == null ? Application.getBean(ISupplierForm.class) : null;
        if (supplier != null)
            form = supplier.getForm();
        if (form == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, "not found: " + formId);
            return null;
        }
        request.setAttribute(REQUEST_CODE, "execute".equals(funcCode) ? formId : formId + "." + funcCode);
        form.setRequest(request);
        form.setResponse(response);
        if (form instanceof AbstractForm item)
            item.setId(formId);

        CustomSession session = new CustomSession();
        session.setProperty(ISession.REQUEST, request);
        session.setProperty(ISession.RESPONSE, response);
        if (token == null || token.isEmpty())
            token = readToken(request);
        if (token != null && !token.isEmpty()) {
            try {
                if (session.loadToken(token))
                    keepToken(response, token);
            } catch (RuntimeException e) {
                log.warn("token {} was not accepted: {}", token, e.getMessage());
            }
        }
        form.setSession(session);

        try {
            if (!session.logon() && !isGuest(form, funcCode)) {
                IAppLogin login = Application.getBean(IAppLogin.class);
                if (login != null) {
                    return finish(response, login.getLoginView(form));
                }
                response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
                return null;
            }
            // A signed-in page asks the program's device check first, except the page that verifies the device.
            ISecurityDeviceCheck device = session.logon() && !form.isSecurityDevice()
                    ? Application.getBean(form, ISecurityDeviceCheck.class) : null;
            switch (device == null ? SecurityDevice.permit : device.pass(form)) {
            case check:
                return finish(response, "redirect:FrmVerifyClient");
            case login:
                return finish(response, Application.getBean(IAppLogin.class).getLoginView(form));
            case forbid:
                writeMessage(response, HttpServletResponse.SC_FORBIDDEN, "device forbidden: " + form.getClient().getId());
                return null;
            default:
            }
            if (supplier != null && !supplier.findForm(formId, funcCode)) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND, "not found: " + formId);
                return null;
            }
            return finish(response, form._call(funcCode));
        } catch (SecurityStopException e) {
            log.info("{}.{}: {}", formId, funcCode, e.getMessage());
            writeMessage(response, HttpServletResponse.SC_FORBIDDEN, e.getMessage());
        } catch (NoSuchMethodException e) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, e.getMessage());
        } catch (Exception e) {
            log.error("{}.{}: {}", formId, funcCode, e.getMessage(), e);
            writeMessage(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    e.getMessage() != null ? e.getMessage() : e.getClass().getName());
        }
        return null;
    }

    /** Handles what a page handed back: "redirect:x" redirects; a plain text is written as it is. */
    private String finish(HttpServletResponse response, String result) throws IOException {
        if (result == null || result.isEmpty() || response.isCommitted())
            return null;
        if (result.startsWith("redirect:")) {
            response.sendRedirect(result.substring("redirect:".length()));
            return null;
        }
        if (response.getContentType() == null)
            response.setContentType("text/html;charset=UTF-8");
        response.getWriter().print(result);
        return null;
    }

    private IForm findForm(String formId) {
        for (String beanId : new String[] { formId, Introspector.decapitalize(formId) }) {
            if (context.containsBean(beanId) && context.isTypeMatch(beanId, IForm.class))
                return context.getBean(beanId, IForm.class);
        }
        return null;
    }

    /** A method or form marked @Permission("guest") may be used without signing in. */
    private static boolean isGuest(IForm form, String funcCode) {
        Permission permission = null;
        for (Method method : form.getClass().getMethods()) {
            if (method.getName().equals(funcCode) && method.getParameterCount() == 0
                    && !Modifier.isStatic(method.getModifiers())) {
                permission = method.getAnnotation(Permission.class);
                break;
            }
        }
        Class<?> clazz = form.getClass();
        while (permission == null && clazz != null && clazz != Object.class) {
            permission = clazz.getAnnotation(Permission.class);
            clazz = clazz.getSuperclass();
        }
        return permission != null && "guest".equals(permission.value());
    }

    private static String readToken(HttpServletRequest request) {
        String token = request.getParameter(ISession.TOKEN);
        if (token != null && !token.isEmpty())
            return token;
        if (request.getCookies() != null) {
            for (Cookie cookie : request.getCookies()) {
                if (ISession.TOKEN.equals(cookie.getName()))
                    return cookie.getValue();
            }
        }
        Object value = request.getSession(false) == null ? null : request.getSession(false).getAttribute(ISession.TOKEN);
        return value == null ? null : value.toString();
    }

    private static void keepToken(HttpServletResponse response, String token) {
        Cookie cookie = new Cookie(ISession.TOKEN, token);
        cookie.setPath("/");
        cookie.setHttpOnly(true);
        response.addCookie(cookie);
    }

    private static void writeMessage(HttpServletResponse response, int status, String message) throws IOException {
        if (response.isCommitted())
            return;
        response.setStatus(status);
        response.setContentType("text/html;charset=UTF-8");
        String text = message == null ? "" : message.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        PrintWriter out = response.getWriter();
        out.print("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"></head><body><p>" + text + "</p></body></html>");
        out.flush();
    }
}
