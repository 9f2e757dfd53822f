/*
 * Consumes queued GenerateQCData messages through the Sqlmq queue service and keeps check-register
 * heads in step with their source documents. With status 0, each input row either creates a head
 * through SvrTranQC.appendHead or, when an active head already exists for the same source number,
 * part and lot, updates that head's check and lot quantities. With any other status, it sets that
 * status on each matching head. A DataException stops the loop and messages the user about the
 * failing row; other exceptions are only logged.
 */
package site.obvoro.common.qcManage.queue;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.log.KnowallLog;
import cn.cerc.db.queue.QueueServiceEnum;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.queue.AbstractObjectQueue;
import cn.cerc.ui.vcl.UIUrl;

import com.google.gson.Gson;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.utils.sender.MVSubscribeSender;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.qcManage.data.GenerateQCData;
import site.obvoro.common.qcManage.entity.QCCheckRegisterHEntity;
import site.obvoro.common.qcManage.service.SvrTranQC;

@Component
@LastModified(name = "李明", date = "2023-12-29")
@Description("用于检验登记表相关操作")
public class QueueGenerateQC extends AbstractObjectQueue<GenerateQCData> {

    private Logger log = LoggerFactory.getLogger(QueueGenerateQC.class);

    @Override
    public Class<GenerateQCData> getClazz() {
        return GenerateQCData.class;
    }

    public QueueGenerateQC() {
        super();
        setService(QueueServiceEnum.Sqlmq);
    }

    @Override
    public boolean execute(IHandle handle, GenerateQCData entity) {
        List<DataRow> dataIn = entity.getDataIn();
        // Holds the row being processed so the error handler can name its part. It is assigned
        // before any work on that row starts.
        DataRow failedRow = null;
        try {
            if (entity.getStatus() == 0) {
                for (DataRow row : dataIn) {
                    failedRow = row;
                    DataSet dataSet = new DataSet();
                    String partCode = row.getString("part_code_");
                    String objCode = row.getString("obj_code_");
                    String tb = row.getString("tb_");
                    String lotNo = row.getString("lot_no_");
                    DataRow dataRow = DataRow.of("part_code_", partCode, "obj_code_", objCode,
                            "add_standard_", true, "tb_", tb);
                    dataSet.head().copyValues(dataRow);
                    String srcNo = row.getString("src_no_");
                    String srcIt = row.getString("src_it_");
                    // An active head matches src_no_, part_code_ and lot_no_ and has a status_
                    // other than -1. A head at -1 therefore does not stop a new one from being
                    // appended.
                    EntityOne<QCCheckRegisterHEntity> one = EntityOne.open(handle, QCCheckRegisterHEntity.class, (SqlWhere where) -> where.eq("src_no_", srcNo).eq("part_code_", partCode).eq("lot_no_", lotNo).neq("status_", -1));
                    if (one.isEmpty()) {
                        // A new head takes the queue entity's type and copies the source row's
                        // quantities, lot, source item, object code, inspect type and supplier.
                        DataRow headIn = DataRow.of("part_code_", partCode, "type_", entity.getType(), "src_no_", srcNo,
                                "src_tb_", tb, "check_num_", row.getDouble("check_num_"),
                                "lot_no_", lotNo, "lot_num_", row.getDouble("lot_num_"),
                                "src_it_", srcIt, "obj_code_", row.getString("obj_code_"),
                                "inspect_type_", row.getString("inspect_type_"), "sup_code_", row.getString("sup_code_")
                        );
                        Application.getBean(SvrTranQC.class).appendHead(handle, headIn);
                    } else {
                        QCCheckRegisterHEntity head = one.get();
                        // Only check_num_ and lot_num_ are refreshed; the existing head keeps all
                        // its other fields.
                        DataRow headIn = DataRow.of("tb_no_", head.getTb_no_(), "check_num_", row.getDouble("check_num_"),
                                "lot_num_", row.getDouble("lot_num_"));
                        Application.getBean(SvrTranQC.class).modifyHead(handle, headIn);
                    }
                }
            } else {
                for (DataRow row : dataIn) {
                    failedRow = row;
                    String srcNo = row.getString("src_no_");
                    String partCode = row.getString("part_code_");
                    String lotNo = row.getString("lot_no_");
                    EntityOne<QCCheckRegisterHEntity> one = EntityOne.open(handle, QCCheckRegisterHEntity.class, (SqlWhere where) -> where.eq("src_no_", srcNo).eq("part_code_", partCode).eq("lot_no_", lotNo).neq("status_", -1));
                    // Rows with no active head are skipped.
                    if (one.isPresent()) {
                        SvrTranQC svr = Application.getBean(SvrTranQC.class);
                        svr.updateStatus(handle, DataRow.of("tb_no_", one.get().getTb_no_(), "status_", entity.getStatus()));
                    }
                }
            }
        } catch (DataException e) {
            // No transaction spans the loop here, and rows after the failing one are not
            // processed.
            try {
                BatchCache<PartinfoEntity> partInfoList = EntityQuery.findBatch(handle, PartinfoEntity.class);
                // Looks up the failing row's part in a batch cache. An unknown part leaves the
                // subject empty.
                PartinfoEntity partInfo = partInfoList.get(failedRow.getString("part_code_")).orElse(null);
                String subject = "";
                if (partInfo != null) {
                    // Example: part A01 with desc Bolt, spec M6 and classes Metal, Screw and an
                    // empty third class yields "商品编号：A01 品名规格：Bolt M6，类别：Metal-Screw". An empty
                    // class2 or class3 is left out together with its dash.
                    subject = String.format("商品编号：%s 品名规格：%s %s", partInfo.getCode_(), partInfo.getDesc_(), partInfo.getSpec_());
                    subject += "，类别：" + partInfo.getClass1_();
                    if (!"".equals(partInfo.getClass2_())) {
                        subject += "-" + partInfo.getClass2_();
                    }
                    if (!"".equals(partInfo.getClass3_())) {
                        subject += "-" + partInfo.getClass3_();
                    }
                }
                // The message is sent as the handle's user and ends with a link to
                // FrmQCCheckStandard, opened in a new window.
                MVSubscribeSender messageSend = new MVSubscribeSender(handle.getUserCode(), "品检送检消息提示", "");
                messageSend.append(subject).append("<br/>");
                messageSend.append("送检失败原因：");
                messageSend.append(e.getMessage()).append("<br/>");
                UIUrl url = new UIUrl();
                url.setSite("FrmQCCheckStandard");
                url.setText("商品送检标准设置");
                url.setTarget("_blank");
                messageSend.append("建议检查一下：").append(url.toString());
                messageSend.send(handle);
            } catch (Exception e1) {
                // If building or sending the message fails, the error is logged with the corp, the
                // user and the entity as JSON.
                log.error("队列：{}，{}", getTopic(), e1.getMessage(), KnowallLog.of(
                        e1, handle.getCorpNo(), handle.getUserCode(), new Gson().toJson(entity)));
            }
        } catch (Exception e) {
            log.error("队列：{}，{}", getTopic(), e.getMessage(), KnowallLog.of(
                    e, handle.getCorpNo(), handle.getUserCode(), new Gson().toJson(entity)));
        }
        // Returns true whether or not processing succeeded.
        return true;
    }
}
