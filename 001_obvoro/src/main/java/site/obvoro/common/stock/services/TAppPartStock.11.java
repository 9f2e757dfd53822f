package site.obvoro.common.stock.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
import cn.cerc.db.core.Variant;
import cn.cerc.db.mongo.MongoQuery;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;
import java.util.List;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import site.obvoro.common.admin.config.MongoTable;
import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.other.ReportOptions;
import site.obvoro.common.admin.entity.TUserUPControl;
import site.obvoro.common.admin.options.corp.AccInitYearMonth;
import site.obvoro.common.admin.options.corp.CostPriceSet;
import site.obvoro.common.admin.utils.PyIme;
import site.obvoro.common.core.TBType;
import site.obvoro.common.core.other.PushMallB2C;
import site.obvoro.common.finance.core.AccBaseFactory;
import site.obvoro.common.finance.entity.AcInitEntity;
import site.obvoro.common.pdm.PdmServices;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.scm.bo.SupNotFindException;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.stock.StockServices;
import site.obvoro.common.stock.bo.GetStockTotal;

@LastModified(name = "王明", date = "2024-03-15")
@Component
@Scope("prototype")
public class TAppPartStock extends CustomService {

    /**
     * 获取借出单销售记录
     *
     * @param partCode ：商品编号
     */
    private void getBCData(String partCode) {
        // Reads recent borrow (BC) documents with status 0 for one part and appends the rows to
        // the service output. The window starts at the first day of the month six months back, or
        // nine months back for corp 131001, and ends now.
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

    /**
     * Current stock for the part in this corp, as GetStockTotal reports it.
     */
    private double getInitStock(String partCode) {
        return GetStockTotal.getStockNum(this, getCorpNo(), partCode);
    }

    /**
     * Writes cusinfo.OutUPLevel_ for the supplier into upLevel and returns true when a row is
     * found. When no row is found it returns false and leaves upLevel unchanged, so the caller
     * keeps whatever default it passed in.
     */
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

    /**
     * Asks the central service whether the top-level class exists. A failed call is raised as a
     * validation error instead of being read as "does not exist".
     */
    private boolean existsClass1(String class1) throws DataValidateException {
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
        // A zero amount would only add nothing or insert an empty row, so it is skipped.
        if (initAmount == 0) {
            return;
        }
        String initYM = AccInitYearMonth.getYearMonth(this);
        EntityOne<AcInitEntity> cdsTmp = EntityOne.open(this, AcInitEntity.class, initYM,
                AccBaseFactory.get(this).ACC_1200_1000());
        if (cdsTmp.isPresent()) {
            AcInitEntity entity = cdsTmp.get();
            // Once the opening balance is final it may not change, and the amount is not added.
            if (entity.getFinal_()) {
                throw new DataValidateException(
                        String.format("商品库存 %s 的期初开账已经生效，不允许变更！",
                                AccBaseFactory.get(this).ACC_1200_1000()));
            }
            // Adds to the existing balance rather than replacing it, so repeated entries add up.
            // For example, 500 already stored plus 200 gives 700.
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
        // Doubles are compared exactly. A log row is written only when at least one of the four
        // prices differs from the stored entity. VipUP_ changes are never logged.
        if (record.getDouble("InUP_") != dataSet.getInUP_().doubleValue()
                || record.getDouble("OutUP_") != dataSet.getOutUP_().doubleValue()
                || record.getDouble("OutUP2_") != dataSet.getOutUP2_().doubleValue()
                || record.getDouble("ListUP_") != dataSet.getListUP_().doubleValue()) {
            BuildQuery f = new BuildQuery(this);
            // A maximum of 0 opens an empty dataset whose structure is used only to append one new
            // PriceChange row.
            f.setMaximum(0);
            f.byField("CorpNo_", getCorpNo());
            f.add("select * from %s", "PriceChange");
            f.open();
            f.dataSet().append();
            f.dataSet().setValue("CorpNo_", getCorpNo());
            f.dataSet().setValue("PartCode_", record.getString("Code_"));
            // The old values come from the entity before updateToPartInfo applies any change. This
            // call must stay ahead of the setters below.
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
        // Each enabled supplier with a non-empty VineCorp_ is asked to delete these parts. The
        // first failure throws and stops the remaining suppliers.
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
        // One request carries all part codes as detail rows, and the customer corp goes in the
        // head.
        DataSet dataIn = new DataSet();
        dataIn.head().setValue("CusCorpNo_", getCorpNo());
        for (String partCode : partCodes) {
            dataIn.append();
            dataIn.setValue("PartCode_", partCode);
        }
        ServiceSign svr = PdmServices.ApiCusPart.batchDeletePart.callRemote(new RemoteToken(this, supCorpNo),
                dataIn);
        if (svr.isFail()) {
            // Local part_sup rows are removed only after the supplier side succeeded, so a remote
            // failure leaves the local links intact.
            throw new DataValidateException(svr.dataOut().message());
        }

        // 删除下游
        BuildQuery dsSup = new BuildQuery(this);
        dsSup.byField("CorpNo_", this.getCorpNo());
        dsSup.byField("SupCorpNo_", supCorpNo);
        // byRange limits the delete to the given codes. An empty list is not guarded here.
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
        // Updates an existing part from the submitted record. A missing part or an unknown
        // SupCode_ aborts the update before anything is written.
        String partCode = record.getString("Code_");
        EntityOne<PartinfoEntity> entityOne = EntityOne.open(this, PartinfoEntity.class, partCode)
                .isEmptyThrow(() -> new DataQueryException("找不到商品编号：%s", partCode));
        PartinfoEntity cdsTmp = entityOne.get();
        // The old Class2_ is kept so that a Mongo class entry left with no parts can be cleaned up
        // after the change.
        String oldClass2 = cdsTmp.getClass2_();

        // 判断供应商是否存在
        if (record.hasValue("SupCode_")) {
            String supCode = record.getString("SupCode_");
            // 效验SupCode_
            EntityQuery.findOne(this, SupInfoEntity.class, supCode)
                    .orElseThrow(() -> new SupNotFindException(supCode));
        }

        ReportOptions app = new ReportOptions(this);
        // A price field is written only with read-write permission. Without it, the record is
        // reset to the stored value so the caller sees what was actually kept.
        boolean showInUP = app.getShowInUP() == TUserUPControl.upReadWrite;
        boolean showOutUP = app.getShowOutUP() == TUserUPControl.upReadWrite;
        boolean showWholesaleUP = app.getShowWholesaleUP() == TUserUPControl.upReadWrite;
        boolean showBottomUP = app.getShowBottomUP() == TUserUPControl.upReadWrite;

        // Prices are handled only when UPControl_ is 0 and the part is not Classify_ 1. Classify_
        // 1 parts have their prices zeroed in the record further down.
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
            // VipUP_ shares the ListUP_ permission. Without that permission the record is not
            // reset.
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

        // Computed before the flag is overwritten. It is true only when lot numbers switch from
        // off to on.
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
            // Validation failures here happen after several fields were already set on the entity,
            // but before post, so nothing is saved.
            throw new DataValidateException("总预售量计算月份不允许大于3");
        }
        cdsTmp.setForecastCountMonth_(record.getInt("ForecastCountMonth_"));
        // 更新人资料
        cdsTmp.setUpdateUser_(this.getUserCode());
        cdsTmp.setUpdateDate_(new Datetime());
        cdsTmp.setDeptCode_(record.getString("DeptCode_"));
        // DefaultCW_ is limited to 30 characters.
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

        // Push to the B2C mall only after the post succeeds, using the posted row.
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
            record.setValue("InUP_", 0);
            record.setValue("OutUP_", 0);
            record.setValue("OutUP2_", 0);
            record.setValue("ListUP_", 0);
        }

        //检测原二级分类是否存在，如果不存在则删除MongoPartClass中对应数据
        MysqlQuery ds = new MysqlQuery(this);
        // An existence check, so a single row is enough.
        ds.setMaximum(1);
        ds.add("select * from %s", "PartInfo");
        ds.add("where CorpNo_='%s' and Class1_='%s' and Class2_='%s'",
                Utils.safeString(getCorpNo()), Utils.safeString(cdsTmp.getClass1_()),
                Utils.safeString(oldClass2));//原二级分类
        ds.open();
        // If no part still uses the old Class1/Class2 pair, one matching Mongo class entry is
        // removed. The new class combination is then registered.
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

}
