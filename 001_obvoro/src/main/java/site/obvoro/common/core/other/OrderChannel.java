/*
 * Enumerates order channels, each with a Chinese display name. It builds code-to-name maps from
 * them in declaration order. That order matters: getOutsideMallItems and getOurMallItems split the
 * constants at PIN_DUO_DUO's ordinal, so adding or moving a constant changes its group. get
 * resolves a constant name and falls back to OBVORO. isOutside instead checks its own fixed list
 * of names.
 */
package site.obvoro.common.core.other;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum OrderChannel {

    TB("淘宝"),
    TM("天猫"),
    JD("京东"),
    DYXD("抖音小店"),
    KS("快手"),
    WEIMOB("微盟"),
    JST_OPEN("聚水潭开放平台"),
    PIN_DUO_DUO("拼多多"),
    OBVORO_C_MALL("钓友汇(商城)"),
    TIEKE_MALL("铁科商城"),
    OBVORO("地藤"),
    ICH_MALL("非遗公社"),
    YUNKE("云客");

    private static final Logger log = LoggerFactory.getLogger(OrderChannel.class);

    private String platform;

    public String getPlatform() {
        return platform;
    }

    OrderChannel(String platform) {
        this.platform = platform;
    }

    /**
     * LinkedHashMap keeps declaration order, so callers receive the channels in the order they are
     * listed.
     */
    public static Map<String, String> getItems() {
        Map<String, String> items = new LinkedHashMap<>();
        for (OrderChannel item : values()) {
            items.put(item.name(), item.getPlatform());
        }
        return items;
    }

    /**
     * 获取线上平台
     */
    public static Map<String, String> getOutsideMallItems() {
        Map<String, String> items = new LinkedHashMap<>();
        for (OrderChannel item : values()) {
            // With the current order, TB (ordinal 0) through PIN_DUO_DUO (7) are included here,
            // and OBVORO_C_MALL (8) onward go to getOurMallItems.
            if (item.ordinal() <= PIN_DUO_DUO.ordinal()) {
                items.put(item.name(), item.getPlatform());
            }
        }
        return items;
    }

    /**
     * 获取自己商城平台
     */
    public static Map<String, String> getOurMallItems() {
        Map<String, String> items = new LinkedHashMap<>();
        for (OrderChannel item : values()) {
            if (item.ordinal() > PIN_DUO_DUO.ordinal()) {
                items.put(item.name(), item.getPlatform());
            }
        }
        return items;
    }

    public static OrderChannel get(String platform) {
        OrderChannel channel = null;
        for (OrderChannel item : values()) {
            if (item.name().equals(platform)) {
                channel = item;
                break;
            }
        }
        // An unknown or null name, such as "XYZ", returns OBVORO, so this method never returns
        // null.
        if (channel == null) {
            channel = OrderChannel.OBVORO;
        }
        return channel;
    }

    public static boolean isOutside(String platform) {
        // Matches exact constant names. WEIMOB is absent from this list, so it appears in
        // getOutsideMallItems even though isOutside("WEIMOB") is false.
        return TB.name().equals(platform)
                || JD.name().equals(platform)
                || TM.name().equals(platform)
                || PIN_DUO_DUO.name().equals(platform)
                || DYXD.name().equals(platform)
                || KS.name().equals(platform)
                || JST_OPEN.name().equals(platform);
    }

    /**
     * Logs all items, a lookup of PIN_DUO_DUO, the own-mall items and TB's name.
     */
    public static void main(String[] args) {
        getItems().forEach((k, v) -> {
            log.info("{}-{}", k, v);
        });
        OrderChannel orderChannel = OrderChannel.get("PIN_DUO_DUO");
        log.info(orderChannel.getPlatform());

        OrderChannel.getOurMallItems().forEach((k, v) -> {
            log.info("{}-{}", k, v);
        });
        log.info(TB.name());
    }

}
