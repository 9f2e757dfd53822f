/*
 * Lists the Qimen ERP platforms, each with a display text that a setter can change at runtime.
 */
package site.obvoro.common.api.taobao.qimen;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum QimenErpPlatform {
    JST("聚水潭");

    private static final Logger log = LoggerFactory.getLogger(QimenErpPlatform.class);

    private String platform; // 密文平台

    QimenErpPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Logs the constant's name, "JST", not its platform text.
     */
    public static void main(String[] args) {
        log.info(JST.name());
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
