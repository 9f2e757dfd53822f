/*
 * Sound names for push notifications: the system default and two .wav files.
 */
package site.obvoro.common.admin.config;

public class JPushSoundConfig {
    public static final String Default = "default"; // 默认系统音效
    public static final String Trade_Mall = "trade_mall.wav"; // 有新消息，有人发在说话
    public static final String New_Order = "new_order.wav";   // 新的订单
}
