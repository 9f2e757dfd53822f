package site.obvoro.common.finance;

// 借贷方凭证记录
public class TAppBookRecord
{
	public boolean DrCr;            //借贷方向
	public String AccCode;          //科目编码
	public String AccName;          //科目名称
	public String Desc;             //摘要
	public double DrAmount;         //借方金额
	public double CrAmount;         //贷方金额
	public String CashCode;         //现金流量
	public String ItemCode;         //费用项目
	public String ObjCode;          //经营对象
	public double Amount;           //金额
	public double Num;              //数量
	
	public static TAppBookRecord Create()
	{
		return new TAppBookRecord();
	}
}
