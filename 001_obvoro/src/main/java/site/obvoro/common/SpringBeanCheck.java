/*
 * Holds development checks that write their findings to the log and change nothing. checkService,
 * checkForm and checkBean each build a fresh annotation context from AppConfig and register one
 * RequestScope under both "request" and "session", so scoped beans can be created outside a web
 * request. Each installs that context through Application.setContext before looping over the
 * beans. checkWebform instead reads whatever context Application already holds. main initialises
 * only the framework and runs checkService alone.
 */
package site.obvoro.common;

import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.IForm;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.core.RequestScope;
import cn.cerc.mis.core.WebService;
import cn.cerc.mis.security.Webform;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.stereotype.Component;

public class SpringBeanCheck {
    private final static Logger log = LoggerFactory.getLogger(SpringBeanCheck.class);

    // 检查服务Bean是否带有注解，并检查服务的名称是否规范
    public static void checkService() {
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(AppConfig.class);
        // 注册request与session作用域
        RequestScope scope = new RequestScope();
        context.getBeanFactory().registerScope("request", scope);
        context.getBeanFactory().registerScope("session", scope);

        // Set before any getBean call, so code that looks up the context through Application sees
        // this one.
        Application.setContext(context);
        for (String beanId : context.getBeanNamesForType(IService.class)) {
            Object bean = context.getBean(beanId);
            try {
                // The empty statement is the accepted case. A service class with neither
                // @Component nor @WebService is logged as an error under its bean id.
                if (bean.getClass().isAnnotationPresent(Component.class)
                        || bean.getClass().isAnnotationPresent(WebService.class))
                    ; // ok
                else {
                    log.error(beanId);
                }

                // The first dot-separated part of the bean id must match the simple class name,
                // ignoring case. "SvrUser.search" on class x.SvrUser passes, while a mismatch logs
                // "beanId => SimpleName".
                String[] ids = beanId.split("\\.");
                String[] path = bean.getClass().getName().split("\\.");

                var id = path[path.length - 1];
                if (!id.toUpperCase().equals(ids[0].toUpperCase())) {
                    log.info("{} => {}", beanId, id);
                }

                // For a two-part id, the second part must equal getFuncCode(). "SvrUser.search"
                // with funcCode "download" logs "SvrUser.search -> download". Ids of three or more
                // parts are always logged with their funcCode, and one-part ids are not checked.
                if (bean instanceof CustomService cs) {
                    var funcCode = cs.getFuncCode();
                    if (ids.length == 2) {
                        if (!ids[1].equals(funcCode)) {
                            log.info("{} -> {}", beanId, funcCode);
                        }
                    } else if (ids.length != 1) {
                        log.info("{}: {}", beanId, funcCode);
                    }
                }

            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }

        log.info("检测完成");
    }

    // 检查表单Bean是否带有注解，并检查表单的名称是否规范
    public static void checkForm() {
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(AppConfig.class);
        // 注册request与session作用域
        RequestScope scope = new RequestScope();
        context.getBeanFactory().registerScope("request", scope);
        context.getBeanFactory().registerScope("session", scope);

        Application.setContext(context);
        // Same annotation and naming checks as checkService, but for forms, with @Webform as the
        // accepted annotation and no function-code check.
        for (String beanId : context.getBeanNamesForType(IForm.class)) {
            Object bean = context.getBean(beanId);
            try {
                if (bean.getClass().isAnnotationPresent(Component.class)
                        || bean.getClass().isAnnotationPresent(Webform.class))
                    ; // ok
                else {
                    log.error(beanId);
                }

                String[] ids = beanId.split("\\.");
                String[] path = bean.getClass().getName().split("\\.");

                var id = path[path.length - 1];

                if (!id.toUpperCase().equals(ids[0].toUpperCase())) {
                    log.info("{} => {}", beanId, id);
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }

        log.info("检测完成");
    }

    // 检查多个名称只有一个对象的普通Bean
    public static void checkBean() {
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(AppConfig.class);
        // 注册request与session作用域
        RequestScope scope = new RequestScope();
        context.getBeanFactory().registerScope("request", scope);
        context.getBeanFactory().registerScope("session", scope);

        Application.setContext(context);
        for (String beanId : context.getBeanDefinitionNames()) {
            Object bean = context.getBean(beanId);
            // A bean whose class matches more than one bean name is logged as an error. All others
            // are logged at info level.
            if (context.getBeanNamesForType(bean.getClass()).length > 1) {
                log.error(beanId);
            } else {
                log.info(beanId);
            }
        }

        log.info("检测完成");
    }

    /**
     * 用于给表单补充@Webform注解
     */
    public static void checkWebform() {
        // Collects each class registered under several bean names, keeping the first instance
        // found for each class.
        Map<Class<?>, Object> itemsx = new LinkedHashMap<>();
        ApplicationContext context = Application.getContext();
        for (String beanId : context.getBeanDefinitionNames()) {
            Object bean = context.getBean(beanId);
            if (context.getBeanNamesForType(bean.getClass()).length > 1 &&
                    !itemsx.containsKey(bean.getClass())) {
                itemsx.put(bean.getClass(), bean);
            }
        }

        for (Class<?> item : itemsx.keySet()) {
            // For form classes without @Webform but with a non-null name, logs the simple class
            // name and a ready-to-paste @Webform line. That line uses the form's name, module and
            // "verlist" parameter, defaulting to empty.
            if (AbstractForm.class.isAssignableFrom(item)) {
                Webform wf = item.getAnnotation(Webform.class);
                if (wf == null) {
                    String fmt = "@Webform(name = \"%s\", module = \"%s\", versions = \"%s\")";
                    AbstractForm form = (AbstractForm) itemsx.get(item);
                    if (form.getName() != null) {
                        String text = String.format(fmt, form.getName(), form.getModule(), form.getParam("verlist", ""));
                        var path = item.getName().split("\\.");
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
