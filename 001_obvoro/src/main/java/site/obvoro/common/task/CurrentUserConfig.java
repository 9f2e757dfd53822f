/*
 * Holds one public constant that other code shares as a fixed setting.
 */
package site.obvoro.common.task;

public class CurrentUserConfig {
    // 永久有效
    public static final int FOREVER_VIABILITY = 999999;
}
