/*
 * Serves part master data and stock for the caller's company: filtered part queries joining
 * PartInfo with PartStock, creating, editing, enabling, disabling and deleting parts, stock
 * summaries, safety stock, storage-region bookkeeping and stock lookups across linked supplier and
 * customer accounts. Methods either read dataIn() and fill dataOut(), failing through fail(), or
 * take a handle and a row and return a DataSet. Write methods open a Transaction and push changes
 * to the mall through PushMallB2C. Append, modify and Update_Price queue sync messages only after
 * commit. Shared helpers keep PartInfo, PartStock, StockNum, the accounting opening amount and the
 * Mongo class cache in step.
 */
package site.obvoro.common.stock.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.FieldDefs;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.SqlQuery;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.SqlText;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.core.Variant;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mongo.MongoQuery;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.queue.MessageGroup;
import cn.cerc.db.queue.QueueItem;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.WebMethod;
import cn.cerc.mis.plugins.Plugin;
import cn.cerc.mis.plugins.PluginFactory;
import cn.cerc.ui.plugins.PluginsImpl;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import site.obvoro.common.ObvoroCommon;
import site.obvoro.common.accounting.config.AccBaseFactory;
import site.obvoro.common.accounting.utils.FinanceTools2;
import site.obvoro.common.admin.config.CustomerList;
import site.obvoro.common.admin.config.MongoTable;
import site.obvoro.common.admin.entity.CsmAccessEntity;
import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.entity.HistoryLevel;
import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.admin.entity.UserPriceControlEnum;
import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.other.ReportOptions;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.ErpServer;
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
import site.obvoro.common.admin.task.CallStockData;
import site.obvoro.common.admin.task.QueueCallPartStock;
import site.obvoro.common.admin.utils.PyIme;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.core.entity.PartAssemblyHEntity;
import site.obvoro.common.core.other.PushMallB2C;
import site.obvoro.common.crm.entity.MySupCorpInfo;
import site.obvoro.common.crm.entity.ObjectTypeEntity;
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.crm.services.TAppCusShareBrand;
import site.obvoro.common.crm.utils.CrmTools;
import site.obvoro.common.doc.entity.DeptNoticeBEntity;
import site.obvoro.common.doc.services.SvrDeptNoticeIF;
import site.obvoro.common.finance.entity.AcInitEntity;
import site.obvoro.common.link.task.QueueSyncPartToCus;
import site.obvoro.common.link.task.QueueSyncPartToCusModify;
import site.obvoro.common.my.services.MyOss;
import site.obvoro.common.ord.entity.OrdBodyEntity;
import site.obvoro.common.pdm.PdmServices;
import site.obvoro.common.pdm.PdmTools;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.pdm.entity.PartinfoExtendEntity;
import site.obvoro.common.pdm.entity.PartstockEntity;
import site.obvoro.common.pdm.other.PartNotFindException;
import site.obvoro.common.pdm.price.SalesUnitPriceField;
import site.obvoro.common.pdm.services.SelectProduct_forOrd;
import site.obvoro.common.pdm.services.TAppProductBarcode;
import site.obvoro.common.pur.entity.PurBodyEntity;
import site.obvoro.common.scm.ScmTools;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.scm.other.SupNotFindException;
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
import site.obvoro.common.stock.entity.Tranc2bEntity;
import site.obvoro.csp.api.ApiLinkCard;
import site.obvoro.csp.api.ApiMenuSyncSet;
import site.obvoro.csp.api.ApiPartClass;
import site.obvoro.csp.api.CspServer;
import site.obvoro.trade.api.ApiBrandInfo;
import site.obvoro.trade.api.ApiCusInfo;
import site.obvoro.trade.api.ApiPartInfo;
import site.obvoro.trade.api.ApiSupInfo;

/**
 * Spring gives each lookup of a prototype-scoped component a fresh instance, so the dataIn() and
 * dataOut() of one call are not shared with another. The only field is the injected user list,
 * which both the query and the write methods use to turn user codes into names.
 */
@LastModified(name = "李华", date = "2024-03-15")
@Component
@Scope("prototype")
public class TAppPartStock extends CustomService {

    /**
     * Maps user codes to display names for AppName_, UpdateName_, ManageName_ and the log and cost
     * listings. In modifyChangeDescSpec it also supplies the current user's department code, which
     * decides whether a notice is sent.
     */
    @Autowired
    private UserList userList;

    /**
     * Web entry that passes the whole input set to SelectProduct_forStock, built on the caller's
     * handle. Any filtering, paging and stock columns in the result come from that handler, not
     * from the download method below.
     */
    @WebMethod("查询商品明细，需要显示库存数据")
    public DataSet SelectProduct(IHandle handle, DataSet dataIn)
            throws DataValidateException {
        // The handler is created per call, so nothing from one request carries over to the next.
        SelectProduct_forStock handler = new SelectProduct_forStock(handle);
        return handler.execute(dataIn);
    }

    /**
     * Imports every dataIn() row as a local part copied from supplier SupCode_, where each row's
     * Code_ is the supplier's part code. The supplier's OutUPLevel_ found in cusinfo is passed as
     * upLevel so each import can use that price level. Returns false through fail() when SupCode_
     * is empty or unknown, and stops at the first failing import without committing.
     */
    public boolean AppendFromBrand() {
        boolean result = true;
        // Filled by getSupUPLevel from cusinfo.OutUPLevel_ and then read with getInt for every
        // import call, so all rows share one price level.
        Variant upLevel = new Variant();
        DataRow headIn = this.dataIn().head();
        String supCode = headIn.getString("SupCode_");
        // Checked before any lookup. An empty supplier code would otherwise reach the cusinfo
        // query and produce the less precise "not found" message.
        if ("".equals(supCode)) {
            return this.fail(Lang.as("供应商代码不允许为空！"));
        }
        // getSupUPLevel returns false when cusinfo has no row with this code for the current
        // company, which this message reports as an unregistered link.
        if (!getSupUPLevel(supCode, upLevel)) {
            return this.fail(String.format(Lang.as("上游供应商 %s 没有找到，或没有登记您的企业资料！"), supCode));
        }

        // import every listed supplier part; the first failure aborts without commit
        try (Transaction tx = new Transaction(this)) {
            // Rewinding before the fetch loop makes sure every row is visited, even if the cursor
            // was moved by earlier code.
            this.dataIn().first();
            while (this.dataIn().fetch()) {
                // isFail() is negated, so result is true only for a successful import. With an
                // empty dataIn() the loop never runs, result stays true and an empty transaction
                // commits.
                result = !PdmServices.TAppPartInfo.importSupPart
                        .callLocal(this,
                                DataRow.of("supCorpNo", supCode, "supPartCode", this.dataIn().getString("Code_"),
                                        "upLevel", upLevel.getInt()))
                        .isFail();
                if (!result)
                    return false;
            }
            // Only reached after the loop has finished without an early return, so at this point
            // every row has been imported.
            if (result)
                tx.commit();
        }
        // Reports the outcome. Early failures have already returned false through fail() with a
        // message.
        return result;
    }

    /**
     * Builds one large filtered query over PartInfo pi joined to PartStock ps, then adds computed
     * and looked-up columns to each row and returns a read-only set with its metadata. The local
     * total counts how many filters were applied. When it stays 0 the result is capped at 100 rows
     * and the head carries a message explaining the cap.
     */
    @Description("商品资料查詢")
    public DataSet download(IHandle handle, DataRow headIn)
            throws CusNotFindException, DataValidateException, WorkingException {

        // A price column is shown unless the user's option is exactly upHide, so read-only users
        // still see values. Append and modify write prices only at upReadWrite, which is a
        // stricter test.
        boolean showInUP = ShowInUP.val(this) != UserPriceControlEnum.upHide.ordinal();
        boolean showOutUP = ShowOutUP.val(this) != UserPriceControlEnum.upHide.ordinal();
        boolean showWholesaleUP = ShowWholesaleUP.val(this) != UserPriceControlEnum.upHide.ordinal();
        boolean showBottomUP = ShowBottomUP.val(this) != UserPriceControlEnum.upHide.ordinal();

        // Counts applied filters, not rows. The company filter and the access filter never add to
        // it.
        int total = 0;
        // 组织SQL语句，查出所需要的资料
        BuildQuery f = new BuildQuery(this);
        // Always restricts to the caller's company. It is not counted, so it alone does not lift
        // the 100-row cap.
        f.byField("pi.CorpNo_", this.getCorpNo());

        if (headIn.hasValue("SyncERPToVine")) {
            total++; // 同步商品时不加 Used_<2 条件限制
        } else {
            // Without SyncERPToVine and without Code_, Used_ picks the status filter: if Used_ is
            // present only disabled parts (Used_=2) are returned, whatever its value; if absent,
            // Used_<2. A Code_ lookup applies no status filter, so a disabled part can still be
            // fetched by its code.
            if (!headIn.hasValue("Code_")) {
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
        {
            // A lone "*" means no text filter. When ObvoroCommon.stringAsList returns items, the
            // text is taken as a list of codes and matched as an IN on pi.Code_. Otherwise
            // AddSearch builds an OR group over many PartInfo columns.
            if (headIn.hasValue("SearchText_") && !"*".equals(headIn.getString("SearchText_").trim())) {

                List<String> items = ObvoroCommon.stringAsList(headIn.getString("SearchText_"));
                if (items.size() > 0) {
                    f.byRange("pi.Code_", items.toArray(new String[0]));
                } else {
                    // Stars are removed before AddSearch runs. AddSearch returns an empty string
                    // when the trimmed text is blank, which selects the remark-only branch below.
                    String SQLCmd = AddSearch("pi", Utils.replace(headIn.getString("SearchText_"), "*", ""));
                    if (!Utils.isEmpty(SQLCmd)) {
                        // The AddSearch condition is copied in full and OR-ed with a match on the
                        // stock remark, so a hit in PartStock.Remark_ alone also admits a part.
                        f.byParam(String.format(" %s or (ps.Remark_ like '%%%s%%')", Utils.copy(SQLCmd, 1, SQLCmd.length()),
                                Utils.safeString(headIn.getString("SearchText_"))));
                    } else {
                        // Only reached when AddSearch returned nothing, for example for text made
                        // only of stars and spaces. The remark match then stands alone.
                        f.byParam(String.format("ps.Remark_ like '%%%s%%'", Utils.safeString(headIn.getString("SearchText_"))));
                    }
                }
                // The whole text filter counts as one toward total, whichever branch built it.
                total++;
            }
        }
        if (headIn.hasValue("Desc_")) {
            // Desc_ and Spec_ are substring matches wrapped in % on both sides, passed through
            // Utils.safeString before being placed in the SQL text.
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
            // Class2_ and Class3_ take comma-separated lists. For example, "A,B" becomes a range
            // over the two values A and B.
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
            // InUP_ is an exact match on the purchase price, not a range.
            f.byField("pi.InUP_", headIn.getDouble("InUP_"));
            total++;
        }
        if (headIn.hasValue("LowerShelf_")) {
            f.byField("pi.LowerShelf_", headIn.getBoolean("LowerShelf_"));
            total++;
        }
        // 按是否允许调价过滤
        if (headIn.hasValue("AllowDiscount_")) {
            f.byField("pi.AllowDiscount_", headIn.getString("AllowDiscount_"));
            total++;
        }
        // FileNum_ 0 keeps parts with no files, treating NULL as 0; FileNum_ 1 keeps parts with at
        // least one file. Any other value adds no condition but still adds one to total.
        if (headIn.hasValue("FileNum_")) {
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
        // 未指定搜索内容时才按商品类别过滤
        boolean hasSearchText = headIn.hasValue("SearchText_");
        // ObjType_ is skipped whenever SearchText_ has a value, even when that value is "*". The
        // getObjTypeList call after opening follows the same rule.
        if (!hasSearchText) {
            if (headIn.hasValue("ObjType_")) {
                f.byField("pi.ObjType_", headIn.getString("ObjType_"));
            }
        }
        // With CWCode_, the stock filters and the Stock_/AvaiStock_ columns come from wh, a left
        // join on StockNum for that warehouse in the current year-month. Without it they come from
        // the company-wide PartStock row ps.
        if (headIn.hasValue("CWCode_")) {
            f.byField("wh.CWCode_", headIn.getString("CWCode_"));
            if (headIn.hasValue("Stock_From")) {
                // A value in Stock_From alone turns on the range test; Stock_To is read alongside
                // it.
                f.byBetween("wh.Stock_", headIn.getDouble("Stock_From"), headIn.getDouble("Stock_To"));
            }
            if (headIn.hasValue("Stock_")) {
                // With CWCode_ the Stock_ filter is counted once, together with the warehouse
                // filter, rather than separately as in the branch below.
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
        // ListUP_ and OutUP2_ ranges apply only when both bounds are present; a single bound is
        // ignored.
        if (headIn.hasValue("ListUP_From") && headIn.hasValue("ListUP_To")) {
            f.byBetween("pi.ListUP_", headIn.getDouble("ListUP_From"), headIn.getDouble("ListUP_To"));
            total++;
        }

        if (headIn.hasValue("OutUP2_From") && headIn.hasValue("OutUP2_To")) {
            f.byBetween("pi.OutUP2_", headIn.getDouble("OutUP2_From"), headIn.getDouble("OutUP2_To"));
            total++;
        }
        // 商品類別
        if (headIn.hasValue("Classify_")) {
            // Classify_ 1 excludes rows with Classify_ 2, and -1 excludes rows with Classify_ 1,
            // so rows of every other classification stay in both cases. Any other value is an
            // exact match.
            if (headIn.getInt("Classify_") == 1) {// 套装
                f.byParam("pi.Classify_<>2");
            } else if (headIn.getInt("Classify_") == -1) { // 非套装
                f.byParam("pi.Classify_<>1");
            } else {
                f.byField("pi.Classify_", headIn.getInt("Classify_"));
            }
            total++;
        }
        // 选择套装
        if (headIn.hasValue("Assortment")) {
            // Assortment is a second, independent exact match on pi.Classify_. If Classify_ is
            // also sent, both conditions must hold.
            f.byField("pi.Classify_", headIn.getInt("Assortment"));
            total++;
        }
        if (headIn.hasValue("Marque_")) {
            f.byField("pi.Marque_", headIn.getString("Marque_"));
            total++;
        }
        // 按商品建档日期进行过滤
        if (headIn.hasValue("AppDateFrom_") && headIn.hasValue("AppDateTo_")) {
            // With both dates sent, the upper bound is moved one day later so parts created during
            // the end day are kept. For example, a To value at midnight becomes midnight of the
            // following day.
            f.byBetween("pi.AppDate_", headIn.getDatetime("AppDateFrom_"),
                    headIn.getDatetime("AppDateTo_").inc(Datetime.DateType.Day, 1));
            total++;
        } else if (headIn.hasValue("AppDateFrom_")) {
            // With only one bound, the Datetime's text form is compared directly, so the bound is
            // open-ended on the other side.
            f.byParam(String.format("pi.AppDate_>='%s'", headIn.getDatetime("AppDateFrom_")));
            total++;
        } else if (headIn.hasValue("AppDateTo_")) {
            f.byParam(String.format("pi.AppDate_<='%s'", headIn.getDatetime("AppDateTo_")));
            total++;
        }
        // 按商品最后编辑日进行过滤
        if (headIn.hasValue("UpdateDateFrom_") && headIn.hasValue("UpdateDateTo_")) {
            // Follows the same rule as the creation dates: with both bounds the end is pushed one
            // day later, and a single bound is open-ended.
            f.byBetween("pi.UpdateDate_", headIn.getDatetime("UpdateDateFrom_"),
                    headIn.getDatetime("UpdateDateTo_").inc(Datetime.DateType.Day, 1));
            total++;
        } else if (headIn.hasValue("UpdateDateFrom_")) {
            f.byParam(String.format("pi.UpdateDate_>='%s'", headIn.getDatetime("UpdateDateFrom_")));
            total++;
        } else if (headIn.hasValue("UpdateDateTo_")) {
            f.byParam(String.format("pi.UpdateDate_<='%s'", headIn.getDatetime("UpdateDateTo_")));
            total++;
        }
        if (headIn.hasValue("Barcode_")) {
            // The barcode is escaped once and then tested against all four code columns, so a
            // match in any one of them admits the part.
            String barCode = Utils.safeString(headIn.getString("Barcode_"));
            f.byParam(String.format(
                    "pi.IDCode_='%s' or pi.BoxCode_='%s' or pi.Barcode_='%s' or pi.OldBarcode_='%s'", //
                    barCode, barCode, barCode, barCode));
            total++;
        }
        // With user accreditation on, a part is visible only when one of the user's UserAccredit
        // ObjCode_ values is a prefix of pi.ObjType_. For example, ObjCode_ 1003 admits ObjType_
        // 100301. This filter does not count toward total.
        if (PdmTools.enableUserAccredit(this)) {
            f.byParam(String.format(
                    "exists(select * from %s where CorpNo_='%s' and UserCode_='%s' and left(pi.ObjType_,length(ObjCode_))=ObjCode_)",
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
        // A MaxRecord_ above 50000 throws through stopRun; otherwise it becomes the row limit and
        // counts as a filter, so an explicit limit also avoids the 100-row cap.
        if (headIn.hasValue("MaxRecord_")) {
            int maxRecord = headIn.getInt("MaxRecord_");
            int max = 50000;
            DataValidateException.stopRun(String
                    .format(Lang.as("本次请求的记录数超出了系统最大笔数为 %d 的限制！"), max),
                    maxRecord > max);
            f.setMaximum(maxRecord);
            total++;
        }
        // The offset is (PageNo_-1)*MaxRecord_, so page 3 with 50 rows per page skips 100 rows.
        // Without MaxRecord_, PageNo_ is ignored.
        if (headIn.hasValue("PageNo_") && headIn.hasValue("MaxRecord_")) {
            int pageNo = headIn.getInt("PageNo_");
            int maxRecord = headIn.getInt("MaxRecord_");
            f.setOffset((pageNo - 1) * maxRecord);
        }
        // 对商品来源的过滤
        if (headIn.hasValue("PartSource_")) {
            f.byField("pi.PartSource_", headIn.getInt("PartSource_"));
            total++;
        }
        // 供应商过滤
        if (headIn.hasValue("SupCode_")) {
            f.byField("pi.SupCode_", headIn.getString("SupCode_"));
            total++;
        }
        // 即没有选择条件，也没有限制返回的笔数时，限制为只返回100条
        if (total == 0) {
            // Applied after all filters are known, so one filter of any kind is enough to lift the
            // cap.
            f.setMaximum(100);
        }
        f.add("select pi.CorpNo_,pi.ObjType_,pi.PartType_,pi.ModelCode_,pi.UPControl_,pi.SupCode_,pi.OldCode_,pi.ForbidPur_,");
        f.add("pi.Desc_,pi.Spec_,pi.ReadmeUrl_,pi.Unit_,pi.LowerShelf_,pi.FileNum_,pi.PurFrontDay_,pi.LastSupCode_,");
        f.add("pi.Exchange_,pp.Integral_,pi.Weight_,pi.OnlineSale_,pi.EShopDesc_,pi.ReadmeUrl_,pi.Remark_,pi.Code_,pi.OverScale_,");
        // Hidden price columns are left out of the select. The row loop later sets them to 0, so
        // callers can rely on the columns existing.
        if (showInUP)
            f.add("pi.InUP_,");
        if (showOutUP) {
            f.add("pi.ListUP_,pi.VipUP_,");
        }
        if (showWholesaleUP) {
            f.add("pi.OutUP2_,");
        }
        if (showBottomUP) {
            f.add("pi.OutUP_,");
        }

        // 按客户取用的单价字段
        SalesUnitPriceField upf = new SalesUnitPriceField(handle);
        // SalesUnitPriceField picks which PartInfo price column is returned as OriUP_ for the
        // given customer. That column name is inserted into the select text through %s.
        String upField = upf.getByCusCode(headIn.getString("CusCode_"));
        f.add("pi.%s as OriUP_,pi.LogisticsNo_,pi.WarrantyDay_,pi.EnDesc_,pi.EnSpec_,pi.UseLotNumber_,", upField);
        f.add("pi.Barcode_,pi.PushMonth_,pi.PartViewTop_,pi.BoxSales_,pi.BoxPurchase_,pi.Option_,pi.Marque_,");
        f.add("ps.InitStock_,ps.VirtualStock_,pi.DeliveryCycle_,ps.WarnNum_,ps.Surplus_,pi.CWCode_,pi.Classify_,");
        f.add("ps.OrdNum_,ps.PurNum_,pi.PYCode_,pi.ShareRate_,pi.Used_,pi.BoxUnit_,pi.MakeCycle_,pi.QCCycle_,");
        if (headIn.hasValue("CWCode_")) {
            // Stock_ and AvaiStock_ always exist in the result. ifnull turns a missing warehouse
            // row or NULL into 0, so the arithmetic in the loop is safe.
            f.add("ifnull(wh.Stock_,0) as Stock_,ifnull(wh.AvaiStock_,0) as AvaiStock_,");
        } else {
            f.add("ifnull(ps.Stock_,0) as Stock_,ifnull(ps.AvaiStock_,0) as AvaiStock_,");
        }
        f.add("pi.DefaultCW_,pi.Brand_,pi.Class1_,pi.Class2_,pi.Class3_,pi.IDCode_,pi.PartSource_,pi.DeptCode_,");
        f.add("pi.BoxCode_,pi.BoxNum_,pi.OldBarcode_,ps.MakeNum_,ps.MaxStock_,pi.UpdateUser_,pi.UpdateDate_,");
        f.add("ps.DullStock_,pi.AllowDiscount_,pi.BomLevel_,pi.AppDate_,pi.AppUser_,pi.SalesStatus_,pi.Volume_,pi.GoodsValue_");
        f.add("from %s pi", "PartInfo");

        // This is an inner join, so a part without a PartStock row never appears. The other two
        // joins are left joins and may bring NULLs.
        f.add("inner join %s ps on ps.CorpNo_=pi.CorpNo_ and ps.Code_=pi.Code_", "PartStock");
        f.add("left join %s pp on pi.CorpNo_=pp.CorpNo_ and pi.Code_=pp.PartCode_", "t_part_point");
        f.add("left join %s br on pi.CorpNo_=br.CorpNo_ and pi.Brand_=br.Brand_", "SCMSupBrand");

        if (headIn.hasValue("CWCode_")) {
            // Uses the current year-month, so per-warehouse stock always reflects this month's
            // StockNum row. The warehouse code is escaped with Utils.safeString.
            f.add("left join %s wh on wh.CorpNo_='%s' and wh.PartCode_=ps.Code_ and wh.CWCode_='%s' and wh.YM_=%s", //
                    "StockNum", this.getCorpNo(), Utils.safeString(headIn.getString("CWCode_")),
                    new Datetime().getYearMonth());
        }

        // PartViewTop_ orders by the pin value. isCodeOrder orders by code. The default orders by
        // the brand table's It_, then by UPControl_ descending and by the text columns.
        if (headIn.hasValue("PartViewTop_")) {
            f.setOrderText("order by pi.PartViewTop_");
        } else if (headIn.hasValue("isCodeOrder") && headIn.getBoolean("isCodeOrder")) {
            f.setOrderText("order by pi.Code_");
        } else {
            f.setOrderText("order by br.It_,pi.UPControl_ desc,pi.Brand_,pi.Class1_,pi.Class2_,pi.Class3_,pi.Desc_,pi.Spec_");
        }

        // The query is opened read-only, then IsType_ is added so the field exists when the
        // object-type helper and the loop write to rows.
        MysqlQuery cdsTmp = f.openReadonly();
        cdsTmp.fields().add("IsType_");
        // Uses the same rule as the ObjType_ filter: with search text present, getObjTypeList is
        // not called.
        if (!hasSearchText) {
            if (headIn.hasValue("ObjType_")) {
                PdmTools.getObjTypeList(this, cdsTmp, headIn.getString("ObjType_"), "Desc_");
            }
        }

        // A reusable query object that getNewCDPrice clears and refills for each row, avoiding a
        // new MysqlQuery per part.
        MysqlQuery ds = new MysqlQuery(this);
        // Supplier short names and department names are read from these batch caches by code
        // inside the loop, using getOrDefault.
        BatchCache<SupInfoEntity> supList = EntityQuery.findBatch(this, SupInfoEntity.class);
        BatchCache<DeptEntity> deptList = EntityQuery.findBatch(this, DeptEntity.class);

        // Loads every Mongo part-info document of the company once. locate on partCode_ then finds
        // each row's sales_ in memory. A part without a document gets no sales_ value.
        MongoQuery mongo = new MongoQuery(handle);
        mongo.add("select * from %s", MongoTable.getPartInfo());
        mongo.add("where corpNo_='%s'", handle.getCorpNo());
        mongo.open();

        // 扩展信息
        BatchCache<PartinfoExtendEntity> extend = EntityQuery.findBatch(handle, PartinfoExtendEntity.class);
        //oss图片
        MyOss myOss = new MyOss(handle);
        cdsTmp.first();
        while (cdsTmp.fetch()) {
            // OccupyStock is Stock_ minus AvaiStock_; 10 in stock with 7 available gives 3.
            // BalanceNum is AvaiStock_ + PurNum_ + MakeNum_ - OrdNum_; 7 + 5 + 0 - 15 gives -3, a
            // shortfall.
            cdsTmp.setValue("OccupyStock", cdsTmp.getDouble("Stock_") - cdsTmp.getDouble("AvaiStock_"));
            // InDex_ records the row's position from recNo, which keeps the query order after
            // sorting.
            cdsTmp.setValue("InDex_", cdsTmp.recNo());
            cdsTmp.setValue("BalanceNum", // 欠货
                    cdsTmp.getDouble("AvaiStock_") + cdsTmp.getDouble("PurNum_") + cdsTmp.getDouble("MakeNum_") - cdsTmp.getDouble("OrdNum_"));

            String supCode = cdsTmp.getString("SupCode_");
            // A supplier code with no cache entry gets the default from getOrDefault instead of
            // throwing.
            cdsTmp.setValue("SupName_", supList.getOrDefault(SupInfoEntity::getShortName_, supCode));
            String appuser = cdsTmp.getString("AppUser_");
            // Creator and last editor codes are turned into names through the shared userList.
            cdsTmp.setValue("AppName_", userList.getName(appuser));
            String updateuser = cdsTmp.getString("UpdateUser_");
            cdsTmp.setValue("UpdateName_", userList.getName(updateuser));
            // 赋予部门名称
            String deptName = deptList.getOrDefault(DeptEntity::getName_, cdsTmp.getString("DeptCode_"));
            cdsTmp.setValue("DeptName_", deptName);

            // 引用组合套装下的最小单价和最大单价
            if (cdsTmp.getInt("Classify_") == 1 && !headIn.hasValue("operate")) {
                // Model parts with Classify_ 1 show price ranges built from their Option_ JSON
                // instead of a single price, unless the caller sends operate. The hide rules below
                // still overwrite hidden columns with 0.
                String option = cdsTmp.getString("Option_");
                cdsTmp.setValue("InUP_", SelectProduct_forOrd.buildRangePrice(option, "InUP_"));
                cdsTmp.setValue("ListUP_", SelectProduct_forOrd.buildRangePrice(option, "ListUP_"));
                cdsTmp.setValue("VipUP_", SelectProduct_forOrd.buildRangePrice(option, "VipUP_"));
                cdsTmp.setValue("OutUP2_", SelectProduct_forOrd.buildRangePrice(option, "OutUP2_"));
                cdsTmp.setValue("OutUP_", SelectProduct_forOrd.buildRangePrice(option, "OutUP_"));
            }
            // 重新换算进价
            if (headIn.hasValue("ChangeInUP") && cdsTmp.getInt("Classify_") != 1) {
                // ChangeInUP replaces InUP_ with the latest final PartSupplyB OriUP_, keeping the
                // stored price when no supply record exists. Classify_ 1 rows are skipped because
                // they carry ranges.
                cdsTmp.setValue("InUP_", getNewCDPrice(ds, cdsTmp.getString("Code_"), cdsTmp.getDouble("InUP_")));
            }
            if (headIn.hasValue("_ExportQimen_")) {
                // For the _ExportQimen_ export, the brand is prefixed with the company number and
                // a dash, for example a brand X becomes "<corp>-X".
                cdsTmp.setValue("Brand_", this.getCorpNo() + "-" + cdsTmp.getString("Brand_"));
            }
            // 隐藏的资料进项为0
            if (!showInUP) {
                // The hide rules run last, so values set by the range and supply steps above are
                // also cleared to 0 for hidden columns.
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
            //商品销量
            if (mongo.locate("partCode_", cdsTmp.getString("Code_"))) {
                // sales_ is set only when the company's Mongo document for this part exists.
                cdsTmp.setValue("sales_", mongo.getInt("sales_"));
            }
            //图片
            DataSet partFiles = myOss.getFileLinkList(null, cdsTmp.getString("Code_"), null, "mainImages", true);
            if (!partFiles.eof()) {
                partFiles.first();
                cdsTmp.setValue("ExportImageUrl_", partFiles.getString("object_id_"));
                cdsTmp.setValue("ImageUrl_", partFiles.getString("url_"));
            }
            // Extension fields are copied only when a PartinfoExtendEntity row exists for the
            // code, so parts without one leave these columns empty.
            extend.get(cdsTmp.getString("Code_") ).ifPresent(ex -> {
                cdsTmp.setValue("enable_linked_lotno_", ex.getEnable_linked_lotno_());
                cdsTmp.setValue("i_id_", ex.getI_id_());
                cdsTmp.setValue("labels_", ex.getLabels_());
                cdsTmp.setValue("vc_name_", ex.getVc_name_());
                cdsTmp.setValue("box_num_", ex.getBox_num_());
                cdsTmp.setValue("pallet_num_", ex.getPallet_num_());
            });
        }
        // The head tells the client which price columns were visible, so it can hide the zeroed
        // ones.
        cdsTmp.head().setValue("showInUP", showInUP);
        cdsTmp.head().setValue("showOutUP", showOutUP);
        cdsTmp.head().setValue("showBottomUP", showBottomUP);
        cdsTmp.head().setValue("showWholesaleUP", showWholesaleUP);
        if (headIn.hasValue("Code_")) {
            // BomNo is added only for a single-code lookup and comes from getBomNo.
            cdsTmp.head().setValue("BomNo", getBomNo(headIn.getString("Code_")));
        }
        if (total == 0) {
            // Shown only when no filter was counted, matching the 100-row cap set before the
            // query.
            cdsTmp.head().setValue("message", Lang.as("您没有输入任何查询条件，为保障系统性能，只显示前100笔"));
        }
        FieldDefs fields = cdsTmp.fields();
        // Field definitions are read from PartinfoEntity. Integral_ comes from t_part_point, which
        // that entity does not define, so its display name is set by hand.
        fields.readDefine(PartinfoEntity.class);
        fields.get("Integral_").setName(Lang.as("积分"));

        // setState(1) marks the set as successful, and meta is turned on so the field definitions
        // travel with it.
        return cdsTmp.setMeta(true).setState(1).disableStorage();
    }

    /**
     * Hooks that Append calls for every plugin of this type returned by PluginFactory.
     * append_dataValidate runs before the transaction opens. append_partCategory runs inside it,
     * after class1, class2 and class3 have been copied from headIn, so later headIn changes it
     * makes to those three keys do not reach the saved part. Both default to doing nothing.
     */
    public static interface Plugin_TAppPartStock_Append extends Plugin {

        default void append_partCategory(IHandle handle, DataRow headIn, String partCode) throws DataValidateException {
        }

        default void append_dataValidate(IHandle handle, DataRow headIn) throws DataException {
        };
    }

    /**
     * Contract for reacting to a change of a part's description or specification, receiving the
     * part code with old and new values. Its signature matches this class's modifyChangeDescSpec.
     */
    public interface TAppPartStock_modifyImpl extends PluginsImpl {
        void modify_attachChangeDescSpec(IHandle handle, String partCode, String oldDesc, String oldSpec, String newDesc, String newSpec) throws DataException, UserNotFindException;
    }

    /**
     * Returns TBNo_ of one final BOMB row for the part, or an empty string when none exists. With
     * several final rows, whichever row the database returns first is used.
     */
    private String getBomNo(String partCode) {
        MysqlQuery ds = new MysqlQuery(this);
        ds.setMaximum(1);
        ds.add("select TBNo_ from %s where CorpNo_='%s' and PartCode_='%s' and Final_=1", "BOMB", getCorpNo(),
                Utils.safeString(partCode));
        ds.open();
        return ds.eof() ? "" : ds.getString("TBNo_");
    }

    /**
     * Builds an OR condition for free text, wrapped as "(...) " with a trailing space, or returns
     * an empty string for blank text. liaCode prefixes the column names, so "pi" gives pi.Desc_,
     * while an empty alias leaves the names bare.
     */
    public static String AddSearch(String liaCode, String text) {
        String SQLCmd = "";
        String result = "";
        String strAlia = Utils.iif(!"".equals(liaCode), liaCode + ".", "");
        // The text is trimmed and escaped once, and the same key is used in every clause.
        String key = Utils.safeString(Utils.trim(text));
        if (!"".equals(key)) {
            // A 13-digit number is taken as a code and matched exactly on Barcode_, IDCode_,
            // BoxCode_ and OldBarcode_, with no LIKE.
            if (Utils.isNumeric(key) && key.length() == 13) {
                SQLCmd = SQLCmd + String.format("(%s='%s') or ", strAlia + "Barcode_", key);
                SQLCmd = SQLCmd + String.format("(%s='%s') or ", strAlia + "IDCode_", key);
                SQLCmd = SQLCmd + String.format("(%s='%s') or", strAlia + "BoxCode_", key);
                SQLCmd = SQLCmd + String.format("(%s='%s')", strAlia + "OldBarcode_", key);
            } else if (Utils.pos(" ", key) > 0) {
                SQLCmd = SQLCmd + String.format("(concat(%s,%s) like '%%%s%%') or ", strAlia + "Desc_",
                        strAlia + "Spec_", Utils.replace(key, " ", "%"));
                SQLCmd = SQLCmd + String.format("(concat(%s,%s) like '%%%s%%')", strAlia + "PYCode_", strAlia + "Spec_",
                        Utils.replace(key, " ", "%"));
            } else {
                // Any other text is a substring match on thirteen columns, including codes,
                // classes, remarks and PartType_.
                SQLCmd = SQLCmd + String.format("(%s like '%%%s%%') or ", strAlia + "Brand_", key);
                SQLCmd = SQLCmd + String.format("(%s like '%%%s%%') or ", strAlia + "Remark_", key);
                SQLCmd = SQLCmd + String.format("(%s like '%%%s%%') or ", strAlia + "Class1_", key);
                SQLCmd = SQLCmd + String.format("(%s like '%%%s%%') or ", strAlia + "Class2_", key);
                SQLCmd = SQLCmd + String.format("(%s like '%%%s%%') or ", strAlia + "Class3_", key);
                SQLCmd = SQLCmd + String.format("(%s like '%%%s%%') or ", strAlia + "Code_", key);
                SQLCmd = SQLCmd + String.format("(%s like '%%%s%%') or ", strAlia + "Desc_", key);
                SQLCmd = SQLCmd + String.format("(%s like '%%%s%%') or ", strAlia + "Spec_", key);
                SQLCmd = SQLCmd + String.format("(%s like '%%%s%%') or ", strAlia + "PYCode_", key);
                SQLCmd = SQLCmd + String.format("(%s like '%%%s%%') or ", strAlia + "Barcode_", key);
                SQLCmd = SQLCmd + String.format("(%s like '%%%s%%') or ", strAlia + "OldBarcode_", key);
                SQLCmd = SQLCmd + String.format("(%s like '%%%s%%') or ", strAlia + "OldCode_", key);
                SQLCmd = SQLCmd + String.format("(%s like '%%%s%%')", strAlia + "PartType_", key);
            }
            // The outer parentheses keep the OR group together when a caller adds it next to AND
            // conditions.
            result = "(" + SQLCmd + ") ";
        }
        return result;
    }

    /**
     * Reads a part from the supplier's own account. SupCode_ is mapped to the supplier's
     * corporation number, and PartInfo is queried under that CorpNo_ instead of the caller's.
     */
    public boolean Download_PartInfo() throws PartNotFindException, DataValidateException, SupNotFindException, WorkingException {
        DataRow headIn = this.dataIn().head();
        String supCode = headIn.getString("SupCode_");
        // The supplier mapping is resolved before the part code is checked, so an unknown supplier
        // surfaces first.
        String supVineCorp = MySupCorpInfo.getSupCorpNo(this, getCorpNo(), supCode);

        String partCode = headIn.getString("PartCode_");
        if ("".equals(partCode)) {
            return fail(Lang.as("调用错误，您必须提供有效商品料号！"));
        }
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select * from %s where CorpNo_='%s' and Code_='%s'", "PartInfo", Utils.safeString(supVineCorp),
                Utils.safeString(partCode));
        cdsTmp.open();
        if (cdsTmp.eof()) {
            // A missing part throws instead of failing, so the caller receives a
            // PartNotFindException.
            throw new PartNotFindException(partCode);
        }
        this.dataOut().appendDataSet(cdsTmp);
        return true;
    }

    /**
     * Creates one part from dataIn().head(). It validates the input, picks a code, writes
     * PartInfo, its extension row, PartStock and a StockNum row, and adjusts the accounting
     * opening amount when needed. Then it commits and queues sync to target accounts. Any fail()
     * inside the try returns before commit.
     */
    public boolean Append() throws DataException, WorkingException {
        DataRow headIn = dataIn().head();
        // Only a session the program built itself (no token) takes the synced salesperson as its user.
        if(headIn.hasValue("isSync") && Utils.isEmpty(getSession().getToken())){
            // The synced salesperson's code replaces user_code on the session, so getUserCode() in
            // the stock rows below returns it.
            getSession().setProperty("user_code", headIn.getString("SalesCode_"));
        }
        // Numeric checks apply only to fields that have a value. Unit_ and BoxUnit_ are limited to
        // 4 characters and are always checked.
        DataValidateException.stopRun(Lang.as("商品【重量】只能是数值"), headIn.hasValue("Weight_") && Utils.isNotNumeric(headIn.getString("Weight_")));
        DataValidateException.stopRun(Lang.as("商品【单位体积】只能是数值"), headIn.hasValue("Volume_") && Utils.isNotNumeric(headIn.getString("Volume_")));
        DataValidateException.stopRun(Lang.as("商品【单位包装量】只能是数值"), headIn.hasValue("BoxNum_") && Utils.isNotNumeric(headIn.getString("BoxNum_")));
        DataValidateException.stopRun(Lang.as("商品【进货价】只能是数值"), headIn.hasValue("InUP_") && Utils.isNotNumeric(headIn.getString("InUP_")));
        DataValidateException.stopRun(Lang.as("商品【货物价值】只能是数值"), headIn.hasValue("GoodsValue_") && Utils.isNotNumeric(headIn.getString("GoodsValue_")));
        DataValidateException.stopRun(Lang.as("商品【商品来源】只能是数值"), headIn.hasValue("PartSource_") && Utils.isNotNumeric(headIn.getString("PartSource_")));
        DataValidateException.stopRun(Lang.as("商品【单位】长度不允许大于4！"), headIn.getString("Unit_").length() > 4);
        DataValidateException.stopRun(Lang.as("商品【包装单位】长度不允许大于4！"), headIn.getString("BoxUnit_").length() > 4);

        // The finance initialization check runs before any plugin hook or write.
        FinanceTools2.checkInitSystem(this);
        // The plugin list is built once and reused for both hook points.
        List<Plugin_TAppPartStock_Append> pluginList = PluginFactory.getPlugins(this, Plugin_TAppPartStock_Append.class);
        for (Plugin_TAppPartStock_Append plugin : pluginList) {
            plugin.append_dataValidate(this, headIn);
        }
        try (Transaction tx = new Transaction(this)) {
            // 进入保存流程
            boolean allowDiyPartCode;
            String partCode;
            // The default object type is 1003, replaced by ObjType_ when one is sent.
            // UpdateObjType accepts only 1003 or codes starting with it.
            String objType = "1003";
            int allowDiscount = 1;
            // The company option decides whether users may type their own codes. FrmPartPrinciple
            // forces the typed-code path as well.
            allowDiyPartCode = AllowDiyPartCode.isOn(this);
            if (headIn.exists("AllowDiscount_")) {
                allowDiscount = headIn.getInt("AllowDiscount_");
            }
            String oldCode;
            // 商品编号及规则设置
            if (!allowDiyPartCode && !headIn.hasValue("FrmPartPrinciple")) {
                //系统自动生成编号
                partCode = PdmTools.createPartCode(this);
                //单身中的商品编号用来保存
                oldCode = headIn.getString("Code_");
            } else {
                // Typed codes are upper-cased and trimmed, so " ab12 " becomes "AB12". The code
                // must then be non-empty, at most 18 characters, must not start with the company
                // number when custom codes are on, and must not contain * ? ' or ".
                partCode = headIn.getString("Code_").toUpperCase().trim();
                if ("".equals(partCode)) {
                    return fail(Lang.as("商品编号不允许为空！"));
                } else if (partCode.length() > 18) {
                    return fail(Lang.as("商品编号的长度不允许超过18位字符"));
                } else if (allowDiyPartCode && Utils.copy(partCode, 1, 6).equals(getCorpNo())) {
                    // 防呆：自定义商品编号不能以当前公司别代码开头
                    return fail(String.format(Lang.as("商品 %s 自定义商品编号前六码不能为当前公司别代码！"), partCode));
                } else if (partCode.contains("*") || partCode.contains("?") || partCode.contains("'") || partCode.contains("\"")) {
                    return fail(Lang.as("商品编号中不能包含特殊字符！"));
                } else {
                    //原编号，若无，则等于商品编号
                    oldCode = partCode;
                }
            }
            if (headIn.hasValue("OldCode_")) {
                // An explicit OldCode_ replaces both the incoming code kept on the generated path
                // and the typed code.
                oldCode = headIn.getString("OldCode_");
            }

            // 品牌
            String brand = headIn.getString("Brand_");
            if ("".equals(brand)) {
                // An empty brand becomes the localized "other" brand, and PdmTools.autoCreateBrand
                // is later asked to create it.
                brand = Lang.as("其它");
            }

            // 供货商
            if (headIn.hasValue("SupCode_")) {
                String supCode = headIn.getString("SupCode_");
                // A SupCode_ that does not start with S or is longer than 6 characters is taken as
                // a supplier short name and replaced with the first matching supplier's code.
                // "S00012" is kept as it is, while "ABC" is looked up.
                if (!supCode.startsWith("S") || supCode.length() > 6) {
                    Set<SupInfoEntity> supSet = EntityQuery.findMany(this, SupInfoEntity.class, where -> where.eq("ShortName_", supCode));
                    // No supplier with that short name throws, which ends the transaction without
                    // commit.
                    if (Utils.isEmpty(supSet))
                        throw new DataQueryException(Lang.as("主供应商 %s 不存在"), supCode);
                    headIn.setValue("SupCode_", supSet.stream().findFirst().get().getCode_());
                }
            }

            // 分类
            String class1 = headIn.getString("Class1_");
            String class2 = headIn.getString("Class2_");
            String class3 = headIn.getString("Class3_");
            for (Plugin_TAppPartStock_Append plugin : pluginList) {
                // Runs inside the transaction, so a plugin exception rolls back any work it did
                // through this handle.
                plugin.append_partCategory(this, headIn, partCode);
            }

            //品名
            String desc = headIn.getString("Desc_");
            // The empty-description check runs after the plugin hook, so a plugin can still fill
            // Desc_.
            if ("".equals(desc)) {
                return fail(String.format(Lang.as("商品 %s 品名不允许为空！"), partCode));
            }

            //条码
            String barcode = headIn.getString("Barcode_");
            // A non-blank barcode must be exactly 13 digits; a blank one is allowed.
            if (!"".equals(Utils.trim(barcode)) && !barcode.matches("\\d{13}")) {
                return fail(String.format(Lang.as("商品 %s 条码长度必须为13位数字！"), barcode));
            }

            //规格
            String spec = headIn.getString("Spec_");
            // An unknown Class1_ does not fail. The part is saved under the localized "other"
            // class and a message tells the user to correct it.
            if (!existsClass1(class1)) {
                setMessage(String.format(Lang.as("商品大类 %s 不存在，料号 %s 已被改归到【其它】类中，请记得后续及时修正！"), class1, partCode));
                class1 = Lang.as("其它");
            }
            // 仓区
            String cwCode = headIn.getString("CWCode_");
            String modelCode = headIn.getString("ModelCode_");
            String partType = headIn.getString("PartType_");
            if ("".equals(cwCode)) {
                // An empty warehouse takes the company default before the existence check, so the
                // default must also exist.
                cwCode = DefaultCWCode.getString(this);
            }
            var entity = EntityQuery.findOne(this, StockCWListEntity.class, cwCode);
            // Fails before any write when the warehouse code is not in the warehouse list.
            if (entity.isEmpty())
                return fail(Lang.as("没有找到仓别: ") + cwCode);

            // 单位
            String unit = headIn.getString("Unit_");
            if ("".equals(unit)) {
                unit = Lang.as("个");
            }

            String boxUnit = headIn.getString("BoxUnit_");
            if ("".equals(boxUnit)) {
                boxUnit = Lang.as("个");
            }
            double boxNum = headIn.getDouble("BoxNum_");
            // A box quantity of 0 or a missing value becomes 1, so later divisions by BoxNum_
            // never see 0.
            if (boxNum == 0) {
                boxNum = 1;
            }

            // InitStock_ text must be numeric when sent. An empty value passes and is read as 0 on
            // the next line.
            if (!Utils.isEmpty(headIn.getString("InitStock_"))) {
                if (Utils.isNotNumeric(headIn.getString("InitStock_")))
                    return fail(Lang.as("期初库存输入错误，请输入数字"));
            }

            double initStock = headIn.getDouble("InitStock_");

            if (headIn.hasValue("ObjType_"))
                objType = headIn.getString("ObjType_");

            // 权限控制
            if (!PdmTools.allowCreateChildObject(this, objType)) {
                return fail(Lang.as("您无权在当前分类下建立对象!"));
            }

            PartinfoEntity cdsPart;
            // The duplicate check follows the code mode. Generated codes are checked through
            // OldCode_, typed codes through the PartInfo key.
            if (!allowDiyPartCode && !headIn.hasValue("FrmPartPrinciple")) {
                if (!"".equals(oldCode)) {
                    MysqlQuery cdsPart2 = new MysqlQuery(this);
                    cdsPart2.add("select * from %s", "PartInfo");
                    cdsPart2.addWhere().eq("CorpNo_", getCorpNo()).eq("OldCode_", oldCode).build();
                    cdsPart2.open();
                    if (!cdsPart2.eof())
                        return fail(String.format(Lang.as("商品料号 %s 已经存在，不允许重复增加！"), oldCode));
                }
            } else {
                if (EntityOne.open(this, PartinfoEntity.class, partCode).isPresent()) {
                    return fail(String.format(Lang.as("商品料号 %s 已经存在，不允许重复增加！"), partCode));
                }
            }

            // A part with the same brand and with Desc_ and Spec_ equal once spaces are removed
            // counts as a duplicate, so "M6 bolt" equals "M6bolt". The existing code goes to the
            // dataOut head with tag=true.
            String searchBrand = brand;
            // The set opened for this check is also the one the new entity is posted through
            // below.
            EntityMany<PartinfoEntity> entityOne = EntityMany.open(this, PartinfoEntity.class,
                    where -> where.eq("Brand_", searchBrand)
                            .eq("replace(Desc_,\" \",\"\")", desc.replace(" ", ""))
                            .eq("replace(Spec_,\" \",\"\")", spec.replace(" ", "")));
            if (!entityOne.isEmpty()) {
                dataOut().head().setValue("tag", true);
                dataOut().head().setValue("PartCode_", entityOne.get(0).getCode_());
                return fail(String.format(Lang.as("商品[%s,%s,%s]已经存在，不允许重复增加！"), brand, desc, spec));
            }
            cdsPart = new PartinfoEntity();
            cdsPart.setCorpNo_(this.getCorpNo());
            cdsPart.setCode_(partCode);
            PdmTools.autoCreateBrand(this, brand);
            cdsPart.setBrand_(brand);
            cdsPart.setClass1_(class1);
            cdsPart.setClass2_(class2);
            cdsPart.setClass3_(class3);
            // Line breaks are removed from description and specification. \r\n is removed first so
            // a Windows line end leaves no stray \r.
            cdsPart.setDesc_(desc.replaceAll("\\r\\n", "").replaceAll("\\r", "").replaceAll("\\n", ""));
            cdsPart.setSpec_(spec.replaceAll("\\r\\n", "").replaceAll("\\r", "").replaceAll("\\n", ""));
            // The short search code is built from "desc,spec" before line breaks are stripped from
            // the stored values.
            cdsPart.setPYCode_(PyIme.GetShortCode(desc + "," + spec));
            cdsPart.setEnDesc_(headIn.getString("EnDesc_"));
            cdsPart.setEnSpec_(headIn.getString("EnSpec_"));
            cdsPart.setUnit_(unit);
            cdsPart.setRemark_(headIn.getString("Remark_"));
            cdsPart.setBarcode_(barcode);
            cdsPart.setOldBarcode_(headIn.getString("OldBarcode_"));
            FastDate fd = new FastDate();
            // The listing month is today formatted as yyyyMM and stored as a six-digit integer.
            cdsPart.setPushMonth_(Integer.valueOf(fd.format("yyyyMM"))); // 数据铺货日期
            cdsPart.setStatus_(1);
            // IDCode_ is always generated with type 1. BoxCode_ is generated with type 2 only when
            // none is sent.
            cdsPart.setIDCode_(TAppProductBarcode.CreateBarcode(this, 1));
            String boxCode = "";
            if (headIn.hasValue("BoxCode_")) {
                boxCode = headIn.getString("BoxCode_");
            }
            if ("".equals(boxCode)) {
                cdsPart.setBoxCode_(TAppProductBarcode.CreateBarcode(this, 2));
            } else {
                cdsPart.setBoxCode_(boxCode);
            }
            cdsPart.setBoxUnit_(boxUnit);
            cdsPart.setModelCode_(modelCode);
            cdsPart.setPartType_(partType);
            cdsPart.setAllowDiscount_(allowDiscount);
            cdsPart.setBoxNum_(boxNum);
            cdsPart.setUPControl_(0);
            cdsPart.setOldCode_(oldCode);
            cdsPart.setWeight_(headIn.getDouble("Weight_"));
            cdsPart.setVolume_(headIn.getDouble("Volume_"));
            cdsPart.setCWCode_(cwCode);
            if (headIn.hasValue("DefaultCW_")) {
                cdsPart.setDefaultCW_(headIn.getString("DefaultCW_"));
            }
            cdsPart.setObjType_(objType);
            cdsPart.setUsed_(0);
            ReportOptions app = new ReportOptions(this);
            // Each price is saved only when the user's option for it is upReadWrite; otherwise it
            // is saved as 0. CostUP_ starts equal to the saved InUP_.
            boolean showInUP = app.getShowInUP() == UserPriceControlEnum.upReadWrite;
            boolean showOutUP = app.getShowOutUP() == UserPriceControlEnum.upReadWrite;
            boolean showWholesaleUP = app.getShowWholesaleUP() == UserPriceControlEnum.upReadWrite;
            boolean showBottomUP = app.getShowBottomUP() == UserPriceControlEnum.upReadWrite;
            cdsPart.setInUP_(showInUP ? headIn.getDouble("InUP_") : 0);
            cdsPart.setOutUP_(showBottomUP ? headIn.getDouble("OutUP_") : 0);  //零售价
            cdsPart.setOutUP2_(showWholesaleUP ? headIn.getDouble("OutUP2_") : 0);  //批发价
            cdsPart.setListUP_(showOutUP ? headIn.getDouble("ListUP_") : 0);  //标准售 线上
            cdsPart.setVipUP_(showOutUP ? headIn.getDouble("VipUP_") : 0);
            cdsPart.setCostUP_(cdsPart.getInUP_());
            cdsPart.setShareRate_(0D);
            cdsPart.setPartViewTop_(0);

            // 指定公司启用按箱销售与采购
            if ("161017".equals(getCorpNo()) || "181029".equals(getCorpNo()) || "222012".equals(getCorpNo())) {
                cdsPart.setBoxSales_(true);
                cdsPart.setBoxPurchase_(true);
            }
            // 预警天数
            if (headIn.hasValue("PurFrontDay_"))
                cdsPart.setPurFrontDay_(headIn.getInt("PurFrontDay_"));
            else
                cdsPart.setPurFrontDay_(3);
            // 是否允许采购
            if (headIn.hasValue("ForbidPur_")) {
                cdsPart.setForbidPur_(headIn.getBoolean("ForbidPur_"));
            }
            // 增加供货商代码
            if (headIn.hasValue("SupCode_")) {
                cdsPart.setSupCode_(headIn.getString("SupCode_"));
            }
            // 增加设备管理
            cdsPart.setClassify_(headIn.getInt("Classify_"));
            // Classify_ 1 makes the part its own model, with Marque_ equal to its code. Classify_
            // 2 needs a Marque_ that checkMarque confirms is a Classify_ 1 part, and copies
            // Option_ from the input.
            if (headIn.getInt("Classify_") == 1) {
                // 标准提前建立的方式
                cdsPart.setMarque_(partCode);
            } else if (headIn.getInt("Classify_") == 2) {
                // 快速使用建立的方式
                String marque = headIn.getString("Marque_");
                if (Utils.isEmpty(marque))
                    throw new DataValidateException(Lang.as("型号料号不允许为空"));
                checkMarque(marque);
                cdsPart.setMarque_(marque);
                cdsPart.setOption_(headIn.getString("Option_"));
            }
            // 增加资产归属
            if (headIn.hasValue("DeptCode_")) {
                cdsPart.setDeptCode_(headIn.getString("DeptCode_"));
            }
            if (headIn.hasValue("PartSource_")) {
                // PartSource_ is read as the enum PartSourceEnum, so the value must fit that enum.
                cdsPart.setPartSource_(headIn.getEnum("PartSource_", PartinfoEntity.PartSourceEnum.class));
            }
            if (headIn.hasValue("UseLotNumber_")) {
                cdsPart.setUseLotNumber_(headIn.getBoolean("UseLotNumber_"));
            }

            // 标准保固天数
            if (headIn.hasValue("WarrantyDay_")) {
                cdsPart.setWarrantyDay_(headIn.getInt("WarrantyDay_"));
            }

            // 网上销售 B2C
            if (headIn.hasValue("OnlineSale_")) {
                cdsPart.setOnlineSale_(headIn.getInt("OnlineSale_"));
            }

            // 保存商品是否启用批次功能
            cdsPart.setUseLotNumber_(headIn.getBoolean("UseLotNumber_"));
            // 描述
            if (headIn.hasValue("EShopDesc_")) {
                cdsPart.setEShopDesc_(headIn.getString("EShopDesc_"));
            }
            // 保存增值税的货物价值
            cdsPart.setGoodsValue_(headIn.getDouble("GoodsValue_"));
            // 长料名
            cdsPart.setLongCode_(headIn.hasValue("LongCode_") ? headIn.getString("LongCode_") : cdsPart.getCode_());

            // 商品审核状态
            cdsPart.setAudit_(headIn.hasValue("Audit_") ? headIn.getEnum("Audit_", PartinfoEntity.PartAudit.class) : PartinfoEntity.PartAudit.审核通过);
            // The entity is posted through the set used for the duplicate check, inside the open
            // transaction.
            entityOne.post(cdsPart);

            // Extension fields are upserted from the same head, after the part row exists.
            saveExtend(cdsPart, dataIn().head());

            // 将新料号推送至B2C
            PushMallB2C.appendPartInfo(this.getSession(), entityOne.dataSet().current());

            // 更新商品条码前缀
            if (!"".equals(barcode)) {
                // Registers the prefix of a new barcode. Blank barcodes are skipped.
                TAppProductBarcode.AppendBarcodePrefix(barcode, 0);
            }
            // 将商品信息保存至Mongo
            updateMongoPartClass(this, brand, class1, class2, class3);

            // 判断期初库存是否为负数
            if (initStock < 0) {
                // With EnableStockLessControl on, a negative opening stock fails. With it off, the
                // negative value is saved.
                boolean check = true;
                if (EnableStockLessControl.isOn(this)) {
                    check = initStock >= 0;
                }
                if (!check) {
                    return fail(String.format(Lang.as("新增商品 %s 的期初库存为负数，无法保存！"), partCode));
                }
            }

            // 初始化商品库存信息
            BuildQuery cdsStock = new BuildQuery(this);
            // setMaximum(0) opens an empty set with PartStock's columns, used only to append the
            // new row.
            cdsStock.setMaximum(0);
            cdsStock.byField("CorpNo_", this.getCorpNo());
            cdsStock.add("select * from %s", "PartStock");
            cdsStock.open();
            cdsStock.dataSet().append();
            cdsStock.dataSet().setValue("CorpNo_", this.getCorpNo());
            cdsStock.dataSet().setValue("Code_", partCode);
            cdsStock.dataSet().setValue("InitStock_", initStock);
            // Stock_ and AvaiStock_ both start at the opening stock, so nothing is reserved yet.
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
            // Each new stock row gets a fresh GUID in UpdateKey_.
            cdsStock.dataSet().setValue("UpdateKey_", Utils.newGuid());
            cdsStock.dataSet().post();

            // 将新库存推送至B2C
            PushMallB2C.appendStockTotal(this.getSession(), cdsStock.dataSet().current());
            // The opening amount is InitStock_ times the InUP_ sent in the input. For example, 10
            // × 2.5 adds 25 to the accounting opening balance through saveInitAmount.
            double initAmount = cdsStock.dataSet().getDouble("InitStock_") * headIn.getDouble("InUP_");
            if (initAmount != 0) {
                this.saveInitAmount(initAmount);
            }
            // 保存本年度期初入库记录(若存在/有期初库存)
            String ym;
            // A non-zero opening stock is refused for Classify_ 1 and whenever any StockNumLog row
            // exists. Otherwise it is booked in the accounting opening year-month. A zero opening
            // stock still gets a StockNum row in the current month.
            if (initStock != 0) {
                if (headIn.getInt("Classify_") == 1) {
                    return fail(Lang.as("型号商品不允许录入期初库存！"));
                }
                // 若存在商品出入库记录,则禁止输入期初
                if (isExistPartStockInOut()) {
                    return fail(Lang.as("您已存在商品出入库记录，不允许再输入期初库存，请您使用盘点单进行作业，调整库存！"));
                }
                // 存在期初库存，记为期初记录
                ym = AccInitYearMonth.getYearMonth(this);
            } else {
                // 否则记为当前时间
                ym = new Datetime().getYearMonth();
            }
            // 记录至商品出入库表
            appendToStockNum(partCode, cwCode, initStock, headIn.getDouble("InUP_"), ym);

            // 更新型号商品的范围内价格
            if (headIn.getInt("Classify_") == 2) {
                // After a Classify_ 2 child is added, the model's min and max price ranges are
                // recomputed over all its active children.
                updateMarqueRangePrice(this, headIn.getString("Marque_"));
            }

            // The head returns the new code and UID, and one detail row repeats the code for
            // callers that read rows.
            dataOut().head().setValue("Code_", partCode);
            dataOut().head().setValue("UID_", cdsPart.getUID_());
            dataOut().append().setValue("Code_", partCode);

            //将资料推送到上级商品财务档
            SyncERP sync = new SyncERP(this);
            // SyncERP receives a copy of the input head in a separate set, together with the
            // original dataIn().
            DataSet ds = new DataSet();
            ds.head().copyValues(headIn);
            sync.upload(dataIn(), "PartInfo", ds);

            // Everything above is saved here. The queueing below runs only after a successful
            // commit, so targets only learn about saved parts.
            tx.commit();
            // 按同步设置将商品信息排队同步至各目标帐套
            ApiMenuSyncSet apiMenu = CspServer.target(ApiMenuSyncSet.class);
            // One queue message per sync target, grouped under one subject. Each message carries
            // the part code and that target's token, sync code, corporation number and user.
            DataSet syncList = apiMenu.getSyncList(this, "TFrmPartInfo");
            if (!syncList.eof()) {
                QueueSyncPartToCus queue = SpringBean.get(QueueSyncPartToCus.class);
                String subject = Lang.as("商品资料同步") + partCode;
                MessageGroup group = new MessageGroup(this, subject);
                while (syncList.fetch()) {
                    DataRow row2 = new DataRow();
                    row2.setValue("Code_", partCode);
                    row2.setValue("token", syncList.getString("sync_token_"));
                    row2.setValue("sync_code_", syncList.getString("sync_code_"));
                    row2.setValue("corp_no_", syncList.getString("corp_no_"));
                    row2.setValue("user_code_", syncList.getString("sync_user_"));
                    group.addItem(new QueueItem(queue, row2.json()));
                    group.next();
                }
                group.start();
            }
            return true;
        }
    }

    /**
     * Upserts the PartinfoExtendEntity row keyed by part code. One action fills only the keys
     * present in headIn and is used both to update an existing row and to insert a new one. exists
     * is used rather than hasValue, so a key sent empty still overwrites the stored value.
     */
    private void saveExtend(PartinfoEntity cdsPart, DataRow headIn) {
        Consumer<PartinfoExtendEntity> action = partExt -> {
            // The code is set in both cases, which gives an inserted row its key.
            partExt.setCode_(cdsPart.getCode_());
            // 启动批次号联动
            if (headIn.exists("enable_linked_lotno_")) {
                partExt.setEnable_linked_lotno_(headIn.getBoolean("enable_linked_lotno_"));
            }
            if (headIn.exists("i_id_")) {
                partExt.setI_id_(headIn.getString("i_id_"));
            }
            // 标签设置
            if (headIn.exists("labels_")) {
                partExt.setLabels_(headIn.getString("labels_"));
            }
            if (headIn.exists("vc_name_")) {
                partExt.setVc_name_(headIn.getString("vc_name_"));
            }
            if (headIn.exists("principle_buff_")) {
                partExt.setPrinciple_buff_(headIn.getString("principle_buff_"));
            }
            // 箱规（包装含量）
            if (headIn.exists("box_num_")) {
                partExt.setBox_num_(headIn.getDouble("box_num_"));
            }
            // 每托箱数
            if (headIn.exists("pallet_num_")) {
                partExt.setPallet_num_(headIn.getDouble("pallet_num_"));
            }
        };
        // update runs the action when the row exists; orElseInsert runs it only when it does not.
        EntityOne.
                open(this, PartinfoExtendEntity.class, new String[]{cdsPart.getCode_()})
                .update(action)
                .orElseInsert(action);
    }

    /**
     * 到 PartInfo 中找型号料号，检查其是否存在且为型号商品
     *
     * @param marque 输入的型号料号
     * @throws DataValidateException 如果输入的料号不存在或不是型号，就不允许导入子项
     */
    private void checkMarque(String marque) throws DataValidateException {
        // Used only for Classify_ 2 parts in Append, before the part row is built.
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select * from %s", "PartInfo");
        ds.add("where CorpNo_='%s' and Code_='%s'", this.getCorpNo(), marque);
        ds.open();
        // 不是型号，抛出异常
        if (ds.eof() || ds.getInt("Classify_") != 1) {
            throw new DataValidateException(String.format(Lang.as("型号料号 %s 在系统中不是型号商品，不允许导入子项！"),
                    marque));
        }
    }

    /**
     * Keeps one Mongo document per company, Class1 and Class2 that collects Class3 values and
     * brands. A new document takes it_ from the Class1 entry in the CSP class name list. An
     * existing document merges Class3 and brand through sets, so a repeated value is stored once.
     */
    public static void updateMongoPartClass(IHandle handle, String brand, String Class1, String Class2, String Class3) {
        // The name list supplies the It_ ordering value, matched by Name_ equal to Class1.
        DataSet cdsBook = CspServer.target(ApiPartClass.class).GetNameList(handle);
        MongoQuery mongo = new MongoQuery(handle);
        mongo.add("select * from %s ", MongoTable.getPartClass());
        mongo.add("where corpNo_='%s' and class1_='%s' and class2_='%s'", handle.getCorpNo(), Class1, Class2);
        mongo.open();
        if (mongo.eof()) {
            mongo.append();
            mongo.setValue("corpNo_", handle.getCorpNo());
            mongo.setValue("class1_", Class1);
            mongo.setValue("class2_", Class2);
            // A new document stores single-element lists for Class3 and brand.
            mongo.assignList("class3_").add(Class3);
            mongo.assignList("brand_").add(brand);
            if (cdsBook.locate("Name_", Class1))
                mongo.setValue("it_", cdsBook.getInt("It_"));
        } else {
            mongo.edit();
            // assignSet reads the stored list as a set, so adding a value that already exists
            // leaves it unchanged.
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
     * 商品销售排序的创建、修改、删除
     *
     * @param handle      handle
     * @param partCode    partcode
     * @param salesStatus salesStatus
     */
    public static void updatePartSalesSort(IHandle handle, String partCode, int salesStatus) {
        // One partsalessort row per part and company holds its sales status and its order within
        // that status.
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select * from %s", "partsalessort");
        ds.add("where CorpNo_='%s' and PartCode_='%s'", handle.getCorpNo(), partCode);
        ds.open();
        // No row and status 0: nothing to do. No row and a non-zero status: insert with It_ one
        // above that status's current maximum. Existing row and status 0: delete it. Otherwise:
        // update the status and keep It_.
        if (ds.eof()) {
            if (salesStatus == 0) {
                return;
            }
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
            // 推送common-mall-b2c.PartSalesSort
            PushMallB2C.appendPartSalesSort(handle.getSession(),ds.current());
        } else {
            if (salesStatus == 0) {
                // 推送common-mall-b2c.PartSalesSort
                PushMallB2C.deletePartSalesSort(handle.getSession(), ds.current());
                ds.delete();
            } else {
                ds.edit();
                ds.setValue("SalesStatus_", salesStatus);
                ds.setValue("UpdateUser_", handle.getUserCode());
                ds.setValue("UpdateDate_", new Datetime());
                ds.post();
                // 推送common-mall-b2c.PartSalesSort
                PushMallB2C.updatePartSalesSort(handle.getSession(),ds.current());
            }
        }
    }

    /**
     * Returns the next It_ within one sales status. For example, existing values 1 to 4 give 5.
     */
    private static int getMaxIt(IHandle handle, int salesStatus) {
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select max(It_) as It_ from %s", "partsalessort");
        ds.add("where CorpNo_='%s' and SalesStatus_=%d", handle.getCorpNo(), salesStatus);
        ds.open();
        return ds.getInt("It_") + 1;
    }

    /**
     * 判断本帐套是否存在出入库记录
     */
    private boolean isExistPartStockInOut() {
        // Any StockNumLog row for the company, for any part, counts. One row is enough, hence the
        // limit of 1.
        MysqlQuery ds = new MysqlQuery(this);
        ds.setMaximum(1);
        ds.add("select * from %s ", "StockNumLog");
        ds.add("where CorpNo_='%s' ", this.getCorpNo());
        ds.open();

        return ds.size() > 0;
    }

    /**
     * Updates one part from the current dataIn() row rather than the head. Steps: duplicate check,
     * PartInfo fields and prices with history, extension, Mongo caches, then PartStock fields and
     * opening stock. It commits at the end and queues modify-sync messages afterwards.
     */
    public boolean modify() throws DataException, UserNotFindException {
        // 商品【货物价值】只能是数值
        DataValidateException.stopRun(Lang.as("商品【货物价值】只能是数值"),
                dataIn().current().hasValue("GoodsValue_") && Utils.isNotNumeric(dataIn().getString("GoodsValue_")));

        // 商品【单位包装量】只能是数值
        DataValidateException.stopRun(Lang.as("商品【单位包装量】只能是数值"),
                dataIn().current().hasValue("BoxNum_") && Utils.isNotNumeric(dataIn().getString("BoxNum_")));

        try (Transaction tx = new Transaction(this)) {
            //安全库存关联商品库存参数设置
            boolean safetyStockSynPartStock = SafetyStockSynPartStock.isOn(this);
            ReportOptions app = new ReportOptions(this);
            //价格显示判断
            boolean showInUP = app.getShowInUP() == UserPriceControlEnum.upReadWrite;
            boolean showOutUP = app.getShowOutUP() == UserPriceControlEnum.upReadWrite;
            boolean showWholesaleUP = app.getShowWholesaleUP() == UserPriceControlEnum.upReadWrite;
            boolean showBottomUP = app.getShowBottomUP() == UserPriceControlEnum.upReadWrite;

            String partCode = dataIn().getString("Code_");
            String userName = this.getSession().getUserName();

            String Brand = dataIn().getString("Brand_");
            String desc = dataIn().getString("Desc_");
            String spec = dataIn().getString("Spec_");

            MysqlQuery ds = new MysqlQuery(this);
            ds.add("select * from %s", "PartInfo");
            // A duplicate is another active part (Used_<2) with the same brand and with Desc_ and
            // Spec_ equal once spaces are removed. The part itself is excluded by Code_.
            ds.addWhere().eq("CorpNo_", getCorpNo()).neq("Code_", partCode)
                    .eq("Brand_", Brand).eq("replace(Desc_,\" \",\"\")",
                    desc.replace(" ", "")).eq("replace(Spec_,\" \",\"\")", spec.replace(" ", ""))
                    .lt("Used_", 2).build();
            ds.open();

            if (!ds.eof()) {
                return fail(String.format(Lang.as("商品[%s,%s,%s]已经存在，不允许重复！"), Brand, desc, spec));
            }

            // A missing part throws DataQueryException, which ends the transaction without commit.
            EntityOne<PartinfoEntity> entityOne = EntityOne.open(this, PartinfoEntity.class, partCode)
                    .isEmptyThrow(() -> new DataQueryException(Lang.as("找不到商品编号：%s"), partCode));
            PartinfoEntity cdsView = entityOne.get();

            // Old values are captured before any setter runs. InUP_ feeds the opening-amount
            // delta, brand and description decide the model sync, and Class1/Class2 drive the
            // Mongo cleanup.
            double OldInUP = cdsView.getInUP_();
            String oldBrand = cdsView.getBrand_();
            String oldClass1 = cdsView.getClass1_();
            String oldClass2 = cdsView.getClass2_();

            String oldDesc = cdsView.getDesc_();
            String oldSpec = cdsView.getSpec_();
            String newDesc = dataIn().getString("Desc_");
            String newSpec = dataIn().getString("Spec_");

            Brand = dataIn().getString("Brand_");
            String class1 = dataIn().getString("Class1_");
            String class2 = dataIn().getString("Class2_");
            String class3 = dataIn().getString("Class3_");
            // A change to Desc_ or Spec_ renames the PartAssemblyH row to "desc,spec", or to desc
            // alone when spec is empty, and calls modifyChangeDescSpec to update drafts and post a
            // notice.
            if (!newDesc.equals(oldDesc) || !newSpec.equals(oldSpec)) {
                EntityOne<PartAssemblyHEntity> partAssembly = EntityOne.open(this, PartAssemblyHEntity.class, partCode);
                if (partAssembly.isPresent()) {
                    String name = Utils.isEmpty(newSpec) ? newDesc : String.join(",", newDesc, newSpec);
                    partAssembly.update(item -> item.setName_(name));
                }
                this.modifyChangeDescSpec(this, partCode, oldDesc, oldSpec, newDesc, newSpec);
            }

            cdsView.setBrand_(Brand);
            cdsView.setDesc_(desc);
            cdsView.setSpec_(dataIn().getString("Spec_"));
            cdsView.setPYCode_(PyIme.GetShortCode(desc + "," + dataIn().getString("Spec_")));
            cdsView.setClass1_(class1);
            cdsView.setClass2_(class2);
            cdsView.setClass3_(class3);
            cdsView.setUnit_(dataIn().getString("Unit_"));
            // The barcode check runs after several setters, but the fail returns before post and
            // commit, so nothing is saved.
            if (!"".equals(Utils.trim(dataIn().getString("Barcode_")))) {
                if (!dataIn().getString("Barcode_").matches("\\d{13}")) {
                    return fail(String.format(Lang.as("商品 %s 条码长度必须为13位数字！"), dataIn().getString("Barcode_")));
                }
            }
            cdsView.setEnDesc_(dataIn().getString("EnDesc_"));
            cdsView.setEnSpec_(dataIn().getString("EnSpec_"));
            cdsView.setEShopDesc_(dataIn().getString("EShopDesc_"));
            cdsView.setBarcode_(dataIn().getString("Barcode_"));
            cdsView.setOldBarcode_(dataIn().getString("OldBarcode_"));
            cdsView.setBoxUnit_(dataIn().getString("BoxUnit_"));
            cdsView.setBoxNum_(dataIn().getDouble("BoxNum_"));
            if (dataIn().exists("Weight_")) {
                // Weight_ goes through strToDoubleDef, so non-numeric text is stored as 0 instead
                // of failing.
                cdsView.setWeight_(Utils.strToDoubleDef(dataIn().getString("Weight_"), 0));
            }
            if (dataIn().exists("Volume_")) {
                cdsView.setVolume_(dataIn().getDouble("Volume_"));
            }
            cdsView.setPushMonth_(dataIn().getInt("PushMonth_"));
            cdsView.setDeliveryCycle_(dataIn().getInt("DeliveryCycle_"));
            cdsView.setReadmeUrl_(dataIn().getString("ReadmeUrl_"));
            cdsView.setModelCode_(dataIn().getString("ModelCode_"));
            cdsView.setPartType_(dataIn().getString("PartType_"));
            // Fields guarded by fields().exists keep their stored value when the column is absent
            // from dataIn(). Unguarded ones such as Unit_, Barcode_, BoxNum_ and PushMonth_ are
            // always overwritten from the row.
            if (dataIn().fields().exists("PartViewTop_")) {
                cdsView.setPartViewTop_(dataIn().getInt("PartViewTop_"));
            }
            if (dataIn().fields().exists("AllowDiscount_")) {
                cdsView.setAllowDiscount_(dataIn().getInt("AllowDiscount_"));
            }
            if (dataIn().fields().exists("BomLevel_")) {
                cdsView.setBomLevel_(dataIn().getInt("BomLevel_"));
            }
            // 销售状态
            if (dataIn().fields().exists("SalesStatus_")) {
                // Changing the sales status also inserts, updates or deletes the partsalessort row
                // through updatePartSalesSort.
                cdsView.setSalesStatus_(dataIn().getInt("SalesStatus_"));
                // 同步更新商品销售排序
                updatePartSalesSort(this, partCode, dataIn().getInt("SalesStatus_"));
            }
            if (dataIn().fields().exists("BoxSales_")) {
                cdsView.setBoxSales_(dataIn().getBoolean("BoxSales_"));
            }
            if (dataIn().fields().exists("BoxPurchase_")) {
                cdsView.setBoxPurchase_(dataIn().getBoolean("BoxPurchase_"));
            }
            if (dataIn().fields().exists("LowerShelf_")) {
                cdsView.setLowerShelf_(dataIn().getBoolean("LowerShelf_"));
            }
            if (dataIn().fields().exists("PurFrontDay_")) {
                cdsView.setPurFrontDay_(dataIn().getInt("PurFrontDay_"));
            }
            if (dataIn().fields().exists("MakeCycle_")) {
                cdsView.setMakeCycle_(dataIn().getInt("MakeCycle_"));
            }
            if (dataIn().fields().exists("QCCycle_")) {
                cdsView.setQCCycle_(dataIn().getInt("QCCycle_"));
            }
            if (dataIn().fields().exists("SupCode_")) {
                cdsView.setSupCode_(dataIn().getString("SupCode_"));
            }
            if (dataIn().fields().exists("OldCode_")) {
                cdsView.setOldCode_(dataIn().getString("OldCode_"));
            }
            if (dataIn().fields().exists("ForbidPur_")) {
                cdsView.setForbidPur_(dataIn().getBoolean("ForbidPur_"));
            }
            if (dataIn().fields().exists("Classify_")) {
                cdsView.setClassify_(dataIn().getInt("Classify_"));
            }
            if (dataIn().fields().exists("Option_")) {
                cdsView.setOption_(dataIn().getString("Option_"));
            }
            if (dataIn().fields().exists("WarrantyDay_")) {
                cdsView.setWarrantyDay_(dataIn().getInt("WarrantyDay_"));
            }
            if (dataIn().fields().exists("CWCode_")) {
                var cwCode = dataIn().getString("CWCode_");
                // The warehouse must exist before it is stored; otherwise the call fails before
                // post.
                Optional<StockCWListEntity> entity = EntityQuery.findOne(this, StockCWListEntity.class, cwCode);
                if (entity.isEmpty())
                    return fail(Lang.as("没有找到仓别: ") + dataIn().getString("CWCode_"));
                cdsView.setCWCode_(dataIn().getString("CWCode_"));
            }
            
            if (dataIn().fields().exists("DefaultCW_")) {
                cdsView.setDefaultCW_(dataIn().getString("DefaultCW_"));
                // For these two company numbers, a DefaultCW_ change also queues a material sync
                // through syncCusCWCode.
                if ("171003".equals(this.getCorpNo()) || "212021".equals(getCorpNo())) {
                    this.syncCusCWCode(this, getCorpNo(), partCode);
                }
            }
            
            if (dataIn().fields().exists("Remark_")) {
                cdsView.setRemark_(dataIn().getString("Remark_"));
            }
            //物流码去除回车换行标识
            cdsView.setLogisticsNo_(dataIn().getString("LogisticsNo_").trim().replaceAll("\\r\\n", "").replaceAll("\\r", "").replaceAll("\\n", ""));
            if (dataIn().fields().exists("DeptCode_")) {
                cdsView.setDeptCode_(dataIn().getString("DeptCode_"));
            }

            if (dataIn().fields().exists("PartSource_")) {
                cdsView.setPartSource_(dataIn().getEnum("PartSource_", PartinfoEntity.PartSourceEnum.class));
            }
            if (dataIn().fields().exists("OnlineSale_")) {
                cdsView.setOnlineSale_(dataIn().getInt("OnlineSale_"));
            }
            if (dataIn().fields().exists("Used_")) {
                cdsView.setUsed_(dataIn().getInt("Used_"));
            }
            if (dataIn().fields().exists("ShareRate_")) {
                cdsView.setShareRate_(dataIn().getDouble("ShareRate_"));
            }
            if (dataIn().fields().exists("Exchange_")) {
                cdsView.setExchange_(dataIn().getBoolean("Exchange_"));
            }
            if (dataIn().fields().exists("GoodsValue_")) {
                cdsView.setGoodsValue_(dataIn().getDouble("GoodsValue_"));
            }

            // 批号管理参数变更时进行判断变更批号管理时初始化批号
            boolean initLotNo = false;
            if (dataIn().fields().exists("UseLotNumber_")) {
                // Turning lot numbers on sets initLotNo, so lot initialization runs later when
                // stock is positive. Turning them off fails if any LotNoTotal row of the part
                // still has a non-zero SurplusNum_.
                initLotNo = !cdsView.getUseLotNumber_() && dataIn().getBoolean("UseLotNumber_");
                if (cdsView.getUseLotNumber_() && !dataIn().getBoolean("UseLotNumber_")) {
                    EntityMany<LotNoTotalEntity> entityLotNo = EntityMany.open(this,
                            LotNoTotalEntity.class, partCode);
                    // 取消批号管理时 判断原始批号方案是否有结存不为0的 有不允许取消批号管理
                    for (LotNoTotalEntity entity : entityLotNo) {
                        if (entity.getSurplusNum_() != 0) {
                            return fail(String.format(Lang.as("商品编号 %s 的批号 %s 还存在批号库存，无法取消批号管理，请将批号库存清空"),
                                    partCode, entity.getLotNo_()));
                        }
                    }
                }
                cdsView.setUseLotNumber_(dataIn().getBoolean("UseLotNumber_"));
            }

            // Prices change only when UPControl_ is 0. SavePriceChange first logs a PriceChange
            // row when any of four prices differ. Each price is then written only at upReadWrite,
            // and each change adds a three-month history line.
            if (cdsView.getUPControl_() == 0) {
                SavePriceChange(cdsView, dataIn().current());
                if (cdsView.getInUP_() != dataIn().getDouble("InUP_") && showInUP) {
                    cdsView.setInUP_(dataIn().getDouble("InUP_"));
                    // With CostPriceSet off, CostUP_ follows the new InUP_. With it on, cost is
                    // left to its own setting.
                    if (!CostPriceSet.isOn(this)) {
                        cdsView.setCostUP_(dataIn().getDouble("InUP_"));
                    }
                    String tempStr = String.format(Lang.as("%s 更新商品 %s 的进货价为  %s"), userName, partCode, dataIn().getDouble("InUP_"));    //更新商品价格历史记录最多保存3个月
                    HistoryLevel.Month3.append(this, tempStr);
                }
                if ((cdsView.getListUP_() != dataIn().getDouble("ListUP_")) && showOutUP) {
                    cdsView.setListUP_(dataIn().getDouble("ListUP_"));
                    String tempStr = String.format(Lang.as("%s 更新商品 %s 的零售价为  %s"), userName, partCode, dataIn().getDouble("ListUP_"));
                    HistoryLevel.Month3.append(this, tempStr);
                }
                if ((cdsView.getVipUP_() != dataIn().getDouble("VipUP_")) && showOutUP) {
                    cdsView.setVipUP_(dataIn().getDouble("VipUP_"));
                    String tempStr = String.format(Lang.as("%s 更新商品 %s 的会员价为  %s"), userName, partCode, dataIn().getDouble("VipUP_"));
                    HistoryLevel.Month3.append(this, tempStr);
                }
                if ((cdsView.getOutUP_() != dataIn().getDouble("OutUP_")) && showBottomUP) {
                    cdsView.setOutUP_(dataIn().getDouble("OutUP_"));
                    String tempStr = String.format(Lang.as("%s 更新商品 %s 的出厂价为 %s"), userName, partCode, dataIn().getDouble("OutUP_"));
                    HistoryLevel.Month3.append(this, tempStr);
                }
                if ((cdsView.getOutUP2_() != dataIn().getDouble("OutUP2_")) && showWholesaleUP) {
                    cdsView.setOutUP2_(dataIn().getDouble("OutUP2_"));
                    String tempStr = String.format(Lang.as("%s 更新商品 %s 的批发价为 %s"), userName, partCode, dataIn().getDouble("OutUP2_"));
                    HistoryLevel.Month3.append(this, tempStr);
                }
                // A cost still at 0 is seeded from InUP_ when CostPriceSet is off.
                if (cdsView.getCostUP_() == 0 && !CostPriceSet.isOn(this)) {
                    cdsView.setCostUP_(cdsView.getInUP_());
                }
            }
            //记录商品超交比例
            cdsView.setOverScale_(dataIn().getDouble("OverScale_"));
            // The part row is saved here, inside the transaction, before the extension, model and
            // Mongo steps.
            cdsView.post();

            // 同步修改后的商品资料到商城
            PushMallB2C.updatePartInfo(this.getSession(), entityOne.current());
            // 商品管理额外资料信息保存
            this.saveExtend(cdsView, dataIn().current());

            //检查品牌 或者商品型号是否发生变更 如果发生变更则需要同步更新销售价格政策表中相关字段
            boolean isUpdateMarque = !oldBrand.equals(Brand) || !oldDesc.equals(desc);
            //同步修改价格政策品牌库
            if (isUpdateMarque) {
                // The part code is passed as the model key, so only Classify_ 2 children whose
                // Marque_ is this code receive the new brand and description.
                this.updateMarque(partCode, dataIn());
            }
            //同步修改首页页面显示商品销量
            if (dataIn().current().hasValue("sales_")) {
                // sales_ from the input is written to the part's Mongo document, which is created
                // when missing.
                MongoQuery mongo = new MongoQuery(this);
                mongo.add("select * from %s", MongoTable.getPartInfo());
                mongo.add("where corpNo_='%s' and partCode_='%s'", this.getCorpNo(), partCode);
                mongo.open();

                if (mongo.eof()) {
                    mongo.append();
                    mongo.setValue("corpNo_", this.getCorpNo());
                    mongo.setValue("partCode_", partCode);
                } else {
                    mongo.edit();
                }
                mongo.setValue("sales_", dataIn().getInt("sales_"));
                mongo.post();
            }
            // 旧分类下已无商品时，删除之前的商品分类记录
            MysqlQuery cdsClass = new MysqlQuery(this);
            // If no part remains under the old Class1/Class2, that Mongo class document is
            // deleted. The check runs after post, so this part no longer counts under its old
            // classes. updateMongoPartClass then adds or merges the new classes.
            cdsClass.setMaximum(1);
            cdsClass.add("select * from %s", "PartInfo");
            cdsClass.addWhere().eq("CorpNo_", this.getCorpNo()).eq("Class1_", oldClass1).eq("Class2_", oldClass2).build();
            cdsClass.open();

            if (cdsClass.eof()) {
                MongoQuery mongo = new MongoQuery(this);
                mongo.add("select * from %s ", MongoTable.getPartClass());
                mongo.add("where corpNo_='%s' and class1_='%s' and class2_='%s' ", getCorpNo(), oldClass1, oldClass2);
                mongo.open();
                if (!mongo.eof()) {
                    mongo.delete();
                }
            }
            // 更新商品分类缓存
            updateMongoPartClass(this, dataIn().getString("Brand_"), dataIn().getString("Class1_"), dataIn().getString("Class2_"), dataIn().getString("Class3_"));

            String tempStr = String.format(Lang.as("%s 更新了商品 %s 的基本资料"), userName, partCode);
            HistoryLevel.Month3.append(this, tempStr);

            MysqlQuery cdsTmp = new MysqlQuery(this);
            cdsTmp.add("select * from %s", "PartStock");
            cdsTmp.addWhere().eq("CorpNo_", this.getCorpNo()).eq("Code_", partCode).build();
            // The PartStock row must exist; otherwise the call fails before commit.
            cdsTmp.open();

            if (cdsTmp.eof()) {
                return fail(Lang.as("商品料号不存在，没有在库存档中建立！"));
            }
            // Lot numbers are initialized only when they were just switched on and stock is
            // positive.
            if ((cdsTmp.getDouble("Stock_") > 0) && initLotNo) {
                StockServices.SvrLotNo.init.callLocal(this, DataRow.of("PartCode_", partCode));
            }
            // The opening stock may change only while Stock_ is 0 or the sent InitStock_ equals
            // the stored one; otherwise the call fails. A new opening value is applied only when
            // Stock_ and InitStock_ are both 0.
            if ((cdsTmp.getDouble("Stock_") == 0) || cdsTmp.getDouble("InitStock_") == dataIn().getDouble("InitStock_")) {
                if ((cdsTmp.getDouble("Stock_") == 0) && (cdsTmp.getDouble("InitStock_") == 0)) {
                    boolean check = true;
                    if (EnableStockLessControl.isOn(this)) {
                        check = dataIn().getDouble("InitStock_") >= 0;
                    }
                    if (!check) {
                        return fail(String.format(Lang.as("商品 %s 此次变更将导致库存为负数！"), dataIn().getString("Code_")));
                    }
                    // For a non-zero opening value, any stock movement in the company refuses it.
                    // Otherwise InitStock_, Stock_ and AvaiStock_ all take the value, the stock
                    // cache is cleared, and StockNum gets the opening row in the accounting
                    // opening month.
                    if (dataIn().getDouble("InitStock_") != 0) {    //更新商品期初库存
                        String ym = AccInitYearMonth.getYearMonth(this);
                        //检查商品出入库
                        if (this.isExistPartStockInOut()) {
                            return fail(Lang.as("您已存在商品出入库记录，不允许再输入期初库存，请您使用盘点单进行作业，调整库存！"));
                        }
                        double oldInitStock = cdsTmp.getDouble("InitStock_");

                        cdsTmp.edit();
                        cdsTmp.setValue("InitStock_", dataIn().getDouble("InitStock_"));
                        cdsTmp.setValue("Stock_", dataIn().getDouble("InitStock_"));
                        cdsTmp.setValue("AvaiStock_", dataIn().getDouble("InitStock_"));
                        cdsTmp.post();
                        // 同步到首页库存
                        PushMallB2C.updateStockTotal(this.getSession(), cdsTmp.current());
                        // 删除缓存
                        GetStockTotal.clear(this, cdsTmp.getString("Code_"));
                        //将商品年期间期初库存数更新到商品年期间库存数表
                        appendToStockNum(cdsTmp.getString("Code_"), cdsView.getCWCode_(), cdsTmp.getDouble("InitStock_"), cdsView.getInUP_(), ym);

                        //给新增商品一个初始的金额
                        double oldAmount = oldInitStock * OldInUP;
                        // The accounting change is the new amount minus the old one. For example,
                        // old 0 × 2 and new 10 × 3 add 30. The old amount uses the price from
                        // before this edit.
                        double InitAmount = cdsTmp.getDouble("InitStock_") * cdsView.getInUP_();
                        double amount = InitAmount - oldAmount;
                        if (amount != 0) {
                            //更新期初金额
                            this.saveInitAmount(amount);
                        }

                        tempStr = String.format(Lang.as("%s 更新商品 %s 的期初库存为 %s"), userName, partCode, dataIn().getDouble("InitStock_"));
                        HistoryLevel.Month3.append(this, tempStr);
                    } else {
                        //创建期初库存时用
                        String ym = new Datetime().getYearMonth();
                        // A zero opening value still makes sure a StockNum row exists for the
                        // current month.
                        appendToStockNum(cdsTmp.getString("Code_"), cdsView.getCWCode_(), cdsTmp.getDouble("InitStock_"), cdsView.getInUP_(), ym);
                    }
                }
            } else {
                return fail(String.format(Lang.as("商品 %s 已存在当前库存，不允许再变更期初库存！"), partCode));
            }
            // The second edit of the same PartStock row stores the remaining stock fields.
            cdsTmp.edit();
            double virtualStock = dataIn().getDouble("VirtualStock_");
            cdsTmp.setValue("VirtualStock_", virtualStock);
            // A changed dull stock may not exceed Stock_ + PurNum_. For example, 5 in stock and 3
            // on order allow up to 8.
            if ((dataIn().getDouble("DullStock_") != cdsTmp.getDouble("DullStock_"))
                    && (dataIn().getDouble("DullStock_") > (cdsTmp.getDouble("Stock_") + cdsTmp.getDouble("PurNum_")))) {
                return fail(Lang.as("<呆滞库存>大于<账面库存>+<待进货量>，不允许保存！"));
            }
            // With safety stock synced from warehouses, changing WarnNum_ or MaxStock_ here
            // throws; sending the same values passes.
            if (dataIn().current().exists("WarnNum_")) {
                if (cdsTmp.getDouble("WarnNum_") != dataIn().getDouble("WarnNum_")) {
                    DataValidateException.stopRun(Lang.as("您启用了安全库存分仓别设置参数，不允许再直接设置总仓安全库存"), safetyStockSynPartStock);
                    cdsTmp.setValue("WarnNum_", dataIn().getDouble("WarnNum_"));
                }
            }
            if (dataIn().current().exists("MaxStock_")) {
                // A MaxStock_ below WarnNum_ throws, comparing the two values sent in the row.
                if(dataIn().getDouble("MaxStock_") < dataIn().getDouble("WarnNum_")){
                    throw new DataValidateException(Lang.as("安全库存上限必须大于等于安全库存下限"));
                }
                if (cdsTmp.getDouble("MaxStock_") != dataIn().getDouble("MaxStock_")) {
                    DataValidateException.stopRun(Lang.as("您启用了安全库存分仓别设置参数，不允许再直接设置总仓安全库存"), safetyStockSynPartStock);
                    cdsTmp.setValue("MaxStock_", dataIn().getDouble("MaxStock_"));
                }
            }

            cdsTmp.setValue("DullStock_", dataIn().getDouble("DullStock_"));
            if (dataIn().current().exists("Remark_")) {
                cdsTmp.setValue("Remark_", dataIn().getString("Remark_"));
            }
            if (dataIn().current().exists("InitStock_")) {
                cdsTmp.setValue("InitStock_", dataIn().getDouble("InitStock_"));
            }
            cdsTmp.setValue("UpdateDate_", new Datetime());
            cdsTmp.setValue("UpdateUser_", this.getUserCode());
            cdsTmp.post();
            // 同步到首页库存
            PushMallB2C.updateStockTotal(this.getSession(), cdsTmp.current());

            //分类为2的商品调整后需要调整整包售价
            if (cdsView.getClassify_() == 2) {
                // For a Classify_ 2 part, the price ranges of its model are recomputed after the
                // change.
                this.updateMarqueRangePrice(this, cdsView.getMarque_());
            }
            //增加上传ERP
            SyncERP sync = new SyncERP(this);
            DataSet dataSet = new DataSet();
            dataSet.head().copyValues(dataIn().current());
            // SyncERP gets a copy of the current row in a new set's head.
            sync.upload(dataIn(), "PartInfo", dataSet);

            tx.commit();

            // The stock total is pushed again after commit.
            PushMallB2C.updateStockTotal(this.getSession(), cdsTmp.current());
            //通知第三方客户同步修改商品资料
            DataSet dataSet_ = CspServer.target(ApiMenuSyncSet.class).getSyncList(this, "TFrmPartInfo");
            // One modify message per sync target, carrying that target's token, codes and user.
            if (!dataSet_.eof()) {
                QueueSyncPartToCusModify queue = SpringBean.get(QueueSyncPartToCusModify.class);
                String subject = Lang.as("商品资料同步-修改-") + partCode;
                MessageGroup group = new MessageGroup(this, subject);
                while (dataSet_.fetch()) {
                    DataRow row = new DataRow();
                    row.setValue("Code_", partCode);
                    row.setValue("token", dataSet_.getString("sync_token_"));
                    row.setValue("sync_code_", dataSet_.getString("sync_code_"));
                    row.setValue("corp_no_", dataSet_.getString("corp_no_"));
                    row.setValue("user_code_", dataSet_.getString("sync_user_"));
                    group.addItem(new QueueItem(queue, row.json()));
                    group.next();
                }
                group.start();
            }
            return true;
        }
    }

    /**
     * Sets Exchange_ to one value for each code in the comma-separated PartCodes. Each code is
     * updated and pushed in turn, and the first missing code throws PartNotFindException.
     */
    public boolean udpatePartInfoExchange() throws DataValidateException, PartNotFindException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun(Lang.as("商品编号不允许为空"), !headIn.hasValue("PartCodes"));
        boolean exchange = headIn.getBoolean("Exchange_");
        String[] items = headIn.getString("PartCodes").split(",");
        for (String partCode : items) {
            EntityOne<PartinfoEntity> entityOne = EntityOne.open(this, PartinfoEntity.class, partCode)
                    .isEmptyThrow(() -> new PartNotFindException(partCode));
            entityOne.update(item -> item.setExchange_(exchange));
            // 推送至B2C
            PushMallB2C.updatePartInfo(getSession(), entityOne.current());
        }
        return true;
    }

    /**
     * For every Classify_ 2 part under this model, copies the brand and description from the
     * current row of ds, keeping each child's own Spec_. A child that would match another part on
     * Desc_, Spec_ and Brand_ throws, which aborts the calling transaction.
     */
    private void updateMarque(String marque, DataSet ds) {
        String brand = ds.getString("Brand_");
        String desc = ds.getString("Desc_");
        EntityMany<PartinfoEntity> cdsPart = EntityMany.open(this, PartinfoEntity.class, where -> {
            where.eq("Marque_", marque).eq("Classify_", 2);
        });
        cdsPart.updateAll(item -> {
            String spec = item.getSpec_();

            EntityOne<PartinfoEntity> open = EntityOne.open(this, PartinfoEntity.class, where -> {
                where.eq("Desc_", desc).eq("Spec_", spec).eq("Brand_", brand).neq("Code_", item.getCode_());
            });
            // The clash check excludes the child itself by code.
            open.isPresentThrow(() -> new RuntimeException(String.format(Lang.as("子项 【%s】已存在，请核查！"), spec)));

            item.setBrand_(brand);
            item.setDesc_(desc);
            item.setPYCode_(PyIme.GetShortCode(desc + "," + spec));
            PushMallB2C.updatePartInfo(this.getSession(), new DataRow().loadFromEntity(item));
        });
    }

    /**
     * Adds one QueueSyncMaterial message for the company and part; the handle is passed through.
     */
    private void syncCusCWCode(IHandle handle, String corpNo, String partCode) {
        // 绑定料号的同步
        QueueSyncMaterial queue = SpringBean.get(QueueSyncMaterial.class);
        queue.append(handle, corpNo, partCode);
    }

    /**
     * Batch update of one imported row. It checks the part's PartStock row, applies opening stock
     * rules, safety stock and remark, then updateToPartInfo rewrites most PartInfo fields. After
     * commit it pushes stock and queues modify sync.
     */
    public boolean Update_Price() throws DataException, SupNotFindException {
        try (Transaction tx = new Transaction(this)) {
            DataSet dataIn = this.dataIn();

            // For this plugin customer, empty Class2_ or Class3_ refuses the row before any write.
            if (PluginFactory.enabled(this, CustomerList.Customer_JiangShan.class)) {
                if ("".equals(dataIn.getString("Class2_"))) {
                    return this.fail(String.format(Lang.as("商品 %s 中类不允许为空，此项未导入！"), dataIn.getString("Code_")));
                }
                if ("".equals(dataIn.getString("Class3_"))) {
                    return this.fail(String.format(Lang.as("商品 %s 系列不允许为空，此项未导入！"), dataIn.getString("Code_")));
                }
            }

            // 对商品进行检查
            MysqlQuery cdsView = new MysqlQuery(this);
            cdsView.add("select * from %s where CorpNo_='%s' and Code_='%s'",
                    "PartStock", this.getCorpNo(), Utils.safeString(dataIn.getString("Code_")));
            cdsView.open();
            // A code without a PartStock row is reported as not set up.
            if (cdsView.eof()) {
                return this.fail(String.format(Lang.as("商品 %s 没有建档，此项未导入！"), dataIn.getString("Code_")));
            }
            cdsView.edit();
            // The opening stock may not change once Stock_ is non-zero.
            if ((cdsView.getDouble("Stock_") != 0) && (cdsView.getDouble("InitStock_") != dataIn.getDouble("InitStock_"))) {
                return this.fail(String.format(Lang.as("商品 %s 已存在当前库存，不允许再变更期初库存！"), dataIn.getString("Code_")));
            }
            // Only when Stock_ and InitStock_ are both 0 is a new opening value also copied into
            // Stock_, and the stock cache cleared.
            if ((cdsView.getDouble("Stock_") == 0) && (cdsView.getDouble("InitStock_") == 0)) {
                boolean check = true;
                // 如果启用不允许负库存，初始库存小于0将不允许导入
                if (EnableStockLessControl.isOn(this)) {
                    check = dataIn.getDouble("InitStock_") >= 0;
                }
                if (!check) {
                    return this.fail(String.format(Lang.as("商品 %s 此次变更将导致库存为负数！"), dataIn.getString("Code_")));
                }

                if (dataIn.getDouble("InitStock_") != 0) {
                    cdsView.setValue("InitStock_", dataIn.getDouble("InitStock_"));
                    cdsView.setValue("Stock_", dataIn.getDouble("InitStock_"));
                    GetStockTotal.clear(this, dataIn.getString("Code_"));
                }
            }
            cdsView.setValue("Remark_", dataIn.getString("Remark_"));
            cdsView.setValue("WarnNum_", dataIn.getDouble("WarnNum_"));
            // InitStock_ is always written. With Stock_ 0 and stored InitStock_ 5, an input of 8
            // writes InitStock_ 8 and leaves Stock_ at 0.
            cdsView.setValue("InitStock_", dataIn.getDouble("InitStock_"));
            if (dataIn.current().hasValue("MaxStock_")) {
                cdsView.setValue("MaxStock_", dataIn.getDouble("MaxStock_"));
            }
            // 安全库存不允许高于上限
            if (cdsView.getDouble("WarnNum_") > cdsView.getDouble("MaxStock_")) {
                cdsView.setValue("MaxStock_", cdsView.getDouble("WarnNum_"));
            }
            cdsView.setValue("UpdateUser_", this.getUserCode());
            cdsView.setValue("UpdateDate_", new Datetime());
            cdsView.post();

            // 追加到商品资料更新服务
            updateToPartInfo(dataIn.current(), cdsView.getDouble("Stock_"));

            boolean result = true;

            // 导入资料到erp
            SyncERP sync = new SyncERP(this);
            DataSet dataSet = new DataSet();
            dataSet.head().copyValues(dataIn.current());
            // The ERP upload gets a copy of the current row.
            sync.upload(dataIn, "PartInfo", dataSet);

            // 操作日志
            String tempStr = String.format(Lang.as("%s(%s) 对商品 %s 进行了商品资料批次维护"),
                    this.getSession().getUserName(), this.getUserCode(), dataIn.getString("Code_"));
            // The log entry is kept in the three-year history level.
            HistoryLevel.Year3.append(this, tempStr);

            if (result) {
                // 提交本地事务
                tx.commit();
                // 更新库存及安全库存数量推送至B2C
                PushMallB2C.updateStockTotal(this.getSession(), cdsView.current());
                // 供应链同步商品资料-修改
                DataSet syncList = CspServer.target(ApiMenuSyncSet.class)
                        .getSyncList(this, "TFrmPartInfo");
                if (!syncList.eof()) {
                    QueueSyncPartToCusModify queue = SpringBean.get(QueueSyncPartToCusModify.class);
                    String subject = Lang.as("商品资料同步-修改-") + dataIn.getString("Code_");
                    MessageGroup group = new MessageGroup(this, subject);
                    while (syncList.fetch()) {
                        DataRow row = new DataRow();
                        row.setValue("Code_", dataIn.getString("Code_"));
                        row.setValue("token", syncList.getString("sync_token_"));
                        row.setValue("sync_code_", syncList.getString("sync_code_"));
                        row.setValue("corp_no_", syncList.getString("corp_no_"));
                        row.setValue("user_code_", syncList.getString("sync_user_"));
                        group.addItem(new QueueItem(queue, row.json()));
                        group.next();
                    }
                    group.start();
                }
            }
            return result;
        }
    }

    /**
     * 商品停用及启用
     * 该服务可支持多品号停用或启用功能
     */
    public boolean Update_Used() throws DataValidateException {
        // Each row's Used_ must be 1 (enable) or 2 (disable); any other value fails the whole
        // call. Disabling refuses non-zero stock and models that still have active children, then
        // removes cross-account mappings of the disabled codes. Changes commit only when at least
        // one row was handled.
        try (Transaction tx = new Transaction(this)) {
            boolean result = false;
            // 对基本档进行更新
            List<String> partCodes = new ArrayList<String>();
            DataSet dataIn = this.dataIn();
            if (!dataIn.eof()) {
                List<Object> items = new ArrayList<>();
                dataIn.first();
                while (dataIn.fetch()) {
                    items.add(dataIn.getString("Code_"));
                }
                // A single PartStock query covers all codes. locate then moves ds to each code's
                // row, so the later reads of ds refer to that row.
                BuildQuery f1 = new BuildQuery(this);
                f1.byField("CorpNo_", this.getCorpNo());
                f1.byRange("Code_", items.toArray(new String[]{}));
                f1.add("select * from %s", "PartStock");
                DataSet ds = f1.open();
                // 对商品进行检查
                dataIn.first();
                while (dataIn.fetch()) {
                    String code = dataIn.getString("Code_");
                    EntityOne<PartinfoEntity> entityPiOne = EntityOne.open(this, PartinfoEntity.class, code);
                    // A code must have both a PartStock row and a PartInfo row.
                    if (!(ds.locate("Code_", code) && entityPiOne.isPresent())) {
                        return this.fail(String.format(Lang.as("商品料号 %s 不存在，没有在基本档中建立！"), dataIn.getString("Code_")));
                    }
                    PartinfoEntity ds2 = entityPiOne.get();
                    switch (dataIn.getInt("Used_")) {
                        case 1:
                            // 启用就是设置
                            ds2.setUsed_(1);
                            ds2.post();
                            result = true;
                            // 操作日志
                            String content = String.format(Lang.as("%s 启用了商品料号 %s "), this.getSession().getUserName(), code);
                            HistoryLevel.Year1.append(this, content);
                            break;
                        case 2:
                            // For Classify_ 1 parts, SvrMarque.verifyMarque decides whether
                            // children block disabling.
                            if (entityPiOne.isPresent() && ds2.getClassify_() == 1) {
                                SvrMarque svr = Application.getBean(this,SvrMarque.class);
                                svr.dataIn().head().setValue("Marque_", code);
                                DataValidateException.stopRun(String.format(Lang.as("型号【%s】存在子项，请先停用子项在停用该型号！"), code), !svr.verifyMarque());
                            }
                            // Reads the stock of the row found by locate above.
                            if (ds.getDouble("Stock_") != 0) {
                                return this.fail(String.format(Lang.as("商品料号 %s 当前库存不为零，不允许停用 ！"), code));
                            }

                            // 停用就是设置
                            ds2.setUsed_(2);
                            ds2.post();

                            // 商户g删除
                            partCodes.add(code);

                            result = true;
                            // 操作日志
                            content = String.format(Lang.as("%s 停用了商品料号 %s "), this.getSession().getUserName(), code);
                            HistoryLevel.Year1.append(this, content);
                            break;
                        default:
                            return this.fail(Lang.as("非法的传入状态值!"));
                    }
                    // 推送至B2C
                    PushMallB2C.updateStockTotal(this.getSession(), ds.current());
                    PushMallB2C.updatePartInfo(this.getSession(), entityPiOne.current());
                }
                if (partCodes.size() > 0) {
                    // Removes supplier-side and local mappings for every disabled code, in one
                    // remote call per linked supplier.
                    deleteCusPart(partCodes);
                }
            }

            // 调用上游机制，对接口进行同步
            if (result) {
                // 导入资料到上游
                dataIn.first();
                // One SyncERP upload per row, each carrying PartInfoUsed=true and a copy of that
                // row.
                while (dataIn.fetch()) {
                    SyncERP sync = new SyncERP(this);
                    DataSet ds = new DataSet();
                    ds.head().copyValues(dataIn.current());
                    ds.head().setValue("PartInfoUsed", true);
                    sync.upload(this.dataIn(), "PartInfo", ds);
                }
                // 提交本地事务
                tx.commit();
            }
            return result;
        }
    }

    /**
     * Deletes a part: its current-month StockNum rows, then PartStock when Stock_ is 0, then
     * PartInfo. It is refused while ERP sync is on, unless the call carries SyncERPToVine.
     */
    public boolean delete() {
        try (Transaction tx = new Transaction(this)) {
            boolean syncErp = EnableSyncERP.isOn(this);
            if (this.dataIn().head().exists("SyncERPToVine")) {
                syncErp = false;
            }
            if (syncErp) {
                return this.fail("您已启动与ERP软件同步，不能再执行此操作！");
            }

            // 服务功能：删除指定品号的库存
            // 检查当前是否需要处理
            DataRow headIn = this.dataIn().head();
            String partCode = headIn.getString("Code_");

            if ("".equals(partCode)) {
                return this.fail(Lang.as("错误的调用方式：商品料号不允许为空！"));
            }

            // 清空当月的库存记录
            MysqlQuery cdsTmp = new MysqlQuery(this);
            cdsTmp.add("select * from %s where CorpNo_='%s' and PartCode_='%s' and YM_='%s'",
                    "StockNum", this.getCorpNo(), Utils.safeString(partCode), new Datetime().getYearMonth());
            cdsTmp.open();
            // The loop ends only once delete has emptied the set. StockNum rows of earlier months
            // are kept.
            while (!cdsTmp.eof()) {
                cdsTmp.delete();
            }

            // 如果存在库存，直接判断当前库存，不为零则不允许删除
            MysqlQuery cdsStock = new MysqlQuery(this);
            cdsStock.add("select * from %s where CorpNo_='%s' and Code_='%s'",
                    "PartStock", this.getCorpNo(), Utils.safeString(partCode));
            cdsStock.open();
            // A part without a PartStock row skips the stock check and goes straight to the
            // PartInfo delete.
            if (!cdsStock.eof()) {
                if (cdsStock.getDouble("Stock_") != 0) {
                    return this.fail(String.format(Lang.as("商品料号 %s 当前库存不为零，不允许删除！"), partCode));
                }
                PushMallB2C.deleteStockTotal(this.getSession(), cdsStock.current());
                // 删除库存记录
                cdsStock.delete();
            }

            // 清空指定料号的基本资料
            EntityOne<PartinfoEntity> cdsInfo = EntityOne.open(this, PartinfoEntity.class, partCode);
            // A missing PartInfo row fails before commit, so the StockNum and PartStock deletes
            // above are not saved.
            if (cdsInfo.isEmpty()) {
                return this.fail(String.format(Lang.as("商品料号 %s 不存在，不需要删除！"), partCode));
            } else {
                // 推送至B2C
                PushMallB2C.deletePartInfo(this.getSession(), cdsInfo.current());
                cdsInfo.delete();
            }
            tx.commit();
        }
        return true;
    }

    /**
     * Returns the part's PartInfo and PartStock row, a text of warehouse stock for this month, and
     * the last final price with a given supplier or customer.
     */
    public boolean view() throws PartNotFindException {
        DataRow headIn = this.dataIn().head();

        String partCode = headIn.getString("Code_");
        String objCode = headIn.getString("ObjCode");
        String objField = headIn.getString("ObjField");

        if ("".equals(partCode)) {
            return this.fail(Lang.as("调用错误，您必须提供有效商品料号！"));
        }

        Variant lastDate = new Variant();
        // 读取价格显示权限
        ReportOptions app = new ReportOptions(this);
        // 读取指定商品信息
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select pi.CorpNo_,pi.Class1_,pi.Class2_,pi.BoxNum_,pi.BoxUnit_,pi.Class3_,pi.Brand_,");
        cdsTmp.add("pi.Code_,pi.Desc_,pi.Spec_,pi.Unit_,pi.Remark_,pi.Barcode_,pi.ReadmeUrl_,");
        // InUP_ is always selected; the other three prices follow the upHide options.
        cdsTmp.add("pi.InUP_,");
        // 底价
        if (app.getShowBottomUP() != UserPriceControlEnum.upHide) {
            cdsTmp.add("pi.OutUP_,");
        }
        // 一批价
        if (app.getShowWholesaleUP() != UserPriceControlEnum.upHide) {
            cdsTmp.add("pi.OutUP2_,");
        }
        // 标准价
        if (app.getShowOutUP() != UserPriceControlEnum.upHide) {
            cdsTmp.add("pi.ListUP_,");
        }
        cdsTmp.add("ps.WarnNum_,ps.InitStock_,pi.ShareRate_,pi.Used_ from %s pi", "PartInfo");
        cdsTmp.add("inner join %s ps on ps.CorpNo_=pi.CorpNo_ and pi.Code_=ps.Code_", "PartStock");
        cdsTmp.add("where pi.CorpNo_='%s' and pi.Code_='%s'", this.getCorpNo(), Utils.safeString(partCode));
        cdsTmp.open();
        if (cdsTmp.eof()) {
            throw new PartNotFindException(partCode);
        }
        dataOut().appendDataSet(cdsTmp);

        // 获取当前库存
        MysqlQuery cdsView = new MysqlQuery(this);
        cdsView.add("select * from %s", "StockNum");
        cdsView.add("where CorpNo_='%s' and PartCode_='%s'", this.getCorpNo(), Utils.safeString(partCode));
        cdsView.add("and YM_=%s", new Datetime().getYearMonth());
        cdsView.open();
        StringBuilder msg = new StringBuilder();
        // Msg_ lists the warehouses with non-zero stock this month as "code:qty,". For example
        // "A01:5.0,B02:3.0," keeps the trailing comma.
        while (cdsView.fetch()) {
            if (cdsView.getDouble("Stock_") != 0) {
                msg.append(String.format("%s:%s,", cdsView.getString("CWCode_"), cdsView.getDouble("Stock_")));
            }
        }
        dataOut().head().setValue("Msg_", msg.toString());

        // 获取供应商或客户的上次单价
        if ("SupCode".equals(objField)) {
            // ObjField picks TranA2 documents for suppliers or TranB1 for customers. Any other
            // value leaves LastUP_ unset and LastDate taken from an empty Variant.
            dataOut().head().setValue("LastUP_", getLastPrice("TranA2", "SupCode_", objCode, partCode, lastDate));
        } else if ("CusCode".equals(objField)) {
            dataOut().head().setValue("LastUP_", getLastPrice("TranB1", "CusCode_", objCode, partCode, lastDate));
        }
        dataOut().head().setValue("LastDate", lastDate.getFastDate());
        return true;
    }

    // 返回内容 CWCode_,ManageCode_,ManageName_,Remark_
    public boolean GetDfPartCWList() {
        // Lists active warehouses once each by CWCode_, with the manager's name resolved through
        // userList.
        boolean isCWCode = false;
        DataRow headIn = this.dataIn().head();
        if (headIn.hasValue("IsCWCode")) {
            isCWCode = headIn.getBoolean("IsCWCode");
        }
        BuildQuery f = new BuildQuery(this);
        f.byField("cw.CorpNo_", this.getCorpNo());
        f.byParam("cw.Disable_=0"); // 查找未停用的仓库
        if (headIn.hasValue("RepairedCW_")) {
            // RepairedCW_ -1 widens the filter to the values 0, 1 and 2; any other value is an
            // exact match.
            if (headIn.getInt("RepairedCW_") == -1) {
                // RepairedCW_ 为 -1 时，取 0 到 2 的范围
                f.byRange("cw.RepairedCW_", new String[] {"0", "1", "2"});
            } else {
                f.byField("cw.RepairedCW_", headIn.getInt("RepairedCW_"));
            }
        }
        // The WHAccess filter applies only when IsCWCode is true and ERP sync is on. SyncERPToVine
        // switches it off.
        if (isCWCode) {
            // 仅 isCWCode 为 true 时，SyncERPToVine 方可生效
            // 如果 dataIn 中有 SyncERPToVine，则不需要同步 ERP 仓库
            var syncERP = EnableSyncERP.isOn(this);
            if (this.dataIn().head().exists("SyncERPToVine")) {
                syncERP = false;
            }
            if (syncERP) {
                // 只取当前用户有权限的仓库
                f.byParam(String.format(
                        "exists(select * from %s where CorpNo_='%s' and cw.CWCode_=CWCode_ and UserCode_='%s')",
                        "WHAccess", getCorpNo(), getUserCode()));
            }
        }
        if (headIn.hasValue("SearchText_")) {
            f.byLink(new String[] {"cw.CWCode_"}, headIn.getString("SearchText_"));
        }
        f.add("select cw.CWCode_,cw.Remark_,cw.ManageCode_ from %s cw", "stockcwlist");
        f.setOrderText("order by cw.It_,cw.CWCode_");
        MysqlQuery cdsTmp = f.open();
        for (cdsTmp.first(); cdsTmp.fetch(); ) {
            // A warehouse already in dataOut() is skipped, so the output has one row per code.
            if (!dataOut().locate("CWCode_", cdsTmp.getString("CWCode_"))) {
                dataOut().append().copyRecord(cdsTmp.current());
                // 赋值负责人姓名
                String manageCode = cdsTmp.getString("ManageCode_");
                dataOut().setValue("ManageCode_", manageCode);
                dataOut().setValue("ManageName_", userList.getName(manageCode));
            }
        }
        return true;
    }

    // 更新商品数据表的分类代码
    public boolean UpdateObjType() throws PartNotFindException {
        // Moves every listed part to one object type that must be 1003 or start with it.
        // Utils.copy takes the first four characters, so "100305" passes and "1004" fails.
        try (Transaction tx = new Transaction(this)) {
            DataRow headIn = this.dataIn().head();
            String objType = headIn.getString("ObjType_");
            // 验证对象分类
            if ("".equals(objType)) {
                return this.fail(Lang.as("对象分类代码不允许为空！"));
            }
            //1003或是其子类可以接收这个分类代码
            if (!Utils.copy(objType, 1, "1003".length()).equals("1003")) {
                return this.fail(Lang.as("不能接受的对象分类代码！"));
            }
            //获取商品代码
            StringBuilder partCodes = new StringBuilder();
            dataIn().first();
            while (dataIn().fetch()) {
                // Backslashes are doubled before the lookup, and the doubled form also appears in
                // the history text.
                String partCode = dataIn().getString("Code_").replace("\\", "\\\\");
                EntityOne.open(this, PartinfoEntity.class, partCode)
                        .isEmptyThrow(() -> new PartNotFindException(partCode))
                        .update(item -> item.setObjType_(objType));
                // Codes are collected with trailing commas; the last comma is dropped when the log
                // text is built.
                partCodes.append(partCode).append(",");
            }
            //获取分类名称
            String objectName = EntityQuery.findOne(this, ObjectTypeEntity.class, objType)
                    .map(ObjectTypeEntity::getName_)
                    .orElse(objType);
            //保存历程
            String str = String.format(Lang.as("%s 将商品 %s 进行了移动分类，移动至 %s 下。"),
                    this.getSession().getUserName(),
                    partCodes.substring(0, partCodes.length() - 1),
                    objectName);
            HistoryLevel.Year1.append(this, str);
            tx.commit();
            return true;
        }
    }

    // 返回内容 DsPartInfo
    public boolean Search_HistoryPart() {
        // Active parts ordered by brand and classes converted to gbk, so Chinese text sorts by its
        // gbk encoding.
        DataRow headIn = this.dataIn().head();
        BuildQuery f = new BuildQuery(this);
        f.byField("pi.CorpNo_", getCorpNo());
        f.byParam("pi.Used_<2"); // 如果为停用的商品，则不需要抓取
        if (headIn.hasValue("Code_")) {
            f.byField("pi.Code_", headIn.getString("Code_"));
        }
        if (headIn.hasValue("Brand_")) {
            f.byField("pi.Brand_", headIn.getString("Brand_"));
        }
        if (headIn.hasValue("MaxRecord_")) {
            f.setMaximum(headIn.getInt("MaxRecord_"));
        }
        // Uses the same ObjCode_ prefix rule as the download query.
        if (PdmTools.enableUserAccredit(this)) {
            f.byParam(
                    String.format("exists(select * from %s where CorpNo_='%s' and UserCode_='%s' and left(pi.ObjType_,length(ObjCode_))=ObjCode_)",
                            "UserAccredit", getCorpNo(), getUserCode()));
        }
        f.add("select pi.Brand_,pi.Class1_,pi.Class2_,pi.Class3_,pi.Code_,pi.UPControl_,");
        f.add("pi.Desc_,pi.Spec_,pi.Unit_,pi.InUP_,pi.OutUP_,pi.OutUP2_,pi.ListUP_,pi.Used_");
        f.add("from %s pi", "PartInfo");
        f.setOrderText("order by convert(pi.Brand_ using gbk),convert(pi.Class1_ using gbk),convert(pi.Class2_ using gbk),convert(pi.Class3_ using gbk),pi.Code_");
        f.open();
        dataOut().appendDataSet(f.dataSet());
        // 加入商品的库存
        while (dataOut().fetch()) {
            // Stock_ is added per row from GetStockTotal, one lookup per part.
            dataOut().setValue("Stock_", GetStockTotal.getStockNum(this, getCorpNo(), dataOut().getString("Code_")));
        }
        return true;
    }

    //作用：获取商品的明细价格
    public boolean search_PartStock_Detail() {
        // Returns three sale prices for one part code. An unknown code gives an empty result
        // without failing.
        var headIn = this.dataIn().head();

        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", getCorpNo());
        f.byField("Code_", headIn.getString("PartCode_"));
        f.add("select OutUP_,OutUP2_,ListUP_ from %s", "PartInfo");
        f.open();
        dataOut().appendDataSet(f.dataSet());
        return true;
    }

    // 按商品分类进行统计
    public boolean Search_StockTotal_1() {
        // Groups stock by class level: no Class1_ groups by Class1, Class1_ alone groups by Class2
        // within it, and Class1_ with Class2_ groups by Class3. Amount_ sums InUP_ × Stock_. Rows
        // come by Amount_ descending and are followed by percentages and a total row.
        DataRow headIn = dataIn().head();
        int countTotal = 0;//总数量
        double amountTotal = 0;//总金额
        int Num_Total = 0;
        double StockTotal_ = 0;

        BuildQuery f = new BuildQuery(this);
        if (headIn.hasValue("Class1_")) {
            if (headIn.hasValue("Class2_")) {
                f.add("select pi.Class3_ as Code_");
            } else {
                f.add("select pi.Class2_ as Code_");
            }
        } else {
            f.add("select pi.Class1_ as Code_");
        }
        f.add(",sum(case when ps.Stock_<>0 then 1 else 0 end) as Count_,sum(ps.Stock_) as Stock_,");
        f.add("sum(case when ps.Stock_<>0 then pi.InUP_*ps.Stock_ else 0 end) as Amount_, count(*) as Num_");
        f.add("from %s pi", "PartInfo");
        f.add("inner join %s ps on ps.CorpNo_=pi.CorpNo_ and ps.Code_=pi.Code_", "PartStock");
        f.byField("ps.CorpNo_", getCorpNo());
        // With this filter every joined row has non-zero stock, so Count_ and Num_ come out equal.
        f.byParam("ps.Stock_<>0");
        if (headIn.hasValue("Class1_")) {
            f.byField("pi.Class1_", headIn.getString("Class1_"));
            if (headIn.hasValue("Class2_")) {
                f.byField("pi.Class2_", headIn.getString("Class2_"));
                f.setGroup("group by pi.Class3_ order by Amount_ desc");
            } else {
                f.setGroup("group by pi.Class2_ order by Amount_ desc");
            }
        } else {
            f.setGroup("group by pi.Class1_ order by Amount_ desc");
        }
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
            // 进行计量
            countTotal += cdsTmp.getInt("Count_");
            amountTotal += cdsTmp.getDouble("Amount_");
            Num_Total += cdsTmp.getInt("Num_");
            StockTotal_ += cdsTmp.getDouble("Stock_");
        }
        // 计算百份比
        dataOut().first();
        while (dataOut().fetch()) {
            if (amountTotal != 0) {
                // The percentage is Amount_ / total × 100, rounded by roundTo with -4; 250 of 1000
                // gives 25. With a total of 0 no percentage is set.
                dataOut().setValue("AmountPercent_", Utils.roundTo(dataOut().getDouble("Amount_") / amountTotal * 100, -4));
            }
        }
        dataOut().append();
        // The total row takes It_ = group count + 1 and a fixed 100 percent.
        dataOut().setValue("It_", cdsTmp.size() + 1);
        dataOut().setValue("Code_", Lang.as("合计"));
        dataOut().setValue("Count_", countTotal);
        dataOut().setValue("Num_", Num_Total);
        dataOut().setValue("Amount_", amountTotal);
        dataOut().setValue("Stock_", StockTotal_);
        dataOut().setValue("AmountPercent_", 100);
        dataOut().post();
        return true;
    }

    // 按品牌分类进行统计
    public boolean Search_StockTotal_2() {
        // Groups parts with non-zero stock by brand. The group by clause travels through
        // setOrderText, and "order by 3" sorts by Amount_, the third column.
        int Countsum = 0;//总数量
        double Amountsum = 0;//总金额

        BuildQuery f = new BuildQuery(this);
        f.add("select pi.Brand_ as Code_,count(*) as Count_,");
        f.add("sum(case when ps.Stock_<>0 then pi.InUP_*ps.Stock_ else 0 end) as Amount_");
        f.add("from %s pi", "PartInfo");
        f.add("inner join %s ps on ps.CorpNo_=pi.CorpNo_ and ps.Code_=pi.Code_", "PartStock");
        f.add("where ps.CorpNo_='%s' and ps.Stock_<>0", getCorpNo());
        f.setOrderText("group by pi.Brand_ order by 3 desc");
        MysqlQuery cdsTmp = f.open();
        while (cdsTmp.fetch()) {
            dataOut().append();
            dataOut().setValue("It_", cdsTmp.recNo());
            dataOut().setValue("Code_", cdsTmp.getString("Code_"));
            dataOut().setValue("Count_", cdsTmp.getInt("Count_"));
            dataOut().setValue("Amount_", cdsTmp.getDouble("Amount_"));
            dataOut().post();
            // 进行计量
            Countsum += cdsTmp.getInt("Count_");
            Amountsum += cdsTmp.getDouble("Amount_");
        }

        // 计算百份比
        dataOut().first();
        while (dataOut().fetch()) {
            if (Amountsum != 0) {
                // Percentages use the same formula as the class summary and are skipped when the
                // total is 0.
                dataOut().setValue("AmountPercent_", Utils.roundTo(dataOut().getDouble("Amount_") / Amountsum * 100, -4));
            }
        }

        dataOut().append();
        dataOut().setValue("It_", cdsTmp.size() + 1);
        dataOut().setValue("Code_", Lang.as("合计"));
        dataOut().setValue("Count_", Countsum);
        dataOut().setValue("Amount_", Amountsum);
        dataOut().setValue("AmountPercent_", 100);
        dataOut().post();
        return true;
    }

    /**
     * Same layout as the brand summary, limited to one Brand_ and grouped by Class1.
     */
    public boolean Search_StockTotal_2_detail() {
        int countTotal = 0;//总数量
        double amountTotal = 0;//总金额
        DataRow headIn = dataIn().head();

        BuildQuery f = new BuildQuery(this);
        f.byField("ps.CorpNo_", getCorpNo());
        f.byField("pi.Brand_", headIn.getString("Brand_"));
        f.byParam("ps.Stock_<>0");
        f.add("select pi.Class1_ as Code_,count(*) as Count_,");
        f.add("sum(case when ps.Stock_<>0 then pi.InUP_*ps.Stock_ else 0 end) as Amount_");
        f.add("from %s pi", "PartInfo");
        f.add("inner join %s ps on ps.CorpNo_=pi.CorpNo_ and ps.Code_=pi.Code_", "PartStock");
        f.setOrderText("group by pi.Class1_ order by 3 desc");
        MysqlQuery cdsTmp = f.open();

        for (cdsTmp.first(); cdsTmp.fetch(); ) {
            dataOut().append();
            dataOut().setValue("It_", cdsTmp.recNo());
            dataOut().setValue("Code_", cdsTmp.getString("Code_"));
            dataOut().setValue("Count_", cdsTmp.getInt("Count_"));
            dataOut().setValue("Amount_", cdsTmp.getDouble("Amount_"));
            dataOut().post();
            // 进行计量
            countTotal += cdsTmp.getInt("Count_");
            amountTotal += cdsTmp.getDouble("Amount_");
        }
        // 计算百份比
        dataOut().first();
        while (dataOut().fetch()) {
            if (amountTotal != 0) {
                dataOut().setValue("AmountPercent_", Utils.roundTo(dataOut().getDouble("Amount_") / amountTotal * 100, -4));
            }
        }
        dataOut().append();
        dataOut().setValue("It_", cdsTmp.size() + 1);
        dataOut().setValue("Code_", Lang.as("合计"));
        dataOut().setValue("Count_", countTotal);
        dataOut().setValue("Amount_", amountTotal);
        dataOut().setValue("AmountPercent_", 100);
        dataOut().post();
        return true;
    }

    // 按仓库分类进行统计
    public boolean Search_StockTotal_3() {
        // Groups this month's StockNum rows with non-zero stock by warehouse, valued at each
        // part's InUP_.
        int Countsum = 0;//总数量
        double Amountsum = 0;//总金额

        BuildQuery f = new BuildQuery(this);
        f.byField("ct.CorpNo_", getCorpNo());
        f.byParam("ct.Stock_<>0");
        f.byField("ct.YM_", new Datetime().getYearMonth());
        f.add("select ct.CWCode_ as Code_,count(*) as Count_,");
        f.add("sum(case when ct.Stock_<>0 then pi.InUP_*ct.Stock_ else 0 end) as Amount_");
        f.add("from %s ct", "StockNum");
        // The PartInfo join is limited to the caller's company, so each StockNum row meets its own
        // part.
        f.add("inner join %s pi on pi.CorpNo_='%s' and pi.Code_=ct.PartCode_", "PartInfo", getCorpNo());
        f.setOrderText("group by ct.CWCode_ order by 3 desc");
        MysqlQuery cdsTmp = f.open();
        while (cdsTmp.fetch()) {
            dataOut().append();
            dataOut().setValue("It_", cdsTmp.recNo());
            dataOut().setValue("Code_", cdsTmp.getString("Code_"));
            dataOut().setValue("Count_", cdsTmp.getInt("Count_"));
            dataOut().setValue("Amount_", cdsTmp.getDouble("Amount_"));
            dataOut().post();
            // 进行计量
            Countsum += cdsTmp.getInt("Count_");
            Amountsum += cdsTmp.getDouble("Amount_");
        }

        // 计算百份比
        dataOut().first();
        while (dataOut().fetch()) {
            if (Amountsum != 0) {
                dataOut().setValue("AmountPercent_", Utils.roundTo(dataOut().getDouble("Amount_") / Amountsum * 100, -4));
            }
        }
        dataOut().append();
        dataOut().setValue("It_", cdsTmp.size() + 1);
        dataOut().setValue("Code_", Lang.as("合计"));
        dataOut().setValue("Count_", Countsum);
        dataOut().setValue("Amount_", Amountsum);
        dataOut().setValue("AmountPercent_", 100);
        dataOut().post();
        return true;
    }

    // 取得指定商品或仓库的库存数量
    public boolean GetStockNum() {
        // Returns the stock of one part: per warehouse when CWCode_ is given, otherwise the
        // company total.
        DataRow headIn = this.dataIn().head();
        String partCode = headIn.getString("PartCode_");
        if ("".equals(partCode)) {
            return this.fail(Lang.as("商品料号不允许为空！"));
        }
        double stock;
        if (headIn.hasValue("CWCode_")) {
            String cwCode = headIn.getString("CWCode_");
            stock = GetStockDetail.getStockNum(this, partCode, cwCode);
        } else {
            stock = GetStockTotal.getStockNum(this, getCorpNo(), partCode);
        }
        this.dataOut().head().setValue("Stock_", stock);
        return true;
    }

    //下载商品资料
    public boolean download_PartInfoForBrand() {
        // Active parts with optional exact filters and a byLink search over codes, names and
        // barcodes.
        DataRow headIn = dataIn().head(); // PartCode_ 为空，返回所有列表记录
        BuildQuery f = new BuildQuery(this);
        f.byField("pi.CorpNo_", getCorpNo());
        f.byParam("pi.Used_<2"); // 如果为停用的商品，则不需要抓取
        if (headIn.hasValue("PartCode_")) {
            f.byField("pi.Code_", headIn.getString("PartCode_"));
        }
        if (headIn.hasValue("Brand_")) {
            f.byField("pi.Brand_", headIn.getString("Brand_"));
        }
        if (headIn.hasValue("Class1_")) {
            f.byField("pi.Class1_", headIn.getString("Class1_"));
        }
        if (headIn.hasValue("Class2_")) {
            f.byField("pi.Class2_", headIn.getString("Class2_"));
        }
        if (headIn.hasValue("Class3_")) {
            f.byField("pi.Class3_", headIn.getString("Class3_"));
        }
        if (headIn.hasValue("SearchText_")) {
            f.byLink(new String[]{"pi.Code_", "pi.Desc_", "pi.Spec_", "pi.IDCode_", "pi.BoxCode_", "pi.Barcode_", "pi.Remark_",}, headIn.getString("SearchText_"));
        }
        f.add("select pi.Brand_,pi.Class1_,pi.Class2_,pi.Class3_,pi.Code_,pi.Desc_,pi.Spec_,");
        f.add("pi.Unit_,pi.IDCode_,pi.BoxCode_,pi.Barcode_,pi.OldBarcode_,pi.InUP_,pi.OutUP_,pi.OutUP2_,pi.ListUP_");
        f.add("from %s pi", "PartInfo");
        f.setOrderText("order by convert(pi.Class1_ using gbk),convert(pi.Class2_ using gbk),convert(pi.Class3_ using gbk),pi.Code_");
        f.open();
        dataOut().appendDataSet(f.dataSet());
        return true;
    }

    // 根据供应商代码与供应商商品代码，找到己方的商品代码
    public boolean Search_PartCode() throws DataValidateException, SupNotFindException, WorkingException {
        // Maps a supplier's part code to the caller's own code. Rows are read from part_cus under
        // the supplier's corporation, for the customer code that GetMyCusCode returns for that
        // supplier.
        var headIn = this.dataIn().head();
        String supCode = headIn.getString("SupCode_");
        if ("".equals(supCode)) {
            return this.fail(Lang.as("供应商代码不允许为空！"));
        }
        String vineCorp = MySupCorpInfo.getSupCorpNo(this, this.getCorpNo(), supCode);
        String cusCode = TAppCusShareBrand.GetMyCusCode(this, vineCorp);

        String supPart = headIn.getString("Code_");
        if ("".equals(supPart)) {
            return this.fail(Lang.as("供应商商品编号不允许为空！"));
        }
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", vineCorp);
        f.byField("CusCode_", cusCode);
        f.byField("PartCode_", supPart);
        f.add("select CusPart_ from %s", "part_cus");
        MysqlQuery cdsTmp = f.open();
        // An unmatched code gives an empty result rather than a failure.
        dataOut().appendDataSet(cdsTmp);
        return true;
    }

    //找出期间内已生效的 BC 与 BE 单据中所用商品的信息
    public boolean Get_PartInfo() {
        // Returns every PartInfo column for parts used in final BC (TranB1) or BE (TranB2)
        // documents dated between TBDate_From and TBDate_To, both inclusive.
        DataRow headIn = this.dataIn().head();
        String fromDate = headIn.getFastDate("TBDate_From").getDate();
        String toDate = headIn.getFastDate("TBDate_To").getDate();

        BuildQuery f = new BuildQuery(this);
        f.add("select * from %s pi", "PartInfo");
        f.add("where pi.CorpNo_='%s' and (exists(select h.TBNo_ from %s h", getCorpNo(), "TranB1H");
        f.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB1B");
        f.add("where h.CorpNo_='%s' and h.TBDate_ between '%s' and '%s' and h.TB_='%s' and h.Final_=1", getCorpNo(), fromDate, toDate, TBType.BC.name());
        f.add("and pi.CorpNo_=b.CorpNo_ and pi.Code_=b.PartCode_) or");
        f.add("exists(select h.TBNo_ from %s h", "TranB2H");
        f.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB2B");
        f.add("where h.CorpNo_='%s' and h.TBDate_ between '%s' and '%s' and h.TB_='%s' and h.Final_=1", getCorpNo(), fromDate, toDate, TBType.BE.name());
        f.add("and pi.CorpNo_=b.CorpNo_ and pi.Code_=b.PartCode_))");
        f.open();
        dataOut().appendDataSet(f.dataSet());
        return true;
    }

    public boolean SearchPart() {
        // 查找指定的商品料号
        var head = this.dataIn().head();
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byField("Code_", head.getString("Code_"));
        f.add("select Code_,Brand_,Class1_,Class2_,Class3_,Desc_,Spec_,Unit_");
        f.add("from %s", "PartInfo");
        MysqlQuery cdsTmp = f.open();
        if (cdsTmp.eof())
            return fail(String.format(Lang.as("在库存档中未找到商品料号 %s"), head.getString("Code_")));
        this.dataOut().appendDataSet(cdsTmp);
        return true;
    }

    public boolean SearchPartArea() {
        // Lists the exclusive-sale settings of a part, with customer short names; an empty result
        // fails.
        DataRow dataIn = this.dataIn().head();
        // 检查输入参数的合法性
        String partCode = dataIn.getString("PartCode_");
        if ("".equals(partCode))
            return this.fail(Lang.as("商品料号不允许为空！"));
        // 开始运算
        BuildQuery f = new BuildQuery(this);
        f.byField("p.CorpNo_", this.getCorpNo());
        f.byField("p.PartCode_", partCode);
        f.add("select p.AreaCode_,p.CusCode_,c.ShortName_ as CusName_,p.Control_,p.AppDate_,p.AppUser_");
        f.add("from %s p", "PartAreaD");
        // The inner join drops settings whose customer code has no cusinfo row.
        f.add("inner join %s c on p.CorpNo_=c.CorpNo_ and p.CusCode_=c.Code_", "cusinfo");
        MysqlQuery cdsTmp = f.open();
        if (cdsTmp.eof())
            return this.fail(String.format(Lang.as("料号 %s 还未进行商品专卖设置"), partCode));
        dataOut().appendDataSet(cdsTmp);
        return true;
    }

    public boolean SearchPartImage() {
        // 查找商品的图片数量信息
        var head = this.dataIn().head();
        BuildQuery f = new BuildQuery(this);
        f.byField("pi.CorpNo_", this.getCorpNo());
        if (head.hasValue("Code_"))
            f.byField("pi.Code_", head.getString("Code_"));
        if (head.hasValue("FileNum_")) {
            // FileNum_ 1 keeps parts with files and 2 keeps FileNum_=0, which does not match NULL
            // here, unlike searchPartImageTOSS.
            if (head.getInt("FileNum_") == 1)
                f.byParam("pi.FileNum_>0");
            else if (head.getInt("FileNum_") == 2)
                f.byParam("pi.FileNum_=0");
        }
        if (head.hasValue("MaxRecord_"))
            f.setMaximum(head.getInt("MaxRecord_"));
        if (PdmTools.enableUserAccredit(this))
            f.byParam(String.format("exists(select * from %s where CorpNo_='%s' and UserCode_='%s' and left(pi.ObjType_,length(ObjCode_))=ObjCode_)",
                    "UserAccredit", this.getCorpNo(), this.getUserCode()));
        f.add("select pi.Code_,pi.Desc_,pi.Spec_,pi.Unit_,pi.FileNum_");
        f.add("from %s pi", "PartInfo");
        f.open();
        dataOut().appendDataSet(f.dataSet());
        return true;
    }

    /**
     * 按条件查找商品料号及其图片数量
     */
    public boolean searchPartImageTOSS() {
        // Active parts with image counts, filtered like the other lists. FileNum_ 2 treats NULL as
        // 0.
        DataRow dataIn = dataIn().head();
        BuildQuery f = new BuildQuery(this);
        f.byField("pi.CorpNo_", getCorpNo());
        f.byParam("pi.Used_<2");
        if (dataIn.hasValue("Code_")) {
            f.byField("pi.Code_", dataIn.getString("Code_"));
        }
        if (dataIn.hasValue("Brand_")) {
            f.byField("pi.Brand_", dataIn.getString("Brand_"));
        }
        if (dataIn.hasValue("Class1_")) {
            f.byField("pi.Class1_", dataIn.getString("Class1_"));
        }
        if (dataIn.hasValue("Class2_")) {
            f.byField("pi.Class2_", dataIn.getString("Class2_"));
        }
        if (dataIn.hasValue("Class3_")) {
            f.byField("pi.Class3_", dataIn.getString("Class3_"));
        }
        if (dataIn.hasValue("SearchText_")) {
            f.byLink(new String[]{"pi.Code_", "pi.Desc_", "pi.Spec_", "pi.PYCode_"}, dataIn.getString("SearchText_"));
        }
        if (dataIn.hasValue("MaxRecord_")) {
            f.setMaximum(dataIn.getInt("MaxRecord_"));
        }
        if (dataIn.hasValue("FileNum_")) {
            if (dataIn.getInt("FileNum_") == 1) {
                f.byParam("pi.FileNum_>0");
            } else if (dataIn.getInt("FileNum_") == 2) {
                f.byParam("ifnull(pi.FileNum_,0)=0");
            }
        }
        if (dataIn.hasValue("Classify_"))
            f.byField("pi.Classify_", dataIn.getInt("Classify_"));
        if (PdmTools.enableUserAccredit(this))
            f.byParam(String.format("exists(select * from %s where CorpNo_='%s' and UserCode_='%s' and left(pi.ObjType_,length(ObjCode_))=ObjCode_)",
                    "UserAccredit", getCorpNo(), getUserCode()));
        f.add("select pi.Code_,pi.Desc_,pi.Spec_,pi.Unit_,pi.FileNum_,pi.Classify_");
        f.add("from %s pi", "PartInfo");
        f.open();
        dataOut().appendDataSet(f.dataSet());
        return true;
    }

    public boolean AddPartImage() throws PartNotFindException {
        // Adds one to FileNum_ for the part, throwing when the code is missing.
        var head = this.dataIn().head();
        var partCode = head.getString("Code_");
        EntityOne.open(this, PartinfoEntity.class, new String[]{partCode})
                .isEmptyThrow(() -> new PartNotFindException(partCode))
                .update(item -> {
                    item.setFileNum_(item.getFileNum_() + 1);
                });
        return true;
    }

    public boolean DeletePartImage() throws PartNotFindException {
        // Subtracts one from FileNum_ per call, throwing when the code is missing.
        var head = this.dataIn().head();
        var partCode = head.getString("Code_");
        EntityOne.open(this, PartinfoEntity.class, new String[]{partCode})
                .isEmptyThrow(() -> new PartNotFindException(partCode))
                .update(item -> {
                    item.setFileNum_(item.getFileNum_() - 1);
                });
        return true;
    }

    public boolean Search_PartDisabled() {
        // Lists disabled parts (Used_=2) with stock fields, numbering rows in Index_ from recNo.
        var head = this.dataIn().head();
        BuildQuery f = new BuildQuery(this);
        f.byField("pi.CorpNo_", this.getCorpNo());
        f.byParam("pi.Used_=2");
        if (head.hasValue("Brand_"))
            f.byField("pi.Brand_", head.getString("Brand_"));
        if (head.hasValue("Class1_"))
            f.byField("pi.Class1_", head.getString("Class1_"));
        if (head.hasValue("Class2_"))
            f.byField("pi.Class2_", head.getString("Class2_"));
        if (head.hasValue("Class3_"))
            f.byField("pi.Class3_", head.getString("Class3_"));
        if (head.hasValue("PushMonth_")) {
            f.byField("pi.PushMonth_", head.getInt("PushMonth_"));
        }
        if (head.hasValue("MaxRecord_"))
            f.setMaximum(head.getInt("MaxRecord_"));
        if (head.hasValue("SearchText_")) {
            f.byLink(new String[]{"pi.Brand_", "pi.Class1_", "pi.Class2_", "pi.Class3_",
                            "pi.Code_", "pi.Desc_", "pi.PYCode_", "pi.Spec_",
                            "pi.Barcode_", "pi.IDCode_", "pi.BoxCode_"},
                    head.getString("SearchText_"));
        }
        f.add("select pi.CorpNo_,pi.Code_,pi.Desc_,pi.Spec_,pi.Unit_,pi.Barcode_,pi.Brand_,");
        f.add("pi.UPControl_,pi.InUP_,pi.OutUP_,pi.OutUP2_,pi.ListUP_,pi.PushMonth_,");
        f.add("ps.InitStock_,ps.WarnNum_,ps.Stock_,ps.Remark_,pi.ShareRate_,pi.Class1_,pi.Class2_,pi.Class3_");
        f.add("from %s pi", "PartInfo");
        f.add("inner join %s ps on ps.CorpNo_=pi.CorpNo_ and ps.Code_=pi.Code_", "PartStock");
        f.setOrderText("order by convert(pi.Brand_ using gbk),convert(pi.Class1_ using gbk),convert(pi.Class2_ using gbk),convert(pi.Class3_ using gbk),pi.Code_");
        f.open();
        for (f.dataSet().first(); f.dataSet().fetch(); ) {
            dataOut().append().current().copyValues(f.dataSet().current());
            dataOut().setValue("Index_", f.dataSet().recNo());
        }
        return true;
    }

    public boolean search_PartInfo() {
        // 查找商品资料
        var head = this.dataIn().head();
        String PartCode = head.getString("PartCode_");
        BuildQuery f = new BuildQuery(this);
        f.byField("pi.CorpNo_", this.getCorpNo());
        f.byField("pi.Code_", PartCode);
        f.add("select pi.Unit_,pi.BoxNum_,pi.BoxUnit_,pi.InUP_,pi.OutUP_,pi.OutUP2_,pi.ListUP_");
        f.add("from %s pi", "PartInfo");
        MysqlQuery cdsTmp2 = f.open();
        if (cdsTmp2.eof())
            return this.fail(String.format(Lang.as("找不到商品料号 %s"), PartCode));
        dataOut().head().copyValues(cdsTmp2.current());
        // 添加返回仓位明细
        MysqlQuery cdsTmp1 = new MysqlQuery(this);
        // The function receives the company number, the part code and a null third argument.
        cdsTmp1.add("select getCWDetail('%s', '%s', null) as Msg_", this.getCorpNo(), PartCode);
        cdsTmp1.open();
        dataOut().head().setValue("Msg_", cdsTmp1.getString("Msg_"));
        return true;
    }

    public boolean get_Sup_Stock() throws DataValidateException {
        // Lists linked suppliers of this company from ApiLinkCard. For each one, getSupStockNum
        // decides whether that supplier's stock for the mapped part may be shown.
        Variant StockNum = new Variant();
        var head = this.dataIn().head();
        // 料号
        String PartCode = head.getString("Code_");
        if ("".equals(PartCode))
            return fail(Lang.as("错误的调用方式，料号不允许为空！"));
        // 搜索供应商
        DataSet cdsSup = CspServer.target(ApiLinkCard.class)
                .getLinkInfo(this, DataRow.of("CusCorpNo_", this.getCorpNo()));
        if (cdsSup.isFail()) {
            return fail(cdsSup.message());
        }
        while (cdsSup.fetch()) {
            dataOut().append();
            dataOut().setValue("SupCode_", cdsSup.getString("SupCode_"));
            dataOut().setValue("SupName_", ScmTools.getSupNameByVineCorp(this, cdsSup.getString("SupCode_")));
            dataOut().setValue("Type_", cdsSup.getInt("Type_"));
            // 获取该供应商库存数量
            StockNum.setValue(0);
            // StockNum is reset to 0 before each supplier, so a value from the previous supplier
            // is not carried over.
            boolean showStockNum = getSupStockNum(cdsSup.getString("SupCode_"), PartCode, StockNum);
            // 若为共享资料则返回库存数量
            if (showStockNum) {
                dataOut().setValue("PartCode_", PartCode);
                dataOut().setValue("StockShare_", true);
                dataOut().setValue("Stock_", StockNum.getDouble());
            }
        }
        return true;
    }

    public boolean get_Cus_Stock() throws DataValidateException {
        // Lists linked customers, skipping Type_ 0, and shows each customer's stock for the mapped
        // part when its brand allows sharing.
        Variant StockNum = new Variant();
        var head = this.dataIn().head();
        // 料号
        String PartCode = head.getString("Code_");
        if ("".equals(PartCode))
            return fail(Lang.as("错误的调用方式，料号不允许为空！"));
        // 品牌
        String Brand = head.getString("Brand_");
        if ("".equals(Brand))
            return fail(Lang.as("错误的调用方式，品牌不允许为空！"));
        // 查询对接客户
        DataSet cdsCus = CspServer.target(ApiLinkCard.class)
                .getLinkBySupCode(this, DataRow.of("SupCorpNo_", this.getCorpNo()));
        if (cdsCus.isFail())
            return fail(cdsCus.message());
        // 循环搜寻客户名称及数量
        while (cdsCus.fetch()) {
            // 跳过 Type_ 为 0 的客户
            if (cdsCus.getInt("Type_") == 0)
                continue;
            // The customer row is added before the share check, so customers without sharing still
            // appear, just without Stock_.
            dataOut().append();
            dataOut().setValue("CusCode_", cdsCus.getString("CusCode_"));
            dataOut().setValue("CusName_", CrmTools.getCusNameByVineCorp(this, cdsCus.getString("CusCode_")));
            dataOut().setValue("Type_", cdsCus.getInt("Type_"));
            // 获取该客户库存数量
            StockNum.setValue(0);
            boolean showStockNum = getCusStockNum(cdsCus.getString("CusCode_"), PartCode, Brand, StockNum);
            // 若为共享资料则返回库存数量
            if (showStockNum) {
                dataOut().setValue("PartCode_", PartCode);
                dataOut().setValue("StockShare_", true);
                dataOut().setValue("Stock_", StockNum.getDouble());
            }
        }
        return true;
    }

    /**
     * Returns parts with non-zero stock together with the days since their last stock update,
     * taken from LastUpdate_, or AppDate_ when that is null. KeepDays_From and KeepDays_To then
     * filter in memory.
     */
    public DataSet SearchStockUpdate(IHandle handle, DataRow dataIn) {
        BuildQuery f = new BuildQuery(handle);
        f.byField("pi.CorpNo_", handle.getCorpNo());
        f.byParam("pi.Used_<2");
        f.byParam("ps.Stock_!=0");
        if (dataIn.hasValue("Brand_"))
            f.byField("pi.Brand_", dataIn.getString("Brand_"));
        if (dataIn.hasValue("Class1_"))
            f.byField("pi.Class1_", dataIn.getString("Class1_"));
        if (dataIn.hasValue("Class2_"))
            f.byField("pi.Class2_", dataIn.getString("Class2_"));
        if (dataIn.hasValue("Class3_"))
            f.byField("pi.Class3_", dataIn.getString("Class3_"));
        if (dataIn.hasValue("SearchText_")) {
            var searchText = Utils.replace(dataIn.getString("SearchText_"), "*", "");
            var sqlCmd = AddSearch("pi", searchText);
            // The condition from AddSearch is copied in full. Stars are removed first, as in
            // download.
            f.byParam(Utils.copy(sqlCmd, 1, sqlCmd.length()));
        }
        if (dataIn.hasValue("MaxRecord_"))
            f.setMaximum(dataIn.getInt("MaxRecord_"));
        // 是否启用权限管理
        if (PdmTools.enableUserAccredit(handle))
            f.byParam(String.format("exists(select * from %s where CorpNo_='%s' and UserCode_='%s' and left(pi.ObjType_,length(ObjCode_))=ObjCode_)",
                    "UserAccredit", handle.getCorpNo(), handle.getUserCode()));
        f.add("select pi.Brand_,pi.Class1_,pi.Class2_,pi.Class3_,pi.Code_,pi.Unit_,");
        f.add("pi.Desc_,pi.Spec_,pi.DefaultCW_,pi.InUP_,pi.OutUP2_,pi.ListUP_,");
        f.add("ps.Stock_,ps.AvaiStock_,ps.LastUpdate_,ps.AppDate_");
        f.add("from %s pi", "PartInfo");
        f.add("inner join %s ps on ps.CorpNo_=pi.CorpNo_ and ps.Code_=pi.Code_", "PartStock");
        f.setOrderText("order by convert(pi.Brand_ using gbk),convert(pi.Class1_ using gbk),convert(pi.Class2_ using gbk),convert(pi.Class3_ using gbk),convert(pi.Desc_ using gbk),convert(pi.Spec_ using gbk)");
        DataSet cdsStock = f.openReadonly().disableStorage();
        while (cdsStock.fetch()) {
            Datetime lastUpdate = cdsStock.isNull("LastUpdate_") ? cdsStock.getFastDate("AppDate_") : cdsStock.getFastDate("LastUpdate_");
            // keepDays counts days up to today. A part last updated ten days ago gets 10, and with
            // a range of 7 to 30 it is kept.
            int keepDays = new FastDate().subtract(Datetime.DateType.Day, lastUpdate);
            if (dataIn.hasValue("KeepDays_From")) {
                if (keepDays < dataIn.getInt("KeepDays_From") || keepDays > dataIn.getInt("KeepDays_To")) {
                    cdsStock.delete();
                    continue;
                }
            }
            cdsStock.setValue("LastUpdate_", lastUpdate);
            cdsStock.setValue("KeepDays_", keepDays);
            // The first inbound date is added only for companies in
            // CustomerList.CustomerGZJewelryList() and for code 212021.
            if (CustomerList.CustomerGZJewelryList().contains(this.getCorpNo()) || "212021".equals(this.getCorpNo())) {
                var dateIn = getPartFirstInDate(cdsStock.getString("Code_"));
                cdsStock.setValue("FirstInDate", dateIn);
            }
            // 组合商品分类
            if (!"".equals(cdsStock.getString("Class3_")))
                cdsStock.setValue("PartClass", String.format("%s-%s-%s", cdsStock.getString("Class1_"),
                        cdsStock.getString("Class2_"), cdsStock.getString("Class3_")));
            else if (!"".equals(cdsStock.getString("Class2_")))
                cdsStock.setValue("PartClass", String.format("%s-%s",
                        cdsStock.getString("Class1_"), cdsStock.getString("Class2_")));
            else
                cdsStock.setValue("PartClass", cdsStock.getString("Class1_"));
        }
        return cdsStock.setState(1);
    }

    /**
     * Returns the date of the earliest final AB document in TranA2 containing the part, as
     * yyyy-mm-dd, or "(无)" when there is none.
     */
    private String getPartFirstInDate(String partCode) {
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.setMaximum(1);
        cdsTmp.add("select date_format(TBDate_, '%%Y-%%m-%%d') as TBDate_ from %s h", "TranA2H");
        cdsTmp.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranA2B");
        cdsTmp.add("where h.CorpNo_='%s' and h.TB_='%s' and b.PartCode_='%s'", this.getCorpNo(), TBType.AB.name(), partCode);
        cdsTmp.add("and h.Final_=1 order by TBDate_");
        cdsTmp.open();
        if (cdsTmp.eof())
            return "(无)";
        else
            return cdsTmp.getString("TBDate_");
    }

    public boolean SearchSafeStockSet() {
        // Lists every active warehouse with this part's current-month stock and safety levels. The
        // left join keeps warehouses without a StockNum row, whose values come back null.
        DataRow dataIn = this.dataIn().head();
        // 检查输入参数的合法性
        String PartCode = dataIn.getString("PartCode_");
        if ("".equals(PartCode))
            return fail(Lang.as("错误的调用方式，料号不允许为空！"));
        // 开始运算
        BuildQuery f = new BuildQuery(this);
        f.byField("C.CorpNo_", this.getCorpNo());
        f.byParam("C.Disable_=0");
        if (dataIn.hasValue("CWCode_"))
            f.byField("C.CWCode_", dataIn.getString("CWCode_"));
        f.add("select C.CWCode_,S.Stock_,S.SafeStock_,S.UPSafeStock_");
        f.add("from %s C", "stockcwlist");
        f.add("left join (select CorpNo_,CWCode_,Stock_,SafeStock_,UPSafeStock_ from %s where CorpNo_='%s' and PartCode_='%s' and YM_=%s)S",
                "StockNum", this.getCorpNo(), PartCode, new Datetime().getYearMonth());
        f.add("on S.CorpNo_='%s' and C.CorpNo_=S.CorpNo_ and C.CWCode_=S.CWCode_", this.getCorpNo());
        MysqlQuery cdsTmp = f.open();
        // No active warehouse at all fails, asking for the warehouse table to be maintained.
        if (cdsTmp.size() > 0) {
            for (cdsTmp.first(); cdsTmp.fetch(); ) {
                dataOut().append().current().copyValues(cdsTmp.current());
            }
        } else
            return fail(Lang.as("未设置仓别代码表，请先维护仓别资料！"));

        return true;
    }

    public boolean SetSafeStock() throws DataValidateException {
        // Sets per-warehouse safety stock for one part through UpdateSafeNum.
        try (Transaction tx = new Transaction(this)) {
            DataSet dataIn = dataIn();
            DataRow headIn = dataIn.head();
            String partCode = headIn.getString("PartCode_");
            if ("".equals(partCode)) {
                return fail(Lang.as("错误的调用方式，料号不允许为空！"));
            }
            UpdateSafeNum obj = new UpdateSafeNum();
            obj.init(this);
            obj.setPartCode(partCode);

            for (dataIn.first(); dataIn.fetch(); ) {
                String cwCode = dataIn.getString("CWCode_");
                double safeStock = dataIn.getDouble("SafeStock_");
                double upSafeStock = dataIn.getDouble("UpSafeStock_");
                // Each row needs UpSafeStock_ ≥ SafeStock_. A violation throws and discards
                // earlier rows, because commit never runs.
                if (upSafeStock < safeStock) {
                    throw new DataValidateException(String.format(Lang.as("商品 %s，仓别 %s，安全库存上限必须大于等于安全库存下限！"), partCode, cwCode));
                }
                obj.update(cwCode, safeStock, upSafeStock);
            }
            tx.commit();
        }
        return true;
    }

    // 获取库存流水账变动日志
    public DataSet getStockNumLog(IHandle handle, DataRow headIn) {
        // Stock movement log of one part, with optional document, date range and warehouse
        // filters, plus user names.
        BuildQuery f = new BuildQuery(handle);
        f.byField("CorpNo_", handle.getCorpNo());
        f.byField("PartCode_", headIn.getString("PartCode_"));

        if (headIn.hasValue("TBNo_"))
            f.byField("TBNo_", headIn.getString("TBNo_"));

        // TBDate_To is read whenever TBDate_From is present.
        if (headIn.hasValue("TBDate_From"))
            f.byBetween("TBDate_", headIn.getFastDate("TBDate_From"),
                    headIn.getFastDate("TBDate_To"));

        if (headIn.hasValue("CWCode_"))
            f.byField("CWCode_", headIn.getString("CWCode_"));

        f.add("select TBNo_,TBDate_,CWCode_,PartCode_,Status_,CurStock_,InNum_,OutNum_,NewStock_,AppUser_,AppDate_");
        f.add("from %s", "StockNumLog");
        MysqlQuery ds = f.openReadonly();

        while (ds.fetch())
            ds.setValue("AppName_", userList.getName(ds.getString("AppUser_")));

        return ds.setState(1).disableStorage();
    }

    /**
     * 只更新当前月的 安全库存 最大安全库存
     */
    protected void updatePartStock() {
        // 传入要更新的商品，为空时更新全部
        String partCode = dataIn().head().getString("PartCode_");
        // 登入月份本月的安全库存
        BuildQuery f = new BuildQuery(this);
        f.setMaximum(-1);
        f.byField("CorpNo_", getCorpNo());
        if (!"".equals(partCode)) {
            f.byField("PartCode_", partCode);
        }
        // 查询本月的
        f.byField("YM_", new Datetime().getYearMonth());
        f.add("select CorpNo_,PartCode_,sum(SafeStock_) as SafeStock_,sum(UpSafeStock_) as UpSafeStock_ from %s",
                "StockNum");
        f.setOrderText("group by CorpNo_,PartCode_");
        // Only the SQL text is taken. The builder is never opened, and the text becomes the
        // derived table joined below.
        String tmpTable = f.getCommandText();
        // 先清空已经没有的值
        BatchScript bs = new BatchScript(this);
        // Reset WarnNum_ and MaxStock_ to 0 first, so a part with no StockNum row for this month
        // ends at 0 rather than keeping old values. The reset covers only the given PartCode_, or
        // the whole company when none is given.
        bs.add("update %s set WarnNum_=0,MaxStock_=0 where CorpNo_='%s' and ((WarnNum_<>0) or (MaxStock_<>0))",
                "PartStock", getCorpNo());
        if (!"".equals(partCode)) {
            bs.add("and Code_='%s'", Utils.safeString(partCode));
        }
        bs.addSemicolon();

        // 使用两表链接更新
        bs.add("update %s ps", "PartStock");
        // The inner join only touches parts that have StockNum rows this month. Those parts are
        // then overwritten with the summed values, after the reset above has cleared them.
        bs.add("inner join (%s) t on ps.CorpNo_=t.CorpNo_ and ps.Code_=t.PartCode_",
                tmpTable);
        bs.add("set ps.WarnNum_=ifnull(t.SafeStock_,0),ps.MaxStock_=ifnull(t.UpSafeStock_,0)");
        bs.add("where ps.CorpNo_='%s'", getCorpNo());
        if (!"".equals(partCode)) {
            bs.add("and ps.Code_='%s'", partCode.replace("\\", "\\\\").replace("'", "''"));
        }
        bs.exec();
    }

    // 下载 商品成本计算记录
    public boolean downProductCost() {
        // Product cost rows for one month, joined to PartInfo, with the creator's name written
        // into AppUser_ itself.
        DataRow headIn = dataIn().head();
        // 确认查询月份
        String ym = headIn.getString("YM_");
        // An empty month fails before any query.
        if ("".equals(ym)) {
            return this.fail(Lang.as("成本年月不能为空，请核查！"));
        }

        BuildQuery f = new BuildQuery(this);
        f.byField("pc.CorpNo_", this.getCorpNo());
        f.byField("pc.YM_", ym);
        if (headIn.hasValue("SearchText_"))
            f.byLink(new String[]{"pc.PartCode_", "pi.Desc_", "pi.Spec_"},
                    headIn.getString("SearchText_"));
        // ErrorCount_ presence keeps only rows with errors, whatever value is sent.
        if (headIn.hasValue("ErrorCount_"))
            f.byParam("pc.ErrorCount_>0");

        if (headIn.hasValue("Class1_"))
            f.byField("pi.Class1_", headIn.getString("Class1_"));
        if (headIn.hasValue("Class2_"))
            f.byField("pi.Class2_", headIn.getString("Class2_"));
        if (headIn.hasValue("Class3_"))
            f.byField("pi.Class3_", headIn.getString("Class3_"));

        f.add("select pc.YM_,pc.PartCode_,pi.Desc_,pi.Spec_,pi.Unit_,pi.BomLevel_,pi.InUP_,pc.MaterialUP_,pc.MakeUP_,");
        f.add("pc.TotalUP_,pc.ChildCount_,pc.ErrorCount_,pc.AppUser_,pc.AppDate_");
        f.add("from %s pc", "ProductCost");
        f.add("inner join %s pi on pc.CorpNo_=pi.CorpNo_ and pc.PartCode_=pi.Code_",
                "PartInfo");

        MysqlQuery ds = f.open();
        while (ds.fetch()) {
            dataOut().append();
            dataOut().copyRecord(ds.current());
            String appUser = dataOut().getString("AppUser_");
            dataOut().setValue("AppUser_", userList.getName(appUser));
        }
        return true;
    }

    // 获取可用库存
    public boolean getAvaiStock() {
        // Builds a running available-stock list. The first row holds the current total stock,
        // followed by unshipped BC lines from the last six months, and each row's AvaiStock_ is
        // the previous value minus its Num_. For example: 100, then orders of 30 and 20 give 70
        // and 50.
        DataRow headIn = dataIn().head();
        String partCode = headIn.getString("PartCode_");

        DataSet dataOut = dataOut();
        // getInitStock returns GetStockTotal's current total for the part.
        double initStock = getInitStock(partCode);
        dataOut.append();
        dataOut.setValue("TBNo_", Lang.as("期初库存"));
        dataOut.setValue("Num_", 0);
        dataOut.setValue("AvaiStock_", initStock);
        dataOut.post();

        // 获取报出的但没有出库的
        getBCData(partCode);
        dataOut.first();
        while (dataOut.fetch()) {
            // The first row has Num_ 0, so its AvaiStock_ stays at the starting total.
            initStock -= dataOut.getDouble("Num_");
            dataOut.edit();
            dataOut.setValue("AvaiStock_", initStock);
            dataOut.post();
        }
        return true;
    }

    /**
     * 更改属性 <br>
     * <p>
     * 商品更新基础属性，如：体积、重量、型号<br>
     * <p>
     * 提前：购前期、质检周期、制造周期<br>
     * <p>
     * 供应商：按供应商简称匹配并更新商品的供应商编码<br>
     * 
     * @throws DataValidateException 数据校验异常
     * @throws PartNotFindException 商品未找到
     */
    public boolean updateAttribute() throws DataValidateException, PartNotFindException {
        // All suppliers are loaded once before the loop. SupName_ is matched against ShortName_,
        // the first match wins, and no match leaves SupCode_ unchanged.
        Set<SupInfoEntity> supSet = EntityQuery.findMany(this, SupInfoEntity.class);

        try (Transaction tx = new Transaction(this)) {
            DataSet dataIn = dataIn();
            // 校验提交数据，商品资料不允许为空
            DataValidateException.stopRun(Lang.as("商品资料不允许为空！"), dataIn.eof());
            dataIn.first();
            while (dataIn.fetch()) {
                String partCode = dataIn.getString("PartCode_");
                // 校验商品是否存在
                EntityOne<PartinfoEntity> cdsTmp = EntityOne.open(this, PartinfoEntity.class, partCode);
                cdsTmp.isEmptyThrow(() -> new PartNotFindException(partCode)).update(item -> {
                    // 更新属性
                    item.setVolume_(dataIn.getDouble("Volume_"));
                    item.setWeight_(dataIn.getDouble("Weight_"));
                    item.setModelCode_(dataIn.getString("ModelCode_"));
                    item.setPurFrontDay_(dataIn.getInt("PurFrontDay_"));
                    item.setQCCycle_(dataIn.getInt("QCCycle_"));
                    item.setMakeCycle_(dataIn.getInt("MakeCycle_"));
                    // 更新供应商编码
                    if (dataIn.current().hasValue("SupName_")) {
                        String supName = dataIn.getString("SupName_");
                        supSet.stream()
                                .filter(supItem -> supName.equals(supItem.getShortName_()))
                                .findFirst()
                                .ifPresent(supItem -> item.setSupCode_(supItem.getCode_()));
                    }
                });
                PushMallB2C.updatePartInfo(getSession(), cdsTmp.current());
            }
            // 提交事务
            tx.commit();
            return true;
        }
    }

    // 新增商品属性
    public boolean appendMarque() throws DataValidateException, PartNotFindException {
        // 校验数据
        DataRow headIn = dataIn().head();
        // Option_ on PartInfo stores a JSON DataSet of attribute rows with Name_, Option_ and
        // Default_. This method adds one row and refuses a name that already exists.
        DataValidateException.stopRun(Lang.as("商品料号不允许为空！"), !headIn.hasValue("PartCode_"));
        DataValidateException.stopRun(Lang.as("属性名称不允许为空！"), !headIn.hasValue("Name_"));
        DataValidateException.stopRun(Lang.as("可选项不允许为空！"), !headIn.hasValue("Option_"));
        DataValidateException.stopRun(Lang.as("默认选项不允许为空！"), !headIn.hasValue("Default_"));

        // 取变量
        String partCode = headIn.getString("PartCode_");
        String name = headIn.getString("Name_");
        String option = headIn.getString("Option_");
        String defaultValue = headIn.getString("Default_");

        // 默认选项必须为可选项的子项
        DataValidateException.stopRun(Lang.as("默认选项必须为可选项的子项！"), !option.contains(defaultValue));

        // 打开商品资料
        EntityOne<PartinfoEntity> cdsPart = EntityOne.open(this, PartinfoEntity.class, partCode);
        PartinfoEntity partInfo = cdsPart.getElseThrow(() -> new PartNotFindException(partCode));

        // 判断已经存在的属性
        DataSet dataOption = new DataSet();
        // contains in the check above is a substring test, so the default "L" passes for options
        // "S,M,XL".
        dataOption.setJson(partInfo.getOption_());
        DataValidateException.stopRun(String.format(Lang.as("属性【%s】已存在不允许添加！"), name),
                dataOption.locate("Name_", name));
        // 添加属性
        dataOption.append();
        dataOption.setValue("Name_", name);
        dataOption.setValue("Option_", option);
        dataOption.setValue("Default_", defaultValue);
        // The JSON is rebuilt from the edited set and saved through the entity update.
        cdsPart.update(item -> item.setOption_(dataOption.json()));

        PushMallB2C.updatePartInfo(this.getSession(), cdsPart.current());

        return true;
    }

    // 更新商品属性
    public boolean modifyMarque() throws DataValidateException, PartNotFindException {
        // 校验数据
        DataRow headIn = dataIn().head();
        // Edits an existing attribute's options and default, found by Name_.
        DataValidateException.stopRun(Lang.as("商品料号不允许为空！"), !headIn.hasValue("PartCode_"));
        DataValidateException.stopRun(Lang.as("属性名称不允许为空！"), !headIn.hasValue("Name_"));
        DataValidateException.stopRun(Lang.as("可选项不允许为空！"), !headIn.hasValue("Option_"));
        DataValidateException.stopRun(Lang.as("默认选项不允许为空！"), !headIn.hasValue("Default_"));

        // 取变量
        String partCode = headIn.getString("PartCode_");
        String name = headIn.getString("Name_");
        String option = headIn.getString("Option_");
        String defaultValue = headIn.getString("Default_");

        // 默认选项必须为可选项的子项
        DataValidateException.stopRun(Lang.as("默认选项必须为可选项的子项！"), !option.contains(defaultValue));

        // 打开商品资料
        EntityOne<PartinfoEntity> entityOne = EntityOne.open(this, PartinfoEntity.class, partCode)
                .isEmptyThrow(() -> new PartNotFindException(partCode));
        PartinfoEntity cdsPart = entityOne.get();

        // 判断已经存在的属性
        DataSet dataOption = new DataSet();
        // locate positions the set on the named row, and edit then changes that row.
        dataOption.setJson(cdsPart.getOption_());
        DataValidateException.stopRun(String.format(Lang.as("属性【%s】不存在不允许修改！"), name),
                !dataOption.locate("Name_", name));
        // 修改属性
        dataOption.edit();
        dataOption.setValue("Option_", option);
        dataOption.setValue("Default_", defaultValue);
        cdsPart.setOption_(dataOption.json());
        cdsPart.post();

        PushMallB2C.updatePartInfo(this.getSession(), entityOne.current());

        return true;
    }

    // 删除商品属性
    public boolean deleteMarque() throws DataValidateException, PartNotFindException {
        // 校验数据
        DataRow headIn = dataIn().head();
        // Removes one attribute by name; an unknown name throws.
        DataValidateException.stopRun(Lang.as("商品料号不允许为空！"), !headIn.hasValue("PartCode_"));
        DataValidateException.stopRun(Lang.as("属性名称不允许为空！"), !headIn.hasValue("Name_"));

        // 取变量
        String partCode = headIn.getString("PartCode_");

        // 打开商品资料
        EntityOne<PartinfoEntity> cdsPart = EntityOne.open(this, PartinfoEntity.class, partCode);
        PartinfoEntity partInfo = cdsPart.getElseThrow(() -> new PartNotFindException(partCode));

        // 判断已经存在的属性
        String name = headIn.getString("Name_");
        DataSet dataOption = new DataSet();
        dataOption.setJson(partInfo.getOption_());
        DataValidateException.stopRun(String.format(Lang.as("属性【%s】不存在不允许删除！"), name),
                !dataOption.locate("Name_", name));
        // Deletes the row that locate found, then stores the remaining rows as JSON.
        dataOption.delete();
        cdsPart.update(item -> item.setOption_(dataOption.json()));
        PushMallB2C.updatePartInfo(this.getSession(), cdsPart.current());

        return true;
    }

    // 更改商品默认仓库
    public boolean updatePartDefaultCW() throws DataValidateException, PartNotFindException {
        // Sets DefaultCW_ on every listed part inside one transaction. A missing code throws and
        // nothing is committed.
        try (Transaction tx = new Transaction(this)) {
            // 校验参数
            DataValidateException.stopRun(Lang.as("商品编号不允许为空！"), dataIn().eof());
            // 更新商品默认仓库
            dataIn().first();
            while (dataIn().fetch()) {
                String partCode = dataIn().getString("PartCode_");
                EntityOne<PartinfoEntity> entityOne = EntityOne.open(this, PartinfoEntity.class, partCode)
                        .isEmptyThrow(() -> new PartNotFindException(partCode));
                // Each row's own DefaultCW_ is used, read from dataIn() while it is positioned on
                // that row.
                entityOne.update(item -> item.setDefaultCW_(dataIn().getString("DefaultCW_")));
                PushMallB2C.updatePartInfo(this.getSession(), entityOne.current());
            }

            tx.commit();
            return true;
        }
    }

    private double getNewCDPrice(MysqlQuery ds, String partCode, double inUP) {
        // The shared query is cleared first, so each call runs only its own SQL.
        ds.clear();
        ds.setMaximum(1);
        ds.add("select pb.OriUP_ from %s pb", "PartSupplyB");
        ds.add("inner join %s ph on ph.CorpNo_=pb.CorpNo_ and ph.TBNo_=pb.TBNo_",
                "PartSupplyH");
        ds.add("where pb.CorpNo_='%s' and pb.PartCode_='%s' and pb.Final_=true",
                this.getCorpNo(), partCode);
        // The newest final supply line wins, by document date and then by update time. Without
        // one, the given price is returned.
        ds.add("order by ph.TBDate_ desc,ph.UpdateDate_ desc");
        ds.open();
        return ds.eof() ? inUP : ds.getDouble("OriUP_");
    }

    private void getBCData(String partCode) {
        BuildQuery f = new BuildQuery(this);
        f.byField("h.CorpNo_", getCorpNo());
        // The range runs from the start of the month six months back until now, limited to BC
        // documents with Status_ 0.
        f.byBetween("h.TBDate_", new Datetime().inc(Datetime.DateType.Month, -6).toMonthBof(),
                new Datetime());
        f.byField("h.TB_", TBType.BC.name());
        f.byField("h.Status_", 0);
        f.byField("PartCode_", partCode);
        f.add("select h.TBNo_,h.TBDate_,b.Num_,b.CWCode_,b.It_");
        f.add("from %s h", "TranB1H");
        f.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_",
                "TranB1B");
        f.open();

        // The BC lines are added to dataOut() after the opening row that getAvaiStock wrote.
        dataOut().appendDataSet(f.dataSet());
    }

    private double getInitStock(String partCode) {
        return GetStockTotal.getStockNum(this, this.getCorpNo(), partCode);
    }

    private boolean getSupUPLevel(String supCode, Variant upLevel) {
        boolean result = false;
        MysqlQuery cdsUPSet = new MysqlQuery(this);
        // Reads OutUPLevel_ from the customer table, keyed by the supplier code.
        cdsUPSet.add("select OutUPLevel_ from %s where CorpNo_='%s' and Code_='%s'",
                "cusinfo", this.getCorpNo(), supCode);
        cdsUPSet.open();
        if (!cdsUPSet.eof()) {
            upLevel.setValue(cdsUPSet.getInt("OutUPLevel_"));
            result = true;
        }
        return result;
    }

    private boolean existsClass1(String class1) throws DataValidateException {
        // Asks the CSP class service whether Class1 exists. A failed call throws instead of
        // returning false.
        DataSet svr = CspServer.target(ApiPartClass.class)
                .existsClass1(this, DataRow.of("Class1_", class1));
        if (svr.isFail()) {
            throw new DataValidateException(svr.message());
        }
        return svr.head().getBoolean("Exist");
    }

    private void saveInitAmount(double initAmount) throws DataValidateException {
        // A zero amount changes nothing and is ignored before any lookup.
        if (initAmount == 0) {
            return;
        }
        String initYM = AccInitYearMonth.getYearMonth(this);
        // The row is keyed by the accounting opening year-month and the inventory account code
        // from AccBaseFactory.
        EntityOne<AcInitEntity> cdsTmp = EntityOne.open(this, AcInitEntity.class, initYM,
                AccBaseFactory.get(this).ACC_1200_1000());

        if (cdsTmp.isPresent()) {
            AcInitEntity entity = cdsTmp.get();
            // A final opening row cannot change, so the whole save throws.
            if (entity.getFinal_()) {
                throw new DataValidateException(String.format(Lang.as("商品库存 %s 的期初开账已经生效，不允许变更！"),
                        AccBaseFactory.get(this).ACC_1200_1000()));
            }

            // An existing row accumulates: an amount of 100 plus 25 becomes 125.
            cdsTmp.update(item -> {
                item.setAmount_(item.getAmount_() + initAmount);
            });
        } else {
            // A new row starts with the amount, is marked non-final, and gets a fixed remark.
            cdsTmp.orElseInsert(item -> {
                item.setCorpNo_(this.getCorpNo());
                item.setYM_(initYM);
                item.setAccCode_(AccBaseFactory.get(this).ACC_1200_1000());
                item.setAmount_(initAmount);
                item.setFinal_(false);
                item.setRemark_(Lang.as("商品库存资料录入"));
            });
        }
    }

    private void SavePriceChange(PartinfoEntity dataSet, DataRow record) {
        // Compares InUP_, OutUP_, OutUP2_ and ListUP_; VipUP_ is not part of the test. Any
        // difference writes one PriceChange row with old and new values.
        if (record.getDouble("InUP_") != dataSet.getInUP_().doubleValue()
                || record.getDouble("OutUP_") != dataSet.getOutUP_().doubleValue()
                || record.getDouble("OutUP2_") != dataSet.getOutUP2_().doubleValue()
                || record.getDouble("ListUP_") != dataSet.getListUP_().doubleValue()) {
            BuildQuery f = new BuildQuery(this);
            // An empty set with PriceChange's columns is opened just to append one row.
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

    private void deleteCusPart(List<String> partCodes) throws DataValidateException {
        // 获取供应商
        MysqlQuery ds1 = new MysqlQuery(this);
        // Active suppliers with a non-empty linked corporation number each get a removal call.
        ds1.add("select VineCorp_ as SupCode_ from %s", "supinfo");
        ds1.add("where CorpNo_='%s' and Disable_=0 and VineCorp_<>'' and VineCorp_ is not null", getCorpNo());
        ds1.open();
        while (ds1.fetch()) {
            deletePartCus_Sup(ds1.getString("SupCode_"), partCodes);
        }
    }

    // 删除供应商端的对应客户商品，以及本公司的对应供应商商品
    private void deletePartCus_Sup(String supCorpNo, List<String> partCodes) throws DataValidateException {
        // 删除“对应供应商商品”商品数据
        DataSet dataIn = new DataSet();
        dataIn.head().setValue("CusCorpNo_", getCorpNo());
        for (String partCode : partCodes) {
            dataIn.append();
            dataIn.setValue("PartCode_", partCode);
        }
        // The remote batch delete runs first. A failure throws before any local part_sup row is
        // removed.
        ServiceSign svr = PdmServices.ApiCusPart.batchDeletePart.callRemote(new RemoteToken(this, supCorpNo), dataIn);
        if (svr.isFail()) {
            throw new DataValidateException(svr.dataOut().message());
        }
        // 删除自身对应商品（对应的供应商商品）
        BuildQuery dsSup = new BuildQuery(this);
        // Local mappings to that supplier for the listed codes are then deleted row by row.
        dsSup.byField("CorpNo_", getCorpNo());
        dsSup.byField("SupCorpNo_", supCorpNo);
        dsSup.byRange("PartCode_", partCodes.toArray(new String[0]));
        dsSup.add("select * from %s", "part_sup");
        MysqlQuery ds2 = dsSup.open();
        while (ds2.fetch()) {
            ds2.delete();
        }
    }

    // 更新本公司商品信息
    private void updateToPartInfo(DataRow record, double stock)
            throws DataException, SupNotFindException {
        String partCode = record.getString("Code_");
        // Writes an import row into PartInfo and returns nothing. When a price may not be changed,
        // the stored value is written back into record, so the later ERP upload carries the stored
        // price.
        EntityOne<PartinfoEntity> entityOne = EntityOne.open(this, PartinfoEntity.class, partCode).isEmptyThrow(() -> new DataQueryException(Lang.as("找不到商品编号：%s"), partCode));
        PartinfoEntity cdsTmp = entityOne.get();

        // The old Class2 is kept for the Mongo cleanup after the new value is saved.
        String oldClass2 = cdsTmp.getClass2_();
        // A given SupCode_ must be an existing supplier; otherwise SupNotFindException is thrown.
        if (record.hasValue("SupCode_")) {
            String supCode = record.getString("SupCode_");
            EntityQuery.findOne(this, SupInfoEntity.class, supCode).orElseThrow(() -> new SupNotFindException(supCode));
        }

        ReportOptions app = new ReportOptions(this);
        boolean showInUP = app.getShowInUP() == UserPriceControlEnum.upReadWrite;
        boolean showOutUP = app.getShowOutUP() == UserPriceControlEnum.upReadWrite;
        boolean showWholesaleUP = app.getShowWholesaleUP() == UserPriceControlEnum.upReadWrite;
        boolean showBottomUP = app.getShowBottomUP() == UserPriceControlEnum.upReadWrite;

        // 未锁定价格且非礼品时，才更新价格
        if (cdsTmp.getUPControl_() == 0 && cdsTmp.getClassify_() != 1) {
            // Prices change only when UPControl_ is 0 and the part is not Classify_ 1. A
            // PriceChange row is logged first.
            SavePriceChange(cdsTmp, record); // 存入调价记录

            double listUP = record.getDouble("ListUP_");
            double vipUP = record.getDouble("VipUP_");
            double inUP = record.getDouble("InUP_"); // 采购价
            double outUP = record.getDouble("OutUP_"); // 底价
            double outUP2 = record.getDouble("OutUP2_"); // 批发价

            // InUP_ follows the upReadWrite rule. CostUP_ follows InUP_ unless CostPriceSet is on.
            if (cdsTmp.getInUP_() != inUP) {
                if (showInUP) {
                    cdsTmp.setInUP_(inUP);
                    if (!CostPriceSet.isOn(this))
                        cdsTmp.setCostUP_(inUP);
                } else
                    record.setValue("InUP_", cdsTmp.getInUP_());
            }
            if (cdsTmp.getOutUP_() != outUP) {
                if (showBottomUP)
                    cdsTmp.setOutUP_(outUP);
                else
                    record.setValue("OutUP_", cdsTmp.getOutUP_());
            }
            if (cdsTmp.getOutUP2_() != outUP2) {
                if (showWholesaleUP)
                    cdsTmp.setOutUP2_(outUP2);
                else
                    record.setValue("OutUP2_", cdsTmp.getOutUP2_());
            }
            if (cdsTmp.getListUP_() != listUP) {
                if (showOutUP)
                    cdsTmp.setListUP_(listUP);
                else
                    record.setValue("ListUP_", cdsTmp.getListUP_());
            }
            if (cdsTmp.getVipUP_() != vipUP && showOutUP) {
                cdsTmp.setVipUP_(vipUP);
            }
        }

        cdsTmp.setClass2_(record.getString("Class2_"));
        cdsTmp.setClass3_(record.getString("Class3_"));
        cdsTmp.setDesc_(record.getString("Desc_"));
        cdsTmp.setSpec_(record.getString("Spec_"));
        cdsTmp.setPYCode_(PyIme.GetShortCode(record.getString("Desc_") + "," + record.getString("Spec_")));
        cdsTmp.setEnDesc_(record.getString("EnDesc_"));
        cdsTmp.setEnSpec_(record.getString("EnSpec_"));
        cdsTmp.setUnit_(record.getString("Unit_"));
        cdsTmp.setEShopDesc_(record.getString("EShopDesc_"));
        cdsTmp.setBarcode_(record.getString("Barcode_"));
        cdsTmp.setOldBarcode_(record.getString("OldBarcode_"));
        cdsTmp.setBoxUnit_(record.getString("BoxUnit_"));
        cdsTmp.setShareRate_(record.getDouble("ShareRate_"));
        cdsTmp.setCWCode_(record.getString("CWCode_")); // 默认仓库
        cdsTmp.setBoxNum_(record.getDouble("BoxNum_"));
        cdsTmp.setPartType_(record.getString("PartType_"));
        cdsTmp.setWeight_(record.getDouble("Weight_"));
        cdsTmp.setVolume_(record.getDouble("Volume_"));
        cdsTmp.setPushMonth_(record.getInt("PushMonth_"));
        cdsTmp.setReadmeUrl_(record.getString("ReadmeUrl_"));
        cdsTmp.setSupCode_(record.getString("SupCode_"));
        cdsTmp.setForbidPur_(record.getBoolean("ForbidPur_"));
        cdsTmp.setExchange_(record.getBoolean("Exchange_"));
        // True only when lot numbers go from off to on in this row.
        boolean initLotNo = !cdsTmp.getUseLotNumber_() && record.getBoolean("UseLotNumber_");
        cdsTmp.setUseLotNumber_(record.getBoolean("UseLotNumber_"));
        cdsTmp.setBoxPurchase_(record.getBoolean("BoxPurchase_"));

        cdsTmp.setPurFrontDay_(record.getInt("PurFrontDay_"));
        cdsTmp.setDeliveryCycle_(record.getInt("DeliveryCycle_"));
        cdsTmp.setRemark_(record.getString("Remark_"));
        cdsTmp.setLogisticsNo_(record.getString("LogisticsNo_").trim().replaceAll("\\r\\n", "")
                .replaceAll("\\r", "").replaceAll("\\n", ""));
        cdsTmp.setUpdateUser_(getUserCode());
        cdsTmp.setUpdateDate_(new Datetime());
        cdsTmp.setDeptCode_(record.getString("DeptCode_"));
        // A default location longer than 30 characters throws for this code.
        if (record.getString("DefaultCW_").length() > 30)
            throw new DataValidateException(String.format(Lang.as("商品 %s 默认储位输入字符超过30位，请检查！"), record.getString("Code_")));
        else
            cdsTmp.setDefaultCW_(record.getString("DefaultCW_"));
        if (record.hasValue("PartSource_"))
            cdsTmp.setPartSource_(record.getEnum("PartSource_", PartinfoEntity.PartSourceEnum.class));

        if (record.hasValue("OnlineSale_"))
            cdsTmp.setOnlineSale_(record.getInt("OnlineSale_"));

        cdsTmp.setWarrantyDay_(record.getInt("WarrantyDay_"));
        cdsTmp.setAllowDiscount_(record.getInt("AllowDiscount_"));
        // The part row is saved before the lot, model-range and Mongo steps.
        cdsTmp.post();

        PushMallB2C.updatePartInfo(getSession(), entityOne.current());

        // 新启用批号管理且有库存时，初始化批号
        if (stock > 0 && initLotNo)
            StockServices.SvrLotNo.init.callLocal(this, DataRow.of("PartCode_", partCode));

        // 如果是通码的情况，需要重新计算价格区间
        if (cdsTmp.getClassify_() == 2)
            updateMarqueRangePrice(this, cdsTmp.getMarque_());

        // 如果是礼品，则不应有销售价
        if (cdsTmp.getClassify_() == 1) {
            // For Classify_ 1 the four prices are cleared in record only, after post, so the ERP
            // upload sends 0 for them.
            record.setValue("InUP_", 0);
            record.setValue("OutUP_", 0);
            record.setValue("OutUP2_", 0);
            record.setValue("ListUP_", 0);
        }

        // 判断更改Class2_，则需要删除老的Class2_，（更改Class2_之后，如果有相同的，则不能删除，比如 class1_='电商','全部'）
        MysqlQuery ds = new MysqlQuery(this);
        // Removes the Mongo class document when no part is left under the old Class2 within the
        // current Class1.
        ds.setMaximum(1);
        ds.add("select * from %s", "PartInfo");
        ds.add("where CorpNo_='%s' and Class1_='%s' and Class2_='%s'", getCorpNo(),
                Utils.safeString(cdsTmp.getClass1_()), Utils.safeString(oldClass2));
        ds.open();

        if (ds.eof()) {
            MongoQuery mongo = new MongoQuery(this);
            mongo.add("select * from %s", MongoTable.getPartClass());
            mongo.add("where corpNo_='%s' and class1_='%s' and class2_='%s'", getCorpNo(), cdsTmp.getClass1_(),
                    oldClass2);
            mongo.open();
            if (!mongo.eof()) {
                mongo.delete();
            }
        }

        // Adds or merges the new classes in Mongo, using the current brand and Class1.
        updateMongoPartClass(this, cdsTmp.getBrand_(), cdsTmp.getClass1_(), record.getString("Class2_"), record.getString("Class3_"));
    }

    private void appendToStockNum(String partCode, String CWCode, double num, double inUP, String ym) {
        // Upserts the StockNum row for one part, warehouse and month. A new row zeroes the
        // movement columns and takes num as Stock_ and AvaiStock_. An existing row only gets
        // InitStock_ set.
        MysqlQuery dsDetail = new MysqlQuery(this);
        dsDetail.add("select * from %s where CorpNo_='%s' and YM_='%s' and PartCode_='%s' and CWCode_='%s'", "StockNum", getCorpNo(),
                Utils.safeString(ym), Utils.safeString(partCode), Utils.safeString(CWCode));
        dsDetail.open();
        // A new row also gets the cost price, with safety stock set to 0.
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
        // InitStock_ is set in both cases.
        dsDetail.setValue("InitStock_", num);
        dsDetail.post();

        /*
         * 期初年月且期初库存大于0时，触发库存回算
         */
        if (ym.equals(AccInitYearMonth.getYearMonth(this)) && num > 0) {
            // A recalculation message is queued only when ym is the accounting opening month and
            // num is positive; it carries its own GUID as serial number.
            MessageGroup group = new MessageGroup(this, Lang.as("自动库存回算（变更期初库存引起）料号：") + partCode);
            QueueCallPartStock queue = SpringBean.get(QueueCallPartStock.class);
            group.addItem(queue.getToLocal(this, new CallStockData(getCorpNo(), getUserCode(), ym, partCode)));
            group.setSerialNumber(Utils.getGuid());
            group.start();
        }
    }

    // 对应的供应商商品，和商品有对应关系，并且供应商允许库存搜索，则读取供应商商品库存
    private boolean getSupStockNum(String supCorpNo, String partCode, Variant stockNum) throws DataValidateException {
        boolean result = false;

        // 检查本公司是否为供应商的客户
        DataSet cdsTmp = ErpServer.target(ApiCusInfo.class, supCorpNo).getCusCode(this, DataRow.of("CusCorpNo_", getCorpNo()));
        // A failed remote call throws. An empty result means this company is not the supplier's
        // customer, and the method returns false.
        if (cdsTmp.isFail())
            throw new DataValidateException(cdsTmp.message());
        if (cdsTmp.eof())
            return result;

        // 遍历对应商品，有否和当前商品对应
        MysqlQuery ds = new MysqlQuery(this);
        // Needs a local part_sup mapping from this part to a supplier part; without one there is
        // nothing to show.
        ds.add("select SupPart_ from %s where CorpNo_='%s' and SupCorpNo_='%s' and PartCode_='%s'", "part_sup", getCorpNo(),
                Utils.safeString(supCorpNo), Utils.safeString(partCode));
        ds.open();
        if (ds.eof())
            return result;

        // 供应商商品编码
        String supPartCode = ds.getString("SupPart_");

        // The supplier's part must exist in its own account; its brand decides sharing.
        DataSet dataPart = ErpServer.target(ApiPartInfo.class, supCorpNo).openSinglePart(this, DataRow.of("PartCode_", supPartCode));
        if (dataPart.isFail())
            throw new DataValidateException(dataPart.message());
        if (dataPart.eof())
            return result;

        // 供应商商品的品牌
        String supBrand = dataPart.getString("Brand_");

        // 判断供应商对商品品牌是否允许库存共享
        DataSet svr = ErpServer.target(ApiBrandInfo.class, supCorpNo).checkBrand(this, DataRow.of("CusCorpNo_", getCorpNo(), "Brand_", supBrand));
        // 检查失败时视为不共享
        if (svr.isFail())
            return result;

        // Only a brand marked StockShare_ returns the supplier's total stock for its part code. A
        // failed brand check counts as not shared.
        boolean stockShare = svr.head().getBoolean("StockShare_");
        if (stockShare) {
            stockNum.setValue(GetStockTotal.getStockNum(this, supCorpNo, supPartCode));
            result = true;
        }
        return result;
    }

    // 对应的客户商品，和商品有对应关系，并且客户允许库存搜索，则读取客户商品库存
    private boolean getCusStockNum(String cusCorpNo, String partCode, String brand, Variant stockNum)
            throws DataValidateException {
        boolean result = false;

        // 检查本公司是否为客户的供应商
        DataSet cdsCus = ErpServer.target(ApiSupInfo.class, cusCorpNo).getSupInfoBySupCorpNo(this, DataRow.of("SupCorpNo_", getCorpNo()));
        // Checks that this company is a registered supplier in the customer's account before any
        // local lookup.
        if (cdsCus.isFail())
            throw new DataValidateException(cdsCus.message());
        if (cdsCus.eof())
            return result;

        // 查找对应的客户
        MysqlQuery ds = new MysqlQuery(this);
        // The local customer code is found through VineCorp_, then part_cus gives the customer's
        // part code.
        ds.add("select Code_ from %s where CorpNo_='%s' and VineCorp_='%s'", "cusinfo", getCorpNo(),
                Utils.safeString(cusCorpNo));
        ds.open();
        if (ds.eof())
            return result;

        // 客户编号
        String cusCode = ds.getString("Code_");
        ds.clear();
        ds.add("select CusPart_ from %s where CorpNo_='%s' and CusCode_='%s' and PartCode_='%s'", "part_cus", getCorpNo(),
                Utils.safeString(cusCode), Utils.safeString(partCode));
        ds.open();
        if (ds.eof())
            return result;

        // 客户商品编号
        String cusPartCode = ds.getString("CusPart_");

        // 判断商品品牌是否允许库存共享
        DataSet svr = SpringBean.get(ApiBrandInfo.class).checkBrand(this, DataRow.of("CusCorpNo_", cusCorpNo, "Brand_", brand));
        // 检查失败时视为不共享
        if (svr.isFail())
            return result;

        // Only when sharing is allowed is the customer's total stock for its part read into
        // stockNum.
        boolean stockShare = svr.head().getBoolean("StockShare_");
        if (stockShare) {
            stockNum.setValue(GetStockTotal.getStockNum(this, cusCorpNo, cusPartCode));
            result = true;
        }
        return result;
    }

    // 获取最近一次已生效单据的单价
    private double getLastPrice(String table, String field, String objCode, String partCode, Variant lastDate) {
        // Reads the latest final price of a part for one supplier or customer. table is a prefix:
        // "TranA2" uses TranA2H and TranA2B.
        BuildQuery f = new BuildQuery(this);
        f.setMaximum(1);
        f.byField("h.CorpNo_", getCorpNo());
        f.byParam(String.format("h.%s='%s'", field, Utils.safeString(objCode)));
        f.byField("b.PartCode_", partCode);
        f.byField("h.Final_", true);
        f.add("select h.TBDate_,b.OriUP_ from %sH h", table);
        f.add("inner join %sB b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", table);
        // Newest first by date, then document number, then line, so the single row kept is the
        // most recent line.
        f.setOrderText("order by h.TBDate_ desc,h.TBNo_ desc,b.It_ desc");
        f.openReadonly();
        double result;
        // Without a row the price is 0 and lastDate is left as it was.
        if (!f.dataSet().eof()) {
            lastDate.setValue(f.dataSet().getFastDate("TBDate_"));
            result = f.dataSet().getDouble("OriUP_");
        } else
            result = 0;
        return result;
    }

    // 更新通码区间价
    public static void updateMarqueRangePrice(IHandle handle, String partCode) throws DataQueryException {
        // A null or empty model code returns at once.
        if (partCode == null || "".equals(partCode))
            return;

        // Takes the minimum and maximum of five prices over active Classify_ 2 children of the
        // model.
        MysqlQuery cdsPart = new MysqlQuery(handle);
        cdsPart.add("select min(InUP_) as MinInUP_,max(InUP_) as MaxInUP_,");
        cdsPart.add("min(OutUP_) as MinOutUP_,max(OutUP_) as MaxOutUP_,");
        cdsPart.add("min(OutUP2_) as MinOutUP2_,max(OutUP2_) as MaxOutUP2_,");
        cdsPart.add("min(ListUP_) as MinListUP_,max(ListUP_) as MaxListUP_,");
        cdsPart.add("min(VipUP_) as MinVipUP_,max(VipUP_) as MaxVipUP_");
        cdsPart.add("from %s pi", "PartInfo");
        cdsPart.add("where pi.CorpNo_='%s' and pi.Marque_='%s' and pi.Classify_=2 and pi.Used_<2",
                handle.getCorpNo(), Utils.safeString(partCode));
        cdsPart.open();
        if (cdsPart.eof())
            return;

        EntityOne<PartinfoEntity> query8 = EntityOne.open(handle, PartinfoEntity.class, partCode);
        query8.isEmptyThrow(() -> new DataQueryException(Lang.as("找不到商品编号：%s"), partCode)).update(item -> {
            DataSet option = new DataSet();
            option.setJson(item.getOption_());
            // The aggregates go into the head of the model's Option_ JSON, and its attribute rows
            // are kept.
            option.head().copyValues(cdsPart.current());
            item.setOption_(option.json());
        });

        // The updated model is pushed to the mall after the update.
        PushMallB2C.updatePartInfo(handle.getSession(), query8.current());
    }

    public boolean printBarCodePDF() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun(Lang.as("请先勾选商品再进行打印！"), !headIn.hasValue("Code_"));
        // Code_ is a comma-separated list of the selected parts.
        String[] codes = headIn.getString("Code_").split(",");
        String type = headIn.getString("Type_");
        //返回rs给客户端进行编辑打印模板打印
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byRange("Code_", (Object[]) codes);
        f.add("select Class1_,Code_ as PartCode_,Desc_,Spec_,IDCode_,BoxCode_,Barcode_,OldBarcode_,BoxNum_,Unit_,");
        f.add("ListUP_,PushMonth_,Remark_,EnDesc_,EnSpec_");
        f.add("from %s", "PartInfo");
        f.open();
        DataSet dataOut = f.dataSet();
        while (dataOut.fetch()) {
            String code = dataOut.getString("PartCode_");
            String publicCode;
            // Type picks the printed code: idCode1 uses IDCode_, idCode2 uses Barcode_ and
            // requires 13 digits, idCode3 uses BoxCode_, idCode4 uses a non-blank OldBarcode_.
            // Other types leave Code_ unset.
            if ("idCode2".equals(type)) {
                publicCode = dataOut.getString("Barcode_");
            } else {
                publicCode = dataOut.getString("OldBarcode_");
            }
            // Blank codes stop printing for idCode2 and idCode4 with the part code in the message.
            if ("idCode2".equals(type) || "idCode4".equals(type)) {
                DataValidateException.stopRun(String.format(Lang.as("无法打印，料号%s 条码不允许为空，请先维护好再打印"), code), "".equals(publicCode.trim()));
                dataOut.setValue("Code_", publicCode);
            }
            if ("idCode2".equals(type)) {
                DataValidateException.stopRun(String.format(Lang.as("料号 %s 条码长度必须为13位数字！"), code), !publicCode.matches("\\d{13}"));
                dataOut.setValue("Code_", dataOut.getString("Barcode_"));
            }
            if ("idCode1".equals(type)) {
                dataOut.setValue("Code_", dataOut.getString("IDCode_"));
            }
            if ("idCode3".equals(type)) {
                dataOut.setValue("Code_", dataOut.getString("BoxCode_"));
            }
        }
        this.dataOut().appendDataSet(dataOut);
        return true;
    }

    public DataSet getPartNoExistCreate(IHandle handle, DataRow headIn) throws Exception {
        // Resolves a part for a linked account. It returns a local part by code or by brand,
        // description and spec, or otherwise creates one through Append. It then records the code
        // mapping remotely and commits.
        DataSet dataOut = new DataSet();
        try (Transaction tx = new Transaction(handle)) {
            // 公司代号
            String netCorpNo = headIn.getString("net_corp_no_");
            // 公网料号
            String netPartCode = headIn.getString("net_part_code_");
            // 要查找的内部料号
            String partCode = headIn.getString("part_code_");
            // 集团内的车型料号管理规则：相同品牌、规格型号相同的情况算为同一个料号
            RemoteToken config = new RemoteToken(handle, netCorpNo);

            // 如果系统内不存在此料号，则需要到公网上查看
            if (Utils.isEmpty(partCode) && !headIn.getBoolean("hasCsmPartInfo")) {
                // 在公网上创建此产品
                DataRow netIn = DataRow.of("net_corp_no_", handle.getCorpNo(), "part_code_", netPartCode);
                // With no local code and no hasCsmPartInfo, the same service is called on the
                // other account, and its row replaces values in headIn.
                ServiceSign svrNet = new ServiceSign("TAppPartStock.getPartNoExistCreate").callRemote(config, netIn);
                DataValidateException.stopRun(svrNet.message(), svrNet.isFail());
                headIn.copyValues(svrNet.dataOut().current());
                partCode = svrNet.dataOut().getString("net_part_code_");
            }

            // A known code returns that part at once, together with the other side's code.
            if (!Utils.isEmpty(partCode)) {
                EntityOne<PartinfoEntity> partInfo = EntityOne.open(handle, PartinfoEntity.class, partCode)
                        .isEmptyThrow(() -> new DataValidateException(Lang.as("商品不存在！")));
                dataOut.append().current().copyValues(partInfo.dataSet().current());
                dataOut.setValue("net_part_code_", netPartCode);
                return dataOut.setOk();
            }

            EntityMany<PartinfoEntity> entityOne = EntityMany.open(this, PartinfoEntity.class, eq -> {
                eq.eq("Brand_", headIn.getString("Brand_"));
                eq.eq("Desc_", headIn.getString("Desc_"));
                eq.eq("Spec_", headIn.getString("Spec_"));
            });
            // A match on brand, description and spec returns every matching row.
            if (entityOne.isPresent()) {
                dataOut.appendDataSet(entityOne.dataSet());
            } else {
                // 使用当前小屏账号的仓别编号
                CsmAccessEntity csmAcc = EntityOne.open(handle, CsmAccessEntity.class, netCorpNo).get();
                // 填写好数据准备创建
                String[] src = new String[]{"Brand_", "Class1_", "Class2_", "Class3_", "Desc_", "EnDesc_",
                        "PartType_", "PYCode_", "Spec_", "EnSpec_", "Unit_", "DefaultCW_", "InUP_", "OutUP_",
                        "OutUP2_", "ListUP_", "CostUP_", "VipUP_", "UPControl_", "Used_",
                        "ObjType_", "ShareRate_", "IDCode_", "BoxCode_", "BoxUnit_", "BoxNum_", "Barcode_", "OldBarcode_", "PushMonth_", "ReadmeUrl_",
                        "Remark_", "SupCode_", "Status_", "FileNum_", "LastSupCode_", "AllowDiscount_", "ModelCode_", "BomLevel_", "PartViewTop_",
                        "Volume_", "Weight_", "SalesStatus_", "BoxSales_", "BoxPurchase_", "LowerShelf_", "PurFrontDay_", "ForbidPur_", "Classify_",
                        "Option_", "Marque_", "BomProperty_", "PartSource_", "DeptCode_", "CostAmount_", "DeliveryCycle_", "OnlineSale_", "EShopDesc_", "Exchange_", "WarrantyDay_"};
                // partIn is this service's own dataIn() head, so Append, which reads
                // dataIn().head(), sees these values.
                DataRow partIn = this.dataIn().head();
                // 如果是车型、贸易件则需要先创建出总成与采购件料号
                if (headIn.getInt("Classify_") == 2 && headIn.hasValue("Marque_")) {
                    // For Classify_ 2 with a Marque_, the model is fetched remotely and created
                    // locally first, using the warehouse of the linked account.
                    DataRow marqueIn = DataRow.of("net_corp_no_", handle.getCorpNo(), "part_code_", headIn.getString("Marque_"));
                    DataSet marque = new ServiceSign("TAppPartStock.getPartNoExistCreate").callRemote(config, marqueIn).elseThrow();
                    partIn.copyValues(marque.current(), src);
                    partIn.setValue("DefaultCW_", csmAcc.getWh_code_());
                    partIn.setValue("CWCode_", csmAcc.getWh_code_());
                    partIn.setValue("WHCode_", csmAcc.getWh_code_());
                    DataValidateException.stopRun(Lang.as("商品资料新增失败！"), !this.Append());
                }
                // 创建此商品（车型、总成、贸易件有可能是此料号，因此重新这样创建）
                partIn.clear();
                // The head is cleared and refilled from headIn, keeping only the listed fields, so
                // no model values leak into the child.
                partIn.copyValues(headIn, src);
                partIn.setValue("DefaultCW_", csmAcc.getWh_code_());
                partIn.setValue("CWCode_", csmAcc.getWh_code_());
                partIn.setValue("WHCode_", csmAcc.getWh_code_());
                // A failed Append stops the whole call and no commit runs.
                DataValidateException.stopRun(Lang.as("商品资料新增失败！"), !this.Append());
                dataOut.appendDataSet(this.dataOut());
                dataOut.setValue("net_part_code_", netPartCode);
            }
            // 将此料号的信息进行同步保存
            DataRow syncIn = DataRow.of("part_code_", netPartCode, "net_part_code_", dataOut.getString("Code_"), "net_corp_no_", handle.getCorpNo());
            // The mapping between the two codes is saved on the other account before the local
            // commit.
            new ServiceSign("TAppPartStock.syncFrmPart").callRemote(config, syncIn).elseThrow();

            tx.commit();
        }
        return dataOut.setOk();
    }

    //获取仓别旗下的所有储位编码
    public DataSet getAllCWCode(IHandle handle, DataRow headIn) throws DataValidateException {
        // For warehouse whCode, the top-level regions are those whose parent_code_ equals
        // cw_code_. For each one, its child regions are listed with capacity and the summed num_
        // of all parts stored there, and each parent row holds its children as JSON in CWCode_.
        DataSet dataOut = new DataSet();
        String whCode = headIn.getString("whCode");
        if (Utils.isEmpty(whCode)) {
            throw new DataValidateException(Lang.as("仓库不能为空，请检查数据！"));
        }
        // An unknown warehouse throws before any region query.
        StockCWListEntity stockCWListEntity = EntityOne.open(handle, StockCWListEntity.class, whCode)
                .isEmptyThrow(() -> new DataValidateException(String.format(Lang.as("仓别【%s】未找到，请检查数据！"), whCode)))
                .get();
        MysqlQuery dataParent = new MysqlQuery(handle);
        dataParent.add("select st_code_ from %s", "t_storage_region");
        dataParent.add("where corp_no_='%s' and cw_code_='%s' and cw_code_=parent_code_",
                handle.getCorpNo(), escapeSql(whCode));
        dataParent.open();
        dataParent.first();
        while (dataParent.fetch()) {
            MysqlQuery dataSet = new MysqlQuery(handle);
            dataSet.add("select * from %s", "t_storage_region");
            dataSet.add("where corp_no_='%s' and cw_code_='%s' and parent_code_='%s'",
                    handle.getCorpNo(), escapeSql(stockCWListEntity.getCWCode_()), escapeSql(dataParent.getString("st_code_")));
            dataSet.open();
            DataSet dataCw = new DataSet();
            dataSet.first();
            while (dataSet.fetch()) {
                String stCode = dataSet.getString("st_code_");
                //获取该储位的商品现存总量
                double sum = 0.0;
                MysqlQuery dataSummary = new MysqlQuery(handle);
                dataSummary.add("select * from %s", "t_part_region_summary");
                dataSummary.add("where corp_no_='%s' and st_code_='%s' and cw_code_='%s'", handle.getCorpNo(), escapeSql(stCode), escapeSql(stockCWListEntity.getCWCode_()));
                dataSummary.open();
                dataSummary.first();
                // Adds num_ over every part in this region, giving the space in use.
                while (dataSummary.fetch()) {
                    sum += dataSummary.getDouble("num_");
                }
                dataCw.append();
                dataCw.setValue("WHCode_", dataSet.getString("cw_code_"));
                dataCw.setValue("CWCode_", dataSet.getString("st_code_"));
                dataCw.setValue("MaxStock_", dataSet.getDouble("max_stock_"));
                dataCw.setValue("UsedStock_", sum);
            }
            dataOut.append();
            dataOut.setValue("CWCode_", dataCw.json());
            dataOut.setValue("parentCode_", dataParent.getString("st_code_"));
        }
        return dataOut.setOk();
    }

    //保存单据的储位、商品信息
    public boolean saveCWResult(IHandle handle, DataSet dataIn) throws DataValidateException, PartNotFindException {
        // Records storage-region moves for documents that are already in effect. AB document
        // numbers use TranA2 tables, all others use TranB1. BC rows are outbound. Each row updates
        // one region summary and one document detail row inside one transaction.
        try (Transaction tx = new Transaction(handle)) {
            MysqlQuery cdsTran = new MysqlQuery(handle);
            MysqlQuery partInfo = new MysqlQuery(handle);

            dataIn.first();
            while (dataIn.fetch()) {
                double num;
                String tbNo = dataIn.getString("TBNo_");
                String stCode = dataIn.getString("CWCode_");
                String barCode = dataIn.getString("PartCode_");
                if (tbNo.startsWith("BC")) {   //BC代表出库单
                    // The negated amount also feeds the sum check and the summary update further
                    // down, so an outbound quantity of 5 takes 5 from the summary row.
                    num = -dataIn.getDouble("Num_");  //出库取反
                } else {
                    num = dataIn.getDouble("Num_");
                }
                // The empty checks run after num is computed, and an empty number also fails the
                // AB and BC prefix tests.
                if (Utils.isEmpty(tbNo)) {
                    throw new DataValidateException(Lang.as("单据编号不能为空，请检查数据！"));
                }
                if (Utils.isEmpty(stCode)) {
                    throw new DataValidateException(Lang.as("储位不能为空，请检查数据！"));
                }
                if (Utils.isEmpty(barCode)) {
                    throw new DataValidateException(Lang.as("料号/条码不能为空，请检查数据！"));
                }
                if (num == 0) {
                    throw new DataValidateException(Lang.as("商品进出库数量必须大于0，请检查数据！"));
                }
                partInfo.clear();
                partInfo.add("select Code_ from %s", "PartInfo");
                String barCodeText = escapeSql(barCode);
                // The input may be the part code or any of its four barcodes; the first matching
                // part is used.
                partInfo.add("where CorpNo_='%s' and (Code_='%s' or IDCode_='%s' or BoxCode_='%s' or Barcode_='%s' or OldBarcode_='%s')",
                        handle.getCorpNo(), barCodeText, barCodeText, barCodeText, barCodeText, barCodeText);
                partInfo.open();
                if (partInfo.eof()) {
                    throw new DataValidateException(String.format(Lang.as("未找到料号/条码【%s】的商品信息，请检查数据！"), barCode));
                }
                String partCode = partInfo.getString("Code_");
                //获取单据类型
                String tableH, tableB;
                if (tbNo.startsWith("AB")) {
                    tableH = "TranA2H";
                    tableB = "TranA2B";
                } else {
                    tableH = "TranB1H";
                    tableB = "TranB1B";
                }
                // 取出单据
                cdsTran.clear();
                cdsTran.add("select h.WHCode_,h.Status_,h.TBNo_,b.Num_,b.Desc_,b.Spec_ from %s h", tableH);
                cdsTran.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", tableB);
                cdsTran.add("where h.CorpNo_='%s' and h.TBNo_='%s' and b.PartCode_='%s'", handle.getCorpNo(), escapeSql(tbNo), escapeSql(partCode));
                cdsTran.open();
                if (cdsTran.eof()) {
                    throw new DataValidateException(String.format(Lang.as("【%s】单据不存在，请检查数据！"), tbNo));
                }
                // 判断单据是否生效
                if (cdsTran.getInt("Status_") != 1) {
                    // Only documents with Status_ 1 may be placed.
                    throw new DataValidateException(String.format(Lang.as("【%s】单据未生效，不允许执行此操作！"), tbNo));
                }
                // 获取当前单据、商品相加后的总量
                SqlQuery dataDeatil = EntityMany.open(handle, PartRegionDetailEntity.class, eq -> {
                    eq.eq("tb_no_", tbNo);
                    eq.eq("part_code_", partCode);
                }).dataSet();
                // Adds this document's earlier placements of the part, then this row's signed
                // quantity.
                double sum = 0;
                dataDeatil.first();
                while (dataDeatil.fetch()) {
                    sum += dataDeatil.getDouble("num_");
                }
                sum += num;

                //判断数量是否超出单据的
                if (cdsTran.getDouble("Num_") < Math.abs(sum)) {
                    // The absolute running total may not exceed the document's Num_. With Num_ 10
                    // and 6 already placed, 5 more gives 11 and throws.
                    throw new DataValidateException(String.format(Lang.as("商品【%s】进出仓数量，已超过单据的商品数量，不允许进行进出仓操作！"),
                            cdsTran.getString("Desc_") + "-" + cdsTran.getString("Spec_")));
                }
                //判断储位空间是否充足
                StorageRegionEntity storageRegionEntity = EntityOne.open(handle, StorageRegionEntity.class, eq -> {
                    eq.eq("st_code_", stCode);
                    eq.eq("cw_code_", cdsTran.getString("WHCode_"));
                }).isEmptyThrow(() -> new DataValidateException(String.format(Lang.as("储位【%s】未找到，请检查数据！"), stCode)))
                        .get();
                MysqlQuery query7 = new MysqlQuery(handle);
                query7.add("select sum(num_) as Num from %s", "t_part_region_summary");
                query7.add("where corp_no_='%s' and st_code_='%s' and cw_code_='%s'", handle.getCorpNo(), escapeSql(stCode), escapeSql(cdsTran.getString("WHCode_")));
                query7.open();
                if (!query7.eof()) {
                    // Free space is max_stock_ minus what is stored, checked only for AB
                    // documents. With a maximum of 100, 95 stored and 10 incoming, the row throws.
                    double hasStock = storageRegionEntity.getMax_stock_() - query7.getDouble("Num");
                    if (tbNo.startsWith("AB") && hasStock < num) {
                        throw new DataValidateException(String.format(Lang.as("储位【%s】空间不足，请选择其他储位！"), stCode));
                    }
                }

                EntityOne<PartRegionSummaryEntity> summaryEntity = EntityOne.open(handle, PartRegionSummaryEntity.class, row -> {
                    row.eq("st_code_", stCode);
                    row.eq("part_code_", partCode);
                    row.eq("cw_code_", cdsTran.getString("WHCode_"));
                });
                // With no summary row for region, part and warehouse, an outbound row throws and
                // an inbound row inserts one with its quantity.
                if (summaryEntity.isEmpty()) {
                    if (tbNo.startsWith("BC")) {
                        throw new DataValidateException(String.format(Lang.as("储位【%s】未存储商品【%s】，请选择其他储位！"), stCode, cdsTran.getString("Desc_") + "-" + cdsTran.getString("Spec_")));
                    }
                    summaryEntity.orElseInsert(row -> {
                        row.setSt_code_(stCode);
                        row.setPart_code_(partCode);
                        row.setCw_code_(cdsTran.getString("WHCode_"));
                        row.setNum_(num);
                    });
                } else {
                    //判断该储位或商品，是否真实拥有这么多量可以出仓
                    if (tbNo.startsWith("BC") && summaryEntity.get().getNum_() < -num) {
                        // An outbound quantity larger than the stored amount throws. For example,
                        // 3 stored and 5 out is refused.
                        throw new DataValidateException(String.format(Lang.as("储位【%s】存储的商品【%s】数量小于当前出库数量，不允许出库！"), stCode, cdsTran.getString("Desc_") + "-" + cdsTran.getString("Spec_")));
                    }
                    // Adding num works for both directions, because outbound quantities are
                    // already negative.
                    PartRegionSummaryEntity partRegionSummaryEntity = summaryEntity.get();
                    if (tbNo.startsWith("BC")) {
                        partRegionSummaryEntity.setNum_(partRegionSummaryEntity.getNum_() + num);
                    } else {
                        partRegionSummaryEntity.setNum_(partRegionSummaryEntity.getNum_() + num);
                    }
                    partRegionSummaryEntity.post();
                }

                // 判断单据、储位、商品是否存在
                EntityOne<PartRegionDetailEntity> detailEntity = EntityOne.open(handle, PartRegionDetailEntity.class, eq -> {
                    eq.eq("st_code_", stCode);
                    eq.eq("tb_no_", tbNo);
                    eq.eq("part_code_", partCode);
                });
                // The detail row per region, document and part is created on first use, then
                // accumulated.
                if (detailEntity.isEmpty()) {
                    detailEntity.orElseInsert(row -> {
                        row.setSt_code_(stCode);
                        row.setTb_no_(cdsTran.getString("TBNo_"));
                        row.setPart_code_(partCode);
                        row.setNum_(num);
                    });
                } else {
                    PartRegionDetailEntity partRegionDetailEntity = detailEntity.get();
                    partRegionDetailEntity.setNum_(partRegionDetailEntity.getNum_() + num);
                    partRegionDetailEntity.post();
                }
            }
            tx.commit();
        }
        return true;
    }

    /**
     * Doubles backslashes and single quotes for use inside quoted SQL text; null passes through.
     */
    private static String escapeSql(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * 根据料号与仓别，返回各上级储位下的储位库存清单
     *
     * @param headIn {partCode：料号；whCode：仓别}
     * @return parentCode_：上级储位；cwInfo：储位库存清单
     * @throws DataValidateException
     */
    public DataSet getStockByPartCode(IHandle handle, DataRow headIn) throws DataValidateException {
        DataSet dataOut = new DataSet();
        String partCode = headIn.getString("partCode");
        if (Utils.isEmpty(partCode))
            throw new DataValidateException(Lang.as("料号不允许为空，请检查数据！"));
        String whCode = headIn.getString("whCode");
        if (Utils.isEmpty(whCode))
            throw new DataValidateException(Lang.as("仓别不允许为空，请检查数据！"));

        MysqlQuery dataParent = new MysqlQuery(handle);
        dataParent.add("select st_code_ from %s", "t_storage_region");
        dataParent.add("where corp_no_='%s' and cw_code_='%s' and cw_code_=parent_code_", handle.getCorpNo(),
                Utils.safeString(whCode));
        dataParent.open();
        dataParent.first();
        while (dataParent.fetch()) {
            MysqlQuery dataStorage = new MysqlQuery(handle);
            dataStorage.add("select * from %s", "t_storage_region");
            dataStorage.add("where corp_no_='%s' and cw_code_='%s' and parent_code_='%s'", handle.getCorpNo(),
                    Utils.safeString(whCode), Utils.safeString(dataParent.getString("st_code_")));
            dataStorage.open();
            DataSet dataCw = new DataSet();
            dataStorage.first();
            while (dataStorage.fetch()) {
                // Sums this part's quantity in each child region of the warehouse.
                MysqlQuery dataSummary = new MysqlQuery(handle);
                dataSummary.add("select sum(num_) as Num from %s", "t_part_region_summary");
                dataSummary.add("where corp_no_='%s' and st_code_='%s' and part_code_='%s' and cw_code_='%s'",
                        handle.getCorpNo(), Utils.safeString(dataStorage.getString("st_code_")),
                        Utils.safeString(partCode), Utils.safeString(whCode));
                dataSummary.open();

                dataCw.append();
                dataCw.setValue("WHCode_", whCode);
                dataCw.setValue("CWCode_", dataStorage.getString("st_code_"));
                dataCw.setValue("PartCode_", partCode);
                // The field name Stock__ keeps two trailing underscores, as callers read it.
                dataCw.setValue("Stock__", dataSummary.getDouble("Num"));
            }
            dataOut.append();
            dataOut.setValue("parentCode_", dataParent.getString("st_code_"));
            dataOut.setValue("cwInfo", dataCw.json());
        }
        return dataOut.setOk();
    }

    /**
     * 修改商品资料（委托方）
     *
     * @param dataIn
     * @return
     * @throws DataValidateException
     */
    public boolean modifyPartByCsm(IHandle handle, DataSet dataIn)
            throws DataValidateException, ServiceExecuteException {
        // 根据托管账套获取托管账套对应的人员信息
        CsmAccessEntity csmAccess = EntityOne.open(handle, CsmAccessEntity.class, (Consumer<SqlWhere>) where -> {
                    where.eq("csm_corp_no_", dataIn.head().getString("csm_corp_no_"));
                    where.eq("status_", 2);
                })
                .getElseThrow(() -> new DataValidateException(Lang.as("当前托管企业账套未申请接入云仓，请检查数据！")));
        // user_code is replaced on the session before the local modify call, so that call runs
        // under the salesperson's code.
        handle.getSession().setProperty("user_code", csmAccess.getSales_code_());
        StockServices.TAppPartStock.modify.callLocal(handle, dataIn).isOkElseThrow();
        return true;
    }

    /**
     * 修改商品价格
     *
     * @param dataIn
     * @return
     */
    public boolean Update_PriceByCsm(IHandle handle, DataSet dataIn)
            throws DataValidateException, ServiceExecuteException {
        // 根据托管账套获取托管账套对应的人员信息
        CsmAccessEntity csmAccess = EntityOne.open(handle, CsmAccessEntity.class, (Consumer<SqlWhere>) where -> {
                    where.eq("csm_corp_no_", dataIn.head().getString("csm_corp_no_"));
                    where.eq("status_", 2);
                })
                .getElseThrow(() -> new DataValidateException(Lang.as("当前托管企业账套未申请接入云仓，请检查数据！")));
        // Same user switch as modifyPartByCsm, here before Update_Price runs locally.
        handle.getSession().setProperty("user_code", csmAccess.getSales_code_());
        StockServices.TAppPartStock.Update_Price.callLocal(handle, dataIn).isOkElseThrow();
        return true;
    }

    public DataSet getPartMakePlanNum(IHandle handle, DataRow headIn)
            throws PartNotFindException {
        // Returns PartStock rows where MakeNum_ or PlanNum_ is non-zero.
        DataSet dataSet = EntityMany
                .open(handle, PartstockEntity.class, (Consumer<SqlWhere>) where -> {
                    where.AND().neq("MakeNum_", 0).or().neq("PlanNum_", 0);
                })
                .dataSet();
        return dataSet.setOk().disableStorage();
    }

    @Description("查询待审核的商品")
    public DataSet getPartAuditList(IHandle handle, DataRow headIn) {
        BuildQuery f = new BuildQuery(handle);
        f.byField("CorpNo_", handle.getCorpNo());
        // By default lists parts waiting for audit; Audit_ picks another state by ordinal.
        int audio = PartinfoEntity.PartAudit.待审核.ordinal();
        if (headIn.hasValue("Audit_")) {
            audio = headIn.getInt("Audit_");
        }
        f.byField("Audit_", audio);
        // The end date is moved to the end of its day, so parts created that day are included.
        if (headIn.hasValue("StartDate_") && headIn.hasValue("EndDate_")) {
            f.byBetween("AppDate_", headIn.getString("StartDate_"),
                    headIn.getDatetime("EndDate_").toDayEnd().toString());
        }
        if (headIn.hasValue("Desc_")) {
            f.byParam(String.format("Desc_ like '%%%s%%'", Utils.safeString(headIn.getString("Desc_"))));
        }
        if (headIn.hasValue("Spec_")) {
            f.byParam(String.format("Spec_ like '%%%s%%'", Utils.safeString(headIn.getString("Spec_"))));
        }
        if (headIn.hasValue("Brand_")) {
            f.byField("Brand_", headIn.getString("Brand_"));
        }
        if (headIn.hasValue("Classify_")) {
            f.byField("Classify_", headIn.getInt("Classify_"));
        }
        if (headIn.hasValue("MaxRecord_")) {
            int maxRecord = headIn.getInt("MaxRecord_");
            int max = 50000; // 设置一个最大值
            // Above 50000 rows a message set is returned instead of throwing, unlike download.
            if (maxRecord > max)
                return new DataSet()
                        .setMessage(String.format(Lang.as("本次请求的记录数超出了系统最大笔数为 %d 的限制！"), max));
            f.setMaximum(maxRecord);
        }

        f.add("select Code_,Brand_,Class1_,Class2_,Class3_,Desc_,Spec_,Unit_,Classify_,Audit_ ");
        f.add("from %s", "PartInfo");
        MysqlQuery cdsTmp = f.openReadonly();
        return cdsTmp.setOk();
    }

    @Description("变更商品审核状态")
    public DataSet updatePartAuditList(IHandle handle, DataSet headIn) {
        // Applies the head's Audit_ to every listed code inside one transaction.
        DataSet dataSet = new DataSet();
        // The status is checked before the rows, so an empty status is reported first.
        if (!headIn.head().hasValue("Audit_")) {
            return dataSet.setMessage(Lang.as("审核状态不能为空。"));
        }
        if (headIn.eof()) {
            return dataSet.setMessage(Lang.as("数据源不能为空。"));
        }
        try (Transaction tx = new Transaction(handle)) {
            while (headIn.fetch()) {
                EntityOne.open(handle, PartinfoEntity.class, headIn.getString("Code_"))
                        .update(item -> item.setAudit_(headIn.head().getEnum("Audit_", PartinfoEntity.PartAudit.class)));
            }
            tx.commit();
        }
        return dataSet.setOk();
    }

    // 将草稿单据的品名规格更新为新值，并生成商家内部通知单
    public void modifyChangeDescSpec(IHandle handle, String partCode, String oldDesc,
                                     String oldSpec, String newDesc, String newSpec) throws DataException, UserNotFindException {
        // 采购单处理
        SqlText sqlText = new SqlText(SqlServerType.Mysql);
        // Puts the new description and spec on draft lines (Status_ 0) of purchase orders, sales
        // orders and material requests that hold the part. Then it posts a department notice when
        // the user's department exists.
        sqlText.add("select b.* from %s h", "PurH");
        sqlText.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "PurB");
        sqlText.addWhere()
                .eq("h.CorpNo_", handle.getCorpNo())
                .eq("h.TB_", TBType.DA.name())
                .eq("h.Status_", 0)
                .eq("b.PartCode_", partCode)
                .build();
        // Only draft purchase orders of type DA are changed; documents in effect keep their old
        // text.
        EntityMany<PurBodyEntity> purbMany = EntityMany.open(handle, PurBodyEntity.class, sqlText);
        if (purbMany.isPresent())
            purbMany.updateAll(item -> {
                item.setDesc_(newDesc);
                item.setSpec_(newSpec);
            });
        // 销售订单处理
        sqlText.clear();
        sqlText.add("select b.* from %s h", "OrdH");
        sqlText.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "OrdB");
        sqlText.addWhere()
                .eq("h.CorpNo_", handle.getCorpNo())
                .eq("h.TB_", TBType.OD.name())
                .eq("h.Status_", 0)
                .eq("b.PartCode_", partCode)
                .build();
        EntityMany<OrdBodyEntity> ordbMany = EntityMany.open(handle, OrdBodyEntity.class, sqlText);
        if (ordbMany.isPresent())
            ordbMany.updateAll(item -> {
                item.setDesc_(newDesc);
                item.setSpec_(newSpec);
            });
        // 领料单处理
        sqlText.clear();
        sqlText.add("select b.* from %s h", "TranC2H");
        sqlText.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranC2B");
        sqlText.addWhere()
                .eq("h.CorpNo_", handle.getCorpNo())
                .eq("h.TB_", TBType.BA.name())
                .eq("h.Status_", 0)
                .eq("b.PartCode_", partCode)
                .build();
        EntityMany<Tranc2bEntity> tranc2bMany = EntityMany.open(handle, Tranc2bEntity.class, sqlText);
        if (tranc2bMany.isPresent())
            tranc2bMany.updateAll(item -> {
                item.setDesc_(newDesc);
                item.setSpec_(newSpec);
            });
        // 发送商家内部通知
        Optional<UserInfoEntity.Index_UserCode> userCode = userList.get(handle.getUserCode());
        // No notice is created when the user has no department code or the department record is
        // missing.
        if (userCode.isPresent() && Utils.isNotEmpty(userCode.get().getDeptCode_())) {
            Optional<DeptEntity> dept = EntityQuery.findOne(handle, DeptEntity.class, userCode.get().getDeptCode_());
            if (dept.isPresent()) {
                DataRow headIn = new DataRow();
                String title = String.format(Lang.as("商品 %s 品名规格变更通知"), partCode);
                headIn.setValue("title_", title);
                String oldDescSpec = Utils.isEmpty(oldSpec) ? oldDesc : oldDesc + "，" + oldSpec;
                String newDescSpec = Utils.isEmpty(newSpec) ? newDesc : newDesc + "，" + newSpec;
                String content = String
                        .format(Lang.as("品名规格由 %s 变更为 %s\n且将草稿的采购订单、销售订单、领料单品名规格更新为新品名规格"),
                                oldDescSpec, newDescSpec);
                headIn.setValue("content_", content);
                // A failed notice save throws, which aborts the calling modify transaction.
                DataSet svr = SpringBean.get(SvrDeptNoticeIF.class).append(handle, headIn);
                if (svr.isFail()) {
                    throw new DataValidateException(svr.message());
                }
                String noticeNo = svr.head().getString("tb_no_");
                // The set opened with a limit of 1 serves only as a handle for inserting the
                // notice line.
                EntityMany<DeptNoticeBEntity> entityMany = EntityMany.open(handle, DeptNoticeBEntity.class,
                        (Consumer<SqlWhere>) where -> {
                            where.sqlText().setMaximum(1);
                        });
                List<DeptNoticeBEntity> list = new ArrayList<>();
                DeptNoticeBEntity item = new DeptNoticeBEntity();
                item.setTb_no_(noticeNo);
                item.setIt_(1);
                item.setLabel_name_(DeptNoticeBEntity.LabelEnum.商品.name());
                item.setLabel_key_(partCode);
                item.setLabel_value_(Utils.isEmpty(newSpec) ? newDesc : newDesc + "，" + newSpec);
                list.add(item);
                entityMany.insert(list);
                String noticeMsg = String
                        .format(Lang.as("品名规格发生变更，已生成通知单，点击查看：<a href=\"FrmDeptNoticeIF.modify?tbNo=%s\">%s</a>"),
                                noticeNo, noticeNo);
                // The message with a link to the notice goes into dataOut's head for modify's
                // caller.
                dataOut().head().setValue("NoticeMsg", noticeMsg);
            }
        }
    }

    // 保存装箱信息
    public DataSet modifyBoxInfo(IHandle handle, DataRow headIn)
        throws DataValidateException, PartNotFindException {
        // Both quantities must be above 0, and the part must exist, before the extension row is
        // touched.
        DataValidateException.stopRun(Lang.as("商品编号不允许为空！"), !headIn.hasValue("PartCode_"));
        String partCode = headIn.getString("PartCode_");
        double boxNum = headIn.getDouble("box_num_");
        DataValidateException.stopRun(Lang.as("装箱数量必须大于0！"), boxNum <= 0);
        double palletNum = headIn.getDouble("pallet_num_");
        DataValidateException.stopRun(Lang.as("栈板数量必须大于0！"), palletNum <= 0);

        EntityOne.open(handle, PartinfoEntity.class, partCode)
            .isEmptyThrow(() -> new PartNotFindException(partCode));

        // Updates the extension row or inserts a new one with lot linking off.
        EntityOne.open(handle, PartinfoExtendEntity.class, partCode)
            .update(item -> {
                item.setBox_num_(boxNum);
                item.setPallet_num_(palletNum);
            })
            .orElseInsert(item -> {
                item.setCode_(partCode);
                item.setEnable_linked_lotno_(false);
                item.setBox_num_(boxNum);
                item.setPallet_num_(palletNum);
            });

        return new DataSet().setOk();
    }

    public static void main(String[] args) {
        // Standalone entry that passes this class to ServiceSign.buildSourceCode.
        ServiceSign.buildSourceCode(TAppPartStock.class);
    }
}
