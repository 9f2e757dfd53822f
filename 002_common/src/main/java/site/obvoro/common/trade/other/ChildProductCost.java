/*
 * Sums the per-unit labour and other-expense prices of a part across final BOM lines that are not
 * tied to a customer, and keeps the sums for the last part looked up. setPartCode runs the query
 * and stores the totals. getMakeUP returns their total. getLabourUP and getExpensesUP only read
 * the stored values and throw until a part code has been set.
 */
package site.obvoro.common.trade.other;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.DataValidateException;

//计算BOM下的件成本，只核算了人工费用和制造费用
public class ChildProductCost {
    // ****************固定组件****************
    private IHandle handle;
    private String partCode;// 产品编号
    // ****************自定义组件****************
    private double labourUP = 0;// 人工费用单价
    private double expensesUP = 0;// 其他费用单价

    /**
     * Goes through setPartCode, so the query only runs when the code differs from the cached one.
     * For example, labour 2.5 plus expenses 1.0 returns 3.5.
     */
    public double getMakeUP(String partCode) {
        this.setPartCode(partCode);
        return this.labourUP + this.expensesUP;
    }

    public ChildProductCost(IHandle handle) {
        this.handle = handle;
    }

    public String getPartCode() {
        return partCode;
    }

    public ChildProductCost setPartCode(String partCode) {
        if (null == partCode || "".equals(partCode))
            throw new RuntimeException("partCode is null");
        // Asking again for the same part reuses the stored sums without querying.
        if (partCode.equals(this.partCode))
            return this;

        BuildQuery bq = new BuildQuery(handle);
        bq.byField("b.CorpNo_", handle.getCorpNo());
        bq.byField("b.PartCode_", partCode);
        bq.byField("b.Final_", true);
        // Keeps only BOM headers whose customer code is null or empty.
        bq.byParam("ifnull(h.CusCode_,'')=''");
        bq.byParam(String.format("l2.BomType_='' or l2.BomType_='%s'", "MBOM"));

        bq.add("select l2.ProcUP_,l2.MakeUP_ ");
        bq.add("from %s h inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "BOMH", "BOMB");
        bq.add("left join %s l2 on l2.CorpNo_='%s' and b.CorpNo_=l2.CorpNo_ and ", "BOML2", handle.getCorpNo());
        bq.add("b.TBNo_=l2.TBNo_ and l2.Final_=1 ");
        MysqlQuery sqlQuery = bq.open();
        // Resets both sums so one part's totals never carry into the next; with no matching rows
        // both stay 0.
        labourUP = 0;
        expensesUP = 0;
        while (sqlQuery.fetch()) {
            labourUP += sqlQuery.getDouble("ProcUP_");
            expensesUP += sqlQuery.getDouble("MakeUP_");
        }

        // The part code is recorded only after the sums are complete, and later calls use it as
        // the cache key.
        this.partCode = partCode;
        return this;
    }

    /**
     * Reads the stored sum without querying, so it reflects the last successful setPartCode.
     */
    public double getLabourUP() throws DataValidateException {
        if (null == partCode || "".equals(partCode))
            throw new DataValidateException("partCode is null");
        return this.labourUP;
    }

    public double getExpensesUP() throws DataValidateException {
        if (null == partCode || "".equals(partCode))
            throw new DataValidateException("partCode is null");
        return this.expensesUP;
    }
}
