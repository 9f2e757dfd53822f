/*
 * Loads purchase price rows for one supplier in a single query and answers per-part price lookups
 * from that cached result. Callers first register part codes with prepare. The first getCDPrice
 * call after any prepare runs init, which reads the final detail rows of the supplier's price
 * documents dated today or earlier for all registered parts, newest first. Each getCDPrice
 * overload filters the cached rows by part, and optionally by currency and box unit, applies the
 * quantity tier when grading is on, and takes the first row. A nonzero price also records that
 * row's document number and line, which a later non-CF reload uses to restrict the query.
 */
package site.obvoro.common.scm.utils;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.options.corp.SupplyQuotationGrade;

/**
 * 批量查询采购价格
 */
public class BatchGetCDPrice {
    private final IHandle handle;
    private final String supCode;
    /**
     * Read once at construction; when true, lookups with a positive quantity keep only rows whose
     * MinNum_ to MaxNum_ range contains it.
     */
    private final boolean supplyQuotationGrade;
    private DataSet dataSet;
    /**
     * False until init has loaded dataSet; prepare resets it so the next lookup reloads with the
     * enlarged part list.
     */
    private boolean active;
    /**
     * Registered part codes, used both as the query's IN list and to reject lookups for
     * unregistered parts; duplicates are kept as added.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * Set by the last lookup that found a nonzero price, or by setCdNo; a lookup that finds
     * nothing does not clear it.
     */
    private String cdNo;//核价单编码
    private int cdIt;//核价单行号

    public BatchGetCDPrice(IHandle handle, String supCode) {
        this.handle = handle;
        this.supCode = supCode;
        this.supplyQuotationGrade = SupplyQuotationGrade.isOn(handle);
    }

    /**
     * 预加载商品编号
     * 
     * @param partCode 商品编号
     */
    public void prepare(String partCode) {
        items.add(partCode);
        this.active = false;
    }

    /**
     * 返回指定商品编号的预加载结果集采购单价
     * 
     * @param isCF 是否为CF单
     * @return 采购单价
     */
    public Optional<Double> getCDPrice(String partCode, double orderNum, boolean isCF) throws WorkingException {
        // init queries only when not already active, so isCF takes effect only at load time; while
        // active, a different isCF reuses the rows already read.
        init(isCF);
        if (!items.contains(partCode))
            throw new WorkingException(String.format(Lang.as("商品料号%s不存在于预加载列表"), partCode));
        // If no rows exist for any prepared part, the result is empty rather than an error.
        if (dataSet.eof())
            return Optional.empty();
        Stream<DataRow> list = dataSet.records().stream();
        list = list.filter(item -> item.getString("PartCode_").equals(partCode));
        // An orderNum of zero or less skips the tier filter; with grading on, quantity 50 matches
        // a row of 1 to 100 but not one of 101 to 500, and both bounds are inclusive.
        if (orderNum > 0 && supplyQuotationGrade) {
            list = list.filter(item -> orderNum >= item.getDouble("MinNum_")
                    && orderNum <= item.getDouble("MaxNum_"));
        }
        var find = list.findFirst();
        if (find.isPresent()) {
            var row = find.get();
            // Only a nonzero price updates cdNo and cdIt; otherwise the values from an earlier
            // lookup remain.
            if (row.getDouble("OriUP_") != 0) {
                this.cdNo = row.getString("TBNo_");
                this.cdIt = row.getInt("It_");
            }
        }

        var result = find.map(item -> item.getDouble("OriUP_"));
        // A zero price counts as no price, so callers can fall back to another source.
        return result.isPresent() && result.get() != 0 ? result : Optional.empty();
    }

    /**
     * 返回指定商品编号的预加载结果集采购单价
     * 
     * @param isCF 是否为CF单
     * @return 采购单价
     */
    public Optional<Double> getCDPrice(String partCode, double orderNum, String boxUnit, boolean isCF)
            throws WorkingException {
        init(isCF);
        if (!items.contains(partCode))
            throw new WorkingException(String.format(Lang.as("商品料号%s不存在于预加载列表"), partCode));
        if (dataSet.eof())
            return Optional.empty();
        Stream<DataRow> list = dataSet.records().stream();
        // Same as the unit-price lookup, but restricted to the box unit and reading the box price
        // BoxOriUP_.
        list = list.filter(item -> item.getString("PartCode_").equals(partCode)
                && item.getString("BoxUnit_").equals(boxUnit));
        if (orderNum > 0 && supplyQuotationGrade) {
            list = list.filter(item -> orderNum >= item.getDouble("MinNum_")
                    && orderNum <= item.getDouble("MaxNum_"));
        }
        var find = list.findFirst();
        if (find.isPresent()) {
            var row = find.get();
            if (row.getDouble("BoxOriUP_") != 0) {
                this.cdNo = row.getString("TBNo_");
                this.cdIt = row.getInt("It_");
            }
        }

        var result = find.map(item -> item.getDouble("BoxOriUP_"));
        return result.isPresent() && result.get() != 0 ? result : Optional.empty();
    }

    /**
     * 返回指定商品编号的预加载结果集采购单价
     * 
     * @param currency 币别代码
     * @param isCF     是否为CF单
     * @return 采购单价
     */
    public Optional<Double> getCDPrice(String partCode, String currency, double orderNum, boolean isCF)
            throws WorkingException {
        init(isCF);
        if (!items.contains(partCode))
            throw new WorkingException(String.format(Lang.as("商品料号%s不存在于预加载列表"), partCode));
        if (dataSet.eof())
            return Optional.empty();
        Stream<DataRow> list = dataSet.records().stream();
        // Matches the currency and returns the foreign-currency price ExUP_ instead of OriUP_.
        list = list.filter(item -> item.getString("PartCode_").equals(partCode)
                && item.getString("CurrencyCode_").equals(currency));
        if (orderNum > 0 && supplyQuotationGrade)
            list = list.filter(item -> orderNum >= item.getDouble("MinNum_")
                    && orderNum <= item.getDouble("MaxNum_"));
        var find = list.findFirst();
        if (find.isPresent()) {
            var row = find.get();
            if (row.getDouble("ExUP_") != 0) {
                this.cdNo = row.getString("TBNo_");
                this.cdIt = row.getInt("It_");
            }
        }

        var result = find.map(item -> item.getDouble("ExUP_"));
        return result.isPresent() && result.get() != 0 ? result : Optional.empty();
    }

    /**
     * 返回指定商品编号的预加载结果集采购单价
     * 
     * @param currency 币别代码
     * @param isCF     是否为CF单
     * @return 采购单价
     */
    public Optional<Double> getCDPrice(String partCode, String currency, double orderNum, String boxUnit,
            boolean isCF)
            throws WorkingException {
        init(isCF);
        if (!items.contains(partCode))
            throw new WorkingException(String.format(Lang.as("商品料号%s不存在于预加载列表"), partCode));
        if (dataSet.eof())
            return Optional.empty();
        Stream<DataRow> list = dataSet.records().stream();
        // Combines the currency and box unit filters and returns BoxExUP_.
        list = list.filter(item -> item.getString("PartCode_").equals(partCode)
                && item.getString("CurrencyCode_").equals(currency)
                && item.getString("BoxUnit_").equals(boxUnit));
        if (orderNum > 0 && supplyQuotationGrade) {
            list = list.filter(item -> orderNum >= item.getDouble("MinNum_")
                    && orderNum <= item.getDouble("MaxNum_"));
        }
        var find = list.findFirst();
        if (find.isPresent()) {
            var row = find.get();
            if (row.getDouble("BoxExUP_") != 0) {
                this.cdNo = row.getString("TBNo_");
                this.cdIt = row.getInt("It_");
            }
        }

        var result = find.map(item -> item.getDouble("BoxExUP_"));
        return result.isPresent() && result.get() != 0 ? result : Optional.empty();
    }

    private void init(boolean isCF) throws WorkingException {
        if (active)
            return;
        // Throws rather than querying with an empty IN list.
        if (items.size() == 0) {
            throw new WorkingException(Lang.as("预加载的商品编号列表不允许为空"));
        }

        var query = new MysqlQuery(handle);
        // One query covers every prepared part: the header supplies currency, date and document
        // type, and the detail rows supply prices, tiers and the line number.
        query.add("select h.CurrencyCode_,b.PartCode_,b.OriUP_,b.ExUP_,b.MinNum_,b.MaxNum_,b.BoxOriUP_,b.BoxExUP_,");
        query.add("b.BoxUnit_,b.TBNo_,b.It_ from %s h", "PartSupplyH");
        query.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "PartSupplyB");

        // Only the current corporation's documents dated on or before today are read, so
        // future-dated price documents are ignored.
        SqlWhere where = query.addWhere();
        where.eq("h.CorpNo_", handle.getCorpNo()).lte("h.TBDate_", new FastDate());

        // CF lookups read CB documents; other lookups read CD documents and, once cdNo is known,
        // only that document.
        if (isCF)
            where.eq("h.TB_", TBType.CB.name());
        else {
            where.eq("h.TB_", TBType.CD.name());
            if (!Utils.isEmpty(cdNo)) where.eq("h.TBNo_", cdNo);
        }

        where.eq("h.SupCode_", supCode).in("b.PartCode_", items).eq("b.Final_", true);
        where.build();

        // This ordering makes findFirst in each lookup return the newest applicable row.
        query.add("order by h.TBDate_ desc,h.UpdateDate_ desc");
        query.openReadonly();

        // The query object itself is kept as the cached row set until prepare clears active.
        this.dataSet = query;
        this.active = true;
    }

    public String getCdNo() {
        return cdNo;
    }

    /**
     * Setting a document number before the first lookup limits a non-CF load to that document.
     */
    public void setCdNo(String cdNo) {
        this.cdNo = cdNo;
    }

    public int getCdIt() {
        return cdIt;
    }

    public void setCdIt(int cdIt) {
        this.cdIt = cdIt;
    }
}
