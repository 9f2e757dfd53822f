/*
 * Reads the document number and the flags for a status update from a header DataRow.
 */
package site.obvoro.common.ar.services;

import cn.cerc.db.core.DataRow;

public class ArCRBillUpdateStatus1 {
	public boolean isAsync;
	public String tbNo;
	public boolean isImport;
	public boolean workFlow;
	public boolean isCrInit;

	public ArCRBillUpdateStatus1(DataRow headIn) {
		// The keys isAsync, isImport and isCrInit have no trailing underscore, so callers must put
		// them into the row under exactly these names.
		this.isAsync = headIn.getBoolean("isAsync");
		this.tbNo = headIn.getString("TBNo_");
		this.isImport = headIn.getBoolean("isImport");
		this.workFlow = headIn.getBoolean("WorkFlow_");
		this.isCrInit = headIn.getBoolean("isCrInit");
	}
}
