/*
 * Turns a remote sync queue message into a local other-receipt (AO) document, or cancels one, and
 * then feeds the accounting voucher queue. execute opens a transaction, loads the approved access
 * record for the message's network corp and puts its sales code in the session. It then dispatches
 * on the consumer type. Finish goes to updateFinish, which builds, saves and confirms a new
 * receipt from the message's data set and writes its number back to the remote source document;
 * any other type goes to updateCancle. Accounting messages are sent only after a successful
 * commit, for the document number the chosen path returned.
 */
package site.obvoro.common.csm.queue;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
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

@LastModified(main = "张三", name = "王五", date = "2024-02-27")
@Component
public class QueueSyncAO extends AbstractObjectSyncQueue<RemoteSyncQueueData> {
    private static final Logger log = LoggerFactory.getLogger(QueueSyncAO.class);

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
        String aoNo = "";
        // Commit is reached only after the chosen path returns, so a failed lookup, stock service
        // call or remote write-back leaves the transaction uncommitted.
        try (Transaction tx = new Transaction(handle)) {
            DataSet data = entity.getData();
            CsmAccessEntity csmAcc = EntityOne.open(handle, CsmAccessEntity.class, (
                SqlWhere w) -> {
                w.eq("csm_corp_no_", entity.getNetCorpNo());
                w.eq("status_", CsmAccessEntity.AccessStatus.通过.ordinal());
            }).get();
            // The access record's sales code is stored in the session as user_code before any
            // stock service call runs on this handle.
            handle.getSession().setProperty("user_code", csmAcc.getSales_code_());
            // Any consumer type other than Finish is handled as a cancellation.
            if (entity.getConsumerType() == RemoteSyncQueueData.ConsumerType.Finish) {
                aoNo = updateFinish(handle, data, csmAcc);
            } else {
                aoNo = updateCancle(handle, data, csmAcc);
            }
            tx.commit();
        } catch (Exception e) {
            log.error("队列 {}，参数：{}， 业务执行报错: {}", this.getTopic(), entity, e.getMessage());
            result = false;
        }

        // 推送会计凭证队列
        if (result && !Utils.isEmpty(aoNo)) {
            EntityOne<Tranc2hEntity> c2hOne = EntityOne.open(handle, Tranc2hEntity.class, aoNo);
            if (c2hOne.isPresent()) {
                Tranc2hEntity tranc2h = c2hOne.get();
                ITransferAcc bean = ITransferAcc.getBean(TBType.AO);
                if (bean != null) {
                    if (entity.getConsumerType() == RemoteSyncQueueData.ConsumerType.Finish) {
                        bean.sendToAccQueue(
                            handle,
                            aoNo,
                            tranc2h.getTBDate_().toFastDate(),
                            TBType.AO,
                            AcSourceDataEntity.TbStateEnum.生效);
                    } else {
                        // 先执行草稿再作废
                        bean.sendToAccQueue(
                            handle,
                            aoNo,
                            tranc2h.getTBDate_().toFastDate(),
                            TBType.AO,
                            AcSourceDataEntity.TbStateEnum.草稿);
                        bean.sendToAccQueue(
                            handle,
                            aoNo,
                            tranc2h.getTBDate_().toFastDate(),
                            TBType.AO,
                            AcSourceDataEntity.TbStateEnum.作废);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Reads the receipt number from AONo_ on the data set's current record and moves it to status
     * 0 and then to -1, each call flagged isAsync; isOkElseThrow makes either failure throw, which
     * ends execute without commit.
     */
    private String updateCancle(IHandle handle, DataSet data, CsmAccessEntity csmAcc) throws ServiceExecuteException {
        String aoNo = data.getString("AONo_");
        StockServices.SvrTranAO.update_status.callLocal(handle,
                        DataRow.of(
			"Status_", 0,
			"TBNo_", aoNo,
			"isAsync", true))
                .isOkElseThrow();
        StockServices.SvrTranAO.update_status.callLocal(handle,
                        DataRow.of(
			"Status_", -1,
			"TBNo_", aoNo,
			"isAsync", true))
                .isOkElseThrow();
        return aoNo;
    }

    /**
     * 生成其他入库单并回写来源单号
     */
    private String updateFinish(IHandle handle, DataSet data, CsmAccessEntity csmAcc) throws ServiceExecuteException, UserNotFindException, WorkingException, DataQueryException {
        // 来源单号
        String ihNo = data.head().getString("IHNo_");
        // IH 开头为集团库别调拨单
        boolean isIH = ihNo.startsWith("IH");
        // The IH prefix decides both the row copy mode and which remote service receives the
        // write-back: a number such as IH… goes to SvrTranIH, any other to SvrTranAQ.
        String deptCode = csmAcc.getDept_code_();
        // Built for the access record's csm corp number and used only for the remote write-back
        // calls further down.
        RemoteToken config = new RemoteToken(handle, csmAcc.getCsm_corp_no_());
        // The head takes warehouse and department from the access record and ManageNo_ from the
        // source's src_no_; append returns a data set whose head carries the new TBNo_.
        DataRow headIn = DataRow.of(
		"WHCode_", csmAcc.getWh_code_(),
		"DeptCode_", deptCode,
		"ManageNo_", data.head().getString("src_no_"),
		"Remark_", data.head().getString("Remark_"),
		"isSync", true);
        DataSet dsAO = StockServices.SvrTranAO.append.callLocal(handle,headIn).getDataOutElseThrow();
        String aoNo = dsAO.head().getString("TBNo_");
        String[] source;
        String[] target;
        // Both branches build the same lists, and position matters: the IH copy maps source[i] to
        // target[i], for example ori_price_ into OriUP_.
        if (isIH) {
            source = new String[]{"it_", "desc_", "spec_", "unit_", "num_", "ori_price_", "ori_amount_", "final_"};
            target = new String[]{"It_", "Desc_", "Spec_", "Unit_", "Num_", "OriUP_", "OriAmount_", "Final_"};
        } else {
            source = new String[]{"it_", "desc_", "spec_", "unit_", "num_", "ori_price_", "ori_amount_", "final_"};
            target = new String[]{"It_", "Desc_", "Spec_", "Unit_", "Num_", "OriUP_", "OriAmount_", "Final_"};
        }
        // Each source row adds one receipt row; the values set after the copy overwrite copied
        // ones, so Final_ ends false even when an IH row carried final_, and CostUP_ and SpareNum_
        // start at zero.
        while (data.fetch()) {
            if (isIH) {
                dsAO.append().copyRecord(data.current(), source, target);
            } else {
                // Non-IH rows are copied with the target name list alone, with no source-to-target
                // renaming.
                dsAO.append().copyRecord(data.current(), target);
            }
            dsAO.setValue("CostUP_", 0).setValue("Final_", false);
            String cwCode = data.getString("tar_store_");
            // The row warehouse comes from mapping the row's tar_store_; when the mapping yields
            // nothing, for an unknown store code say, the access record's warehouse is used.
            dsAO.setValue("CWCode_", CsmCommonTools.exchangeNetCode(handle, cwCode).orElse(csmAcc.getWh_code_()));
            dsAO.setValue("SpareNum_", 0);
            // 记录件号
            String partCode = data.getString("TarPartCode_");
            dsAO.setValue("PartCode_", partCode);
        }

        // Head warehouse and remark are set again on the returned data set so that modify saves
        // head and rows together.
        dsAO.head().setValue("WHCode_", csmAcc.getWh_code_());
        dsAO.head().setValue("Remark_", data.head().getString("Remark_"));
        StockServices.SvrTranAO.modify.callLocal(handle,dsAO).isOkElseThrow();
        // Status 1 is set only after the rows are saved, so the receipt is confirmed with its full
        // body.
        StockServices.SvrTranAO.update_status.callLocal(handle,
                        DataRow.of(
			"Status_", 1,
			"TBNo_", aoNo,
			"isAsync", true))
                .isOkElseThrow();

        // 将生成单号回写到来源的集团调拨单/云仓入库单
        if (isIH) {
            // The IH write-back sends the transfer number as TBNo_, the receipt as ABNo_ and TB_
            // as the AO type name; the other branch sends AONo_ instead. A failed remote call
            // throws, so nothing local is committed.
            CsmServices.SvrTranIH.syncTBNo.callRemote(config,
                            DataRow.of(
			"TBNo_", ihNo,
			"ABNo_", aoNo,
			"TB_", TBType.AO.name()))
                    .isOkElseThrow();
        } else {
            CsmServices.SvrTranAQ.syncTBNo.callRemote(config,
                            DataRow.of(
			"TBNo_", ihNo,
			"AONo_", aoNo))
                    .isOkElseThrow();
        }

        // 发送消息通知
        UIUrl boUrl = new UIUrl().setSite("FrmTranBO.modify") ;
        // Both the tbNo parameter and the link text carry the new receipt number.
        boUrl.putParam("tbNo", aoNo)
                .setText(aoNo);
        String shortName = OurInfoList.getShortName(csmAcc.getCsm_corp_no_());
        String tbName = isIH ? "集团库别调拨单" : "云仓入库单";
        String content = String.format("云仓：%s<br/>其他入库单：%s<br/>%s：%s",
                shortName,
                boUrl.toString(),
                tbName,
                ihNo);
        // The notice goes to the handle's user code through a new producer handle; its title and
        // body name the source kind chosen by the IH prefix.
        new MVDefaultSender(handle.getUserCode(), String.format("云仓%s同步其他入库单", tbName), content)
                .send(new ProducerHandle());
        // The returned number is what execute uses after commit to send the accounting messages.
        return aoNo;
    }
}
