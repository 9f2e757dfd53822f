/*
 * Looks up current purchase prices from one supplier for many parts with a single database query.
 * Callers first register each part with prepare. The first getCDPrice call then runs init, which
 * loads every final price row for those parts dated no later than the load date, newest first.
 * Later calls filter those cached rows in memory. The four getCDPrice overloads differ only in
 * whether they also match currency and box unit, and in which price column they return. A zero
 * price is reported as no price.
 */
package site.obvoro.common.scm;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.mysql.MysqlQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import site.obvoro.common.admin.options.corp.SupplyQuotationGrade;
import site.obvoro.common.core.TBType;
import site.obvoro.common.core.WorkingException;

/**
 * 现价批量查询器(需要单据处于终审)<br>
 * 使用前预先加载价格管理采购料件
 */
public class BatchGetCDPrice {
    private final IHandle handle;
    private final String supCode;
    /**
     * Read once at construction; when on, a positive order quantity must fall within a row's
     * MinNum_ to MaxNum_ tier.
     */
    private final boolean supplyQuotationGrade;
    private DataSet dataSet;
    /**
     * True while dataSet holds rows for the current items; prepare clears it so the next lookup
     * reloads.
     */
    private boolean active;
    /**
     * Duplicates are kept, since prepare does not check for them.
     */
    private final List<Object> items = new ArrayList<>();

    public BatchGetCDPrice(IHandle handle, String supCode) {
        this.handle = handle;
        this.supCode = supCode;
        supplyQuotationGrade = SupplyQuotationGrade.isOn(handle);
    }

    /**
     * 预加载，通常用于循环语句前使用
     *
     * @param partCode 商品编号
     */
    public void prepare(String partCode) {
        items.add(partCode);
        // A part added after a load invalidates the cache, so the next getCDPrice queries again,
        // including the new part.
        active = false;
    }

    /**
     * 获取现价原币单价
     *
     * @param partCode 商品编号
     * @param orderNum 采购数
     * @return 单价
     * @throws WorkingException
     */
    public Optional<Double> getCDPrice(String partCode, double orderNum, boolean isCF) throws WorkingException {
        // isCF only matters when init actually loads; while active, a call with a different isCF
        // reuses the rows already loaded.
        init(isCF);
        // A part that was not prepared fails here even if the supplier has a price for it.
        if (!items.contains(partCode))
            throw new WorkingException(String.format("商品料号 %s 不存在于预加载列表", partCode));
        if (dataSet.eof())
            return Optional.empty();

        Stream<DataRow> list = dataSet.records().stream();
        list = list.filter(item -> item.getString("PartCode_").equals(partCode));
        // Tier bounds are inclusive: with MinNum_ 100 and MaxNum_ 500, an orderNum of 500 matches
        // and 501 does not; an orderNum of 0 or less skips tiers.
        if (orderNum > 0 && supplyQuotationGrade)
            list = list.filter(item -> orderNum >= item.getDouble("MinNum_") && orderNum <= item.getDouble("MaxNum_"));
        // findFirst takes the newest matching row, because init orders by TBDate_ and then
        // UpdateDate_, both descending.
        Optional<Double> result = list.findFirst().map(item -> item.getDouble("OriUP_"));
        // A stored price of 0 is treated the same as no matching row.
        return result.isPresent() && result.get() != 0 ? result : Optional.empty();
    }

    /**
     * 获取现价原币单价(彩盒单位)
     *
     * @param partCode 商品编号
     * @param boxUnit  彩盒单位
     * @param orderNum 采购数
     * @return 单价
     * @throws WorkingException
     */
    public Optional<Double> getCDPrice(String partCode, double orderNum, String boxUnit, boolean isCF) throws WorkingException {
        init(isCF);
        if (!items.contains(partCode))
            throw new WorkingException(String.format("商品料号 %s 不存在于预加载列表", partCode));
        if (dataSet.eof())
            return Optional.empty();
        Stream<DataRow> list = dataSet.records().stream();
        // Also requires the row's BoxUnit_ to equal boxUnit, and returns the box price BoxOriUP_
        // rather than OriUP_.
        list = list.filter(item -> item.getString("PartCode_").equals(partCode)
                && item.getString("BoxUnit_").equals(boxUnit));
        if (orderNum > 0 && supplyQuotationGrade)
            list = list.filter(item -> orderNum >= item.getDouble("MinNum_") && orderNum <= item.getDouble("MaxNum_"));
        Optional<Double> result = list.findFirst().map(item -> item.getDouble("BoxOriUP_"));
        return result.isPresent() && result.get() != 0 ? result : Optional.empty();
    }

    /**
     * 获取现价本位币单价
     *
     * @param partCode 商品编号
     * @param currency 币别
     * @param orderNum 采购数
     * @return 单价
     * @throws WorkingException
     */
    public Optional<Double> getCDPrice(String partCode, String currency, double orderNum, boolean isCF) throws WorkingException {
        init(isCF);
        if (!items.contains(partCode))
            throw new WorkingException(String.format("商品料号 %s 不存在于预加载列表", partCode));
        if (dataSet.eof())
            return Optional.empty();

        Stream<DataRow> list = dataSet.records().stream();
        // Matches the header CurrencyCode_ as well, and returns ExUP_.
        list = list.filter(item -> item.getString("PartCode_").equals(partCode)
                && item.getString("CurrencyCode_").equals(currency));
        if (orderNum > 0 && supplyQuotationGrade)
            list = list.filter(item -> orderNum >= item.getDouble("MinNum_") && orderNum <= item.getDouble("MaxNum_"));
        Optional<Double> result = list.findFirst().map(item -> item.getDouble("ExUP_"));
        return result.isPresent() && result.get() != 0 ? result : Optional.empty();
    }

    /**
     * 获取现价本位币单价(彩盒单位)
     *
     * @param partCode 商品编号
     * @param currency 币别
     * @param orderNum 采购数
     * @param boxUnit  彩盒单位
     * @return 单价
     * @throws WorkingException
     */
    public Optional<Double> getCDPrice(String partCode, String currency, double orderNum, String boxUnit, boolean isCF) throws WorkingException {
        init(isCF);
        if (!items.contains(partCode))
            throw new WorkingException(String.format("商品料号 %s 不存在于预加载列表", partCode));
        if (dataSet.eof())
            return Optional.empty();

        Stream<DataRow> list = dataSet.records().stream();
        // Requires the part, currency and box unit all to match, and returns BoxExUP_.
        list = list.filter(item -> item.getString("PartCode_").equals(partCode)
                && item.getString("CurrencyCode_").equals(currency) && item.getString("BoxUnit_").equals(boxUnit));
        if (orderNum > 0 && supplyQuotationGrade)
            list = list.filter(item -> orderNum >= item.getDouble("MinNum_") && orderNum <= item.getDouble("MaxNum_"));
        Optional<Double> result = list.findFirst().map(item -> item.getDouble("BoxExUP_"));
        return result.isPresent() && result.get() != 0 ? result : Optional.empty();
    }

    private void init(boolean isCF) throws WorkingException {
        if (active)
            return;

        // Rejects an empty list before building the query, so an IN clause is never built without
        // values.
        if (items.size() == 0)
            throw new WorkingException("预加载的商品编号列表不允许为空");

        MysqlQuery query = new MysqlQuery(handle);
        query.add("select h.CurrencyCode_,b.PartCode_,b.OriUP_,b.ExUP_,b.MinNum_,b.MaxNum_,b.BoxOriUP_,b.BoxExUP_,");
        query.add("b.BoxUnit_ from %s h", "PartSupplyH");
        query.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "PartSupplyB");
        SqlWhere where = query.addWhere();
        where.eq("h.CorpNo_", handle.getCorpNo())
                .lte("h.TBDate_", new FastDate());
        // isCF selects documents of type CB; otherwise type CD is used.
        if (isCF) {
            where.eq("h.TB_", TBType.CB.name());
        } else {
            where.eq("h.TB_", TBType.CD.name());
        }
        where.eq("h.SupCode_", supCode)
                .in("b.PartCode_", items)
                .eq("b.Final_", true);
        where.build();
        query.add("order by h.TBDate_ desc,h.UpdateDate_ desc");
        query.openReadonly();
        // The opened query itself is kept as the cached dataset.
        dataSet = query;
        active = true;
    }
}
