/*
 * Moves an online order held in a TBStore between states, reading the header from query 0 and the
 * body from query 1. Revoke sets Status_ 0, confirm sets 1 and void sets -1, and each keeps Final_
 * true only for confirmed orders. Every transition ends the same way: it writes a one-year history
 * entry, then appends a message row to a Mongo document keyed by company and order number. Confirm
 * also checks line prices, rebuilds the body sorted by part classification, description and spec,
 * and runs registered plugins. Under the CSM app origin, void first revokes and voids the linked
 * outbound application through local service calls.
 */
package site.obvoro.common.core.other;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.ui.plugins.PluginsFactory;
import cn.cerc.ui.plugins.PluginsImpl;

import site.obvoro.common.admin.config.MongoTable;
import site.obvoro.common.admin.other.Original;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.sign.CsmServices;
import site.obvoro.common.admin.entity.HistoryLevel;

public class TranOEProcess implements TBStatusOperate {

    /**
     * Shared by every method; it supplies both queries, the session user name and the user code.
     */
    private TBStore store;

    public TranOEProcess(TBStore store, IHandle handle) {
        this.store = store;
    }

    @Override
    public void updateTo0() throws DataValidateException {
        MysqlQuery cdsTranH = this.store.getQuery(0);
        // Rejects the revoke when the header is already in draft status 0.
        DataValidateException.stopRun("不可以重复撤销单据！", cdsTranH.getInt("Status_") == 0);

        cdsTranH.edit();
        cdsTranH.setValue("Status_", 0);
        cdsTranH.setValue("Final_", false);
        cdsTranH.post();

        // 增加操作日志
        String tbNo = cdsTranH.getString("TBNo_");
        String tempStr = String.format("%s %s 了生效状态的在线订货单 %s",
                store.getSession().getUserName(), "撤销", tbNo);
        HistoryLevel.Year1.append(this.store, tempStr);

        // The Mongo log holds one document per company and order, with earlier messages stored in
        // the message_ child data set.
        MongoQuery mongo = new MongoQuery(this.store);
        mongo.add("select * from %s", MongoTable.getTranDEH());
        mongo.add("where corpNo_='%s' and tbNo_='%s' ",
                cdsTranH.getString("CorpNo_"), tbNo);
        mongo.open();
        DataSet dataLog = new DataSet();
        // With no document yet, a new one is appended with its key fields. Otherwise the existing
        // messages are copied into dataLog so the new row is added to them.
        if (mongo.eof()) {
            mongo.append();
            mongo.setValue("corpNo_", cdsTranH.getString("CorpNo_"));
            mongo.setValue("tbNo_", tbNo);
        } else {
            mongo.edit();
            // Without this copy, setChildDataSet below would replace the whole message history
            // with the single new row.
            dataLog.appendDataSet(mongo.getChildDataSet("message_"));
        }
        dataLog.append();
        dataLog.setValue("time_", new Datetime());
        dataLog.setValue("userCode_", this.store.getUserCode());
        dataLog.setValue("userName_", this.store.getSession().getUserName());
        dataLog.setValue("content_", tempStr);
        mongo.setChildDataSet("message_", dataLog);
        mongo.post();
    }

    @Override
    public void updateTo1() throws DataValidateException {
        MysqlQuery cdsTranH = this.store.getQuery(0);
        DataValidateException.stopRun("不可以重复确认单据！", cdsTranH.getInt("Status_") == 1);

        MysqlQuery cdsTranB = this.store.getQuery(1);
        // An order with no body lines cannot be confirmed.
        DataValidateException.stopRun("单身记录为空，不允许确认单据！", cdsTranB.eof());

        // 验证单身商品单价
        cdsTranB.first();
        while (cdsTranB.fetch()) {
            int it = cdsTranB.getInt("It_");
            double goodUP = cdsTranB.getDouble("GoodUP_");
            double oriUP = cdsTranB.getDouble("OriUP_");
            double discount = cdsTranB.getDouble("Discount_");
            if (goodUP != 0) {
                // Relative gap between the discounted price and OriUP_. For example, GoodUP_ 10,
                // Discount_ 0.8 and OriUP_ 8.5 give |8 − 8.5| / 8.5 ≈ 0.059, which passes. OriUP_
                // 7 gives 1/7 ≈ 0.143, which is over 0.1 and stops the confirm. Lines with GoodUP_
                // 0 skip the check.
                double diff = Math.abs((goodUP * discount - oriUP) / oriUP);
                DataValidateException.stopRun(String.format("序 %d 价格异常，不允许保存", it), diff > 0.1);
            }
        }

        DataSet data1 = new DataSet();
        // 取出单身并补充商品分类、品名、规格，再删除原记录
        cdsTranB.first();
        // Each body row is copied into data1 and given its part classification, description and
        // spec, then deleted from cdsTranB so the body can be re-inserted in sorted order.
        while (cdsTranB.fetch()) {
            data1.append();
            data1.copyRecord(cdsTranB.current());
            setPartClassDescSpec(data1, cdsTranB.getString("CorpNo_"), cdsTranB.getString("PartCode_"));
            cdsTranB.delete();
        }

        //根据商品分类、品名、规格排序
        data1.setSort(new String[]{"Class1_", "Class2_", "Class3_", "Desc_", "Spec_"});

        //按排序后的顺序重建单身
        data1.first();
        while (data1.fetch()) {
            cdsTranB.append();
            // Only the listed columns are copied back, so the Class/Desc/Spec sort keys are not
            // written to the body. It_ keeps its old value even though the row order changes.
            cdsTranB.copyRecord(data1.current(), "CorpNo_", "TBNo_", "It_", "PartCode_", "Num_", "SpareNum_",
                    "GoodUP_", "Discount_", "OriUP_", "OriAmount_",
                    "Remark_", "Final_", "SPNo_", "BoxSales_", "EntrustCode_");
            cdsTranB.post();
        }

        // The header is marked confirmed only after the body has been rebuilt.
        cdsTranH.edit();
        cdsTranH.setValue("Status_", 1);
        cdsTranH.setValue("Final_", true);
        cdsTranH.post();

        // Plugins run after the header post and receive the header and the rebuilt body.
        PluginsFactory.getPluginsList(store, TAppTranOE_updateStatusImpl.class).forEach(item -> {
            item.updateTo1_afterPost(store, cdsTranH, cdsTranB);
        });

        // 增加操作日志
        String tbNo = cdsTranH.getString("TBNo_");
        String tempStr = String.format("%s %s 了草稿状态的在线订货单 %s",
                store.getSession().getUserName(), "确认", tbNo);
        HistoryLevel.Year1.append(this.store, tempStr);

        MongoQuery mongo = new MongoQuery(this.store);
        mongo.add("select * from %s", MongoTable.getTranDEH());
        mongo.add("where corpNo_='%s' and tbNo_='%s' ",
                cdsTranH.getString("CorpNo_"), tbNo);
        mongo.open();
        DataSet dataLog = new DataSet();
        if (mongo.eof()) {
            mongo.append();
            mongo.setValue("corpNo_", cdsTranH.getString("CorpNo_"));
            mongo.setValue("tbNo_", tbNo);
        } else {
            mongo.edit();
            dataLog.appendDataSet(mongo.getChildDataSet("message_"));
        }
        dataLog.append();
        dataLog.setValue("time_", new Datetime());
        dataLog.setValue("userCode_", this.store.getUserCode());
        dataLog.setValue("userName_", this.store.getSession().getUserName());
        dataLog.setValue("content_", tempStr);
        mongo.setChildDataSet("message_", dataLog);
        mongo.post();
    }

    /**
     * Fills the current data1 row with classification, description and spec from PartInfo for the
     * company and part code. If the part is not found, those fields stay unset and the row sorts
     * on empty keys.
     */
    private void setPartClassDescSpec(DataSet data1, String corpNo, String partCode) {
        MysqlQuery ds = new MysqlQuery(store);
        ds.add("select Class1_,Class2_,Class3_,Desc_,Spec_ from %s ", "PartInfo");
        ds.add("where CorpNo_='%s' and Code_='%s' ", corpNo, partCode);
        ds.open();
        if (!ds.eof()) {
            data1.setValue("Class1_", ds.getString("Class1_"));
            data1.setValue("Class2_", ds.getString("Class2_"));
            data1.setValue("Class3_", ds.getString("Class3_"));
            data1.setValue("Desc_", ds.getString("Desc_"));
            data1.setValue("Spec_", ds.getString("Spec_"));
        }
    }

    @Override
    public void updateTo3() throws DataValidateException, WorkingException {
        // Void does not check the current status before running.
        MysqlQuery cdsTranH = this.store.getQuery(0);

        // 云仓环境下，同步作废对应的云仓销售订单
        if (Original.CSM == Original.getOriginal(ServerConfig.getAppOriginal())) {
            MysqlQuery query = new MysqlQuery(store);
            query.add("select * from %s", "outbound_apply_h");
            // Looks for an outbound application with status_ 1 whose origin_no_ is this order.
            query.add("where corp_no_='%s' and origin_no_='%s' and status_=1", store.getCorpNo(),
                    cdsTranH.getString("TBNo_"));
            query.open();
            if (!query.eof()) {
                String owNo = query.getString("tb_no_");
                if (!Utils.isEmpty(owNo)) {
                    // 已抛转到云仓销售单时不允许直接作废
                    query.clear();
                    query.add("select * from %s", "outbound_h");
                    // Any outbound order that is not voided (status_ not -1) blocks the void. The
                    // user must void that order first.
                    query.add("where corp_no_='%s' and origin_no_='%s' and status_ <> -1", store.getCorpNo(),
                            cdsTranH.getString("TBNo_"));
                    query.open();
                    if (!query.eof()) {
                        throw new WorkingException(
                                String.format("在线订货单【%s】已抛转到云仓销售单【%s】，不允许直接作废，请先作废云仓销售单！",
                                        cdsTranH.getString("TBNo_"),
                                        query.getString("tb_no_")));
                    }
                    // 先撤销申请数据
                    ServiceSign svr = CsmServices.SvrTranOW.updateStatus.callLocal(this.store,
                            DataRow.of("tb_no_", owNo, "status_", "0", "isAsync", true));
                    if (svr.isFail()) {
                        throw new WorkingException(String.format("云仓销售订单撤销失败，原因【%s】！", svr.message()));
                    }
                    // 再作废数据
                    ServiceSign svr1 = CsmServices.SvrTranOW.updateStatus.callLocal(this.store,
                            DataRow.of("tb_no_", owNo, "status_", "-1"));
                    if (svr1.isFail()) {
                        throw new WorkingException(String.format("云仓销售订单作废失败，原因【%s】！", svr1.message()));
                    }

                }
            }

        }

        // The header becomes -1 with Final_ false only after any outbound steps have succeeded.
        cdsTranH.edit();
        cdsTranH.setValue("Status_", -1);
        cdsTranH.setValue("Final_", false);
        cdsTranH.post();

        // 增加操作日志
        String tbNo = cdsTranH.getString("TBNo_");
        String tempStr = String.format("%s 作废了草稿状态的在线订货单 %s",
                store.getSession().getUserName(), tbNo);
        HistoryLevel.Year1.append(this.store, tempStr);

        MongoQuery mongo = new MongoQuery(this.store);
        mongo.add("select * from %s", MongoTable.getTranDEH());
        mongo.add("where corpNo_='%s' and tbNo_='%s' ",
                cdsTranH.getString("CorpNo_"), tbNo);
        mongo.open();
        DataSet dataLog = new DataSet();
        if (mongo.eof()) {
            mongo.append();
            mongo.setValue("corpNo_", cdsTranH.getString("CorpNo_"));
            mongo.setValue("tbNo_", tbNo);
        } else {
            mongo.edit();
            dataLog.appendDataSet(mongo.getChildDataSet("message_"));
        }
        dataLog.append();
        dataLog.setValue("time_", new Datetime());
        dataLog.setValue("userCode_", this.store.getUserCode());
        dataLog.setValue("userName_", this.store.getSession().getUserName());
        dataLog.setValue("content_", tempStr);
        mongo.setChildDataSet("message_", dataLog);
        mongo.post();
    }

    /**
     * Extension point found through PluginsFactory. Implementations are called after a confirm has
     * been posted.
     */
    public interface TAppTranOE_updateStatusImpl extends PluginsImpl {
        void updateTo1_afterPost(IHandle handle, MysqlQuery cdsTranH, MysqlQuery cdsTranB);
    }

}
