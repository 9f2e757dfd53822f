/*
 * Bean of nine integer access flags, one per menu operation, used as the access value of
 * MenuPermission. Gson maps the flags by field name.
 */
package site.obvoro.common.menus.api;

import com.google.gson.annotations.SerializedName;

public class MenusAccess {
    private int execute; //执行
    private int append; //增加
    private int modify; //修改
    private int delete; //删除
    /**
     * final is a Java keyword, so the field is named finals. SerializedName keeps its JSON key as
     * final when Gson reads or writes it.
     */
    @SerializedName("final")
    private int finals; //过账
    private int cancel; //作废
    private int recycle; //回收
    private int print; //打印
    private int output; //输出

    public int getExecute() {
        return execute;
    }

    public void setExecute(int execute) {
        this.execute = execute;
    }

    public int getAppend() {
        return append;
    }

    public void setAppend(int append) {
        this.append = append;
    }

    public int getModify() {
        return modify;
    }

    public void setModify(int modify) {
        this.modify = modify;
    }

    public int getDelete() {
        return delete;
    }

    public void setDelete(int delete) {
        this.delete = delete;
    }

    public int getFinals() {
        return finals;
    }

    public void setFinals(int finals) {
        this.finals = finals;
    }

    public int getCancel() {
        return cancel;
    }

    public void setCancel(int cancel) {
        this.cancel = cancel;
    }

    public int getRecycle() {
        return recycle;
    }

    public void setRecycle(int recycle) {
        this.recycle = recycle;
    }

    public int getPrint() {
        return print;
    }

    public void setPrint(int print) {
        this.print = print;
    }

    public int getOutput() {
        return output;
    }

    public void setOutput(int output) {
        this.output = output;
    }
}
