/*
 * String constants naming sounds: a default and two .wav files.
 */
package site.obvoro.common.core.other;

public class JPushSoundConfig {

    public final static String Default = "default";

    public final static String Trade_Mall = "trade_mall.wav";
    public final static String New_Order = "new_order.wav";

}
