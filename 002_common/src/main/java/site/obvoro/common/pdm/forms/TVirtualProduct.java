/*
 * Classifies a product code as virtual or ordinary by its prefix, storing a caption, control value
 * and unit value on the instance. IsVirtual overwrites all three fields on every call, so one
 * instance holds only the latest result.
 */
package site.obvoro.common.pdm.forms;

import cn.cerc.db.core.Lang;

/**
 * 检测是否是虚拟品 {01}是代币 {02}是积分 {03}是优惠金额 {04}是优惠折扣
 */
public class TVirtualProduct {
	public static final String VirtualProduct_01 = "{01}"; // 代币
	public static final String VirtualProduct_02 = "{02}"; // 积分
	public static final String VirtualProduct_03 = "{03}"; // 优惠金额
	public static final String VirtualProduct_04 = "{04}"; // 优惠折扣
	public static final String VirtualProduct_05 = "{05}"; // 维修费
	public static final String VirtualProduct_09 = "{09}"; // 优惠券

	public String Caption = ""; // 商品描述
	public int UPControl = 0; // 控制标识: 小于0表示虚拟商品, 0表示普通商品
	public double UnitPrice = 0;
	// 对应的价值: 负数表示需检查其它信息, 0表示普通商品

	public boolean IsVirtual(String ACode) {
		// Fixed prefixes are tested before the generic brace check. "{02}x" becomes points with
		// control -2, and "{07}" falls to self-built virtual with -6. "{07}x" does not end with
		// "}" and counts as ordinary. A null code throws NullPointerException.
		if (ACode.startsWith(VirtualProduct_01)) {
			this.Caption = Lang.as("代币");
			this.UPControl = -1;
			this.UnitPrice = 1;
		} else if (ACode.startsWith(VirtualProduct_02)) {
			this.Caption = Lang.as("消费积分");
			this.UPControl = -2;
			this.UnitPrice = 0.01;
		} else if (ACode.startsWith(VirtualProduct_03)) {
			this.Caption = Lang.as("优惠金额");
			this.UPControl = -2;
			this.UnitPrice = 0.01;
		} else if (ACode.startsWith(VirtualProduct_04)) {
			this.Caption = Lang.as("优惠折扣");
			this.UPControl = -4;
			this.UnitPrice = -1;
		} else if (ACode.startsWith(VirtualProduct_05)) {
			this.Caption = Lang.as("维修费");
			this.UPControl = -5;
			this.UnitPrice = -1; // 如果为负数,则检查其它信息
		} else if (ACode.startsWith(VirtualProduct_09)) {
			this.Caption = Lang.as("优惠券");
			this.UPControl = -9;
			this.UnitPrice = -1; // 如果为负数,则检查其它信息
		} else if (ACode.startsWith("{") && ACode.endsWith("}")) {
			this.Caption = Lang.as("自建虚拟商品");
			this.UPControl = -6;
			this.UnitPrice = 0.01;
		} else {
			this.Caption = Lang.as("普通商品");
			this.UPControl = 0;
			this.UnitPrice = 0;
		}
		return this.UPControl < 0;
	}
}
