package site.obvoro.common.admin.entity;

/**
 * 终端类型
 */
public class MachineType {

    /**
     * 默认
     */
    public static final int Default = 0;
    /**
     * ios移动终端
     */
    public static final int iOS = 6;
    /**
     * android移动终端
     */
    public static final int Android = 7;
    /**
     * token终端
     */
    public static final int token = 8;

}
