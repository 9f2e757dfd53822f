// Stand-in for the U9 settings of each company: registers the "u9Config_<corpNo>" beans the U9 queues look up.
package site.obvoro.u9.config;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

// Settings: u9.corps=<corpNo>,... and per company u9.<corpNo>.host (default: this program's U9 stand-in)
// and u9.<corpNo>.org-code (default: the corp number).
@Component
public class U9ConfigRegistrar implements BeanDefinitionRegistryPostProcessor, EnvironmentAware {
    private Environment env;

    @Override
    public void setEnvironment(Environment environment) {
        this.env = environment;
    }

    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) throws BeansException {
        String corps = env.getProperty("u9.corps", "");
        String port = env.getProperty("server.port", "8080");
        for (String item : corps.split(",")) {
            String corpNo = item.trim();
            if (corpNo.isEmpty())
                continue;
            U9ConfigImpl config = new U9ConfigImpl();
            config.setCorpNo(corpNo);
            config.setOrgCode(env.getProperty("u9." + corpNo + ".org-code", corpNo));
            // Made when first asked for (lazy), once the web server has its port (local.server.port; a test's
            // random port is 0 in server.port).
            RootBeanDefinition definition = new RootBeanDefinition(U9ConfigImpl.class, () -> {
                String host = "http://127.0.0.1:" + env.getProperty("local.server.port", port) + "/u9-stand-in";
                config.setHost(env.getProperty("u9." + corpNo + ".host", host));
                return config;
            });
            definition.setLazyInit(true);
            registry.registerBeanDefinition("u9Config_" + corpNo, definition);
        }
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
    }
}
