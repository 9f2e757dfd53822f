package site.obvoro.common.admin.config;

import cn.cerc.db.core.ConfigReader;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.mis.core.Application;

import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.ClientType;
import site.obvoro.common.admin.other.Original;

import site.obvoro.common.my.config.OpenAIConfigManager;
import site.obvoro.common.my.config.XunFeiConfig;

/**
 * The settings of the product the program runs as: a ProductImpl bean when the program has one,
 * else the product read from the settings (product.* keys, app.product for its code).
 */
@Component
public class MyConfig {

    /** The product the program runs as. */
    public static ProductImpl product() {
        ProductImpl product = Application.getBean(ProductImpl.class);
        return product != null ? product : SettingsProduct.INSTANCE;
    }

    /** The origin of an industry or origin code (e.g. ServerConfig#getIndustry()); null when none has it. */
    public static Original getOriginal(String industry) {
        return Original.getOriginal(industry);
    }

    /** The address the site is reached at from outside. */
    public String external() {
        return product().external();
    }

    /** The Tieke shop platform the product links to. */
    public static Tieke tieke() {
        return new Tieke(ConfigReader.instance().getProperty("tieke.website", ""));
    }

    public record Tieke(String website) {
    }

    /** The product as the settings describe it. */
    private static final class SettingsProduct implements ProductImpl {
        private static final SettingsProduct INSTANCE = new SettingsProduct();
        // the XunFei account (xunfei.app.id, xunfei.api.secret, xunfei.api.key); empty while any is unset
        private final OpenAIConfigManager configManager = new OpenAIConfigManager().setXunFeiConfig(new XunFeiConfig(
                get("xunfei.app.id", null), get("xunfei.api.secret", null), get("xunfei.api.key", null)));

        private static String get(String key, String def) {
            return ConfigReader.instance().getProperty(key, def);
        }

        @Override
        public String code() {
            return ServerConfig.getAppProduct();
        }

        @Override
        public String name() {
            return get("product.name", ServerConfig.getAppName());
        }

        @Override
        public String external() {
            return get("product.external", "http://localhost:" + get("server.port", "8080"));
        }

        @Override
        public Company corp_info() {
            return new Company(get("product.copyright", ""), get("product.icp_link", ""));
        }

        @Override
        public OpenAIConfigManager configManager() {
            return configManager;
        }

        @Override
        public SmsSign sms_sign() {
            return new SmsSign(get("product.sms.template", ""));
        }

        @Override
        public boolean client_enabled(ClientType type) {
            return Boolean.parseBoolean(get("product.client." + type.name().toLowerCase(), "true"));
        }

        @Override
        public List<String> contacts(boolean show) {
            String value = get("product.contacts", "");
            if (!show || value.isEmpty())
                return List.of();
            return Arrays.asList(value.split(";"));
        }

        @Override
        public String message_template() {
            return get("product.message.template", "");
        }
    }
}
