/*
 * Logs one change to a part's monthly sales-forecast available quantity as a row in
 * forecastnumlog. Callers set the date, cost type, part code, quantity and optionally the
 * corporation through chained setters, then call saveLog with the document number and status.
 * saveLog checks that the part exists and is flagged for forecast MRP counting, reads the current
 * month's available amount from saleforecast, and inserts a row with before, in, out and after
 * amounts. It only reads saleforecast and does not change it.
 */
package site.obvoro.common.core;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FieldMeta;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlOperator;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.mysql.MysqlClient;
import cn.cerc.db.mysql.MysqlQuery;

public class ForecastNumLog {
	private Datetime tbDate;
	private String costType;
	private String partCode;
	private double num;
	private String corpNo;

	public ForecastNumLog setTBDate(Datetime tbDate) {
		this.tbDate = tbDate;
		return this;
	}

	public ForecastNumLog setCostType(String costType) {
		this.costType = costType;
		return this;
	}

	public ForecastNumLog setPartCode(String partCode) {
		this.partCode = partCode;
		return this;
	}

	public ForecastNumLog setNum(double num) {
		this.num = num;
		return this;
	}

	public ForecastNumLog setCorpNo(String corpNo) {
		this.corpNo = corpNo;
		return this;
	}

	public void saveLog(IHandle handle, String tbNo, int status) {
		// tbDate must be set before saveLog; both the month column and the year filter come from
		// it.
		int month = tbDate.get(Datetime.DateType.Month);
		String year = tbDate.getYear();
		// When no corporation was set, the handle's own corporation is used for every query and
		// for the log row.
		String corpNo = this.corpNo != null ? this.corpNo : handle.getCorpNo();

		MysqlQuery ds = new MysqlQuery(handle);
		ds.add("select * from %s where CorpNo_='%s' and Code_='%s'", "PartInfo", corpNo, partCode);
		ds.open();
		// A part code missing for the corporation aborts with the code in the message.
		if (ds.eof())
			throw new RuntimeException("商品料号不存在：" + partCode);
		// Parts not flagged ForecastCountMRP_ return quietly, so no log row is written for them.
		if (!ds.getBoolean("ForecastCountMRP_")) {
			return;
		}

		ds.clear();
		ds.add("select * from %s", "saleforecast");
		// Matches the Group_=1 forecast row for this year, with costType compared against
		// SalesCode_.
		ds.add("where CorpNo_='%s' and Year_='%s' and SalesCode_='%s' and PartCode_='%s' and Group_=1", corpNo, year,
				costType, partCode);
		ds.open();
		// The column is chosen by month, so March reads AvaiNum3_. With no matching row, oldNum is
		// 0. For example, oldNum 100 with num -30 gives newNum 70.
		double oldNum = ds.eof() ? 0 : ds.getDouble(String.format("AvaiNum%s_", month));
		double newNum = oldNum + num;

		DataRow rs = new DataRow();
		// UID_ is marked as the auto-increment identity, so the row is built without a key value
		// of its own.
		rs.fields().add("UID_", FieldMeta.FieldKind.Storage).setIdentification(true).setAutoincrement(true);
		rs.fields().add("CorpNo_", FieldMeta.FieldKind.Storage);
		rs.setValue("CorpNo_", corpNo);
		rs.fields().add("TBNo_", FieldMeta.FieldKind.Storage);
		rs.setValue("TBNo_", tbNo);
		rs.fields().add("TBDate_", FieldMeta.FieldKind.Storage);
		rs.setValue("TBDate_", tbDate);
		rs.fields().add("CostType_", FieldMeta.FieldKind.Storage);
		rs.setValue("CostType_", costType);
		rs.fields().add("PartCode_", FieldMeta.FieldKind.Storage);
		rs.setValue("PartCode_", partCode);
		rs.fields().add("Status_", FieldMeta.FieldKind.Storage);
		rs.setValue("Status_", status);
		rs.fields().add("CurNum_", FieldMeta.FieldKind.Storage);
		rs.setValue("CurNum_", oldNum);
		rs.fields().add("InNum_", FieldMeta.FieldKind.Storage);
		rs.fields().add("OutNum_", FieldMeta.FieldKind.Storage);
		// A positive num is recorded as inflow. Otherwise its magnitude goes to OutNum_, so -30
		// gives InNum_ 0 and OutNum_ 30.
		if (num > 0) {
			rs.setValue("InNum_", num);
			rs.setValue("OutNum_", 0);
		} else {
			rs.setValue("InNum_", 0);
			rs.setValue("OutNum_", -num);
		}
		rs.fields().add("NewNum_", FieldMeta.FieldKind.Storage);
		rs.setValue("NewNum_", newNum);
		rs.fields().add("AppUser_", FieldMeta.FieldKind.Storage);
		rs.setValue("AppUser_", handle.getUserCode());
		rs.fields().add("AppDate_", FieldMeta.FieldKind.Storage);
		rs.setValue("AppDate_", new Datetime());

		// try-with-resources closes the client once the insert finishes or throws.
		try (MysqlClient client = handle.getMysql().getClient()) {
			SqlOperator operator = new SqlOperator(handle, SqlServerType.Mysql);
			operator.setTable("forecastnumlog");
			operator.insert(client.getConnection(), rs);
		}
	}

}
