package site.obvoro.common.stock.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Variant;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;

import java.util.ArrayList;
import java.util.List;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import site.obvoro.common.admin.other.ReportOptions;
import site.obvoro.common.admin.entity.TUserUPControl;
import site.obvoro.common.admin.options.corp.EnableStockLessControl;
import site.obvoro.common.admin.options.corp.EnableSyncERP;
import site.obvoro.common.admin.utils.PyIme;
import site.obvoro.common.core.other.PushMallB2C;
import site.obvoro.common.pdm.bo.PartNotFindException;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.scm.bo.SupNotFindException;
import site.obvoro.common.stock.bo.GetStockTotal;
import site.obvoro.common.stock.bo.SyncERP;
import site.obvoro.common.admin.entity.HistoryLevel;

@LastModified(name = "王五", date = "2024-03-15")
@Component
@Scope("prototype")
public class TAppPartStock extends CustomService {

    /**
     * 批量更新商品的 Exchange_ 标识
     */
    public boolean udpatePartInfoExchange() throws DataValidateException, PartNotFindException {
        DataRow headIn = this.dataIn().head();
        if (!headIn.hasValue("PartCodes")) {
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
        BatchScript bs = new BatchScript(this);
        bs.add("update %s set Status_=0 where CorpNo_='%s' and Year_='%s' and PartCode_='%s'",
                "saleforecast", getCorpNo(), new Datetime().format("yyyy"), partCode);
        bs.exec();
    }

    private void updateMarque(String marque, DataSet ds) {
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
        QueueSyncMaterial queue = new QueueSyncMaterial();
        queue.append(handle, corpNo, partCode);
    }

    /*
     * 仅用于本版修改期初库存和安全库存
     *
     */
    public boolean Update_Price() throws DataException, SupNotFindException {
        try (Transaction tx = new Transaction(this)) {
            boolean result;
            DataSet dataIn = dataIn();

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
                    this.getCorpNo(), dataIn.getString("Code_"));
            cdsView.open();
            if (cdsView.eof()) {
                return fail(String.format("商品 %s 没有建档，此项未导入！", dataIn.getString("Code_")));
            } else {
                cdsView.edit();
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
                    cdsView.setValue("InitStock_", dataIn.getDouble("InitStock_"));
                    if (dataIn.current().hasValue("MaxStock_"))
                        cdsView.setValue("MaxStock_", dataIn.getDouble("MaxStock_"));
                    // 如果安全库存 大于 最大库存 则更新最大库存
                    if (cdsView.getDouble("WarnNum_") > cdsView.getDouble("MaxStock_"))
                        cdsView.setValue("MaxStock_", cdsView.getDouble("WarnNum_"));
                    cdsView.setValue("UpdateUser_", this.getUserCode());
                    cdsView.setValue("UpdateDate_", new Datetime());
                    cdsView.post();

                    updateToPartInfo(dataIn.current(), cdsView.getDouble("Stock_"));
                    result = true;

                    SyncERP sync = new SyncERP(this);
                    DataSet dataSet = new DataSet();
                    dataSet.head().copyValues(dataIn.current());
                    sync.upload(dataIn, "PartInfo", dataSet);
                }
            }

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
                if (partCodes.size() > 0) {
                    deleteCusPart(partCodes);
                }
            }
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
                    this.getCorpNo(), partCode, new Datetime().getYearMonth());
            cdsTmp.open();
            if (!cdsTmp.eof())
                cdsTmp.delete();

            // 删除 PartStock
            MysqlQuery cdsStock = new MysqlQuery(this);
            cdsStock.add("select * from %s where CorpNo_='%s' and Code_='%s'", "PartStock",
                    this.getCorpNo(), partCode);
            cdsStock.open();
            if (!cdsStock.eof()) {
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
        cdsTmp.add("where pi.CorpNo_='%s' and pi.Code_='%s'", getCorpNo(), partCode);
        cdsTmp.open();

        if (cdsTmp.eof())
            throw new PartNotFindException(partCode);
        dataOut().appendDataSet(cdsTmp);

        // 查询当前分仓批次库存
        MysqlQuery cdsView = new MysqlQuery(this);
        cdsView.add("select * from %s", "StockNum");
        cdsView.add("where CorpNo_='%s' and PartCode_='%s'", getCorpNo(), partCode);
        cdsView.add("and YM_=%s", new Datetime().getYearMonth());
        cdsView.open();
        StringBuilder msg = new StringBuilder();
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
}
