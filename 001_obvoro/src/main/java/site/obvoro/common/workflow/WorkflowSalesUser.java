/*
 * Approval rule that chooses the approver by who is responsible for a sale. It offers three fixed
 * SalesTypeEnum options: the customer's salesperson, the document's salesperson, and a
 * credit-limit approver. getUserCode resolves the chosen option against the document head row and
 * the customer's CusInfoEntity record. It also marks the head row, so only the first evaluation
 * adds users. getName maps a stored code back to its label. The rule has no editable
 * configuration, so outputModifyUI adds nothing.
 */
package site.obvoro.common.workflow;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.options.corp.CreditLineApproveUser;
import site.obvoro.common.admin.options.corp.CusCreditLiit;
import site.obvoro.common.core.entity.SalesTypeEnum;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.oa.workflow.WorkflowData;
import site.obvoro.common.ui.parts.UIFormEdit;

@Component
@Scope("prototype")
public class WorkflowSalesUser implements WorkflowRuleImpl {
    private String beanName;

    @Override
    public String title() {
        return "依据主责人员类别";
    }

    @Override
    public List<WorkflowSelectItemRecord> getList(IHandle handle) {
        List<WorkflowSelectItemRecord> result = new ArrayList<>();
        var item1 = new WorkflowSelectItemRecord();
        var item2 = new WorkflowSelectItemRecord();
        var item3 = new WorkflowSelectItemRecord();

        item1.setCode(SalesTypeEnum.客户的主责人员.getCode());
        item1.setName(SalesTypeEnum.客户的主责人员.name());
        result.add(item1);

        item2.setCode(SalesTypeEnum.单据的主责人员.getCode());
        item2.setName(SalesTypeEnum.单据的主责人员.name());
        result.add(item2);

        item3.setCode(SalesTypeEnum.超出信用额度的审核人员.getCode());
        item3.setName(SalesTypeEnum.超出信用额度的审核人员.name());
        result.add(item3);
        return result;
    }

    @Override
    public List<String> getUserCode(IHandle handle, String code, WorkflowData data) {
        DataRow head = data.source();
        // The isAddUser flag makes every call after the first on the same head row return an empty
        // list. It is set before any lookup, so it stays set even if a later step fails.
        if (head.hasValue("isAddUser"))
            return new ArrayList<>();
        head.setValue("isAddUser", true);
        var cusCode = head.getString("CusCode_");
        var entity = EntityOne.open(handle, CusInfoEntity.class, cusCode);

        // Codes are compared in order, and any code other than the first two falls through to the
        // credit handling. There, a switched-off CusCreditLiit option or a missing customer record
        // sends approval to the current user.
        if (SalesTypeEnum.客户的主责人员.getCode().equals(code)) {
            // Without a customer record, the current user approves instead.
            return entity.isPresent() ? List.of(entity.get().getSalesCode_()) : List.of(handle.getUserCode());
        } else if (SalesTypeEnum.单据的主责人员.getCode().equals(code)) {
            return List.of(head.getString("SalesCode_"));
        } else if (!CusCreditLiit.isOn(handle) || !entity.isPresent())
            return List.of(handle.getUserCode());

        // Reached only for the credit-limit type with CusCreditLiit on and an existing customer
        // record, which entity.get() needs.
        var allowAmount = entity.get().getAllowAmount_();
        var arAmount = entity.get().getARAmount_();
        // Remaining credit is the limit minus receivables minus this document's amount. With limit
        // 10000, receivables 8000 and amount 3000 the result is -1000, so the configured
        // credit-line approver is used; exactly 0 still counts as within the limit.
        var balance = allowAmount - arAmount - head.getDouble("TOriAmount_");
        if (balance < 0) {
            String manager = Application.getBean(CreditLineApproveUser.class).getValue(handle);
            return List.of(manager);
        } else {
            return List.of(handle.getUserCode());
        }
    }

    @Override
    public String getName(IHandle handle, DataRow head) {
        String text;
        String code = head.getString("Code_");
        if (SalesTypeEnum.客户的主责人员.getCode().equals(code)) {
            text = SalesTypeEnum.客户的主责人员.name();
        } else if (SalesTypeEnum.单据的主责人员.getCode().equals(code)) {
            text = SalesTypeEnum.单据的主责人员.name();
        } else {
            // Any code that is not one of the first two gets the credit-limit label.
            text = SalesTypeEnum.超出信用额度的审核人员.name();
        }
        return text;
    }

    @Override
    public String decodeText(String remark) {
        String[] items = remark.split("-");
        return items[0];
    }

    @Override
    public void setBeanName(String beanName) {
        this.beanName = beanName;
    }

    @Override
    public String getBeanName() {
        return this.beanName;
    }

    @Override
    public void outputModifyUI(UIFormEdit form) {
    }

}
