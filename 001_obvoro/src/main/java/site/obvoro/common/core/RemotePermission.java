package site.obvoro.common.core;

//远程权限
public class RemotePermission {
	// 新商城
	public static final String MallB2C = "mall.b2c";
	// 采购订单商城
	public static final String MallB2B = "mall.b2b";
	// 外网连接打印机
	public static final String PrinterOut = "printer.out";
	// 外网远程打印机设置
	public static final String PrinterSet = "printer.set";
	// 物流审批（外网登录erp审批物流单）
	public static final String ErpWorkFlow = "erp.workflow";
	// 物流拼车同步到erp
	public static final String ErpSync = "erp.sync";
}
