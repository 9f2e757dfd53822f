/*
 * Builds the product list for order entry. It filters PartInfo by the request head, joins stock
 * from either the current month's per-warehouse table or the overall stock table, and then prices
 * each row for the given customer. Visibility options decide whether prices are handled at all.
 * When they are, every code is first passed to GetCusProductPrice.prepare, and then each row's
 * OriUP_ is replaced by the customer price rule chain. Sales counts come from one MongoDB read in
 * MongoPartSales and images from PartInfoImage, and only a fixed field list is left in the
 * returned dataset.
 */
package site.obvoro.common.pdm.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoQuery;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.plugins.PluginsFactory;
import cn.cerc.ui.plugins.PluginsImpl;

import java.util.List;

import site.obvoro.common.ObvoroCommon;
import site.obvoro.common.MongoTable;
import site.obvoro.common.admin.bo.ReportOptions;
import site.obvoro.common.admin.entity.TUserUPControl;
import site.obvoro.common.admin.options.corp.AvailableStockOption;
import site.obvoro.common.admin.options.corp.EanbleSalesPromotion;
import site.obvoro.common.admin.options.corp.EnableTranDetailCW;
import site.obvoro.common.core.PartInfoImage;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.crm.bo.CusNotFindException;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.pdm.PdmTools;
import site.obvoro.common.pdm.bo.PartNotFindException;
import site.obvoro.common.pdm.price.GetCusProductPrice;
import site.obvoro.common.plugins.CorpConfig;
import site.obvoro.common.stock.services.TAppPartStock;

@LastModified(name = "陈二", date = "2023-11-17")
public class SelectProduct_forOrd {

    public DataSet execute(IHandle handle, DataSet dataIn)
            throws CusNotFindException, PartNotFindException, DataValidateException, WorkingException {
        BuildQuery f = new BuildQuery(handle);
        boolean showOutUP = true;
        // SkipSecurity_ skips both the general check and the customer-level visibility check, so
        // showOutUP stays true.
        boolean skipSecurity = dataIn.head().getBoolean("SkipSecurity_");
        var app = new ReportOptions(handle);
        if (!skipSecurity)
            showOutUP = (app.getShowOutUP() != TUserUPControl.upHide);// 传入标识符就不去销售权限
        boolean avaiStockOption = AvailableStockOption.isOn(handle);

        boolean cwctrl = EnableTranDetailCW.isOn(handle);
        DataRow headIn = dataIn.head();
        String cusCode = headIn.getString("CusCode_");
        // Column used when no customer is given; otherwise it becomes the customer's quote level
        // name, which is also a PartInfo column.
        String UPField = "ListUP_";
        String commonCusCode = "";
        // Only an empty code means no customer; a code that is not found throws
        // CusNotFindException.
        if (!"".equals(cusCode)) {
            CusInfoEntity cusInfo = EntityQuery.findOne(handle, CusInfoEntity.class, cusCode)
                    .orElseThrow(() -> new CusNotFindException(cusCode));
            UPField = cusInfo.getOutUPLevel_().name(); // 价格字段
            // A customer with no common customer code uses its own code, so commonCusCode is never
            // blank once a customer is given.
            commonCusCode = Utils.isEmpty(cusInfo.getCommonCusCode_()) ? cusCode : cusInfo.getCommonCusCode_();
            // 检查是否有查看字段名的权限
            if (!skipSecurity)
                showOutUP = app.getUpControl(cusInfo.getOutUPLevel_()) != TUserUPControl.upHide;
        }

        f.byField("pi.CorpNo_", handle.getCorpNo());
        f.byParam("pi.Used_<2");
        if (headIn.hasValue("Brand_"))
            f.byField("pi.Brand_", headIn.getString("Brand_"));

        if (headIn.hasValue("Class1_"))
            f.byField("pi.Class1_", headIn.getString("Class1_"));

        if (headIn.hasValue("Class2_"))
            f.byField("pi.Class2_", headIn.getString("Class2_"));

        if (headIn.hasValue("Class3_"))
            f.byField("pi.Class3_", headIn.getString("Class3_"));

        if (headIn.hasValue("Code_"))
            f.byField("pi.Code_", headIn.getString("Code_"));

        if (headIn.hasValue("OldBarcode_"))
            f.byField("pi.OldBarcode_", headIn.getString("OldBarcode_"));

        // Classify_ 1 excludes class 2, -1 excludes class 1, and any other value must match
        // exactly, so 0 adds pi.Classify_ = 0.
        if (headIn.hasValue("Classify_")) {
            if (headIn.getInt("Classify_") == 1)
                f.byParam("pi.Classify_<>2");
            else if (headIn.getInt("Classify_") == -1)
                f.byParam("pi.Classify_<>1");
            else
                f.byField("pi.Classify_", headIn.getInt("Classify_"));
        }
        // The presence of isDelphi excludes class 1 on its own, even when Classify_ has already
        // added a condition.
        if (headIn.hasValue("isDelphi"))
            f.byParam("pi.Classify_<>1");

        if (headIn.hasValue("Marque_"))
            f.byField("pi.Marque_", headIn.getString("Marque_"));

        if (headIn.hasValue("SearchText_")) {
            // Search text that splits into a list is matched as exact product codes; otherwise a
            // text condition is built by TAppPartStock.AddSearch with asterisks removed.
            List<String> items = ObvoroCommon.stringAsList(headIn.getString("SearchText_"));
            if (items.size() > 0)
                f.byRange("pi.Code_", items.toArray(new String[] {}));
            else {

                String SQLCmd = TAppPartStock.AddSearch("pi",
                        Utils.replace(headIn.getString("SearchText_"), "*", ""));
                f.byParam(Utils.copy(SQLCmd, 1, SQLCmd.length()));

            }
        }
        // Backslashes and quotes are escaped so the value stays inside the quoted pattern, and %%
        // gives literal wildcards: "ab" becomes like '%ab%'.
        if (headIn.hasValue("Desc_"))
            f.byParam(String.format("pi.Desc_ like '%%%s%%'",
                    headIn.getString("Desc_").replace("\\", "\\\\").replace("'", "''")));

        if (headIn.hasValue("Spec_"))
            f.byParam(String.format("pi.Spec_ like '%%%s%%'",
                    headIn.getString("Spec_").replace("\\", "\\\\").replace("'", "''")));

        // Price bounds apply to the customer's price column and only when prices are visible; a
        // bound of 0 is ignored.
        if (showOutUP) {
            if (headIn.hasValue("PriceFm") && headIn.getDouble("PriceFm") != 0)
                f.byParam(String.format("pi.%s>=%f ", UPField, headIn.getDouble("PriceFm")));
            if (headIn.hasValue("PriceTo") && headIn.getDouble("PriceTo") != 0)
                f.byParam(String.format("pi.%s<=%f ", UPField, headIn.getDouble("PriceTo")));
        }
        if (headIn.hasValue("MaxRecord_"))
            f.setMaximum(headIn.getInt("MaxRecord_"));

        if (headIn.hasValue("BomLevel_"))
            f.byParam("pi.BomLevel_<>0 ");

        // With user accreditation on, a product is kept only if the user has a UserAccredit row
        // whose ObjCode_ is a prefix of the product's ObjType_.
        if (PdmTools.enableUserAccredit(handle))
            f.byParam(String.format(
                    "exists(select * from %s where CorpNo_=N'%s' and UserCode_=N'%s' and left(pi.ObjType_,length(ObjCode_))=ObjCode_)",
                    "UserAccredit", handle.getCorpNo(), handle.getUserCode()));

        // With a warehouse code, the stock filter keeps any nonzero value, negatives included,
        // from wh; without one it keeps only positive values from ps. AvailableStockOption picks
        // which column is tested.
        if (headIn.hasValue("CWCode_")) {
            if (headIn.hasValue("Stock_")) {
                if (avaiStockOption)
                    f.byParam("wh.AvaiStock_<>0");
                else
                    f.byParam("wh.Stock_<>0");
            }
        } else {
            if (headIn.hasValue("Stock_")) {
                if (avaiStockOption)
                    f.byParam("ps.AvaiStock_>0");
                else
                    f.byParam("ps.Stock_>0 ");
            }
        }

        // 查询前的自定义sql
        PluginsFactory.getPluginsList(handle, TAppTranOD_SelectProductImpl.class)
                .forEach(item -> item.SelectProduct_attachWhere(handle, f, headIn));

        f.add("select pi.Brand_,pi.Class1_,pi.Class2_,pi.Class3_,pi.Code_,pi.CWCode_,");
        f.add("pi.Desc_,pi.Spec_,pi.ReadmeUrl_,pi.Unit_,pi.Classify_,pi.Option_,");
        f.add("pi.BoxUnit_ as Unit1_,pi.BoxNum_ as Rate1_,pi.BoxSales_,pi.LowerShelf_,");
        // The customer's price column is read as OriUP_, while ListUP_ is also selected under its
        // own name.
        f.add("pi.ListUP_,pi.%s as OriUP_,pi.SupCode_,pi.OutUP2_,pi.SalesStatus_,", UPField);
        f.add("pi.UPControl_,pi.Used_,pi.BoxCode_,pi.BoxNum_,pi.AllowDiscount_");
        if (headIn.hasValue("CWCode_"))
            f.add(",wh.AvaiStock_,wh.Stock_");
        else
            f.add(",ps.AvaiStock_,ps.Stock_");
        f.add("from %s pi ", "PartInfo");
        f.add("left join %s br on pi.CorpNo_=br.CorpNo_ and pi.Brand_=br.Brand_",
                "SCMSupBrand");

        // 根据配置生成sql语句
        if (headIn.hasValue("CWCode_")) {
            // With EnableTranDetailCW on, stock joins on each product's own pi.CWCode_; otherwise
            // it joins on the requested warehouse. Both read the current year-month rows, and the
            // left join keeps products that have no stock row.
            if (cwctrl) {
                f.add("left join %s wh on wh.CorpNo_='%s' and wh.YM_=%s and wh.PartCode_=pi.Code_ and wh.CWCode_=pi.CWCode_",
                        "StockNum", handle.getCorpNo(), new Datetime().getYearMonth());
            } else {
                f.add("left join %s wh on wh.CorpNo_='%s' and wh.YM_=%s and wh.PartCode_=pi.Code_ and wh.CWCode_='%s'",
                        "StockNum", handle.getCorpNo(), new Datetime().getYearMonth(),
                        headIn.getString("CWCode_").replace("\\", "\\\\").replace("'", "''"));
            }
        } else {
            // This inner join drops any product that has no PartStock row.
            f.add("inner join %s ps on pi.CorpNo_=ps.CorpNo_ and pi.Code_=ps.Code_", "PartStock");
        }

        // Sorts by the brand's It_ and then by text columns converted to gbk, so Chinese text
        // sorts in GBK code order.
        f.setOrderText(
                "order by br.It_,convert(pi.Brand_ using gbk),convert(pi.Class1_ using gbk),convert(pi.Class2_ using gbk),convert(pi.Class3_ using gbk),convert(pi.Desc_ using gbk),convert(pi.Spec_ using gbk)");

        DataSet query = f.openReadonly().disableStorage();

        MongoPartSales mongodb = new MongoPartSales(handle);

        boolean showPartImage = CorpConfig.showPartImage(handle);
        GetCusProductPrice price = new GetCusProductPrice(handle, cusCode, commonCusCode);
        if (showOutUP) {
            // Each row's code is given to prepare before the loop below asks price.of for it; when
            // prices are hidden nothing is prepared.
            query.forEach(row -> price.prepare((row.getString("Code_"))));
        }

        PartInfoImage partImage = null;
        if (showPartImage) {
            // Codes are deduplicated before being passed to PartInfoImage.
            List<String> partCodes = query.records().stream().map(item -> item.getString("Code_")).distinct().toList();
            partImage = new PartInfoImage(handle, partCodes);
        }

        // Moves back to the start so the fetch loop visits every row.
        query.first();
        while (query.fetch()) {
            // 取货品计算单价、折扣
            if (showOutUP) {
                // GoodUP_ keeps the column price before OriUP_ is overwritten, and it becomes the
                // base for Discount_.
                query.setValue("GoodUP_", query.getDouble("OriUP_")); // 取货品单价
                if (!Utils.isEmpty(cusCode)) {
                    String partCode = query.getString("Code_");
                    // 按客户价格规则依次取单价，都取不到时保留原单价
                    double oriUP = price.of(partCode)
                            .orGetCCPrice(0.0)
                            .orGetCommonCCPrice(0.0)
                            .orGetLastPrice()
                            .orGetBasePrice()
                            .orElse(query.getDouble("OriUP_"));
                    // Discount_ below is OriUP_ divided by GoodUP_: a column price of 100 and a
                    // customer price of 85 give 0.85, and a zero on either side gives 1.
                    query.setValue("OriUP_", oriUP);
                    // 根据单价计算折扣
                    if (query.getDouble("GoodUP_") != 0 && query.getDouble("OriUP_") != 0)
                        query.setValue("Discount_", query.getDouble("OriUP_") / query.getDouble("GoodUP_"));
                    else
                        query.setValue("Discount_", 1);
                }

                // 如果是礼品价格要显示 礼品最低~最高
                if (query.getInt("Classify_") == 1) {
                    // For Classify_ 1, GoodUP_ becomes text such as "10-25.5" taken from the
                    // Option_ JSON, while Discount_ has already been computed from the numeric
                    // value.
                    query.setValue("GoodUP_", buildRangePrice(query.getString("Option_"), UPField));
                }
            }
            // Stock_ is overwritten with AvaiStock_ when the option is on, so callers read one
            // stock column either way.
            query.setValue("Stock_", avaiStockOption ? query.getDouble("AvaiStock_") : query.getDouble("Stock_"));
            // Gives 0 when sales promotion is off or the code has no MongoDB record with sales.
            query.setValue("sales_", mongodb.getSales(query.getString("Code_")));
            if (showPartImage) {
                query.setValue("ImgUrl_", partImage.getPartImage(query.getString("Code_")));
            }
        }

        // Any field not listed here, such as AvaiStock_, ListUP_, OutUP2_, SupCode_ or Used_, is
        // removed before returning.
        List<String> list = List.of("Brand_", "Class1_", "Class2_", "Class3_", "Code_", "Desc_", "Spec_", "ReadmeUrl_",
                "Unit_", "Unit1_", "Rate1_", "BoxSales_", "LowerShelf_", "GoodUP_", "AllowDiscount_", "Classify_",
                "CWCode_", "OriUP_", "Discount_", "UPControl_", "Stock_", "sales_", "ImgUrl_", "SalesStatus_");

        for (String field : query.fields().names()) {
            if (!list.contains(field)) {
                query.fields().remove(field);
            }
        }
        return query.setState(1).disableStorage();
    }

    /**
     * Opens one MongoDB query per request, for the corp's part-info documents with sales_ above 0,
     * and then answers each code by locate on that result.
     */
    class MongoPartSales {
        private MongoQuery query;
        private boolean eanbleSalesPromotion;

        public MongoPartSales(IHandle handle) {
            super();
            this.query = new MongoQuery(handle);
            this.query.add("select * from %s", MongoTable.getPartInfo());
            this.query.add("where corpNo_='%s'", handle.getCorpNo());
            this.query.add("and sales_>0");
            this.query.open();
            String value = Application.getBean(EanbleSalesPromotion.class).getValue(handle);
            // Only the exact value "on" turns sales counts on; any other value makes getSales
            // return 0.
            this.eanbleSalesPromotion = "on".equals(value);
        }

        public int getSales(String partCode) {
            if (!eanbleSalesPromotion) {
                return 0;
            }

            if (!query.locate("partCode_", partCode)) {
                return 0;
            }

            // 返回查询到的sales
            return query.getInt("sales_");
        }

    }

    /**
     * 构建范围价格字段
     *
     * @param option 礼品选项
     * @param field  价格名称
     * @return 范围同价格
     */
    public static String buildRangePrice(String option, String field) {
        /*
         * { "Min" + field: minPrice, "Max"+ field: maxPrice, ...... }
         */
        DataSet ds = new DataSet();
        // Option_ is read as JSON into the head, and the keys are built from the field name: for
        // OutUP_ it reads MinOutUP_ and MaxOutUP_. Values are formatted with up to two decimals,
        // so 10 and 25.5 give "10-25.5".
        ds.setJson(option);
        DataRow head = ds.head();
        String min = Utils.formatFloat("#.##", head.getDouble("Min" + field));
        String max = Utils.formatFloat("#.##", head.getDouble("Max" + field));
        return String.format("%s-%s", min, max);
    }

    /**
     * Hook that lets a plugin add conditions to the product query using the shared builder and the
     * request head.
     */
    public interface TAppTranOD_SelectProductImpl extends PluginsImpl {
        // 查询报货单商品的前方法
        public void SelectProduct_attachWhere(IHandle handle, BuildQuery sql, DataRow headIn);
    }

}
