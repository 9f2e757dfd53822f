/*
 * Copies one function record out of a DataRow: its code, name, group, menus and its permission
 * flags for execute, print, output, append, modify, delete, final, cancel and recycle. These are
 * exposed through plain getters and setters, and nothing is written back to the row.
 */
package site.obvoro.common.admin.other;

import cn.cerc.db.core.DataRow;

public class SysFunctionOpenRecord {
    private String code;
    private String name;
    private String remark;
    private String group;
    private boolean execute;
    private boolean print;
    private boolean output;
    private boolean append;
    private boolean modify;
    private boolean delete;
    private boolean fnl;
    private boolean cancel;
    private boolean recycle;
    private String menus;

    /**
     * Copies columns by fixed names through the setters, so these names have to match the columns
     * of the row that is passed in; how an absent column reads is left to DataRow.
     */
    public SysFunctionOpenRecord(DataRow dataRow) {
        setExecute(dataRow.getBoolean("Execute_"));
        setGroup(dataRow.getString("Group_"));
        setAppend(dataRow.getBoolean("Append_"));
        setCancel(dataRow.getBoolean("Cancel_"));
        setPrint(dataRow.getBoolean("Print_"));
        setModify(dataRow.getBoolean("Modify_"));
        setDelete(dataRow.getBoolean("Delete_"));
        // The Final_ column feeds the fnl flag and its getFnl/setFnl pair.
        setFnl(dataRow.getBoolean("Final_"));
        setRecycle(dataRow.getBoolean("Recycle_"));
        setCode(dataRow.getString("Code_"));
        setName(dataRow.getString("Name_"));
        setOutput(dataRow.getBoolean("Output_"));
        // Unlike every other column read here, this one has no trailing underscore.
        setMenus(dataRow.getString("Menus"));
    }

    public void setMenus(String menus) {
        this.menus = menus;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Remark is never read from the row, so it stays null unless setRemark is called after
     * construction.
     */
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Boolean accessors use the get prefix rather than is.
     */
    public boolean getExecute() {
        return execute;
    }

    public void setExecute(boolean execute) {
        this.execute = execute;
    }

    public boolean getPrint() {
        return print;
    }

    public void setPrint(boolean print) {
        this.print = print;
    }

    public boolean getOutput() {
        return output;
    }

    public void setOutput(boolean output) {
        this.output = output;
    }

    public boolean getAppend() {
        return append;
    }

    public void setAppend(boolean append) {
        this.append = append;
    }

    public boolean getModify() {
        return modify;
    }

    public void setModify(boolean modify) {
        this.modify = modify;
    }

    public boolean getDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public boolean getCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public boolean getRecycle() {
        return recycle;
    }

    public void setRecycle(boolean recycle) {
        this.recycle = recycle;
    }

    public boolean getFnl() {
        return fnl;
    }

    public void setFnl(boolean fnl) {
        this.fnl = fnl;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getMenus() {
        return menus;
    }
}
