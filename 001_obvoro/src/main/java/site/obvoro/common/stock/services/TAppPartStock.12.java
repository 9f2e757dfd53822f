package site.obvoro.common.stock.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.core.Variant;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.queue.AsyncService;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.options.corp.AccInitYearMonth;
import site.obvoro.common.core.other.PushMallB2C;
import site.obvoro.common.crm.CrmServices;
import site.obvoro.common.csm.entity.CsmAccessEntity;
import site.obvoro.common.pdm.PdmServices;
import site.obvoro.common.pdm.bo.PartNotFindException;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.scm.ScmServices;
import site.obvoro.common.stock.StockServices;
import site.obvoro.common.stock.bo.GetStockTotal;

@LastModified(name = "李明", date = "2024-03-15")
@Component
@Scope("prototype")
public class TAppPartStock extends CustomService {

    private void appendToStockNum(String partCode, String CWCode, double num, double inUP, String ym) {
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
                "part_sup", this.getCorpNo(), supCorpNo, partCode);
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
                    this.Append();
                }
//              1.保存主码
                partIn.clear();
                partIn.copyValues(headIn, src);
                partIn.setValue("DefaultCW_", csmAcc.getWh_code_());
                partIn.setValue("CWCode_", csmAcc.getWh_code_());
                partIn.setValue("WHCode_", csmAcc.getWh_code_());
                this.Append();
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
}
