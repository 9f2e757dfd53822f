// Stand-in for the product's other servers: registers one answering bean per client interface that no bean of this program implements.
package site.obvoro.csp.server;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.RegexPatternTypeFilter;
import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.stereotype.Component;

import java.util.regex.Pattern;

@Component
public class StandInRegistrar implements BeanDefinitionRegistryPostProcessor {
    public static final String PREFIX = "standIn.";
    private static final String[] PACKAGES = { "site.obvoro.csp.api", "site.obvoro.trade.api", "site.obvoro.dpl.api",
            "site.obvoro.fpl.api" };

    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) throws BeansException {
        ClassLoader loader = StandInRegistrar.class.getClassLoader();
        List<Class<?>> programBeans = new ArrayList<>();
        for (String name : registry.getBeanDefinitionNames()) {
            String className = registry.getBeanDefinition(name).getBeanClassName();
            if (className == null || !className.startsWith("site.obvoro.") || className.startsWith("site.obvoro.csp."))
                continue;
            try {
                programBeans.add(Class.forName(className, false, loader));
            } catch (ClassNotFoundException | LinkageError e) {
                // not loadable here, so it implements none of the interfaces
            }
        }
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false) {
            @Override
            protected boolean isCandidateComponent(AnnotatedBeanDefinition beanDefinition) {
                return beanDefinition.getMetadata().isInterface();
            }
        };
        scanner.addIncludeFilter(new RegexPatternTypeFilter(Pattern.compile(".*\\.Api\\w+")));
        for (String pkg : PACKAGES) {
            for (BeanDefinition found : scanner.findCandidateComponents(pkg)) {
                Class<?> api;
                try {
                    api = Class.forName(found.getBeanClassName(), false, loader);
                } catch (ClassNotFoundException e) {
                    continue;
                }
                if (programBeans.stream().anyMatch(api::isAssignableFrom))
                    continue;
                RootBeanDefinition definition = new RootBeanDefinition();
                definition.setTargetType(api);
                definition.setBeanClass(api);
                definition.setInstanceSupplier(() -> Proxy.newProxyInstance(loader, new Class<?>[] { api },
                        new StandInDispatcher(api)));
                registry.registerBeanDefinition(PREFIX + api.getSimpleName(), definition);
            }
        }
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
    }
}
