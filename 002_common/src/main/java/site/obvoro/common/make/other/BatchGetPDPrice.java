/*
 * Loads the latest final purchase prices for a batch of part codes in one query and answers price
 * lookups from that cached result. Callers first register codes with prepare and then call
 * getPDPrice. The first lookup after any prepare runs init, which reloads rows for all registered
 * codes. When tiered quotation pricing is on for the company, a lookup also matches the order
 * quantity to a row's quantity band.
 */
package site.obvoro.common.make.other;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.mysql.MysqlQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.options.corp.SupplyQuotationGrade;

/**
 * 批量获取商品的采购价格，可一次性预先读取，以便提高读取速度
 *
 */
public class BatchGetPDPrice {
    private final IHandle handle;
    private final String deptCode;
    private final boolean supplyQuotationGrade;

    private DataSet dataSet;
    /**
     * Reset to false by every prepare call so that the next lookup reloads with the enlarged code
     * list.
     */
    private boolean active;
    private final List<Object> items = new ArrayList<>();

    public BatchGetPDPrice(IHandle handle, String deptCode) {
        this.handle = handle;
        this.deptCode = deptCode;
        // 是否启用阶梯价格
        this.supplyQuotationGrade = SupplyQuotationGrade.isOn(handle);
    }

    public void prepare(String partCode) {
        items.add(partCode);
        active = false;
    }

    public Optional<Double> getPDPrice(String partCode, double orderNum, double def) throws WorkingException {
        init();

        // Codes not registered through prepare are rejected, because the cached rows hold only
        // registered codes.
        if (!items.contains(partCode)) {
            throw new WorkingException(
                    Lang.as("商品料号%s不存在于预加载列表").formatted(partCode));
        }

        if (dataSet.eof()) {
            return Optional.empty();
        }

        Stream<DataRow> list = dataSet.records().stream();
        list = list.filter(item -> item.getString("PartCode_").equals(partCode));
        // With tiers, a row matches when MinNum_ <= orderNum < MaxNum_. For an orderNum of 50, a
        // 0–100 band priced 5.0 matches and a 100–500 band priced 4.0 does not. A non-positive
        // orderNum skips the band test.
        if (orderNum > 0 && supplyQuotationGrade) {
            list = list
                    .filter(item -> orderNum >= item.getDouble("MinNum_") && orderNum < item.getDouble("MaxNum_"));
        }
        // 取采购单最新的，不一定是非零价的，可能是零件但免费
        Optional<Double> result = list.findFirst().map(item -> item.getDouble("OriUP_"));
        // Rows arrive newest first, so findFirst takes the most recent matching price; a zero
        // price is returned as empty, the same as no row.
        return result.isPresent() && result.get() != 0 ? result : Optional.empty();
    }

    private void init() throws WorkingException {
        if (active) {
            return;
        }

        if (items.size() == 0) {
            throw new WorkingException(Lang.as("预加载的商品编号列表不允许为空"));
        }

        MysqlQuery query = new MysqlQuery(handle);
        query.add("select PartCode_,OriUP_,MinNum_,MaxNum_ from %s h", "ProcDeputeH");
        query.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "ProcDeputeB");
        SqlWhere where = query.addWhere();
        where.eq("h.CorpNo_", handle.getCorpNo()).eq("h.DeptCode_", deptCode);
        where.eq("h.ProcCode_", "170001").eq("h.Final_", true);
        where.in("b.PartCode_", items);
        // 加载的数据以定单日期排序
        where.build();
        // Appended after build() so that ordering follows the WHERE clause: newest bill date
        // first, then newest update.
        query.add("order by h.TBDate_ desc,h.UpdateDate_ desc");

        dataSet = query.openReadonly();
        active = true;
    }

}
