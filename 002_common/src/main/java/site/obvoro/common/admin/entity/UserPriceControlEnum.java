package site.obvoro.common.admin.entity;

// 员工对信息的控制权限
public enum UserPriceControlEnum {
    /**
     * 隐藏价格，不显示
     */
    upHide, // 隐藏价格
    upReadOnly, // 只读权限
    upReadWrite // 编辑权限
}
