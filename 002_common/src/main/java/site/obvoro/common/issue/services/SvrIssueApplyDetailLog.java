/*
 * Reads and writes the change log of one work-order line, keyed by apply_no_ and apply_it_. search
 * admits only users who have at least one project from IssueProjectUserUtil. It returns the log
 * rows with change_user_ codes replaced by names from the UserList cache. append stores one new
 * log row with the given content.
 */
package site.obvoro.common.issue.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidates;
import cn.cerc.mis.core.PassportCheckException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.entity.IssueApplyDetailLogEntity;
import site.obvoro.common.issue.utils.IssueProjectUserUtil;

@Component
public class SvrIssueApplyDetailLog {

    @Autowired
    private UserList userList;

    /**
     * @param headIn apply_no_ 工单号 apply_it_ 序号
     * @return change_time_ 变更日期 change_user_ 变更人员名称 content_ 变更内容
     * @throws PassportCheckException
     * @throws DataQueryException
     */
    @Description(value = "查询需求操作日志")
    @DataValidates({
            @DataValidate(value = "apply_no_", name = "工单号", message = "%s不允许为空"),
            @DataValidate(value = "apply_it_", name = "序", message = "%s不允许为空")
    })
    public DataSet search(IHandle handle, DataRow headIn) throws PassportCheckException, DataQueryException {

        // The projects the current user holds rights on; an empty list means no access and raises
        // PassportCheckException before any log is read.
        List<String> projectList = IssueProjectUserUtil.obtainingUserRights(handle, handle.getUserCode());
        if (Utils.isEmpty(projectList)) {
            throw new PassportCheckException(Lang.as("当前帐号没有查看工单需求变更日志的权限，请联系客服人员"));
        }

        // The result is detached from storage with disableStorage before the loop below overwrites
        // change_user_ codes with names, so those edits are for output only.
        DataSet dataOut = EntityQuery.findDataSet(handle, IssueApplyDetailLogEntity.class, where -> {
            where.eq("apply_no_", headIn.getString("apply_no_"));
            where.eq("apply_it_", headIn.getString("apply_it_"));
        }).disableStorage();

        // Replaces each code in place, so the returned change_user_ column holds display names
        // rather than codes.
        while (dataOut.fetch()) {
            String changeUser = dataOut.getString("change_user_");
            dataOut.setValue("change_user_", userList.getName(changeUser));
        }
        return dataOut.setOk();
    }

    /**
     * @param headIn apply_no_ 工单号 apply_it_ 序号 content_ 修改内容
     * @return true
     */
    @Description(value = "保存需求操作日志")
    @DataValidates({
            @DataValidate(value = "apply_no_", name = "工单号", message = "%s不允许为空"),
            @DataValidate(value = "apply_it_", name = "序", message = "%s不允许为空"),
            @DataValidate(value = "content_", name = "变更内容", message = "%s不允许为空")
    })
    public boolean append(IHandle handle, DataRow headIn) {

        // The lookup is capped at zero rows, so nothing is loaded and orElseInsert adds a fresh
        // log row on every call; only content, number and line are set here.
        EntityOne.open(handle, IssueApplyDetailLogEntity.class, where -> where.sqlText().setMaximum(0))
                .orElseInsert(item -> {
                    item.setContent_(headIn.getString("content_"));
                    item.setApply_no_(headIn.getString("apply_no_"));
                    item.setApply_it_(headIn.getInt("apply_it_"));
                });
        // Returns true whenever the insert does not throw.
        return true;
    }

    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrIssueApplyDetailLog.class);
    }
}
