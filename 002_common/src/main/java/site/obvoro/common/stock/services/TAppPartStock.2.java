package site.obvoro.common.stock.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FieldDefs;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoQuery;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import site.obvoro.common.admin.config.MongoTable;
import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.entity.UserPriceControlEnum;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.UserList;
import site.obvoro.common.admin.services.options.user.ShowBottomUP;
import site.obvoro.common.admin.services.options.user.ShowInUP;
import site.obvoro.common.admin.services.options.user.ShowOutUP;
import site.obvoro.common.admin.services.options.user.ShowWholesaleUP;
import site.obvoro.common.admin.utils.ObvoroCommon;
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.my.services.MyOss;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.pdm.entity.PartinfoExtendEntity;
import site.obvoro.common.pdm.services.SelectProduct_forOrd;
import site.obvoro.common.pdm.services.price.SalesUnitPriceField;
import site.obvoro.common.pdm.utils.PdmTools;
import site.obvoro.common.scm.entity.SupInfoEntity;

@LastModified(name = "李华", date = "2024-03-15")
@Component
@Scope("prototype")
public class TAppPartStock extends CustomService {

    @Autowired
    private UserList userList;

    @Description("商品资料查詢")
    public DataSet download(IHandle handle, DataRow headIn)
            throws CusNotFindException, DataValidateException, WorkingException {

        boolean showInUP = ShowInUP.val(this) != UserPriceControlEnum.upHide.ordinal();
        boolean showOutUP = ShowOutUP.val(this) != UserPriceControlEnum.upHide.ordinal();
        boolean showWholesaleUP = ShowWholesaleUP.val(this) != UserPriceControlEnum.upHide.ordinal();
        boolean showBottomUP = ShowBottomUP.val(this) != UserPriceControlEnum.upHide.ordinal();

        int total = 0;
        // 组织SQL语句，查出所需要的资料
        BuildQuery f = new BuildQuery(this);
        f.byField("pi.CorpNo_", this.getCorpNo());

        if (headIn.hasValue("SyncERPToVine")) {
            // A sync request counts as a condition so it never falls into the 100-row cap, and it
            // returns rows of every Used_ state.
            total++; // 同步商品时不加 Used_<2 条件限制
        } else {
            // Looking up a single Code_ skips the Used_ filter so the item is found whatever its
            // state; otherwise Used_ selects exactly 2, or everything below 2 by default.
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
            // A lone "*" means no text filter and does not count toward total.
            if (headIn.hasValue("SearchText_") && !"*".equals(headIn.getString("SearchText_").trim())) {

                List<String> items = ObvoroCommon.stringAsList(headIn.getString("SearchText_"));
                // When the text parses into a list, it is matched as a set of exact codes;
                // otherwise it becomes a fuzzy search that also matches the stock remark.
                if (items.size() > 0) {
                    f.byRange("pi.Code_", items.toArray(new String[0]));
                } else {
                    String SQLCmd = AddSearch("pi", Utils.replace(headIn.getString("SearchText_"), "*", ""));
                    if (!Utils.isEmpty(SQLCmd)) {
                        // The generated condition is copied from its second character onward, then
                        // OR-ed with the remark match.
                        f.byParam(String.format(" %s or (ps.Remark_ like '%%%s%%')", Utils.copy(SQLCmd, 1, SQLCmd.length()),
                                Utils.safeString(headIn.getString("SearchText_"))));
                    } else {
                        f.byParam(String.format("ps.Remark_ like '%%%s%%'", Utils.safeString(headIn.getString("SearchText_"))));
                    }
                }
                total++;
            }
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
        // 按是否允许调价过滤
        if (headIn.hasValue("AllowDiscount_")) {
            f.byField("pi.AllowDiscount_", headIn.getString("AllowDiscount_"));
            total++;
        }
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
        // The category filter applies only without search text; the same test guards the category
        // expansion after the query opens, so both places must stay in step.
        if (!hasSearchText) {
            if (headIn.hasValue("ObjType_")) {
                f.byField("pi.ObjType_", headIn.getString("ObjType_"));
            }
        }
        // With a warehouse given, stock filters and the returned Stock_/AvaiStock_ come from that
        // warehouse's current-month row; without one they come from the total in PartStock.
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
            // 1 excludes classify 2 and -1 excludes classify 1, so each of these keeps classify 0
            // rows as well; any other value is matched exactly.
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
            f.byField("pi.Classify_", headIn.getInt("Assortment"));
            total++;
        }
        if (headIn.hasValue("Marque_")) {
            f.byField("pi.Marque_", headIn.getString("Marque_"));
            total++;
        }
        // 按商品建档日期进行过滤
        if (headIn.hasValue("AppDateFrom_") && headIn.hasValue("AppDateTo_")) {
            // The end date is pushed forward one day so rows stamped at any time on the last day
            // fall inside the range, e.g. a To of the 10th covers up to the start of the 11th.
            f.byBetween("pi.AppDate_", headIn.getDatetime("AppDateFrom_"),
                    headIn.getDatetime("AppDateTo_").inc(Datetime.DateType.Day, 1));
            total++;
        } else if (headIn.hasValue("AppDateFrom_")) {
            // A single bound is compared inclusively against the full timestamp.
            f.byParam(String.format("pi.AppDate_>='%s'", headIn.getDatetime("AppDateFrom_")));
            total++;
        } else if (headIn.hasValue("AppDateTo_")) {
            f.byParam(String.format("pi.AppDate_<='%s'", headIn.getDatetime("AppDateTo_")));
            total++;
        }
        // 按商品最后编辑日进行过滤
        if (headIn.hasValue("UpdateDateFrom_") && headIn.hasValue("UpdateDateTo_")) {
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
            String barCode = Utils.safeString(headIn.getString("Barcode_"));
            f.byParam(String.format(
                    "pi.IDCode_='%s' or pi.BoxCode_='%s' or pi.Barcode_='%s' or pi.OldBarcode_='%s'", //
                    barCode, barCode, barCode, barCode));
            total++;
        }
        // When user accreditation is on, a part is visible only if its ObjType_ starts with one of
        // the user's granted ObjCode_ prefixes; this condition does not count toward total.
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
        if (headIn.hasValue("MaxRecord_")) {
            int maxRecord = headIn.getInt("MaxRecord_");
            int max = 50000;
            // Requests above 50000 rows are rejected before the limit is applied.
            DataValidateException.stopRun(String
                    .format(Lang.as("本次请求的记录数超出了系统最大笔数为 %d 的限制！"), max),
                    maxRecord > max);
            f.setMaximum(maxRecord);
            total++;
        }
        if (headIn.hasValue("PageNo_") && headIn.hasValue("MaxRecord_")) {
            int pageNo = headIn.getInt("PageNo_");
            int maxRecord = headIn.getInt("MaxRecord_");
            // Pages start at 1: PageNo_ 3 with MaxRecord_ 20 skips the first 40 rows.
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
            f.setMaximum(100);
        }
        f.add("select pi.CorpNo_,pi.ObjType_,pi.PartType_,pi.ModelCode_,pi.UPControl_,pi.SupCode_,pi.OldCode_,pi.ForbidPur_,");
        f.add("pi.Desc_,pi.Spec_,pi.ReadmeUrl_,pi.Unit_,pi.LowerShelf_,pi.FileNum_,pi.PurFrontDay_,pi.LastSupCode_,");
        f.add("pi.Exchange_,pp.Integral_,pi.Weight_,pi.OnlineSale_,pi.EShopDesc_,pi.ReadmeUrl_,pi.Remark_,pi.Code_,pi.OverScale_,");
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
        String upField = upf.getByCusCode(headIn.getString("CusCode_"));
        // The price column chosen for the customer is returned as OriUP_ regardless of the show
        // flags above.
        f.add("pi.%s as OriUP_,pi.LogisticsNo_,pi.WarrantyDay_,pi.EnDesc_,pi.EnSpec_,pi.UseLotNumber_,", upField);
        f.add("pi.Barcode_,pi.PushMonth_,pi.PartViewTop_,pi.BoxSales_,pi.BoxPurchase_,pi.Option_,pi.Marque_,");
        f.add("ps.InitStock_,ps.VirtualStock_,pi.DeliveryCycle_,ps.WarnNum_,ps.Surplus_,pi.CWCode_,pi.Classify_,");
        f.add("ps.OrdNum_,ps.PurNum_,pi.PYCode_,pi.ShareRate_,pi.Used_,pi.BoxUnit_,pi.MakeCycle_,pi.QCCycle_,");
        if (headIn.hasValue("CWCode_")) {
            f.add("ifnull(wh.Stock_,0) as Stock_,ifnull(wh.AvaiStock_,0) as AvaiStock_,");
        } else {
            f.add("ifnull(ps.Stock_,0) as Stock_,ifnull(ps.AvaiStock_,0) as AvaiStock_,");
        }
        f.add("pi.DefaultCW_,pi.Brand_,pi.Class1_,pi.Class2_,pi.Class3_,pi.IDCode_,pi.PartSource_,pi.DeptCode_,");
        f.add("pi.BoxCode_,pi.BoxNum_,pi.OldBarcode_,ps.MakeNum_,ps.MaxStock_,pi.UpdateUser_,pi.UpdateDate_,");
        f.add("ps.DullStock_,pi.AllowDiscount_,pi.BomLevel_,pi.AppDate_,pi.AppUser_,pi.SalesStatus_,pi.Volume_,pi.GoodsValue_");
        f.add("from %s pi", "PartInfo");

        f.add("inner join %s ps on ps.CorpNo_=pi.CorpNo_ and ps.Code_=pi.Code_", "PartStock");
        f.add("left join %s pp on pi.CorpNo_=pp.CorpNo_ and pi.Code_=pp.PartCode_", "t_part_point");
        f.add("left join %s br on pi.CorpNo_=br.CorpNo_ and pi.Brand_=br.Brand_", "SCMSupBrand");

        if (headIn.hasValue("CWCode_")) {
            // The warehouse join is limited to the current year-month, so without a row for this
            // month the stock columns read as 0 through ifnull.
            f.add("left join %s wh on wh.CorpNo_='%s' and wh.PartCode_=ps.Code_ and wh.CWCode_='%s' and wh.YM_=%s", //
                    "StockNum", this.getCorpNo(), Utils.safeString(headIn.getString("CWCode_")),
                    new Datetime().getYearMonth());
        }

        if (headIn.hasValue("PartViewTop_")) {
            f.setOrderText("order by pi.PartViewTop_");
        } else if (headIn.hasValue("isCodeOrder") && headIn.getBoolean("isCodeOrder")) {
            f.setOrderText("order by pi.Code_");
        } else {
            f.setOrderText("order by br.It_,pi.UPControl_ desc,pi.Brand_,pi.Class1_,pi.Class2_,pi.Class3_,pi.Desc_,pi.Spec_");
        }

        // The result set is opened before any row-level derivations; every value set in the loop
        // below is computed in memory per row, so filters above cannot reference OccupyStock,
        // BalanceNum, SupName_ or the other derived columns.
        MysqlQuery cdsTmp = f.openReadonly();
        cdsTmp.fields().add("IsType_");
        if (!hasSearchText) {
            if (headIn.hasValue("ObjType_")) {
                PdmTools.getObjTypeList(this, cdsTmp, headIn.getString("ObjType_"), "Desc_");
            }
        }

        MysqlQuery ds = new MysqlQuery(this);
        BatchCache<SupInfoEntity> supList = EntityQuery.findBatch(this, SupInfoEntity.class);
        BatchCache<DeptEntity> deptList = EntityQuery.findBatch(this, DeptEntity.class);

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
            // Stock held but not available is reported as occupied; BalanceNum adds incoming
            // purchase and production quantities to available stock and subtracts open orders.
            cdsTmp.setValue("OccupyStock", cdsTmp.getDouble("Stock_") - cdsTmp.getDouble("AvaiStock_"));
            // InDex_ records the row's position in the returned order.
            cdsTmp.setValue("InDex_", cdsTmp.recNo());
            cdsTmp.setValue("BalanceNum", // 欠货
                    cdsTmp.getDouble("AvaiStock_") + cdsTmp.getDouble("PurNum_") + cdsTmp.getDouble("MakeNum_") - cdsTmp.getDouble("OrdNum_"));

            String supCode = cdsTmp.getString("SupCode_");
            cdsTmp.setValue("SupName_", supList.getOrDefault(SupInfoEntity::getShortName_, supCode));
            String appuser = cdsTmp.getString("AppUser_");
            cdsTmp.setValue("AppName_", userList.getName(appuser));
            String updateuser = cdsTmp.getString("UpdateUser_");
            cdsTmp.setValue("UpdateName_", userList.getName(updateuser));
            // 赋予部门名称
            String deptName = deptList.getOrDefault(DeptEntity::getName_, cdsTmp.getString("DeptCode_"));
            cdsTmp.setValue("DeptName_", deptName);

            // 引用组合套装下的最小单价和最大单价
            if (cdsTmp.getInt("Classify_") == 1 && !headIn.hasValue("operate")) {
                String option = cdsTmp.getString("Option_");
                cdsTmp.setValue("InUP_", SelectProduct_forOrd.buildRangePrice(option, "InUP_"));
                cdsTmp.setValue("ListUP_", SelectProduct_forOrd.buildRangePrice(option, "ListUP_"));
                cdsTmp.setValue("VipUP_", SelectProduct_forOrd.buildRangePrice(option, "VipUP_"));
                cdsTmp.setValue("OutUP2_", SelectProduct_forOrd.buildRangePrice(option, "OutUP2_"));
                cdsTmp.setValue("OutUP_", SelectProduct_forOrd.buildRangePrice(option, "OutUP_"));
            }
            // 重新换算进价
            if (headIn.hasValue("ChangeInUP") && cdsTmp.getInt("Classify_") != 1) {
                cdsTmp.setValue("InUP_", getNewCDPrice(ds, cdsTmp.getString("Code_"), cdsTmp.getDouble("InUP_")));
            }
            if (headIn.hasValue("_ExportQimen_")) {
                cdsTmp.setValue("Brand_", this.getCorpNo() + "-" + cdsTmp.getString("Brand_"));
            }
            // 隐藏的资料进项为0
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
            //商品销量
            if (mongo.locate("partCode_", cdsTmp.getString("Code_"))) {
                cdsTmp.setValue("sales_", mongo.getInt("sales_"));
            }
            //图片
            DataSet partFiles = myOss.getFileLinkList(null, cdsTmp.getString("Code_"), null, "mainImages", true);
            // Only the first main image is used.
            if (!partFiles.eof()) {
                partFiles.first();
                cdsTmp.setValue("ExportImageUrl_", partFiles.getString("object_id_"));
                cdsTmp.setValue("ImageUrl_", partFiles.getString("url_"));
            }
            extend.get(cdsTmp.getString("Code_") ).ifPresent(ex -> {
                cdsTmp.setValue("enable_linked_lotno_", ex.getEnable_linked_lotno_());
                cdsTmp.setValue("i_id_", ex.getI_id_());
                cdsTmp.setValue("labels_", ex.getLabels_());
                cdsTmp.setValue("vc_name_", ex.getVc_name_());
                cdsTmp.setValue("box_num_", ex.getBox_num_());
                cdsTmp.setValue("pallet_num_", ex.getPallet_num_());
            });
        }
        // The visibility flags go into the head so the client knows which zero prices are hidden
        // rather than real.
        cdsTmp.head().setValue("showInUP", showInUP);
        cdsTmp.head().setValue("showOutUP", showOutUP);
        cdsTmp.head().setValue("showBottomUP", showBottomUP);
        cdsTmp.head().setValue("showWholesaleUP", showWholesaleUP);
        if (headIn.hasValue("Code_")) {
            cdsTmp.head().setValue("BomNo", getBomNo(headIn.getString("Code_")));
        }
        if (total == 0) {
            cdsTmp.head().setValue("message", Lang.as("您没有输入任何查询条件，为保障系统性能，只显示前100笔"));
        }
        FieldDefs fields = cdsTmp.fields();
        fields.readDefine(PartinfoEntity.class);
        fields.get("Integral_").setName(Lang.as("积分"));

        // The result is read-only: storage is disabled so the derived and zeroed values cannot be
        // saved back.
        return cdsTmp.setMeta(true).setState(1).disableStorage();
    }


}
