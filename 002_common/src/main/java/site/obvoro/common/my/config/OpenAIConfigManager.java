/*
 * Holds one XunFeiConfig, starting from XunFeiConfig.empty() instead of null; the setter returns
 * this so calls can be chained.
 */
package site.obvoro.common.my.config;

public class OpenAIConfigManager {

    private XunFeiConfig xunFeiConfig = XunFeiConfig.empty();

    public XunFeiConfig getXunFeiConfig() {
        return xunFeiConfig;
    }

    public OpenAIConfigManager setXunFeiConfig(XunFeiConfig xunFeiConfig) {
        this.xunFeiConfig = xunFeiConfig;
        return this;
    }
}
