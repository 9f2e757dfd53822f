/*
 * Holds one shared constant, FOREVER_VIABILITY, with no behaviour of its own.
 */
package site.obvoro.common.admin.task;

/**
 * 后台临时用户控制，是为保证后台应用服务能保持token有效，而设置的保证方案
 */
public class CurrentUserConfig {
    public static final int FOREVER_VIABILITY = 999999; // 后台产生的用户，在配置离可以保持有效时间
}
