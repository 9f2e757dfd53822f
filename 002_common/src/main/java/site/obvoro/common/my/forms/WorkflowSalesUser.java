/*
 * Picks approvers by responsible-person category, from three fixed options: the customer's sales
 * person, the document's sales person, or the credit-limit approver when the document exceeds the
 * customer's remaining credit. getUserCode reads the document from WorkflowData.source() and
 * writes an isAddUser flag into that same row. Because of that flag, only the first call for a
 * document returns people and later calls get an empty list. getName maps a stored code back to
 * the matching enum constant's name.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.options.corp.CreditLineApproveUser;
import site.obvoro.common.admin.services.options.corp.CusCreditLiit;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.my.config.SalesTypeEnum;
import site.obvoro.common.my.forms.ui.parts.UIFormEdit;
import site.obvoro.common.my.other.workflow.WorkflowData;

/*
 * 依据主责人员类别
 */
@Component
@Scope("prototype")
public class WorkflowSalesUser implements WorkflowRuleImpl {
    private String beanName;

    public WorkflowSalesUser() {
    }

    @Override
    public String title() {
        return Lang.as("依据主责人员类别");
    }

    @Override
    public List<WorkflowSelectItemRecord> getList(IHandle handle) {
        List<WorkflowSelectItemRecord> list = new ArrayList<>();
        var item1 = new WorkflowSelectItemRecord();
        var item2 = new WorkflowSelectItemRecord();
        var item3 = new WorkflowSelectItemRecord();
        item1.setCode(SalesTypeEnum.客户的主责人员.getCode());
        item1.setName(SalesTypeEnum.客户的主责人员.name());
        list.add(item1);
        item2.setCode(SalesTypeEnum.单据的主责人员.getCode());
        item2.setName(SalesTypeEnum.单据的主责人员.name());
        list.add(item2);
        item3.setCode(SalesTypeEnum.超出信用额度的审核人员.getCode());
        item3.setName(SalesTypeEnum.超出信用额度的审核人员.name());
        list.add(item3);
        return list;
    }

    @Override
    public List<String> getUserCode(IHandle handle, String value, WorkflowData data) {
        // 同一单据只在首次调用时返回人员
        DataRow source = data.source();
        if(source.hasValue("isAddUser")) {
            return new ArrayList<>();
        }
        // The flag is set before any lookup, so it stays in place even if a later step throws.
        source.setValue("isAddUser", true);
        // 取出对应的客户
        String cusCode = source.getString("CusCode_");

        // The customer is loaded once and serves both the customer-responsible branch and the
        // credit check.
        EntityOne<CusInfoEntity> entity = EntityOne.open(handle, CusInfoEntity.class, cusCode);

        if (SalesTypeEnum.客户的主责人员.getCode().equals(value)) {
            if (entity.isPresent()) {
                return List.of(entity.get().getSalesCode_());
            }
            // When no customer record exists, the user running the workflow becomes the approver.
            return List.of(handle.getUserCode());
        } else if (SalesTypeEnum.单据的主责人员.getCode().equals(value)) {

            return List.of(source.getString("SalesCode_"));
        }
        // 未启用信用额度，返回当前用户
        if (!CusCreditLiit.isOn(handle) || !entity.isPresent()) {
            return List.of(handle.getUserCode());
        }

        // 取出信用额度
        double allowAmount = entity.get().getAllowAmount_();
        double arAmount = entity.get().getARAmount_();
        // 信用额度减去应收与本单金额后不足时，交由信用额度审核人员
        double amount = allowAmount - arAmount - source.getDouble("TOriAmount_");
        if (amount < 0) {
            CreditLineApproveUser creditLineApproveUser = Application.getBean(CreditLineApproveUser.class);
            String manager = creditLineApproveUser.getValue(handle);
            return List.of(manager);
        }
        return List.of(handle.getUserCode());
    }

    @Override
    public String getName(IHandle handle, DataRow config) {
        String codeValue = config.getString("Code_");
        String name;
        if (SalesTypeEnum.客户的主责人员.getCode().equals(codeValue)) {
            name = SalesTypeEnum.客户的主责人员.name();
        } else if (SalesTypeEnum.单据的主责人员.getCode().equals(codeValue)) {
            name = SalesTypeEnum.单据的主责人员.name();
        } else {
            // Any code other than the first two, including an empty one, is shown as the
            // credit-limit option.
            name = SalesTypeEnum.超出信用额度的审核人员.name();
        }
        return name;
    }

    @Override
    public String decodeText(String text) {
        String[] arrs = text.split("-");
        // Keeps the part before the first "-"; text with no "-" comes back whole.
        return arrs[0];
    }

    @Override
    public void setBeanName(String name) {
        this.beanName = name;
    }

    @Override
    public String getBeanName() {
        return beanName;
    }

    @Override
    public void outputModifyUI(UIFormEdit form) {
    }
}
