/*
 * Gives quoted unit prices for one customer from a batch that is loaded once. Callers call prepare
 * for each part code first. The first get then runs a single query for all prepared parts, and
 * every get after that filters the cached rows in memory. The four get overloads differ in what
 * they match: part only, part and currency, part and box unit, or part, currency and box unit.
 * Each returns the first matching row's price column. Calling prepare again marks the cache stale,
 * so the next get reloads everything.
 */
package site.obvoro.common.pdm.price;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.mysql.MysqlQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import site.obvoro.common.admin.options.corp.CusQuotationGrade;
import site.obvoro.common.core.WorkingException;

public class BatchGetCCPrice {
    private final IHandle handle;
    private final String cusCode;
    /**
     * Read once when the object is built. When on, each get also requires the quantity to lie
     * within the row's MinNum_ to MaxNum_ range, with both ends included.
     */
    private final boolean cusQuotationGrade;

    /**
     * Part codes to load, in the order they were prepared. It is typed as Object so it can be
     * passed straight to the SQL in-list. A repeated prepare adds the code again, which only
     * repeats a value in that in-list.
     */
    private final List<Object> items = new ArrayList<>();

    private DataSet dataSet;
    /**
     * False until init has run for the current list. Every prepare clears it, so the next get
     * reloads all parts, not just the new one.
     */
    private boolean active;

    public BatchGetCCPrice(IHandle handle, String cusCode) {
        this.handle = handle;
        this.cusCode = cusCode;
        this.cusQuotationGrade = CusQuotationGrade.isOn(handle);
    }

    public void prepare(String partCode) {
        items.add(partCode);
        active = false;
    }

    public Optional<Double> get(String partCode, double num) throws WorkingException {
        init();
        if (!items.contains(partCode))
            throw new WorkingException(String.format("商品料号不存在于预加载列表", partCode));
        if (dataSet.eof())
            return Optional.empty();

        Stream<DataRow> list = dataSet.records().stream();
        list = list.filter((item) -> item.getString("PartCode_").equals(partCode));
        // Example: with tiers of 1 to 99 and 100 to 499 for the same part, num 100 passes only the
        // second tier. With grading off, the newest row wins whatever the quantity.
        if (cusQuotationGrade)
            list = list.filter(item -> num >= item.getDouble("MinNum_") && num <= item.getDouble("MaxNum_"));
        // 取出符合条件的一行资料
        Optional<Double> result = list.findFirst().map(item -> item.getDouble("OriUP_"));
        // Because of init's ordering, findFirst takes the row from the newest dated quotation. A
        // stored price of 0 is returned as empty, so a ProductPrice chain moves on to its next
        // source.
        return result.isPresent() && result.get() != 0d ? result : Optional.empty();
    }

    /**
     * The same lookup, limited to one currency code and returning ExUP_ instead of OriUP_. The
     * currency must match the stored string exactly.
     */
    public Optional<Double> get(String partCode, String currency, double num) throws WorkingException {
        init();
        if (!items.contains(partCode))
            throw new WorkingException(String.format("商品料号不存在于预加载列表", partCode));
        if (dataSet.eof())
            return Optional.empty();
        Stream<DataRow> list = dataSet.records().stream();
        list = list.filter((item) -> item.getString("PartCode_").equals(partCode));
        list = list.filter((item) -> item.getString("CurrencyCode_").equals(currency));
        if (cusQuotationGrade) {
            list = list.filter(item -> num >= item.getDouble("MinNum_") && num <= item.getDouble("MaxNum_"));
        }
        // 取出符合条件的一行资料
        Optional<Double> result = list.findFirst().map((item) -> item.getDouble("ExUP_"));
        return result.isPresent() && result.get() != 0 ? result : Optional.empty();
    }

    /**
     * Matches the box unit as well as the part and returns BoxOriUP_. The unit is compared by
     * exact string equality.
     */
    public Optional<Double> get(String partCode, double orderNum, String boxUnit) throws WorkingException {
        init();
        if (!items.contains(partCode))
            throw new WorkingException(String.format("商品料号不存在于预加载列表", partCode));
        if (dataSet.eof())
            return Optional.empty();
        Stream<DataRow> list = dataSet.records().stream();
        list = list.filter((item) -> item.getString("PartCode_").equals(partCode))
                .filter(item -> item.getString("BoxUnit_").equals(boxUnit));
        if (cusQuotationGrade)
            list = list.filter(item -> orderNum >= item.getDouble("MinNum_") && orderNum <= item.getDouble("MaxNum_"));
        // 取出符合条件的一行资料
        Optional<Double> result = list.findFirst().map((item) -> item.getDouble("BoxOriUP_"));
        return result.isPresent() && result.get() != 0 ? result : Optional.empty();
    }

    /**
     * @param partCode  商品料号
     * @param currency  交易币别
     * @param orderNum  订购数量
     * @param orderUnit 订购单位
     * @return 箱单价
     */
    public Optional<Double> get(String partCode, String currency, double orderNum, String orderUnit)
            throws WorkingException {
        // Applies the part, currency and box unit filters, plus the quantity range when grading is
        // on, and returns BoxExUP_.
        init();
        if (!items.contains(partCode))
            throw new WorkingException(String.format("商品料号不存在于预加载列表", partCode));

        // 如果表格没有找到，则返回空。
        if (dataSet.eof())
            return Optional.empty();
        Stream<DataRow> list = dataSet.records().stream();
        list = list.filter((item) -> item.getString("PartCode_").equals(partCode));
        list = list.filter((item) -> item.getString("CurrencyCode_").equals(currency));
        list = list.filter(item -> item.getString("BoxUnit_").equals(orderUnit));
        if (cusQuotationGrade)
            list = list.filter(item -> orderNum >= item.getDouble("MinNum_") && orderNum <= item.getDouble("MaxNum_"));

        // 取出符合条件的一行资料
        Optional<Double> result = list.findFirst().map((item) -> item.getDouble("BoxExUP_"));
        return result.isPresent() && result.get() != 0d ? result : Optional.empty();
    }

    /**
     * Runs one query for every prepared part. It reads final quotation lines for this customer in
     * the current corporation whose header date is not after today.
     */
    private void init() throws WorkingException {
        // 如果已经打开表格，则无需重复操作
        if (active)
            return;
        if (items.size() == 0)
            throw new WorkingException("预加载的商品编号列表不允许为空");
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select ph.CurrencyCode_,pb.PartCode_,pb.OriUP_,pb.ExUP_,pb.MinNum_,pb.MaxNum_,");
        query.add("pb.BoxUnit_,pb.BoxOriUP_,pb.BoxExUP_ from %s ph",
                "OrdSupplyH");
        query.add("inner join %s pb on ph.CorpNo_=pb.CorpNo_ and ph.TBNo_=pb.TBNo_", "OrdSupplyB");
        // 条件设置
        SqlWhere where = query.addWhere();
        where.eq("ph.CorpNo_", handle.getCorpNo()).lte("ph.TBDate_", new FastDate());
        where.eq("ph.CusCode_", cusCode).in("pb.PartCode_", items).eq("pb.Final_", true);
        where.build();
        // Sorts by newest header date, then newest update, so the first matching row in any get is
        // the latest quotation.
        query.add("order by ph.TBDate_ desc,ph.UpdateDate_ desc");
        query.open();
        // The opened query itself is kept as the cached data set that every get reads.
        dataSet = query;
        active = true;
    }

    public DataSet getDataSet() {
        return dataSet;
    }

    /**
     * Replaces the cached rows without changing active. If active is still false, the next get
     * reruns init and overwrites them.
     */
    public void setDataSet(DataSet dataSet) {
        this.dataSet = dataSet;
    }

    public static void main(String[] args) {
        List<String> list = Arrays.asList("5", "2", "4", "1", "2");
        System.out.println(list.stream().findFirst().get());
        list.stream().limit(2).forEach(System.out::println);
    }
}
