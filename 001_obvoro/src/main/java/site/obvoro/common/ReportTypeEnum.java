/*
 * Lists the report types as plain constants, each with a trailing comment naming the analysis it
 * covers, such as daily, monthly or yearly figures by salesperson, brand, region, class or
 * promotion. It defines no fields or methods.
 */
package site.obvoro.common;

import cn.cerc.mis.core.LastModified;

@LastModified(name = "赵强", date = "2023-08-31")
public enum ReportTypeEnum {

    ReportClassMonthProfitAnalysis,// 各分类每月毛利分析
    ReportABDayAnalysis,        // 活动统计--当日
    ReportCusDayAnalysis,       // 终端业务员曲线走势--当日
    ReportSaleMonthAnalysis,    // 终端业务员统计汇总--当月
    ReportAGYearAnalysis,       // 各地区年度分析
    ReportClassMonthAnalysis,   // 各分类每月销售分析
    ReportMKDayAnalysis,        // 终端推广统计曲线--当日
    ReportBCSaleAnalyse,        // 各品牌年度销售分析
    ReportBCYearAnalysis,       // 各品牌每月分析
    ReportLoginAnalysis,        // 终端登入统计曲线--当日
    ReportCusMonthAnalysis,     // 终端推广统计--当月
    ReportMKYearAnalysis,       // 各推广年度分析
    ReportODYearAnalysis,       // 签单统计--当年每月
    ReportSaleDayAnalysis,      // 终端业务员统计--当日
    ReportABMonthAnalysis,      // 活动统计--当月
}
