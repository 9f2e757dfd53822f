package site.obvoro.common.stock.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.queue.MessageGroup;
import cn.cerc.db.queue.QueueItem;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;
import java.util.Optional;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import site.obvoro.common.admin.config.MongoTable;
import site.obvoro.common.admin.entity.HistoryLevel;
import site.obvoro.common.admin.entity.UserPriceControlEnum;
import site.obvoro.common.admin.other.PushMallB2C;
import site.obvoro.common.admin.other.ReportOptions;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.admin.services.options.corp.AccInitYearMonth;
import site.obvoro.common.admin.services.options.corp.CostPriceSet;
import site.obvoro.common.admin.services.options.corp.EnableStockLessControl;
import site.obvoro.common.admin.services.options.corp.SafetyStockSynPartStock;
import site.obvoro.common.admin.utils.PyIme;
import site.obvoro.common.link.task.QueueSyncPartToCusModify;
import site.obvoro.common.core.entity.PartAssemblyHEntity;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.stock.StockServices;
import site.obvoro.common.stock.bo.GetStockTotal;
import site.obvoro.common.stock.bo.SyncERP;
import site.obvoro.common.stock.entity.LotNoTotalEntity;
import site.obvoro.common.stock.entity.StockCWListEntity;
import site.obvoro.csp.api.ApiMenuSyncSet;
import site.obvoro.csp.api.CspServer;

@LastModified(name = "王明", date = "2024-03-15")
@Component
@Scope("prototype")
public class TAppPartStock extends CustomService {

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
            ds.addWhere().eq("CorpNo_", getCorpNo()).neq("Code_", partCode)
                    .eq("Brand_", Brand).eq("replace(Desc_,\" \",\"\")",
                    desc.replace(" ", "")).eq("replace(Spec_,\" \",\"\")", spec.replace(" ", ""))
                    .lt("Used_", 2).build();
            ds.open();

            if (!ds.eof()) {
                return fail(String.format(Lang.as("商品[%s,%s,%s]已经存在，不允许重复！"), Brand, desc, spec));
            }

            EntityOne<PartinfoEntity> entityOne = EntityOne.open(this, PartinfoEntity.class, partCode)
                    .isEmptyThrow(() -> new DataQueryException(Lang.as("找不到商品编号：%s"), partCode));
            PartinfoEntity cdsView = entityOne.get();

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
                Optional<StockCWListEntity> entity = EntityQuery.findOne(this, StockCWListEntity.class, cwCode);
                if (entity.isEmpty())
                    return fail(Lang.as("没有找到仓别: ") + dataIn().getString("CWCode_"));
                cdsView.setCWCode_(dataIn().getString("CWCode_"));
            }
            
            if (dataIn().fields().exists("DefaultCW_")) {
                cdsView.setDefaultCW_(dataIn().getString("DefaultCW_"));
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

            if (cdsView.getUPControl_() == 0) {
                SavePriceChange(cdsView, dataIn().current());
                if (cdsView.getInUP_() != dataIn().getDouble("InUP_") && showInUP) {
                    cdsView.setInUP_(dataIn().getDouble("InUP_"));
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
                if (cdsView.getCostUP_() == 0 && !CostPriceSet.isOn(this)) {
                    cdsView.setCostUP_(cdsView.getInUP_());
                }
            }
            //记录商品超交比例
            cdsView.setOverScale_(dataIn().getDouble("OverScale_"));
            cdsView.post();

            // 同步修改后的商品资料到商城
            PushMallB2C.updatePartInfo(this.getSession(), entityOne.current());
            // 商品管理额外资料信息保存
            this.saveExtend(cdsView, dataIn().current());

            //检查品牌 或者商品型号是否发生变更 如果发生变更则需要同步更新销售价格政策表中相关字段
            boolean isUpdateMarque = !oldBrand.equals(Brand) || !oldDesc.equals(desc);
            //同步修改价格政策品牌库
            if (isUpdateMarque) {
                this.updateMarque(partCode, dataIn());
            }
            //同步修改首页页面显示商品销量
            if (dataIn().current().hasValue("sales_")) {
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
            cdsTmp.open();

            if (cdsTmp.eof()) {
                return fail(Lang.as("商品料号不存在，没有在库存档中建立！"));
            }
            if ((cdsTmp.getDouble("Stock_") > 0) && initLotNo) {
                StockServices.SvrLotNo.init.callLocal(this, DataRow.of("PartCode_", partCode));
            }
            if ((cdsTmp.getDouble("Stock_") == 0) || cdsTmp.getDouble("InitStock_") == dataIn().getDouble("InitStock_")) {
                if ((cdsTmp.getDouble("Stock_") == 0) && (cdsTmp.getDouble("InitStock_") == 0)) {
                    boolean check = true;
                    if (EnableStockLessControl.isOn(this)) {
                        check = dataIn().getDouble("InitStock_") >= 0;
                    }
                    if (!check) {
                        return fail(String.format(Lang.as("商品 %s 此次变更将导致库存为负数！"), dataIn().getString("Code_")));
                    }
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
                        appendToStockNum(cdsTmp.getString("Code_"), cdsView.getCWCode_(), cdsTmp.getDouble("InitStock_"), cdsView.getInUP_(), ym);
                    }
                }
            } else {
                return fail(String.format(Lang.as("商品 %s 已存在当前库存，不允许再变更期初库存！"), partCode));
            }
            cdsTmp.edit();
            double virtualStock = dataIn().getDouble("VirtualStock_");
            cdsTmp.setValue("VirtualStock_", virtualStock);
            if ((dataIn().getDouble("DullStock_") != cdsTmp.getDouble("DullStock_"))
                    && (dataIn().getDouble("DullStock_") > (cdsTmp.getDouble("Stock_") + cdsTmp.getDouble("PurNum_")))) {
                return fail(Lang.as("<呆滞库存>大于<账面库存>+<待进货量>，不允许保存！"));
            }
            if (dataIn().current().exists("WarnNum_")) {
                if (cdsTmp.getDouble("WarnNum_") != dataIn().getDouble("WarnNum_")) {
                    DataValidateException.stopRun(Lang.as("您启用了安全库存分仓别设置参数，不允许再直接设置总仓安全库存"), safetyStockSynPartStock);
                    cdsTmp.setValue("WarnNum_", dataIn().getDouble("WarnNum_"));
                }
            }
            if (dataIn().current().exists("MaxStock_")) {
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
                this.updateMarqueRangePrice(this, cdsView.getMarque_());
            }
            //增加上传ERP
            SyncERP sync = new SyncERP(this);
            DataSet dataSet = new DataSet();
            dataSet.head().copyValues(dataIn().current());
            sync.upload(dataIn(), "PartInfo", dataSet);

            tx.commit();

            PushMallB2C.updateStockTotal(this.getSession(), cdsTmp.current());
            //通知第三方客户同步修改商品资料
            DataSet dataSet_ = CspServer.target(ApiMenuSyncSet.class).getSyncList(this, "TFrmPartInfo");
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

}
