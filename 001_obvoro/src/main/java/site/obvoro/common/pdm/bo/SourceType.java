package site.obvoro.common.pdm.bo;

/**
 * 来源类型
 */
public enum SourceType {
    /**
     * 员工
     */
    userInfo
    /**
     * 客户
     */
    , cusInfo
    /**
     * 供应商
     */
    , supInfo
    /**
     * 会员
     */
    , vipInfo
    /**
     * 其他
     */
    , other

}
