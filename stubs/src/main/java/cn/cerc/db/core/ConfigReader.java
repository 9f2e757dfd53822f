// Stand-in for the framework's cn.cerc.db.core.ConfigReader, written from this program's callers.
package cn.cerc.db.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.springframework.context.ApplicationContext;

/**
 * Reads the program's settings: system properties first, then the Spring environment when it runs,
 * then application.properties on the class path.
 */
public class ConfigReader {
    private static final ConfigReader instance = new ConfigReader();
    private final Properties properties = new Properties();

    private ConfigReader() {
        try (InputStream in = ConfigReader.class.getClassLoader().getResourceAsStream("application.properties")) {
            if (in != null)
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static ConfigReader instance() {
        return instance;
    }

    public String getProperty(String key) {
        return getProperty(key, null);
    }

    public String getProperty(String key, String def) {
        String value = System.getProperty(key);
        if (value != null)
            return value;
        ApplicationContext context = SpringBean.context();
        if (context != null) {
            value = context.getEnvironment().getProperty(key);
            if (value != null)
                return value;
        }
        return properties.getProperty(key, def);
    }

    public int getInt(String key, int def) {
        return Utils.strToIntDef(getProperty(key), def);
    }

    public boolean getBoolean(String key, boolean def) {
        String value = getProperty(key);
        return value == null ? def : "true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim());
    }

    /** The settings read from application.properties. */
    public Properties getProperties() {
        return properties;
    }

    public String getAppName() {
        return ServerConfig.getAppName();
    }

    public String getIndustry() {
        return ServerConfig.getInstance().getIndustry();
    }

    public boolean enableTaskService() {
        return ServerConfig.enableTaskService();
    }

    public String getAppProduct() {
        return ServerConfig.getAppProduct();
    }

    public String getAppVersion() {
        return ServerConfig.getAppVersion();
    }
}
