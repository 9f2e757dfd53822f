/*
 * Searches the part catalog for the sales-order product picker. The header fields of dataIn add
 * filters to a SQL query on PartInfo joined to stock data, and plugins may add further conditions.
 * The customer's price level picks which PartInfo price column becomes OriUP_, and
 * price-visibility rules decide whether any prices are filled in. Each row then gets its customer
 * price, discount, stock, sales figure and image. The result is cut down to a fixed set of
 * columns.
 */
package site.obvoro.common.pdm.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoQuery;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.plugins.Plugin;
import cn.cerc.mis.plugins.PluginFactory;

import java.util.List;

import site.obvoro.common.admin.config.MongoTable;
import site.obvoro.common.admin.entity.UserPriceControlEnum;
import site.obvoro.common.admin.other.ReportOptions;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.options.corp.AvailableStockOption;
import site.obvoro.common.admin.services.options.corp.EanbleSalesPromotion;
import site.obvoro.common.admin.services.options.corp.EnableTranDetailCW;
import site.obvoro.common.ObvoroCommon;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.make.form.CorpConfig;
import site.obvoro.common.pdm.other.PartNotFindException;
import site.obvoro.common.pdm.services.price.GetCusProductPrice;
import site.obvoro.common.pdm.utils.PartInfoImage;
import site.obvoro.common.pdm.PdmTools;
import site.obvoro.common.stock.services.TAppPartStock;

/**
 * 销售订单，通用选择商品
 */
@LastModified(name = "王五", date = "2023-11-17")
public class SelectProduct_forOrd {

    /**
     * Takes all filters from dataIn's header and returns a read-only DataSet with state 1.
     */
    public DataSet execute(IHandle handle, DataSet dataIn) throws CusNotFindException, PartNotFindException, DataValidateException, WorkingException {
        BuildQuery f = new BuildQuery(handle);

        boolean showOutUP = true;
        // When SkipSecurity_ is set, prices are always shown; otherwise the user's
        // price-visibility option decides.
        boolean skipSecurity = dataIn.head().getBoolean("SkipSecurity_");

        ReportOptions app = new ReportOptions(handle);
        if (!skipSecurity)
            showOutUP = app.getShowOutUP() != UserPriceControlEnum.upHide;

        // 是否启用可用库存
        boolean avaiStockOption = AvailableStockOption.isOn(handle);
        // 是否启用存货仓管控
        boolean cwctrl = EnableTranDetailCW.isOn(handle);
        DataRow headIn = dataIn.head();
        String cusCode = headIn.getString("CusCode_");
        String UPField = "ListUP_";
        String commonCusCode = "";
        if (!"".equals(cusCode)) {
            CusInfoEntity cusInfo = EntityQuery.findOne(handle, CusInfoEntity.class, cusCode)
                    .orElseThrow(() -> new CusNotFindException(cusCode));

            // The enum constant's name is used directly as a PartInfo column in the SQL below, so
            // these names must match real columns. Without a customer, ListUP_ is used.
            UPField = cusInfo.getOutUPLevel_().name();
            // 是否需要查通用客户价格，commonCusCode
            commonCusCode = Utils.isEmpty(cusInfo.getCommonCusCode_()) ? cusCode : cusInfo.getCommonCusCode_();

            if (!skipSecurity)
                // 是否可以查看销售价格权限
                showOutUP = app.getUpControl(cusInfo.getOutUPLevel_()) != UserPriceControlEnum.upHide;
        }

        f.byField("pi.CorpNo_", handle.getCorpNo());

        // 只可以选择 Used_ 小于 2 的商品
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
        if (headIn.hasValue("Classify_")) {
            if (headIn.getInt("Classify_") == 1) // 不含标准件
                f.byParam("pi.Classify_<>2");
            else if (headIn.getInt("Classify_") == -1) // 不含非标件
                f.byParam("pi.Classify_<>1");
            else
                f.byField("pi.Classify_", headIn.getInt("Classify_"));
        }
        // 兼容Delphi端
        if (headIn.hasValue("isDelphi"))
            f.byParam("pi.Classify_<>1");

        if (headIn.hasValue("Marque_"))
            f.byField("pi.Marque_", headIn.getString("Marque_"));
        if (headIn.hasValue("SearchText_")) {
            List<String> items = ObvoroCommon.stringAsList(headIn.getString("SearchText_"));
            // When the text splits into one or more items, it is treated as a list of exact part
            // codes. Otherwise the asterisk-stripped text goes through the general search builder.
            if (items.size() > 0) {
                f.byRange("pi.Code_", items.toArray(new String[]{}));
            } else {
                String SQLCmd = TAppPartStock.AddSearch("pi", Utils.replace(headIn.getString("SearchText_"), "*", ""));
                f.byParam(Utils.copy(SQLCmd, 1, SQLCmd.length()));
            }
        }
        if (headIn.hasValue("Desc_"))
            f.byParam(String.format("pi.Desc_ like '%%%s%%'", sqlText(headIn.getString("Desc_"))));
        if (headIn.hasValue("Spec_"))
            f.byParam(String.format("pi.Spec_ like '%%%s%%'", sqlText(headIn.getString("Spec_"))));
        if (showOutUP) {
            // Price bounds apply only when prices are visible, and only to the customer's price
            // column. A zero bound means no limit, and %f writes six decimals, so 12.5 becomes
            // 12.500000.
            if (headIn.hasValue("PriceFm") && headIn.getDouble("PriceFm") != 0)
                f.byParam(String.format("pi.%s>=%f ", UPField, headIn.getDouble("PriceFm")));
            if (headIn.hasValue("PriceTo") && headIn.getDouble("PriceTo") != 0)
                f.byParam(String.format("pi.%s<=%f ", UPField, headIn.getDouble("PriceTo")));

        }
        if (headIn.hasValue("MaxRecord_"))
            f.setMaximum(headIn.getInt("MaxRecord_"));
        // Only the presence of BomLevel_ matters; its value is ignored.
        if (headIn.hasValue("BomLevel_"))
            f.byParam("pi.BomLevel_<>0 ");
        // Keeps only parts whose ObjType_ begins with one of the ObjCode_ prefixes granted to the
        // current user.
        if (PdmTools.enableUserAccredit(handle))
            f.byParam(String.format("exists(select * from %s where CorpNo_=N'%s' and UserCode_=N'%s' and left(pi.ObjType_,length(ObjCode_))=ObjCode_)", "UserAccredit", handle.getCorpNo(), handle.getUserCode()));
        if (headIn.hasValue("CWCode_")) {
            // With a warehouse given, stock comes from the wh join, and any nonzero stock passes.
            // Without one, it comes from PartStock, and the stock must be positive.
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

        // 由插件附加查询条件
        PluginFactory.getPlugins(handle, Plugin_TAppTranOD_SelectProduct.class)
                .forEach(item -> item.SelectProduct_attachWhere(handle, f, headIn));

        f.add("select pi.Brand_,pi.Class1_,pi.Class2_,pi.Class3_,pi.Code_,pi.CWCode_,");
        f.add("pi.Desc_,pi.Spec_,pi.ReadmeUrl_,pi.Unit_,pi.Classify_,pi.Option_,");
        f.add("pi.BoxUnit_ as Unit1_,pi.BoxNum_ as Rate1_,pi.BoxSales_,pi.LowerShelf_,");
        // The customer's price column is aliased OriUP_, while ListUP_ is still selected
        // separately.
        f.add("pi.ListUP_,pi.%s as OriUP_,pi.SupCode_,pi.OutUP2_,pi.SalesStatus_,", UPField);
        f.add("pi.UPControl_,pi.Used_,pi.BoxCode_,pi.BoxNum_,pi.AllowDiscount_");
        if (headIn.hasValue("CWCode_"))
            f.add(",wh.AvaiStock_,wh.Stock_");
        else
            f.add(",ps.AvaiStock_,ps.Stock_");

        f.add("from %s pi ", "PartInfo");
        f.add("left join %s br on pi.CorpNo_=br.CorpNo_ and pi.Brand_=br.Brand_", "SCMSupBrand");
        // Stock is read for the current year-month. When warehouse control is on, the join uses
        // each part's own CWCode_; otherwise it uses the warehouse requested in the header.
        if (headIn.hasValue("CWCode_")) {
            // 判断是否启用存货仓管控，
            if (cwctrl)
                // 启用仓库
                f.add("left join %s wh on wh.CorpNo_='%s' and wh.YM_=%s and wh.PartCode_=pi.Code_ and wh.CWCode_=pi.CWCode_"
                        , "StockNum", handle.getCorpNo(), new Datetime().getYearMonth());
            else
                // 非启用仓库
                f.add("left join %s wh on wh.CorpNo_='%s' and wh.YM_=%s and wh.PartCode_=pi.Code_ and wh.CWCode_='%s'",
                        "StockNum", handle.getCorpNo(), new Datetime().getYearMonth(), sqlText(headIn.getString("CWCode_")));
        } else
            f.add("inner join %s ps on pi.CorpNo_=ps.CorpNo_ and pi.Code_=ps.Code_", "PartStock");

        // Rows sort by the brand's It_ value, then by text columns converted to GBK, so Chinese
        // text compares by that encoding.
        f.setOrderText(
                "order by br.It_,convert(pi.Brand_ using gbk),convert(pi.Class1_ using gbk),convert(pi.Class2_ using gbk),convert(pi.Class3_ using gbk),convert(pi.Desc_ using gbk),convert(pi.Spec_ using gbk)");
        var query = f.openReadonly().disableStorage();

        MongoPartSales mongodb = new MongoPartSales(handle);
        var showPartImage = CorpConfig.showPartImage(handle);
        var price = new GetCusProductPrice(handle, cusCode, commonCusCode);

        // Every code is passed to prepare before the loop below calls price.of, and this happens
        // only when prices are shown.
        if (showOutUP)
            query.forEach(row -> price.prepare(row.getString("Code_")));

        PartInfoImage partImage = null;
        if (showPartImage) {
            // Each distinct code is collected once so that the image loader receives no
            // duplicates.
            var partCodes = query.records().stream()
                    .map(item -> item.getString("Code_"))
                    .distinct()
                    .toList();
            partImage = new PartInfoImage(handle, partCodes);
        }

        query.first();
        while (query.fetch()) {
            if (showOutUP) {
                // GoodUP_ keeps the PartInfo column price before OriUP_ is replaced with the
                // customer's price.
                query.setValue("GoodUP_", query.getDouble("OriUP_"));
                if (!Utils.isEmpty(cusCode)) {
                    var partCode = query.getString("Code_");
                    // Tries the customer's regular price, then the common customer's regular
                    // price, then the last price, then the base price. The column price is used
                    // when none of them applies.
                    var oriUP = price.of(partCode)
                            .orGetCCPrice(0)
                            .orGetCommonCCPrice(0)
                            .orGetLastPrice()
                            .orGetBasePrice()
                            .orElse(query.getDouble("OriUP_"));
                    query.setValue("OriUP_", oriUP);
                    // For example, a customer price of 80 against a column price of 100 gives a
                    // Discount_ of 0.8; if either is zero, Discount_ is 1. Rows without a customer
                    // get no Discount_.
                    if (query.getDouble("GoodUP_") != 0 && query.getDouble("OriUP_") != 0)
                        query.setValue("Discount_", query.getDouble("OriUP_") / query.getDouble("GoodUP_"));
                    else
                        query.setValue("Discount_", 1);
                }

                // For non-standard parts, GoodUP_ becomes a text range built from the Option_ JSON
                // instead of a number.
                if (query.getInt("Classify_") == 1)
                    // 是非标件
                    query.setValue("GoodUP_", buildRangePrice(query.getString("Option_"), UPField));
            }

            // When available stock is enabled, Stock_ is overwritten with AvaiStock_, so callers
            // read a single stock figure.
            query.setValue("Stock_", avaiStockOption ? query.getDouble("AvaiStock_") : query.getDouble("Stock_"));
            // Gives 0 when the sales promotion is off or the part has no Mongo record.
            query.setValue("sales_", mongodb.getSales(query.getString("Code_")));

            if (showPartImage)
                query.setValue("ImgUrl_", partImage.getPartImage(query.getString("Code_")));
        }

        // Columns missing from this list are dropped; for example, ListUP_, Option_, SupCode_ and
        // AvaiStock_ are removed after use.
        List<String> list = List.of("Brand_", "Class1_", "Class2_", "Class3_", "Code_", "Desc_", "Spec_", "ReadmeUrl_", "Unit_", "Unit1_", "Rate1_", "BoxSales_", "LowerShelf_", "GoodUP_", "AllowDiscount_", "Classify_", "CWCode_", "OriUP_", "Discount_", "UPControl_", "Stock_", "sales_", "ImgUrl_", "SalesStatus_");
        for (String field : query.fields().names()) {
            if (!list.contains(field)) {
                query.fields().remove(field);
            }
        }

        return query.setState(1).disableStorage();
    }

    // 转义写入 SQL 字符串常量的文本
    private static String sqlText(String value) {
        // The backslash is doubled first, then single quotes are doubled. For example, a\b'c
        // becomes a\\b''c.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * 选择商品时附加查询条件的插件
     */
    public interface Plugin_TAppTranOD_SelectProduct extends Plugin {
        /**
         * Called with the same query and header once the built-in filters are in place and before
         * the select columns are added.
         */
        void SelectProduct_attachWhere(IHandle handle, BuildQuery f, DataRow headIn);
    }

    /**
     * Loads every part with positive sales for the corporation in a single query when constructed,
     * and serves per-part lookups from that result.
     */
    class MongoPartSales {
        private MongoQuery query;
        private boolean eanbleSalesPromotion;

        public MongoPartSales(IHandle handle) {
            this.query = new MongoQuery(handle);
            this.query.add("select * from %s", MongoTable.getPartInfo());
            this.query.add("where corpNo_='%s'", handle.getCorpNo());
            this.query.add("and sales_>0");
            this.query.open();

            var value = Application.getBean(EanbleSalesPromotion.class).getValue(handle);
            // Only the exact value on enables sales figures; any other value makes getSales return
            // 0.
            this.eanbleSalesPromotion = "on".equals(value);
        }

        public int getSales(String partCode) {
            if (!eanbleSalesPromotion)
                return 0;

            // Scans the preloaded rows for the part; if it is not found, the sales figure is 0.
            if (!query.locate("partCode_", partCode))
                return 0;

            return query.getInt("sales_");
        }
    }

    /**
     * Parses option as JSON and reads the Min and Max values named after field. For example,
     * MinListUP_ 10.5 and MaxListUP_ 20.00 give 10.5-20, since #.## drops trailing zeros.
     */
    public static String buildRangePrice(String option, String field) {
        DataSet ds = new DataSet();
        ds.setJson(option);
        DataRow head = ds.head();
        String min = Utils.formatFloat("#.##",
                head.getDouble("Min" + field));
        String max = Utils.formatFloat("#.##",
                head.getDouble("Max" + field));
        return String.format("%s-%s", min, max);
    }
}
