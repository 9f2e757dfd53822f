/*
 * Resolves workflow approvers from a department-and-position pair. getList offers the pairs
 * returned by the local searchDeptPosition service, and decodeText turns a chosen display text
 * back into the JSON config. getName renders that config for display, and getUserCode turns it
 * into the users who hold that position. The bean is prototype-scoped, so the department name
 * cache in deptInfo belongs to a single instance.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.mis.ado.EntityMany;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Consumer;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.entity.DeptPositionsEntity;
import site.obvoro.common.my.forms.ui.parts.UIFormEdit;
import site.obvoro.common.my.other.workflow.WorkflowData;
import site.obvoro.common.sign.AdminServices;

/*
 * 指定部门职务,参数是包含部门编号与职务的 json 对象
 */
@Component
@Scope("prototype")
public class WorkflowDeptJob implements WorkflowRuleImpl {
    /**
     * Maps department code to name. It is loaded on the first getName call and reused for the rest
     * of this instance's life, so departments added later are not seen by it.
     */
    private LinkedHashMap<String, String> deptInfo;
    private String beanName;

    public WorkflowDeptJob() {
    }

    @Override
    public String title() {
        return Lang.as("指定部门职务");
    }

    @Override
    public List<WorkflowSelectItemRecord> getList(IHandle handle) {
        List<WorkflowSelectItemRecord> list = new ArrayList<>();
        var svr = AdminServices.SvrWorkflow.searchDeptPosition.callLocal(handle);
        var ds = svr.dataOut();
        while (ds.fetch()) {
            // The two parts are joined with a full-width colon, which is the character decodeText
            // splits on.
            String deptPositionName = ds.getString("dept_name_") + "：" + ds.getString("position_");
            var item = new WorkflowSelectItemRecord();
            item.setCode(ds.getString("dept_code_"));
            item.setName(deptPositionName);
            list.add(item);
        }
        return list;
    }

    @Override
    public List<String> getUserCode(IHandle handle, String value, WorkflowData tbInfo) {
        // value 为同时包含部门编号与职务的 json 对象
        DataRow source = new DataRow().setJson(value);
        String deptCode = source.getString("dept");
        String position = source.getString("position");
        // Keeps only rows whose status is true and orders them by UID_. When no row matches the
        // department and position, the result is an empty list.
        return EntityMany.open(handle, DeptPositionsEntity.class, (Consumer<SqlWhere>) where -> {
                    where.eq("dept_code_", deptCode)
                            .eq("position_", position);
                }).stream().filter(entity -> entity.getStatus_())
                .sorted((o1, o2) -> o1.getUID_().compareTo(o2.getUID_()))
                .map(entity -> entity.getUser_code_()).toList();
    }

    @Override
    public String getName(IHandle handle, DataRow config) {
        DataRow source = new DataRow().setJson(config.getString("Code_"));
        String deptCode = source.getString("dept");
        String position = source.getString("position");
        if (deptInfo == null) {
            deptInfo = EntityMany.open(handle, DeptEntity.class).dataSet().toMap("Code_", "Name_");
        }
        // An unknown department code falls back to the code itself:
        // {"dept":"D9","position":"Clerk"} with no D9 gives "D9:Clerk".
        return deptInfo.getOrDefault(deptCode, deptCode) + ":" + position;
    }

    @Override
    public void outputModifyUI(UIFormEdit form) {
    }

    @Override
    public String decodeText(String text) {
        // Expects "code-name：position", so "D01-Sales：Manager" gives dept D01, deptName Sales and
        // position Manager. Text with no "-", or with no full-width colon after it, throws
        // ArrayIndexOutOfBoundsException.
        String[] arrs = text.split("-");
        String[] deptArr = arrs[1].split("：");
        DataRow data = new DataRow();
        data.setValue("dept", arrs[0]);
        data.setValue("deptName", deptArr[0]);
        data.setValue("position", deptArr[1]);
        return data.json();
    }

    @Override
    public void setBeanName(String name) {
        this.beanName = name;
    }

    @Override
    public String getBeanName() {
        return this.beanName;
    }
}
