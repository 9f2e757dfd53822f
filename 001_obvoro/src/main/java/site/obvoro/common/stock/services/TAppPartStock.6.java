package site.obvoro.common.stock.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.plugins.PluginsFactory;
import cn.cerc.ui.plugins.PluginsImpl;
import java.util.Optional;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import site.obvoro.common.admin.config.MongoTable;
import site.obvoro.common.admin.other.ReportOptions;
import site.obvoro.common.admin.entity.TUserUPControl;
import site.obvoro.common.admin.options.corp.AccInitYearMonth;
import site.obvoro.common.admin.options.corp.CostPriceSet;
import site.obvoro.common.admin.options.corp.EnableStockLessControl;
import site.obvoro.common.admin.options.corp.SafetyStockSynPartStock;
import site.obvoro.common.admin.utils.PyIme;
import site.obvoro.common.core.entity.PartAssemblyHEntity;
import site.obvoro.common.core.other.PushMallB2C;
import site.obvoro.common.core.other.UserNotFindException;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.stock.StockServices;
import site.obvoro.common.stock.bo.GetStockTotal;
import site.obvoro.common.stock.bo.SyncERP;
import site.obvoro.common.stock.entity.LotNoTotalEntity;
import site.obvoro.common.stock.entity.StockCWListEntity;
import site.obvoro.common.admin.entity.HistoryLevel;

@LastModified(name = "张三", date = "2024-03-15")
@Component
@Scope("prototype")
public class TAppPartStock extends CustomService {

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
            cdsPart.setBrand_(newBrand);
            cdsPart.setDesc_(newDesc);
            cdsPart.setSpec_(dataIn().getString("Spec_"));
            cdsPart.setPYCode_(PyIme.GetShortCode(newDesc + "," + dataIn().getString("Spec_")));
            cdsPart.setClass1_(newClass1);
            cdsPart.setClass2_(newClass2);
            cdsPart.setClass3_(newClass3);
            cdsPart.setUnit_(dataIn().getString("Unit_"));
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
            if (dataIn().exists("Weight_"))
                cdsPart.setWeight_(Utils.strToDoubleDef(dataIn().getString("Weight_"), 0.0d));
            if (dataIn().exists("Volume_"))
                cdsPart.setVolume_(dataIn().getDouble("Volume_"));
            cdsPart.setPushMonth_(dataIn().getInt("PushMonth_"));
            cdsPart.setDeliveryCycle_(dataIn().getInt("DeliveryCycle_"));
            cdsPart.setReadmeUrl_(dataIn().getString("ReadmeUrl_"));
            cdsPart.setPartType_(dataIn().getString("PartType_"));
            if (dataIn().fields().exists("PartViewTop_"))
                cdsPart.setPartViewTop_(dataIn().getInt("PartViewTop_"));
            if (dataIn().fields().exists("AllowDiscount_"))
                cdsPart.setAllowDiscount_(dataIn().getInt("AllowDiscount_"));
            if (dataIn().fields().exists("BomLevel_"))
                cdsPart.setBomLevel_(dataIn().getInt("BomLevel_"));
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
                    syncCusCWCode(this, getCorpNo(), code);
                }
            }
            if (dataIn().fields().exists("ForecastCountMRP_")) {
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
                if (dataIn().getInt("ForecastCountMonth_") > 3)
                    throw new DataValidateException("总预售量计算月份值不允许大于3");
                cdsPart.setForecastCountMonth_(dataIn().getInt("ForecastCountMonth_"));
            }
            if (dataIn().fields().exists("Remark_")) {
                cdsPart.setRemark_(dataIn().getString("Remark_"));
            }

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
            if (cdsPart.getUPControl_() == 0) {
                // 记录价格变动
                SavePriceChange(cdsPart, dataIn().current());
                // 仅在具有读写权限时才更新价格
                //进货价
                if ((cdsPart.getInUP_() != dataIn().getDouble("InUP_")) && isChangeInUP) {
                    cdsPart.setInUP_(dataIn().getDouble("InUP_"));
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
            if (isUpdateMarque) {
                updateMarque(code, dataIn());
            }

            //商品热销分类更新
            if (dataIn().current().hasValue("sales_")) {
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
            if (cdsTmp.eof()) {
                return fail("商品料号不存在，没有在库存档中建立！");
            } else {
                if (cdsTmp.getDouble("Stock_") > 0 && updateLotNo) {
                    //有使用批号管理时处理 初始化《商品批号库存档》及《进销存档》
                    StockServices.SvrLotNo.init.callLocal(this, DataRow.of("PartCode_", code));
                }
                if (cdsTmp.getDouble("Stock_") != 0 && cdsTmp.getDouble("InitStock_") != dataIn().getDouble("InitStock_"))
                    return fail(String.format("商品 %s 已存在当前库存，不允许再变更期初库存！", code));

                if ((cdsTmp.getDouble("Stock_") == 0) && (cdsTmp.getDouble("InitStock_") == 0)) {
                    //当非负数启用且不允许负数出现时,期初库存只能大于0
                    boolean allowContinue = true;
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
                    if (dataIn().getDouble("DullStock_") > cdsTmp.getDouble("Stock_") + cdsTmp.getDouble("PurNum_"))
                        return fail("<呆滞库存>大于<账面库存>+<待进货量>，不允许保存！");
                }
                //安全库存
                if (dataIn().current().exists("WarnNum_")) {
                    if (cdsTmp.getDouble("WarnNum_") != dataIn().getDouble("WarnNum_")) {
                        DataValidateException.stopRun("您启用了安全库存分仓别设置参数，不允许再直接设置总仓安全库存", lowStockControl);
                        cdsTmp.setValue("WarnNum_", dataIn().getDouble("WarnNum_"));
                    }
                }
                if (dataIn().current().exists("MaxStock_")) {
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
                    cdsTmp.setValue("InitStock_", dataIn().getDouble("InitStock_"));
                }

                cdsTmp.setValue("UpdateDate_", new Datetime());
                cdsTmp.setValue("UpdateUser_", getUserCode());
                cdsTmp.post();
                //更新商品库存数据到mongodb
                PushMallB2C.updateStockTotal(getSession(), cdsTmp.current());

                //更新型号区间价格
                if (cdsPart.getClassify_() == 2) {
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

    public interface TAppPartStock_modifyImpl extends PluginsImpl {
        void modify_attachChangeDescSpec(IHandle handle, String partCode, String oldDesc, String oldSpec, String newDesc, String newSpec) throws DataException, UserNotFindException;
    }

}
