package site.obvoro.common.admin.entity;

/**
 * 表示 <b>userProperty</b> 栏位的控制值
 * 
 */
public enum TUserUPControl {
	/**
	 * 完全隐藏
	 */
	upHide,

	/**
	 * 只读
	 */
	upReadOnly,

	/**
	 * 完全可写
	 */
	upReadWrite;
}
