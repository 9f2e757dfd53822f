/*
 * Turns a remote sync queue message into a local other-issue (BO) document, or cancels one, and
 * then feeds the accounting voucher queue. execute opens a transaction, loads the approved access
 * record for the message's network corp and puts its sales code in the session. Finish messages go
 * to updateFinish, which builds, saves and confirms a new issue, writes its number back to the
 * remote source and sends a notice; any other type goes to updateCancle, which moves an existing
 * issue to status 0 and then -1. Accounting messages follow only after a successful commit.
 */
package site.obvoro.common.csm.queue;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.vcl.UIUrl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.CsmCommonTools;
import site.obvoro.common.admin.RemoteToken;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.core.TBType;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.core.other.UserNotFindException;
import site.obvoro.common.csm.CsmServices;
import site.obvoro.common.csm.entity.CsmAccessEntity;
import site.obvoro.common.finance.accounting.entity.AcSourceDataEntity;
import site.obvoro.common.finance.accounting.transfer.ITransferAcc;
import site.obvoro.common.message.sender.MVDefaultSender;
import site.obvoro.common.stock.StockServices;
import site.obvoro.common.stock.entity.Tranc2hEntity;
import site.obvoro.common.task.ProducerHandle;

@Component
@LastModified(main = "张三", name = "王五", date = "2024-02-27")
public class QueueSyncBO extends AbstractObjectSyncQueue<RemoteSyncQueueData> {
    private static final Logger log = LoggerFactory.getLogger(QueueSyncBO.class);

    /**
     * Reports the payload class this queue works with, matching the generic parameter of the base
     * class.
     */
    @Override
    public Class<RemoteSyncQueueData> getClazz() {
        return RemoteSyncQueueData.class;
    }

    /**
     * Returns true only when the local work commits; any exception inside the transaction is
     * logged with the topic, the message and the error text, and sets the result to false, which
     * skips the accounting step below.
     */
    @Override
    public boolean execute(IHandle handle, RemoteSyncQueueData entity) {
        boolean result = true;
        String boNo = "";
        // Commit is reached only after the chosen path returns, so a failed lookup, stock service
        // call or remote write-back leaves the transaction uncommitted.
        try (Transaction tx = new Transaction(handle)) {
            DataSet data = entity.getData();
            CsmAccessEntity csmAcc = EntityOne.open(handle, CsmAccessEntity.class, sw -> {
                sw.eq("csm_corp_no_", entity.getNetCorpNo());
                sw.eq("status_", CsmAccessEntity.AccessStatus.通过.ordinal());
            }).get();
            // The access record's sales code is stored in the session as user_code before any
            // stock service call runs on this handle.
            handle.getSession().setProperty("user_code", csmAcc.getSales_code_());
            // Any consumer type other than Finish is handled as a cancellation.
            if (entity.getConsumerType() == RemoteSyncQueueData.ConsumerType.Finish) {
                boNo = updateFinish(handle, data, csmAcc);
            } else {
                boNo = updateCancle(handle, data, csmAcc);
            }
            tx.commit();
        } catch (Exception e) {
            log.error("队列 {}，参数：{}， 业务执行报错: {}", this.getTopic(), entity, e.getMessage());
            result = false;
        }

        // 推送会计凭证队列
        if (result && !Utils.isEmpty(boNo)) {
            EntityOne<Tranc2hEntity> c2hOne = EntityOne.open(handle, Tranc2hEntity.class, boNo);
            if (c2hOne.isPresent()) {
                Tranc2hEntity tranc2h = c2hOne.get();
                // The bean is looked up by the BO type, matching the messages sent.
                ITransferAcc bean = ITransferAcc.getBean(TBType.BO);
                if (bean != null) {
                    if (entity.getConsumerType() == RemoteSyncQueueData.ConsumerType.Finish) {
                        bean.sendToAccQueue(
                                handle,
                                boNo,
                                tranc2h.getTBDate_().toFastDate(),
                                TBType.BO,
                                AcSourceDataEntity.TbStateEnum.生效);
                    } else {
                        // 先执行草稿再作废
                        bean.sendToAccQueue(
                                handle,
                                boNo,
                                tranc2h.getTBDate_().toFastDate(),
                                TBType.BO,
                                AcSourceDataEntity.TbStateEnum.草稿);
                        bean.sendToAccQueue(
                                handle,
                                boNo,
                                tranc2h.getTBDate_().toFastDate(),
                                TBType.BO,
                                AcSourceDataEntity.TbStateEnum.作废);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Reads the issue number from BONo_ on the data set's current record and moves it to status 0
     * and then to -1, each call flagged isAsync; isOkElseThrow makes either failure throw, which
     * ends execute without commit.
     */
    private String updateCancle(IHandle handle, DataSet data, CsmAccessEntity csmAcc) throws ServiceExecuteException {
        String boNo = data.getString("BONo_");
        StockServices.SvrTranBO.update_status.callLocal(handle,
                        DataRow.of(
			"Status_", 0,
			"TBNo_", boNo,
			"isAsync", true))
                .isOkElseThrow();
        StockServices.SvrTranBO.update_status.callLocal(handle,
                        DataRow.of(
			"Status_", -1,
			"TBNo_", boNo,
			"isAsync", true))
                .isOkElseThrow();
        return boNo;
    }

    private String updateFinish(IHandle handle, DataSet data, CsmAccessEntity csmAcc) throws ServiceExecuteException, UserNotFindException, WorkingException, DataQueryException {
        // 来源单号
        String ihNo = data.head().getString("IHNo_");
        // IH 开头为集团库别调拨单
        boolean isIH = ihNo.startsWith("IH");
        // The IH prefix decides both the row copy mode and the write-back target: a number such as
        // IH… goes to SvrTranIH, any other to SvrTranBQ.
        String deptCode = csmAcc.getDept_code_();
        // Built for the access record's csm corp number and used only for the remote write-back
        // calls further down.
        RemoteToken config = new RemoteToken(handle, csmAcc.getCsm_corp_no_());
        // 由来源库别 src_store_ 换算仓别，取不到时使用开通的仓别
        String whCode = CsmCommonTools.exchangeNetCode(handle, data.getString("src_store_"))
                .orElse(csmAcc.getWh_code_());
        // Unlike the receipt queue, the head warehouse is the mapped src_store_ read before the
        // row loop, not always the access record's warehouse.
        DataRow headIn = DataRow.of(
		"WHCode_", whCode,
		"DeptCode_", deptCode,
		"ManageNo_", data.head().getString("src_no_"),
		"Remark_", data.head().getString("Remark_"),
		"isSync", true);
        // append returns a data set whose head carries the new TBNo_, which becomes this method's
        // result.
        DataSet dsBO = StockServices.SvrTranBO.append.callLocal(handle,headIn).getDataOutElseThrow();
        String boNo = dsBO.head().getString("TBNo_");
        String[] source;
        String[] target;
        // Both branches build the same lists, and position matters: the IH copy maps source[i] to
        // target[i], for example ori_amount_ into OriAmount_. There is no final_ entry, so Final_
        // is set only inside the loop.
        if (isIH) {
            source = new String[]{"it_", "desc_", "spec_", "unit_", "num_", "ori_price_", "ori_amount_"};
            target = new String[]{"It_", "Desc_", "Spec_", "Unit_", "Num_", "OriUP_", "OriAmount_"};
        } else {
            source = new String[]{"it_", "desc_", "spec_", "unit_", "num_", "ori_price_", "ori_amount_"};
            target = new String[]{"It_", "Desc_", "Spec_", "Unit_", "Num_", "OriUP_", "OriAmount_"};
        }
        // Each source row adds one issue row, with CostUP_ and SpareNum_ at zero and Final_ false.
        while (data.fetch()) {
            if (isIH) {
                dsBO.append().copyRecord(data.current(), source, target);
            } else {
                // Non-IH rows are copied with the target name list alone, with no source-to-target
                // renaming.
                dsBO.append().copyRecord(data.current(), target);
            }
            dsBO.setValue("CostUP_", 0).setValue("Final_", false);
            // The row warehouse maps each row's own src_store_ and falls back to the access
            // record's warehouse, so rows can differ from the head warehouse.
            String cwCode = data.getString("src_store_");
            dsBO.setValue("CWCode_", CsmCommonTools.exchangeNetCode(handle, cwCode).orElse(csmAcc.getWh_code_()));
            dsBO.setValue("SpareNum_", 0);
            // 记录件号
            String partCode = data.getString("SrcPartCode_");
            // The part code comes from SrcPartCode_, the source-side field, where the receipt
            // queue reads TarPartCode_.
            dsBO.setValue("PartCode_", partCode);
        }

        // Sets the head warehouse chosen above before saving.
        dsBO.head().setValue("WHCode_", whCode);
        dsBO.head().setValue("Remark_", data.head().getString("Remark_"));
        // modify saves head and rows together; status 1 is set only afterwards, so the issue is
        // confirmed with its full body.
        StockServices.SvrTranBO.modify.callLocal(handle,dsBO).isOkElseThrow();
        StockServices.SvrTranBO.update_status.callLocal(handle,
                        DataRow.of(
			"Status_", 1,
			"TBNo_", boNo,
			"isAsync", true))
                .isOkElseThrow();

        // 将生成单号回写到来源的集团调拨单/云仓出库单
        if (ihNo.startsWith("IH")) {
            // The IH write-back sends the transfer number as TBNo_ and the issue as ABNo_, without
            // a TB_ type; the other branch sends BONo_. A failed remote call throws, so nothing
            // local is committed.
            CsmServices.SvrTranIH.syncTBNo.callRemote(config,
				 DataRow.of(
			"TBNo_", ihNo,
			"ABNo_", boNo))
                    .isOkElseThrow();
        } else {
            CsmServices.SvrTranBQ.syncTBNo.callRemote(config,
				 DataRow.of(
			"TBNo_", ihNo,
			"BONo_", boNo))
                    .isOkElseThrow();
        }

        // 发送消息通知
        UIUrl boUrl = new UIUrl().setSite("FrmTranBO.modify");
        // Both the tbNo parameter and the link text carry the new issue number.
        boUrl.putParam("tbNo", boNo)
                .setText(boNo);
        String tbName = isIH ? "集团库别调拨单" : "云仓出库单";
        String content = String.format("云仓：%s<br/>其他出库单：%s<br/>%s：%s",
                OurInfoList.getShortName(csmAcc.getCsm_corp_no_()),
                boUrl,
                tbName,
                ihNo);
        // The notice goes to the handle's user code through a new producer handle, titled with the
        // source kind chosen by the IH prefix.
        new MVDefaultSender(handle.getUserCode(), String.format("%s同步其他出库单", tbName), content)
                .send(new ProducerHandle());
        // The returned number is what execute uses after commit to send the accounting messages.
        return boNo;
    }
}
