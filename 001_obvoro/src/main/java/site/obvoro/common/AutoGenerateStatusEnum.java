package site.obvoro.common;

/**
 * 单据自动生效状态
 */
public enum AutoGenerateStatusEnum {

    没有生效权限, 送签, 跳过签核并生效, 直接生效;

    /**
     * Only when both autoGenerate and finish are false is the effect held back; for example,
     * workFlow=true, autoGenerate=false and finish=true gives 跳过签核并生效.
     */
    public static AutoGenerateStatusEnum getCreateStatus(boolean autoGenerate, boolean finish, boolean workFlow) {
        if (workFlow) {
            // 存在流程签核：既不自动生效也不结案时需要送签
            if (!autoGenerate && !finish) {
                return 送签;
            } else {
                return 跳过签核并生效;
            }
        } else {
            // 不存在流程签核则需要判断是否有生效权限
            if (!autoGenerate && !finish) {
                return 没有生效权限;
            } else {
                // 有生效权限则直接生效
                return 直接生效;
            }
        }
    }
}
