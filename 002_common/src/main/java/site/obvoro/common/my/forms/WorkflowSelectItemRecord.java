package site.obvoro.common.my.forms;

/**
 * An item a workflow rule offers to choose from (a user, a department, an amount level ...): its
 * code, name and remark.
 */
public class WorkflowSelectItemRecord {
    private String code = "";
    private String name = "";
    private String remark = "";

    public String getCode() {
        return code;
    }

    public WorkflowSelectItemRecord setCode(String code) {
        this.code = code;
        return this;
    }

    public String getName() {
        return name;
    }

    public WorkflowSelectItemRecord setName(String name) {
        this.name = name;
        return this;
    }

    public String getRemark() {
        return remark;
    }

    public WorkflowSelectItemRecord setRemark(String remark) {
        this.remark = remark;
        return this;
    }
}
