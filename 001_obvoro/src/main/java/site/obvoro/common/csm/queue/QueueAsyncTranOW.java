/*
 * Turns queued sync messages into local outbound documents inside a database transaction. execute
 * looks up the entrusted customer by the message's net corp number and stores its salesperson in
 * the session as user_code. It then branches on the source table. BC sales-order messages first
 * replace user_code with the sales_code_ from the message header, then go to syncBCToOw. AH
 * transfer messages go to syncAHToBQ, which builds outbound entrusted documents from the
 * transfer's source warehouse. The transaction is committed whenever the branch returns without
 * throwing. Any exception is logged and reported as false.
 */
package site.obvoro.common.csm.queue;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.ui.vcl.UIUrl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.WorkingException;
import site.obvoro.common.core.other.UserNotFindException;
import site.obvoro.common.csm.CsmServices;
import site.obvoro.common.finance.CurrencyRate;
import site.obvoro.common.message.sender.MVDefaultSender;
import site.obvoro.common.stock.StockServices;

/**
 * 异步保存销售单
 */
@Component
public class QueueAsyncTranOW extends AbstractObjectSyncQueue<RemoteSyncQueueData> {
    private static final Logger log = LoggerFactory.getLogger(QueueAsyncTranOW.class);
    @Autowired
    public CurrencyRate currencyRate;

    @Override
    public Class<RemoteSyncQueueData> getClazz() {
        return RemoteSyncQueueData.class;
    }

    @Override
    public int maxAttempts() {
        return 3;
    }

    @Override
    public long interval() {
        return 500;
    }

    @Override
    public boolean execute(IHandle handle, RemoteSyncQueueData entity) {
        try (Transaction tx = new Transaction(handle)) {
            // 获取委托客户信息
            DataSet dataToken = CsmServices.SvrEntrustCus.downloadByNetCorp.callLocal(handle,
                    DataRow.of("net_corp_no_", entity.getNetCorpNo())).getDataOutElseThrow();
            // 获取委托客户的业务员
            String salesCode = dataToken.getString("sales_code_");
            // The customer's salesperson is set before dispatch; the BC branch overwrites it with
            // the message's own salesperson.
            handle.getSession().setProperty("user_code", salesCode);
            var result = switch (entity.getSrcTB()) {
                case BC -> {
                    DataSet dataOW = entity.getData();
                    // For BC messages the sales order header's sales_code_ becomes the session
                    // user_code for the document services that follow.
                    handle.getSession().setProperty("user_code", dataOW.head().getString("sales_code_"));
                    yield syncBCToOw(handle, dataOW, entity.getConsumerType());
                }
                case AH -> syncAHToBQ(handle, entity, dataToken);
                // Unknown source tables throw, which the catch turns into a false result.
                default -> throw new IllegalArgumentException("Unexpected value: " + entity.getSrcTB());
            };
            // Commit does not depend on result here, because both branches either return true or
            // throw.
            tx.commit();
            return result;
        } catch (Exception e) {
            // No exception object is passed, so only its message text is logged, without a stack
            // trace.
            log.error("队列 {} 执行消息失败 {}，参数：{}", this.getTopic(), e.getMessage(), entity);
            return false;
        }
    }

    /**
     * 调拨单同步
     * 1、完成：生成调拨出库单并审核，已存在则跳过
     * 2、作废：将已审核的调拨出库单反审核后作废
     */
    private boolean syncAHToBQ(IHandle handle, RemoteSyncQueueData entity, DataSet dataToken)
            throws ServiceExecuteException, DataException {
        // Finish creates and approves an outbound document from the transfer; any other consumer
        // type unapproves and voids the one created earlier.
        var isFinash = entity.getConsumerType() == RemoteSyncQueueData.ConsumerType.Finish;
        String entrustCode = dataToken.getString("code_");
        DataSet data = entity.getData();
        String ahNo = data.head().getString("TBNo_");
        if (isFinash) {
            // 查询出库单是否存在
            MysqlQuery ds = new MysqlQuery(handle);
            // Duplicate check: an approved (status_ 1) outbound entrusted header in this corp
            // whose manage_no_ equals the transfer number means the transfer was already shipped,
            // and returning true lets execute commit without new writes.
            ds.add("select * from %s", "outbound_entrust_h");
            ds.addWhere().eq("corp_no_", handle.getCorpNo()).eq("manage_no_", ahNo)
                    .eq("status_", 1).build();
            ds.open();
            if (!ds.eof()) {
                log.warn("云仓企业 {} {}，已调拨出库 {}，不允许重复出库",
                        dataToken.getString("short_name_"), ahNo, ds.getString("tb_no_"));
                return true;
            }
            // 构建出库单数据
            DataSet dataIn = new DataSet();
            DataRow head = dataIn.head();
            head.setValue("remark_",
                    String.format("托管企业 %s, %s 调拨出库", dataToken.getString("short_name_"), ahNo));
            head.setValue("entrust_code_", dataToken.getString("code_"));
            head.setValue("manage_no_", ahNo);
            head.setValue("tb_date_", data.head().getFastDate("TBDate_"));
            // Outbound stock leaves from the transfer's source warehouse, where the inbound queue
            // uses the target warehouse.
            String whCode = data.head().getString("SrcWHCode_");
            // append creates the header, and copying its output into head provides the tb_no_
            // stamped on each detail row.
            DataSet dataOut = CsmServices.SvrTranBQ.append.callLocal(handle, head).getDataOutElseThrow();
            head.copyValues(dataOut.current());
            DataRow headIn = DataRow.of("net_corp_no_", entity.getNetCorpNo());
            while (data.fetch()) {
                // 商品编号
                var netPartCode = data.getString("PartCode_");
                headIn.setValue("net_part_code_", netPartCode);
                headIn.setValue("entru_code_", dataToken.getString("code_"));
                // getDataOutElseThrow makes a failed part lookup throw, abandoning the whole
                // transfer.
                DataSet partOut = StockServices.TAppPartStock.getPartNoExistCreate.callLocal(handle, headIn)
                        .getDataOutElseThrow();
                dataIn.append();
                // it_ takes the record number of the row just appended, keeping the transfer's
                // line order.
                dataIn.setValue("it_", dataIn.recNo());
                //商品编号
                String partCode = partOut.getString("Code_");
                dataIn.setValue("part_code_", partCode);
                //单据号码
                dataIn.setValue("tb_no_", head.getString("tb_no_"));
                //数量
                dataIn.setValue("num_", data.getDouble("Num_"));
                dataIn.setValue("desc_", partOut.getString("Desc_"));
                dataIn.setValue("spec_", partOut.getString("Spec_"));
                dataIn.setValue("unit_", partOut.getString("Unit_"));
                // 备品数量
                dataIn.setValue("spare_num_", 0);
                dataIn.setValue("final_", false);
                // Outbound rows take the part's OutTallyUP_ rate, where inbound rows use
                // InTallyUP_.
                dataIn.setValue("tally_up_", partOut.getDouble("OutTallyUP_"));
                dataIn.setValue("csm_cw_code_", whCode);
            }
            // 修改出库单
            CsmServices.SvrTranBQ.modify.callLocal(handle, dataIn).isOkElseThrow();
            // 审核单据
            headIn = DataRow.of("tbNo", head.getString("tb_no_"), "status", 1, "isAsync", true);
            // Approval (status 1, isAsync) follows modify, so it is applied after the detail rows
            // are saved.
            CsmServices.SvrTranBQ.update_status.callLocal(handle, headIn).isOkElseThrow();
        } else {
            // 查询出库单是否存在
            MysqlQuery ds = new MysqlQuery(handle);
            ds.add("select * from %s", "outbound_entrust_h");
            ds.addWhere().eq("corp_no_", handle.getCorpNo()).eq("manage_no_", ahNo)
                    .eq("status_", 1).build();
            ds.open();
            // Cancellation needs an approved outbound document for this transfer; otherwise it
            // throws and execute returns false.
            if (ds.eof()) {
                throw new DataQueryException("找不到个体户%s调拨单%s生成的出库单", entrustCode, ahNo);
            }
            // The same row is sent twice: status 0 first to unapprove, then changed to -1 to void.
            DataRow headIn = DataRow.of("tbNo", ds.getString("tb_no_"), "status", 0, "isAsync",
                    true);
            // 反审核
            CsmServices.SvrTranBQ.update_status.callLocal(handle, headIn).isOkElseThrow();
            // 作废
            headIn.setValue("status", -1);
            CsmServices.SvrTranBQ.update_status.callLocal(handle, headIn).isOkElseThrow();
        }
        return true;
    }

    /*
     * 同步云仓销售订单
     * 1.完成：新增销售订单并审核，生成创建通知
     * 2.作废：将对应的出库申请单反审核后作废，并作废未生效的出库单，生成作废通知
     */
    private boolean syncBCToOw(IHandle handle, DataSet dataOW, RemoteSyncQueueData.ConsumerType type)
            throws UserNotFindException, WorkingException, ServiceExecuteException {
        // The order work runs in its own transaction, which each path commits before returning
        // true.
        try (Transaction tx = new Transaction(handle)) {
            if (type == RemoteSyncQueueData.ConsumerType.Finish) {
                // An order with no detail records has eof true and is rejected before anything is
                // written.
                if (dataOW.eof()) {
                    throw new WorkingException("单据数据不能为空！");
                }
                // The isAsync flag is set on the header so it is sent to append together with the
                // order data.
                dataOW.head().setValue("isAsync", true);
                // 生成销售单
                DataSet append = CsmServices.SvrTranOW.append.callLocal(handle, dataOW).getDataOutElseThrow();
                // A returned data set whose state() is 0 counts as a failure, and its message is
                // thrown.
                if (append.state() == 0)
                    throw new WorkingException(append.message());
                // 审核单据
                ServiceSign svr = CsmServices.SvrTranOW.updateStatus.callLocal(handle,
                        DataRow.of("tb_no_", append.head().getString("tb_no_"),
                                "status_", 1, "isAsync", true));
                if (svr.isFail()) {
                    throw new WorkingException(svr.message());
                }
                // tbNo here holds link markup for the FrmTranOW.modify page, with the order number
                // as both text and tbNo parameter, for use in the notice.
                String tbNo = new UIUrl()
                        .setSite("FrmTranOW.modify")
                        .setText(append.head().getString("tb_no_"))
                        .putParam("tbNo", append.head().getString("tb_no_"))
                        .toString();
                // The order is committed before the creation notice is sent.
                tx.commit();
                String originNo = append.head().getString("origin_no_");
                String content = String.format("云仓销售订单同步成功：<br/>云仓销售订单单号：%s<br/>来源单号：%s", tbNo, originNo);
                // The notice goes to the handle's user code and is sent through the same handle.
                new MVDefaultSender(handle.getUserCode(), "云仓销售订单创建通知", content).send(handle);
                return true;
            } else {
                DataRow headIn = dataOW.head();
                String bcNo = headIn.getString("origin_no_");
                // Cancellation is keyed by origin_no_, so a message without it is rejected.
                if (Utils.isEmpty(bcNo)) {
                    throw new WorkingException("销售单号不能为空，请检查数据！");
                }
                // 搜索对应的出库申请单
                MysqlQuery dataHead = new MysqlQuery(handle);
                // Finds the approved (status_ 1) outbound application whose origin_no_ matches;
                // only its first row is used.
                dataHead.add("select * from %s", "outbound_apply_h");
                SqlWhere addWhere = dataHead.addWhere();
                addWhere.eq("corp_no_", handle.getCorpNo());
                addWhere.eq("origin_no_", bcNo);
                addWhere.eq("status_", 1);
                addWhere.build();
                dataHead.open();
                if (dataHead.eof()) {
                    throw new WorkingException(String.format("未找到【%s】对应的出库申请单，请检查数据！", bcNo));
                } else {
                    // 搜索明细数据
                    MysqlQuery dataBody = new MysqlQuery(handle);
                    dataBody.add("select * from %s", "outbound_apply_b");
                    SqlWhere where3 = dataBody.addWhere();
                    where3.eq("corp_no_", handle.getCorpNo());
                    where3.eq("tb_no_", dataHead.getString("tb_no_"));
                    where3.build();
                    dataBody.open();
                    // 反审核
                    ServiceSign svr = CsmServices.SvrTranOW.updateStatus.callLocal(handle,
                            DataRow.of("tb_no_", dataHead.getString("tb_no_"), "status_",
                                    0, "isAsync", true));
                    if (svr.isFail()) {
                        throw new WorkingException(svr.message());
                    }
                    // 作废
                    ServiceSign svr1 = CsmServices.SvrTranOW.updateStatus.callLocal(handle,
                            DataRow.of("tb_no_", dataHead.getString("tb_no_"), "status_",
                                    -1, "isAsync", true));
                    if (svr1.isFail()) {
                        throw new WorkingException(svr1.message());
                    }
                    // 作废未生效的出库单
                    MysqlQuery dataOS = new MysqlQuery(handle);
                    // Looks for outbound detail rows of this application (ow_no_) that are not yet
                    // final.
                    dataOS.add("select * from %s", "outbound_b");
                    SqlWhere sqlwhere = dataOS.addWhere();
                    sqlwhere.eq("corp_no_", handle.getCorpNo());
                    sqlwhere.eq("ow_no_", dataHead.getString("tb_no_"));
                    sqlwhere.eq("final_", 0);
                    sqlwhere.build();
                    dataOS.open();
                    dataOS.first();
                    // Only the document of the row at the first position is voided; when no row
                    // matches, this step is skipped.
                    if (!dataOS.eof()) {
                        ServiceSign svr2 = CsmServices.SvrTranOS.updateStatus.callLocal(handle,
                                DataRow.of("tb_no_", dataOS.getString("tb_no_"), "status_",
                                        -1, "isAsync", true));
                        if (svr2.isFail()) {
                            throw new WorkingException(svr2.message());
                        }
                    }
                    // The notice links to the voided application on the FrmTranOW.modify page.
                    String tbNo = new UIUrl()
                            .setSite("FrmTranOW.modify")
                            .setText(dataHead.getString("tb_no_"))
                            .putParam("tbNo", dataHead.getString("tb_no_"))
                            .toString();
                    String originNo = dataHead.getString("origin_no_");
                    String content = String.format("云仓销售订单同步成功：<br/>云仓销售订单单号：%s<br/>来源单号：%s", tbNo, originNo);
                    new MVDefaultSender(handle.getUserCode(), "云仓销售订单作废通知", content).send(handle);
                    // On this path commit follows the notice, whereas the Finish path commits
                    // before notifying.
                    tx.commit();
                }

            }
            return true;
        }
    }
}
