/*
 * Diagnostic routines that audit Spring beans outside a running web request. Three of them build a
 * fresh context from AppConfig and register one RequestScope object as both the request and
 * session scope, so scoped beans can be created. They publish the context through Application, log
 * anomalies while walking the beans, and then close the context. checkWebform instead reads the
 * existing context from SpringBean and prints suggested Webform annotation text. main initialises
 * the framework and runs only checkService.
 */
package site.obvoro.common.admin.utils;

import cn.cerc.db.core.SpringBean;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.IForm;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.core.RequestScope;
import cn.cerc.mis.core.WebService;
import cn.cerc.mis.security.Webform;

import java.util.LinkedHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.config.AppConfig;

public class SpringBeanCheck {
    private static final Logger log = LoggerFactory.getLogger(SpringBeanCheck.class);

    public static void checkService() {
        var context = new AnnotationConfigApplicationContext(AppConfig.class);
        RequestScope scope = new RequestScope();
        context.getBeanFactory().registerScope("request", scope);
        context.getBeanFactory().registerScope("session", scope);
        Application.setContext(context);

        for (var beanId : context.getBeanNamesForType(IService.class)) {
            var bean = context.getBean(beanId);
            // Errors in the checks for one bean are logged and do not stop the loop; a failure in
            // getBean above is not caught here.
            try {
                if (!bean.getClass().isAnnotationPresent(Component.class))
                    if (!bean.getClass().isAnnotationPresent(WebService.class))
                        log.error(beanId);

                // Example: the id "SvrUser.search" splits into ["SvrUser", "search"]. The class
                // must then be named SvrUser in any case, and a CustomService must return the
                // function code "search".
                var ids = beanId.split("\\.");
                {
                    var path = bean.getClass().getName().split("\\.");
                    var id = path[path.length - 1];
                    if (!id.toUpperCase().equals(ids[0].toUpperCase())) {
                        log.info("{} => {}", beanId, id);
                    }
                }
                if (bean instanceof CustomService) {
                    var funcCode = ((CustomService) bean).getFuncCode();
                    if (ids.length == 2) {
                        if (!ids[1].equals(funcCode)) {
                            log.info("{} -> {}", beanId, funcCode);
                        }
                    } else if (ids.length != 1)
                        log.info("{}: {}", beanId, funcCode);
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
        log.info("检测完成");
        context.close();
    }


    public static void checkForm() {
        var context = new AnnotationConfigApplicationContext(AppConfig.class);
        RequestScope scope = new RequestScope();
        context.getBeanFactory().registerScope("request", scope);
        context.getBeanFactory().registerScope("session", scope);
        Application.setContext(context);

        for (var beanId : context.getBeanNamesForType(IForm.class)) {
            var bean = context.getBean(beanId);
            try {
                if (!bean.getClass().isAnnotationPresent(Component.class))
                    if (!bean.getClass().isAnnotationPresent(Webform.class))
                        log.error(beanId);

                var ids = beanId.split("\\.");
                var path = bean.getClass().getName().split("\\.");
                var id = path[path.length - 1];
                if (!id.toUpperCase().equals(ids[0].toUpperCase())) {
                    log.info("{} => {}", beanId, id);
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
        log.info("检测完成");
        context.close();
    }

    /**
     * Logs every bean name: at error level when more than one bean name resolves to the bean's
     * class or a subtype of it, otherwise at info level.
     */
    public static void checkBean() {
        var context = new AnnotationConfigApplicationContext(AppConfig.class);
        RequestScope scope = new RequestScope();
        context.getBeanFactory().registerScope("request", scope);
        context.getBeanFactory().registerScope("session", scope);
        Application.setContext(context);

        for (var beanId : context.getBeanDefinitionNames()) {
            var bean = context.getBean(beanId);
            if (context.getBeanNamesForType(bean.getClass()).length > 1)
                log.error(beanId);
            else
                log.info(beanId);
        }
        log.info("检测完成");
        context.close();
    }

    public static void checkWebform() {
        // Keeps the first bean seen for each class whose type resolves to several bean names. The
        // LinkedHashMap keeps the order in which the bean definitions were listed.
        var itemsx = new LinkedHashMap<Class<?>, Object>();
        var context = SpringBean.context();
        for (var beanId : context.getBeanDefinitionNames()) {
            var bean = context.getBean(beanId);
            if (context.getBeanNamesForType(bean.getClass()).length > 1)
                if (!itemsx.containsKey(bean.getClass()))
                    itemsx.put(bean.getClass(), bean);
        }

        for (var item : itemsx.keySet()) {
            // Only AbstractForm subclasses without @Webform and with a non-null name are reported.
            // Each one logs its simple class name, then an annotation line filled with its name,
            // its module and its "verlist" parameter, which is empty when the parameter is
            // missing.
            if (AbstractForm.class.isAssignableFrom(item)) {
                var wf = item.getAnnotation(Webform.class);
                if (wf == null) {
                    var fmt = "@Webform(name = \"%s\", module = \"%s\", versions = \"%s\")";
                    var form = (AbstractForm) itemsx.get(item);
                    if (form.getName() != null) {
                        var text = String.format(fmt, form.getName(), form.getModule(), form.getParam("verlist", ""));
                        var path = form.getClass().getName().split("\\.");
                        log.info(path[path.length - 1]);
                        log.info(text);
                    }
                }
            }
        }

    }

    public static void main(String[] args) {
        Application.initOnlyFramework();
        checkService();
    }
}
