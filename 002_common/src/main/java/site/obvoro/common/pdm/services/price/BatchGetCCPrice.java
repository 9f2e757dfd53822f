/*
 * Resolves customer selling prices for a batch of parts from one preloaded query over the
 * customer's price lists. Callers register every part with prepare, then call a get overload; the
 * first get after any prepare runs init, which loads all final lines for the registered parts,
 * newest list first. Each get filters those rows in memory by part and, depending on the overload,
 * currency, box unit and quantity band. It takes the first match and returns its price, empty when
 * nothing matches or the price is zero. A non-zero match also records its list number and line in
 * ccNo and ccIt.
 */
package site.obvoro.common.pdm.services.price;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.options.corp.CusQuotationGrade;

// 基于批量价格单的自动获取价格策略
public class BatchGetCCPrice {
    private final IHandle handle;
    private final String cusCode;
    /**
     * Read once at construction; when on, every get also requires the quantity to lie within a
     * row's MinNum_ to MaxNum_.
     */
    private final boolean cusQuotationGrade;
    /**
     * Part codes registered through prepare; init queries exactly these, and get rejects any code
     * not among them.
     */
    private final List<Object> items = new ArrayList<>();
    private DataSet dataSet;
    private boolean active;
    /**
     * Set through setCcNo before loading to try one price list first; init then clears it, and get
     * fills it from the last non-zero match.
     */
    private String ccNo; //价格单号
    private int ccIt; //价格单号 项次

    public BatchGetCCPrice(IHandle handle, String cusCode) {
        this.handle = handle;
        this.cusCode = cusCode;
        //判断是否开启了 [客户报价等级] 功能
        this.cusQuotationGrade = CusQuotationGrade.isOn(handle);
    }

    public void prepare(String partCode) {
        items.add(partCode);
        // A new part invalidates the loaded rows, so the next get reloads for the whole list.
        active = false;
    }

    public Optional<Double> get(String partCode, double num) throws WorkingException {
        init();
        if (!items.contains(partCode))
            throw new WorkingException(String.format(Lang.as("商品料号%s不存在于预加载列表"), partCode));

        // No rows for any registered part means no price.
        if (dataSet.eof())
            return Optional.empty();
        //依据传入的商品编号，过滤需要的行
        Stream<DataRow> list = dataSet.records().stream();
        list = list.filter(item -> item.getString("PartCode_").equals(partCode));
        //判断是否开启了 [客户报价等级] 功能
        if (cusQuotationGrade)
            //再次过滤数量范围
            list = list.filter(item -> num >= item.getDouble("MinNum_") && num <= item.getDouble("MaxNum_"));

        // Rows arrive newest list first, so the first survivor is the most recent applicable
        // price.
        Optional<DataRow> find = list.findFirst();
        if (find.isPresent()) {
            DataRow row = find.get();
            // 如果价格为0，则不应展示响应的价格单号、价格单项次
            if (row.getDouble("OriUP_") != 0) {
                ccNo = row.getString("TBNo_");
                ccIt = row.getInt("It_");
            }
        }

        // A zero price maps to empty, the same as no match.
        Optional<Double> result = find
                .map(item -> item.getDouble("OriUP_"));
        //当价格为0，直接返回空
        return result.isPresent() && result.get() != 0 ? result : Optional.empty();
    }

    /**
     * Same lookup restricted to rows whose header currency matches, priced from ExUP_.
     */
    public Optional<Double> get(String partCode, String currency, double num) throws WorkingException {
        init();
        if (!items.contains(partCode))
            throw new WorkingException(String.format(Lang.as("商品料号%s不存在于预加载列表"), partCode));

        if (dataSet.eof())
            return Optional.empty();
        //依据传入的商品编号及币别，过滤需要的行
        Stream<DataRow> list = dataSet.records().stream();
        list = list.filter(item -> item.getString("PartCode_").equals(partCode)
                && item.getString("CurrencyCode_").equals(currency));
        //判断是否开启了 [客户报价等级] 功能
        if (cusQuotationGrade)
            //再次过滤数量范围
            list = list.filter(item -> num >= item.getDouble("MinNum_") && num <= item.getDouble("MaxNum_"));

        Optional<DataRow> find = list.findFirst();
        if (find.isPresent()) {
            DataRow row = find.get();
            // 如果价格为0，则不应展示响应的价格单号、价格单项次
            if (row.getDouble("ExUP_") != 0) {
                ccNo = row.getString("TBNo_");
                ccIt = row.getInt("It_");
            }
        }

        Optional<Double> result = find
                .map(item -> item.getDouble("ExUP_"));
        return result.isPresent() && result.get() != 0 ? result : Optional.empty();
    }

    /**
     * Also matches on box unit and prices from BoxOriUP_; the quantity band is checked against
     * orderNum.
     */
    public Optional<Double> get(String partCode, double orderNum, String boxUnit) throws WorkingException {
        init();
        if (!items.contains(partCode))
            throw new WorkingException(String.format(Lang.as("商品料号%s不存在于预加载列表"), partCode));

        if (dataSet.eof())
            return Optional.empty();
        //依据传入的商品编号、箱单位，过滤需要的行
        Stream<DataRow> list = dataSet.records().stream();
        list = list.filter(item -> item.getString("PartCode_").equals(partCode)
                && item.getString("BoxUnit_").equals(boxUnit));
        //判断是否开启了 [客户报价等级] 功能
        if (cusQuotationGrade) {
            //再次过滤数量范围
            list = list.filter(item -> orderNum >= item.getDouble("MinNum_") && orderNum <= item.getDouble("MaxNum_"));
        }
        Optional<DataRow> find = list.findFirst();
        if (find.isPresent()) {
            DataRow row = find.get();
            // 如果价格为0，则不应展示响应的价格单号、价格单项次
            if (row.getDouble("BoxOriUP_") != 0) {
                ccNo = row.getString("TBNo_");
                ccIt = row.getInt("It_");
            }
        }

        Optional<Double> result = find
                .map(item -> item.getDouble("BoxOriUP_"));
        return result.isPresent() && result.get() != 0 ? result : Optional.empty();
    }

    /**
     * Combines the currency and box unit filters and prices from BoxExUP_.
     */
    public Optional<Double> get(String partCode, String currency, double orderNum, String boxUnit) throws WorkingException {
        init();
        if (!items.contains(partCode))
            throw new WorkingException(String.format(Lang.as("商品料号%s不存在于预加载列表"), partCode));
        if (dataSet.eof())
            return Optional.empty();
        //依据传入的商品编号、币别、箱单位，过滤需要的行
        Stream<DataRow> list = dataSet.records().stream();
        list = list.filter(item -> item.getString("PartCode_").equals(partCode)
                && item.getString("CurrencyCode_").equals(currency)
                && item.getString("BoxUnit_").equals(boxUnit));
        //判断是否开启了 [客户报价等级] 功能
        if (cusQuotationGrade) {
            //再次过滤数量范围
            list = list.filter(item -> orderNum >= item.getDouble("MinNum_") && orderNum <= item.getDouble("MaxNum_"));
        }
        Optional<DataRow> find = list.findFirst();
        if (find.isPresent()) {
            DataRow row = find.get();
            // 如果价格为0，则不应展示响应的价格单号、价格单项次
            if (row.getDouble("BoxExUP_") != 0) {
                ccNo = row.getString("TBNo_");
                ccIt = row.getInt("It_");
            }
        }

        Optional<Double> result = find
                .map(item -> item.getDouble("BoxExUP_"));
        return result.isPresent() && result.get() != 0 ? result : Optional.empty();
    }

    /**
     * Loads at most once per prepare round; a get before any prepare throws WorkingException.
     */
    private void init() throws WorkingException {
        if (active)
            return;
        if (items.size() == 0)
            throw new WorkingException(Lang.as("预加载的商品编号列表不允许为空"));

        MysqlQuery dataSet = new MysqlQuery(handle);
        // 如果单号不为空，则直接使用
        if (!Utils.isEmpty(ccNo)) {
            dataSet = loadSql(ccNo);
        }
        // 如果前面没有查询到，则用传入的客户编号进行查询
        if (dataSet.eof()) {
            dataSet = loadSql("");
        }
        this.dataSet = dataSet;
        active = true;
        // Cleared after loading so that ccNo and ccIt describe only matches found by later get
        // calls.
        ccNo = "";
        ccIt = 0;
    }

    /**
     * Selects final lines of the customer's price lists dated today or earlier for the registered
     * parts, narrowed to one list number when ccNo is non-empty.
     */
    private MysqlQuery loadSql(String ccNo) {
        MysqlQuery dataSet = new MysqlQuery(handle);
        dataSet.add("select ph.CurrencyCode_,pb.TBNo_,pb.It_,pb.PartCode_,pb.OriUP_,pb.ExUP_,pb.MinNum_,pb.MaxNum_,");
        dataSet.add("pb.BoxUnit_,pb.BoxOriUP_,pb.BoxExUP_");
        dataSet.add("from %s ph", "OrdSupplyH");
        dataSet.add("inner join %s pb on ph.CorpNo_=pb.CorpNo_ and ph.TBNo_=pb.TBNo_",
                "OrdSupplyB");
        // 条件
        SqlWhere where = dataSet.addWhere();
        where.eq("ph.CorpNo_", handle.getCorpNo())
                .lte("ph.TBDate_", new FastDate());
        // 要加上单号维度的查询
        if (!Utils.isEmpty(ccNo)) {
            where.eq("ph.TBNo_", this.ccNo);
        }
        where.eq("ph.CusCode_", cusCode)
                .in("pb.PartCode_", items)
                .eq("pb.Final_", true);
        where.build();
        // Newest document date, then newest update, comes first; every get relies on this order
        // when it takes the first match.
        dataSet.add("order by ph.TBDate_ desc,ph.UpdateDate_ desc");
        dataSet.open();
        return dataSet;
    }

    public DataSet getDataSet() {
        return dataSet;
    }

    /**
     * Replaced rows are used only while a load is active; a get after prepare reloads from the
     * database over them.
     */
    public void setDataSet(DataSet dataSet) {
        this.dataSet = dataSet;
    }

    //测试用
    public static void main(String[] args) {
        // Standalone demonstration of findFirst and limit on a list; it touches none of the
        // pricing state.
        List<String> list = Arrays.asList("5", "2", "4", "1", "2");
        //获取第一个元素
        System.out.println(list.stream().findFirst().get());
        //获取前两个的元素
        list.stream().limit(2).forEach(System.out::println);

    }

    // 价格单单号
    public String getCcNo() {
        return ccNo;
    }

    public void setCcNo(String ccNo) {
        this.ccNo = ccNo;
    }

    // 价格单单项次
    public int getCcIt() {
        return ccIt;
    }

    public void setCcIt(int ccIt) {
        this.ccIt = ccIt;
    }
}
