/*
 * Replays queued cross-company sync messages on the local side. `execute` looks up the entrust
 * customer for the message's net corp and sets the session user. It then dispatches on the source
 * table: BC messages go to `syncBCToOw`, which works on a sales order, and AH messages go to
 * `syncAHToBQ`, which works on an outbound transfer. In both, the `Finish` consumer type creates
 * and approves the document, and any other type un-approves and voids the matching one. All work
 * runs inside a transaction, and any exception is logged and reported as false.
 */
package site.obvoro.common.ord.queue;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.ui.vcl.UIUrl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.cash.other.CurrencyRate;
import site.obvoro.common.my.utils.sender.MVDefaultSender;
import site.obvoro.common.csm.queue.AbstractObjectSyncQueue;
import site.obvoro.common.pur.queue.RemoteSyncQueueData;
import site.obvoro.common.pur.queue.RemoteSyncQueueData.ConsumerType;
import site.obvoro.common.sign.CsmServices;
import site.obvoro.common.stock.StockServices;

@Component
public class QueueAsyncTranOW extends AbstractObjectSyncQueue<RemoteSyncQueueData> {
    private static final Logger log = LoggerFactory.getLogger(QueueAsyncTranOW.class);
    @Autowired
    public CurrencyRate currencyRate;

    @Override
    public Class<RemoteSyncQueueData> getClazz() {
        return RemoteSyncQueueData.class;
    }

    /**
     * Overrides the base queue's attempt limit and interval with 3 and 500.
     */
    @Override
    public int maxAttempts() {
        return 3;
    }

    @Override
    public long interval() {
        return 500;
    }

    /**
     * `elseThrow`, the service calls and an unknown source table all raise exceptions. They end up
     * in the catch below, which logs topic, message and entity and returns false. In that case
     * `tx.commit()` is never reached.
     */
    @Override
    public boolean execute(IHandle handle, RemoteSyncQueueData entity, MessageProps props) {
        try (Transaction tx = new Transaction(handle)) {
            // 获取客户信息
            var entrust = CsmServices.SvrEntrustCus.downloadByNetCorp.callLocal(handle,
                            new DataRow().setValue("net_corp_no_", entity.getNetCorpNo()))
                    .elseThrow();
            var salesCode = entrust.getString("sales_code_");
            // Downstream services run under this session user, so the entrust's sales code is set
            // before any branch runs.
            handle.getSession().setProperty("user_code", salesCode);
            boolean result = switch (entity.getSrcTB()) {
                case BC -> {
                    var dataOW = entity.getData();
                    // For BC messages, the order head's own `sales_code_` replaces the entrust
                    // sales code set just above.
                    handle.getSession().setProperty("user_code", dataOW.head().getString("sales_code_"));
                    yield syncBCToOw(handle, dataOW, entity.getConsumerType());
                }
                case AH -> syncAHToBQ(handle, entity, entrust);
                default -> throw new IllegalArgumentException("Unexpected value: " + entity.getSrcTB());
            };
            // Commit happens only after the branch returns normally. A branch that throws skips
            // it.
            tx.commit();
            return result;
        } catch (Exception e) {
            log.error("队列 {} 执行消息失败 {}，参数：{}", getTopic(), e.getMessage(), entity);
            return false;
        }
    }

    /**
     * Both paths key the outbound document on `manage_no_` equal to the AH number (`TBNo_`), so
     * create and cancel find the same record. Returns true on success and also when the document
     * already exists.
     */
    private boolean syncAHToBQ(IHandle handle, RemoteSyncQueueData entity, DataSet entrust)
            throws ServiceExecuteException, DataException {
        // Any consumer type other than `Finish` is handled as a cancel in the else branch.
        var isFinash = entity.getConsumerType() == ConsumerType.Finish;
        String entrustCode = entrust
                .getString("code_");
        var data = entity.getData();
        String ahNo = data.head().getString("TBNo_");
        if (isFinash) {
            // 校验是否已经出库了
            MysqlQuery ds = new MysqlQuery(handle);
            // Looks for an already approved (`status_` 1) outbound entrust record of this corp
            // that was made from the same AH number.
            ds.add("select * from %s", "outbound_entrust_h");
            ds.addWhere() //
                    .eq("corp_no_", handle.getCorpNo()) //
                    .eq("manage_no_", ahNo) //
                    .eq("status_", 1) //
                    .build();
            ds.open();
            // A repeated `Finish` message for an AH that was already transferred returns true
            // without writing anything. This keeps the outbound from being created twice.
            if (!ds.eof()) {
                log.warn("云仓企业 {} {}，已调拨出库 {}，不允许重复出库", entrust.getString("short_name_"), ahNo,
                        ds.getString("tb_no_"));
                return true;
            }
            // 增加调拨出库单
            DataSet dataIn = new DataSet();
            DataRow head = dataIn.head();
            head.setValue("remark_",
                    String.format(Lang.as("托管企业 %s, %s 调拨出库"), entrust.getString("short_name_"), ahNo));
            head.setValue("entrust_code_", entrust.getString("code_"));
            head.setValue("manage_no_", ahNo);
            head.setValue("tb_date_", data.head().getFastDate("TBDate_"));
            // 来源仓库
            String whCode = data.head().getString("SrcWHCode_");
            // `append` creates the header. Its returned row is copied back into `head`, which is
            // how `head` gets the new `tb_no_` used for every line and for the status update.
            DataSet dataOut = CsmServices.SvrTranBQ.append.callLocal(handle, head).elseThrow();
            head.copyValues(dataOut.current());
            // `headIn` is reused for every line. `net_corp_no_` is set once here, while
            // `net_part_code_` is overwritten on each pass.
            DataRow headIn = new DataRow().setValue("net_corp_no_", entity.getNetCorpNo());
            while (data.fetch()) {
                String netPartCode = data.getString("PartCode_");
                headIn.setValue("net_part_code_", netPartCode);
                headIn.setValue("entru_code_", entrust.getString("code_"));
                // Resolves the local part for the network part code, creating it if it does not
                // exist. Its `Code_`, description, spec, unit and `OutTallyUP_` fill the line.
                var partOut = StockServices.TAppPartStock.getPartNoExistCreate.callLocal(handle, headIn).elseThrow();
                dataIn.append();
                // Line number comes from the record position after `append`, so lines are numbered
                // in the order the AH lines are fetched.
                dataIn.setValue("it_", dataIn.recNo());
                String partCode = partOut.getString("Code_");
                dataIn.setValue("part_code_", partCode);
                dataIn.setValue("tb_no_", head.getString("tb_no_"));
                dataIn.setValue("num_", data.getDouble("Num_"));
                dataIn.setValue("desc_", partOut.getString("Desc_"));
                dataIn.setValue("spec_", partOut.getString("Spec_"));
                dataIn.setValue("unit_", partOut.getString("Unit_"));
                dataIn.setValue("spare_num_", 0);
                dataIn.setValue("final_", false);
                dataIn.setValue("tally_up_", partOut.getDouble("OutTallyUP_"));
                // Every line takes the same source warehouse from the AH header (`SrcWHCode_`).
                dataIn.setValue("csm_cw_code_", whCode);
            }
            // Lines must be saved with `modify` before the status change to 1 approves the
            // document.
            CsmServices.SvrTranBQ.modify.callLocal(handle, dataIn).isOkElseThrow();
            headIn = new DataRow().setValue("tbNo", head.getString("tb_no_"));
            headIn.setValue("status", 1);
            headIn.setValue("isAsync", true);
            CsmServices.SvrTranBQ.update_status.callLocal(handle, headIn).isOkElseThrow();
        } else {
            // 查找已生成的出库单
            MysqlQuery ds = new MysqlQuery(handle);
            ds.add("select * from %s", "outbound_entrust_h");
            ds.addWhere() //
                    .eq("corp_no_", handle.getCorpNo()) //
                    .eq("manage_no_", ahNo) //
                    .eq("status_", 1) //
                    .build();
            ds.open();
            // Cancelling with no approved outbound found throws, which makes `execute` return
            // false.
            if (ds.eof()) {
                throw new DataQueryException(Lang.as("找不到个体户%s调拨单%s生成的出库单"), entrustCode, ahNo);
            }
            // 反审核并作废出库单
            DataRow headIn = new DataRow().setValue("tbNo", ds.getString("tb_no_"));
            // Voiding is done in two calls on the same row: first status 0 to un-approve, then -1
            // to void.
            headIn.setValue("status", 0);
            headIn.setValue("isAsync", true);
            CsmServices.SvrTranBQ.update_status.callLocal(handle, headIn).isOkElseThrow();
            headIn.setValue("status", -1);
            CsmServices.SvrTranBQ.update_status.callLocal(handle, headIn).isOkElseThrow();
        }
        return true;
    }

    /**
     * Opens its own transaction inside the one from `execute`. `Finish` creates and submits a
     * sales order from the message data. Other types look up the approved outbound apply by the BC
     * number, then un-approve and void it and one open outbound document. Both paths notify the
     * session user.
     */
    private boolean syncBCToOw(IHandle handle, DataSet dataOW, ConsumerType type)
            throws UserNotFindException, WorkingException, ServiceExecuteException {
        try (Transaction tx = new Transaction(handle)) {
            if (type == ConsumerType.Finish) {
                // An empty body is rejected before any service call.
                if (dataOW.eof()) {
                    throw new WorkingException(Lang.as("单据数据不能为空！"));
                }
                // The `isAsync` flag is passed to the service on the order head, as on every
                // status call below.
                dataOW.head().setValue("isAsync", true);
                DataSet append = CsmServices.SvrTranOW.append.callLocal(handle, dataOW).elseThrow();
                // Even when `elseThrow` passes, a returned dataset with state 0 is treated as a
                // failure and its message is rethrown.
                if (append.state() == 0) {
                    throw new WorkingException(append.message());
                }
                // 提交订单
                ServiceSign svr = CsmServices.SvrTranOW.updateStatus.callLocal(handle,
                        new DataRow().setValue("tb_no_", append.head().getString("tb_no_"))
                                .setValue("status_", 1).setValue("isAsync", true));
                if (svr.isFail()) {
                    throw new WorkingException(svr.message());
                }
                // Builds a link to the order page showing the order number. It goes into the
                // notification text.
                String tbNo = new UIUrl().setSite("FrmTranOW.modify")
                        .setText(append.head().getString("tb_no_"))
                        .putParam("tbNo", append.head().getString("tb_no_")).toString();
                // In this path the inner commit comes before the notification is sent.
                tx.commit();
                String originNo = append.head().getString("origin_no_");
                String content = String.format(
                        Lang.as("云仓销售订单同步成功：%s云仓销售订单单号：%s%s来源单号：%s"),
                        "<br/>", tbNo, "<br/>", originNo);
                // 消息提醒
                new MVDefaultSender(handle.getUserCode(), Lang.as("云仓销售订单创建通知"), content).send(handle);
            } else {
                // For cancels, the header's `origin_no_` holds the BC number that identifies the
                // outbound apply to void.
                DataRow headIn = dataOW.head();
                var bcNo = headIn.getString("origin_no_");
                if (Utils.isEmpty(bcNo)) {
                    throw new WorkingException(Lang.as("销售单号不能为空，请检查数据！"));
                }
                // 用bcNo获取转换来源单据
                MysqlQuery dataHead = new MysqlQuery(handle);
                // Only an approved (`status_` 1) apply of this corp matches. The first returned
                // row supplies the `tb_no_` used from here on.
                dataHead.add("select * from %s", "outbound_apply_h");
                SqlWhere addWhere = dataHead.addWhere();
                addWhere.eq("corp_no_", handle.getCorpNo());
                addWhere.eq("origin_no_", bcNo);
                addWhere.eq("status_", 1);
                addWhere.build();
                dataHead.open();
                if (dataHead.eof()) {
                    throw new WorkingException(String.format(Lang.as("未找到【%s】对应的出库申请单，请检查数据！"), bcNo));
                }
                // 获取来源单据数据
                MysqlQuery dataBody = new MysqlQuery(handle);
                dataBody.add("select * from %s", "outbound_apply_b");
                SqlWhere where3 = dataBody.addWhere();
                where3.eq("corp_no_", handle.getCorpNo());
                where3.eq("tb_no_", dataHead.getString("tb_no_"));
                where3.build();
                dataBody.open();

                // 反审核来源单据
                ServiceSign svr = CsmServices.SvrTranOW.updateStatus.callLocal(handle,
                        new DataRow().setValue("tb_no_", dataHead.getString("tb_no_"))
                                .setValue("status_", 0).setValue("isAsync", true));
                if (svr.isFail()) {
                    throw new WorkingException(svr.message());
                }
                // 作废来源单据
                ServiceSign svr1 = CsmServices.SvrTranOW.updateStatus.callLocal(handle,
                        new DataRow().setValue("tb_no_", dataHead.getString("tb_no_"))
                                .setValue("status_", -1).setValue("isAsync", true));
                if (svr1.isFail()) {
                    throw new WorkingException(svr1.message());
                }
                // 查找未完成的云仓出库单
                MysqlQuery dataOS = new MysqlQuery(handle);
                dataOS.add("select * from %s", "outbound_b");
                SqlWhere sqlwhere = dataOS.addWhere();
                sqlwhere.eq("corp_no_", handle.getCorpNo());
                sqlwhere.eq("ow_no_", dataHead.getString("tb_no_"));
                // Only outbound lines not yet final that point to this apply are considered. The
                // `tb_no_` of the first row is the one voided.
                sqlwhere.eq("final_", 0);
                sqlwhere.build();
                dataOS.open();
                dataOS.first();
                if (!dataOS.eof()) {
                    // 作废出库单据
                    ServiceSign svr2 = CsmServices.SvrTranOS.updateStatus.callLocal(handle,
                            new DataRow().setValue("tb_no_", dataOS.getString("tb_no_"))
                                    .setValue("status_", -1).setValue("isAsync", true));
                    if (svr2.isFail()) {
                        throw new WorkingException(svr2.message());
                    }
                }

                String tbNo = new UIUrl().setSite("FrmTranOW.modify")
                        .setText(dataHead.getString("tb_no_"))
                        .putParam("tbNo", dataHead.getString("tb_no_")).toString();
                String originNo = dataHead.getString("origin_no_");
                String content = String.format(
                        Lang.as("云仓销售订单同步成功：%s云仓销售订单单号：%s%s来源单号：%s"),
                        "<br/>", tbNo, "<br/>", originNo);
                // 消息提醒
                new MVDefaultSender(handle.getUserCode(), Lang.as("云仓销售订单作废通知"), content).send(handle);
                // In the cancel path the commit comes after the notification is sent.
                tx.commit();
            }
            return true;
        }
    }

}
