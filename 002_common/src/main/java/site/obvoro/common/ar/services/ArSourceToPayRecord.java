package site.obvoro.common.ar.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.FastDate;

import site.obvoro.common.ar.entity.ToBillTypeEnum;

/**
 * Reads the fields needed to restore a source document from a header row.
 */
public class ArSourceToPayRecord {
	public String srcNo;
	public String cusCode;
	public String tb;
	public FastDate tbDate;
	public String salesCode;
	public String carNo;
	public ToBillTypeEnum toBill;

	public ArSourceToPayRecord(DataRow headIn) {
		// srcNo is filled from TBNo_ and carNo from CardNo_, so the field names differ from their
		// columns.
		this.srcNo = headIn.getString("TBNo_");
		this.cusCode = headIn.getString("CusCode_");
		this.tb = headIn.getString("TB_");
		// Unlike ArAppendRecord, tbDate is read here with no hasValue check and no default.
		this.tbDate = headIn.getFastDate("TBDate_");
		this.salesCode = headIn.getString("SalesCode_");
		this.carNo = headIn.getString("CardNo_");
		this.toBill = headIn.getEnum("ToBill_", ToBillTypeEnum.class);
	}
}
