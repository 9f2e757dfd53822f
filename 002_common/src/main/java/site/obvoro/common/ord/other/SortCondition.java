/*
 * String keys for sorting, in three groups: amount keys, quantity keys, and code and balance keys.
 * Each constant's value is exactly its own identifier, for example Amount holds "Amount", so the
 * key text and the constant name never differ.
 */
package site.obvoro.common.ord.other;

public class SortCondition {

	public static final String Amount = "Amount";
	public static final String BackAmount = "BackAmount";
	public static final String Profit = "Profit";
	public static final String ProfitRate = "ProfitRate";
	public static final String OutAmount = "OutAmount";
	public static final String FinishAmount = "FinishAmount";

	/**
	 * Quantity keys; InNum through AHNum split the movement by kind, as their comments say.
	 */
	public static final String Num = "Num";
	public static final String ClassDescSpec = "ClassDescSpec";
	public static final String InitStock = "InitStock";
	public static final String EndStock = "EndStock";
	public static final String InNum = "InNum"; // 入库
	public static final String OutNum = "OutNum"; // 出库
	public static final String BANum = "BANum"; // 调仓
	/**
	 * Shares its comment with BANum but is a separate key with a different value, so the two never
	 * match each other.
	 */
	public static final String BGNum = "BGNum"; // 调仓
	public static final String BackNum = "BackNum"; // 退货
	public static final String ALNum = "ALNum"; // 借用
	public static final String BRNum = "BRNum"; // 归还
	public static final String AENum = "AENum"; // 生产
	public static final String AHNum = "AHNum"; // 领用

	/**
	 * Code keys for grouping and the opening, added and closing amount keys.
	 */
	public static final String CWCode = "CWCode";
	public static final String SalesCode = "SalesCode"; // 业务员
	public static final String ObjCode = "ObjCode"; // 组别/客户/部门
	public static final String InitAmount = "InitAmount";
	public static final String AddAmount = "AddAmount";
	public static final String EndAmount = "EndAmount";

}
