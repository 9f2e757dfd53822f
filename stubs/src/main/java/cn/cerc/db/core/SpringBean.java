// Stand-in for the framework's cn.cerc.db.core.SpringBean, written from this program's callers.
package cn.cerc.db.core;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Static access to the running Spring context. Being a bean factory post-processor it is made (and
 * given the context) before the program's beans, whose field initializers may already ask for beans.
 */
@Component
public class SpringBean implements ApplicationContextAware, BeanFactoryPostProcessor {
    private static final Logger log = LoggerFactory.getLogger(SpringBean.class);
    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        SpringBean.context = applicationContext;
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
        // nothing to change: this hook only makes Spring create this bean early
    }

    public static ApplicationContext context() {
        return context;
    }

    public static void setContext(ApplicationContext applicationContext) {
        SpringBean.context = applicationContext;
    }

    public static <T> T get(Class<T> clazz) {
        if (context == null)
            throw new IllegalStateException("spring context is not started");
        return context.getBean(clazz);
    }

    public static Object get(String beanId) {
        if (context == null)
            throw new IllegalStateException("spring context is not started");
        return context.getBean(beanId);
    }

    public static <T> T get(String beanId, Class<T> clazz) {
        if (context == null)
            throw new IllegalStateException("spring context is not started");
        return context.getBean(beanId, clazz);
    }

    /** Logs where the caller stands, for tracing who asks for a bean the old way. */
    public static void printStackTrace(Class<?> clazz) {
        log.debug("called from {}", clazz.getName(), new Throwable());
    }
}
