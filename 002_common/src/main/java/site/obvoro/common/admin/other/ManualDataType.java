/*
 * Kinds of module manual data, each with an explicit int key: 0 rich text, 1 flow chart, 2 other.
 */
package site.obvoro.common.admin.other;

import cn.cerc.db.core.Lang;

import site.obvoro.common.admin.other.exception.WorkingException;

public enum ManualDataType {
	富文本(0), 流程图(1), 其他(2);

	int key;

	public int getKey() {
		return key;
	}

	ManualDataType(int key) {
		this.key = key;
	}

	/**
	 * Overloads the enum's valueOf(String). Lookup is by key, not ordinal: valueOf(1) gives 流程图,
	 * while valueOf(3) throws WorkingException naming 3.
	 */
	public static ManualDataType valueOf(int key) throws WorkingException {
		for (ManualDataType state : values()) {
			if (state.getKey() == key) {
				return state;
			}
		}
		throw new WorkingException(String.format(Lang.as("模块操作说明数据类型异常，异常数据类型代码 %d"), key));
	}
}
