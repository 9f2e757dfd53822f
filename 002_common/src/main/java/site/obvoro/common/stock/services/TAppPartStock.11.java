package site.obvoro.common.stock.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.core.Variant;
import cn.cerc.db.mongo.MongoQuery;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.queue.MessageGroup;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;
import java.util.List;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import site.obvoro.common.admin.config.MongoTable;
import site.obvoro.common.admin.entity.UserPriceControlEnum;
import site.obvoro.common.admin.other.PushMallB2C;
import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.other.ReportOptions;
import site.obvoro.common.admin.services.cache.ErpServer;
import site.obvoro.common.admin.services.options.corp.AccInitYearMonth;
import site.obvoro.common.admin.services.options.corp.CostPriceSet;
import site.obvoro.common.admin.task.CallStockData;
import site.obvoro.common.admin.task.QueueCallPartStock;
import site.obvoro.common.admin.utils.PyIme;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.scm.other.SupNotFindException;
import site.obvoro.common.pdm.PdmServices;
import site.obvoro.common.stock.StockServices;
import site.obvoro.common.stock.bo.GetStockTotal;
import site.obvoro.trade.api.ApiBrandInfo;
import site.obvoro.trade.api.ApiCusInfo;
import site.obvoro.trade.api.ApiPartInfo;
import site.obvoro.trade.api.ApiSupInfo;

@LastModified(name = "张三", date = "2024-03-15")
@Component
@Scope("prototype")
public class TAppPartStock extends CustomService {
    
    // 删除供应商端的对应客户商品，以及本公司的对应供应商商品
    private void deletePartCus_Sup(String supCorpNo, List<String> partCodes) throws DataValidateException {
        // 删除“对应供应商商品”商品数据
        DataSet dataIn = new DataSet();
        dataIn.head().setValue("CusCorpNo_", getCorpNo());
        for (String partCode : partCodes) {
            dataIn.append();
            dataIn.setValue("PartCode_", partCode);
        }
        // The remote delete runs first; if it fails, an exception is thrown before any local
        // part_sup row is touched, so the local mapping survives when the supplier side refuses.
        ServiceSign svr = PdmServices.ApiCusPart.batchDeletePart.callRemote(new RemoteToken(this, supCorpNo), dataIn);
        if (svr.isFail()) {
            throw new DataValidateException(svr.dataOut().message());
        }
        // 删除自身对应商品（对应的供应商商品）
        BuildQuery dsSup = new BuildQuery(this);
        dsSup.byField("CorpNo_", getCorpNo());
        dsSup.byField("SupCorpNo_", supCorpNo);
        // An empty partCodes list still sends a remote call with no rows, and the range filter
        // then receives an empty array.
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
        EntityOne<PartinfoEntity> entityOne = EntityOne.open(this, PartinfoEntity.class, partCode).isEmptyThrow(() -> new DataQueryException(Lang.as("找不到商品编号：%s"), partCode));
        PartinfoEntity cdsTmp = entityOne.get();

        // The old Class2_ is captured before the record overwrites it, because the cleanup at the
        // end needs the previous value to find orphaned class entries.
        String oldClass2 = cdsTmp.getClass2_();
        if (record.hasValue("SupCode_")) {
            String supCode = record.getString("SupCode_");
            // This only checks that the supplier code exists; the value itself is written later
            // from the record.
            EntityQuery.findOne(this, SupInfoEntity.class, supCode).orElseThrow(() -> new SupNotFindException(supCode));
        }

        ReportOptions app = new ReportOptions(this);
        boolean showInUP = app.getShowInUP() == UserPriceControlEnum.upReadWrite;
        boolean showOutUP = app.getShowOutUP() == UserPriceControlEnum.upReadWrite;
        boolean showWholesaleUP = app.getShowWholesaleUP() == UserPriceControlEnum.upReadWrite;
        boolean showBottomUP = app.getShowBottomUP() == UserPriceControlEnum.upReadWrite;

        // 未锁定价格且非礼品时，才更新价格
        if (cdsTmp.getUPControl_() == 0 && cdsTmp.getClassify_() != 1) {
            // The price-change history is written from the entity and record before any price is
            // overwritten, so it can see old and new values together.
            SavePriceChange(cdsTmp, record); // 存入调价记录

            double listUP = record.getDouble("ListUP_");
            double vipUP = record.getDouble("VipUP_");
            double inUP = record.getDouble("InUP_"); // 采购价
            double outUP = record.getDouble("OutUP_"); // 底价
            double outUP2 = record.getDouble("OutUP2_"); // 批发价

            if (cdsTmp.getInUP_() != inUP) {
                // When the user lacks write permission on a price, the stored value is copied back
                // into the record, so the caller sees the price that was kept rather than the
                // rejected one.
                if (showInUP) {
                    cdsTmp.setInUP_(inUP);
                    // Cost price follows purchase price only when the separate cost-price option
                    // is off.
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
            // VipUP_ uses the same permission as ListUP_, and unlike the others it is not written
            // back to the record when refused.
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
        // Computed before UseLotNumber_ is overwritten: true only when lot numbers go from off to
        // on in this save.
        boolean initLotNo = !cdsTmp.getUseLotNumber_() && record.getBoolean("UseLotNumber_");
        cdsTmp.setUseLotNumber_(record.getBoolean("UseLotNumber_"));
        cdsTmp.setBoxPurchase_(record.getBoolean("BoxPurchase_"));

        cdsTmp.setPurFrontDay_(record.getInt("PurFrontDay_"));
        cdsTmp.setDeliveryCycle_(record.getInt("DeliveryCycle_"));
        cdsTmp.setRemark_(record.getString("Remark_"));
        // Line breaks are stripped so the logistics number is kept on a single line; a null value
        // here would fail at trim.
        cdsTmp.setLogisticsNo_(record.getString("LogisticsNo_").trim().replaceAll("\\r\\n", "")
                .replaceAll("\\r", "").replaceAll("\\n", ""));
        cdsTmp.setUpdateUser_(getUserCode());
        cdsTmp.setUpdateDate_(new Datetime());
        cdsTmp.setDeptCode_(record.getString("DeptCode_"));
        // Longer default locations are rejected with an error rather than truncated, and the save
        // is aborted before post.
        if (record.getString("DefaultCW_").length() > 30)
            throw new DataValidateException(String.format(Lang.as("商品 %s 默认储位输入字符超过30位，请检查！"), record.getString("Code_")));
        else
            cdsTmp.setDefaultCW_(record.getString("DefaultCW_"));
        // PartSource_ and OnlineSale_ are changed only when supplied, unlike the other fields,
        // which are always overwritten.
        if (record.hasValue("PartSource_"))
            cdsTmp.setPartSource_(record.getEnum("PartSource_", PartinfoEntity.PartSourceEnum.class));

        if (record.hasValue("OnlineSale_"))
            cdsTmp.setOnlineSale_(record.getInt("OnlineSale_"));

        cdsTmp.setWarrantyDay_(record.getInt("WarrantyDay_"));
        cdsTmp.setAllowDiscount_(record.getInt("AllowDiscount_"));
        // The entity is posted before pushing to the mall and before the lot and range updates, so
        // those steps read the saved values.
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
            // Gift prices are zeroed only in the returned record; the entity was already posted,
            // and its prices were skipped above.
            record.setValue("InUP_", 0);
            record.setValue("OutUP_", 0);
            record.setValue("OutUP2_", 0);
            record.setValue("ListUP_", 0);
        }

        // 判断更改Class2_，则需要删除老的Class2_，（更改Class2_之后，如果有相同的，则不能删除，比如 class1_='电商','全部'）
        MysqlQuery ds = new MysqlQuery(this);
        // One row is enough to prove the old class is still used by another part.
        ds.setMaximum(1);
        ds.add("select * from %s", "PartInfo");
        ds.add("where CorpNo_='%s' and Class1_='%s' and Class2_='%s'", getCorpNo(),
                Utils.safeString(cdsTmp.getClass1_()), Utils.safeString(oldClass2));
        ds.open();

        // The old Class2_ is removed from the Mongo class list only when no part in the same
        // Class1_ still carries it.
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

        // The new class combination is registered after cleanup, so when Class2_ is unchanged a
        // deleted entry is added back.
        updateMongoPartClass(this, cdsTmp.getBrand_(), cdsTmp.getClass1_(), record.getString("Class2_"), record.getString("Class3_"));
    }

    /**
     * Inserts or edits the StockNum row keyed by company, year-month, part and warehouse; a new
     * row starts with all movement totals at zero and stock equal to the opening quantity.
     */
    private void appendToStockNum(String partCode, String CWCode, double num, double inUP, String ym) {
        MysqlQuery dsDetail = new MysqlQuery(this);
        dsDetail.add("select * from %s where CorpNo_='%s' and YM_='%s' and PartCode_='%s' and CWCode_='%s'", "StockNum", getCorpNo(),
                Utils.safeString(ym), Utils.safeString(partCode), Utils.safeString(CWCode));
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
        // InitStock_ is set on both paths, but Stock_ and AvaiStock_ are set only on a new row; an
        // existing row keeps its current stock until the recalculation below.
        dsDetail.setValue("InitStock_", num);
        dsDetail.post();

        /*
         * 期初年月且期初库存大于0时，触发库存回算
         */
        if (ym.equals(AccInitYearMonth.getYearMonth(this)) && num > 0) {
            MessageGroup group = new MessageGroup(this, Lang.as("自动库存回算（变更期初库存引起）料号：") + partCode);
            QueueCallPartStock queue = SpringBean.get(QueueCallPartStock.class);
            group.addItem(queue.getToLocal(this, new CallStockData(getCorpNo(), getUserCode(), ym, partCode)));
            // A fresh GUID makes each queued recalculation group distinct.
            group.setSerialNumber(Utils.getGuid());
            group.start();
        }
    }

    // 对应的供应商商品，和商品有对应关系，并且供应商允许库存搜索，则读取供应商商品库存
    private boolean getSupStockNum(String supCorpNo, String partCode, Variant stockNum) throws DataValidateException {
        boolean result = false;

        // 检查本公司是否为供应商的客户
        DataSet cdsTmp = ErpServer.target(ApiCusInfo.class, supCorpNo).getCusCode(this, DataRow.of("CusCorpNo_", getCorpNo()));
        // Remote call failures raise an error, while an empty result only means there is no
        // relationship and returns false.
        if (cdsTmp.isFail())
            throw new DataValidateException(cdsTmp.message());
        if (cdsTmp.eof())
            return result;

        // 遍历对应商品，有否和当前商品对应
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select SupPart_ from %s where CorpNo_='%s' and SupCorpNo_='%s' and PartCode_='%s'", "part_sup", getCorpNo(),
                Utils.safeString(supCorpNo), Utils.safeString(partCode));
        ds.open();
        if (ds.eof())
            return result;

        // 供应商商品编码
        String supPartCode = ds.getString("SupPart_");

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
        if (cdsCus.isFail())
            throw new DataValidateException(cdsCus.message());
        if (cdsCus.eof())
            return result;

        // 查找对应的客户
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select Code_ from %s where CorpNo_='%s' and VineCorp_='%s'", "cusinfo", getCorpNo(),
                Utils.safeString(cusCorpNo));
        ds.open();
        if (ds.eof())
            return result;

        // 客户编号
        String cusCode = ds.getString("Code_");
        // The query object is reused, so it is cleared to drop the previous SQL text.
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

        boolean stockShare = svr.head().getBoolean("StockShare_");
        if (stockShare) {
            stockNum.setValue(GetStockTotal.getStockNum(this, cusCorpNo, cusPartCode));
            result = true;
        }
        return result;
    }

    // 获取最近一次已生效单据的单价
    private double getLastPrice(String table, String field, String objCode, String partCode, Variant lastDate) {
        BuildQuery f = new BuildQuery(this);
        f.setMaximum(1);
        f.byField("h.CorpNo_", getCorpNo());
        f.byParam(String.format("h.%s='%s'", field, Utils.safeString(objCode)));
        f.byField("b.PartCode_", partCode);
        f.byField("h.Final_", true);
        f.add("select h.TBDate_,b.OriUP_ from %sH h", table);
        f.add("inner join %sB b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", table);
        // Ties on date are broken by document number and then line, so the last line of the latest
        // document wins.
        f.setOrderText("order by h.TBDate_ desc,h.TBNo_ desc,b.It_ desc");
        f.openReadonly();
        double result;
        if (!f.dataSet().eof()) {
            lastDate.setValue(f.dataSet().getFastDate("TBDate_"));
            result = f.dataSet().getDouble("OriUP_");
        } else
            result = 0;
        return result;
    }

    // 更新通码区间价
    public static void updateMarqueRangePrice(IHandle handle, String partCode) throws DataQueryException {
        if (partCode == null || "".equals(partCode))
            return;

        MysqlQuery cdsPart = new MysqlQuery(handle);
        cdsPart.add("select min(InUP_) as MinInUP_,max(InUP_) as MaxInUP_,");
        cdsPart.add("min(OutUP_) as MinOutUP_,max(OutUP_) as MaxOutUP_,");
        cdsPart.add("min(OutUP2_) as MinOutUP2_,max(OutUP2_) as MaxOutUP2_,");
        cdsPart.add("min(ListUP_) as MinListUP_,max(ListUP_) as MaxListUP_,");
        cdsPart.add("min(VipUP_) as MinVipUP_,max(VipUP_) as MaxVipUP_");
        cdsPart.add("from %s pi", "PartInfo");
        // Only variant rows with Classify_ 2 and Used_ below 2 count toward the range.
        cdsPart.add("where pi.CorpNo_='%s' and pi.Marque_='%s' and pi.Classify_=2 and pi.Used_<2",
                handle.getCorpNo(), Utils.safeString(partCode));
        cdsPart.open();
        // An aggregate query returns a row even with no matches, with null min and max values, so
        // this check alone does not exclude empty groups.
        if (cdsPart.eof())
            return;

        EntityOne<PartinfoEntity> query8 = EntityOne.open(handle, PartinfoEntity.class, partCode);
        query8.isEmptyThrow(() -> new DataQueryException(Lang.as("找不到商品编号：%s"), partCode)).update(item -> {
            DataSet option = new DataSet();
            option.setJson(item.getOption_());
            // The range fields are merged into the existing Option_ JSON, so its other keys are
            // kept.
            option.head().copyValues(cdsPart.current());
            item.setOption_(option.json());
        });

        PushMallB2C.updatePartInfo(handle.getSession(), query8.current());
    }
}
