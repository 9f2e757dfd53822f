/*
 * Lists the products an upstream supplier shares with the calling downstream account, in two
 * stages. getSupPartList runs in the customer's account: it resolves the supplier, discount and
 * price level, checks that the link between the two accounts exists and has taken effect, writes
 * these values and a price-visibility flag into the request row, and forwards that row to
 * callSupPartList in the supplier's account. callSupPartList builds one SQL query over the
 * supplier's part, stock, brand and promotion tables from the request's filters. It then
 * post-processes each row: it drops area-priced parts, masks stock, picks the price by level,
 * applies the discount and attaches sales counts read from MongoDB. Plugins implementing the
 * nested interface can add where clauses, select columns and final processing at fixed points.
 */
package site.obvoro.common.crm.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoQuery;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.plugins.PluginsFactory;
import cn.cerc.ui.plugins.PluginsImpl;

import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.ObvoroCommon;
import site.obvoro.common.admin.config.MongoTable;
import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.other.ReportOptions;
import site.obvoro.common.admin.entity.UserPriceControlEnum;
import site.obvoro.common.admin.services.options.corp.AvailableStockOption;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.crm.CrmServices;
import site.obvoro.common.crm.entity.MySupCorpInfo;
import site.obvoro.common.pdm.services.SelectProduct_forOrd;
import site.obvoro.common.scm.other.SupNotFindException;

@LastModified(name = "王明", date = "2024-01-22")
@Component
@Scope("prototype")
public class TAppSupPartInfo implements IService {
    private static final Logger log = LoggerFactory.getLogger(TAppSupPartInfo.class);

    /**
     * Runs in the downstream account; the annotation rejects the call when SupCode_ is missing.
     * The returned data is exactly what the supplier side sends back.
     */
    @DataValidate(value = "SupCode_")
    public DataSet getSupPartList(IHandle handle, DataRow headIn)
            throws DataValidateException, WorkingException, ServiceExecuteException, SupNotFindException {
        // 上游代码
        String supCode = headIn.getString("SupCode_");
        // 上游供应商客户类别
        int cusType = headIn.getInt("CusType_");
        // 获取上游供应商及折扣
        MySupCorpInfo my = new MySupCorpInfo(handle);
        // The supplier record must be opened before the getters below are read, since they all
        // come from it.
        my.open(supCode, cusType);
        String supCorpNo = my.getSupCorpNo();
        String cusCorpNo = handle.getCorpNo();
        double discount = my.getDiscount();
        String cusCode = my.getCusCode();
        int outUPLevel = my.getOutUPLevel();
        // Both account numbers are required, because the link lookup and the remote call need a
        // complete supplier/customer pair.
        DataValidateException.stopRun("上游帐套不允许为空", Utils.isEmpty(supCorpNo));
        DataValidateException.stopRun("下游帐套不允许为空", Utils.isEmpty(cusCorpNo));

        // Reads the link record between the supplier account and this account from the central
        // service; getDataOutElseThrow raises an error if the call fails.
        DataSet linkCard = AdminServices.TAppLinkCard.Download
                .callRemote(new CenterToken(handle), DataRow.of("SupCode_", supCorpNo, "CusCode_", cusCorpNo))
                .getDataOutElseThrow();
        // No row means no link at all; a row whose Final_ is false means the link exists but has
        // not taken effect; both stop the listing.
        if (linkCard.eof()) {
            throw new DataValidateException(String.format("你还未与上游 %s 进行互联！", supCorpNo));
        } else {
            if (!linkCard.getBoolean("Final_")) {
                throw new DataValidateException(String.format("你与上游 %s 互联的互联关系未生效！", supCorpNo));
            }
        }

        // 是否显示价格
        ReportOptions app = new ReportOptions(handle);
        // Prices stay visible for every report option except upHide; the flag travels in headIn,
        // because the supplier side cannot read this account's options.
        boolean showInUP = app.getShowInUP() != UserPriceControlEnum.upHide;
        // 获取上游商品清单
        headIn.setValue("CusCorpNo_", cusCorpNo);
        headIn.setValue("Discount_", discount);
        headIn.setValue("CusCode_", cusCode);
        headIn.setValue("OutUPLevel_", outUPLevel);
        // 原始操作员工代码
        headIn.setValue("OriginalUserCode_", handle.getUserCode());
        headIn.setValue("showInUP", showInUP);

        // The token targets the supplier account, so in callSupPartList handle.getCorpNo() yields
        // the supplier, not the customer.
        RemoteToken config = new RemoteToken(handle, supCorpNo);
        return CrmServices.TAppSupPartInfo.callSupPartList.callRemote(config, headIn).dataOut();
    }

    /**
     * Runs in the supplier's account and expects the fields set by getSupPartList. Steps in order:
     * build filters, choose columns and joins, open read-only, remove area-controlled parts,
     * rewrite stock and prices per row, call the plugins, set a summary message.
     */
    public DataSet callSupPartList(IHandle handle, DataRow headIn)
            throws DataValidateException, ServiceExecuteException, WorkingException {
        String supCorpNo = handle.getCorpNo();
        String cusCorpNo = headIn.getString("CusCorpNo_");
        double discount = headIn.getDouble("Discount_");
        String cusCode = headIn.getString("CusCode_");
        int outUPLevel = headIn.getInt("OutUPLevel_");

        // CSM 状态
        boolean isCsm = "csm".equals(ServerConfig.getAppOriginal().toLowerCase());

        // 取出配置中允许分享的品牌
        CusPartInfoSession cusPart = Application.getBean(CusPartInfoSession.class);
        // The brands the supplier shares with this customer; they limit the query only when the
        // request names no brand.
        Set<String> brands = cusPart.getSupShareBrand(handle, cusCorpNo);

        MongoQuery mongo = new MongoQuery(handle);
        // Preloads the supplier's parts with positive sales_ so the row loop can copy sales counts
        // by part code.
        mongo.add("select * from %s", MongoTable.getPartInfo()).add("where corpNo_='%s'", supCorpNo)
                .add("and sales_>0");
        mongo.open();
        BuildQuery f = new BuildQuery(handle);
        f.byField("pi.CorpNo_", supCorpNo);
        f.byParam("pi.Used_<2");
        f.byParam("pi.OnlineSale_<2"); // 是否上架（下架）
        // Counts the user-supplied filters; if none is set, the result is capped at 100 rows. The
        // shared-brand range, the collection list and the price bounds do not count.
        int total = 0;

        if (headIn.hasValue("PartViewTop_")) { // 查询推荐商品
            f.byParam("pi.PartViewTop_<>0");
            total++;
        }
        if (headIn.hasValue("Brand_")) { // 查询指定品牌
            f.byField("pi.Brand_", headIn.getString("Brand_"));
            total++;
        } else { // 查询允许分享的品牌
            f.byRange("pi.Brand_", brands.toArray(new String[0]));
        }

        // 推送月份
        if (headIn.hasValue("PushMonth_")) {
            f.byField("pi.PushMonth_", headIn.getString("PushMonth_"));
            total++;
        }

        // class1
        if (headIn.hasValue("Class1_")) {
            f.byField("pi.Class1_", headIn.getString("Class1_"));
            total++;
        }

        // class2
        if (headIn.hasValue("Class2_")) {
            f.byField("pi.Class2_", headIn.getString("Class2_"));
            total++;
        }

        // class3
        if (headIn.hasValue("Class3_")) {
            f.byField("pi.Class3_", headIn.getString("Class3_"));
            total++;
        }

        // 动销状态
        if (headIn.hasValue("SalesStatus_") && headIn.getInt("SalesStatus_") > -2) {
            f.byField("pi.SalesStatus_", headIn.getInt("SalesStatus_"));
            total++;
        }

        if (headIn.hasValue("SupPart_")) { // 查询指定商品
            f.byField("pi.Code_", headIn.getString("SupPart_"));
            total++;
        } else if (headIn.hasValue("IsCollect_")) { // 查询我的收藏
            var dataOut = CrmServices.TAppCusShareBrand.getCollectPartList
                    .callRemote(new RemoteToken(handle, cusCorpNo), DataRow.of("SupCorpNo_", supCorpNo)).dataOut();
            String[] arr = dataOut.records().stream().map(item -> item.getString("PartCode_"))
                    .toArray(String[]::new);
            if (Utils.isEmpty(arr))
                return new DataSet().setMessage("请您根据需要选择符合条件的商品").setOk();
            f.byRange("pi.Code_", arr);
        }

        List<TAppSupPartInfo_callSupPartListImpl> pluginsList = PluginsFactory
                .getPluginsList(handle, TAppSupPartInfo_callSupPartListImpl.class);
        // Plugin where clauses are added after the fixed filters and before the search-text
        // filter.
        pluginsList.forEach(item -> item.callSupPartList_attachWhere(handle, f, headIn));
        if (headIn.hasValue("SearchText_")) {
            String searchText = Utils.safeString(Utils.trim(headIn.getString("SearchText_")));
            // "*" adds no condition but still counts as a filter, so it also lifts the 100-row
            // default cap.
            if (!"*".equals(searchText)) {
                List<String> codes = ObvoroCommon.stringAsList(searchText);
                if (codes.size() > 0) {
                    f.byRange("pi.Code_", codes.toArray(new String[0]));
                } else if (Utils.pos(" ", searchText) > 0) {
                    f.byParam(String.format("concat(pi.Desc_,pi.Spec_) like '%%%s%%' ",
                            Utils.replace(searchText, " ", "%")));
                } else {
                    // A single word is matched across all thirteen listed columns through byLink.
                    f.byLink(new String[]{"pi.Brand_", "pi.Class1_", "pi.Class2_", "pi.Class3_", "pi.Code_", "pi.Desc_",
                            "pi.Spec_", "pi.PYCode_", "pi.Barcode_", "pi.OldBarcode_", "pi.IDCode_", "pi.BoxCode_",
                            "pi.OldCode_",}, searchText);
                }
            }
            total++;
        }

        if (headIn.hasValue("MaxRecord_")) {
            f.setMaximum(headIn.getInt("MaxRecord_"));
            total++;
        }
        if (headIn.hasValue("Classify_")) {
            // 1 excludes Classify_ 2, -1 excludes Classify_ 1, and any other value must match
            // exactly.
            if (headIn.getInt("Classify_") == 1) {
                f.byParam("pi.Classify_<>2");
            } else if (headIn.getInt("Classify_") == -1) {
                f.byParam("pi.Classify_<>1");
            } else {
                f.byField("pi.Classify_", headIn.getInt("Classify_"));
            }
            total++;
        }
        if (headIn.hasValue("Marque_")) { // 按厂家型号查询
            f.byField("pi.Marque_", headIn.getString("Marque_"));
            total++;
        }

        // 最低价和最高价
        if (headIn.hasValue("PriceFrom_") && headIn.hasValue("PriceTo_")) {
            // Each bound is checked as numeric before it is used; both bounds give a between, one
            // bound gives <= or >=.
            DataValidateException.stopRun("最低价查询条件请输入数字", Utils.isNotNumeric((headIn.getString("PriceFrom_"))));
            DataValidateException.stopRun("最高价查询条件请输入数字", Utils.isNotNumeric(headIn.getString("PriceTo_")));
            f.byBetween("pi.ListUP_", headIn.getDouble("PriceFrom_"), headIn.getDouble("PriceTo_"));
        } else if (headIn.hasValue("PriceTo_")) { // 上限
            DataValidateException.stopRun("最高价查询条件请输入数字", Utils.isNotNumeric(headIn.getString("PriceTo_")));
            f.byParam(String.format("pi.ListUP_<=%s", headIn.getDouble("PriceTo_")));
        } else if (headIn.hasValue("PriceFrom_")) { // 下限
            DataValidateException.stopRun("最低价查询条件请输入数字", Utils.isNotNumeric((headIn.getString("PriceFrom_"))));
            f.byParam(String.format("pi.ListUP_>=%s", headIn.getDouble("PriceFrom_")));
        }

        if (total == 0) { // 如果没有条件，缺省返回100笔资料
            f.setMaximum(100);
        }

        // 可销库存（分享）
        f.add("select pi.Brand_,pi.Class1_,pi.Class2_,pi.Class3_,pi.Barcode_,pi.OldBarcode_,");
        f.add("pi.Code_,pi.Desc_,pi.Spec_,pi.Unit_,pi.PushMonth_,pi.Remark_,pi.FileNum_,pi.Classify_,pi.Option_,");
        f.add("pi.BoxUnit_ as Unit1_,pi.BoxNum_ as Rate1_,pi.ShareRate_,pi.LowerShelf_,sp.TBNo_,");
        f.add("pi.InUP_,pi.OutUP_,pi.OutUP2_,pi.ListUP_,pi.VipUP_,pi.SalesStatus_,b.StockShare_,");
        // Both branches expose Stock_ and AvaiStock_, so the stock logic in the row loop works the
        // same on CSM and non-CSM.
        if (isCsm) {
            f.add("eps.stock_ as Stock_,eps.avai_stock_ as AvaiStock_");
        } else {
            f.add("ps.Stock_,ps.AvaiStock_");
        }

        // 补充为我的 条码
        if (headIn.hasValue("SetUpComparison")) {
            f.add(",pc.CusPart_");
        }

        // Plugin columns go after the fixed column list and before from, so each needs its own
        // leading comma.
        pluginsList.forEach(item -> item.callSupPartList_attachSelect(handle, f, headIn));

        f.add("from %s pi ", "PartInfo");
        if (isCsm) {
            f.add("inner join %s eps on eps.corp_no_=pi.CorpNo_ and eps.code_=pi.Code_",
                    "t_entrust_partstock");
        } else {
            f.add("inner join %s ps on pi.CorpNo_=ps.CorpNo_ and pi.Code_=ps.Code_",
                    "PartStock");
        }

        // 补充为我的 条码
        if (headIn.hasValue("SetUpComparison")) {
            f.add("left join %s pc on pc.CorpNo_='%s' and pc.CusCorpNo_='%s' and pc.PartCode_=pi.Code_",
                    "part_cus", supCorpNo, cusCorpNo);
        }

        // The inner join keeps only parts whose brand the supplier shares with a positive
        // ShareMode_; the brand row also supplies StockShare_.
        f.add(
                "inner join %s b on pi.Brand_=b.Brand_ and pi.CorpNo_=b.CorpNo_ and b.ShareMode_>0",
                "SCMSupBrand");

        // For Classify_ 1 the promotion subquery groups by the part's Marque_, falling back to the
        // part code when Marque_ is empty, so sp.PartCode_ holds that key when it is joined to
        // pi.Code_.
        if (headIn.getInt("Classify_") == 1) {
            f.add(
                    "left join (select (case when ifnull(p.Marque_,'')='' then b.PartCode_ else p.Marque_ end) as PartCode_,");
            f.add("b.CorpNo_,b.TBNo_ from %s b", "SalesPromotionB");
            f.add("inner join %s p on p.CorpNo_=b.CorpNo_ and p.Code_=b.PartCode_", "PartInfo");
        } else {
            f.add("left join (select distinct b.CorpNo_,b.PartCode_,h.TBNo_ from %s b",
                    "SalesPromotionB");
        }
        f.add("inner join %s h", "SalesPromotionH");
        // Only final promotion lines on headers not yet ended and whose PriceType_ equals the
        // customer's price level count. The left join keeps parts with no promotion, which get a
        // null TBNo_.
        f.add(
                "on b.CorpNo_='%s' and b.CorpNo_=h.CorpNo_ and b.TBNo_=h.TBNo_ and b.Final_=true and h.EndDate_>=now() and h.PriceType_='%s'",
                supCorpNo, outUPLevel);
        if (headIn.getInt("Classify_") == 1) {
            f.add(
                    "group by (case when ifnull(p.Marque_,'')='' then b.PartCode_ else p.Marque_ end))sp");
        } else {
            f.add(")sp");
        }
        f.add("on sp.CorpNo_='%s' and sp.PartCode_=pi.Code_", supCorpNo);

        // This join is required by the pt.It_ ordering chosen under the same condition below.
        if (headIn.hasValue("SalesStatus_") && headIn.getInt("SalesStatus_") > -2) { // 动销状态限制内部商品
            f.add("inner join %s pt on pt.CorpNo_=pi.CorpNo_ and pt.PartCode_=pi.Code_", "partsalessort");
        }

        // These five literal codes are always excluded from the listing.
        f.byParam("pi.Code_<>'{01}'");
        f.byParam("pi.Code_<>'{02}'");
        f.byParam("pi.Code_<>'{03}'");
        f.byParam("pi.Code_<>'{04}'");
        f.byParam("pi.Code_<>'{05}'");
        // Ordering priority: recommendation rank, then sales-sort rank, then for one specific
        // supplier account parts with files first; otherwise brand, classes, description and spec
        // compared in GBK order.
        if (headIn.hasValue("PartViewTop_")) {
            f.setOrderText("order by pi.PartViewTop_");
        } else if (headIn.hasValue("SalesStatus_") && headIn.getInt("SalesStatus_") > -2) {
            f.setOrderText("order by pt.It_ desc,pt.PartCode_");
        } else if ("131001".equals(supCorpNo)) {
            f.setOrderText(
                    "order by (case when pi.FileNum_>0 then 1 else 0 end) desc,convert(pi.Brand_ using gbk),convert(pi.Class1_ using gbk),convert(pi.Class2_ using gbk),convert(pi.Class3_ using gbk),convert(pi.Desc_ using gbk),convert(pi.Spec_ using gbk)");
        } else {
            f.setOrderText(
                    "order by convert(pi.Brand_ using gbk),convert(pi.Class1_ using gbk),convert(pi.Class2_ using gbk),convert(pi.Class3_ using gbk),convert(pi.Desc_ using gbk),convert(pi.Spec_ using gbk)");
        }

        DataSet cdsTmp = f.openReadonly();
        DataSet dataControl = cusPart.getAreaControl(handle, supCorpNo, cusCode);
        while (cdsTmp.fetch()) {
            // Any part that has an area-control row for this customer code is removed from the
            // result.
            if (dataControl.locate("PartCode_", cdsTmp.getString("Code_"))) {
                cdsTmp.delete(); // 地区价存在，则不显示本商品
            }
        }
        cdsTmp.head().setValue("OutUPLevel_", outUPLevel);

        // 查看可用库存选项是否开启
        boolean avaiStockOption = AvailableStockOption.isOn(handle, supCorpNo);
        // 是否显示价格
        boolean showInUP = headIn.getBoolean("showInUP");
        long start = System.currentTimeMillis();
        // Restarts traversal for the second pass over the remaining rows.
        cdsTmp.first();
        while (cdsTmp.fetch()) {
            cdsTmp.setValue("PartCode_", cdsTmp.getString("Code_"));
            // 共享现有量控制上下游设置
            if (cdsTmp.getBoolean("StockShare_")) {
                // When the available-stock option is on, AvaiStock_ is used; otherwise Stock_ is
                // used. Negative values count as 0, and stock above ShareRate_ is shown only as
                // "有货". For example, with ShareRate_ 10, stock 25 shows "有货" and HasStock is true,
                // while stock -3 shows 0 and HasStock is false.
                double stockNum = avaiStockOption ? cdsTmp.getDouble("AvaiStock_")
                        : cdsTmp.getDouble("Stock_");
                if (stockNum < 0)
                    stockNum = 0;
                if (stockNum <= cdsTmp.getDouble("ShareRate_")) {
                    cdsTmp.setValue("Stock_", Utils.floatToStr(stockNum));
                } else {
                    cdsTmp.setValue("Stock_", "有货");
                }
                cdsTmp.setValue("HasStock", stockNum > 0);
            }

            // 本次为套装销售，则每个商品价格，都是范围价。格式，小值-大值
            // 范围价构造方法
            if (cdsTmp.getInt("Classify_") == 1) {
                // Set parts get every price replaced by a "low-high" range string built from
                // Option_.
                String option = cdsTmp.getString("Option_");
                cdsTmp.setValue("InUP_", SelectProduct_forOrd.buildRangePrice(option, "InUP_"));
                cdsTmp.setValue("ListUP_", SelectProduct_forOrd.buildRangePrice(option, "ListUP_"));
                cdsTmp.setValue("VipUP_", SelectProduct_forOrd.buildRangePrice(option, "VipUP_"));
                cdsTmp.setValue("OutUP2_", SelectProduct_forOrd.buildRangePrice(option, "OutUP2_"));
                cdsTmp.setValue("OutUP_", SelectProduct_forOrd.buildRangePrice(option, "OutUP_"));
            }

            // GoodUP_ takes its value from the column matching the level: 0 OutUP_, 1 OutUP2_, 2
            // ListUP_, 3 InUP_, 4 VipUP_. Any other level aborts the whole listing.
            switch (outUPLevel) {
                case 0:
                    // 直接销售价
                    cdsTmp.setValue("GoodUP_", cdsTmp.getString("OutUP_"));
                    cdsTmp.setValue("OutUP2_", cdsTmp.getString("OutUP2_"));
                    cdsTmp.setValue("ListUP_", cdsTmp.getString("ListUP_"));
                    break;
                case 1:
                    // OutUP2_级别
                    cdsTmp.setValue("GoodUP_", cdsTmp.getString("OutUP2_"));
                    cdsTmp.setValue("ListUP_", cdsTmp.getString("ListUP_"));
                    break;
                case 2:
                    // 零售价
                    cdsTmp.setValue("GoodUP_", cdsTmp.getString("ListUP_"));
                    cdsTmp.setValue("ListUP_", cdsTmp.getString("ListUP_"));
                    break;
                case 3:
                    // 标准进价
                    cdsTmp.setValue("GoodUP_", cdsTmp.getString("InUP_"));
                    cdsTmp.setValue("OutUP_", cdsTmp.getString("OutUP_"));
                    cdsTmp.setValue("OutUP2_", cdsTmp.getString("OutUP2_"));
                    cdsTmp.setValue("ListUP_", cdsTmp.getString("ListUP_"));
                    break;
                case 4:
                    // 会员价
                    cdsTmp.setValue("GoodUP_", cdsTmp.getString("VipUP_"));
                    cdsTmp.setValue("ListUP_", cdsTmp.getString("ListUP_"));
                    break;
                default:
                    throw new DataValidateException("非法的销售取价类别: " + outUPLevel);
            }
            cdsTmp.setValue("Discount_", discount);

            if (cdsTmp.getInt("Classify_") == 1) {
                // Range prices are split on "-" and each end formatted to at most four decimals;
                // the discount is not applied to ranges.
                String[] goodUP = cdsTmp.getString("GoodUP_").split("-");
                String oriUP = String.format("%s-%s", Utils.formatFloat("#.####", Utils.strToDoubleDef(goodUP[0], 0)),
                        Utils.formatFloat("#.####", Utils.strToDoubleDef(goodUP[1], 0)));
                cdsTmp.setValue("OriUP_", oriUP);
            } else {
                // A single price is multiplied by the discount and rounded to four decimals; for
                // example, GoodUP_ 100 with discount 0.85 gives 85.
                cdsTmp.setValue("OriUP_", Utils.roundTo(cdsTmp.getDouble("GoodUP_") * discount, -4));
            }

            // 不同情况下，不显示单价
            if (!showInUP) {
                cdsTmp.setValue("Discount_", 0);
                cdsTmp.setValue("OriUP_", 0);
                cdsTmp.setValue("ListUP_", 0);
                cdsTmp.setValue("GoodUP_", 0);
                cdsTmp.setValue("OutUP_", 0);
                cdsTmp.setValue("OutUP2_", 0);
                cdsTmp.setValue("VipUP_", 0);
                cdsTmp.setValue("InUP_", 0);
            }

            // 动销量
            if (mongo.locate("partCode_", cdsTmp.getString("Code_"))) {
                cdsTmp.setValue("sales_", mongo.getInt("sales_"));
            }
            // When sales_ is present in the request, only parts with non-zero sales_ are kept.
            if (headIn.hasValue("sales_")) {
                if (cdsTmp.getInt("sales_") == 0)
                    cdsTmp.delete();
            }
        }

        // Plugins see the final rows, after filtering and price rewriting.
        for (TAppSupPartInfo_callSupPartListImpl item : pluginsList) {
            item.callSupPartList_afterOpen(handle, headIn, cdsTmp);
        }
        log.debug("上游商品笔数：{}，有效商品数量：{}，查询耗时：{}", cdsTmp.size(), cdsTmp.size(), System.currentTimeMillis() - start);

        String message = "";
        // In recommendation mode only an empty result gets a message; otherwise a non-empty result
        // reports its count, for example 37 rows gives "共找到 37 件符合查询条件相关的商品".
        if (headIn.getBoolean("PartViewTop_")) {
            if (cdsTmp.size() == 0)
                message = "请您根据需要选择符合条件的商品";
        } else {
            if (cdsTmp.size() != 0)
                message = String.format("共找到 %s 件符合查询条件相关的商品", cdsTmp.size());
        }
        cdsTmp.head().setValue("message", message);
        return cdsTmp.setState(1).disableStorage();
    }

    /**
     * Hook points for the plugins found by PluginsFactory for the handle; callSupPartList calls
     * attachWhere, attachSelect and afterOpen in that order around building and opening the query.
     */
    public interface TAppSupPartInfo_callSupPartListImpl extends PluginsImpl {

        void callSupPartList_attachWhere(IHandle handle, BuildQuery f, DataRow headIn);

        void callSupPartList_attachSelect(IHandle handle, BuildQuery f, DataRow headIn);

        String callSupPartList_salesCode(IHandle handle, String fieldCode);

        void callSupPartList_afterOpen(IHandle handle, DataRow headIn, DataSet dataOut) throws ServiceExecuteException;

    }

}
