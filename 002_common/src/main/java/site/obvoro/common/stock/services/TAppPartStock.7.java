package site.obvoro.common.stock.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Variant;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.queue.MessageGroup;
import cn.cerc.db.queue.QueueItem;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.plugins.PluginFactory;

import java.util.ArrayList;
import java.util.List;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import site.obvoro.common.admin.config.CustomerList;
import site.obvoro.common.admin.entity.HistoryLevel;
import site.obvoro.common.admin.entity.UserPriceControlEnum;
import site.obvoro.common.admin.other.PushMallB2C;
import site.obvoro.common.admin.other.ReportOptions;
import site.obvoro.common.admin.services.options.corp.EnableStockLessControl;
import site.obvoro.common.admin.services.options.corp.EnableSyncERP;
import site.obvoro.common.admin.utils.PyIme;
import site.obvoro.common.link.task.QueueSyncPartToCusModify;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.pdm.other.PartNotFindException;
import site.obvoro.common.scm.other.SupNotFindException;
import site.obvoro.common.stock.bo.GetStockTotal;
import site.obvoro.common.stock.bo.SyncERP;
import site.obvoro.csp.api.ApiMenuSyncSet;
import site.obvoro.csp.api.CspServer;

@LastModified(name = "张三", date = "2024-03-15")
@Component
@Scope("prototype")
public class TAppPartStock extends CustomService {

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
            open.isPresentThrow(() -> new RuntimeException(String.format(Lang.as("子项 【%s】已存在，请核查！"), spec)));

            item.setBrand_(brand);
            item.setDesc_(desc);
            item.setPYCode_(PyIme.GetShortCode(desc + "," + spec));
            PushMallB2C.updatePartInfo(this.getSession(), new DataRow().loadFromEntity(item));
        });
    }

    private void syncCusCWCode(IHandle handle, String corpNo, String partCode) {
        // 绑定料号的同步
        QueueSyncMaterial queue = SpringBean.get(QueueSyncMaterial.class);
        queue.append(handle, corpNo, partCode);
    }

    public boolean Update_Price() throws DataException, SupNotFindException {
        try (Transaction tx = new Transaction(this)) {
            DataSet dataIn = this.dataIn();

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
                    "PartStock", this.getCorpNo(), dataIn.getString("Code_"));
            cdsView.open();
            if (cdsView.eof()) {
                return this.fail(String.format(Lang.as("商品 %s 没有建档，此项未导入！"), dataIn.getString("Code_")));
            }
            cdsView.edit();
            if ((cdsView.getDouble("Stock_") != 0) && (cdsView.getDouble("InitStock_") != dataIn.getDouble("InitStock_"))) {
                return this.fail(String.format(Lang.as("商品 %s 已存在当前库存，不允许再变更期初库存！"), dataIn.getString("Code_")));
            }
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
            sync.upload(dataIn, "PartInfo", dataSet);

            // 操作日志
            String tempStr = String.format(Lang.as("%s(%s) 对商品 %s 进行了商品资料批次维护"),
                    this.getSession().getUserName(), this.getUserCode(), dataIn.getString("Code_"));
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
                            if (entityPiOne.isPresent() && ds2.getClassify_() == 1) {
                                SvrMarque svr = Application.getBean(this,SvrMarque.class);
                                svr.dataIn().head().setValue("Marque_", code);
                                DataValidateException.stopRun(String.format(Lang.as("型号【%s】存在子项，请先停用子项在停用该型号！"), code), !svr.verifyMarque());
                            }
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
                    deleteCusPart(partCodes);
                }
            }

            // 调用上游机制，对接口进行同步
            if (result) {
                // 导入资料到上游
                dataIn.first();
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
                    "StockNum", this.getCorpNo(), partCode, new Datetime().getYearMonth());
            cdsTmp.open();
            if (!cdsTmp.eof()) {
                cdsTmp.delete();
            }

            // 如果存在库存，直接判断当前库存，不为零则不允许删除
            MysqlQuery cdsStock = new MysqlQuery(this);
            cdsStock.add("select * from %s where CorpNo_='%s' and Code_='%s'",
                    "PartStock", this.getCorpNo(), partCode);
            cdsStock.open();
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
        cdsTmp.add("where pi.CorpNo_='%s' and pi.Code_='%s'", this.getCorpNo(), partCode);
        cdsTmp.open();
        if (cdsTmp.eof()) {
            throw new PartNotFindException(partCode);
        }
        dataOut().appendDataSet(cdsTmp);

        // 获取当前库存
        MysqlQuery cdsView = new MysqlQuery(this);
        cdsView.add("select * from %s", "StockNum");
        cdsView.add("where CorpNo_='%s' and PartCode_='%s'", this.getCorpNo(), partCode);
        cdsView.add("and YM_=%s", new Datetime().getYearMonth());
        cdsView.open();
        StringBuilder msg = new StringBuilder();
        while (cdsView.fetch()) {
            if (cdsView.getDouble("Stock_") != 0) {
                msg.append(String.format("%s:%s,", cdsView.getString("CWCode_"), cdsView.getDouble("Stock_")));
            }
        }
        dataOut().head().setValue("Msg_", msg.toString());

        // 获取供应商或客户的上次单价
        if ("SupCode".equals(objField)) {
            dataOut().head().setValue("LastUP_", getLastPrice("TranA2", "SupCode_", objCode, partCode, lastDate));
        } else if ("CusCode".equals(objField)) {
            dataOut().head().setValue("LastUP_", getLastPrice("TranB1", "CusCode_", objCode, partCode, lastDate));
        }
        dataOut().head().setValue("LastDate", lastDate.getFastDate());
        return true;
    }


}
