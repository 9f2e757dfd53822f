// Stand-in for the framework's cn.cerc.db.core.ServerConfig, written from this program's callers.
package cn.cerc.db.core;

import org.springframework.stereotype.Component;

import cn.cerc.db.queue.QueueServiceEnum;

/**
 * The program's identity and run level, read from settings: app.name, app.product, app.version,
 * app.original, app.level (develop, alpha, beta or master), app.task.enabled, app.queue.service.
 */
@Component
public class ServerConfig {
    private static final ServerConfig instance = new ServerConfig();

    public static ServerConfig getInstance() {
        return instance;
    }

    public String getProperty(String key) {
        return ConfigReader.instance().getProperty(key);
    }

    public String getProperty(String key, String def) {
        return ConfigReader.instance().getProperty(key, def);
    }

    public String getIndustry() {
        return ConfigReader.instance().getProperty("app.industry", "");
    }

    public String getBranch() {
        return ConfigReader.instance().getProperty("app.branch", "");
    }

    public String getPort() {
        return ConfigReader.instance().getProperty("server.port", "8080");
    }

    public String getVersion() {
        return getAppVersion();
    }

    public static String getAppName() {
        return ConfigReader.instance().getProperty("app.name",
                ConfigReader.instance().getProperty("spring.application.name", "app"));
    }

    public static String getAppProduct() {
        return ConfigReader.instance().getProperty("app.product", getAppName());
    }

    public static String getAppVersion() {
        return ConfigReader.instance().getProperty("app.version", "1.0.0");
    }

    public static String getAppOriginal() {
        return ConfigReader.instance().getProperty("app.original", getAppName());
    }

    private static String getAppLevel() {
        return ConfigReader.instance().getProperty("app.level", "develop");
    }

    public static boolean isServerMaster() {
        return "master".equalsIgnoreCase(getAppLevel());
    }

    public static boolean isServerBeta() {
        return "beta".equalsIgnoreCase(getAppLevel());
    }

    public static boolean isServerAlpha() {
        return "alpha".equalsIgnoreCase(getAppLevel());
    }

    public static boolean isServerDevelop() {
        return "develop".equalsIgnoreCase(getAppLevel());
    }

    public static boolean isCspOriginal() {
        return "csp".equalsIgnoreCase(getAppOriginal());
    }

    public static boolean isFplOriginal() {
        return "fpl".equalsIgnoreCase(getAppOriginal());
    }

    /** The carrier of queue messages: setting app.queue.service (Redis, Sqlmq or RabbitMQ), Redis by default. */
    public static QueueServiceEnum getQueueService() {
        return QueueServiceEnum.valueOf(ConfigReader.instance().getProperty("app.queue.service", "Redis"));
    }

    public static boolean enableTaskService() {
        return ConfigReader.instance().getBoolean("app.task.enabled", true);
    }
}
