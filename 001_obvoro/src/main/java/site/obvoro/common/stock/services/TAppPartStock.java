/*
 * Serves the product (part) stock screens of the current company. It lists and exports products
 * with stock and price columns, and it creates, edits, enables, disables and deletes products
 * together with their PartStock total row and their monthly per-warehouse StockNum rows. It also
 * offers stock reports, storage-region moves and stock lookups across linked suppliers and
 * customers. Most methods read a head row plus detail rows from dataIn() and answer through
 * dataOut() or a returned DataSet. Writes run inside a Transaction that is committed only at the
 * end of the success path, then fan out to MySQL, MongoDB, PushMallB2C, SyncERP and the history
 * log, and price columns are shown, hidden or written according to each user's price visibility
 * options.
 */
package site.obvoro.common.stock.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlQuery;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.core.Variant;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mongo.MongoQuery;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.core.WebMethod;
import cn.cerc.mis.queue.AsyncService;
import cn.cerc.ui.plugins.PluginsFactory;
import cn.cerc.ui.plugins.PluginsImpl;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import site.obvoro.common.ObvoroCommon;
import site.obvoro.common.accounting.config.AccBaseFactory;
import site.obvoro.common.admin.config.CustomerList;
import site.obvoro.common.admin.config.MongoTable;
import site.obvoro.common.admin.entity.CsmAccessEntity;
import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.entity.HistoryLevel;
import site.obvoro.common.admin.entity.TUserUPControl;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.other.ReportOptions;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.options.corp.AccInitYearMonth;
import site.obvoro.common.admin.services.options.corp.AllowDiyPartCode;
import site.obvoro.common.admin.services.options.corp.CostPriceSet;
import site.obvoro.common.admin.services.options.corp.DefaultCWCode;
import site.obvoro.common.admin.services.options.corp.EnableStockLessControl;
import site.obvoro.common.admin.services.options.corp.EnableSyncERP;
import site.obvoro.common.admin.services.options.corp.SafetyStockSynPartStock;
import site.obvoro.common.admin.services.options.user.ShowBottomUP;
import site.obvoro.common.admin.services.options.user.ShowInUP;
import site.obvoro.common.admin.services.options.user.ShowOutUP;
import site.obvoro.common.admin.services.options.user.ShowWholesaleUP;
import site.obvoro.common.admin.utils.PyIme;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.core.entity.PartAssemblyHEntity;
import site.obvoro.common.core.entity.Partstock;
import site.obvoro.common.core.other.PushMallB2C;
import site.obvoro.common.crm.CrmServices;
import site.obvoro.common.crm.entity.MySupCorpInfo;
import site.obvoro.common.crm.entity.ObjectTypeEntity;
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.crm.services.TAppCusShareBrand;
import site.obvoro.common.crm.utils.CrmTools;
import site.obvoro.common.finance.FinanceTools;
import site.obvoro.common.finance.entity.AcInitEntity;
import site.obvoro.common.pdm.PdmServices;
import site.obvoro.common.pdm.PdmTools;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.pdm.entity.PartinfoExtendEntity;
import site.obvoro.common.pdm.other.PartNotFindException;
import site.obvoro.common.pdm.price.SalesUnitPriceField;
import site.obvoro.common.pdm.services.SelectProduct_forOrd;
import site.obvoro.common.pdm.services.TAppProductBarcode;
import site.obvoro.common.scm.ScmTools;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.scm.other.SupNotFindException;
import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.sign.ScmServices;
import site.obvoro.common.stock.StockServices;
import site.obvoro.common.stock.bo.GetStockDetail;
import site.obvoro.common.stock.bo.GetStockTotal;
import site.obvoro.common.stock.bo.SyncERP;
import site.obvoro.common.stock.bo.UpdateSafeNum;
import site.obvoro.common.stock.entity.LotNoTotalEntity;
import site.obvoro.common.stock.entity.PartRegionDetailEntity;
import site.obvoro.common.stock.entity.PartRegionSummaryEntity;
import site.obvoro.common.stock.entity.StockCWListEntity;
import site.obvoro.common.stock.entity.StorageRegionEntity;

/**
 * Service bean whose public methods read their request from dataIn() (a head row plus detail rows)
 * and answer through dataOut() or a returned DataSet. Prototype scope makes Spring build a new
 * instance for every lookup of the bean. Several methods call other methods of this class on the
 * same instance; for example getPartNoExistCreate fills this.dataIn().head() before it invokes
 * Append, so the inherited dataIn()/dataOut() buffers are part of that calling contract.
 */
@LastModified(name = "王明", date = "2024-03-15")
@Component
@Scope("prototype")
public class TAppPartStock extends CustomService {

    /**
     * Read-only product picker that hands the whole request to SelectProduct_forStock, built on
     * the caller's handle, and returns its DataSet unchanged; validation errors from that class
     * pass through as DataValidateException.
     */
    @WebMethod("查询商品明细，需要显示库存数据")
    public DataSet SelectProduct(IHandle handle, DataSet dataIn) throws DataValidateException {
        return new SelectProduct_forStock(handle).execute(dataIn);
    }

    /**
     * Imports upstream supplier parts row by row, taking each code from the detail Code_ column
     * and the supplier from the head SupCode_. Every row goes to
     * PdmServices.TAppPartInfo.importSupPart with the same supplier and the same markup level,
     * which getSupUPLevel reads once, so the level cannot differ between rows of one call. The
     * result is false whenever the head check, the supplier lookup or any single import fails.
     */
    public boolean AppendFromBrand() {
        boolean result = true;
        Variant upLevel = new Variant();
        DataRow headIn = this.dataIn().head();
        String supCode = headIn.getString("SupCode_");
        if ("".equals(supCode)) {
            return this.fail("供应商代码不允许为空！");
        }
        // getSupUPLevel returns its value through the Variant argument: it copies OutUPLevel_ from
        // the cusinfo row of this company whose Code_ equals the supplier code. It answers false
        // when that row is absent, upLevel then stays unset, and no import starts.
        if (!this.getSupUPLevel(supCode, upLevel)) {
            return this.fail(String.format("上游供应商 %s 没有找到，或没有登记您的企业资料！", supCode));
        }
        try (Transaction tx = new Transaction(this)) {
            // Rewinds first so the loop always starts at the first detail row, whatever the cursor
            // position was. fetch() then advances one record per pass and returns false after the
            // last one, so an input without detail rows commits an empty transaction and returns
            // true.
            dataIn().first();
            while (dataIn().fetch()) {
                DataRow dr = DataRow.of("supCorpNo", supCode, "supPartCode", dataIn().getString("Code_"),
                        "upLevel", upLevel.getInt());
                DataSet resultMessage = PdmServices.TAppPartInfo.importSupPart.callLocal(this, dr);
                // stop at the first failed import; nothing is committed then
                if (resultMessage.isFail()) {
                    result = false;
                    break;
                }
            }
            if (result)
                tx.commit();
            return result;
        }
    }

    /**
     * Builds one dynamic SQL query over PartInfo joined with PartStock, points, brand order and,
     * optionally, one warehouse's StockNum row, using the filters present in headIn, then
     * decorates each row in memory. Every filter the user typed increments total; when none does,
     * the query is capped at 100 rows and the head gets a notice. Price columns follow the user's
     * visibility options: a hidden group is left out of the select and forced to 0 on every row,
     * and the head reports which groups are visible.
     */
    @Description("商品资料查詢")
    public DataSet download(IHandle handle, DataRow headIn) throws CusNotFindException, DataValidateException, WorkingException {
        // A price group counts as visible unless its option value equals the ordinal of upHide, so
        // both read-only and read-write users see it here; only the write paths (Append, modify,
        // updateToPartInfo) demand read-write.
        boolean showInUP = ShowInUP.val(this) != TUserUPControl.upHide.ordinal();
        boolean showOutUP = ShowOutUP.val(this) != TUserUPControl.upHide.ordinal();
        boolean showWholesaleUP = ShowWholesaleUP.val(this) != TUserUPControl.upHide.ordinal();
        boolean showBottomUP = ShowBottomUP.val(this) != TUserUPControl.upHide.ordinal();
        // Counted in total are the filters the user supplied. The company filter, the default
        // Used_ filter, the ObjType_ filter and the user-accredit filter are added without
        // counting, so a request whose only field is ObjType_ still gets the 100-row cap.
        int total = 0;
        BuildQuery f = new BuildQuery(this);
        f.byField("pi.CorpNo_", this.getCorpNo());

        // SyncERPToVine counts as a condition and skips the default Used_ filter, so a sync
        // request lists enabled and disabled products alike.
        if (headIn.hasValue("SyncERPToVine")) {
            total++;
        } else {
            // 当前不是进入商品编号，则添加默认查询条件
            if (!headIn.hasValue("Code_")) {
                // A Used_ field with any value selects only disabled products (Used_=2); without
                // it, only products below 2 are listed. When Code_ is given neither filter is
                // added, so an exact code is found whatever its status.
                if (headIn.hasValue("Used_")) {
                    f.byParam("pi.Used_=2");
                } else {
                    f.byParam("pi.Used_<2");
                }
            }
        }

        if (headIn.hasValue("Code_")) {
            f.byField("pi.Code_", headIn.getString("Code_"));
            total++;
        }

        // A SearchText_ that is only '*' after trimming counts as no search and is not counted.
        // Otherwise stringAsList decides the mode: when it yields items, they are matched exactly
        // against pi.Code_ as a code list; when it yields none, the text becomes a keyword search.
        if (headIn.hasValue("SearchText_")
                && !"*".equals(headIn.getString("SearchText_").trim())) {
            List<String> items = ObvoroCommon.stringAsList(headIn.getString("SearchText_"));
            if (items.size() > 0) {
                f.byRange("pi.Code_", items.toArray(new String[0]));
            } else {
                // AddSearch receives the text with every '*' removed and returns one OR group, or
                // an empty string when nothing is left; Utils.copy from position 1 over the full
                // length keeps the whole group. The stock remark is OR'ed on with the original
                // text, so "cup" gives (pi.Brand_ like '%cup%') or … or (ps.Remark_ like '%cup%').
                // For text such as "**" only the remark test remains.
                String SQLCmd = TAppPartStock.this.AddSearch("pi",
                        Utils.replace(headIn.getString("SearchText_"), "*", ""));
                if (!Utils.isEmpty(SQLCmd)) {
                    f.byParam(String.format(" %s or (ps.Remark_ like '%%%s%%')",
                            Utils.copy(SQLCmd, 1, SQLCmd.length()),
                            Utils.safeString(headIn.getString("SearchText_"))));
                } else {
                    f.byParam(String.format("ps.Remark_ like '%%%s%%'",
                            Utils.safeString(headIn.getString("SearchText_"))));
                }
            }
            total++;
        }

        if (headIn.hasValue("Desc_")) {
            f.byParam(String.format("pi.Desc_ like '%%%s%%'", Utils.safeString(headIn.getString("Desc_"))));
            total++;
        }

        if (headIn.hasValue("Spec_")) {
            f.byParam(String.format("pi.Spec_ like '%%%s%%'", Utils.safeString(headIn.getString("Spec_"))));
            total++;
        }

        if (headIn.hasValue("Brand_")) {
            f.byField("pi.Brand_", headIn.getString("Brand_"));
            total++;
        }

        if (headIn.hasValue("Class1_")) {
            f.byField("pi.Class1_", headIn.getString("Class1_"));
            total++;
        }

        if (headIn.hasValue("Class2_")) {
            // Class2_ and Class3_ accept comma-separated lists and match any listed value, so
            // "A,B" becomes a range of A and B; Class1_ matches one value only.
            f.byRange("pi.Class2_", headIn.getString("Class2_").split(","));
            total++;
        }

        if (headIn.hasValue("Class3_")) {
            f.byRange("Class3_", headIn.getString("Class3_").split(","));
            total++;
        }

        if (headIn.hasValue("PushMonth_")) {
            f.byField("pi.PushMonth_", headIn.getInt("PushMonth_"));
            total++;
        }

        if (headIn.hasValue("InUP_")) {
            f.byField("pi.InUP_", headIn.getDouble("InUP_"));
            total++;
        }

        if (headIn.hasValue("LowerShelf_")) {
            f.byField("pi.LowerShelf_", headIn.getBoolean("LowerShelf_"));
            total++;
        }

        if (headIn.hasValue("AllowDiscount_")) {
            f.byField("pi.AllowDiscount_", headIn.getString("AllowDiscount_"));
            total++;
        }

        if (headIn.hasValue("FileNum_")) {
            // FileNum_ 0 selects products without files, reading a null count as 0, and 1 selects
            // products with at least one file. Any other value adds no condition but still counts
            // toward total.
            if (headIn.getInt("FileNum_") == 0) {
                f.byParam("ifnull(pi.FileNum_,0)=0");
            } else if (headIn.getInt("FileNum_") == 1) {
                f.byParam("pi.FileNum_>0");
            }
            total++;
        }

        if (headIn.hasValue("SalesStatus_")) {
            f.byField("pi.SalesStatus_", headIn.getInt("SalesStatus_"));
            total++;
        }

        if (headIn.hasValue("DefaultCW_")) {
            f.byField("pi.DefaultCW_", headIn.getString("DefaultCW_"));
            total++;
        }

        if (headIn.hasValue("WHCode_")) {
            f.byField("pi.CWCode_", headIn.getString("WHCode_"));
            total++;
        }

        // 以商品关键字进行搜索时，忽略类型
        boolean hasSearchText = headIn.hasValue("SearchText_");
        // ObjType_ narrows the list only when no keyword search is given, and it is not counted in
        // total.
        if (!hasSearchText) {
            if (headIn.hasValue("ObjType_")) {
                f.byField("pi.ObjType_", headIn.getString("ObjType_"));
            }
        }

        // With CWCode_, the stock range and the non-zero test use wh, which is the warehouse's
        // StockNum row of the current year-month joined further down, instead of the company-wide
        // PartStock totals in ps. In this branch total rises once for the warehouse, however many
        // stock filters come with it.
        if (headIn.hasValue("CWCode_")) {
            f.byField("wh.CWCode_", headIn.getString("CWCode_"));
            if (headIn.hasValue("Stock_From")) {
                f.byBetween("wh.Stock_", headIn.getDouble("Stock_From"), headIn.getDouble("Stock_To"));
            }
            if (headIn.hasValue("Stock_")) {
                f.byParam("wh.Stock_<>0 ");
            }
            total++;
        } else {
            if (headIn.hasValue("Stock_From")) {
                f.byBetween("ps.Stock_", headIn.getDouble("Stock_From"), headIn.getDouble("Stock_To"));
                total++;
            }

            if (headIn.hasValue("Stock_")) {
                f.byParam("ps.Stock_<>0 ");
                total++;
            }
        }

        // Price ranges need both bounds; a lone From or To value is ignored and not counted.
        if (headIn.hasValue("ListUP_From") && headIn.hasValue("ListUP_To")) {
            f.byBetween("pi.ListUP_", headIn.getDouble("ListUP_From"), headIn.getDouble("ListUP_To"));
            total++;
        }

        if (headIn.hasValue("OutUP2_From") && headIn.hasValue("OutUP2_To")) {
            f.byBetween("pi.OutUP2_", headIn.getDouble("OutUP2_From"), headIn.getDouble("OutUP2_To"));
            total++;
        }

        // Classify_ 1 marks a model, and its items carry Classify_ 2 and point to it through
        // Marque_ (see Append). Filter value 1 therefore lists everything except model items, -1
        // lists everything except models, and any other value selects that exact classification.
        if (headIn.hasValue("Classify_")) {
            if (headIn.getInt("Classify_") == 1) {
                f.byParam("pi.Classify_<>2");
            } else if (headIn.getInt("Classify_") == -1) {
                f.byParam("pi.Classify_<>1");
            } else {
                f.byField("pi.Classify_", headIn.getInt("Classify_"));
            }
            total++;
        }

        // Assortment filters the same pi.Classify_ column by exact value; when it is combined with
        // Classify_, both conditions apply.
        if(headIn.hasValue("Assortment")){
            f.byField("pi.Classify_",headIn.getInt("Assortment"));
            total++;
        }

        if (headIn.hasValue("Marque_")) {
            f.byField("pi.Marque_", headIn.getString("Marque_"));
            total++;
        }

        // When both dates are given, the upper bound is moved forward one day so that the between
        // test includes every time on the To day. A single bound compares the column with the
        // formatted datetime text.
        if (headIn.hasValue("AppDateFrom_") && headIn.hasValue("AppDateTo_")) {
            f.byBetween("pi.AppDate_", headIn.getDatetime("AppDateFrom_"), headIn.getDatetime("AppDateTo_").inc(Datetime.DateType.Day, +1));
            total++;
        } else if (headIn.hasValue("AppDateFrom_")) {
            f.byParam(String.format("pi.AppDate_>='%s'", headIn.getDatetime("AppDateFrom_")));
            total++;
        } else if (headIn.hasValue("AppDateTo_")) {
            f.byParam(String.format("pi.AppDate_<='%s'", headIn.getDatetime("AppDateTo_")));
            total++;
        }

        if (headIn.hasValue("UpdateDateFrom_") && headIn.hasValue("UpdateDateTo_")) {
            f.byBetween("pi.UpdateDate_", headIn.getDatetime("UpdateDateFrom_"), headIn.getDatetime("UpdateDateTo_").inc(Datetime.DateType.Day, +1));
            total++;
        } else if (headIn.hasValue("UpdateDateFrom_")) {
            f.byParam(String.format("pi.UpdateDate_>='%s'", headIn.getDatetime("UpdateDateFrom_")));
            total++;
        } else if (headIn.hasValue("UpdateDateTo_")) {
            f.byParam(String.format("pi.UpdateDate_<='%s'", headIn.getDatetime("UpdateDateTo_")));
            total++;
        }

        // The barcode is matched against all four code columns, so a value stored as the ID code,
        // the box code or the old barcode also finds the product.
        if (headIn.hasValue("Barcode_")) {
            String barCode = Utils.safeString(headIn.getString("Barcode_"));
            f.byParam(String.format("pi.IDCode_='%s' or pi.BoxCode_='%s' or pi.Barcode_='%s' or pi.OldBarcode_='%s'",
                    barCode, barCode, barCode, barCode));
            total++;
        }

        // When user accreditation is enabled, a product is visible only if some UserAccredit row
        // of this user has an ObjCode_ that is a prefix of the product's ObjType_; a grant of 1003
        // covers 100301. This filter does not count in total.
        if (PdmTools.enableUserAccredit(this)) {
            f.byParam(String.format("exists(select * from %s where CorpNo_='%s' and UserCode_='%s' and left(pi.ObjType_,length(ObjCode_))=ObjCode_)",
                    "UserAccredit", this.getCorpNo(), this.getUserCode()));
        }

        if (headIn.hasValue("PartViewTop_")) {
            f.byParam("pi.PartViewTop_<>0");
            total++;
        }

        if (headIn.hasValue("Exchange_")) {
            f.byField("pi.Exchange_", headIn.getBoolean("Exchange_"));
            total++;
        }

        // A MaxRecord_ above 50000 stops the call with a DataValidateException. Otherwise it
        // becomes the row cap and counts as a condition, which also lifts the 100-row default.
        if (headIn.hasValue("MaxRecord_")) {
            int maxRecord = headIn.getInt("MaxRecord_");
            int max = 50000; // 每次限制50000笔
            DataValidateException.stopRun(String.format("本次请求的记录数超出了系统最大笔数为 %d 的限制！", max), maxRecord > max);
            f.setMaximum(maxRecord);
            total++;
        }
         //按商品来源查询
        if (headIn.hasValue("PartSource_")) {
            f.byField("pi.PartSource_", headIn.getInt("PartSource_"));
            total++;
        }

        if (headIn.hasValue("SupCode_")){
            f.byField("pi.SupCode_", headIn.getString("SupCode_"));
            total++;
        }

        // 如果条件不足，返回前100记录
        if (total == 0) {
            f.setMaximum(100);
        }

        // The select list is built in pieces. Price columns enter only for visible groups, and the
        // joins below supply the ps, pp, br and optional wh aliases these pieces use.
        f.add("select pi.CorpNo_,pi.ObjType_,pi.PartType_,pi.UPControl_,pi.SupCode_,pi.OldCode_,pi.ForbidPur_,");
        f.add("pi.Desc_,pi.Spec_,pi.ReadmeUrl_,pi.Unit_,pi.LowerShelf_,pi.FileNum_,pi.PurFrontDay_,pi.LastSupCode_,");
        f.add("pi.Exchange_,pp.Integral_,pi.Weight_,pi.OnlineSale_,pi.EShopDesc_,pi.ReadmeUrl_,pi.Remark_,pi.Code_,pi.OverScale_,");
        if (showInUP)
            f.add("pi.InUP_,");
        if (showOutUP)
            f.add("pi.ListUP_,pi.VipUP_,");
        if (showWholesaleUP)
            f.add("pi.OutUP2_,");
        if (showBottomUP)
            f.add("pi.OutUP_,");
        // SalesUnitPriceField picks the PartInfo price column that applies to the customer in
        // CusCode_, with security checks left on, and that column is returned under the alias
        // OriUP_.
        SalesUnitPriceField upf = new SalesUnitPriceField(handle);
        upf.setSkipSecurity(false);
        String upField = upf.getByCusCode(headIn.getString("CusCode_"));
        f.add("pi.%s as OriUP_,pi.LogisticsNo_,pi.WarrantyDay_,pi.EnDesc_,pi.EnSpec_,pi.ForecastCountMRP_,pi.UseLotNumber_,", upField);

        f.add("pi.Barcode_,pi.PushMonth_,pi.PartViewTop_,pi.BoxSales_,pi.BoxPurchase_,pi.Option_,pi.Marque_,");
        f.add("ps.InitStock_,ps.VirtualStock_,pi.DeliveryCycle_,ps.WarnNum_,ps.Surplus_,pi.CWCode_,pi.Classify_,");
        f.add("ps.OrdNum_,ps.PurNum_,pi.PYCode_,pi.ShareRate_,pi.Used_,pi.BoxUnit_,pi.ForecastCountMonth_,");

        // Stock_ and AvaiStock_ come from the warehouse row when CWCode_ is set and from the
        // PartStock totals otherwise; ifnull turns a missing warehouse row into 0.
        if (headIn.hasValue("CWCode_")) {
            f.add("ifnull(wh.Stock_,0) as Stock_,ifnull(wh.AvaiStock_,0) as AvaiStock_,");
        } else {
            f.add("ifnull(ps.Stock_,0) as Stock_,ifnull(ps.AvaiStock_,0) as AvaiStock_,");
        }
        f.add("pi.DefaultCW_,pi.Brand_,pi.Class1_,pi.Class2_,pi.Class3_,pi.IDCode_,pi.PartSource_,pi.DeptCode_,");
        f.add("pi.BoxCode_,pi.BoxNum_,pi.OldBarcode_,ps.MakeNum_,ps.MaxStock_,pi.UpdateUser_,pi.UpdateDate_,");
        f.add("ps.DullStock_,pi.AllowDiscount_,pi.BomLevel_,pi.AppDate_,pi.AppUser_,pi.SalesStatus_,pi.Volume_,pi.GoodsValue_");
        f.add("from %s pi", "PartInfo");
        // Because of the inner join, a product without a PartStock row never appears in the list;
        // the other joins are left joins and only add columns.
        f.add("inner join %s ps on ps.CorpNo_=pi.CorpNo_ and ps.Code_=pi.Code_", "PartStock");
        f.add("left join %s pp on pi.CorpNo_=pp.CorpNo_ and pi.Code_=pp.PartCode_", "t_part_point");
        f.add("left join %s br on pi.CorpNo_=br.CorpNo_ and pi.Brand_=br.Brand_", "SCMSupBrand");
        if (headIn.hasValue("CWCode_")) {
            // The warehouse row is restricted to the current year-month, so the listed warehouse
            // stock is this month's StockNum balance.
            f.add("left join %s wh on wh.CorpNo_='%s' and wh.PartCode_=ps.Code_ and wh.CWCode_='%s' and wh.YM_=%s",
                    "StockNum", this.getCorpNo(), Utils.safeString(headIn.getString("CWCode_")), new Datetime().getYearMonth());
        }

        // 查询排序
        if (headIn.hasValue("PartViewTop_")) {
            // PartViewTop_ sorts by the pinned order and isCodeOrder by code. The default sorts by
            // the brand order from SCMSupBrand, then price control descending, then the
            // descriptive columns.
            f.setOrderText("order by pi.PartViewTop_");
        } else if (headIn.hasValue("isCodeOrder") && headIn.getBoolean("isCodeOrder")) {
            f.setOrderText("order by pi.Code_");
        } else {
            f.setOrderText("order by br.It_,pi.UPControl_ desc,pi.Brand_,pi.Class1_,pi.Class2_,pi.Class3_,pi.Desc_,pi.Spec_");
        }

        // From here on the readonly result is edited in memory. IsType_ is added as an extra
        // column before PdmTools.getObjTypeList is called, under the same conditions as the
        // ObjType_ filter.
        MysqlQuery cdsTmp = f.openReadonly();
        cdsTmp.fields().add("IsType_");
        if (!hasSearchText) {
            if (headIn.hasValue("ObjType_")) {
                PdmTools.getObjTypeList(this, cdsTmp, headIn.getString("ObjType_"), "Desc_");
            }
        }

        // ds is a spare query that getNewCDPrice reuses for every row, clearing it before each
        // lookup. The two BatchCache objects serve supplier short names and department names by
        // code, and getOrDefault gives a default when a code is unknown.
        MysqlQuery ds = new MysqlQuery(this);
        BatchCache<SupInfoEntity> supList = EntityQuery.findBatch(this, SupInfoEntity.class);
        BatchCache<DeptEntity> deptList = EntityQuery.findBatch(this, DeptEntity.class);



        //查询本地的 mongo，获取最新的销量数据
        MongoQuery mongo = new MongoQuery(handle);
        // The company's part documents are read from MongoDB once and then searched per row with
        // locate, instead of querying MongoDB once per product.
        mongo.add("select * from %s", MongoTable.getPartInfo());
        mongo.add("where corpNo_='%s'", handle.getCorpNo());
        mongo.open();

        // 商品的扩展字段
        BatchCache<PartinfoExtendEntity> extend = EntityQuery.findBatch(handle, PartinfoExtendEntity.class);
        cdsTmp.first();
        while (cdsTmp.fetch()) {
            // 计算占用库存
            cdsTmp.setValue("OccupyStock", cdsTmp.getDouble("Stock_") - cdsTmp.getDouble("AvaiStock_"));
            // InDex_ keeps the row's position in the sorted result.
            cdsTmp.setValue("InDex_", cdsTmp.recNo());
            cdsTmp.setValue("BalanceNum", cdsTmp.getDouble("AvaiStock_") + cdsTmp.getDouble("PurNum_") + cdsTmp.getDouble("MakeNum_") - cdsTmp.getDouble("OrdNum_"));
            //  计算供应商的简称
            cdsTmp.setValue("SupName_", supList.getOrDefault(SupInfoEntity::getShortName_, cdsTmp.getString("SupCode_")));
            //获取申请人的名称
            String appuser = cdsTmp.getString("AppUser_");
            cdsTmp.setValue("AppName_", UserList.getName(appuser));
            //获取上次修改人的名称
            String updateuser = cdsTmp.getString("UpdateUser_");
            cdsTmp.setValue("UpdateName_", UserList.getName(updateuser));
            //获取部门的名称
            String deptName = deptList.getOrDefault(DeptEntity::getName_, cdsTmp.getString("DeptCode_"));
            cdsTmp.setValue("DeptName_", deptName);
            // For a model row (Classify_ 1), each price column is replaced by the text that
            // buildRangePrice builds from the Option_ JSON, whose head holds the Min/Max values
            // written by updateMarqueRangePrice. A caller that sends operate keeps the numeric
            // prices.
            if (cdsTmp.getInt("Classify_") == 1 && !headIn.hasValue("operate")) {
                String option = cdsTmp.getString("Option_");
                cdsTmp.setValue("InUP_", SelectProduct_forOrd.buildRangePrice(option, "InUP_"));
                cdsTmp.setValue("ListUP_", SelectProduct_forOrd.buildRangePrice(option, "ListUP_"));
                cdsTmp.setValue("VipUP_", SelectProduct_forOrd.buildRangePrice(option, "VipUP_"));
                cdsTmp.setValue("OutUP2_", SelectProduct_forOrd.buildRangePrice(option, "OutUP2_"));
                cdsTmp.setValue("OutUP_", SelectProduct_forOrd.buildRangePrice(option, "OutUP_"));
            }

            // ChangeInUP replaces InUP_ with the part's newest final supplier quote, or keeps the
            // stored price when there is none; model rows are skipped.
            if (headIn.hasValue("ChangeInUP") && cdsTmp.getInt("Classify_") != 1) {
                cdsTmp.setValue("InUP_", this.getNewCDPrice(ds, cdsTmp.getString("Code_"), cdsTmp.getDouble("InUP_")));
            }
            // 指定帐套导出时，将重量与箱数合并写入 BoxNum_
            if ("204019".equals(getCorpNo()) && headIn.hasValue("_ExportKey_")) {
                // Both values are doubles, so the text uses their Java form: Weight_ 250 and
                // BoxNum_ 12 become 250.0g/12.0.
                cdsTmp.setValue("BoxNum_", cdsTmp.getDouble("Weight_") + "g/" + cdsTmp.getDouble("BoxNum_"));
            }

            // 导出齐门系统
            if (headIn.hasValue("_ExportQimen_")) {
                // The brand is prefixed with this company's code and a dash, so brands stay
                // distinct per company in that export.
                cdsTmp.setValue("Brand_", this.getCorpNo() + "-" + cdsTmp.getString("Brand_"));
            }
            // Hidden groups are zeroed last, after the range-price and ChangeInUP replacements
            // above, so no value of a hidden group leaves this method.
            if (!showInUP) {
                cdsTmp.setValue("InUP_", 0);
            }
            if (!showOutUP) {
                cdsTmp.setValue("ListUP_", 0);
                cdsTmp.setValue("VipUP_", 0);
            }
            if (!showWholesaleUP) {
                cdsTmp.setValue("OutUP2_", 0);
            }
            if (!showBottomUP) {
                cdsTmp.setValue("OutUP_", 0);
            }

            // 补充销量与图片信息
            if (mongo.locate("partCode_", cdsTmp.getString("Code_"))) {
                // Only products that have a MongoDB document get sales_, iconImage_ and ImageUrl_;
                // the others keep those columns unset.
                cdsTmp.setValue("sales_", mongo.getInt("sales_"));
                cdsTmp.setValue("iconImage_", mongo.getString("iconImage_"));
                cdsTmp.setValue("ImageUrl_", mongo.assignList("mainImages_"));
            }
            //添加商品的扩展字段
            extend.get(cdsTmp.getString("Code_")).ifPresent(ex -> {
                // Extension fields are copied only when an extension row exists for the code.
                cdsTmp.setValue("enable_linked_lotno_", ex.getEnable_linked_lotno_());
                cdsTmp.setValue("i_id_", ex.getI_id_());
                cdsTmp.setValue("labels_", ex.getLabels_());
                cdsTmp.setValue("vc_name_", ex.getVc_name_());
            });

        }

        // These head flags let the caller tell a real 0 price from a hidden group that was zeroed.
        cdsTmp.head().setValue("showInUP", showInUP);
        cdsTmp.head().setValue("showOutUP", showOutUP);
        cdsTmp.head().setValue("showBottomUP", showBottomUP);
        cdsTmp.head().setValue("showWholesaleUP", showWholesaleUP);

        if (total == 0) {
            cdsTmp.head().setValue("message", "您没有输入任何查询条件，为保障系统性能，只显示前100笔");
        }


        return cdsTmp.setState(1).disableStorage();
    }

    /**
     * Turns free text into one OR'ed SQL condition over product columns, qualifying each column
     * with the alias and a dot when an alias is given. Blank text after trimming yields an empty
     * string; otherwise the result is "(" + conditions + ") " with a trailing space. A 13-digit
     * number is matched exactly against four code columns. Text containing a space matches
     * Desc_+Spec_ or PYCode_+Spec_ with each space turned into a % wildcard, and any other text
     * gets a substring test on thirteen columns.
     */
    public static String AddSearch(String liaCode, String text) {
        String SQLCmd = "";
        String result = "";
        String strAlia = Utils.iif(!"".equals(liaCode), liaCode + ".", "");
        // The trimmed text goes through Utils.safeString before it is placed inside the quoted
        // literals below.
        String str = Utils.safeString(Utils.trim(text));
        if (!"".equals(str)) {
            // A 13-digit numeric text is treated as a scanned code and tested by equality on
            // Barcode_, IDCode_, BoxCode_ and OldBarcode_ only, so no description or class column
            // is searched for it.
            if (Utils.isNumeric(str) && (str.length() == 13)) {
                SQLCmd += String.format("(%s='%s') or ", strAlia + "Barcode_", str);
                SQLCmd += String.format("(%s='%s') or ", strAlia + "IDCode_", str);
                SQLCmd += String.format("(%s='%s') or", strAlia + "BoxCode_", str);
                SQLCmd += String.format("(%s='%s')", strAlia + "OldBarcode_", str);
            } else if (Utils.pos(" ", str) > 0) {
                SQLCmd += String.format("(concat(%s,%s) like '%%%s%%') or ",
                        strAlia + "Desc_", strAlia + "Spec_", Utils.replace(str, " ", "%"));
                SQLCmd += String.format("(concat(%s,%s) like '%%%s%%')",
                        strAlia + "PYCode_", strAlia + "Spec_", Utils.replace(str, " ", "%"));
            } else {
                SQLCmd += String.format("(%s like '%%%s%%') or ", strAlia + "Brand_", str);
                SQLCmd += String.format("(%s like '%%%s%%') or ", strAlia + "Remark_", str);
                SQLCmd += String.format("(%s like '%%%s%%') or ", strAlia + "Class1_", str);
                SQLCmd += String.format("(%s like '%%%s%%') or ", strAlia + "Class2_", str);
                SQLCmd += String.format("(%s like '%%%s%%') or ", strAlia + "Class3_", str);
                SQLCmd += String.format("(%s like '%%%s%%') or ", strAlia + "Code_", str);
                SQLCmd += String.format("(%s like '%%%s%%') or ", strAlia + "Desc_", str);
                SQLCmd += String.format("(%s like '%%%s%%') or ", strAlia + "Spec_", str);
                SQLCmd += String.format("(%s like '%%%s%%') or ", strAlia + "PYCode_", str);
                SQLCmd += String.format("(%s like '%%%s%%') or ", strAlia + "Barcode_", str);
                SQLCmd += String.format("(%s like '%%%s%%') or ", strAlia + "OldBarcode_", str);
                SQLCmd += String.format("(%s like '%%%s%%') or ", strAlia + "OldCode_", str);
                SQLCmd += String.format("(%s like '%%%s%%')", strAlia + "PartType_", str);
            }
            result = "(" + SQLCmd + ") ";
        }
        return result;
    }

    /**
     * Returns every PartInfo column of one part as the supplier holds it: the head's supplier code
     * is mapped to the supplier's own company number, and the part is read from that company's
     * rows. The mapping runs before the PartCode_ check, so a supplier problem surfaces even for
     * an empty part code; a missing part raises PartNotFindException.
     */
    public boolean Download_PartInfo() throws PartNotFindException, DataValidateException, SupNotFindException, WorkingException {
        DataRow headIn = this.dataIn().head();
        String supCode = headIn.getString("SupCode_");
        String supVineCorp = MySupCorpInfo.getSupCorpNo(this, this.getCorpNo(), supCode);
        String partCode = headIn.getString("PartCode_");
        if ("".equals(partCode)) {
            return this.fail("调用错误，您必须提供有效商品料号！");
        }
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select * from %s where CorpNo_='%s' and Code_='%s'", "PartInfo", supVineCorp,
                Utils.safeString(partCode));
        cdsTmp.open();
        if (cdsTmp.eof()) {
            throw new PartNotFindException(partCode);
        }
        this.dataOut().appendDataSet(cdsTmp);
        return true;
    }

    /**
     * Plugin hooks for Append, found through PluginsFactory for the current handle. Both methods
     * have empty defaults, so an implementation overrides only what it needs. append_dataValidate
     * runs before the transaction opens; append_partCategory runs inside it once the final part
     * code is known, after Class1_ to Class3_ have already been copied into Append's locals.
     */
    public interface TAppPartStock_AppendImpl extends PluginsImpl {
        default void append_dataValidate(IHandle sess, DataRow head) throws DataException {
            // 组件中的校验代码请放入此处
        }

        default void append_partCategory(IHandle sess, DataRow head, String partCode) throws DataValidateException {
            // 组件中的校验代码请放入此处
        }
    }

    /**
     * Hook that modify calls for every plugin when a part's Desc_ or Spec_ changes, inside its
     * transaction and before the entity is posted. It receives the old and new text of both
     * fields, and any exception it throws ends modify without a commit.
     */
    public interface TAppPartStock_modifyImpl extends PluginsImpl {
        void modify_attachChangeDescSpec(IHandle handle, String partCode, String oldDesc, String oldSpec, String newDesc, String newSpec) throws DataException, UserNotFindException;
    }

	/**
	 * Creates one product from the head row. Field formats are checked first. Then, inside one
	 * transaction, the code is chosen or generated and duplicates are rejected, and the method
	 * writes the PartInfo row, its extension row, the PartStock total row and a StockNum row for
	 * the warehouse, followed by the opening-stock amount, mall pushes, the MongoDB class list and
	 * the ERP upload. Every fail inside the try block returns before tx.commit(), so none of its
	 * writes are committed; on success dataOut gets Code_ and UID_ of the new part.
	 */
	public boolean Append() throws DataException, WorkingException {
		DataSet dataIn = dataIn();
		DataRow headIn = dataIn.head();
		// Only a session the program built itself (no token) takes the synced salesperson as its user.
		if (headIn.hasValue("isSync") && Utils.isEmpty(getSession().getToken()))
			getSession().setProperty("user_code", headIn.getString("SalesCode_"));

		// The numeric checks apply only to fields that carry a value; empty fields pass here.
		DataValidateException.stopRun("商品【重量】只能是数值",
				headIn.hasValue("Weight_") && Utils.isNotNumeric(headIn.getString("Weight_")));
		DataValidateException.stopRun("商品【单位体积】只能是数值",
				headIn.hasValue("Volume_") && Utils.isNotNumeric(headIn.getString("Volume_")));
		DataValidateException.stopRun("商品【单位包装量】只能是数值",
				headIn.hasValue("BoxNum_") && Utils.isNotNumeric(headIn.getString("BoxNum_")));
		DataValidateException.stopRun("商品【进货价】只能是数值",
				headIn.hasValue("InUP_") && Utils.isNotNumeric(headIn.getString("InUP_")));
		DataValidateException.stopRun("商品【货物价值】只能是数值",
				headIn.hasValue("GoodsValue_") && Utils.isNotNumeric(headIn.getString("GoodsValue_")));
		DataValidateException.stopRun("商品【商品来源】只能是数值",
				headIn.hasValue("PartSource_") && Utils.isNotNumeric(headIn.getString("PartSource_")));
		// Unit_ and BoxUnit_ may hold at most 4 characters; an empty unit passes and is replaced
		// by 个 further down.
		DataValidateException.stopRun("商品【单位】长度不允许大于4！", headIn.getString("Unit_").length() > 4);
		DataValidateException.stopRun("商品【包装单位】长度不允许大于4！", headIn.getString("BoxUnit_").length() > 4);
		FinanceTools.checkInitSystem(this);

		List<TAppPartStock_AppendImpl> pluginList = PluginsFactory.getPluginsList(this, TAppPartStock_AppendImpl.class);
		for (TAppPartStock_AppendImpl plugin : pluginList)
			plugin.append_dataValidate(this, headIn);

		try (Transaction tx = new Transaction(this)) {
			// Default object type for new products; UpdateObjType likewise accepts only types
			// starting with 1003. AllowDiscount_ defaults to 1 and is taken from the head whenever
			// the field exists, even with an empty value.
			String objType = "1003";
			int allowDiscount = 1;
			boolean allowDiyPartCode = AllowDiyPartCode.isOn(this);
			if (headIn.exists("AllowDiscount_"))
				allowDiscount = headIn.getInt("AllowDiscount_");

			String partCode;
			String oldCode;
			// Caller-chosen codes are used when the AllowDiyPartCode option is on or
			// FrmPartPrinciple is sent. Such a code is upper-cased and trimmed, must be non-empty
			// and at most 18 characters, and may not contain * ? ' or a double quote, so " ab-01"
			// becomes "AB-01". Otherwise PdmTools.createPartCode generates the code and the
			// caller's Code_ is kept as OldCode_.
			if (allowDiyPartCode || headIn.hasValue("FrmPartPrinciple")) {
				partCode = headIn.getString("Code_").toUpperCase().trim();
				if ("".equals(partCode))
					return fail("商品编号不允许为空！");
				if (partCode.length() > 18)
					return fail("商品编号的长度不允许超过18位字符");
				// Only under AllowDiyPartCode is a code refused when its first six characters,
				// taken by Utils.copy(partCode, 1, 6), equal the company code.
				if (allowDiyPartCode && Utils.copy(partCode, 1, 6).equals(getCorpNo()))
					return fail(String.format("商品 %s 自定义商品编号前六码不能为当前公司别代码！", partCode));
				if (partCode.contains("*") || partCode.contains("?") || partCode.contains("'") || partCode.contains("\""))
					return fail("商品编号中不能包含特殊字符！");
				oldCode = partCode;
			} else {
				partCode = PdmTools.createPartCode(this);
				oldCode = headIn.getString("Code_");
			}
			// An explicit OldCode_ wins over the value chosen above, on either path.
			if (headIn.hasValue("OldCode_"))
				oldCode = headIn.getString("OldCode_");

			String brand = headIn.getString("Brand_");
			if ("".equals(brand))
				brand = "其它";

			if (headIn.hasValue("SupCode_")) {
				String supCode = headIn.getString("SupCode_");
				// A SupCode_ that does not start with S, or is longer than 6 characters, is taken
				// as a supplier short name. It is replaced in headIn by the code of a
				// SupInfoEntity with that ShortName_; when several suppliers share the name the
				// first of the set is used, and when none matches a DataQueryException is thrown.
				if (!supCode.startsWith("S") || supCode.length() > 6) {
					Set<SupInfoEntity> supSet = EntityQuery.findMany(this, SupInfoEntity.class,
							(Consumer<SqlWhere>) e -> e.eq("ShortName_", supCode));
					if (Utils.isEmpty(supSet))
						throw new DataQueryException("主供应商 %s 不存在", supCode);
					headIn.setValue("SupCode_", supSet.stream().findFirst().get().getCode_());
				}
			}

			String class1 = headIn.getString("Class1_");
			String class2 = headIn.getString("Class2_");
			String class3 = headIn.getString("Class3_");
			// Plugins may check or adjust the category knowing the final code, but the class
			// values saved are the locals read just above.
			for (TAppPartStock_AppendImpl plugin : pluginList)
				plugin.append_partCategory(this, headIn, partCode);

			String desc = headIn.getString("Desc_");
			if ("".equals(desc))
				return fail(String.format("商品 %s 品名不允许为空！", partCode));
			String barcode = headIn.getString("Barcode_");
			// Barcode_ must be empty after trimming or exactly 13 digits, and the empty if-branch
			// only lets those cases through. A 12-digit code fails, with the barcode in the
			// message.
			if ("".equals(Utils.trim(barcode)) || barcode.matches("\\d{13}")) {
			} else {
				return fail(String.format("商品 %s 条码长度必须为13位数字！", barcode));
			}

			String spec = headIn.getString("Spec_");

			// An unknown Class1_, as reported by the central class service, does not stop the
			// insert. The product goes to 其它 with a message, and that replaced class also goes to
			// the MongoDB class list.
			if (!existsClass1(class1)) {
				setMessage(String.format("商品大类 %s 不存在，料号 %s 已被改归到【其它】类中，请记得后续及时修正！", class1, partCode));
				class1 = "其它";
			}

			String cwCode = headIn.getString("CWCode_");
			String partType = headIn.getString("PartType_");

			// An empty CWCode_ falls back to the company default from DefaultCWCode, and the
			// resulting warehouse must exist in the warehouse list or the call fails.
			if ("".equals(cwCode))
				cwCode = DefaultCWCode.getString(this);

			var entity = EntityQuery.findOne(this, StockCWListEntity.class, cwCode);
			if (entity.isEmpty()) {
				return fail("没有找到仓别: " + cwCode);
			}

			String unit = headIn.getString("Unit_");
			if ("".equals(unit))
				unit = "个";

			String boxUnit = headIn.getString("BoxUnit_");
			if ("".equals(boxUnit))
				boxUnit = "个";

			double boxNum = headIn.getDouble("BoxNum_");
			// A zero or missing BoxNum_ is stored as 1.
			if (boxNum == 0)
				boxNum = 1;

			// A non-empty InitStock_ must be numeric; whether it may be negative is decided after
			// the product rows are written.
			if (!Utils.isEmpty(headIn.getString("InitStock_")) && Utils.isNotNumeric(headIn.getString("InitStock_")))
				return fail("期初库存输入错误，请输入数字");
			double initStock = headIn.getDouble("InitStock_");

			if (headIn.hasValue("ObjType_"))
				objType = headIn.getString("ObjType_");

			// The user needs permission to create objects under the chosen type.
			if (!PdmTools.allowCreateChildObject(this, objType))
				return fail("您无权在当前分类下建立对象!");

			// Duplicate code checks: a caller-chosen code is looked up by primary key. For a
			// generated code the company's products are searched for the same OldCode_, and that
			// test is skipped when OldCode_ is empty.
			if (allowDiyPartCode || headIn.hasValue("FrmPartPrinciple")) {
				Optional<PartinfoEntity> cdsw = EntityOne.open(this, PartinfoEntity.class,
						new String[] { partCode });
				if (cdsw.isPresent())
					return fail(String.format("商品料号 %s 已经存在，不允许重复增加！", partCode));
			} else if (!"".equals(oldCode)) {
				MysqlQuery cdsPart = new MysqlQuery(this);
				cdsPart.add("select * from %s", "PartInfo");
				cdsPart.addWhere().eq("CorpNo_", getCorpNo()).eq("OldCode_", oldCode).build();
				cdsPart.open();
				if (!cdsPart.eof())
					return fail(String.format("商品料号 %s 已经存在，不允许重复增加！", oldCode));
			}

			// Products with the same brand and the same description and spec, spaces ignored,
			// count as duplicates, so "A 4 paper" equals "A4paper". Unlike the test in modify,
			// this one has no Used_ filter, so disabled products also block. tag=true in the
			// output head marks this case, and the EntityMany opened here is reused to post the
			// new row.
			String searchBrand = brand;
			EntityMany<PartinfoEntity> entityOne = EntityMany.open(this, PartinfoEntity.class, (Consumer<SqlWhere>) e -> e
					.eq("Brand_", searchBrand)
					.eq("replace(Desc_,\" \",\"\")", desc.replace(" ", ""))
					.eq("replace(Spec_,\" \",\"\")", spec.replace(" ", "")));
			if (!entityOne.isEmpty()) {
				dataOut().head().setValue("tag", true);
				return fail(String.format("商品[%s,%s,%s]已经存在，不允许重复增加！", brand, desc, spec));
			}

			PartinfoEntity cdsPart = new PartinfoEntity();
			cdsPart.setCorpNo_(getCorpNo());
			cdsPart.setCode_(partCode);

			PdmTools.autoCreateBrand(this, brand);
			cdsPart.setBrand_(brand);
			cdsPart.setClass1_(class1);
			cdsPart.setClass2_(class2);
			cdsPart.setClass3_(class3);
			// Line breaks are stripped from Desc_ and Spec_ before saving, while the duplicate
			// test and PYCode_ use the text as received; PYCode_ is the short code of "desc,spec".
			cdsPart.setDesc_(desc.replaceAll("\\r\\n", "").replaceAll("\\r", "").replaceAll("\\n", ""));
			cdsPart.setSpec_(spec.replaceAll("\\r\\n", "").replaceAll("\\r", "").replaceAll("\\n", ""));
			cdsPart.setPYCode_(PyIme.GetShortCode(desc + "," + spec));
			cdsPart.setEnDesc_(headIn.getString("EnDesc_"));
			cdsPart.setEnSpec_(headIn.getString("EnSpec_"));
			cdsPart.setUnit_(unit);
			cdsPart.setRemark_(headIn.getString("Remark_"));
			cdsPart.setBarcode_(barcode);
			cdsPart.setOldBarcode_(headIn.getString("OldBarcode_"));
			// PushMonth_ is the current year and month as the integer yyyyMM. IDCode_ is generated
			// with type 1, and BoxCode_ with type 2 when none is supplied.
			cdsPart.setPushMonth_(Integer.valueOf(new FastDate().format("yyyyMM")));
			cdsPart.setStatus_(1);
			cdsPart.setIDCode_(TAppProductBarcode.CreateBarcode(this, 1));

			String boxCode = "";
			if (headIn.hasValue("BoxCode_"))
				boxCode = headIn.getString("BoxCode_");
			if ("".equals(boxCode))
				cdsPart.setBoxCode_(TAppProductBarcode.CreateBarcode(this, 2));
			else
				cdsPart.setBoxCode_(boxCode);
			cdsPart.setBoxUnit_(boxUnit);
			cdsPart.setPartType_(partType);
			cdsPart.setAllowDiscount_(allowDiscount);
			cdsPart.setBoxNum_(boxNum);
			cdsPart.setUPControl_(0);
			cdsPart.setOldCode_(oldCode);
			cdsPart.setWeight_(headIn.getDouble("Weight_"));
			cdsPart.setVolume_(headIn.getDouble("Volume_"));
			cdsPart.setCWCode_(cwCode);
			if (headIn.hasValue("DefaultCW_"))
				cdsPart.setDefaultCW_(headIn.getString("DefaultCW_"));
			cdsPart.setObjType_(objType);
			cdsPart.setUsed_(0);

			ReportOptions app = new ReportOptions(this);
			// Each price is written only when the user has read-write rights on its group, and as
			// 0 otherwise. ListUP_ and VipUP_ share the ShowOutUP right, and CostUP_ starts as the
			// masked InUP_.
			boolean showInUP = app.getShowInUP() == TUserUPControl.upReadWrite;
			boolean showOutUP = app.getShowOutUP() == TUserUPControl.upReadWrite;
			boolean showWholesaleUP = app.getShowWholesaleUP() == TUserUPControl.upReadWrite;
			boolean showBottomUP = app.getShowBottomUP() == TUserUPControl.upReadWrite;

			cdsPart.setInUP_(showInUP ? headIn.getDouble("InUP_") : 0);
			cdsPart.setOutUP_(showBottomUP ? headIn.getDouble("OutUP_") : 0);
			cdsPart.setOutUP2_(showWholesaleUP ? headIn.getDouble("OutUP2_") : 0);
			cdsPart.setListUP_(showOutUP ? headIn.getDouble("ListUP_") : 0);
			cdsPart.setVipUP_(showOutUP ? headIn.getDouble("VipUP_") : 0);
			cdsPart.setCostUP_(cdsPart.getInUP_());
			cdsPart.setShareRate_(0D);
			cdsPart.setPartViewTop_(0);

			// Company-specific defaults: all four listed companies buy by box, and all but one of
			// them also sell by box.
			if ("161017".equals(getCorpNo()) || "181029".equals(getCorpNo()) || "131001".equals(getCorpNo())
					|| "222012".equals(getCorpNo())) {
				if (!"131001".equals(getCorpNo()))
					cdsPart.setBoxSales_(true);
				cdsPart.setBoxPurchase_(true);
			}
			// PurFrontDay_ defaults to 3 when it is not sent.
			if (headIn.hasValue("PurFrontDay_"))
				cdsPart.setPurFrontDay_(headIn.getInt("PurFrontDay_"));
			else
				cdsPart.setPurFrontDay_(3);

			if (headIn.hasValue("ForbidPur_"))
				cdsPart.setForbidPur_(headIn.getBoolean("ForbidPur_"));
			if (headIn.hasValue("SupCode_"))
				cdsPart.setSupCode_(headIn.getString("SupCode_"));
			cdsPart.setClassify_(headIn.getInt("Classify_"));
			// Classification rules: a model (1) uses its own code as Marque_. An item (2) must
			// name a Marque_ that checkMarque confirms is an existing model, and its Option_ is
			// copied. Other values leave Marque_ unset.
			if (headIn.getInt("Classify_") == 1)
				cdsPart.setMarque_(partCode);
			else if (headIn.getInt("Classify_") == 2) {
				String marque = headIn.getString("Marque_");
				if (Utils.isEmpty(marque))
					throw new DataValidateException("型号料号不允许为空");
				checkMarque(marque);
				cdsPart.setMarque_(marque);
				cdsPart.setOption_(headIn.getString("Option_"));
			}
			if (headIn.hasValue("DeptCode_"))
				cdsPart.setDeptCode_(headIn.getString("DeptCode_"));
			if (headIn.hasValue("PartSource_"))
				cdsPart.setPartSource_(headIn.getEnum("PartSource_", PartinfoEntity.PartSourceEnum.class));
			if (headIn.hasValue("UseLotNumber_"))
				cdsPart.setUseLotNumber_(headIn.getBoolean("UseLotNumber_"));
			if (headIn.hasValue("WarrantyDay_"))
				cdsPart.setWarrantyDay_(headIn.getInt("WarrantyDay_"));
			if (headIn.hasValue("OnlineSale_"))
				cdsPart.setOnlineSale_(headIn.getInt("OnlineSale_"));
			cdsPart.setUseLotNumber_(headIn.getBoolean("UseLotNumber_"));
			if (headIn.hasValue("EShopDesc_"))
				cdsPart.setEShopDesc_(headIn.getString("EShopDesc_"));
			cdsPart.setGoodsValue_(headIn.getDouble("GoodsValue_"));
			// Posting through the EntityMany that ran the duplicate search makes
			// dataSet().current() the new row, which is what the mall push needs; saveExtend then
			// stores the extension fields from the head.
			entityOne.post(cdsPart);
			saveExtend(cdsPart, dataIn().head());
			PushMallB2C.appendPartInfo(getSession(), entityOne.dataSet().current());
			// A non-empty barcode also registers its prefix; after that the MongoDB class list
			// gets the brand and classes.
			if (!"".equals(barcode))
				TAppProductBarcode.AppendBarcodePrefix(this, barcode, 0);
			updateMongoPartClass(this, brand, class1, class2, class3);
			// A negative opening stock is refused only when EnableStockLessControl is on. Inside
			// this branch initStock >= 0 is false, so with the option on every negative value such
			// as -5 fails, and with the option off -5 is kept.
			if (initStock < 0) {
				boolean check = true;
				if (EnableStockLessControl.isOn(this)) {
					check = initStock >= 0;
				}
				if (!check) {
					return fail(String.format("新增商品 %s 的期初库存为负数，无法保存！", partCode));
				}
			}
			BuildQuery cdsStock = new BuildQuery(this);
			// The PartStock query is capped at 0 rows and opened only so that a new total row can
			// be appended for the code.
			cdsStock.setMaximum(0);
			cdsStock.byField("CorpNo_", getCorpNo());
			cdsStock.add("select * from %s", "PartStock");
			cdsStock.open();
			cdsStock.dataSet().append();
			cdsStock.dataSet().setValue("CorpNo_", getCorpNo());
			cdsStock.dataSet().setValue("Code_", partCode);
			// Opening, current and available stock all start at the opening value, so InitStock_
			// 10 gives Stock_ 10 and AvaiStock_ 10.
			cdsStock.dataSet().setValue("InitStock_", initStock);
			cdsStock.dataSet().setValue("Stock_", initStock);
			cdsStock.dataSet().setValue("AvaiStock_", initStock);
			cdsStock.dataSet().setValue("Surplus_", 0);
			cdsStock.dataSet().setValue("Remark_", headIn.getString("Remark_"));
			cdsStock.dataSet().setValue("UPControl_", 0);
			cdsStock.dataSet().setValue("PurNum_", 0);
			cdsStock.dataSet().setValue("OrdNum_", 0);
			cdsStock.dataSet().setValue("UpdateUser_", getUserCode());
			cdsStock.dataSet().setValue("UpdateDate_", new Datetime());
			cdsStock.dataSet().setValue("AppDate_", new Datetime());
			cdsStock.dataSet().setValue("AppUser_", getUserCode());
			cdsStock.dataSet().setValue("UpdateKey_", Utils.newGuid());
			cdsStock.dataSet().post();
			PushMallB2C.appendStockTotal(getSession(), cdsStock.dataSet().current());

			// Opening value = InitStock_ × the InUP_ sent in the head, so 10 × 2.5 = 25 is added
			// to the opening inventory amount by saveInitAmount; a product of 0 skips the call.
			double initAmount = cdsStock.dataSet().getDouble("InitStock_") * headIn.getDouble("InUP_");
			if (initAmount != 0D)
				saveInitAmount(initAmount);

			// A non-zero opening stock is dated in the accounting start month, and it is refused
			// for models and once any stock movement log exists in the company. A zero opening
			// stock only creates this month's StockNum row. These fail returns leave every earlier
			// write uncommitted.
			String ym;
			if (initStock != 0) {
				if (headIn.getInt("Classify_") == 1)
					return fail("型号商品不允许录入期初库存！");

				if (isExistPartStockInOut()) {
					return fail("您已存在商品出入库记录，不允许再输入期初库存，请您使用盘点单进行作业，调整库存！");
				}

				ym = AccInitYearMonth.getYearMonth(this);
			} else {
				ym = new Datetime().getYearMonth();
			}
			// appendToStockNum inserts or updates the StockNum row for the code, warehouse and
			// month, and may queue a stock recalculation.
			appendToStockNum(partCode, cwCode, initStock, headIn.getDouble("InUP_"), ym);

			// A new model item refreshes the price range stored on its model.
			if (headIn.getInt("Classify_") == 2)
				updateMarqueRangePrice(this, headIn.getString("Marque_"));

			dataOut().head().setValue("Code_", partCode);
			dataOut().head().setValue("UID_", cdsPart.getUID_());
			dataOut().append().setValue("Code_", partCode);
			// The ERP upload gets the service input plus a new DataSet whose head is a copy of
			// headIn; the local variable dataIn is reassigned only to carry that copy.
			SyncERP sync = new SyncERP(this);
			dataIn = new DataSet();
			dataIn.head().copyValues(headIn);
			sync.upload(dataIn(), "PartInfo", dataIn);

			tx.commit();
		}
		return true;
	}

    /**
     * Updates the part's extension row, or inserts it when missing, applying the same action in
     * both cases. Only fields present in the head are set, so on update an absent field keeps its
     * stored value, while Code_ is always set to the part code.
     */
    private void saveExtend(PartinfoEntity cdsPart, DataRow headIn) {
        Consumer<PartinfoExtendEntity> action = item -> {
            item.setCode_(cdsPart.getCode_());
            if (headIn.exists("enable_linked_lotno_"))
                item.setEnable_linked_lotno_(headIn.getBoolean("enable_linked_lotno_"));
            if (headIn.exists("i_id_"))
                item.setI_id_(headIn.getString("i_id_"));
            if (headIn.exists("labels_"))
                item.setLabels_(headIn.getString("labels_"));
            if (headIn.exists("vc_name_"))
                item.setVc_name_(headIn.getString("vc_name_"));
        };
        EntityOne.open(this, PartinfoExtendEntity.class, cdsPart.getCode_())
                .update(action)
                .orElseInsert(action);
    }

    /**
     * Makes sure the company named in the input's CorpNo_ has the default warehouse 仓库. An
     * existing row is left untouched, so repeated calls add nothing, and the method always returns
     * true. A new row is the default warehouse, enabled and ordered first, and is credited to the
     * user code formed by the company code plus 01.
     */
    @Description("添加默认仓库")
    @DataValidate(value = "CorpNo_", name = "帐套")
    public boolean appendDefault(IHandle handle, DataRow headIn) {
        String corpNo = headIn.getString("CorpNo_");
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select * from %s ", "stockcwlist");
        ds.add("where CorpNo_=N'%s' and CWCode_=N'%s'", quote(corpNo), "仓库");
        ds.open();
        if (ds.eof()) {
            ds.append();
            ds.setValue("CorpNo_", corpNo);
            ds.setValue("CWCode_", "仓库");
            ds.setValue("It_", 1);
            ds.setValue("InUse_", false);
            ds.setValue("OutUse_", false);
            ds.setValue("Temp_", false);
            ds.setValue("Default_", true);
            ds.setValue("Disable_", false);
            ds.setValue("NotScan_", false);
            ds.setValue("UpdateUser_", corpNo + "01");
            ds.setValue("UpdateDate_", new Datetime());
            ds.setValue("AppUser_", corpNo + "01");
            ds.setValue("AppDate_", new Datetime());
            ds.setValue("UpdateKey_", Utils.newGuid());
            ds.post();
        }
        return true;
    }

    // 检查型号料号
    private void checkMarque(String marque) throws DataValidateException {
        // Accepts the marque only when a PartInfo row with that code exists in this company and
        // has Classify_ 1; a missing row and a non-model raise the same DataValidateException.
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select * from %s", "PartInfo");
        ds.add("where CorpNo_='%s' and Code_='%s'", quote(this.getCorpNo()), quote(marque));
        ds.open();
        if (!ds.eof() && ds.getInt("Classify_") == 1)
            return;

        throw new DataValidateException(String.format("型号料号 %s 在系统中不是型号商品，不允许导入子项！", marque));
    }

    // 更新MongoDB中的部件分类列表
    public static void updateMongoPartClass(IHandle handle, String brand, String Class1, String Class2, String Class3) {
        // Keeps one MongoDB document per company, Class1 and Class2 that holds the Class3 values
        // and brands used under it. A new document starts with single-element lists and takes it_
        // from the central class list when Class1 is found there. An existing document gets the
        // new values merged as sets, so repeated values collapse.
        DataSet cdsBook = AdminServices.SvrPartClass.GetNameList.callRemote(new CenterToken(handle)).dataOut();

        MongoQuery mongo = new MongoQuery(handle);
        mongo.add("select * from %s ", MongoTable.getPartClass());
        mongo.add("where corpNo_='%s' and class1_='%s' and class2_='%s'", handle.getCorpNo(), Class1, Class2);
        mongo.open();
        if (mongo.eof()) {
            mongo.append();
            mongo.setValue("corpNo_", handle.getCorpNo());
            mongo.setValue("class1_", Class1);
            mongo.setValue("class2_", Class2);
            mongo.assignList("class3_").add(Class3);
            mongo.assignList("brand_").add(brand);
            if (cdsBook.locate("Name_", Class1))
                mongo.setValue("it_", cdsBook.getInt("It_"));
        } else {
            mongo.edit();
            Set<Object> class3 = mongo.assignSet("class3_");
            class3.add(Class3);
            mongo.setValue("class3_", class3);
            Set<Object> brandList = mongo.assignSet("brand_");
            brandList.add(brand);
            mongo.setValue("brand_", brandList);
        }
        mongo.post();
    }

    /**
     * 更新部件销售状态排序
     *
     * @param handle       处理上下文
     * @param partCode     部件代码
     * @param salesStatus  销售状态
     */
    public static void updatePartSalesSort(IHandle handle, String partCode, int salesStatus) {
        // 查询销售状态信息
        MysqlQuery ds = new MysqlQuery(handle);
        // No row with status 0 does nothing; no row with another status inserts a row with It_ set
        // to the highest It_ of that status plus 1. An existing row with status 0 is pushed as
        // deleted and then removed; an existing row with another status takes the new status but
        // keeps its old It_. A status holding It_ 1, 2 and 5 gives a new row It_ 6.
        ds.add("select * from %s", "partsalessort");
        ds.add("where CorpNo_='%s' and PartCode_='%s'", quote(handle.getCorpNo()), quote(partCode));
        ds.open();
        if (ds.eof())
        {
            if (salesStatus != 0) {
                // 插入新的销售状态信息
                ds.append();
                ds.setValue("CorpNo_", handle.getCorpNo());
                ds.setValue("PartCode_", partCode);
                ds.setValue("SalesStatus_", salesStatus);
                ds.setValue("It_", getMaxIt(handle, salesStatus));
                ds.setValue("UpdateUser_", handle.getUserCode());
                ds.setValue("UpdateDate_", new Datetime());
                ds.setValue("AppUser_", handle.getUserCode());
                ds.setValue("AppDate_", new Datetime());
                ds.post();
                // 发布消息
                PushMallB2C.appendPartSalesSort(handle.getSession(), ds.current());
            }
        } else if (salesStatus == 0) {
            // 删除销售状态信息并发布消息
            PushMallB2C.deletePartSalesSort(handle.getSession(), ds.current());
            // The delete runs only after the mall push above, so that push can still read the row
            // from ds.current().
            ds.delete();
        } else {
            // 更新销售状态信息并发布消息
            ds.edit();
            ds.setValue("SalesStatus_", salesStatus);
            ds.setValue("UpdateUser_", handle.getUserCode());
            ds.setValue("UpdateDate_", new Datetime());
            ds.post();
            PushMallB2C.updatePartSalesSort(handle.getSession(), ds.current());
        }
    }

    /**
     * 获取指定销售状态下的下一个It_值（最大It_值加1）。
     *
     * @param handle      IHandle对象，用于获取公司信息和创建MySQL查询。
     * @param salesStatus 指定的销售状态。
     * @return 指定销售状态下的最大It_值加1。
     */
    private static int getMaxIt(IHandle handle, int salesStatus) {
        // 创建一个新的MySQL查询对象。
        MysqlQuery ds = new MysqlQuery(handle);

        // 添加SQL语句，获取指定销售状态下的最大It_值。
        ds.add("select max(It_) as It_ from %s", "partsalessort");
        // The maximum covers only rows of the same status in this company, so It_ numbers run
        // separately per status.
        ds.add("where CorpNo_='%s' and SalesStatus_=%d", quote(handle.getCorpNo()), salesStatus);

        // 打开查询并获取结果。
        ds.open();

        // 返回指定销售状态下的最大It_值，并在其基础上加1。
        return ds.getInt("It_") + 1;
    }

    // 判断当前帐套是否已有出入库记录
    private boolean isExistPartStockInOut() {
        // Any StockNumLog row of the company, for any part, counts, so one stock movement of one
        // product ends opening-stock entry for every product; the cap of 1 limits the test to a
        // single row.
        MysqlQuery ds = new MysqlQuery(this);
        ds.setMaximum(1);
        ds.add("select * from %s ", "StockNumLog");
        ds.add("where CorpNo_='%s' ", quote(this.getCorpNo()));
        ds.open();
        return ds.size() > 0;
    }

    // 转义SQL字符串字面量中的特殊字符
    private static String quote(String value) {
        // Escapes a value for a single-quoted SQL literal: backslashes are doubled first and
        // quotes second, so a'b\ becomes a''b\\. null comes back as null, which String.format
        // prints as the word null.
        if (value == null)
            return null;
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Edits one product from the current record of dataIn, not from the head. Inside one
     * transaction it checks for a duplicate brand, description and spec, applies the new values to
     * the PartInfo entity, logs price changes and posts, then syncs MongoDB, model items and the
     * mall. After that it updates the PartStock row with opening, virtual, dull and safety stock,
     * uploads to ERP and commits. Any fail or exception inside the try block ends the call without
     * a commit, including changes already posted.
     */
    public boolean modify() throws DataException, UserNotFindException {

        DataValidateException.stopRun("商品【货物价值】只能是数值",
                dataIn().current().hasValue("GoodsValue_") && Utils.isNotNumeric(dataIn().getString("GoodsValue_")));

        DataValidateException.stopRun("商品【单位包装量】只能是数值",
                dataIn().current().hasValue("BoxNum_") && Utils.isNotNumeric(dataIn().getString("BoxNum_")));

        var plugins = PluginsFactory.getPluginsList(this, TAppPartStock_modifyImpl.class);

        // 进行事务处理
        try (Transaction tx = new Transaction(this)) {
            //启用安全库存(分仓别设置)开关
            boolean lowStockControl = SafetyStockSynPartStock.isOn(this);

            var po = new ReportOptions(this);
            // Prices may change only where the user has read-write rights; read-only and hidden
            // groups keep their stored values.
            var isChangeInUP = po.getShowInUP() == TUserUPControl.upReadWrite;
            var isChangeOutUP = po.getShowOutUP() == TUserUPControl.upReadWrite;
            var isChangeWholesaleUP = po.getShowWholesaleUP() == TUserUPControl.upReadWrite;
            var isChangeBottomUP = po.getShowBottomUP() == TUserUPControl.upReadWrite;
            var code = dataIn().getString("Code_");
            var userName = getSession().getUserName();
            String sql;

            //判断品牌、品名、规格是否重复
            var brand = dataIn().getString("Brand_");
            var desc = dataIn().getString("Desc_");
            var spec = dataIn().getString("Spec_");
            var query = new MysqlQuery(this);
            query.add("select * from %s", "PartInfo");
            query.addWhere().eq("CorpNo_", getCorpNo())
                    .neq("Code_", code)
                    .eq("Brand_", brand)
                    .eq("replace(Desc_,\" \",\"\")", desc.replace(" ", ""))
                    .eq("replace(Spec_,\" \",\"\")", spec.replace(" ", ""))
                    .lt("Used_", 2)
                    .build();
            query.open();
            if (!query.eof()) {
                return fail(String.format("商品[%s,%s,%s]已经存在，不允许重复！", brand, desc, spec));
            }

            EntityOne<PartinfoEntity> entityOne = EntityOne.open(this, PartinfoEntity.class, code)
                    .isEmptyThrow(() -> new DataQueryException("找不到商品编号：%s", code));
            PartinfoEntity cdsPart = entityOne.get();

            // Old values are kept for later: oldInUP for the opening-amount difference, the old
            // brand and description to decide whether model items follow, and the old
            // Class1/Class2 to clean the MongoDB class list.
            double oldInUP = cdsPart.getInUP_();
            var oldBrand = cdsPart.getBrand_();
            var oldClass1 = cdsPart.getClass1_();
            var oldClass2 = cdsPart.getClass2_();
            var oldDesc = cdsPart.getDesc_();
            var oldSpec = cdsPart.getSpec_();
            var newBrand = dataIn().getString("Brand_");
            var newDesc = dataIn().getString("Desc_");
            var newSpec = dataIn().getString("Spec_");
            var newClass1 = dataIn().getString("Class1_");
            var newClass2 = dataIn().getString("Class2_");
            var newClass3 = dataIn().getString("Class3_");
            // 料件基本资料
            if (!newDesc.equals(oldDesc) || !newSpec.equals(oldSpec)) {
                var partAssembly = EntityOne.open(this, PartAssemblyHEntity.class, code);
                if (partAssembly.isPresent()) {
                    // 若商品品名规格发生改变，则相关组件名称也随之更新
                    var tmpName = Utils.isEmpty(newSpec) ? newDesc : String.join(",", newDesc, newSpec);
                    partAssembly.update(item -> item.setName_(tmpName));
                }
                for (TAppPartStock_modifyImpl obj : plugins) {
                    obj.modify_attachChangeDescSpec(this, code, oldDesc, oldSpec, newDesc, newSpec);
                }
            }
            // These setters run whatever the input holds, so the caller must send the full record;
            // a missing brand, unit, barcode, box or date field overwrites the stored value with
            // what dataIn returns for it. Optional fields further down are guarded by
            // fields().exists.
            cdsPart.setBrand_(newBrand);
            cdsPart.setDesc_(newDesc);
            cdsPart.setSpec_(dataIn().getString("Spec_"));
            cdsPart.setPYCode_(PyIme.GetShortCode(newDesc + "," + dataIn().getString("Spec_")));
            cdsPart.setClass1_(newClass1);
            cdsPart.setClass2_(newClass2);
            cdsPart.setClass3_(newClass3);
            cdsPart.setUnit_(dataIn().getString("Unit_"));
            // The barcode must be empty or exactly 13 digits; the entity has not been posted yet
            // when this check fails.
            if (!"".equals(Utils.trim(dataIn().getString("Barcode_"))) && !dataIn().getString("Barcode_").matches("\\d{13}")) {
                return fail(String.format("商品 %s 条码长度必须为13位数字！", dataIn().getString("Barcode_")));
            }
            cdsPart.setEnDesc_(dataIn().getString("EnDesc_"));
            cdsPart.setEnSpec_(dataIn().getString("EnSpec_"));
            cdsPart.setEShopDesc_(dataIn().getString("EShopDesc_"));
            cdsPart.setBarcode_(dataIn().getString("Barcode_"));
            cdsPart.setOldBarcode_(dataIn().getString("OldBarcode_"));
            cdsPart.setBoxUnit_(dataIn().getString("BoxUnit_"));
            cdsPart.setBoxNum_(dataIn().getDouble("BoxNum_"));
            // Weight_ is parsed with a 0.0 fallback, so a non-numeric weight is stored as 0.
            if (dataIn().exists("Weight_"))
                cdsPart.setWeight_(Utils.strToDoubleDef(dataIn().getString("Weight_"), 0.0d));
            if (dataIn().exists("Volume_"))
                cdsPart.setVolume_(dataIn().getDouble("Volume_"));
            cdsPart.setPushMonth_(dataIn().getInt("PushMonth_"));
            cdsPart.setDeliveryCycle_(dataIn().getInt("DeliveryCycle_"));
            cdsPart.setReadmeUrl_(dataIn().getString("ReadmeUrl_"));
            cdsPart.setPartType_(dataIn().getString("PartType_"));
            // fields().exists tests whether the input DataSet has the column at all, so an
            // optional column is applied whenever the caller includes it, even with an empty
            // value.
            if (dataIn().fields().exists("PartViewTop_"))
                cdsPart.setPartViewTop_(dataIn().getInt("PartViewTop_"));
            if (dataIn().fields().exists("AllowDiscount_"))
                cdsPart.setAllowDiscount_(dataIn().getInt("AllowDiscount_"));
            if (dataIn().fields().exists("BomLevel_"))
                cdsPart.setBomLevel_(dataIn().getInt("BomLevel_"));
            // A change to SalesStatus_ also maintains the partsalessort row through
            // updatePartSalesSort.
            if (dataIn().fields().exists("SalesStatus_")) {
                cdsPart.setSalesStatus_(dataIn().getInt("SalesStatus_"));
                updatePartSalesSort(this, code, dataIn().getInt("SalesStatus_"));
            }
            if (dataIn().fields().exists("BoxSales_"))
                cdsPart.setBoxSales_(dataIn().getBoolean("BoxSales_"));
            if (dataIn().fields().exists("BoxPurchase_"))
                cdsPart.setBoxPurchase_(dataIn().getBoolean("BoxPurchase_"));
            if (dataIn().fields().exists("LowerShelf_"))
                cdsPart.setLowerShelf_(dataIn().getBoolean("LowerShelf_"));
            if (dataIn().fields().exists("PurFrontDay_"))
                cdsPart.setPurFrontDay_(dataIn().getInt("PurFrontDay_"));
            if (dataIn().fields().exists("SupCode_"))
                cdsPart.setSupCode_(dataIn().getString("SupCode_"));
            if (dataIn().fields().exists("OldCode_"))
                cdsPart.setOldCode_(dataIn().getString("OldCode_"));
            if (dataIn().fields().exists("ForbidPur_"))
                cdsPart.setForbidPur_(dataIn().getBoolean("ForbidPur_"));
            if (dataIn().fields().exists("Classify_"))
                cdsPart.setClassify_(dataIn().getInt("Classify_"));
            if (dataIn().fields().exists("Option_"))
                cdsPart.setOption_(dataIn().getString("Option_"));
            if (dataIn().fields().exists("WarrantyDay_"))
                cdsPart.setWarrantyDay_(dataIn().getInt("WarrantyDay_"));
            // A new CWCode_ must exist in the warehouse list.
            if (dataIn().fields().exists("CWCode_")) {
                var cwCode = dataIn().getString("CWCode_");
                Optional<StockCWListEntity> entity = EntityQuery.findOne(this, StockCWListEntity.class, cwCode);
                if (entity.isEmpty())
                    return fail("没有找到仓别: " + dataIn().getString("CWCode_"));
                cdsPart.setCWCode_(dataIn().getString("CWCode_"));
            }
            if (dataIn().fields().exists("DefaultCW_")) {
                cdsPart.setDefaultCW_(dataIn().getString("DefaultCW_"));
                // 指定帐套同步线下客户及料件的默认仓别
                if ("171003".equals(getCorpNo()) || "212021".equals(getCorpNo())) {
                    // For the two listed companies, the part code is queued for material sync.
                    syncCusCWCode(this, getCorpNo(), code);
                }
            }
            if (dataIn().fields().exists("ForecastCountMRP_")) {
                // Setting ForecastCountMRP_ to true resets Status_ to 0 on this year's
                // saleforecast rows of the part; setting it to false writes a history line.
                if (dataIn().getBoolean("ForecastCountMRP_")) {
                    updateForecastStatus(dataIn().getString("Code_"));
                } else {
                    var log = String.format("%s 在 %s 将料号 %s 总预售量参与MRP计算设为false",
                            userName, new Datetime(), code);
                    HistoryLevel.Month3.append(this, log);
                }
                cdsPart.setForecastCountMRP_(dataIn().getBoolean("ForecastCountMRP_"));
            }
            if (dataIn().fields().exists("ForecastCountMonth_")) {
                // Forecast month counts above 3 are refused.
                if (dataIn().getInt("ForecastCountMonth_") > 3)
                    throw new DataValidateException("总预售量计算月份值不允许大于3");
                cdsPart.setForecastCountMonth_(dataIn().getInt("ForecastCountMonth_"));
            }
            if (dataIn().fields().exists("Remark_")) {
                cdsPart.setRemark_(dataIn().getString("Remark_"));
            }

            // LogisticsNo_ is trimmed and stripped of line breaks.
            cdsPart.setLogisticsNo_(dataIn().getString("LogisticsNo_").trim().replaceAll("\\r\\n", "").replaceAll("\\r", "").replaceAll("\\n", ""));
            if (dataIn().fields().exists("DeptCode_"))
                cdsPart.setDeptCode_(dataIn().getString("DeptCode_"));

            if (dataIn().fields().exists("PartSource_"))
                cdsPart.setPartSource_((PartinfoEntity.PartSourceEnum) dataIn().getEnum("PartSource_", PartinfoEntity.PartSourceEnum.class));
            if (dataIn().fields().exists("OnlineSale_"))
                cdsPart.setOnlineSale_(dataIn().getInt("OnlineSale_"));
            if (dataIn().fields().exists("Used_"))
                cdsPart.setUsed_(dataIn().getInt("Used_"));

            if (dataIn().fields().exists("ShareRate_"))
                cdsPart.setShareRate_(dataIn().getDouble("ShareRate_"));
            if (dataIn().fields().exists("Exchange_"))
                cdsPart.setExchange_(dataIn().getBoolean("Exchange_"));

            if (dataIn().fields().exists("GoodsValue_"))
                cdsPart.setGoodsValue_(dataIn().getDouble("GoodsValue_"));

            boolean updateLotNo = false;
            if (dataIn().fields().exists("UseLotNumber_")) {
                //曾使用批号管理改为非使用批号管理时，检查批号库存是否为空，有批号库存则不允许改
                updateLotNo = !cdsPart.getUseLotNumber_() && dataIn().getBoolean("UseLotNumber_");
                if (cdsPart.getUseLotNumber_() && !dataIn().getBoolean("UseLotNumber_")) {
                    EntityMany<LotNoTotalEntity> entityLotNo = EntityMany.open(this, LotNoTotalEntity.class, code);
                    for (var entity : entityLotNo) {
                        if (entity.getSurplusNum_() == 0d) {
                            continue;
                        }
                        return this.fail(String.format("商品编号 %s 的批号 %s 还存在批号库存，无法取消批号管理，请将批号库存清空", code, entity.getLotNo_()));
                    }
                }
                cdsPart.setUseLotNumber_(dataIn().getBoolean("UseLotNumber_"));
            }
            // Prices are handled only while UPControl_ is 0. SavePriceChange logs the requested
            // In, Out, Out2 and List prices whenever any of them differs, before the permission
            // checks below. Each changed price the user may write is then applied and written to
            // the three-month history.
            if (cdsPart.getUPControl_() == 0) {
                // 记录价格变动
                SavePriceChange(cdsPart, dataIn().current());
                // 仅在具有读写权限时才更新价格
                //进货价
                if ((cdsPart.getInUP_() != dataIn().getDouble("InUP_")) && isChangeInUP) {
                    cdsPart.setInUP_(dataIn().getDouble("InUP_"));
                    // With the CostPriceSet option off, the cost price follows the purchase price.
                    if (!CostPriceSet.isOn(this)) {
                        cdsPart.setCostUP_(dataIn().getDouble("InUP_"));
                    }
                    sql = "%s 更新商品 %s 的进货价为  %s";
                    String tempStr = String.format(sql, userName, code, dataIn().getDouble("InUP_"));
                    HistoryLevel.Month3.append(this, tempStr);
                }
                //零售价
                if ((cdsPart.getListUP_() != dataIn().getDouble("ListUP_")) && isChangeOutUP) {
                    cdsPart.setListUP_(dataIn().getDouble("ListUP_"));
                    sql = "%s 更新商品 %s 的零售价为  %s";
                    String tempStr = String.format(sql, userName, code, dataIn().getDouble("ListUP_"));
                    HistoryLevel.Month3.append(this, tempStr);
                }
                //会员价
                if ((cdsPart.getVipUP_() != dataIn().getDouble("VipUP_")) && isChangeOutUP) {
                    cdsPart.setVipUP_(dataIn().getDouble("VipUP_"));
                    sql = "%s 更新商品 %s 的会员价为  %s";
                    String tempStr = String.format(sql, userName, code, dataIn().getDouble("VipUP_"));
                    HistoryLevel.Month3.append(this, tempStr);
                }
                //出厂价
                if ((cdsPart.getOutUP_() != dataIn().getDouble("OutUP_")) && isChangeBottomUP) {
                    cdsPart.setOutUP_(dataIn().getDouble("OutUP_"));
                    sql = "%s 更新商品 %s 的出厂价为 %s";
                    String tempStr = String.format(sql, userName, code, dataIn().getDouble("OutUP_"));
                    HistoryLevel.Month3.append(this, tempStr);
                }
                // 批发价
                if ((cdsPart.getOutUP2_() != dataIn().getDouble("OutUP2_")) && isChangeWholesaleUP) {
                    cdsPart.setOutUP2_(dataIn().getDouble("OutUP2_"));
                    // 添加批发价修改记录
                    var tempStr = String.format("%s 更新商品 %s 的批发价为 %s", userName, code, dataIn().getDouble("OutUP2_"));
                    HistoryLevel.Month3.append(this, tempStr);
                }

                // A cost price of 0 is filled from the purchase price when CostPriceSet is off.
                if (cdsPart.getCostUP_() == 0d && !CostPriceSet.isOn(this))
                    cdsPart.setCostUP_(cdsPart.getInUP_());
            }
            // 记录是否为超规商品
            cdsPart.setOverScale_(dataIn().getDouble("OverScale_"));
            // 提交商品资料
            cdsPart.post();
            PushMallB2C.updatePartInfo(getSession(), entityOne.current());
            // 记录 partInfo 扩充资料
            saveExtend(cdsPart, dataIn().current());
            // 品牌或品名变更时同步更新相关资料
            boolean isUpdateMarque = !oldBrand.equals(newBrand) || !oldDesc.equals(newDesc);
            // updateMarque copies the new brand and description to every item whose Marque_ is
            // this code; a clash there throws, and nothing is committed.
            if (isUpdateMarque) {
                updateMarque(code, dataIn());
            }

            //商品热销分类更新
            if (dataIn().current().hasValue("sales_")) {
                // sales_ is inserted or updated in the MongoDB part document keyed by company and
                // part code.
                MongoQuery mongo = new MongoQuery(this);
                mongo.add("select * from %s", MongoTable.getPartInfo());
                mongo.add("where corpNo_='%s' and partCode_='%s'", getCorpNo(), code);
                mongo.open();
                if (mongo.eof()) {
                    mongo.append();
                    mongo.setValue("corpNo_", getCorpNo());
                    mongo.setValue("partCode_", code);
                } else {
                    mongo.edit();
                }
                mongo.setValue("sales_", dataIn().getInt("sales_"));
                mongo.post();
            }

            // 商品分类改变后，mongodb 中的分类有可能会残留错误的资料，需要删除错误资料
            MysqlQuery ds = new MysqlQuery(this);
            // The product is already posted under its new classes, so an empty result means no
            // product is left under the old Class1/Class2, and the matching MongoDB class document
            // is deleted.
            ds.setMaximum(1);
            ds.add("select * from %s", "PartInfo");
            ds.addWhere().eq("CorpNo_", getCorpNo())
                    .eq("Class1_", oldClass1)
                    .eq("Class2_", oldClass2)
                    .build();
            ds.open();
            if (ds.eof()) {
                MongoQuery mongo = new MongoQuery(this);
                mongo.add("select * from %s ", MongoTable.getPartClass());
                mongo.add("where corpNo_='%s' and class1_='%s' and class2_='%s' ",
                        getCorpNo(), oldClass1, oldClass2);
                mongo.open();
                if (!mongo.eof()) {
                    mongo.delete();
                }
            }

            // 更新商品类别
            updateMongoPartClass(this, dataIn().getString("Brand_"), dataIn().getString("Class1_"),
                    dataIn().getString("Class2_"), dataIn().getString("Class3_"));
            {
                // 添加 商品基本资料修改 的日志
                String tempStr = String.format("%s 更新了商品 %s 的基本资料", userName, code);
                HistoryLevel.Month3.append(this, tempStr);
            }
            // 库存资料
            var cdsTmp = new MysqlQuery(this);
            cdsTmp.add("select * from %s", "PartStock");
            cdsTmp.addWhere().eq("CorpNo_", getCorpNo()).eq("Code_", code).build();
            cdsTmp.open();
            // A product without a PartStock row fails here after its PartInfo changes were posted;
            // since tx.commit() is not reached, those changes are not committed.
            if (cdsTmp.eof()) {
                return fail("商品料号不存在，没有在库存档中建立！");
            } else {
                // Turning lot tracking on while stock is in hand initialises the lot stock files
                // through SvrLotNo.init.
                if (cdsTmp.getDouble("Stock_") > 0 && updateLotNo) {
                    //有使用批号管理时处理 初始化《商品批号库存档》及《进销存档》
                    StockServices.SvrLotNo.init.callLocal(this, DataRow.of("PartCode_", code));
                }
                // Once Stock_ is non-zero the opening stock is frozen, and any different
                // InitStock_ fails.
                if (cdsTmp.getDouble("Stock_") != 0 && cdsTmp.getDouble("InitStock_") != dataIn().getDouble("InitStock_"))
                    return fail(String.format("商品 %s 已存在当前库存，不允许再变更期初库存！", code));

                // Opening stock can be set only while both Stock_ and InitStock_ are 0. A non-zero
                // value is dated in the accounting start month and refused when any movement
                // exists. It is copied to InitStock_, Stock_ and AvaiStock_, the cached stock
                // total is cleared, the StockNum row is written and the opening amount is
                // adjusted. A zero value only makes sure this month's StockNum row exists.
                if ((cdsTmp.getDouble("Stock_") == 0) && (cdsTmp.getDouble("InitStock_") == 0)) {
                    //当非负数启用且不允许负数出现时,期初库存只能大于0
                    boolean allowContinue = true;
                    // With EnableStockLessControl on, a negative opening stock is refused.
                    if (EnableStockLessControl.isOn(this)) {
                        allowContinue = dataIn().getDouble("InitStock_") >= 0;
                    }

                    if (allowContinue) {
                        //之前从未录入期初库存且商品无入库
                        String ym;
                        double oldInitStock = cdsTmp.getDouble("InitStock_");
                        if (dataIn().getDouble("InitStock_") != 0d) {
                            ym = AccInitYearMonth.getYearMonth(this);
                            if (isExistPartStockInOut()) {
                                return fail("您已存在商品出入库记录，不允许再输入期初库存，请您使用盘点单进行作业，调整库存！");
                            }

                            cdsTmp.edit();
                            cdsTmp.setValue("InitStock_", dataIn().getDouble("InitStock_"));
                            cdsTmp.setValue("Stock_", dataIn().getDouble("InitStock_"));
                            cdsTmp.setValue("AvaiStock_", dataIn().getDouble("InitStock_"));
                            cdsTmp.post();

                            //更新商品库存数据到mongodb
                            PushMallB2C.updateStockTotal(getSession(), cdsTmp.current());
                            // 清理更新了期初库存的商品的快取记录
                            GetStockTotal.clear(this, cdsTmp.getString("Code_"));

                            appendToStockNum(cdsTmp.getString("Code_"), cdsPart.getCWCode_(),
                                    cdsTmp.getDouble("InitStock_"), cdsPart.getInUP_(), ym);
                            // 金额异动
                            var oldAmount = oldInitStock * oldInUP;
                            var InitAmount = cdsTmp.getDouble("InitStock_") * cdsPart.getInUP_();
                            var amount = InitAmount - oldAmount;
                            if (amount != 0L) {
                                saveInitAmount(amount);
                            }
                            sql = "%s 更新商品 %s 的期初库存为 %s";
                            String tempStr = String.format(sql, userName, code, dataIn().getDouble("InitStock_"));
                            HistoryLevel.Month3.append(this, tempStr);
                        } else {
                            ym = new Datetime().getYearMonth();
                            appendToStockNum(cdsTmp.getString("Code_"), cdsPart.getCWCode_(),
                                    cdsTmp.getDouble("InitStock_"), cdsPart.getInUP_(), ym);
                        }
                    } else {
                        return fail(String.format("商品 %s 此次变更将导致库存为负数！", dataIn().getString("Code_")));
                    }
                }
                //虚库存
                cdsTmp.edit();
                var virtual = dataIn().getDouble("VirtualStock_");
                cdsTmp.setValue("VirtualStock_", virtual);


                //呆滞库存
                if (dataIn().getDouble("DullStock_") != cdsTmp.getDouble("DullStock_")) {
                    // Dull stock may not exceed Stock_ + PurNum_: with Stock_ 10 and PurNum_ 5, 15
                    // passes and 16 fails.
                    if (dataIn().getDouble("DullStock_") > cdsTmp.getDouble("Stock_") + cdsTmp.getDouble("PurNum_"))
                        return fail("<呆滞库存>大于<账面库存>+<待进货量>，不允许保存！");
                }
                //安全库存
                if (dataIn().current().exists("WarnNum_")) {
                    // The safety-stock rule is checked only when the value actually changes, so
                    // resending the stored WarnNum_ passes even with the per-warehouse option on.
                    if (cdsTmp.getDouble("WarnNum_") != dataIn().getDouble("WarnNum_")) {
                        DataValidateException.stopRun("您启用了安全库存分仓别设置参数，不允许再直接设置总仓安全库存", lowStockControl);
                        cdsTmp.setValue("WarnNum_", dataIn().getDouble("WarnNum_"));
                    }
                }
                if (dataIn().current().exists("MaxStock_")) {
                    // MaxStock_ must be at least the WarnNum_ of the same input, so WarnNum_ 10
                    // with MaxStock_ 8 is refused.
                    if (dataIn().getDouble("MaxStock_") < dataIn().getDouble("WarnNum_")) {
                        throw new DataValidateException("安全库存上限必须大于等于安全库存下限");
                    }
                    if (cdsTmp.getDouble("MaxStock_") != dataIn().getDouble("MaxStock_")) {
                        DataValidateException.stopRun("您启用了安全库存分仓别设置参数，不允许再直接设置总仓安全库存", lowStockControl);
                        cdsTmp.setValue("MaxStock_", dataIn().getDouble("MaxStock_"));
                    }
                }
                cdsTmp.setValue("DullStock_", dataIn().getDouble("DullStock_"));
                if (dataIn().current().exists("Remark_")) {
                    cdsTmp.setValue("Remark_", dataIn().getString("Remark_"));
                }

                // 期初库存
                if (dataIn().current().exists("InitStock_")) {
                    // A sent InitStock_ is written to the total row.
                    cdsTmp.setValue("InitStock_", dataIn().getDouble("InitStock_"));
                }

                cdsTmp.setValue("UpdateDate_", new Datetime());
                cdsTmp.setValue("UpdateUser_", getUserCode());
                cdsTmp.post();
                //更新商品库存数据到mongodb
                PushMallB2C.updateStockTotal(getSession(), cdsTmp.current());

                //更新型号区间价格
                if (cdsPart.getClassify_() == 2) {
                    // A change to a model item recomputes the price range on its model.
                    updateMarqueRangePrice(this, cdsPart.getMarque_());
                }
            }

            {
                // 同步商品资料到ERP
                SyncERP sync = new SyncERP(this);
                DataSet dataSet = new DataSet();
                dataSet.head().copyValues(dataIn().current());
                sync.upload(dataIn(), "PartInfo", dataSet);
            }
            // 提交事务
            tx.commit();
            //更新商品库存数据到mongodb
            PushMallB2C.updateStockTotal(getSession(), cdsTmp.current());
            return true;
        }
    }

    /**
     * 批量更新商品的 Exchange_ 标识
     */
    public boolean udpatePartInfoExchange() throws DataValidateException, PartNotFindException {
        DataRow headIn = this.dataIn().head();
        if (!headIn.hasValue("PartCodes")) {
            // stopRun with true always throws, so an empty PartCodes ends the call here.
            DataValidateException.stopRun("商品编号不允许为空", true);
        }
        boolean exchange = headIn.getBoolean("Exchange_");
        String[] items = headIn.getString("PartCodes").split(",");
        for (String partCode : items) {
            EntityOne<PartinfoEntity> entityOne = EntityOne.open(this, PartinfoEntity.class, new String[]{partCode})
                    .isEmptyThrow(() -> new PartNotFindException(partCode));
            entityOne.update(item -> item.setExchange_(exchange));
            PushMallB2C.updatePartInfo(this.getSession(), entityOne.current());
        }
        return true;
    }

    private void updateForecastStatus(String partCode) {
        // Sets Status_ to 0 on the part's saleforecast rows of the current year.
        BatchScript bs = new BatchScript(this);
        bs.add("update %s set Status_=0 where CorpNo_='%s' and Year_='%s' and PartCode_='%s'",
                "saleforecast", getCorpNo(), new Datetime().format("yyyy"), partCode);
        bs.exec();
    }

    private void updateMarque(String marque, DataSet ds) {
        // For each item of the model (Marque_ equal to the model code and Classify_ 2), it first
        // checks that no other product already has the new description, the item's spec and the
        // new brand. It then sets the brand, description and PYCode_ and pushes the item; a clash
        // throws a RuntimeException out of updateAll.
        var brand = ds.getString("Brand_");
        var desc = ds.getString("Desc_");
        var cdsPart = EntityMany.open(this, PartinfoEntity.class,
                (SqlWhere sw) -> sw.eq("Marque_", marque).eq("Classify_", 2));
        cdsPart.updateAll(item -> {
            var spec = item.getSpec_();
            EntityOne.open(this, PartinfoEntity.class,
                    (SqlWhere sw) -> sw.eq("Desc_", desc).eq("Spec_", spec).eq("Brand_", brand).neq("Code_", item.getCode_()))
                    .isPresentThrow(() -> new RuntimeException(
                            String.format("子项 【%s】已存在，请核查！", spec)));
            item.setBrand_(brand);
            item.setDesc_(desc);
            item.setPYCode_(PyIme.GetShortCode(desc + "," + spec));
            PushMallB2C.updatePartInfo(getSession(), new DataRow().loadFromEntity(item));
        });
    }

    /**
     * 将商品料号加入物料同步队列
     */
    private void syncCusCWCode(IHandle handle, String corpNo, String partCode) {
        // Queues the part code of the given company on a QueueSyncMaterial.
        QueueSyncMaterial queue = new QueueSyncMaterial();
        queue.append(handle, corpNo, partCode);
    }

    /*
     * 仅用于本版修改期初库存和安全库存
     *
     */
    public boolean Update_Price() throws DataException, SupNotFindException {
        // Batch maintenance of one product from the current record of dataIn. It updates the
        // PartStock row (opening, safety and maximum stock, remark), then the PartInfo fields
        // through updateToPartInfo, uploads to ERP sync and writes a three-year history line. Each
        // fail returns before the commit.
        try (Transaction tx = new Transaction(this)) {
            boolean result;
            DataSet dataIn = dataIn();

            // For one company code, Class2_ and Class3_ are mandatory on import.
            if ("224023".equals(this.getCorpNo())) {
                if ("".equals(dataIn.getString("Class2_"))) {
                    return fail(String.format("商品 %s 中类不允许为空，此项未导入！", dataIn.getString("Code_")));
                }

                if ("".equals(dataIn.getString("Class3_"))) {
                    return fail(String.format("商品 %s 系列不允许为空，此项未导入！", dataIn.getString("Code_")));
                }
            }

            // 更新PartStock
            MysqlQuery cdsView = new MysqlQuery(this);
            cdsView.add("select * from %s where CorpNo_='%s' and Code_='%s'", "PartStock",
                    this.getCorpNo(), quote(dataIn.getString("Code_")));
            cdsView.open();
            if (cdsView.eof()) {
                return fail(String.format("商品 %s 没有建档，此项未导入！", dataIn.getString("Code_")));
            } else {
                cdsView.edit();
                // Opening stock follows the rules in modify: frozen with a different value once
                // Stock_ is non-zero, settable while Stock_ and InitStock_ are both 0, and
                // non-negative when EnableStockLessControl is on. A new non-zero value also
                // becomes Stock_ and clears the part's cached stock total.
                if ((cdsView.getDouble("Stock_") != 0)
                        && (cdsView.getDouble("InitStock_") != dataIn.getDouble("InitStock_"))) {
                    return fail(String.format("商品 %s 已存在当前库存，不允许再变更期初库存！", dataIn.getString("Code_")));
                } else {
                    if ((cdsView.getDouble("Stock_") == 0) && (cdsView.getDouble("InitStock_") == 0)) {
                        boolean check = true;
                        if (EnableStockLessControl.isOn(this)) {
                            check = dataIn.getDouble("InitStock_") >= 0;
                        }
                        if (!check) {
                            return fail(String.format("商品 %s 此次变更将导致库存为负数！", dataIn.getString("Code_")));
                        } else if (dataIn.getDouble("InitStock_") != 0) {
                            cdsView.setValue("InitStock_", dataIn.getDouble("InitStock_"));
                            cdsView.setValue("Stock_", dataIn.getDouble("InitStock_"));
                            GetStockTotal.clear(this, dataIn.getString("Code_"));
                        }
                    }
                    cdsView.setValue("Remark_", dataIn.getString("Remark_"));
                    cdsView.setValue("WarnNum_", dataIn.getDouble("WarnNum_"));
                    // InitStock_ is written in every case that passed the checks above.
                    cdsView.setValue("InitStock_", dataIn.getDouble("InitStock_"));
                    if (dataIn.current().hasValue("MaxStock_"))
                        cdsView.setValue("MaxStock_", dataIn.getDouble("MaxStock_"));
                    // 如果安全库存 大于 最大库存 则更新最大库存
                    if (cdsView.getDouble("WarnNum_") > cdsView.getDouble("MaxStock_"))
                        cdsView.setValue("MaxStock_", cdsView.getDouble("WarnNum_"));
                    cdsView.setValue("UpdateUser_", this.getUserCode());
                    cdsView.setValue("UpdateDate_", new Datetime());
                    cdsView.post();

                    // updateToPartInfo may write stored prices back into the current record where
                    // the user may not change them, and the ERP upload below copies that record
                    // afterwards.
                    updateToPartInfo(dataIn.current(), cdsView.getDouble("Stock_"));
                    result = true;

                    SyncERP sync = new SyncERP(this);
                    DataSet dataSet = new DataSet();
                    dataSet.head().copyValues(dataIn.current());
                    sync.upload(dataIn, "PartInfo", dataSet);
                }
            }

            // This point is reached only with result true, since every other path has returned.
            String tempStr = String.format("%s(%s) 对商品 %s 进行了商品资料批次维护",
                    this.getSession().getUserName(), this.getUserCode(), dataIn.getString("Code_"));
            HistoryLevel.Year3.append(this, tempStr);

            if (result) {
                tx.commit();
                PushMallB2C.updateStockTotal(getSession(), cdsView.current());
            }
            return result;
        }
    }

    /**
     * 商品启用/停用
     */
    public boolean Update_Used() throws DataValidateException {
        // Enables (Used_ 1) or disables (Used_ 2) each product in dataIn. All PartStock rows are
        // loaded with one IN query, then each row is checked and posted; disabling needs zero
        // stock and, for a model, a positive verifyMarque. Disabled codes are then removed from
        // linked suppliers' customer-part lists, each row is uploaded to ERP sync with
        // PartInfoUsed set, and the transaction is committed.
        try (Transaction tx = new Transaction(this)) {
            boolean result = false;
            List<String> partCodes = new ArrayList<>();
            DataSet dataIn = dataIn();
            if (!dataIn.eof()) {
                // 需先查询验证通过后，才允许更新
                // 查询全部的库存
                List<Object> items = new ArrayList<>();
                for (dataIn.first(); dataIn.fetch(); ) {
                    items.add(dataIn.getString("Code_"));
                }
                BuildQuery f1 = new BuildQuery(this);
                f1.byField("CorpNo_", this.getCorpNo());
                f1.byRange("Code_", items.toArray(new String[]{}));
                f1.add("select * from %s", "PartStock");
                DataSet ds = f1.open();
                // 查询全部的商品资料
                for (dataIn.first(); dataIn.fetch(); ) {
                    String code = dataIn.getString("Code_");
                    EntityOne<PartinfoEntity> entityPiOne = EntityOne.open(this, PartinfoEntity.class, code);
                    // locate also moves ds to this part's row, which the stock test and the mall
                    // push below read.
                    if (!ds.locate("Code_", code) || !entityPiOne.isPresent()) {
                        return fail(String.format("商品料号 %s 不存在，没有在基本档中建立！", dataIn.getString("Code_")));
                    }
                    PartinfoEntity ds2 = entityPiOne.get();
                    switch (dataIn.getInt("Used_")) {
                        //修改启用状态
                        case 1 -> {
                            ds2.setUsed_(1);
                            ds2.post();
                            result = true;
                            String content = String.format("%s 启用了商品料号 %s ", this.getSession().getUserName(), code);
                            HistoryLevel.Year1.append(this, content);
                        }
                        //修改停用状态
                        case 2 -> {
                            if (entityPiOne.isPresent() && ds2.getClassify_() == 1) {
                                // SvrMarque is a bean taken for this handle; when its verifyMarque
                                // returns false, the model is refused with a message to disable
                                // its items first.
                                SvrMarque svr = Application.getBean(this, SvrMarque.class);
                                svr.dataIn().head().setValue("Marque_", code);
                                DataValidateException.stopRun(String.format("型号【%s】存在子项，请先停用子项在停用该型号！", code), !svr.verifyMarque());
                            }
                            if (ds.getDouble("Stock_") == 0) {
                                ds2.setUsed_(2);
                                ds2.post();
                                partCodes.add(code);
                                result = true;
                                String content = String.format("%s 停用了商品料号 %s ", this.getSession().getUserName(), code);
                                HistoryLevel.Year1.append(this, content);
                            } else {
                                return fail(String.format("商品料号 %s 当前库存不为零，不允许停用 ！", code));
                            }
                        }
                        default -> {
                            return fail("非法的传入状态值!");
                        }
                    }

                    PushMallB2C.updateStockTotal(this.getSession(), ds.current());
                    PushMallB2C.updatePartInfo(getSession(), entityPiOne.current());
                }  // for end
                // Only disabled codes are sent to the suppliers, and a failure there throws
                // DataValidateException.
                if (partCodes.size() > 0) {
                    deleteCusPart(partCodes);
                }
            }
            // result is true whenever dataIn had rows, since every failing row returns before this
            // point.
            if (result) {
                for (dataIn.first(); dataIn.fetch(); ) {
                    SyncERP sync = new SyncERP(this);
                    DataSet ds = new DataSet();
                    ds.head().copyValues(dataIn.current());
                    ds.head().setValue("PartInfoUsed", true);
                    sync.upload(dataIn(), "PartInfo", ds);
                }
                tx.commit();
            }
            return result;
        }
    }

    // 删除此商品的料号
    public boolean delete() {
        // Deletes a product: this month's StockNum rows of every warehouse, then the PartStock row
        // if its Stock_ is 0, then PartInfo, with a mall delete sent before the PartStock and
        // PartInfo deletes. StockNum rows of earlier months are kept. The call is refused while
        // ERP sync is on, unless SyncERPToVine comes in the head.
        try (Transaction tx = new Transaction(this)) {
            boolean syncErp = EnableSyncERP.isOn(this);
            if (dataIn().head().exists("SyncERPToVine")) {
                syncErp = false;
            }
            if (syncErp) {
                return fail("您已启动与ERP软件同步，不能再执行此操作！");
            }
            DataRow headIn = this.dataIn().head();
            String partCode = headIn.getString("Code_");
            if ("".equals(partCode)) {
                return fail("错误的调用方式：商品料号不允许为空！");
            }
            // 删除item中分仓批次
            MysqlQuery cdsTmp = new MysqlQuery(this);
            cdsTmp.add("select * from %s where CorpNo_='%s' and PartCode_='%s' and YM_='%s'", "StockNum",
                    this.getCorpNo(), quote(partCode), new Datetime().getYearMonth());
            cdsTmp.open();
            // The loop relies on delete() removing the current record, so eof is reached once no
            // rows are left.
            while (!cdsTmp.eof())
                cdsTmp.delete();

            // 删除 PartStock
            MysqlQuery cdsStock = new MysqlQuery(this);
            cdsStock.add("select * from %s where CorpNo_='%s' and Code_='%s'", "PartStock",
                    this.getCorpNo(), quote(partCode));
            cdsStock.open();
            if (!cdsStock.eof()) {
                // A non-zero stock fails after the StockNum rows were deleted; since the
                // transaction is not committed, those rows stay.
                if (cdsStock.getDouble("Stock_") != 0) {
                    return fail(String.format("商品料号 %s 当前库存不为零，不允许删除！", partCode));
                }
                PushMallB2C.deleteStockTotal(getSession(), cdsStock.current());
                cdsStock.delete();
            }

            // 删除 PartInfo
            EntityOne<PartinfoEntity> cdsInfo = EntityOne.open(this, PartinfoEntity.class, partCode);
            if (cdsInfo.isEmpty()) {
                return fail(String.format("商品料号 %s 不存在，不需要删除！", partCode));
            }
            PushMallB2C.deletePartInfo(this.getSession(), cdsInfo.current());
            cdsInfo.delete();
            tx.commit();
            return true;
        }
    }

    /**
     * Returns one product with its PartStock safety and opening stock. In the head it adds the
     * non-zero stock of each warehouse this month and the last price from a supplier or customer.
     * InUP_ is always selected, and the other prices only when their group is not hidden.
     */
    public boolean view() throws PartNotFindException {
        DataRow headIn = this.dataIn().head();
        String partCode = headIn.getString("Code_");
        String objCode = headIn.getString("ObjCode");
        String objField = headIn.getString("ObjField");
        if ("".equals(partCode))
            return fail("调用错误，您必须提供有效商品料号！");

        Variant lastDate = new Variant();
        ReportOptions app = new ReportOptions(this);

        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select pi.CorpNo_,pi.Class1_,pi.Class2_,pi.BoxNum_,pi.BoxUnit_,pi.Class3_,pi.Brand_,");
        cdsTmp.add("pi.Code_,pi.Desc_,pi.Spec_,pi.Unit_,pi.Remark_,pi.Barcode_,pi.ReadmeUrl_,");
        cdsTmp.add("pi.InUP_,");
        if (app.getShowBottomUP() != TUserUPControl.upHide)
            cdsTmp.add("pi.OutUP_,");
        if (app.getShowWholesaleUP() != TUserUPControl.upHide)
            cdsTmp.add("pi.OutUP2_,");
        if (app.getShowOutUP() != TUserUPControl.upHide)
            cdsTmp.add("pi.ListUP_,");
        cdsTmp.add("ps.WarnNum_,ps.InitStock_,pi.ShareRate_,pi.Used_ from %s pi", "PartInfo");
        cdsTmp.add("inner join %s ps on ps.CorpNo_=pi.CorpNo_ and pi.Code_=ps.Code_", "PartStock");
        cdsTmp.add("where pi.CorpNo_='%s' and pi.Code_='%s'", getCorpNo(), quote(partCode));
        cdsTmp.open();

        if (cdsTmp.eof())
            throw new PartNotFindException(partCode);
        dataOut().appendDataSet(cdsTmp);

        // 查询当前分仓批次库存
        MysqlQuery cdsView = new MysqlQuery(this);
        cdsView.add("select * from %s", "StockNum");
        cdsView.add("where CorpNo_='%s' and PartCode_='%s'", getCorpNo(), quote(partCode));
        cdsView.add("and YM_=%s", new Datetime().getYearMonth());
        cdsView.open();
        StringBuilder msg = new StringBuilder();
        // Msg_ lists warehouses with non-zero stock as code:quantity pairs, each followed by a
        // comma, such as A:5.0,B:2.0,.
        while (cdsView.fetch()) {
            if (cdsView.getDouble("Stock_") != 0)
                msg.append(String.format("%s:%s,", cdsView.getString("CWCode_"), cdsView.getDouble("Stock_")));
        }
        dataOut().head().setValue("Msg_", msg.toString());
        // 供应商报价
        if ("SupCode".equals(objField))
            dataOut().head().setValue("LastUP_", getLastPrice("TranA2", "SupCode_", objCode, partCode, lastDate));
            // 客户报价
        else if ("CusCode".equals(objField))
            dataOut().head().setValue("LastUP_", getLastPrice("TranB1", "CusCode_", objCode, partCode, lastDate));
        dataOut().head().setValue("LastDate", lastDate.getFastDate());
        return true;
    }

    // 加载仓库清单
    public boolean GetDfPartCWList() {
        // Lists enabled warehouses into dataOut, ordered by It_ and then code, skipping codes
        // already present so that repeated calls merge. RepairedCW_ -1 accepts 0 or 2, and other
        // values match exactly. The per-user WHAccess filter applies only when IsCWCode is true,
        // ERP sync is on and SyncERPToVine is absent.
        boolean isCWCode = false;
        DataRow headIn = this.dataIn().head();
        if (headIn.hasValue("IsCWCode"))
            isCWCode = headIn.getBoolean("IsCWCode");

        BuildQuery f = new BuildQuery(this);
        f.byField("cw.CorpNo_", this.getCorpNo());
        f.byParam("cw.Disable_=0");
        if (headIn.hasValue("RepairedCW_")) {
            if (headIn.getInt("RepairedCW_") == -1)
                f.byRange("cw.RepairedCW_", new String[]{"0", "2"});
            else
                f.byField("cw.RepairedCW_", headIn.getInt("RepairedCW_"));
        }
        // 权限控制，需要判断用户仓库权限
        if (isCWCode) {
            boolean syncErp = EnableSyncERP.isOn(this);
            if (this.dataIn().head().exists("SyncERPToVine")) {
                syncErp = false; //若有传入syncErpToVine操作，就不需要控制权限
            }
            if (syncErp) {
                f.byParam(String.format("exists(select * from %s where CorpNo_='%s' and cw.CWCode_=CWCode_ and UserCode_='%s')", "WHAccess", this.getCorpNo(), this.getUserCode()));
            }
        }
        if (headIn.hasValue("SearchText_"))
            f.byLink(new String[]{"cw.CWCode_"}, headIn.getString("SearchText_"));

        f.add("select cw.CWCode_,cw.Remark_ from %s cw", "stockcwlist");
        f.setOrderText("order by cw.It_,cw.CWCode_");
        MysqlQuery cdsTmp = f.open();
        cdsTmp.first();
        while (cdsTmp.fetch()) {
            // 检查此数据是否已经载入过了
            if (!this.dataOut().locate("CWCode_", cdsTmp.getString("CWCode_"))) {
                this.dataOut().append().copyRecord(cdsTmp.current());
            }
        }
        return true;
    }

    // 修改商品的分类代码
    public boolean UpdateObjType() throws PartNotFindException {
        // Moves every part in dataIn to the object type in the head, which must start with 1003.
        // One history line names all codes and the type's name, or its code when no name is found.
        try (Transaction tx = new Transaction(this)) {
            DataRow headIn = this.dataIn().head();
            String objType = headIn.getString("ObjType_");
            if ("".equals(objType)) {
                return this.fail("对象分类代码不允许为空！");
            }
            if (!Utils.copy(objType, 1, "1003".length()).equals("1003")) {
                return this.fail("不能接受的对象分类代码！");
            }
            StringBuilder partCodes = new StringBuilder();
            this.dataIn().first();
            while (this.dataIn().fetch()) {
                // Backslashes in the code are doubled before the lookup.
                String partCode = this.dataIn().getString("Code_").replace("\\", "\\\\");
                EntityOne.open(this, PartinfoEntity.class, partCode)
                        .isEmptyThrow(() -> new PartNotFindException(partCode))
                        .update(item -> item.setObjType_(objType));
                partCodes.append(partCode).append(",");
            }

            String objectName = EntityQuery.findOne(this, ObjectTypeEntity.class, objType)
                    .map(ObjectTypeEntity::getName_)
                    .orElse(objType);
            // The trailing comma is cut from the code list, so A,B, becomes A,B.
            String str = String.format("%s 将商品 %s 进行了移动分类，移动至 %s 下。", getSession().getUserName(), partCodes.substring(0, partCodes.length() - 1), objectName);
            HistoryLevel.Year1.append(this, str);

            tx.commit();
            return true;
        }
    }

    // 引入商品资料的商品记录
    public boolean Search_HistoryPart() {
        // Lists enabled products, optionally by exact code or brand and with a row cap, sorted by
        // the GBK encoding of the brand and class columns and then by code. Stock_ is then filled
        // per row from GetStockTotal.
        DataRow headIn = this.dataIn().head();

        BuildQuery f = new BuildQuery(this);
        f.byField("pi.CorpNo_", this.getCorpNo());
        f.byParam("pi.Used_<2");

        if (headIn.hasValue("Code_")) {
            f.byField("pi.Code_", headIn.getString("Code_"));
        }
        if (headIn.hasValue("Brand_")) {
            f.byField("pi.Brand_", headIn.getString("Brand_"));
        }
        if (headIn.hasValue("MaxRecord_")) {
            f.setMaximum(headIn.getInt("MaxRecord_"));
        }

        if (PdmTools.enableUserAccredit(this)) {
            f.byParam(String.format("exists(select * from %s where CorpNo_='%s' and UserCode_='%s' and left(pi.ObjType_,length(ObjCode_))=ObjCode_)", "UserAccredit", this.getCorpNo(), this.getUserCode()));
        }

        f.add("select pi.Brand_,pi.Class1_,pi.Class2_,pi.Class3_,pi.Code_,pi.UPControl_,");
        f.add("pi.Desc_,pi.Spec_,pi.Unit_,pi.InUP_,pi.OutUP_,pi.OutUP2_,pi.ListUP_,pi.Used_");
        f.add("from %s pi", "PartInfo");
        f.setOrderText("order by convert(pi.Brand_ using gbk),convert(pi.Class1_ using gbk),convert(pi.Class2_ using gbk),convert(pi.Class3_ using gbk),pi.Code_");
        f.open();
        dataOut().appendDataSet(f.dataSet());

        while (dataOut().fetch()) {
            double stock = GetStockTotal.getStockNum(this, getCorpNo(), dataOut().getString("Code_"));
            dataOut().setValue("Stock_", stock);
        }
        return true;
    }

    // 返回商品的价格
    public boolean search_PartStock_Detail() {
        // Returns OutUP_, OutUP2_ and ListUP_ of the part named by PartCode_.
        DataRow headIn = this.dataIn().head();

        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byField("Code_", headIn.getString("PartCode_"));
        f.add("select OutUP_,OutUP2_,ListUP_ from %s", "PartInfo");
        f.open();
        dataOut().appendDataSet(f.dataSet());

        return true;
    }

    //商品分析--类别
    public boolean Search_StockTotal_1() {
        // Stock value by category, one level at a time: without Class1_ the rows are Class1
        // groups, with Class1_ they are Class2 groups inside it, and with Class2_ too they are
        // Class3 groups. Only rows with non-zero stock take part, so Count_ equals Num_. Each
        // group gets Amount_ = sum of InUP_ × Stock_ and its share of the total, and a last row 合计
        // holds the sums with share 100.
        DataRow headIn = this.dataIn().head();

        int num = 0;
        double amountTotal = 0;
        int numTotal = 0;
        double stockTotal = 0;

        BuildQuery f = new BuildQuery(this);
        if (headIn.hasValue("Class1_")) {
            if (headIn.hasValue("Class2_"))
                f.add("select pi.Class3_ as Code_");
            else
                f.add("select pi.Class2_ as Code_");
        } else
            f.add("select pi.Class1_ as Code_");

        f.add(",sum(case when ps.Stock_<>0 then 1 else 0 end) as Count_,sum(ps.Stock_) as Stock_,");
        f.add("sum(case when ps.Stock_<>0 then pi.InUP_*ps.Stock_ else 0 end) as Amount_, count(*) as Num_");
        f.add("from %s pi", "PartInfo");
        f.add("inner join %s ps on ps.CorpNo_=pi.CorpNo_ and ps.Code_=pi.Code_", "PartStock");
        f.byField("ps.CorpNo_", this.getCorpNo());
        f.byParam("ps.Stock_<>0");
        if (headIn.hasValue("Class1_")) {
            f.byField("pi.Class1_", headIn.getString("Class1_"));
            if (headIn.hasValue("Class2_")) {
                f.byField("pi.Class2_", headIn.getString("Class2_"));
                f.setGroup("group by pi.Class3_ order by Amount_ desc");
            } else
                f.setGroup("group by pi.Class2_ order by Amount_ desc");
        } else
            f.setGroup("group by pi.Class1_ order by Amount_ desc");

        MysqlQuery cdsTmp = f.open();

        while (cdsTmp.fetch()) {
            dataOut().append();
            dataOut().setValue("It_", cdsTmp.recNo());
            dataOut().setValue("Code_", cdsTmp.getString("Code_"));
            dataOut().setValue("Num_", cdsTmp.getInt("Num_"));
            dataOut().setValue("Stock_", cdsTmp.getDouble("Stock_"));
            dataOut().setValue("Count_", cdsTmp.getInt("Count_"));
            dataOut().setValue("Amount_", cdsTmp.getDouble("Amount_"));
            dataOut().post();

            num += cdsTmp.getInt("Count_");
            amountTotal += cdsTmp.getDouble("Amount_");

            numTotal += cdsTmp.getInt("Num_");
            stockTotal += cdsTmp.getDouble("Stock_");

        }

        dataOut().first();
        while (dataOut().fetch()) {
            // Share = Amount_ / total × 100, rounded with roundTo(…, -4), so amounts 300 and 100
            // give 75 and 25; a zero total leaves the share unset.
            if (amountTotal != 0)
                dataOut().setValue("AmountPercent_", Utils.roundTo(dataOut().getDouble("Amount_") / amountTotal * 100, -4));
        }

        dataOut().append();
        // It_ of the total row is one past the last group number.
        dataOut().setValue("It_", cdsTmp.size() + 1);
        dataOut().setValue("Code_", "合计");
        dataOut().setValue("Count_", num);
        dataOut().setValue("Num_", numTotal);
        dataOut().setValue("Amount_", amountTotal);
        dataOut().setValue("Stock_", stockTotal);
        dataOut().setValue("AmountPercent_", 100);
        dataOut().post();

        return true;
    }

    //商品分析--品牌
    public boolean Search_StockTotal_2() {
        // The same report grouped by brand. "order by 3" sorts on the third column, Amount_,
        // descending, and the group clause sits in the order text so that it follows the where
        // clause written above.
        int num = 0;
        double amountTotal = 0;

        BuildQuery f = new BuildQuery(this);
        f.add("select pi.Brand_ as Code_,count(*) as Count_,");
        f.add("sum(case when ps.Stock_<>0 then pi.InUP_*ps.Stock_ else 0 end) as Amount_");
        f.add("from %s pi", "PartInfo");
        f.add("inner join %s ps on ps.CorpNo_=pi.CorpNo_ and ps.Code_=pi.Code_", "PartStock");
        f.add("where ps.CorpNo_='%s' and ps.Stock_<>0", this.getCorpNo());
        f.setOrderText("group by pi.Brand_ order by 3 desc");

        MysqlQuery cdsTmp = f.open();

        while (cdsTmp.fetch()) {
            dataOut().append();
            dataOut().setValue("It_", cdsTmp.recNo());
            dataOut().setValue("Code_", cdsTmp.getString("Code_"));
            dataOut().setValue("Count_", cdsTmp.getInt("Count_"));
            dataOut().setValue("Amount_", cdsTmp.getDouble("Amount_"));
            dataOut().post();

            num += cdsTmp.getInt("Count_");
            amountTotal += cdsTmp.getDouble("Amount_");
        }

        dataOut().first();
        while (dataOut().fetch()) {
            if (amountTotal != 0)
                dataOut().setValue("AmountPercent_", Utils.roundTo(dataOut().getDouble("Amount_") / amountTotal * 100, -4));
        }

        dataOut().append();
        dataOut().setValue("It_", cdsTmp.size() + 1);
        dataOut().setValue("Code_", "合计");
        dataOut().setValue("Count_", num);
        dataOut().setValue("Amount_", amountTotal);
        dataOut().setValue("AmountPercent_", 100);
        dataOut().post();
        return true;
    }

    //商品分析--品牌下的大类
    public boolean Search_StockTotal_2_detail() {
        // Class1 breakdown of the brand named in the head, with the same count, amount and share
        // columns and a total row.
        MysqlQuery cdsTmp;
        int count = 0;
        double amountTotal = 0;

        DataRow headIn = this.dataIn().head();
        BuildQuery f = new BuildQuery(this);
        f.byField("ps.CorpNo_", this.getCorpNo());
        f.byField("pi.Brand_", headIn.getString("Brand_"));
        f.byParam("ps.Stock_<>0");

        f.add("select pi.Class1_ as Code_,count(*) as Count_,");
        f.add("sum(case when ps.Stock_<>0 then pi.InUP_*ps.Stock_ else 0 end) as Amount_");
        f.add("from %s pi", "PartInfo");
        f.add("inner join %s ps on ps.CorpNo_=pi.CorpNo_ and ps.Code_=pi.Code_", "PartStock");
        f.setOrderText("group by pi.Class1_ order by 3 desc");

        cdsTmp = f.open();

        cdsTmp.first();
        while (cdsTmp.fetch()) {
            dataOut().append();
            dataOut().setValue("It_", cdsTmp.recNo());
            dataOut().setValue("Code_", cdsTmp.getString("Code_"));
            dataOut().setValue("Count_", cdsTmp.getInt("Count_"));
            dataOut().setValue("Amount_", cdsTmp.getDouble("Amount_"));
            dataOut().post();

            count += cdsTmp.getInt("Count_");
            amountTotal += cdsTmp.getDouble("Amount_");
        }
        dataOut().first();
        while (dataOut().fetch()) {
            if (amountTotal != 0)
                dataOut().setValue("AmountPercent_", Utils.roundTo(dataOut().getDouble("Amount_") / amountTotal * 100, -4));
        }

        dataOut().append();
        dataOut().setValue("It_", cdsTmp.size() + 1);
        dataOut().setValue("Code_", "合计");
        dataOut().setValue("Count_", count);
        dataOut().setValue("Amount_", amountTotal);
        dataOut().setValue("AmountPercent_", 100);
        dataOut().post();
        return true;
    }

    //商品分析--仓库
    public boolean Search_StockTotal_3() {
        // Breakdown by warehouse from this month's StockNum rows with non-zero stock, valued at
        // each product's InUP_.
        int num = 0;
        double amountTotal = 0;

        BuildQuery f = new BuildQuery(this);
        f.byField("ct.CorpNo_", this.getCorpNo());
        f.byParam("ct.Stock_<>0");
        f.byField("ct.YM_", (new Datetime()).getYearMonth());

        f.add("select ct.CWCode_ as Code_,count(*) as Count_,");
        f.add("sum(case when ct.Stock_<>0 then pi.InUP_*ct.Stock_ else 0 end) as Amount_");
        f.add("from %s ct", "StockNum");
        f.add("inner join %s pi on pi.CorpNo_='%s' and pi.Code_=ct.PartCode_", "PartInfo", this.getCorpNo());
        f.setOrderText("group by ct.CWCode_ order by 3 desc");

        MysqlQuery cdsTmp = f.open();

        while (cdsTmp.fetch()) {
            dataOut().append();
            dataOut().setValue("It_", cdsTmp.recNo());
            dataOut().setValue("Code_", cdsTmp.getString("Code_"));
            dataOut().setValue("Count_", cdsTmp.getInt("Count_"));
            dataOut().setValue("Amount_", cdsTmp.getDouble("Amount_"));
            dataOut().post();

            num += cdsTmp.getInt("Count_");
            amountTotal += cdsTmp.getDouble("Amount_");
        }
        dataOut().first();
        while (dataOut().fetch()) {
            if (amountTotal != 0)
                dataOut().setValue("AmountPercent_", Utils.roundTo(dataOut().getDouble("Amount_") / amountTotal * 100, -4));
        }

        dataOut().append();
        dataOut().setValue("It_", cdsTmp.size() + 1);
        dataOut().setValue("Code_", "合计");
        dataOut().setValue("Count_", num);
        dataOut().setValue("Amount_", amountTotal);
        dataOut().setValue("AmountPercent_", 100);
        dataOut().post();
        return true;
    }

    public boolean GetStockNum() {
        // Stock of one part: the warehouse figure from GetStockDetail when CWCode_ is given,
        // otherwise the company total from GetStockTotal.
        DataRow headIn = this.dataIn().head();
        String partCode = headIn.getString("PartCode_");
        if ("".equals(partCode)) {
            return this.fail("商品料号不允许为空！");
        }

        double stock;
        if (headIn.hasValue("CWCode_")) {
            String cwCode = headIn.getString("CWCode_");
            stock = GetStockDetail.getStockNum(this, partCode, cwCode);
        } else {
            stock = GetStockTotal.getStockNum(this, this.getCorpNo(), partCode);
        }
        this.dataOut().head().setValue("Stock_", stock);
        return true;
    }

    // 下载商品资料
    public boolean download_PartInfoForBrand() {
        // Enabled products with their codes and prices, filtered by code, brand, classes and a
        // keyword over seven columns, sorted by the GBK encoding of the classes and then by code.
        DataRow headIn = this.dataIn().head();

        BuildQuery f = new BuildQuery(this);
        f.byField("pi.CorpNo_", this.getCorpNo());
        f.byParam("pi.Used_<2");

        if (headIn.hasValue("PartCode_"))
            f.byField("pi.Code_", headIn.getString("PartCode_"));
        if (headIn.hasValue("Brand_"))
            f.byField("pi.Brand_", headIn.getString("Brand_"));

        // 分类
        if (headIn.hasValue("Class1_"))
            f.byField("pi.Class1_", headIn.getString("Class1_"));
        if (headIn.hasValue("Class2_"))
            f.byField("pi.Class2_", headIn.getString("Class2_"));
        if (headIn.hasValue("Class3_"))
            f.byField("pi.Class3_", headIn.getString("Class3_"));

        if (headIn.hasValue("SearchText_")) {
            f.byLink(new String[]{"pi.Code_", "pi.Desc_", "pi.Spec_", "pi.IDCode_",
                    "pi.BoxCode_", "pi.Barcode_", "pi.Remark_"}, headIn.getString("SearchText_"));
        }

        f.add("select pi.Brand_,pi.Class1_,pi.Class2_,pi.Class3_,pi.Code_,pi.Desc_,pi.Spec_,");
        f.add("pi.Unit_,pi.IDCode_,pi.BoxCode_,pi.Barcode_,pi.OldBarcode_,pi.InUP_,pi.OutUP_,pi.OutUP2_,pi.ListUP_");
        f.add("from %s pi", "PartInfo");
        f.setOrderText("order by convert(pi.Class1_ using gbk),convert(pi.Class2_ using gbk),convert(pi.Class3_ using gbk),pi.Code_");
        f.open();
        dataOut().appendDataSet(f.dataSet());
        return true;
    }

    // 取得供应商商品对应的客户料号
    public boolean Search_PartCode() throws DataValidateException, SupNotFindException, WorkingException {
        // Finds the customer part code a supplier keeps for one of its parts. SupCode_ is mapped
        // to the supplier's company, GetMyCusCode gives this company's customer code in that
        // supplier's books, and part_cus rows of the supplier's company are read for that customer
        // and part.
        DataRow headIn = this.dataIn().head();
        String supCode = headIn.getString("SupCode_");
        if ("".equals(supCode)) {
            return this.fail("供应商代码不允许为空！");
        }
        String vineCorp = MySupCorpInfo.getSupCorpNo(this, this.getCorpNo(), supCode);
        String cusCode = TAppCusShareBrand.GetMyCusCode(this, vineCorp);

        String supPart = headIn.getString("Code_");
        if ("".equals(supPart)) {
            return this.fail("供应商商品编号不允许为空！");
        }
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", vineCorp);
        f.byField("CusCode_", cusCode);
        f.byField("PartCode_", supPart);
        f.add("select CusPart_ from %s", "part_cus");
        MysqlQuery cdsTmp = f.open();
        dataOut().appendDataSet(cdsTmp);
        return true;
    }

    /**
     * 搜寻日期范围内已生效的 BC、BE 单据中出现过的商品
     */
    public boolean Get_PartInfo() {
        DataRow headIn = dataIn().head();

        // The dates are compared as date strings with between, so both ends are included. Because
        // exists tests are used, a product is listed once however many matching lines it has.
        String fromDate = headIn.getFastDate("TBDate_From").getDate();
        String toDate = headIn.getFastDate("TBDate_To").getDate();

        BuildQuery query = new BuildQuery(this);
        query.add("select * from %s pi", "PartInfo");
        query.add("where pi.CorpNo_='%s' and (exists(select h.TBNo_ from %s h", getCorpNo(), "TranB1H");
        query.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB1B");
        query.add("where h.CorpNo_='%s' and h.TBDate_ between '%s' and '%s' and h.TB_='%s' and h.Final_=1",
                getCorpNo(), fromDate, toDate, TBType.BC.name());
        query.add("and pi.CorpNo_=b.CorpNo_ and pi.Code_=b.PartCode_) or");
        query.add("exists(select h.TBNo_ from %s h", "TranB2H");
        query.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB2B");
        query.add("where h.CorpNo_='%s' and h.TBDate_ between '%s' and '%s' and h.TB_='%s' and h.Final_=1",
                getCorpNo(), fromDate, toDate, TBType.BE.name());
        query.add("and pi.CorpNo_=b.CorpNo_ and pi.Code_=b.PartCode_))");
        query.open();
        dataOut().appendDataSet(query.dataSet());
        return true;
    }

    /**
     * 搜寻商品基本资料
     */
    public boolean SearchPart() {
        DataRow headIn = dataIn().head();

        var cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select Code_,Brand_,Class1_,Class2_,Class3_,Desc_,Spec_,Unit_");
        cdsTmp.add("from %s", "PartInfo");
        // sqlText escapes the code, and an unknown code fails.
        cdsTmp.add("where CorpNo_='%s' and Code_='%s'", getCorpNo(), sqlText(headIn.getString("Code_")));
        cdsTmp.open();
        if (cdsTmp.eof())
            return fail(String.format("在库存档中未找到商品料号 %s", headIn.getString("Code_")));
        else {
            dataOut().appendDataSet(cdsTmp);
            return true;
        }
    }

    /**
     * 拿取商品设定是否专卖
     *
     * @return boolean
     */
    public boolean SearchPartArea() {
        DataRow headIn = dataIn().head();

        String partCode = headIn.getString("PartCode_");
        if ("".equals(partCode))
            return fail("商品料号不允许为空！");

        // The inner join drops settings whose customer is missing from cusinfo.
        var cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select p.AreaCode_,p.CusCode_,c.ShortName_ as CusName_,p.Control_,p.AppDate_,p.AppUser_");
        cdsTmp.add("from %s p", "PartAreaD");
        cdsTmp.add("inner join %s c on p.CorpNo_=c.CorpNo_ and p.CusCode_=c.Code_", "cusinfo");
        cdsTmp.add("where p.CorpNo_='%s' and p.PartCode_='%s'", getCorpNo(), sqlText(partCode));
        cdsTmp.open();
        if (cdsTmp.eof())
            return fail(String.format("料号 %s 还未进行商品专卖设置", partCode));
        else {
            dataOut().appendDataSet(cdsTmp);
            return true;
        }
    }

    public boolean SearchPartImage() {
        // Lists product file counts: FileNum_ 1 selects counts above 0 and 2 selects counts equal
        // to 0, so a null count matches neither.
        DataRow headIn = dataIn().head();

        BuildQuery sql = new BuildQuery(this);
        sql.byField("pi.CorpNo_", this.getCorpNo());
        if (headIn.hasValue("Code_"))
            sql.byField("pi.Code_", headIn.getString("Code_"));
        if (headIn.hasValue("FileNum_")) {
            if (headIn.getInt("FileNum_") == 1) {
                sql.byParam("pi.FileNum_>0");
            } else if (headIn.getInt("FileNum_") == 2) {
                sql.byParam("pi.FileNum_=0");
            }
        }
        if (headIn.hasValue("MaxRecord_"))
            sql.setMaximum(headIn.getInt("MaxRecord_"));
        if (PdmTools.enableUserAccredit(this)) {
            sql.byParam(String.format(
                    "exists(select * from %s where CorpNo_='%s' and UserCode_='%s' and left(pi.ObjType_,length(ObjCode_))=ObjCode_)",
                    "UserAccredit", this.getCorpNo(), this.getUserCode()));
        }

        sql.add("select pi.Code_,pi.Desc_,pi.Spec_,pi.Unit_,pi.FileNum_");
        sql.add("from %s pi", "PartInfo");
        sql.open();
        dataOut().appendDataSet(sql.dataSet());
        return true;
    }

    public boolean searchPartImageTOSS() {
        // Like SearchPartImage, but limited to enabled products and with more filters; here
        // FileNum_ 2 also matches a null count through ifnull.
        DataRow headIn = dataIn().head();

        var sql = new BuildQuery(this);
        sql.byField("pi.CorpNo_", this.getCorpNo());
        sql.byParam("pi.Used_<2");
        if (headIn.hasValue("Code_"))
            sql.byField("pi.Code_", headIn.getString("Code_"));
        if (headIn.hasValue("Brand_"))
            sql.byField("pi.Brand_", headIn.getString("Brand_"));
        if (headIn.hasValue("Class1_"))
            sql.byField("pi.Class1_", headIn.getString("Class1_"));
        if (headIn.hasValue("Class2_"))
            sql.byField("pi.Class2_", headIn.getString("Class2_"));
        if (headIn.hasValue("Class3_"))
            sql.byField("pi.Class3_", headIn.getString("Class3_"));
        if (headIn.hasValue("SearchText_"))
            sql.byLink(new String[]{"pi.Code_", "pi.Desc_", "pi.Spec_", "pi.PYCode_"}, headIn.getString("SearchText_"));
        if (headIn.hasValue("MaxRecord_"))
            sql.setMaximum(headIn.getInt("MaxRecord_"));
        if (headIn.hasValue("FileNum_")) {
            if (headIn.getInt("FileNum_") == 1)
                sql.byParam("pi.FileNum_>0");
            else if (headIn.getInt("FileNum_") == 2)
                sql.byParam("ifnull(pi.FileNum_,0)=0");
        }
        if (headIn.hasValue("Classify_"))
            sql.byField("pi.Classify_", headIn.getInt("Classify_"));
        if (PdmTools.enableUserAccredit(this))
            sql.byParam(String.format("exists(select * from %s where CorpNo_='%s' and UserCode_='%s' and left(pi.ObjType_,length(ObjCode_))=ObjCode_)",
                    "UserAccredit", this.getCorpNo(), this.getUserCode()));
        sql.add("select pi.Code_,pi.Desc_,pi.Spec_,pi.Unit_,pi.FileNum_,pi.Classify_");
        sql.add("from %s pi", "PartInfo");
        sql.open();
        dataOut().appendDataSet(sql.dataSet());
        return true;
    }

    /**
     * 添加商品的档案文件数量 + 1
     */
    public boolean AddPartImage() throws PartNotFindException {
        // The count is read from the loaded entity and written back plus one.
        String partCode = dataIn().head().getString("Code_");
        EntityOne.open(this, PartinfoEntity.class, partCode)
                .isEmptyThrow(() -> new PartNotFindException(partCode))
                .update(m -> m.setFileNum_(m.getFileNum_() + 1));

        return true;
    }

    /**
     * 删除商品的档案文件数量 - 1
     */
    public boolean DeletePartImage() throws PartNotFindException {
        String partCode = dataIn().head().getString("Code_");
        EntityOne.open(this, PartinfoEntity.class, partCode)
                .isEmptyThrow(() -> new PartNotFindException(partCode))
                .update(m -> m.setFileNum_(m.getFileNum_() - 1));
        return true;
    }

    public boolean Search_PartDisabled() {
        // Lists disabled products (Used_ 2) with their stock columns; rows are copied into dataOut
        // one by one, with Index_ set to the row's position.
        DataRow headIn = dataIn().head();

        BuildQuery sql = new BuildQuery(this);
        sql.byField("pi.CorpNo_", this.getCorpNo());
        sql.byParam("pi.Used_=2");
        if (headIn.hasValue("Brand_"))
            sql.byField("pi.Brand_", headIn.getString("Brand_"));
        if (headIn.hasValue("Class1_"))
            sql.byField("pi.Class1_", headIn.getString("Class1_"));
        if (headIn.hasValue("Class2_"))
            sql.byField("pi.Class2_", headIn.getString("Class2_"));
        if (headIn.hasValue("Class3_"))
            sql.byField("pi.Class3_", headIn.getString("Class3_"));
        if (headIn.hasValue("PushMonth_"))
            sql.byField("pi.PushMonth_", headIn.getInt("PushMonth_"));
        if (headIn.hasValue("MaxRecord_"))
            sql.setMaximum(headIn.getInt("MaxRecord_"));
        if (headIn.hasValue("SearchText_"))
            sql.byLink(new String[]{"pi.Brand_", "pi.Class1_", "pi.Class2_", "pi.Class3_", "pi.Code_",
                    "pi.Desc_", "pi.PYCode_", "pi.Spec_", "pi.Barcode_", "pi.IDCode_",
                    "pi.BoxCode_"}, headIn.getString("SearchText_"));

        sql.add("select pi.CorpNo_,pi.Code_,pi.Desc_,pi.Spec_,pi.Unit_,pi.Barcode_,pi.Brand_,");
        sql.add("pi.UPControl_,pi.InUP_,pi.OutUP_,pi.OutUP2_,pi.ListUP_,pi.PushMonth_,");
        sql.add("ps.InitStock_,ps.WarnNum_,ps.Stock_,ps.Remark_,pi.ShareRate_,pi.Class1_,pi.Class2_,pi.Class3_");
        sql.add("from %s pi", "PartInfo");
        sql.add("inner join %s ps on ps.CorpNo_=pi.CorpNo_ and ps.Code_=pi.Code_", "PartStock");
        sql.setOrderText("order by convert(pi.Brand_ using gbk),convert(pi.Class1_ using gbk),convert(pi.Class2_ using gbk),convert(pi.Class3_ using gbk),pi.Code_");
        sql.open();
        sql.dataSet().first();
        while (sql.dataSet().fetch()) {
            dataOut().append().current().copyValues(sql.dataSet().current());
            dataOut().setValue("Index_", sql.dataSet().recNo());
        }
        return true;
    }

    /**
     * 拿取商品基本信息
     */
    public boolean search_PartInfo() {
        DataRow headIn = dataIn().head();

        String partCode = headIn.getString("PartCode_");

        var cdsTmp2 = new MysqlQuery(this);
        cdsTmp2.add("select pi.Unit_,pi.BoxNum_,pi.BoxUnit_,pi.InUP_,pi.OutUP_,pi.OutUP2_,pi.ListUP_");
        cdsTmp2.add("from %s pi", "PartInfo");
        cdsTmp2.add("where pi.CorpNo_='%s' and pi.Code_='%s'", getCorpNo(), sqlText(partCode));
        cdsTmp2.open();
        if (cdsTmp2.eof())
            return fail(String.format("找不到商品料号 %s", partCode));
        dataOut().head().copyValues(cdsTmp2.current());

        MysqlQuery cdsTmp1 = new MysqlQuery(this);
        // Msg_ comes from the database function getCWDetail, called with the company, the part and
        // null.
        cdsTmp1.add("select getCWDetail('%s', '%s', null) as Msg_", getCorpNo(), sqlText(partCode));
        cdsTmp1.open();
        dataOut().head().setValue("Msg_", cdsTmp1.getString("Msg_"));
        return true;
    }

    /**
     * 获取供应商库存
     *
     * @return boolean
     */
    public boolean get_Sup_Stock() throws DataValidateException {
        // Adds one output row per linked supplier from the central link list. Stock_ and
        // StockShare_ are filled only when getSupStockNum confirms that the supplier shares stock
        // for the brand, and stockNum is reset before each supplier.
        var stockNum = new Variant();
        DataRow headIn = dataIn().head();

        var partCode = headIn.getString("Code_");
        if ("".equals(partCode))
            return fail("错误的调用方式，料号不允许为空！");

        ServiceSign svr;
        svr = AdminServices.ApiLinkCard.getLinkInfo.callRemote(new CenterToken(this), DataRow.of("CusCorpNo_", getCorpNo()));
        if (svr.isFail())
            return fail(svr.message());
        DataSet cdsSup = svr.dataOut();
        while (cdsSup.fetch()) {
            dataOut().append();
            dataOut().setValue("SupCode_", cdsSup.getString("SupCode_"));
            dataOut().setValue("SupName_", ScmTools.getSupNameByVineCorp(this, cdsSup.getString("SupCode_")));
            dataOut().setValue("Type_", cdsSup.getInt("Type_"));

            // 逐个向供应商查询其库存
            stockNum.setValue(0);
            if (getSupStockNum(cdsSup.getString("SupCode_"), partCode, stockNum)) {
                dataOut().setValue("PartCode_", partCode);
                dataOut().setValue("StockShare_", true);
                dataOut().setValue("Stock_", stockNum.getDouble());
            }
        }
        return true;
    }

    /**
     * 获取下游客户库存
     *
     * @return boolean
     */
    public boolean get_Cus_Stock() throws DataValidateException {
        // The same for downstream customers: links with Type_ 0 are skipped, and the brand from
        // the head is checked for stock sharing.
        var stockNum = new Variant();
        DataRow headIn = dataIn().head();

        var partCode = headIn.getString("Code_");
        if ("".equals(partCode))
            return fail("错误的调用方式，料号不允许为空！");
        var brand = headIn.getString("Brand_");
        if ("".equals(brand))
            return fail("错误的调用方式，品牌不允许为空！");

        ServiceSign svr;
        svr = AdminServices.ApiLinkCard.getLinkBySupCode.callRemote(new CenterToken(this), DataRow.of("SupCorpNo_", getCorpNo()));
        if (svr.isFail())
            return fail(svr.message());
        DataSet cdsCus = svr.dataOut();
        while (cdsCus.fetch()) {
            if (cdsCus.getInt("Type_") == 0)
                continue;

            dataOut().append();
            dataOut().setValue("CusCode_", cdsCus.getString("CusCode_"));
            dataOut().setValue("CusName_", CrmTools.getCusNameByVineCorp(this, cdsCus.getString("CusCode_")));
            dataOut().setValue("Type_", cdsCus.getInt("Type_"));

            // 逐个向客户查询其库存
            stockNum.setValue(0);
            if (getCusStockNum(cdsCus.getString("CusCode_"), partCode, brand, stockNum)) {
                dataOut().setValue("PartCode_", partCode);
                dataOut().setValue("StockShare_", true);
                dataOut().setValue("Stock_", stockNum.getDouble());
            }
        }
        return true;
    }

    /**
     * 通用查询库存资料
     */
    public DataSet SearchStockUpdate(IHandle handle, DataRow headIn) {
        // Lists enabled products with non-zero stock and, per row, the days since LastUpdate_, or
        // since AppDate_ when LastUpdate_ is null. KeepDays_From, together with KeepDays_To,
        // removes rows outside that inclusive range. PartClass joins the filled class levels with
        // dashes: A-B-C, A-B or A.
        BuildQuery sql = new BuildQuery(handle);

        sql.byField("pi.CorpNo_", handle.getCorpNo());
        sql.byParam("pi.Used_<2");
        sql.byParam("ps.Stock_!=0");
        if (headIn.hasValue("Brand_"))
            sql.byField("pi.Brand_", headIn.getString("Brand_"));
        if (headIn.hasValue("Class1_"))
            sql.byField("pi.Class1_", headIn.getString("Class1_"));
        if (headIn.hasValue("Class2_"))
            sql.byField("pi.Class2_", headIn.getString("Class2_"));
        if (headIn.hasValue("Class3_"))
            sql.byField("pi.Class3_", headIn.getString("Class3_"));

        if (headIn.hasValue("SearchText_")) {
            String sqlCmd = AddSearch("pi", Utils.replace(headIn.getString("SearchText_"), "*", ""));
            // The AddSearch group is passed whole, since Utils.copy from position 1 over the full
            // length keeps every character.
            sql.byParam(Utils.copy(sqlCmd, 1, sqlCmd.length()));
        }
        if (headIn.hasValue("MaxRecord_"))
            sql.setMaximum(headIn.getInt("MaxRecord_"));
        if (PdmTools.enableUserAccredit(handle))
            sql.byParam(String.format("exists(select * from %s where CorpNo_='%s' and UserCode_='%s' and left(pi.ObjType_,length(ObjCode_))=ObjCode_)",
                    "UserAccredit", handle.getCorpNo(), handle.getUserCode()));
        sql.add("select pi.Brand_,pi.Class1_,pi.Class2_,pi.Class3_,pi.Code_,pi.Unit_,");
        sql.add("pi.Desc_,pi.Spec_,pi.DefaultCW_,pi.InUP_,pi.OutUP2_,pi.ListUP_,");
        sql.add("ps.Stock_,ps.AvaiStock_,ps.LastUpdate_,ps.AppDate_");
        sql.add("from %s pi", "PartInfo");
        sql.add("inner join %s ps on ps.CorpNo_=pi.CorpNo_ and ps.Code_=pi.Code_", "PartStock");
        sql.setOrderText("order by convert(pi.Brand_ using gbk),convert(pi.Class1_ using gbk),convert(pi.Class2_ using gbk),convert(pi.Class3_ using gbk),convert(pi.Desc_ using gbk),convert(pi.Spec_ using gbk)");

        var cdsStock = sql.openReadonly().disableStorage();
        while (cdsStock.fetch()) {
            Datetime lastUpdate = cdsStock.isNull("LastUpdate_") ? cdsStock.getFastDate("AppDate_") : cdsStock.getFastDate("LastUpdate_");
            int keepDays = new FastDate().subtract(Datetime.DateType.Day, lastUpdate);

            if (headIn.hasValue("KeepDays_From")) {
                if ((keepDays < headIn.getInt("KeepDays_From")) || (keepDays > headIn.getInt("KeepDays_To"))) {
                    cdsStock.delete();
                    continue;
                }
            }

            cdsStock.setValue("LastUpdate_", lastUpdate);
            cdsStock.setValue("KeepDays_", keepDays);

            // FirstInDate, the date of the part's first final AB document, is added only for
            // companies in CustomerList.CustomerGZJewelryList() and for one other company.
            if (CustomerList.CustomerGZJewelryList().contains(getCorpNo())
                    || "212021".equals(getCorpNo()))
                cdsStock.setValue("FirstInDate", getPartFirstInDate(cdsStock.getString("Code_")));
            if (!"".equals(cdsStock.getString("Class3_")))
                cdsStock.setValue("PartClass", String.format("%s-%s-%s",
                        cdsStock.getString("Class1_"), cdsStock.getString("Class2_"), cdsStock.getString("Class3_")));
            else if (!"".equals(cdsStock.getString("Class2_")))
                cdsStock.setValue("PartClass", String.format("%s-%s",
                        cdsStock.getString("Class1_"), cdsStock.getString("Class2_")));
            else
                cdsStock.setValue("PartClass", cdsStock.getString("Class1_"));
        }
        return cdsStock.setState(1);
    }

    private static String sqlText(String value) {
        // Like quote, except that null becomes an empty string.
        return value == null ? "" : value.replace("\\", "\\\\").replace("'", "''");
    }

    /*
     * 函数功能：获取最早的入库日期 @参数1：商品编号 @return 返回：入库日期
     */
    private String getPartFirstInDate(String partCode) {
        BuildQuery f = new BuildQuery(this);
        f.setMaximum(1);
        f.byField("h.CorpNo_", getCorpNo());
        f.byField("h.TB_", TBType.AB.name());
        f.byField("b.PartCode_", partCode);
        f.byParam("h.Final_=1");
        // The builder formats %% into a single %, giving date_format's %Y-%m-%d; sorting by date
        // puts the earliest first, and the cap of 1 keeps only that one.
        f.add("select date_format(TBDate_, '%%Y-%%m-%%d') as TBDate_ from %s h", "TranA2H");
        f.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranA2B");
        f.setOrderText("order by TBDate_");
        MysqlQuery cdsTmp = f.open();
        return cdsTmp.eof() ? "" : cdsTmp.getString("TBDate_");
    }

    // 获取仓别安全库存设置数据
    public boolean SearchSafeStockSet() {
        // Lists every enabled warehouse with this month's stock and safety limits for the part.
        // The StockNum subquery text comes from a second builder and is left-joined, so warehouses
        // without a row still appear with empty values; having no warehouses at all is reported as
        // a setup error.
        DataSet dataIn = this.dataIn();
        DataRow headIn = dataIn.head();
        String partCode = headIn.getString("PartCode_");
        if ("".equals(partCode)) {
            return fail("错误的调用方式，料号不允许为空！");
        }

        BuildQuery f = new BuildQuery(this);
        f.byField("C.CorpNo_", this.getCorpNo());
        f.byParam("C.Disable_=0");
        if (headIn.hasValue("CWCode_")) {
            f.byField("C.CWCode_", headIn.getString("CWCode_"));
        }
        BuildQuery sub = new BuildQuery(this);
        sub.setMaximum(-1);
        sub.byField("CorpNo_", this.getCorpNo());
        sub.byField("PartCode_", partCode);
        sub.byField("YM_", new Datetime().getYearMonth());
        sub.add("select CorpNo_,CWCode_,Stock_,SafeStock_,UPSafeStock_ from %s", "StockNum");
        String stockNumText = sub.getCommandText();
        f.add("select C.CWCode_,S.Stock_,S.SafeStock_,S.UPSafeStock_");
        f.add("from %s C", "stockcwlist");
        f.add("left join (%s)S", stockNumText);
        f.add("on S.CorpNo_='%s' and C.CorpNo_=S.CorpNo_ and C.CWCode_=S.CWCode_", this.getCorpNo());

        MysqlQuery cdsTmp = f.open();
        if (cdsTmp.size() > 0) {
            cdsTmp.first();
            while (cdsTmp.fetch()) {
                dataOut().append().current().copyValues(cdsTmp.current());
            }
        } else {
            return fail("未设置仓别代码表，请先维护仓别资料！");
        }
        return true;
    }

    // 设置安全库存
    public boolean SetSafeStock() throws DataValidateException {
        // Writes per-warehouse safety stock from each dataIn row through UpdateSafeNum for the
        // part named in the head. The upper limit must be at least the lower one: lower 10 with
        // upper 5 throws, and then no row is committed.
        try (Transaction tx = new Transaction(this)) {

            DataSet dataIn = this.dataIn();
            DataRow headIn = dataIn.head();
            String partCode = headIn.getString("PartCode_");
            if ("".equals(partCode)) {
                return fail("错误的调用方式，料号不允许为空！");
            }
            // 更新单别库存表【StockNum】
            UpdateSafeNum obj = new UpdateSafeNum();
            obj.init(this);
            obj.setPartCode(partCode);
            dataIn.first();
            while (dataIn.fetch()) {
                String cwCode = dataIn.getString("CWCode_");
                double safeStock = dataIn.getDouble("SafeStock_");
                double upSafeStock = dataIn.getDouble("UpSafeStock_");
                if (upSafeStock < safeStock) {
                    throw new DataValidateException(
                            String.format("商品 %s，仓别 %s，安全库存上限必须大于等于安全库存下限！", partCode, cwCode));
                }
                obj.update(cwCode, safeStock, upSafeStock);
            }
            tx.commit();
            return true;
        }
    }

    public DataSet getStockNumLog(IHandle handle, DataRow headIn) {
        // Stock movement log of one part, filtered by document, date range and warehouse, with
        // AppUser_ replaced by the user's name.
        BuildQuery f = new BuildQuery(handle);
        f.byField("CorpNo_", handle.getCorpNo());
        f.byField("PartCode_", headIn.getString("PartCode_"));
        if (headIn.hasValue("TBNo_")) {
            f.byField("TBNo_", headIn.getString("TBNo_"));
        }
        if (headIn.hasValue("TBDate_From")) {
            f.byBetween("TBDate_", headIn.getFastDate("TBDate_From"), headIn.getFastDate("TBDate_To"));
        }
        if (headIn.hasValue("CWCode_")) {
            f.byField("CWCode_", headIn.getString("CWCode_"));
        }
        f.add("select TBNo_,TBDate_,CWCode_,PartCode_,Status_,CurStock_,InNum_,OutNum_,NewStock_,AppUser_,AppDate_");
        f.add("from %s", "StockNumLog");
        MysqlQuery ds = f.openReadonly();
        while (ds.fetch()) {
            ds.setValue("AppUser_", UserList.getName(ds.getString("AppUser_")));
        }
        return ds.setState(1).disableStorage();
    }

    protected void updatePartStock() {
        // Sets PartStock.WarnNum_ and MaxStock_ to the sums of SafeStock_ and UpSafeStock_ over
        // this month's StockNum rows, for one part or for the whole company when PartCode_ is
        // empty. Warehouses with 5/20 and 3/10 give WarnNum_ 8 and MaxStock_ 30. The grouped query
        // is used only as subquery text.
        String partCode = this.dataIn().head().getString("PartCode_");
        BuildQuery f = new BuildQuery(this);
        f.setMaximum(-1);
        f.byField("CorpNo_", this.getCorpNo());
        if (!"".equals(partCode)) {
            f.byField("PartCode_", partCode);
        }
        f.byField("YM_", new Datetime().getYearMonth());
        f.add("select CorpNo_,PartCode_,sum(SafeStock_) as SafeStock_,sum(UpSafeStock_) as UpSafeStock_ from %s",
                "StockNum");
        f.setOrderText("group by CorpNo_,PartCode_");
        String tmpTable = f.getCommandText();

        BatchScript bs = new BatchScript(this);

        // This first statement clears the values for the given part, or for every part of the
        // company when no part code was given. Parts without a StockNum row this month therefore end at 0.
        bs.add(
                "update %s set WarnNum_=0,MaxStock_=0 where CorpNo_='%s' and ((WarnNum_<>0) or (MaxStock_<>0))",
                "PartStock", this.getCorpNo());
        if (!"".equals(partCode)) {
            bs.add("and Code_='%s'", quote(partCode));
        }
        // addSemicolon ends the reset statement, so both updates run in one batch with the reset
        // first.
        bs.addSemicolon();

        bs.add("update %s ps", "PartStock");
        bs.add("inner join (%s) t on ps.CorpNo_=t.CorpNo_ and ps.Code_=t.PartCode_", tmpTable);
        bs.add("set ps.WarnNum_=ifnull(t.SafeStock_,0),ps.MaxStock_=ifnull(t.UpSafeStock_,0)");
        bs.add("where ps.CorpNo_='%s'", this.getCorpNo());
        bs.exec();
    }

    // 逐笔更新传入的商品
    public boolean updatePartStockInUP() throws PartNotFindException {
        // Updates InUP_ for each dataIn row that fetch() reaches from the current cursor position
        // on.
        while (this.dataIn().fetch()) {
            updateOnePartStockInUP();
        }
        return true;
    }

    // 获取商品成本清单
    public boolean downProductCost() {
        // Lists the product costs of one month together with PartInfo columns. It filters by a
        // keyword over code, description and spec, by error count and by the three classes, and
        // replaces AppUser_ with the user's name.
        var headIn = this.dataIn().head();
        String ym = headIn.getString("YM_"); // 成本年月
        if ("".equals(ym)) {
            return this.fail("成本年月不能为空，请核查！");
        }
        BuildQuery f = new BuildQuery(this);
        f.byField("pc.CorpNo_", this.getCorpNo());
        f.byField("pc.YM_", ym);
        if (headIn.hasValue("SearchText_"))// 料号、品名、规格
        {
            f.byLink(new String[]{"pc.PartCode_", "pi.Desc_", "pi.Spec_"}, headIn.getString("SearchText_"));
        }
        if (headIn.hasValue("ErrorCount_")) // 单据数量异常
        {
            f.byParam("pc.ErrorCount_>0");
        }
        if (headIn.hasValue("Class1_")) // 商品性质
        {
            f.byField("pi.Class1_", headIn.getString("Class1_"));
        }
        if (headIn.hasValue("Class2_")) // 生命周期状态
        {
            f.byField("pi.Class2_", headIn.getString("Class2_"));
        }
        if (headIn.hasValue("Class3_")) // 商品状态
        {
            f.byField("pi.Class3_", headIn.getString("Class3_"));
        }
        f.add("select pc.YM_,pc.PartCode_,pi.Desc_,pi.Spec_,pi.Unit_,pi.BomLevel_,pi.InUP_,pc.MaterialUP_,pc.MakeUP_,");
        f.add("pc.TotalUP_,pc.ChildCount_,pc.ErrorCount_,pc.AppUser_,pc.AppDate_");
        f.add("from %s pc", "ProductCost");
        f.add("inner join %s pi on pc.CorpNo_=pi.CorpNo_ and pc.PartCode_=pi.Code_", "PartInfo");
        var ds = f.open();
        while (ds.fetch()) {
            dataOut().append();
            dataOut().copyRecord(ds.current());
            var appUser = dataOut().getString("AppUser_");
            dataOut().setValue("AppUser_", UserList.getName(appUser));
        }
        return true;
    }

    /* 库存移动明细查询 */
    public boolean getAvaiStock() {
        // Builds a running balance. A first row holds the part's total stock from getInitStock,
        // the open BC documents of recent months follow, and each row then shows the balance after
        // subtracting its Num_. Stock 100 with rows of 30 and 20 gives 100, 70 and 50.
        var headIn = dataIn().head();
        String partCode = headIn.getString("PartCode_");
        var dataOut = dataOut();
        // 查询期初，本期库存
        double initStock = getInitStock(partCode);// 查询期初库存量
        dataOut.append();
        dataOut.setValue("TBNo_", "期初库存");
        dataOut.setValue("Num_", 0);
        dataOut.setValue("AvaiStock_", initStock);
        dataOut.post();
        getBCData(partCode);
        // 计算库存移动明细
        dataOut.first();
        while (dataOut.fetch()) {
            double num = dataOut.getDouble("Num_");
            initStock -= num;
            dataOut.edit();
            dataOut.setValue("AvaiStock_", initStock);
            dataOut.post();
        }
        return true;
    }

    public boolean updateAttribute() throws DataValidateException, PartNotFindException {
        // Sets Volume_ and Weight_ of each part in dataIn within one transaction and pushes each
        // change to the mall.
        try (Transaction tx = new Transaction(this)) {
            var dataIn = this.dataIn();
            DataValidateException.stopRun("商品资料不允许为空！", dataIn.eof());
            dataIn.first();
            while (dataIn.fetch()) {
                String partCode = dataIn.getString("PartCode_");
                var cdsTmp = EntityOne.open(this, PartinfoEntity.class, partCode);
                cdsTmp.isEmptyThrow(() -> new PartNotFindException(partCode))
                        .update(item -> {
                            item.setVolume_(dataIn.getDouble("Volume_"));
                            item.setWeight_(dataIn.getDouble("Weight_"));
                        });
                PushMallB2C.updatePartInfo(this.getSession(), cdsTmp.current());
            }
            tx.commit();
        }
        return true;
    }

    /**
     * 添加商品属性
     */
    public boolean appendMarque() throws DataValidateException, PartNotFindException {
        // A model's attributes live as rows (Name_, Option_, Default_) in the JSON of its Option_
        // column, whose head also holds the range prices. A new attribute name must not exist yet,
        // and Default_ must occur in the option text, as red does in red,blue.
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun("商品料号不允许为空！", !headIn.hasValue("PartCode_"));
        DataValidateException.stopRun("属性名称不允许为空！", !headIn.hasValue("Name_"));
        DataValidateException.stopRun("可选项不允许为空！", !headIn.hasValue("Option_"));
        DataValidateException.stopRun("默认选项不允许为空！", !headIn.hasValue("Default_"));
        String partCode = headIn.getString("PartCode_");
        String name = headIn.getString("Name_");
        String option = headIn.getString("Option_");
        String Default = headIn.getString("Default_");
        DataValidateException.stopRun("默认选项必须为可选项的子项！", !option.contains(Default));
        // 检查属性是否已存在
        var cdsPart = EntityOne.open(this, PartinfoEntity.class, partCode);
        PartinfoEntity partInfo = cdsPart.getElseThrow(() -> new PartNotFindException(partCode));
        DataSet dataOption = new DataSet();
        dataOption.setJson(partInfo.getOption_());
        DataValidateException.stopRun(String.format("属性【%s】已存在不允许添加！", name), dataOption.locate("Name_", name));
        dataOption.append();
        dataOption.setValue("Name_", name);
        dataOption.setValue("Option_", option);
        dataOption.setValue("Default_", Default);
        // 保存商品资料及提交
        cdsPart.update(item -> item.setOption_(dataOption.json()));
        // 更新产品库产品
        PushMallB2C.updatePartInfo(this.getSession(), cdsPart.current());
        return true;
    }

    /**
     * 修改商品属性
     */
    public boolean modifyMarque() throws DataValidateException, PartNotFindException {
        // locate moves to the named attribute row and edit then changes it; only Option_ and
        // Default_ change, and the name stays.
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun("商品料号不允许为空！", !headIn.hasValue("PartCode_"));
        DataValidateException.stopRun("属性名称不允许为空！", !headIn.hasValue("Name_"));
        DataValidateException.stopRun("可选项不允许为空！", !headIn.hasValue("Option_"));
        DataValidateException.stopRun("默认选项不允许为空！", !headIn.hasValue("Default_"));
        String partCode = headIn.getString("PartCode_");
        String name = headIn.getString("Name_");
        String option = headIn.getString("Option_");
        String Default = headIn.getString("Default_");
        DataValidateException.stopRun("默认选项必须为可选项的子项！", !option.contains(Default));
        EntityOne<PartinfoEntity> entityOne = EntityOne.open(this, PartinfoEntity.class, partCode)
                .isEmptyThrow(() -> new PartNotFindException(partCode));
        PartinfoEntity cdsPart = entityOne.get();
        // 检查属性是否存在
        DataSet dataOption = new DataSet();
        dataOption.setJson(cdsPart.getOption_());
        DataValidateException.stopRun(String.format("属性【%s】不存在不允许修改！", name), !dataOption.locate("Name_", name));
        dataOption.edit();
        dataOption.setValue("Option_", option);
        dataOption.setValue("Default_", Default);
        // 保存商品资料及提交
        cdsPart.setOption_(dataOption.json());
        cdsPart.post();
        // 更新产品库产品
        PushMallB2C.updatePartInfo(this.getSession(), entityOne.current());
        return true;
    }

    /**
     * 删除商品属性
     */
    public boolean deleteMarque() throws DataValidateException, PartNotFindException {
        // Deletes the attribute row found by locate and saves the JSON back.
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun("商品料号不允许为空！", !headIn.hasValue("PartCode_"));
        DataValidateException.stopRun("属性名称不允许为空！", !headIn.hasValue("Name_"));
        String partCode = headIn.getString("PartCode_");
        // 检查属性是否已存在
        var cdsPart = EntityOne.open(this, PartinfoEntity.class, partCode);
        PartinfoEntity partInfo = cdsPart.getElseThrow(() -> new PartNotFindException(partCode));
        String name = headIn.getString("Name_");
        DataSet dataOption = new DataSet();
        dataOption.setJson(partInfo.getOption_());
        DataValidateException.stopRun(String.format("属性【%s】不存在不允许删除！", name), !dataOption.locate("Name_", name));
        dataOption.delete();
        // 保存商品资料及提交
        cdsPart.update(item -> item.setOption_(dataOption.json()));
        // 更新产品库产品
        PushMallB2C.updatePartInfo(this.getSession(), cdsPart.current());
        return true;
    }

    /**
     * 批量更新商品默认仓别
     */
    public boolean updatePartDefaultCW() throws DataValidateException, PartNotFindException {
        // Sets DefaultCW_ from each dataIn row on its part within one transaction.
        try (Transaction tx = new Transaction(this)) {
            DataValidateException.stopRun("商品编号不允许为空！", this.dataIn().eof());
            // 开始批量更新字段
            this.dataIn().first();
            while (this.dataIn().fetch()) {
                String partCode = this.dataIn().getString("PartCode_");
                var entityOne = EntityOne
                        .open(this, PartinfoEntity.class, partCode)
                        .isEmptyThrow(() -> new PartNotFindException(partCode));
                entityOne.update(item -> {
                    item.setDefaultCW_(this.dataIn().getString("DefaultCW_"));
                });
                PushMallB2C.updatePartInfo(this.getSession(), entityOne.current());
            }
            tx.commit();
        }
        return true;
    }

    /**
     * 获取最新供应商报价，无记录时返回传入的进价
     */
    private double getNewCDPrice(MysqlQuery ds, String partCode, double inUP) {
        // Reuses the caller's query: it is cleared, capped at 1 row and given the text built
        // below, so the newest final quote by TBDate_ and then UpdateDate_ is returned, or inUP
        // when there is none.
        ds.clear();
        ds.setMaximum(1);
        BuildQuery f = new BuildQuery(this);
        f.setMaximum(-1);
        f.byField("pb.CorpNo_", getCorpNo());
        f.byField("pb.PartCode_", partCode);
        f.byParam("pb.Final_=true");
        f.add("select pb.OriUP_ from %s pb", "PartSupplyB");
        f.add("inner join %s ph on ph.CorpNo_=pb.CorpNo_ and ph.TBNo_=pb.TBNo_", "PartSupplyH");
        f.setOrderText("order by ph.TBDate_ desc,ph.UpdateDate_ desc");
        ds.add("%s", f.getCommandText());
        ds.open();
        return ds.eof() ? inUP : ds.getDouble("OriUP_");
    }

    /**
     * 获取借出单销售记录
     *
     * @param partCode ：商品编号
     */
    private void getBCData(String partCode) {
        // Appends to dataOut the lines of open (Status_ 0) BC documents for the part, from the
        // first day of the month six months back until now, or nine months back for one company.
        BuildQuery f = new BuildQuery(this);
        f.byField("h.CorpNo_", getCorpNo());
        if ("131001".equals(getCorpNo())) {
            f.byBetween("h.TBDate_", new Datetime().inc(Datetime.DateType.Month, -9).toMonthBof(), new Datetime());
        } else {
            f.byBetween("h.TBDate_", new Datetime().inc(Datetime.DateType.Month, -6).toMonthBof(), new Datetime());
        }
        f.byField("h.TB_", TBType.BC.name());
        f.byField("h.Status_", 0);
        f.byField("PartCode_", partCode);

        f.add("select h.TBNo_,h.TBDate_,b.Num_,b.CWCode_,b.It_");
        f.add("from %s h", "TranB1H");
        f.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB1B");
        f.open();

        dataOut().appendDataSet(f.dataSet());
    }

    private double getInitStock(String partCode) {
        // Returns the part's current company total from GetStockTotal.
        return GetStockTotal.getStockNum(this, getCorpNo(), partCode);
    }

    private boolean getSupUPLevel(String supCode, Variant upLevel) {
        boolean result = false;
        // 获取供应商等处加价比例设置
        MysqlQuery cdsUPSet = new MysqlQuery(this);
        cdsUPSet.add("select OutUPLevel_ from %s where CorpNo_='%s' and Code_='%s'",
                "cusinfo", Utils.safeString(this.getCorpNo()), Utils.safeString(supCode));
        cdsUPSet.open();
        if (!cdsUPSet.eof()) {
            upLevel.setValue(cdsUPSet.getInt("OutUPLevel_"));
            result = true;
        }
        return result;
    }

    private boolean existsClass1(String class1) throws DataValidateException {
        // Asks the central class service whether Class1_ exists; a failed call becomes a
        // DataValidateException.
        ServiceSign svr = AdminServices.SvrPartClass.existsClass1
                .callRemote(new CenterToken(this), DataRow.of("Class1_", class1));
        if (svr.isFail()) {
            throw new DataValidateException(svr.message());
        }
        return svr.dataOut().head().getBoolean("Exist");
    }

    ///
    /// 处理商品期初库存金额
    ///
    private void saveInitAmount(double initAmount) throws DataValidateException {
        // Adds the amount to the opening-balance row of the stock account in the accounting start
        // month, creating the row when it is missing. A row already marked Final_ refuses any
        // change. A stored 500 plus 60 gives 560, and a negative difference coming from modify
        // lowers it.
        if (initAmount == 0) {
            return;
        }
        String initYM = AccInitYearMonth.getYearMonth(this);
        EntityOne<AcInitEntity> cdsTmp = EntityOne.open(this, AcInitEntity.class, initYM,
                AccBaseFactory.get(this).ACC_1200_1000());
        if (cdsTmp.isPresent()) {
            AcInitEntity entity = cdsTmp.get();
            if (entity.getFinal_()) {
                throw new DataValidateException(
                        String.format("商品库存 %s 的期初开账已经生效，不允许变更！",
                                AccBaseFactory.get(this).ACC_1200_1000()));
            }
            cdsTmp.update(item -> item.setAmount_(item.getAmount_() + initAmount));
        } else {
            cdsTmp.orElseInsert(item -> {
                item.setCorpNo_(getCorpNo());
                item.setYM_(initYM);
                item.setAccCode_(AccBaseFactory.get(this).ACC_1200_1000());
                item.setAmount_(initAmount);
                item.setFinal_(false);
                item.setRemark_("商品库存资料录入");
            });
        }
    }

    // 记录单价调动
    private void SavePriceChange(PartinfoEntity dataSet, DataRow record) {
        // Writes one PriceChange row with the old and new InUP_, OutUP_, OutUP2_ and ListUP_ when
        // any of those four differs; VipUP_ is not compared.
        if (record.getDouble("InUP_") != dataSet.getInUP_().doubleValue()
                || record.getDouble("OutUP_") != dataSet.getOutUP_().doubleValue()
                || record.getDouble("OutUP2_") != dataSet.getOutUP2_().doubleValue()
                || record.getDouble("ListUP_") != dataSet.getListUP_().doubleValue()) {
            BuildQuery f = new BuildQuery(this);
            f.setMaximum(0);
            f.byField("CorpNo_", getCorpNo());
            f.add("select * from %s", "PriceChange");
            f.open();
            f.dataSet().append();
            f.dataSet().setValue("CorpNo_", getCorpNo());
            f.dataSet().setValue("PartCode_", record.getString("Code_"));
            f.dataSet().setValue("OldInUP_", dataSet.getInUP_());
            f.dataSet().setValue("NewInUP_", record.getDouble("InUP_"));

            f.dataSet().setValue("OldOutUP_", dataSet.getOutUP_());
            f.dataSet().setValue("NewOutUP_", record.getDouble("OutUP_"));

            f.dataSet().setValue("OldOutUP2_", dataSet.getOutUP2_());
            f.dataSet().setValue("NewOutUP2_", record.getDouble("OutUP2_"));
            f.dataSet().setValue("OldListUP_", dataSet.getListUP_());
            f.dataSet().setValue("NewListUP_", record.getDouble("ListUP_"));
            f.dataSet().setValue("UpdateUser_", getUserCode());
            f.dataSet().setValue("UpdateDate_", new Datetime());
            f.dataSet().setValue("AppUser_", getUserCode());
            f.dataSet().setValue("AppDate_", new Datetime());
            f.dataSet().setValue("UpdateKey_", Utils.newGuid());
            f.dataSet().post();
        }
    }

    /**
     * 通过所有厂商授权删除该客户商品
     *
     * @param partCodes： 商品列表
     */
    private void deleteCusPart(List<String> partCodes) throws DataValidateException {
        // For every enabled supplier with a platform company number, removes the disabled parts
        // from that supplier's customer-part list.
        MysqlQuery ds1 = new MysqlQuery(this);
        ds1.add("select VineCorp_ as SupCode_ from %s", "supinfo");
        ds1.add("where CorpNo_='%s' and Disable_=0 and VineCorp_<>'' and VineCorp_ is not null", getCorpNo());
        ds1.open();
        while (ds1.fetch()) {
            deletePartCus_Sup(ds1.getString("SupCode_"), partCodes);
        }
    }

    /**
     * 删除 供应商该客户的商品记录
     *
     * @param supCorpNo  ：供应商编号
     * @param partCodes：商品列表
     */
    private void deletePartCus_Sup(String supCorpNo, List<String> partCodes) throws DataValidateException {
        // Asks the supplier's company, through a RemoteToken, to delete this customer's parts in
        // one batch, and a failure throws. Then the local part_sup rows for that supplier and
        // those parts are deleted.
        DataSet dataIn = new DataSet();
        dataIn.head().setValue("CusCorpNo_", getCorpNo());
        for (String partCode : partCodes) {
            dataIn.append();
            dataIn.setValue("PartCode_", partCode);
        }
        ServiceSign svr = PdmServices.ApiCusPart.batchDeletePart.callRemote(new RemoteToken(this, supCorpNo),
                dataIn);
        if (svr.isFail()) {
            throw new DataValidateException(svr.dataOut().message());
        }

        // 删除下游
        BuildQuery dsSup = new BuildQuery(this);
        dsSup.byField("CorpNo_", this.getCorpNo());
        dsSup.byField("SupCorpNo_", supCorpNo);
        dsSup.byRange("PartCode_", partCodes.toArray(new String[]{}));
        dsSup.add("select * from %s", "part_sup");
        MysqlQuery ds2 = dsSup.open();
        while (ds2.fetch()) {
            ds2.delete();
        }
    }

    /**
     * 更新商品表中的相关信息
     *
     * @param record
     * @param stock  原库存
     */
    private void updateToPartInfo(DataRow record, double stock)
            throws DataException, SupNotFindException {
        // Updates PartInfo from an Update_Price record. Prices change only when UPControl_ is 0
        // and the part is not a model; where the user may not write a changed price, the stored
        // value is written back into the record. Class1_ is never changed. After posting, lot
        // stock may be initialised, the model range refreshed, and the MongoDB class list cleaned
        // and updated.
        String partCode = record.getString("Code_");
        EntityOne<PartinfoEntity> entityOne = EntityOne.open(this, PartinfoEntity.class, partCode)
                .isEmptyThrow(() -> new DataQueryException("找不到商品编号：%s", partCode));
        PartinfoEntity cdsTmp = entityOne.get();
        String oldClass2 = cdsTmp.getClass2_();

        // 判断供应商是否存在
        if (record.hasValue("SupCode_")) {
            String supCode = record.getString("SupCode_");
            // 效验SupCode_
            EntityQuery.findOne(this, SupInfoEntity.class, supCode)
                    .orElseThrow(() -> new SupNotFindException(supCode));
        }

        ReportOptions app = new ReportOptions(this);
        boolean showInUP = app.getShowInUP() == TUserUPControl.upReadWrite;
        boolean showOutUP = app.getShowOutUP() == TUserUPControl.upReadWrite;
        boolean showWholesaleUP = app.getShowWholesaleUP() == TUserUPControl.upReadWrite;
        boolean showBottomUP = app.getShowBottomUP() == TUserUPControl.upReadWrite;

        if (cdsTmp.getUPControl_() == 0 && cdsTmp.getClassify_() != 1) {
            SavePriceChange(cdsTmp, record);
            double listUP = record.getDouble("ListUP_");
            double vipUP = record.getDouble("VipUP_");
            double inUP = record.getDouble("InUP_");
            double outUP = record.getDouble("OutUP_");
            double outUP2 = record.getDouble("OutUP2_");
            if (cdsTmp.getInUP_().doubleValue() != inUP) {
                if (showInUP) {
                    cdsTmp.setInUP_(inUP);
                    if (!CostPriceSet.isOn(this)) { // 未开启成本价设置时，成本价跟随进价
                        cdsTmp.setCostUP_(inUP);
                    }
                } else {
                    // Writing the stored price back into the record keeps the later ERP upload,
                    // which copies this record, at the stored price.
                    record.setValue("InUP_", cdsTmp.getInUP_());
                }
            }

            if (cdsTmp.getOutUP_().doubleValue() != outUP) {
                if (showBottomUP) {
                    cdsTmp.setOutUP_(outUP);
                } else {
                    record.setValue("OutUP_", cdsTmp.getOutUP_());
                }
            }
            if (cdsTmp.getOutUP2_().doubleValue() != outUP2) {
                if (showWholesaleUP) {
                    cdsTmp.setOutUP2_(outUP2);
                } else {
                    record.setValue("OutUP2_", cdsTmp.getOutUP2_());
                }
            }
            if (cdsTmp.getListUP_().doubleValue() != listUP) {
                if (showOutUP) {
                    cdsTmp.setListUP_(listUP);
                } else {
                    record.setValue("ListUP_", cdsTmp.getListUP_());
                }
            }
            if (cdsTmp.getVipUP_().doubleValue() != vipUP) {
                if (showOutUP) {
                    cdsTmp.setVipUP_(vipUP);
                }
            }
        }
        cdsTmp.setClass2_(record.getString("Class2_")); // Class1
        // 不允许修改
        cdsTmp.setClass3_(record.getString("Class3_"));
        cdsTmp.setDesc_(record.getString("Desc_"));
        cdsTmp.setSpec_(record.getString("Spec_"));
        cdsTmp.setPYCode_(PyIme.GetShortCode(record.getString("Desc_") + "," + record.getString("Spec_")));
        // 填写英文资料
        cdsTmp.setEnDesc_(record.getString("EnDesc_"));
        cdsTmp.setEnSpec_(record.getString("EnSpec_"));

        cdsTmp.setUnit_(record.getString("Unit_"));
        // TMall描述
        cdsTmp.setEShopDesc_(record.getString("EShopDesc_"));
        // 国际条码及旧条形码
        cdsTmp.setBarcode_(record.getString("Barcode_"));
        cdsTmp.setOldBarcode_(record.getString("OldBarcode_"));
        // 箱规信息
        cdsTmp.setBoxUnit_(record.getString("BoxUnit_"));
        cdsTmp.setShareRate_(record.getDouble("ShareRate_"));

        cdsTmp.setCWCode_(record.getString("CWCode_"));
        cdsTmp.setBoxNum_(record.getDouble("BoxNum_"));
        cdsTmp.setPartType_(record.getString("PartType_"));
        cdsTmp.setWeight_(record.getDouble("Weight_"));
        cdsTmp.setVolume_(record.getDouble("Volume_"));
        cdsTmp.setPushMonth_(record.getInt("PushMonth_"));
        cdsTmp.setReadmeUrl_(record.getString("ReadmeUrl_"));
        cdsTmp.setSupCode_(record.getString("SupCode_"));
        cdsTmp.setForbidPur_(record.getBoolean("ForbidPur_"));
        cdsTmp.setExchange_(record.getBoolean("Exchange_"));

        // Turning lot tracking on with positive stock triggers the lot initialisation after
        // posting.
        boolean initLotNo = !cdsTmp.getUseLotNumber_() && record.getBoolean("UseLotNumber_");
        cdsTmp.setUseLotNumber_(record.getBoolean("UseLotNumber_"));

        cdsTmp.setBoxPurchase_(record.getBoolean("BoxPurchase_"));

        // 提前采购日
        cdsTmp.setPurFrontDay_(record.getInt("PurFrontDay_"));
        // 采购周期
        cdsTmp.setDeliveryCycle_(record.getInt("DeliveryCycle_"));

        cdsTmp.setRemark_(record.getString("Remark_"));

        // 去除 记录单换行
        cdsTmp.setLogisticsNo_(record.getString("LogisticsNo_").trim().replaceAll("\\r\\n", "").replaceAll("\\r", "").replaceAll("\\n", ""));
        // 标注是否总预售计划生预测销量
        if (record.getBoolean("ForecastCountMRP_")) {
            updateForecastStatus(record.getString("Code_"));
        }
        cdsTmp.setForecastCountMRP_(record.getBoolean("ForecastCountMRP_"));
        // 总预售计划生预测销量月份
        if (record.getInt("ForecastCountMonth_") > 3) {
            throw new DataValidateException("总预售量计算月份不允许大于3");
        }
        cdsTmp.setForecastCountMonth_(record.getInt("ForecastCountMonth_"));
        // 更新人资料
        cdsTmp.setUpdateUser_(this.getUserCode());
        cdsTmp.setUpdateDate_(new Datetime());
        cdsTmp.setDeptCode_(record.getString("DeptCode_"));
        // A DefaultCW_ longer than 30 characters throws before posting.
        if (record.getString("DefaultCW_").length() > 30) {
            throw new DataValidateException(
                    String.format("商品 %s 默认储位输入字符超过30位，请检查！", record.getString("Code_")));
        }
        cdsTmp.setDefaultCW_(record.getString("DefaultCW_"));

        // 商品来源
        if (record.hasValue("PartSource_")) {
            cdsTmp.setPartSource_(record.getEnum("PartSource_", PartinfoEntity.PartSourceEnum.class));
        }

        // 开启线上销售
        if (record.hasValue("OnlineSale_")) {
            cdsTmp.setOnlineSale_(record.getInt("OnlineSale_"));
        }

        // 质保天数
        cdsTmp.setWarrantyDay_(record.getInt("WarrantyDay_"));

        //允许折让
        cdsTmp.setAllowDiscount_(record.getInt("AllowDiscount_"));

        cdsTmp.post();// 提交
        PushMallB2C.updatePartInfo(getSession(), entityOne.current());

        // 如果库存大于零，则初始化批次库存
        if (stock > 0 && initLotNo) {
            StockServices.SvrLotNo.init.callLocal(this, DataRow.of("PartCode_", partCode));
        }

        // 更新型号价格区间
        if (cdsTmp.getClassify_() == 2) {
            updateMarqueRangePrice(this, cdsTmp.getMarque_());
        }

        // 虚拟商品不存价
        if (cdsTmp.getClassify_() == 1) {
            // Model prices are zeroed in the record only, after posting, so the upload sends 0 for
            // them.
            record.setValue("InUP_", 0);
            record.setValue("OutUP_", 0);
            record.setValue("OutUP2_", 0);
            record.setValue("ListUP_", 0);
        }

        //检测原二级分类是否存在，如果不存在则删除MongoPartClass中对应数据
        MysqlQuery ds = new MysqlQuery(this);
        // Class1_ is the stored value because this method never changes it; only the old Class2 is
        // checked.
        ds.setMaximum(1);
        ds.add("select * from %s", "PartInfo");
        ds.add("where CorpNo_='%s' and Class1_='%s' and Class2_='%s'",
                Utils.safeString(getCorpNo()), Utils.safeString(cdsTmp.getClass1_()),
                Utils.safeString(oldClass2));//原二级分类
        ds.open();
        if (ds.eof()) {
            //使用原二级分类去MongoDB查询是否存在
            MongoQuery mongo = new MongoQuery(this);
            mongo.add("select * from %s", MongoTable.getPartClass());
            mongo.add("where corpNo_='%s' and class1_='%s' and class2_='%s'", getCorpNo(), cdsTmp.getClass1_(), oldClass2);
            mongo.open();
            if (!mongo.eof()) {//存在则删除
                mongo.delete();
            }
        }
        updateMongoPartClass(this, cdsTmp.getBrand_(), cdsTmp.getClass1_(), record.getString("Class2_"), record.getString("Class3_"));
    }

    private void appendToStockNum(String partCode, String CWCode, double num, double inUP, String ym) {
        // Inserts or updates the StockNum row for company, month, part and warehouse. A new row
        // starts with every counter at 0, CostUP_ = inUP, and Stock_ and AvaiStock_ = num, while
        // an existing row keeps its values. InitStock_ is set to num in both cases.
        MysqlQuery dsDetail = new MysqlQuery(this);
        dsDetail.add("select * from %s where CorpNo_='%s' and YM_='%s' and PartCode_='%s' and CWCode_='%s'",
                "StockNum", getCorpNo(), ym, partCode, CWCode);
        dsDetail.open();
        if (dsDetail.eof()) {
            dsDetail.append();
            dsDetail.setValue("CorpNo_", getCorpNo());
            dsDetail.setValue("YM_", ym);
            dsDetail.setValue("PartCode_", partCode);
            dsDetail.setValue("CWCode_", CWCode);
            dsDetail.setValue("CostUP_", inUP);
            dsDetail.setValue("Stock_", num);
            dsDetail.setValue("AvaiStock_", num);
            dsDetail.setValue("InNum_", 0);
            dsDetail.setValue("InAmount_", 0);
            dsDetail.setValue("InRetNum_", 0);
            dsDetail.setValue("InRetAmount_", 0);
            dsDetail.setValue("OutNum_", 0);
            dsDetail.setValue("OutAmount_", 0);
            dsDetail.setValue("OutRetNum_", 0);
            dsDetail.setValue("OutRetAmount_", 0);
            dsDetail.setValue("BRNum_", 0);
            dsDetail.setValue("BRAmount_", 0);
            dsDetail.setValue("AdjuNum_", 0);
            dsDetail.setValue("AdjuAmount_", 0);
            dsDetail.setValue("AHNum_", 0);
            dsDetail.setValue("AHAmount_", 0);
            dsDetail.setValue("ALNum_", 0);
            dsDetail.setValue("ALAmount_", 0);
            dsDetail.setValue("SafeStock_", 0);
            dsDetail.setValue("UpSafeStock_", 0);
            dsDetail.setValue("UpdateUser_", getUserCode());
            dsDetail.setValue("UpdateDate_", new Datetime());
        } else {
            dsDetail.edit();
        }
        dsDetail.setValue("InitStock_", num);
        dsDetail.post();

        // 期初年月的期初库存变更后，异步回算库存
        if (ym.equals(AccInitYearMonth.getYearMonth(this)) && num > 0) {
            // A positive opening stock in the accounting start month queues an asynchronous stock
            // recalculation for that month and part under the current user.
            AsyncService app = new AsyncService(this);
            app.setSign(StockServices.TAppCalStock.calStock);
            app.dataIn().head().setValue("YM", ym);
            app.dataIn().head().setValue("PartCode_", partCode);
            app.dataIn().head().setValue("Excute", true);
            app.dataIn().head().setValue("UserCode_", getUserCode());
            app.setSubject("自动库存回算（变更期初库存引起）料号：" + partCode);
            app.exec();
        }
    }

    private boolean getSupStockNum(String supCorpNo, String partCode, Variant stockNum) throws DataValidateException {
        // Walks the supplier link step by step and returns false at the first missing link. The
        // supplier must know this company as a customer, part_sup must map the part to the
        // supplier's code, the supplier's part must exist, and its brand must share stock with
        // this company; only then is the supplier's total read. Failed remote calls in the first
        // two steps throw, while a failed brand check returns false.
        boolean result = false;
        //检查供应关系是否有效
        ServiceSign svrCus = CrmServices.ApiCusInfo.getCusCode.callRemote(new RemoteToken(this, supCorpNo), DataRow.of(
                "CusCorpNo_", this.getCorpNo()
        ));
        if (svrCus.isFail())
            throw new DataValidateException(svrCus.message());
        DataSet cdsTmp = svrCus.dataOut();

        if (cdsTmp.eof())
            return result;

        // 查询对此供应商的对应商品编号
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select SupPart_ from %s where CorpNo_='%s' and SupCorpNo_='%s' and PartCode_='%s'",
                "part_sup", this.getCorpNo(), quote(supCorpNo), quote(partCode));
        ds.open();
        if (ds.eof())
            return result;
        String supPartCode = ds.getString("SupPart_");

        //查询对方的是否有品牌共享
        ServiceSign svrPart = PdmServices.ApiPartInfo.openSinglePart.callRemote(new RemoteToken(this, supCorpNo), DataRow.of(
                "PartCode_", supPartCode
        ));

        if (svrPart.isFail())
            throw new DataValidateException(svrPart.message());
        DataSet dataPart = svrPart.dataOut();
        if (dataPart.eof())
            return result;
        String supBrand = dataPart.getString("Brand_");
        ServiceSign svr = PdmServices.ApiBrandShare.checkBrand.callRemote(new RemoteToken(this, supCorpNo),
                DataRow.of("CusCorpNo_", this.getCorpNo(), "Brand_", supBrand)
        );

        if (svr.isFail())
            return result;
        boolean stockShare = svr.dataOut().head().getBoolean("StockShare_");
        if (stockShare) {
            stockNum.setValue(GetStockTotal.getStockNum(this, supCorpNo, supPartCode));
            result = true;
        }
        return result;
    }

    private void updateOnePartStockInUP() throws PartNotFindException {
        // Sets InUP_ of the current dataIn part and logs a PriceChange row in which the other
        // prices have old equal to new; CostUP_ is left as it is.
        String partCode = dataIn().getString("PartCode_");
        double InUP = dataIn().getDouble("InUP_");

        var ds = EntityOne.open(this, PartinfoEntity.class, partCode);

        var partInfo = ds.getElseThrow(() -> new PartNotFindException(partCode));
        ds.update(item -> {
            item.setInUP_(InUP);
        });

        // 增加修改纪录
        BuildQuery f2 = new BuildQuery(this);
        f2.setMaximum(0);
        f2.byField("CorpNo_", getCorpNo());
        f2.add("select * from %s", "PriceChange");
        f2.open();

        f2.dataSet().append();
        f2.dataSet().setValue("CorpNo_", getCorpNo());
        f2.dataSet().setValue("PartCode_", partCode);
        f2.dataSet().setValue("OldInUP_", partInfo.getInUP_());
        f2.dataSet().setValue("NewInUP_", InUP);
        f2.dataSet().setValue("OldOutUP_", partInfo.getOutUP_());
        f2.dataSet().setValue("NewOutUP_", partInfo.getOutUP_());

        f2.dataSet().setValue("OldOutUP2_", partInfo.getOutUP2_());
        f2.dataSet().setValue("NewOutUP2_", partInfo.getOutUP2_());

        f2.dataSet().setValue("OldListUP_", partInfo.getListUP_());
        f2.dataSet().setValue("NewListUP_", partInfo.getListUP_());
        f2.dataSet().setValue("UpdateUser_", getUserCode());
        f2.dataSet().setValue("UpdateDate_", new Datetime());
        f2.dataSet().setValue("AppUser_", this.getUserCode());
        f2.dataSet().setValue("AppDate_", new Datetime());
        f2.dataSet().setValue("UpdateKey_", Utils.newGuid());
        f2.dataSet().post();

        //推送b2c信息
        PushMallB2C.updatePartInfo(this.getSession(), ds.current());
    }

    private boolean getCusStockNum(String cusCorpNo, String partCode, String brand, Variant stockNum) throws DataValidateException {
        // The same walk towards a customer: the customer must list this company as a supplier,
        // cusinfo must map the customer's company to a customer code, part_cus must give the
        // customer's part code, and the brand must be shared. The brand check runs as this
        // company.
        boolean result = false;
        //检查供应关系是否有效
        ServiceSign svrCus = ScmServices.ApiSupInfo.getSupInfoBySupCorpNo.callRemote(new RemoteToken(this, cusCorpNo), DataRow.of(
                "SupCorpNo_", this.getCorpNo()
        ));
        if (svrCus.isFail())
            throw new DataValidateException(svrCus.message());
        DataSet cdsCus = svrCus.dataOut();

        if (cdsCus.eof())
            return result;

        //检查对应关系是否正确
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select Code_ from %s where CorpNo_='%s' and VineCorp_='%s'",
                "cusinfo", this.getCorpNo(), cusCorpNo);
        ds.open();
        if (ds.eof())
            return result;
        String cusCode = ds.getString("Code_");
        ds.clear();

        // 查询客户商品编码
        ds.add("select CusPart_ from %s where CorpNo_='%s' and CusCode_='%s' and PartCode_='%s'",
                "part_cus", this.getCorpNo(), cusCode, partCode);
        ds.open();
        if (ds.eof())
            return result;
        String cusPartCode = ds.getString("CusPart_");

        //查询对方的是否有品牌共享
        ServiceSign svr = PdmServices.ApiBrandShare.checkBrand.callRemote(new RemoteToken(this, this.getCorpNo()),
                DataRow.of("CusCorpNo_", cusCorpNo, "Brand_", brand)
        );
        if (svr.isFail())
            return result;
        boolean stockShare = svr.dataOut().head().getBoolean("StockShare_");
        if (stockShare) {
            stockNum.setValue(GetStockTotal.getStockNum(this, cusCorpNo, cusPartCode));
            result = true;
        }
        return result;
    }

    private double getLastPrice(String table, String field, String objCode, String partCode, Variant lastDate) {
        // table names the document pair, so TranA2 reads TranA2H and TranA2B. The newest final
        // line is taken by date, then document number, then line number. lastDate is set only when
        // such a line exists; otherwise the price is 0.
        BuildQuery f = new BuildQuery(this);
        f.setMaximum(1);
        f.byField("h.CorpNo_", this.getCorpNo());
        f.byField("h." + field, objCode);
        f.byField("b.PartCode_", partCode);
        f.byField("h.Final_", true);

        f.add("select h.TBDate_,b.OriUP_ from %sH h", table);
        f.add("inner join %sB b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", table);
        f.setOrderText("order by h.TBDate_ desc,h.TBNo_ desc,b.It_ desc");
        f.openReadonly();
        double result;
        if (!f.dataSet().eof()) {
            lastDate.setValue(f.dataSet().getFastDate("TBDate_"));
            result = f.dataSet().getDouble("OriUP_");
        } else {
            result = 0;
        }
        return result;
    }

    public static void updateMarqueRangePrice(IHandle handle, String partCode) throws DataQueryException {
        // Stores the lowest and highest of five prices over the model's enabled items (Classify_
        // 2, Marque_ equal to the code) in the head of the model's Option_ JSON, keeping its
        // attribute rows, then pushes the model. Items with ListUP_ 10 and 15 give MinListUP_ 10
        // and MaxListUP_ 15. An empty or null code returns at once.
        if (partCode == null || "".equals(partCode)) {
            return;
        }
        MysqlQuery cdsPart = new MysqlQuery(handle);
        // 价格区间
        cdsPart.add("select min(InUP_) as MinInUP_,max(InUP_) as MaxInUP_,");
        cdsPart.add("min(OutUP_) as MinOutUP_,max(OutUP_) as MaxOutUP_,");
        cdsPart.add("min(OutUP2_) as MinOutUP2_,max(OutUP2_) as MaxOutUP2_,");
        cdsPart.add("min(ListUP_) as MinListUP_,max(ListUP_) as MaxListUP_,");
        cdsPart.add("min(VipUP_) as MinVipUP_,max(VipUP_) as MaxVipUP_");
        cdsPart.add("from %s pi", "PartInfo");
        cdsPart.add("where pi.CorpNo_='%s' and pi.Marque_='%s' and pi.Classify_=2 and pi.Used_<2", handle.getCorpNo(), partCode);
        cdsPart.open();
        if (cdsPart.eof()) {
            return;
        }
        var query = EntityOne.open(handle, PartinfoEntity.class, partCode);
        query.isEmptyThrow(() -> new DataQueryException("找不到商品编号：%s", partCode)).update(item -> {
            var option = new DataSet();
            option.setJson(item.getOption_());
            option.head().copyValues(cdsPart.current());
            item.setOption_(option.json());
        });
        //推送b2c信息
        PushMallB2C.updatePartInfo(handle.getSession(), query.current());
    }

    public boolean printBarCodePDF() throws DataValidateException {
        // Prepares label data for the comma-separated codes, with each row's Code_ holding the
        // value to print. idCode1 uses IDCode_, idCode2 uses Barcode_ (non-empty, 13 digits),
        // idCode3 uses BoxCode_ and idCode4 uses OldBarcode_ (non-empty). The part code is
        // returned as PartCode_ so that Code_ stays free for this value.
        DataRow headIn = dataIn().head();
        DataValidateException.stopRun("请先勾选商品再进行打印！", !headIn.hasValue("Code_"));

        String[] codes = headIn.getString("Code_").split(",");
        String type = headIn.getString("Type_");
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byRange("Code_", codes);
        f.add("select Class1_,Code_ as PartCode_,Desc_,Spec_,IDCode_,BoxCode_,Barcode_,OldBarcode_,BoxNum_,Unit_,ListUP_,PushMonth_,Remark_");
        f.add("from %s", "PartInfo");
        f.open();
        DataSet dataOut = f.dataSet();
        while (dataOut.fetch()) {
            String code = dataOut.getString("PartCode_");
            //验证条码是否合法
            String publicCode;
            if ("idCode2".equals(type))
                publicCode = dataOut.getString("Barcode_");
            else
                publicCode = dataOut.getString("OldBarcode_");

            if ("idCode2".equals(type) || "idCode4".equals(type)) {
                DataValidateException.stopRun(String.format("无法打印，料号%s 条码不允许为空，请先维护好再打印", code), "".equals(publicCode.trim()));
                dataOut.setValue("Code_", publicCode);
            }
            if ("idCode2".equals(type)) {
                DataValidateException.stopRun(String.format("料号 %s 条码长度必须为13位数字！", code), !publicCode.matches("\\d{13}"));
                dataOut.setValue("Code_", dataOut.getString("Barcode_"));
            }
            if ("idCode1".equals(type))
                dataOut.setValue("Code_", dataOut.getString("IDCode_"));
            if ("idCode3".equals(type))
                dataOut.setValue("Code_", dataOut.getString("BoxCode_"));
        }
        dataOut().appendDataSet(dataOut);
        return true;
    }

    public DataSet getPartNoExistCreate(IHandle handle, DataRow headIn) throws Exception {
        // Maps a product of a linked company to a local one, creating it when needed. Without a
        // local part_code_, and unless hasCsmPartInfo is set, the linked company is asked through
        // the same service name and its answer is copied into headIn. A known local code returns
        // that product; otherwise a product with the same brand, description and spec is used, or
        // a new one is created by calling Append on this instance. The mapping is then stored
        // remotely with syncFrmPart before the commit.
        DataSet dataOut = new DataSet();
        try (Transaction tx = new Transaction(handle)) {
            String netCorpNo = headIn.getString("net_corp_no_");
            String netPartCode = headIn.getString("net_part_code_");
            String partCode = headIn.getString("part_code_");

            RemoteToken config = new RemoteToken(handle, netCorpNo);
            if (Utils.isEmpty(partCode) && !headIn.getBoolean("hasCsmPartInfo")) {
                DataRow netIn = DataRow.of(
                        "net_corp_no_", handle.getCorpNo(),
                        "part_code_", netPartCode
                );
                ServiceSign svrNet = new ServiceSign("TAppPartStock.getPartNoExistCreate").callRemote(config, netIn);
                DataValidateException.stopRun(svrNet.message(), svrNet.isFail());
                headIn.copyValues(svrNet.dataOut().current());
                partCode = svrNet.dataOut().getString("net_part_code_");
            }
            // 已有对应料号时直接返回本地商品资料
            if (!Utils.isEmpty(partCode)) {
                EntityOne<PartinfoEntity> partInfo = EntityOne.open(handle, PartinfoEntity.class, partCode);
                partInfo.isEmptyThrow(() -> new DataValidateException("商品不存在！"));
                dataOut.current().copyValues(partInfo.dataSet().current());
                dataOut.setValue("net_part_code_", netPartCode);
                return dataOut.setOk();
            }
            //通过品牌、品名、规格查看是否存在；
            EntityMany<PartinfoEntity> entityOne = EntityMany.open(this, PartinfoEntity.class, where -> where
                    .eq("Brand_", headIn.getString("Brand_"))
                    .eq("Desc_", headIn.getString("Desc_"))
                    .eq("Spec_", headIn.getString("Spec_")));
            if (entityOne.isPresent()) {
                dataOut.appendDataSet(entityOne.dataSet());
            } else {
                var csmAcc = EntityOne.open(handle, CsmAccessEntity.class, netCorpNo).get();
                String[] src = new String[]{"Brand_", "Class1_", "Class2_", "Class3_", "Desc_", "EnDesc_", "PartType_", "PYCode_", "Spec_", "EnSpec_",
                        "Unit_", "DefaultCW_", "InUP_", "OutUP_", "OutUP2_", "ListUP_", "CostUP_", "VipUP_",
                        "UPControl_", "Used_", "ObjType_", "ShareRate_", "IDCode_", "BoxCode_", "BoxUnit_",
                        "BoxNum_", "Barcode_", "OldBarcode_", "PushMonth_", "ReadmeUrl_", "Remark_", "SupCode_",
                        "Status_", "FileNum_", "LastSupCode_", "AllowDiscount_", "ModelCode_", "BomLevel_",
                        "PartViewTop_", "Volume_", "Weight_", "SalesStatus_", "BoxSales_", "BoxPurchase_",
                        "LowerShelf_", "PurFrontDay_", "ForbidPur_", "Classify_", "Option_", "Marque_", "ForecastCountMRP_",
                        "ForecastCountMonth_", "BomProperty_", "PartSource_", "DeptCode_", "CostAmount_",
                        "DeliveryCycle_", "OnlineSale_", "EShopDesc_", "Exchange_", "WarrantyDay_"
                };

                //如果是验证码，这里需要检查主码是否存在
                DataRow partIn = this.dataIn().head();
                // partIn is this instance's own head row, which Append reads, so values are copied
                // into it before each call. For an item of a model, the model is fetched and
                // created first, with the warehouse taken from the access record.
                if ((headIn.getInt("Classify_") == 2) && headIn.hasValue("Marque_")) {
                    DataRow marqueIn = DataRow.of(
                            "net_corp_no_", handle.getCorpNo(),
                            "part_code_", headIn.getString("Marque_")
                    );
                    DataSet marque = new ServiceSign("TAppPartStock.getPartNoExistCreate").callRemote(config, marqueIn).getDataOutElseThrow();
                    partIn.copyValues(marque.current(), src);
                    partIn.setValue("DefaultCW_", csmAcc.getWh_code_());
                    partIn.setValue("CWCode_", csmAcc.getWh_code_());
                    partIn.setValue("WHCode_", csmAcc.getWh_code_());
                    DataValidateException.stopRun("商品资料新增失败！", !this.Append());
                }
//              1.保存主码
                partIn.clear();
                partIn.copyValues(headIn, src);
                partIn.setValue("DefaultCW_", csmAcc.getWh_code_());
                partIn.setValue("CWCode_", csmAcc.getWh_code_());
                partIn.setValue("WHCode_", csmAcc.getWh_code_());
                DataValidateException.stopRun("商品资料新增失败！", !this.Append());
                // Append leaves Code_ of the new product in dataOut, and that row supplies the
                // code for the mapping below.
                dataOut.appendDataSet(this.dataOut());
                dataOut.setValue("net_part_code_", netPartCode);
            }
//              2.保存映射关系
            DataRow syncIn = DataRow.of("part_code_", netPartCode, "net_part_code_", dataOut.getString("Code_"), "net_corp_no_", handle.getCorpNo());
            new ServiceSign("TAppPartStock.syncFrmPart").callRemote(config, syncIn).getDataOutElseThrow();
            tx.commit();
        }
        return dataOut.setOk();
    }

    // 查询仓列表
    public DataSet getAllCWCode(IHandle handle, DataRow headIn) throws DataValidateException {
        // For the warehouse whCode, lists its top regions (rows whose parent_code_ equals the
        // warehouse code). Under each, the child regions are given as JSON with capacity and used
        // quantity, where used is the sum of num_ in the region summary for that region and
        // warehouse.
        DataSet dataOut = new DataSet();

        String whCode = headIn.getString("whCode");
        if (Utils.isEmpty(whCode)) {
            throw new DataValidateException("仓库不能为空，请检查数据！");
        }

        EntityOne<StockCWListEntity> stockCWList = EntityOne.open(handle, StockCWListEntity.class, whCode);
        stockCWList.isEmptyThrow(() -> new DataValidateException(String.format("仓别【%s】未找到，请检查数据！", whCode)));
        StockCWListEntity stockCWListEntity = stockCWList.get();

        MysqlQuery dataParent = new MysqlQuery(handle);
        dataParent.add("select st_code_ from %s", "t_storage_region");
        dataParent.add("where corp_no_='%s' and cw_code_='%s' and cw_code_=parent_code_", handle.getCorpNo(), escape(whCode));
        dataParent.open();

        dataParent.first();
        while (dataParent.fetch()) {
            MysqlQuery dataSet = new MysqlQuery(handle);
            dataSet.add("select * from %s", "t_storage_region");
            dataSet.add("where corp_no_='%s' and cw_code_='%s' and parent_code_='%s'", handle.getCorpNo(), escape(stockCWListEntity.getCWCode_()), escape(dataParent.getString("st_code_")));
            dataSet.open();

            DataSet dataCw = new DataSet();
            dataSet.first();
            while (dataSet.fetch()) {
                String stCode = dataSet.getString("st_code_");
                double sum = 0;
                MysqlQuery dataSummary = new MysqlQuery(handle);
                dataSummary.add("select * from %s", "t_part_region_summary");
                dataSummary.add("where corp_no_='%s' and st_code_='%s' and cw_code_='%s'", handle.getCorpNo(), escape(stCode), escape(stockCWListEntity.getCWCode_()));
                dataSummary.open();
                dataSummary.first();
                while (dataSummary.fetch()) {
                    sum += dataSummary.getDouble("num_");
                }

                dataCw.append();
                dataCw.setValue("WHCode_", dataSet.getString("cw_code_")); // 仓别
                dataCw.setValue("CWCode_", dataSet.getString("st_code_")); // 库位
                dataCw.setValue("MaxStock_", dataSet.getDouble("max_stock_")); // 容量
                dataCw.setValue("UsedStock_", sum); // 已用容量
            }

            dataOut.append();
            dataOut.setValue("CWCode_", dataCw.json());
            dataOut.setValue("parentCode_", dataParent.getString("st_code_"));
        }

        return dataOut.setOk();
    }

    // 出入仓确认
    public boolean saveCWResult(IHandle handle, DataSet dataIn) throws DataValidateException, PartNotFindException {
        // Records goods moving into or out of storage regions for document lines. BC documents are
        // outbound and their quantity is negated; AB documents are read from TranA2 and all others
        // from TranB1. Each row must name a posted document line, stay within the line quantity
        // across all regions, fit the region's free capacity when inbound, and not exceed the
        // region's stored quantity when outbound. Summary and detail rows are inserted or updated,
        // all in one transaction.
        try (Transaction tx = new Transaction(handle)) {
            MysqlQuery cdsTran = new MysqlQuery(handle);
            MysqlQuery partInfo = new MysqlQuery(handle);

            dataIn.first();
            while (dataIn.fetch()) {
                String tbNo = dataIn.getString("TBNo_");
                String stCode = dataIn.getString("CWCode_");
                String barCode = dataIn.getString("PartCode_");
                // num is signed, so an outbound BC quantity of 4 becomes -4.
                double num = tbNo.startsWith("BC") ? -dataIn.getDouble("Num_") : dataIn.getDouble("Num_");
                if (Utils.isEmpty(tbNo)) throw new DataValidateException("单据编号不能为空，请检查数据！");

                if (Utils.isEmpty(stCode)) throw new DataValidateException("储位不能为空，请检查数据！");

                if (Utils.isEmpty(barCode)) throw new DataValidateException("料号/条码不能为空，请检查数据！");

                if (num == 0) throw new DataValidateException("商品进出库数量必须大于0，请检查数据！");

                // 查询条码表
                partInfo.clear();
                partInfo.add("select Code_ from %s", "PartInfo");
                String barValue = escape(barCode);
                // The part is found by its code or by any of its four barcodes, and the first
                // match is used.
                partInfo.add("where CorpNo_='%s' and (Code_='%s' or IDCode_='%s' or BoxCode_='%s' or Barcode_='%s' or OldBarcode_='%s')", handle.getCorpNo(), barValue, barValue, barValue, barValue, barValue);
                partInfo.open();

                if (partInfo.eof()) {
                    throw new DataValidateException(String.format("未找到料号/条码【%s】的商品信息，请检查数据！", barCode));
                }
                String partCode = partInfo.getString("Code_");

                String tableH, tableB;
                if (tbNo.startsWith("AB")) {
                    tableH = "TranA2H";
                    tableB = "TranA2B";
                } else {
                    tableH = "TranB1H";
                    tableB = "TranB1B";
                }

                cdsTran.clear();
                cdsTran.add("select h.WHCode_,h.Status_,h.TBNo_,b.Num_,b.Desc_,b.Spec_ from %s h", tableH);
                cdsTran.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", tableB);
                cdsTran.add("where h.CorpNo_='%s' and h.TBNo_='%s' and b.PartCode_='%s'", handle.getCorpNo(), escape(tbNo), escape(partCode));
                cdsTran.open();

                if (cdsTran.eof()) {
                    throw new DataValidateException(String.format("【%s】单据不存在，请检查数据！", tbNo));
                } else if (cdsTran.getInt("Status_") != 1) {
                    throw new DataValidateException(String.format("【%s】单据未生效，不允许执行此操作！", tbNo));
                }

                SqlQuery dataDeatil = EntityMany.open(handle, PartRegionDetailEntity.class, where -> {
                    where.eq("tb_no_", tbNo);
                    where.eq("part_code_", partCode);
                }).dataSet();

                double sum = 0.0;
                dataDeatil.first();
                while (dataDeatil.fetch()) {
                    sum += dataDeatil.getDouble("num_");
                }
                sum += num;

                // The total moved for this document and part, this row included, may not exceed
                // the line quantity, and abs covers outbound totals. A quantity of 10 with 6
                // already stored and 5 more gives 11 and is refused.
                if (cdsTran.getDouble("Num_") < Math.abs(sum)) {
                    throw new DataValidateException(String.format("商品【%s】进出仓数量，已超过单据的商品数量，不允许进行进出仓操作！", cdsTran.getString("Desc_") + "-" + cdsTran.getString("Spec_")));
                }

                EntityOne<StorageRegionEntity> storageRegionEntity = EntityOne.open(handle, StorageRegionEntity.class, where -> {
                    where.eq("st_code_", stCode);
                    where.eq("cw_code_", cdsTran.getString("WHCode_"));
                });
                storageRegionEntity.isEmptyThrow(() -> new DataValidateException(String.format("储位【%s】未找到，请检查数据！", stCode)));

                MysqlQuery query7 = new MysqlQuery(handle);
                query7.add("select sum(num_) as Num from %s", "t_part_region_summary");
                query7.add("where corp_no_='%s' and st_code_='%s' and cw_code_='%s'", handle.getCorpNo(), escape(stCode), escape(cdsTran.getString("WHCode_")));
                query7.open();
                if (!query7.eof()) {
                    // Free capacity is max_stock_ minus what the region holds, and inbound AB rows
                    // must fit: a capacity of 100 holding 95 refuses 6.
                    double hasStock = storageRegionEntity.get().getMax_stock_() - query7.getDouble("Num");
                    if (tbNo.startsWith("AB") && hasStock < num) {
                        throw new DataValidateException(String.format("储位【%s】空间不足，请选择其他储位！", stCode));
                    }
                }

                EntityOne<PartRegionSummaryEntity> summaryEntity = EntityOne.open(handle, PartRegionSummaryEntity.class, where -> {
                    where.eq("st_code_", stCode);
                    where.eq("part_code_", partCode);
                    where.eq("cw_code_", cdsTran.getString("WHCode_"));
                });
                if (summaryEntity.isEmpty()) {
                    // Outbound requires an existing summary row for the part in that region.
                    if (tbNo.startsWith("BC")) {
                        throw new DataValidateException(String.format("储位【%s】未存储商品【%s】，请选择其他储位！", stCode, cdsTran.getString("Desc_") + "-" + cdsTran.getString("Spec_")));
                    }
                    summaryEntity.orElseInsert(item -> {
                        item.setSt_code_(stCode);
                        item.setPart_code_(partCode);
                        item.setCw_code_(cdsTran.getString("WHCode_"));
                        item.setNum_(num);
                    });
                } else {
                    // Outbound may not take more than the region holds: holding 3 and taking 4
                    // (num -4) fails.
                    if (tbNo.startsWith("BC") && summaryEntity.get().getNum_() < -num) {
                        throw new DataValidateException(String.format("储位【%s】存储的商品【%s】数量小于当前出库数量，不允许出库！", stCode, cdsTran.getString("Desc_") + "-" + cdsTran.getString("Spec_")));
                    }
                    PartRegionSummaryEntity partRegionSummaryEntity = summaryEntity.get();
                    if (tbNo.startsWith("BC")) {
                        partRegionSummaryEntity.setNum_(partRegionSummaryEntity.getNum_() + num);
                    } else {
                        partRegionSummaryEntity.setNum_(partRegionSummaryEntity.getNum_() + num);
                    }
                    partRegionSummaryEntity.post();
                }

                EntityOne<PartRegionDetailEntity> detailEntity = EntityOne.open(handle, PartRegionDetailEntity.class, where -> {
                    where.eq("st_code_", stCode);
                    where.eq("tb_no_", tbNo);
                    where.eq("part_code_", partCode);
                });
                if (detailEntity.isEmpty()) {
                    detailEntity.orElseInsert(item -> {
                        item.setSt_code_(stCode);
                        item.setTb_no_(cdsTran.getString("TBNo_"));
                        item.setPart_code_(partCode);
                        item.setNum_(num);
                    });
                } else {
                    PartRegionDetailEntity partRegionDetailEntity = detailEntity.get();
                    partRegionDetailEntity.setNum_(partRegionDetailEntity.getNum_() + num);
                    partRegionDetailEntity.post();
                }
            }
            tx.commit();
            return true;
        }
    }

    //根据料号查询库存
    public DataSet getStockByPartCode(IHandle handle, DataRow headIn) throws DataValidateException {
        // For the warehouse, lists each top region with the quantity of the part in every child
        // region, taken from the region summaries and returned under the name Stock__.
        DataSet dataOut = new DataSet();

        String partCode = headIn.getString("partCode");
        if (Utils.isEmpty(partCode)) throw new DataValidateException("料号不允许为空，请检查数据！");

        String whCode = headIn.getString("whCode");
        if (Utils.isEmpty(whCode)) throw new DataValidateException("仓别不允许为空，请检查数据！");

        MysqlQuery dataParent = new MysqlQuery(handle);
        dataParent.add("select st_code_ from %s", "t_storage_region");
        dataParent.add("where corp_no_='%s' and cw_code_='%s' and cw_code_=parent_code_", handle.getCorpNo(), escape(whCode));
        dataParent.open();
        dataParent.first();
        while (dataParent.fetch()) {
            MysqlQuery dataStorage = new MysqlQuery(handle);
            dataStorage.add("select * from %s", "t_storage_region");
            dataStorage.add("where corp_no_='%s' and cw_code_='%s' and parent_code_='%s'", handle.getCorpNo(), escape(whCode), escape(dataParent.getString("st_code_")));
            dataStorage.open();

            DataSet dataCw = new DataSet();
            dataStorage.first();
            while (dataStorage.fetch()) {
                MysqlQuery dataSummary = new MysqlQuery(handle);
                dataSummary.add("select sum(num_) as Num from %s", "t_part_region_summary");
                dataSummary.add("where corp_no_='%s' and st_code_='%s' and part_code_='%s' and cw_code_='%s'", handle.getCorpNo(), escape(dataStorage.getString("st_code_")), escape(partCode), escape(whCode));
                dataSummary.open();

                dataCw.append();
                dataCw.setValue("WHCode_", whCode);
                dataCw.setValue("CWCode_", dataStorage.getString("st_code_"));
                dataCw.setValue("PartCode_", partCode);
                dataCw.setValue("Stock__", dataSummary.getDouble("Num"));
            }

            dataOut.append();
            dataOut.setValue("parentCode_", dataParent.getString("st_code_"));
            dataOut.setValue("cwInfo", dataCw.json());
        }

        return dataOut.setOk();
    }

    // 修改商品信息
    public boolean modifyPartByCsm(IHandle handle, DataSet dataIn) throws DataValidateException, ServiceExecuteException {
        // Runs modify on behalf of a hosted company. The access row for csm_corp_no_ with status_
        // 2 must exist, and the session user becomes its sales code before modify runs through the
        // local service call; a failed modify throws.
        EntityOne<CsmAccessEntity> csmAccess = EntityOne.open(handle, CsmAccessEntity.class, where -> {
            where.eq("csm_corp_no_", dataIn.head().getString("csm_corp_no_"));
            where.eq("status_", 2);
        });
        CsmAccessEntity csm_access = csmAccess.getElseThrow(() -> new DataValidateException("当前托管企业账套未申请接入云仓，请检查数据！"));
        handle.getSession().setProperty("user_code", csm_access.getSales_code_());
        StockServices.TAppPartStock.modify.callLocal(handle, dataIn).isOkElseThrow();
        return true;
    }

    public boolean Update_PriceByCsm(IHandle handle, DataSet dataIn) throws DataValidateException, ServiceExecuteException {
        // Same as modifyPartByCsm, but runs Update_Price.
        EntityOne<CsmAccessEntity> csmAccess = EntityOne.open(handle, CsmAccessEntity.class, where -> {
            where.eq("csm_corp_no_", dataIn.head().getString("csm_corp_no_"));
            where.eq("status_", 2);
        });
        CsmAccessEntity csm_access = csmAccess.getElseThrow(() -> new DataValidateException("当前托管企业账套未申请接入云仓，请检查数据！"));
        handle.getSession().setProperty("user_code", csm_access.getSales_code_());
        StockServices.TAppPartStock.Update_Price.callLocal(handle, dataIn).isOkElseThrow();
        return true;
    }

    /**
     * 查询所有商品的计划数量 
     */
    public DataSet getPartMakePlanNum(IHandle handle, DataRow headIn) throws PartNotFindException {

        // Returns the stock rows where MakeNum_ or PlanNum_ is non-zero.
        DataSet dataSet = EntityMany.open(handle, Partstock.class,
                where -> where.AND().neq("MakeNum_", 0).or().neq("PlanNum_", 0)).dataSet();

        return dataSet.setOk().disableStorage();
    }

    private static String escape(String value) {
        // Same escaping as quote.
        if (value == null)
            return null;
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    public static void main(String[] args) {
        // Standalone entry point that calls ServiceSign.buildSourceCode for this class; none of
        // the service methods call it.
        ServiceSign.buildSourceCode(TAppPartStock.class);
    }
}
