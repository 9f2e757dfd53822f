/*
 * Holds string constants that map each business module, named in Chinese, to the code string used
 * for it. The class has no methods or instance state, so callers read the values statically. The
 * codes mix short identifiers such as Scm, Crm or hr with form-style names such as FrmAPManage.
 * Each constant is a public static final String literal, so Java inlines its value into the
 * classes that use it, and changing a value here needs those classes recompiled.
 */
package site.obvoro.common.menus.config;

import cn.cerc.db.core.LastModified;

/**
 * The 个人中心 code, my, is the same text as the module in SystemMenu's Webform annotation, and 帐套管理
 * uses admin, the same text as the permission on SystemMenu.appendMenu. Those annotations use
 * their own literals, so changing either value here does not change them.
 */
@LastModified(name = "张三", date = "2023-12-21")
public class AppMC {

    /**
     * 供应商管理
     */
    public final static String 供应商管理 = "Scm";
    /**
     * 客户管理
     */
    public final static String 客户管理 = "Crm";
    /**
     * 产品管理
     */
    public final static String 产品管理 = "Pdm";
    /**
     * 运力管理
     */
    public final static String 运力管理 = "FrmCarManager";
    /**
     * 车务管理
     */
    public final static String 车务管理 = "FrmCarBusiManagement";
    /**
     * 销售管理
     */
    public final static String 销售管理 = "TOrd";
    /**
     * 零售管理
     */
    public final static String 零售管理 = "TRetail";
    /**
     * 进货管理
     */
    public final static String 进货管理 = "TPur";
    /**
     * 库存管理
     */
    public final static String 库存管理 = "TStock";
    /**
     * 生产管理
     */
    public final static String 生产管理 = "TMake";
    /**
     * 委外管理
     */
    public final static String 委外管理 = "TOut";
    /**
     * 帐套管理
     */
    public final static String 帐套管理 = "admin";
    /**
     * 运维管理
     */
    public final static String 运维管理 = "McMenus";
    /**
     * 运营管理
     */
    public final static String 运营管理 = "McPlatformRental";
    /**
     * 平台管道管理
     */
    public final static String 平台管道管理 = "TPapi";
    /**
     * 互联平台
     */
    public final static String 互联平台 = "TLink";
    /**
     * 个人中心
     */
    public final static String 个人中心 = "my";
    /**
     * 系统设置
     */
    public final static String 系统设置 = "it";
    /**
     * 任务管理
     */
    public final static String 任务管理 = "Task";
    /**
     * 文件管理
     */
    public final static String 文件管理 = "doc";
    /**
     * 人事管理
     */
    public final static String 人事管理 = "hr";
    /**
     * 考勤管理
     */
    public final static String 考勤管理 = "McAttend";
    /**
     * 薪资管理
     */
    public final static String 薪资管理 = "McSalary";
    /**
     * 应付管理
     */
    public final static String 应付管理 = "FrmAPManage";
    /**
     * 应收管理
     */
    public final static String 应收管理 = "FrmARManage";
    /**
     * 资金管理
     */
    public final static String 资金管理 = "FrmCashManage";
    /**
     * 费用管理
     */
    public final static String 费用管理 = "FrmChargeManage";
    /**
     * 固定资产
     */
    public final static String 资产管理 = "pa";
    /**
     * 贸易成本
     */
    public final static String 贸易成本 = "McTradeCost";
    /**
     * 生产成本
     */
    public final static String 生产成本 = "McProduceCost";
    /**
     * 会计总帐
     */
    public final static String 会计总帐 = "TAcc";
    /**
     * 品检管理
     */
    public final static String 品检管理 = "FrmQCManage";

}
