package site.obvoro.common.stock.services;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoQuery;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;
import java.util.List;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import site.obvoro.common.ObvoroCommon;
import site.obvoro.common.admin.config.MongoTable;
import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.entity.TUserUPControl;
import site.obvoro.common.admin.options.user.ShowBottomUP;
import site.obvoro.common.admin.options.user.ShowInUP;
import site.obvoro.common.admin.options.user.ShowOutUP;
import site.obvoro.common.admin.options.user.ShowWholesaleUP;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.crm.bo.CusNotFindException;
import site.obvoro.common.pdm.PdmTools;
import site.obvoro.common.pdm.entity.PartinfoExtendEntity;
import site.obvoro.common.pdm.price.SalesUnitPriceField;
import site.obvoro.common.pdm.services.SelectProduct_forOrd;
import site.obvoro.common.scm.entity.SupInfoEntity;

@LastModified(name = "张伟", date = "2024-03-15")
@Component
@Scope("prototype")
public class TAppPartStock extends CustomService {

    @Description("商品资料查詢")
    public DataSet download(IHandle handle, DataRow headIn) throws CusNotFindException, DataValidateException, WorkingException {
        // Each price column is shown unless the user's option for it equals the upHide ordinal.
        // The flags decide both which columns are selected and which values are zeroed later.
        boolean showInUP = ShowInUP.val(this) != TUserUPControl.upHide.ordinal();
        boolean showOutUP = ShowOutUP.val(this) != TUserUPControl.upHide.ordinal();
        boolean showWholesaleUP = ShowWholesaleUP.val(this) != TUserUPControl.upHide.ordinal();
        boolean showBottomUP = ShowBottomUP.val(this) != TUserUPControl.upHide.ordinal();
        // total counts applied filters. When it stays 0, the query is capped at 100 rows and a
        // notice is written to the head.
        int total = 0;
        BuildQuery f = new BuildQuery(this);
        f.byField("pi.CorpNo_", this.getCorpNo());

        // A SyncERPToVine request counts as a filter and skips the default Used_ condition, so all
        // usage states are returned.
        if (headIn.hasValue("SyncERPToVine")) {
            total++;
        } else {
            // 当前不是进入商品编号，则添加默认查询条件
            if (!headIn.hasValue("Code_")) {
                // Without an exact Code_, Used_ present selects only Used_=2; otherwise rows with
                // Used_ below 2 are returned.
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

        // A SearchText_ of only "*" is ignored entirely and does not add to total.
        if (headIn.hasValue("SearchText_")
                && !"*".equals(headIn.getString("SearchText_").trim())) {
            List<String> items = ObvoroCommon.stringAsList(headIn.getString("SearchText_"));
            // When the text parses into a list of items, it is treated as exact codes. Otherwise a
            // keyword condition is built and also matched against ps.Remark_.
            if (items.size() > 0) {
                f.byRange("pi.Code_", items.toArray(new String[0]));
            } else {
                String SQLCmd = TAppPartStock.this.AddSearch("pi",
                        Utils.replace(headIn.getString("SearchText_"), "*", ""));
                if (!Utils.isEmpty(SQLCmd)) {
                    // AddSearch's result is used from its second character on, so its first
                    // character is dropped before the "or" with the remark match is appended.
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
            f.byRange("pi.Class2_", headIn.getString("Class2_").split(","));
            total++;
        }

        if (headIn.hasValue("Class3_")) {
            // This filter column has no table alias, unlike the other class filters.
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
            // FileNum_ 0 means no attachments, with null counted as 0. FileNum_ 1 means at least
            // one attachment. Any other value adds no condition but still counts toward total.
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
        // The type filter is skipped whenever SearchText_ is present, even if it is "*". It also
        // does not count toward total.
        if (!hasSearchText) {
            if (headIn.hasValue("ObjType_")) {
                f.byField("pi.ObjType_", headIn.getString("ObjType_"));
            }
        }

        // With CWCode_, stock filters and the returned Stock_ and AvaiStock_ come from the
        // warehouse row in StockNum for the current year-month. Otherwise they come from PartStock
        // totals.
        if (headIn.hasValue("CWCode_")) {
            f.byField("wh.CWCode_", headIn.getString("CWCode_"));
            if (headIn.hasValue("Stock_From")) {
                // The range upper bound is read from Stock_To even if that key is absent.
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

        if (headIn.hasValue("Classify_")) {
            // Classify_ 1 excludes 2, and -1 excludes 1. Any other value is matched exactly.
            if (headIn.getInt("Classify_") == 1) {
                f.byParam("pi.Classify_<>2");
            } else if (headIn.getInt("Classify_") == -1) {
                f.byParam("pi.Classify_<>1");
            } else {
                f.byField("pi.Classify_", headIn.getInt("Classify_"));
            }
            total++;
        }

        // Assortment is a second exact filter on pi.Classify_. When combined with Classify_, both
        // conditions apply.
        if(headIn.hasValue("Assortment")){
            f.byField("pi.Classify_",headIn.getInt("Assortment"));
            total++;
        }

        if (headIn.hasValue("Marque_")) {
            f.byField("pi.Marque_", headIn.getString("Marque_"));
            total++;
        }

        if (headIn.hasValue("AppDateFrom_") && headIn.hasValue("AppDateTo_")) {
            // The end date is moved forward one day so the whole "to" day is included. Example: a
            // range ending on the 10th spans up to the 11th at 00:00.
            f.byBetween("pi.AppDate_", headIn.getDatetime("AppDateFrom_"), headIn.getDatetime("AppDateTo_").inc(Datetime.DateType.Day, +1));
            total++;
        } else if (headIn.hasValue("AppDateFrom_")) {
            // A single-sided bound uses the raw datetime, so the "to" day is not extended here.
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

        if (headIn.hasValue("Barcode_")) {
            String barCode = Utils.safeString(headIn.getString("Barcode_"));
            // One value is matched against four code columns.
            f.byParam(String.format("pi.IDCode_='%s' or pi.BoxCode_='%s' or pi.Barcode_='%s' or pi.OldBarcode_='%s'",
                    barCode, barCode, barCode, barCode));
            total++;
        }

        // When user accreditation is enabled, only parts whose ObjType_ starts with one of the
        // user's granted ObjCode_ prefixes are returned. This filter does not count toward total.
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

        // A requested row limit above 50000 stops the call with an error. Within that, it replaces
        // any default cap and counts as a filter.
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
            // Set before the select is built, so the 100-row cap applies to this query.
            f.setMaximum(100);
        }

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
        // The column returned as OriUP_ depends on the customer in CusCode_, as resolved by
        // SalesUnitPriceField.
        SalesUnitPriceField upf = new SalesUnitPriceField(handle);
        upf.setSkipSecurity(false);
        String upField = upf.getByCusCode(headIn.getString("CusCode_"));
        f.add("pi.%s as OriUP_,pi.LogisticsNo_,pi.WarrantyDay_,pi.EnDesc_,pi.EnSpec_,pi.ForecastCountMRP_,pi.UseLotNumber_,", upField);

        f.add("pi.Barcode_,pi.PushMonth_,pi.PartViewTop_,pi.BoxSales_,pi.BoxPurchase_,pi.Option_,pi.Marque_,");
        f.add("ps.InitStock_,ps.VirtualStock_,pi.DeliveryCycle_,ps.WarnNum_,ps.Surplus_,pi.CWCode_,pi.Classify_,");
        f.add("ps.OrdNum_,ps.PurNum_,pi.PYCode_,pi.ShareRate_,pi.Used_,pi.BoxUnit_,pi.ForecastCountMonth_,");

        if (headIn.hasValue("CWCode_")) {
            f.add("ifnull(wh.Stock_,0) as Stock_,ifnull(wh.AvaiStock_,0) as AvaiStock_,");
        } else {
            f.add("ifnull(ps.Stock_,0) as Stock_,ifnull(ps.AvaiStock_,0) as AvaiStock_,");
        }
        f.add("pi.DefaultCW_,pi.Brand_,pi.Class1_,pi.Class2_,pi.Class3_,pi.IDCode_,pi.PartSource_,pi.DeptCode_,");
        f.add("pi.BoxCode_,pi.BoxNum_,pi.OldBarcode_,ps.MakeNum_,ps.MaxStock_,pi.UpdateUser_,pi.UpdateDate_,");
        f.add("ps.DullStock_,pi.AllowDiscount_,pi.BomLevel_,pi.AppDate_,pi.AppUser_,pi.SalesStatus_,pi.Volume_,pi.GoodsValue_");
        f.add("from %s pi", "PartInfo");
        // The inner join drops parts that have no PartStock row.
        f.add("inner join %s ps on ps.CorpNo_=pi.CorpNo_ and ps.Code_=pi.Code_", "PartStock");
        f.add("left join %s pp on pi.CorpNo_=pp.CorpNo_ and pi.Code_=pp.PartCode_", "t_part_point");
        f.add("left join %s br on pi.CorpNo_=br.CorpNo_ and pi.Brand_=br.Brand_", "SCMSupBrand");
        if (headIn.hasValue("CWCode_")) {
            // The warehouse join is a left join, so parts with no stock row for this warehouse and
            // month still appear, with their stock read as 0 through ifnull.
            f.add("left join %s wh on wh.CorpNo_='%s' and wh.PartCode_=ps.Code_ and wh.CWCode_='%s' and wh.YM_=%s",
                    "StockNum", this.getCorpNo(), Utils.safeString(headIn.getString("CWCode_")), new Datetime().getYearMonth());
        }

        // 查询排序
        if (headIn.hasValue("PartViewTop_")) {
            f.setOrderText("order by pi.PartViewTop_");
        } else if (headIn.hasValue("isCodeOrder") && headIn.getBoolean("isCodeOrder")) {
            f.setOrderText("order by pi.Code_");
        } else {
            f.setOrderText("order by br.It_,pi.UPControl_ desc,pi.Brand_,pi.Class1_,pi.Class2_,pi.Class3_,pi.Desc_,pi.Spec_");
        }

        MysqlQuery cdsTmp = f.openReadonly();
        // IsType_ is added for getObjTypeList, which runs only when a type filter was applied.
        cdsTmp.fields().add("IsType_");
        if (!hasSearchText) {
            if (headIn.hasValue("ObjType_")) {
                PdmTools.getObjTypeList(this, cdsTmp, headIn.getString("ObjType_"), "Desc_");
            }
        }

        MysqlQuery ds = new MysqlQuery(this);
        BatchCache<SupInfoEntity> supList = EntityQuery.findBatch(this, SupInfoEntity.class);
        BatchCache<DeptEntity> deptList = EntityQuery.findBatch(this, DeptEntity.class);



        //查询本地的 mongo，获取最新的销量数据
        MongoQuery mongo = new MongoQuery(handle);
        // The Mongo query loads every part document for the company once. Each row then looks up
        // its own part with locate.
        mongo.add("select * from %s", MongoTable.getPartInfo());
        mongo.add("where corpNo_='%s'", handle.getCorpNo());
        mongo.open();

        // 商品的扩展字段
        BatchCache<PartinfoExtendEntity> extend = EntityQuery.findBatch(handle, PartinfoExtendEntity.class);
        cdsTmp.first();
        while (cdsTmp.fetch()) {
            // 计算占用库存
            cdsTmp.setValue("OccupyStock", cdsTmp.getDouble("Stock_") - cdsTmp.getDouble("AvaiStock_"));
            cdsTmp.setValue("InDex_", cdsTmp.recNo());
            // BalanceNum is available stock plus open purchase and production quantities minus
            // open orders. Example: 90 + 40 + 10 - 60 = 80.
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
            // Parts with Classify_ 1 have their prices rebuilt as ranges from Option_, unless
            // operate is present. The ChangeInUP repricing below skips these parts.
            if (cdsTmp.getInt("Classify_") == 1 && !headIn.hasValue("operate")) {
                String option = cdsTmp.getString("Option_");
                cdsTmp.setValue("InUP_", SelectProduct_forOrd.buildRangePrice(option, "InUP_"));
                cdsTmp.setValue("ListUP_", SelectProduct_forOrd.buildRangePrice(option, "ListUP_"));
                cdsTmp.setValue("VipUP_", SelectProduct_forOrd.buildRangePrice(option, "VipUP_"));
                cdsTmp.setValue("OutUP2_", SelectProduct_forOrd.buildRangePrice(option, "OutUP2_"));
                cdsTmp.setValue("OutUP_", SelectProduct_forOrd.buildRangePrice(option, "OutUP_"));
            }

            if (headIn.hasValue("ChangeInUP") && cdsTmp.getInt("Classify_") != 1) {
                cdsTmp.setValue("InUP_", this.getNewCDPrice(ds, cdsTmp.getString("Code_"), cdsTmp.getDouble("InUP_")));
            }
            // 指定帐套导出时，将重量与箱数合并写入 BoxNum_
            if ("204019".equals(getCorpNo()) && headIn.hasValue("_ExportKey_")) {
                cdsTmp.setValue("BoxNum_", cdsTmp.getDouble("Weight_") + "g/" + cdsTmp.getDouble("BoxNum_"));
            }

            // 导出齐门系统
            if (headIn.hasValue("_ExportQimen_")) {
                // The Brand_ value is prefixed with the company number for this export.
                cdsTmp.setValue("Brand_", this.getCorpNo() + "-" + cdsTmp.getString("Brand_"));
            }
            // Hidden prices are zeroed after all recalculation, so range or repriced values never
            // reach a user who should not see them.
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
                cdsTmp.setValue("sales_", mongo.getInt("sales_"));
                cdsTmp.setValue("iconImage_", mongo.getString("iconImage_"));
                cdsTmp.setValue("ImageUrl_", mongo.assignList("mainImages_"));
            }
            //添加商品的扩展字段
            extend.get(cdsTmp.getString("Code_")).ifPresent(ex -> {
                cdsTmp.setValue("enable_linked_lotno_", ex.getEnable_linked_lotno_());
                cdsTmp.setValue("i_id_", ex.getI_id_());
                cdsTmp.setValue("labels_", ex.getLabels_());
                cdsTmp.setValue("vc_name_", ex.getVc_name_());
            });

        }

        // The head carries the visibility flags so callers know which price columns hold real
        // values.
        cdsTmp.head().setValue("showInUP", showInUP);
        cdsTmp.head().setValue("showOutUP", showOutUP);
        cdsTmp.head().setValue("showBottomUP", showBottomUP);
        cdsTmp.head().setValue("showWholesaleUP", showWholesaleUP);

        if (total == 0) {
            cdsTmp.head().setValue("message", "您没有输入任何查询条件，为保障系统性能，只显示前100笔");
        }


        // The result is marked with state 1 and storage is disabled, so it is returned as
        // read-only data rather than saved.
        return cdsTmp.setState(1).disableStorage();
    }
}
