/*
 * Fluent holder for URL settings. Each setter returns this for chaining, and process turns the
 * size into a token. The expiry time and the three keys are only stored and returned.
 */
package site.obvoro.common.my.other;

import cn.cerc.db.core.Datetime;

public class UrlConfig {

    private int width;
    private int height;
    private Datetime expiredTime;

    private String key0;
    private String key1;
    private String key2;

    public int width() {
        return width;
    }

    public UrlConfig width(int value) {
        this.width = value;
        return this;
    }

    public int height() {
        return height;
    }

    public UrlConfig height(int value) {
        this.height = value;
        return this;
    }

    public Datetime expiredTime() {
        return expiredTime;
    }

    public UrlConfig expiredTime(Datetime expiredTime) {
        this.expiredTime = expiredTime;
        return this;
    }

    public String key1() {
        return key1;
    }

    public UrlConfig key1(String value) {
        this.key1 = value;
        return this;
    }

    public String key2() {
        return key2;
    }

    public UrlConfig key2(String value) {
        this.key2 = value;
        return this;
    }

    public String key0() {
        return key0;
    }

    public UrlConfig key0(String value) {
        this.key0 = value;
        return this;
    }

    /**
     * Both sides must be positive to get a size token. Width 200 and height 100 give "w200_h100",
     * while height 0 gives "original".
     */
    public String process() {
        if (width > 0 && height > 0) {
            return String.format("w%d_h%d", width, height);
        } else {
            return "original";
        }
    }

}
