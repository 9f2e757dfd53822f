/*
 * Loads quoted prices for a batch of part codes in one query, then answers single-part lookups
 * from the cached rows. Callers call prepare for each part first; the next getPDPrice runs the
 * query once through init and later calls reuse the result until another prepare. Rows come from
 * final ProcDeputeH/ProcDeputeB documents of the given department with ProcCode_ 170001, newest
 * first, so the first match is the latest quotation. When the quotation-grade option is on and a
 * quantity is given, only a row whose [MinNum_, MaxNum_) range holds that quantity can match.
 */
package site.obvoro.common.manufacture;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.mysql.MysqlQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import site.obvoro.common.admin.options.corp.SupplyQuotationGrade;
import site.obvoro.common.core.WorkingException;

/**
 * 批量获取报价的工具类
 */
public class BatchGetPDPrice {
    // 当前服务
    private final IHandle handle;
    // 部门
    private final String deptCode;
    // 采购报价阶梯
    private final boolean supplyQuotationGrade;
    // 查询结果集
    private DataSet dataSet;
    // 激活查询结果
    private boolean active;
    // 查询条目
    private final List<Object> items = new ArrayList<>();

    /**
     * The grade option is read once here; a change to it later is not seen by this instance.
     */
    public BatchGetPDPrice(IHandle handle, String deptCode) {
        this.handle = handle;
        this.deptCode = deptCode;
        this.supplyQuotationGrade = SupplyQuotationGrade.isOn(handle);
    }

    /**
     * 在调用前准备查询的商品编号
     *
     * @param partCode 商品编号
     */
    public void prepare(String partCode) {
        // Clears the cached result so the next lookup queries again with this code included;
        // repeated codes are kept as they are in the IN list.
        this.items.add(partCode);
        this.active = false;
    }

    /**
     * 获取查询出来的结果
     *
     * @param partCode 商品编号
     * @param orderNum 下单数量
     * @param def      默认值
     * @return 结果
     * @throws WorkingException 异常信息
     */
    public Optional<Double> getPDPrice(String partCode, double orderNum, double def) throws WorkingException {
        // Example: quantity 50 with ranges [0,100) at 12 and [100,500) at 10 gives 12; with
        // quantity 0 or the option off, the newest row for the part wins regardless of range.
        init();
        // Asking for a code that was never prepared fails, even if it has rows.
        if (!this.items.contains(partCode)) {
            throw new WorkingException(String.format("商品料号%s不存在于预加载列表", partCode));
        }

        if (this.dataSet.eof()) {
            return Optional.empty();
        }

        // Filters the cached records in memory, scanning them all on each call.
        Stream<DataRow> list = this.dataSet.records().stream();
        // 获取料号对应基本信息
        list = list.filter(item -> item.getString("PartCode_").equals(partCode));
        // 判断是否有报价阶梯
        if (orderNum > 0 && supplyQuotationGrade) {
            list = list.filter(item -> orderNum >= item.getDouble("MinNum_") && orderNum < item.getDouble("MaxNum_"));
        }

        Optional<Double> result = list.findFirst().map(item -> item.getDouble("OriUP_"));
        // A price of exactly 0 is reported as no price.
        return result.isPresent() && result.get() != 0D ? result : Optional.empty();
    }

    /**
     * Runs the query only when no result is cached and refuses an empty code list.
     */
    private void init() throws WorkingException {
        if (this.active) {
            return;
        }
        if (items.size() == 0) {
            throw new WorkingException("预加载的商品编号列表不允许为空");
        }
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select PartCode_,OriUP_,MinNum_,MaxNum_ from %s h", "ProcDeputeH");
        query.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "ProcDeputeB");
        SqlWhere where = query.addWhere();
        where.eq("h.CorpNo_", this.handle.getCorpNo()).eq("h.DeptCode_", this.deptCode);
        where.eq("h.ProcCode_", "170001").eq("h.Final_", true);
        where.in("b.PartCode_", this.items);
        where.build();
        // Newest document date, then latest update, first, so findFirst picks the most recent
        // quotation.
        query.add("order by h.TBDate_ desc,h.UpdateDate_ desc");
        this.dataSet = query.openReadonly();
        // Stays true until prepare adds another code.
        this.active = true;
    }
}
