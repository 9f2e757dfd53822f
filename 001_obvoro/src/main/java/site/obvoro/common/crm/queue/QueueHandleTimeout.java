/*
 * Sends complaint-form timeout notices from a queue message. execute formats one link to the form
 * and sends it to the form's creator. When the form's status is 2 and the account has workflow
 * enabled for the KS form type, it also sends the link to every workflow user configured for that
 * type. isWorkFlowEnabled and getWorkFlowUsers both filter by the entity's account and the KS
 * type.
 */
package site.obvoro.common.crm.queue;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.queue.AbstractObjectQueue;

import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.crm.entity.CustomerComplaintHEntity;
import site.obvoro.common.crm.queue.data.HandleTimeoutData;
import site.obvoro.common.my.utils.sender.MVNoticeSender;

@Component
@Description("客诉登记表超时处理通知")
@LastModified(main = "钱二", name = "钱二", date = "2024-02-26")
public class QueueHandleTimeout extends AbstractObjectQueue<HandleTimeoutData> {

    private Logger log = LoggerFactory.getLogger(QueueHandleTimeout.class);

    public boolean isPushMode() {
        return true;
    }

    @Override
    public Class<HandleTimeoutData> getClazz() {
        return HandleTimeoutData.class;
    }

    /**
     * Any failure while sending is only logged, and the method still returns true. A notice run
     * that failed partway is therefore not reported through the return value.
     */
    @Override
    public boolean execute(IHandle handle, HandleTimeoutData data) {

        CustomerComplaintHEntity entity = data.getEntity();
        // The form number fills both placeholders: once as the link parameter and once as the
        // visible link text.
        String content = "您有一个客诉登记单超时处理：<a href='FrmTranKS.modify?tbNo=%s'>%s</a>";
        try {
            new MVNoticeSender(entity.getCreate_user_(), "客诉单超时处理通知", String.format(content, entity.getTb_no_(), entity.getTb_no_())).send(handle);
            if (entity.getStatus_() == 2 && this.isWorkFlowEnabled(handle, entity.getCorp_no_())) {
                Set<String> flowUserSet = this.getWorkFlowUsers(handle, entity.getCorp_no_());
                for (String flowUser : flowUserSet) {
                    new MVNoticeSender(flowUser, "客诉单超时处理通知", String.format(content, entity.getTb_no_(), entity.getTb_no_())).send(handle);
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return true;
    }

    public boolean isWorkFlowEnabled(IHandle handle, String corpNo) {
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select WorkFlowEnabled_ from %s", "TBOptions");
        ds.addWhere()
                .eq("CorpNo_", corpNo)
                .eq("TB_", TBType.KS.name())
                .build();
        ds.open();
        // Having no TBOptions row for the account and type counts as disabled.
        return !ds.eof() && ds.getBoolean("WorkFlowEnabled_");
    }

    /**
     * 获得工作流用户
     */
    public Set<String> getWorkFlowUsers(IHandle handle, String corpNo) {
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select * from %s", "wf_flowusers");
        ds.addWhere()
                .eq("CorpNo_", corpNo)
                .eq("TB_", TBType.KS.name())
                .build();
        ds.open();
        if (ds.eof()) return Set.of();
        // Codes are collected into a set, so a user listed twice still gets one notice. With no
        // rows, the method returns an empty set.
        return ds.records().stream().map(item -> item.getString("Code_")).collect(Collectors.toSet());
    }
}
