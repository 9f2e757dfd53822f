/*
 * Static helpers for approval workflows on documents, keyed by document number (tbNo). The voiding
 * methods each load one head record by document number, status and Data_ condition, mark the body
 * rows linked to it through HUID_ as 作废, and then mark the head itself. They differ only in which
 * heads they match and in whether a miss is silent. The other helpers list a document type's
 * available schemes, find a user's proxies, add approve and reject buttons to a page footer, and
 * hand notices to a workflow once the current user is its only remaining checker.
 */
package site.obvoro.common.my.config;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.ui.vcl.UIForm;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.TbUtils;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.admin.services.options.corp.EnableWorkFlowSign;
import site.obvoro.common.my.entity.WorkflowBodyEntity;
import site.obvoro.common.my.entity.WorkflowHeadEntity;
import site.obvoro.common.my.forms.WorkflowSchemeImpl;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.other.workflow.WorkflowImpl;
import site.obvoro.common.sign.TradeServices;
import site.obvoro.csp.api.ApiUserInfo;
import site.obvoro.csp.api.CspServer;

@LastModified(name = "张伟", date = "2024-01-16")
public class WorkflowConfig {

    /**
     * Returns the user's proxy codes joined by commas, leaving out flowUser itself; e.g. proxies
     * A, flowUser and B give "A,B". A failed lookup or no other proxies gives an empty string, and
     * flowUser must be non-null because equals is called on it.
     */
    public static String getProxyUser(IHandle handle, String flowUser) {
        StringBuilder proxyUsers = new StringBuilder();
        // 获取所有的代理用户
        var ds = CspServer.target(ApiUserInfo.class)
                .getProxyUsers(handle, DataRow.of("UserCode_", flowUser).toDataSet());
        if (ds.isFail()) {
            return "";
        }
        while (ds.fetch()) {
            if (flowUser.equals(ds.getString("Code_"))) {
                // 去掉代理用户中的自己
                continue;
            }
            proxyUsers.append(ds.getString("Code_")).append(",");
        }
        if (Utils.isEmpty(proxyUsers.toString())) {
            return "";
        }
        return proxyUsers.toString().substring(0, proxyUsers.length() - 1);
    }

    /**
     * Voids the approved (核准) workflow of tbNo whose Data_ is empty or null; when no such head
     * exists, nothing changes.
     */
    public static void updateFlowStatus(IHandle handle, String tbNo) {
        var entityOne = EntityOne.open(handle, WorkflowHeadEntity.class, where -> {
            where.eq("TBNo_", tbNo)
                    .eq("Status_", WorkflowHeadEntity.WorkFlowStatusEnum.核准)
                    .AND().eq("Data_", "").or().isNull("Data_", true);
        });
        if (entityOne.isEmpty()) {
            return;
        }
        // Body rows are matched by the head's UID_, so the head must be loaded before they can be
        // found; the head is marked last.
        EntityMany.open(handle, WorkflowBodyEntity.class, where -> {
                    where.eq("TBNo_", tbNo)
                            .eq("HUID_", entityOne.get().getUID_());
                }).updateAll(item -> item.setStatus_(WorkflowHeadEntity.WorkFlowStatusEnum.作废));
        entityOne.update(item -> item.setStatus_(WorkflowHeadEntity.WorkFlowStatusEnum.作废));
    }

    /**
     * Same voiding as updateFlowStatus, but for a head still pending (待签核); a missing head raises
     * DataValidateException, so a caller cancelling a sign-off learns there was nothing to cancel.
     */
    public static void updateFlowH_B(IHandle handle, String tbNo) throws DataValidateException {
        var entityOne = EntityOne.open(handle, WorkflowHeadEntity.class, where -> {
            where.eq("TBNo_", tbNo)
                    .eq("Status_", WorkflowHeadEntity.WorkFlowStatusEnum.待签核)
                    .AND().eq("Data_", "").or().isNull("Data_", true);
        });
        if (entityOne.isEmpty()) {
            throw new DataValidateException(String.format(Lang.as("当前单据 %s 不存在签核中记录，无法撤销！"), tbNo));
        }
        EntityMany.open(handle, WorkflowBodyEntity.class, where -> {
                    where.eq("TBNo_", tbNo)
                            .eq("HUID_", entityOne.get().getUID_());
                }).updateAll(item -> item.setStatus_(WorkflowHeadEntity.WorkFlowStatusEnum.作废));
        entityOne.update(item -> item.setStatus_(WorkflowHeadEntity.WorkFlowStatusEnum.作废));
    }

    /**
     * Counterpart of updateFlowH_B for pending heads whose Data_ is filled, neither empty nor
     * null; a miss returns silently.
     */
    public static void updateLogisticsH_B(IHandle handle, String tbNo) {
        var entityOne = EntityOne.open(handle, WorkflowHeadEntity.class, where -> {
            where.eq("TBNo_", tbNo)
                    .eq("Status_", WorkflowHeadEntity.WorkFlowStatusEnum.待签核)
                    .neq("Data_", "")
                    .isNull("Data_", false);
        });
        if (entityOne.isEmpty()) {
            return;
        }
        EntityMany.open(handle, WorkflowBodyEntity.class, where -> {
                    where.eq("TBNo_", tbNo)
                            .eq("HUID_", entityOne.get().getUID_());
                }).updateAll(item -> item.setStatus_(WorkflowHeadEntity.WorkFlowStatusEnum.作废));
        entityOne.update(item -> item.setStatus_(WorkflowHeadEntity.WorkFlowStatusEnum.作废));
    }

    /**
     * Maps each scheme declared by the document type's workflow bean to its title, keeping the
     * declared order; schemes with no matching Spring bean are left out. The bean resolved from
     * the flow class must be a WorkflowImpl, or the cast fails.
     */
    public static Map<String, String> getWorkflowSchemes(IHandle handle, String tb) {
        // 一个单据可能有多种签核策略，签核策略对应 WorkflowSchemeImpl
        String flowClass = TbUtils.getFlowClass(handle, TBType.of(tb));
        WorkflowImpl wf = (WorkflowImpl) Application.getBean(handle, flowClass);
        // 当前单据支持的签核策略
        List<Class<? extends WorkflowSchemeImpl>> schemes = wf.getSchemes();
        if (schemes.size() == 0)
            return Map.of();

        // 搜索所有签核策略
        Map<String, WorkflowSchemeImpl> workflowOption = SpringBean.context()
                .getBeansOfType(WorkflowSchemeImpl.class);
        // 最终符合条件的签核策略
        Map<String, String> clazzMap = new LinkedHashMap<>();
        for (Class<? extends WorkflowSchemeImpl> scheme : schemes) {
            // Builds the bean name by lowering the first letter of the simple class name, e.g.
            // FooScheme becomes fooScheme, which is the usual Spring default name for a component
            // class.
            String code = Character.toLowerCase(scheme.getSimpleName().charAt(0)) + scheme.getSimpleName().substring(1);
            if (workflowOption.containsKey(code)) {
                WorkflowSchemeImpl workFlowOp = workflowOption.get(code);
                clazzMap.put(code, workFlowOp.title());
            }
        }
        return clazzMap;
    }

    /**
     * Shortcut that passes an empty formId.
     */
    public static void addWorkflowButton(IHandle handle, String tbNo, String flowIt, UIFooter footer,
                                         UIForm form, String action) {
        addWorkflowButton(handle, tbNo, flowIt, footer, form, action, "");
    }

    /**
     * @param form   有些页面没有表单 null
     * @param action 点击同意后，提交时将该 action 提交。
     * @param formId 传给前端 agree 的表单 id
     */
    public static void addWorkflowButton(IHandle handle, String tbNo, String flowIt, UIFooter footer,
                                         UIForm form, String action, String formId) {
        // Without a flow item, looks up the pending record for tbNo and takes its It_; if the
        // search fails or finds nothing, flowIt stays empty and no buttons are added.
        if (Utils.isEmpty(flowIt)) {
            var svr = TradeServices.SvrMyWorkFlow.search
                    .callLocal(handle, DataRow.of("Status_", WorkflowHeadEntity.WorkFlowStatusEnum.待签核.ordinal(),
                            "TBNo_", tbNo));
            if (svr.isOk()) {
                if (!svr.dataOut().eof())
                    flowIt = svr.dataOut().getString("It_");
            }
        }
        if (!Utils.isEmpty(flowIt)) {
            // Blank hidden inputs are added only when a form exists, so pages without a form skip
            // them but still get the buttons.
            if (form != null) {
                form.addHidden("Signature_", "");
                form.addHidden("expirationTime", "");
                form.addHidden("isReuse", "");
                form.addHidden("choose", "");
            }

            //若启用电子签名，则需先获取电子签名
            boolean isSign = EnableWorkFlowSign.isOn(handle);
            String sign = "";
            // When signing is off, or the lookup returns nothing, sign stays an empty string.
            if (isSign) {
                ServiceSign svr = TradeServices.SvrMyWorkFlow.searchWorkFlowSign
                        .callLocal(handle);
                if (svr.isOk()) {
                    if (!svr.dataOut().eof())
                        sign = svr.dataOut().getString("sign_");
                }
            }
            // isSign is inserted unquoted, so the script receives a boolean literal; e.g. flowIt
            // 3, tbNo AB01 and no signature give agree('3', 'AB01', '', false, 'save', '').
            footer.addButton(Lang.as("核准"), String.format("javascript:agree('%s', '%s', '%s', %s, '%s', '%s')",
                    flowIt, tbNo, sign, isSign, action, formId));
            footer.addButton(Lang.as("拒签"), String.format("javascript:disAgree('%s', '%s')", flowIt, tbNo));
        }
    }

    /**
     * Voids the head for tbNo that is pending or approved, whatever its Data_, together with its
     * body rows; a miss returns silently.
     */
    public static void invalidWorkflow(IHandle handle, String tbNo) {
        var entityOne = EntityOne.open(handle, WorkflowHeadEntity.class, where -> {
            where.eq("TBNo_", tbNo)
                    .in("Status_", List.of(WorkflowHeadEntity.WorkFlowStatusEnum.待签核,
                            WorkflowHeadEntity.WorkFlowStatusEnum.核准));
        });
        if (entityOne.isEmpty()) {
            return;
        }
        EntityMany.open(handle, WorkflowBodyEntity.class, where -> {
            where.eq("TBNo_", tbNo)
                    .eq("HUID_", entityOne.get().getUID_());
        }).updateAll(item -> item.setStatus_(WorkflowHeadEntity.WorkFlowStatusEnum.作废));
        entityOne.update(item -> item.setStatus_(WorkflowHeadEntity.WorkFlowStatusEnum.作废));
    }

    /**
     * 签核之后，通知其他用户
     */
    public static void notifyUsers(WorkflowImpl wfImpl, String tbNo, String userCode) throws UserNotFindException {
        // 如果流程为空，直接退出
        if (wfImpl == null)
            return;
        // 获取所有需要签核人
        List<String> checkUsers = wfImpl.getCheckUsers();
        // A list such as [u1, u2], or [u2] when userCode is u1, stops here; userCode must be
        // non-null.
        if (checkUsers == null || checkUsers.size() != 1 || !userCode.equals(checkUsers.get(0))) {
            // 只有当前用户是唯一待签核人时才通知用户
            return;
        }
        var noticeUsers = wfImpl.getNoticeUsers();
        if (noticeUsers == null || noticeUsers.size() <= 0) {
            return;
        }
        // onAfterPass runs once per entry, so a user listed twice is handled twice, and an
        // exception from one call stops the remaining notices.
        for (String item : noticeUsers) {
            wfImpl.onAfterPass(tbNo, item);
        }
    }
}
