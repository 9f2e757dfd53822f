/*
 * Holds the application's module and menu codes as string constants, each named by its Chinese
 * business name, so other code can refer to a module by a readable name instead of repeating the
 * raw code. The class has no state or behavior beyond these compile-time constants.
 */
package site.obvoro.common;

import cn.cerc.mis.core.LastModified;

/**
 * Values are not unique: 采购管理 and 进货管理 both hold "TPur", so a comparison against either constant
 * matches the same code, and a reverse lookup from code to name cannot tell them apart. These are
 * static final String literals, so Java copies their values into the classes that read them, and
 * those classes must be recompiled when a value changes. The annotation only records edit metadata
 * and has no effect on the values.
 */
@LastModified(name = "张三", date = "2023-12-21")
public class AppMC {
    /**
     * 供应商管理
     */
    public static final String 供应商管理 = "Scm";
    /**
     * 客户管理
     */
    public static final String 客户管理 = "Crm";
    /**
     * 产品管理
     */
    public static final String 产品管理 = "Pdm";
    /**
     * 运力管理
     */
    public static final String 运力管理 = "FrmCarManager";
    /**
     * 车务管理
     */
    public static final String 车务管理 = "FrmCarBusiManagement";
    /**
     * 销售管理
     */
    public static final String 销售管理 = "TOrd";
    /**
     * 零售管理
     */
    public static final String 零售管理 = "TRetail";
    /**
     * 采购管理
     */
    public static final String 采购管理 = "TPur";
    /**
     * 库存管理
     */
    public static final String 库存管理 = "TStock";
    /**
     * 制造管理
     */
    public static final String 制造管理 = "TMake";
    /**
     * 进货管理
     */
    public static final String 进货管理 = "TPur";
    /**
     * 平台帐套管理
     */
    public static final String 平台帐套管理 = "admin";
    /**
     * 平台菜单管理
     */
    public static final String 平台菜单管理 = "McMenus";
    /**
     * 平台费用管理
     */
    public static final String 平台费用管理 = "McPlatformRental";
    /**
     * 互联平台
     */
    public static final String 互联平台 = "TLink";
    /**
     * 个人中心
     */
    public static final String 个人中心 = "my";
    /**
     * 系统设置
     */
    public static final String 系统设置 = "it";
    /**
     * 看板管理
     */
    public static final String 看板管理 = "McKanban";
    /**
     * 任务管理
     */
    public static final String 任务管理 = "Task";
    /**
     * 人事管理
     */
    public static final String 人事管理 = "hr";
    /**
     * 考勤管理
     */
    public static final String 考勤管理 = "McAttend";
    /**
     * 薪资管理
     */
    public static final String 薪资管理 = "McSalary";
    /**
     * 应付管理
     */
    public static final String 应付管理 = "FrmAPManage";
    /**
     * 应收管理
     */
    public static final String 应收管理 = "FrmARManage";
    /**
     * 资金管理
     */
    public static final String 资金管理 = "FrmCashManage";
    /**
     * 费用管理
     */
    public static final String 费用管理 = "FrmChargeManage";
    /**
     * 资产管理
     */
    public static final String 资产管理 = "pa";
    /**
     * 贸易成本
     */
    public static final String 贸易成本 = "McTradeCost";
    /**
     * 生产成本
     */
    public static final String 生产成本 = "McProduceCost";
    /**
     * 会计总帐
     */
    public static final String 会计总帐 = "TAcc";
    /**
     * 托管企业管理
     */
    public static final String 托管企业管理 = "FrmEntrustManage";
    /**
     * 入库管理
     */
    public static final String 入库管理 = "FrmInManage";
    /**
     * 出库管理
     */
    public static final String 出库管理 = "FrmOutManage";
    /**
     * 品检管理
     */
    public static final String 品检管理 = "FrmQCManage";
    /**
     * 排队管理
     */
    public static final String 排队管理 = "Line";
}
