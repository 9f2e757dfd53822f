package site.obvoro.common.admin.config;

import cn.cerc.db.core.ConfigReader;

import org.springframework.stereotype.Component;

/**
 * The addresses of the product's servers by origin; the user center is the csp server (setting
 * csp.host, else this site).
 */
@Component
public class OriginalConfig {

    /** The address of the user center (the csp server). */
    public String getCenterHost() {
        ConfigReader config = ConfigReader.instance();
        return config.getProperty("csp.host", "http://localhost:" + config.getProperty("server.port", "8080"));
    }
}
