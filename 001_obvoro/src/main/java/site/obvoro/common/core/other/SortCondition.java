/*
 * Holds string keys naming the sort orders that report queries can ask for, grouped by the report
 * they serve. Each constant's value is spelled exactly like its name, so a key can be compared or
 * sent as text without any mapping table.
 */
package site.obvoro.common.core.other;

public class SortCondition {
    public static final String Amount = "Amount";
    public static final String BackAmount = "BackAmount";
    public static final String Profit = "Profit";// 利润
    public static final String ProfitRate = "ProfitRate";// 利润率
    public static final String OutAmount = "OutAmount";// 已出应收金额
    public static final String FinishAmount = "FinishAmount";// 出货已收款
    public static final String Num = "Num";// 预定数量
    /**
     * Although it sits among the sort keys, this one is documented as grouping by model rather
     * than ordering.
     */
    public static final String ClassDescSpec = "ClassDescSpec";// 依据型号分组

    // 进销存批
    public static final String InitStock = "InitStock";
    public static final String EndStock = "EndStock";
    public static final String InNum = "InNum";
    public static final String OutNum = "OutNum";
    public static final String BANum = "BANum";
    public static final String BGNum = "BGNum";
    public static final String BackNum = "BackNum";
    public static final String ALNum = "ALNum";
    public static final String BRNum = "BRNum";
    public static final String AENum = "AENum";
    public static final String AHNum = "AHNum";
    public static final String CWCode = "CWCode";

    // 业务员统计表
    public static final String SalesCode = "SalesCode";
    public static final String ObjCode = "ObjCode";

    // 往来统计表
    public static final String InitAmount = "InitAmount";
    public static final String AddAmount = "AddAmount";
    public static final String EndAmount = "EndAmount";
}
