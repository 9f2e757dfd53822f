/*
 * Names the kinds of analysis report, each constant described by its own comment. Only the
 * constant names and their order exist here, with no fields or methods, so ordinal() depends on
 * position and adding a constant mid-list shifts every ordinal after it.
 */
package site.obvoro.common.my.entity;

import cn.cerc.db.core.LastModified;

@LastModified(name = "张三", date = "2023-08-31")
public enum ReportTypeEnum {
    /**
     * 分类毛利分析
     */
    ReportClassMonthProfitAnalysis,
    /**
     * 分类期初期末分析
     */
    ReportABDayAnalysis,
    /**
     * 客户销售排行分析
     */
    ReportCusDayAnalysis,
    /**
     * 业务员销售排行分析
     */
    ReportSaleMonthAnalysis,
    /**
     * 固定分类的年销售分析
     */
    ReportAGYearAnalysis,
    /**
     * 分类销售金额分析
     */
    ReportClassMonthAnalysis,
    /**
     * 采购入库分析
     */
    ReportMKDayAnalysis,
    /**
     * 供应商采购排行分析
     */
    ReportBCSaleAnalyse,
    /**
     * 采购年度分析
     */
    ReportBCYearAnalysis,

    /**
     * 登录次数分析
     */
    ReportLoginAnalysis,
    /**
     * 客户月销售分析
     */
    ReportCusMonthAnalysis,

    /**
     * 月采购分析--年
     */
    ReportMKYearAnalysis,
    /**
     * 月销售分析--年
     */
    ReportODYearAnalysis,

    /**
     * 销售排行榜分析
     */
    ReportSaleDayAnalysis,
    /**
     * 期初期末分析
     */
    ReportABMonthAnalysis,
}
