package site.obvoro.common.admin.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;

import site.obvoro.common.cache.IndustryList;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.cache.ProcList;
import site.obvoro.common.cache.RolesList;

/**
 * Forces class-based proxies so aspects also apply to beans without interfaces.
 */
@Configuration
@EnableAspectJAutoProxy(proxyTargetClass = true)
public class AppConfig {

    // These caches are singletons of their own; the beans hand the same instance to the callers that inject it.
    @Bean
    public OurInfoList ourInfoList() {
        return OurInfoList.build();
    }

    @Bean
    public RolesList rolesList() {
        return RolesList.create();
    }

    @Bean
    public ProcList procList() {
        return ProcList.create();
    }

    @Bean
    public IndustryList industryList() {
        return IndustryList.create();
    }
}
