/*
 * Holds one function's descriptive fields and action flags, copied from a DataRow through the
 * setters at construction. Each boolean records whether one action is enabled: execute, print,
 * output, append, modify, delete, final, cancel or recycle. The row is not kept afterwards, so
 * later setter calls change only this object. Remark is never read from the row and stays null
 * until setRemark is called.
 */
package site.obvoro.common.core;

import cn.cerc.db.core.DataRow;

public class SysFunctionOpenRecord {
	private String code;
	private String name;
	private String remark;
	private String group;// 一级分组
	private boolean execute;
	private boolean print;
	private boolean output;
	private boolean append;
	private boolean modify;
	private boolean delete;
	/**
	 * Filled from the Final_ column, so the name differs from the column name.
	 */
	private boolean fnl;
	private boolean cancel;
	private boolean recycle;
	/**
	 * Raw menus string from the row, returned unchanged by getMenus and not parsed here.
	 */
	private String menus;

	/**
	 * Column names are read exactly as written and are case-sensitive. Every column except Menus
	 * ends in an underscore, so new columns must follow the same spelling the row uses.
	 */
	public SysFunctionOpenRecord(DataRow rs) {
		this.setExecute(rs.getBoolean("Execute_"));
		this.setGroup(rs.getString("Group_"));
		this.setAppend(rs.getBoolean("Append_"));
		this.setCancel(rs.getBoolean("Cancel_"));
		this.setPrint(rs.getBoolean("Print_"));
		this.setModify(rs.getBoolean("Modify_"));
		this.setDelete(rs.getBoolean("Delete_"));
		this.setFnl(rs.getBoolean("Final_"));
		this.setRecycle(rs.getBoolean("Recycle_"));
		this.setCode(rs.getString("Code_"));
		this.setName(rs.getString("Name_"));
		this.setOutput(rs.getBoolean("Output_"));
		this.setMenus(rs.getString("Menus"));
	}

	public void setMenus(String menus) {
		this.menus = menus;
	}

	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return this.remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean getExecute() {
		return this.execute;
	}

	public void setExecute(boolean execute) {
		this.execute = execute;
	}

	public boolean getPrint() {
		return this.print;
	}

	public void setPrint(boolean print) {
		this.print = print;
	}

	public boolean getOutput() {
		return this.output;
	}

	public void setOutput(boolean output) {
		this.output = output;
	}

	public boolean getAppend() {
		return this.append;
	}

	public void setAppend(boolean append) {
		this.append = append;
	}

	public boolean getModify() {
		return this.modify;
	}

	public void setModify(boolean modify) {
		this.modify = modify;
	}

	public boolean getDelete() {
		return this.delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public boolean getCancel() {
		return this.cancel;
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}

	public boolean getRecycle() {
		return this.recycle;
	}

	public void setRecycle(boolean recycle) {
		this.recycle = recycle;
	}

	public boolean getFnl() {
		return this.fnl;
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
