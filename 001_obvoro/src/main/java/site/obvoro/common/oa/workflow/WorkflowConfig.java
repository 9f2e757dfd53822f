/*
 * Static helpers for document workflows. They resolve which Spring bean implements a document
 * type's flow, list proxy signers from a remote user service, and void workflow heads and their
 * body rows by status. They also list the custom schemes a flow offers and add approve and reject
 * buttons to a page footer. The voiding methods share one order: open the single matching head,
 * void every body row carrying that head's UID, then void the head itself. Nothing is cached; each
 * call goes to the database, the Spring context or a service.
 */
package site.obvoro.common.oa.workflow;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.vcl.UIForm;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.admin.services.options.corp.EnableWorkFlowSign;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.entity.WorkflowBodyEntity;
import site.obvoro.common.core.entity.WorkflowHeadEntity;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.trade.TradeServices;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.WorkflowSchemeImpl;
import site.obvoro.common.my.other.workflow.WorkflowImpl;

@LastModified(name = "张三", date = "2024-01-16")
public class WorkflowConfig {
    // 流程配置
    private static final String COMMON_CLASS = "WorkFlow";
    public static final String NORMAL_CLASS = "WorkFlowNormal";
    // ERP签名
    private static final String ERP_CLASS = "WorkFlowERP";

    // 返回流程配置
    public static String getFlowClass(IHandle handle, TBType tb) {
        return getFlowClass(handle, tb.name(), false);
    }

    public static String getFlowClass(IHandle handle, String tb_name, boolean isERP) {
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select FlowClass_ from %s", "TBOptions");
        ds.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("TB_", tb_name).build();
        ds.open();
        // 流程名称
        String flowClass = ds.eof() ? "" : ds.getString("FlowClass_");
        // The ERP flag overrides any configured class.
        if (isERP)
            // 签核流程 ERP签名
            flowClass = ERP_CLASS;
        // 配置为空时 VP 与 VR 按照 IV 走流程
        if (Utils.isEmpty(flowClass)) {
            // E.g. VP or VR with no setting gives WorkFlowIV, while any other code X gives
            // WorkFlowX.
            if (TBType.VP.name().equals(tb_name) || TBType.VR.name().equals(tb_name))
                flowClass = COMMON_CLASS + TBType.IV.name();
            else
                flowClass = COMMON_CLASS + tb_name;
        }
        // 判断流程首字母大小写
        var beanId = flowClass;
        // Matches Spring's default bean naming: the first letter is lowercased unless the first
        // two letters are both uppercase. So WorkFlowIV is looked up as workFlowIV. substring(0,
        // 2) needs at least two characters.
        if (!beanId.substring(0, 2).toUpperCase().equals(beanId.substring(0, 2)))
            beanId = beanId.substring(0, 1).toLowerCase() + beanId.substring(1);

        // 检查 Spring 的 bean 是否存在
        if (Application.getBean(beanId, Object.class) == null)
            flowClass = NORMAL_CLASS;
        // 流程名称 为方法名称
        flowClass = flowClass.substring(0, 1).toLowerCase() + flowClass.substring(1);
        return flowClass;
    }

    /**
     * 获取用户代理签核人员
     * 
     * @return 代理人员清单, 以逗号分隔
     */
    public static String getProxyUser(IHandle handle, String flowUser) {
        StringBuilder proxyUsers = new StringBuilder();
        // Asks the remote user service, with a center token built from the handle, for the users
        // allowed to sign for flowUser.
        ServiceSign svr = AdminServices.TAppUserInfo.getProxyUsers.callRemote(new CenterToken(handle),
                DataRow.of("UserCode_", flowUser));
        if (svr.isFail())
            return "";
        DataSet ds = svr.dataOut();
        while (ds.fetch()) {
            if (flowUser.equals(ds.getString("Code_")))
                continue; // 排除自己
            proxyUsers.append(ds.getString("Code_")).append(",");
        }
        // E.g. codes U1, U2, U3 with flowUser U2 build "U1,U3,", and the trailing comma is cut to
        // give "U1,U3". No other codes gives an empty string.
        if (Utils.isEmpty(proxyUsers.toString()))
            return "";
        else
            return proxyUsers.toString().substring(0, proxyUsers.length() - 1);
    }

    // 更新签核数据
    public static void updateFlowStatus(IHandle handle, String tbNo) {
        // Looks for an approved head of this document whose Data_ is empty or null, as the chained
        // condition builds it. With no match nothing changes.
        var entityOne = EntityOne.open(handle, WorkflowHeadEntity.class,
                where -> where.eq("TBNo_", tbNo)
                        .eq("Status_", WorkflowHeadEntity.WorkFlowStatusEnum.核准).AND()
                        .eq("Data_", "").or().isNull("Data_", true));
        if (entityOne.isEmpty())
            return;
        // Body rows are chosen by document number and this head's UID, so only the steps of this
        // head are voided before the head itself.
        EntityMany.open(handle, WorkflowBodyEntity.class,
                where -> where.eq("TBNo_", tbNo).eq("HUID_",
                        entityOne.get().getUID_()))
                .updateAll(item -> item.setStatus_(WorkflowHeadEntity.WorkFlowStatusEnum.作废));
        entityOne.update(item -> item.setStatus_(WorkflowHeadEntity.WorkFlowStatusEnum.作废));
    }

    /**
     * 更新 H与B表都设置为作废状态
     */
    public static void updateFlowH_B(IHandle handle, String tbNo) throws DataValidateException {
        // Same order as updateFlowStatus but for a pending head. A document without one cannot be
        // revoked, and a DataValidateException naming the number is raised.
        var entityOne = EntityOne.open(handle, WorkflowHeadEntity.class,
                where -> where.eq("TBNo_", tbNo)
                        .eq("Status_", WorkflowHeadEntity.WorkFlowStatusEnum.待签核).AND()
                        .eq("Data_", "").or().isNull("Data_", true));
        if (entityOne.isEmpty()) {
            // 当前单据 %s 不存在签核中记录，无法撤销！
            throw new DataValidateException(String.format("当前单据 %s 不存在签核中记录，无法撤销！", tbNo));
        }
        EntityMany.open(handle, WorkflowBodyEntity.class,
                where -> where.eq("TBNo_", tbNo).eq("HUID_",
                        entityOne.get().getUID_()))
                .updateAll(item -> item.setStatus_(WorkflowHeadEntity.WorkFlowStatusEnum.作废));
        entityOne.update(item -> item.setStatus_(WorkflowHeadEntity.WorkFlowStatusEnum.作废));
    }

    // 将 Data_ 有值的待签核记录设置为作废状态
    public static void updateLogisticsH_B(IHandle handle, String tbNo) {
        // Handles pending heads whose Data_ is filled, the ones updateFlowH_B leaves out. No match
        // is ignored silently.
        var entityOne = EntityOne.open(handle, WorkflowHeadEntity.class,
                where -> where.eq("TBNo_", tbNo)
                        .eq("Status_", WorkflowHeadEntity.WorkFlowStatusEnum.待签核)
                        .neq("Data_", "").isNull("Data_", false));
        if (entityOne.isEmpty()) {
            return;
        }
        EntityMany.open(handle, WorkflowBodyEntity.class,
                where -> where.eq("TBNo_", tbNo).eq("HUID_",
                        entityOne.get().getUID_()))
                .updateAll(item -> item.setStatus_(WorkflowHeadEntity.WorkFlowStatusEnum.作废));
        entityOne.update(item -> item.setStatus_(WorkflowHeadEntity.WorkFlowStatusEnum.作废));
    }

    // 自定义签核规则
    public static Map<String, String> getWorkflowSchemes(IHandle handle, String tb) {
        // Resolves the type's flow bean, which must implement WorkflowImpl or the cast fails.
        var flowClass = WorkflowConfig.getFlowClass(handle, TBType.of(tb));
        var wf = (WorkflowImpl) Application.getBean(handle, flowClass);
        var schemes = wf.getSchemes();
        if (schemes.size() == 0)
            return Map.of();

        Map<String, WorkflowSchemeImpl> workflowOption = Application.getContext()
                .getBeansOfType(WorkflowSchemeImpl.class);
        Map<String, String> clazzMap = new LinkedHashMap<>();
        for (var scheme : schemes) {
            // Each scheme class maps to a bean name by lowercasing its first letter, e.g.
            // XyzScheme to xyzScheme. Classes without a registered WorkflowSchemeImpl bean are
            // left out. The LinkedHashMap keeps getSchemes order, with each bean's title as the
            // value.
            var code = Character.toLowerCase(scheme.getSimpleName().charAt(0)) + scheme.getSimpleName().substring(1);
            if (workflowOption.containsKey(code)) {
                var workFlowOp = workflowOption.get(code);
                clazzMap.put(code, workFlowOp.title());
            }
        }
        return clazzMap;
    }

    // 添加签核按钮
    public static void addWorkflowButton(IHandle handle, String tbNo, String flowIt, UIFooter footer, UIForm form,
            String action) {
        // Delegates with an empty form id.
        addWorkflowButton(handle, tbNo, flowIt, footer, form, action, "");
    }

    /**
     * @param handle
     * 上下文
     * @param tbNo
     * 单据编号
     * @param flowIt
     * 步骤
     * @param footer
     * 按钮根节点
     * @param action
     * 回调方法
     * @param formId
     * 表单ID
     */
    public static void addWorkflowButton(IHandle handle, String tbNo, String flowIt, UIFooter footer,
            UIForm form, String action, String formId) {
        // Without a step number, It_ comes from the first pending workflow row that the local
        // search finds for this document. If none is found, no buttons are added.
        if (Utils.isEmpty(flowIt)) {
            var svr = TradeServices.SvrMyWorkFlow.search.callLocal(handle,
                    DataRow.of("Status_", WorkflowHeadEntity.WorkFlowStatusEnum.待签核.ordinal(),
                            "TBNo_", tbNo));
            if (svr.isOk() && !svr.dataOut().eof()) {
                flowIt = svr.dataOut().getString("It_");
            }
        }
        // flowIt 如果有值说明登录的有签核权限，此时添加签核与拒签按钮
        if (!Utils.isEmpty(flowIt)) {
            // A null form still gets the buttons, just without the hidden fields.
            if (form != null) {
                // 所有单据均增加此栏位，避免单据不存在无法签核时执行判断
                form.addHidden("Signature_", ""); // 签核密码
                form.addHidden("expirationTime", ""); // 签名有效期
                form.addHidden("isReuse", ""); // 签名是否可复用
                form.addHidden("choose", "");
            }
            // When company signing is on, the stored signature from searchWorkFlowSign goes into
            // the approve call; otherwise sign stays empty.
            boolean isSign = EnableWorkFlowSign.isOn(handle);
            String sign = "";
            if (isSign) {
                var svr = TradeServices.SvrMyWorkFlow.searchWorkFlowSign.callLocal(handle);
                if (svr.isOk() && !svr.dataOut().eof()) {
                    sign = svr.dataOut().getString("sign_");
                }
            }
            // isSign is written unquoted, so the script receives a true or false literal, while
            // the other arguments are quoted strings.
            footer.addButton("核准",
                    String.format("javascript:agree('%s', '%s', '%s', %s, '%s', '%s')", flowIt, tbNo, sign, isSign,
                            action, formId));
            footer.addButton("拒签", String.format("javascript:disAgree('%s', '%s')", flowIt, tbNo));
        }
    }

    // 把指定 TBNo_ 待签核与已核准数据改成废弃
    public static void invalidWorkflow(IHandle handle, String tbNo) {
        // Unlike the other voiding methods, this matches pending or approved heads regardless of
        // Data_.
        var entityOne = EntityOne.open(handle, WorkflowHeadEntity.class,
                where -> where.eq("TBNo_", tbNo)
                        .in("Status_", List.of(WorkflowHeadEntity.WorkFlowStatusEnum.待签核,
                                WorkflowHeadEntity.WorkFlowStatusEnum.核准)));
        if (entityOne.isEmpty()) {
            return;
        }
        EntityMany.open(handle, WorkflowBodyEntity.class,
                where -> where.eq("TBNo_", tbNo).eq("HUID_",
                        entityOne.get().getUID_()))
                .updateAll(item -> item.setStatus_(WorkflowHeadEntity.WorkFlowStatusEnum.作废));
        entityOne.update(item -> item.setStatus_(WorkflowHeadEntity.WorkFlowStatusEnum.作废));
    }

    /**
     * 当前签核人只有1个且是本人，通知清单中还有人员，则逐一执行通知
     */
    public static void notifyUsers(WorkflowImpl wfImpl, String tbNo, String userCode) throws UserNotFindException {
        // Calls onAfterPass for each notice user only when the flow's sole check user is userCode.
        // A null flow, several check users or an empty notice list do nothing.
        if (wfImpl == null)
            return;
        var checkUsers = wfImpl.getCheckUsers();
        if (checkUsers != null && checkUsers.size() == 1 && userCode.equals(checkUsers.get(0))) {
            var noticeUsers = wfImpl.getNoticeUsers();
            if (noticeUsers != null && noticeUsers.size() > 0) {
                for (var item : noticeUsers) {
                    wfImpl.onAfterPass(tbNo, item);
                }
            }
        }
    }

}
