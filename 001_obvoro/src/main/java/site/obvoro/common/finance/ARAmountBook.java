/*
 * Posts accounts-receivable movements into the monthly ARAPamount rows tagged TB_ = AR, keyed by
 * company, month, customer code and currency. ready creates a buffer, and enroll sums each
 * receivable item into the buffer row for its customer and currency. update then reads the month's
 * book rows and their opening balances and merges the buffer into them, and save writes the rows
 * and clears them. The class is its own IHandle and holds the manager's session, so its queries
 * and getCorpNo calls run against that session.
 */
package site.obvoro.common.finance;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.SyncDataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.UpdateBook;
import cn.cerc.mis.core.LastModified;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.finance.ar.ARAmountData;

/**
 * 应收账款总帐
 */
@LastModified(name = "王小明", date = "2024-04-12")
public class ARAmountBook implements UpdateBook, IHandle {
	private IBookManage manage;
	/**
	 * Taken from the manager in init. Every MysqlQuery here is built with this object as its
	 * handle, so init must run before update.
	 */
	private ISession session;
	private MysqlQuery dsBook;
	/**
	 * Summed amounts per ObjCode_ and Currency_, where ObjCode_ holds the customer code; ready
	 * recreates it empty.
	 */
	private DataSet dsBuff;

	@Override
	public void init(IBookManage item) {
		manage = item;
		setSession(manage.getSession());
	}

	@Override
	public boolean isKnowMonth() {
		return true;
	}

	@Override
	public void ready() {
		dsBuff = new DataSet();
		if (!manage.isBatchMode())
			return;
	}

	@Override
	public boolean enroll(IBookData dataItem, boolean virtual) {
		if (!(dataItem instanceof ARAmountData)) {
			return false;
		}
		ARAmountData data = (ARAmountData) dataItem;
		// The customer code goes into the ObjCode_ column, which is the key column used by the
		// book table and by every query below.
		if (!dsBuff.locate("ObjCode_;Currency_", data.getCusCode(), data.getCurrency())) {
			dsBuff.append();
			dsBuff.setValue("ObjCode_", data.getCusCode());
			dsBuff.setValue("Currency_", data.getCurrency());
		}
		// A virtual item adds only its bill amount to InitAmount_, while a real item adds every
		// amount column through write.
		if (!virtual) {
			write(dsBuff, data);
		} else {
			// 首次启用需要记录期初数
			dsBuff.setValue("InitAmount_", dsBuff.getDouble("InitAmount_") + data.getBillAmount());
		}
		return true;
	}

	@Override
	public void update() throws ServiceException, DataException {
		// An empty buffer returns before any query is built or run.
		if (dsBuff.size() == 0)
			return;
		StringBuffer sql = new StringBuffer();
		StringBuffer sqlInit = new StringBuffer();
		int i = 0;
		dsBuff.first();
		while (dsBuff.fetch()) {
			i++;
			sql.append(String.format("%s(ObjCode_='%s' and Currency_='%s')", i == 1 ? "" : " or ",
					escape(dsBuff.getString("ObjCode_")), escape(dsBuff.getString("Currency_"))));
			sqlInit.append(String.format("%s(ci.Code_='%s' and ci.Currency_='%s')", i == 1 ? "" : " or ",
					escape(dsBuff.getString("ObjCode_")), escape(dsBuff.getString("Currency_"))));
		}
		// dsBook holds only this month's AR rows for the buffered keys, so the merge below changes
		// no other rows.
		dsBook = new MysqlQuery(this);
		dsBook.setMaximum(-1);
		dsBook.setBatchSave(true);
		dsBook.add("select * from %s", "ARAPamount");
		dsBook.add("where CorpNo_='%s'", getCorpNo());
		dsBook.add("and YM_='%s' and TB_='%s'", manage.getBookMonth(), TBType.AR.name());
		dsBook.add("and (%s)", sql);
		dsBook.open();
		MysqlQuery dsInit = new MysqlQuery(this);
		dsInit.setMaximum(-1);
		// In the start month the opening figures come from ac_cr_init rows with final_ = 1, joined
		// to cusinfo. The SalesMode_ = 0 filter means a customer with any other sales mode gets no
		// opening balance here and starts from 0.
		if (manage.getBookMonth().equals(manage.getInitMonth())) {
			// 此时为启用期间，需要从客户期初抓取数据
			dsInit.add("select ci.Code_ as ObjCode_,ci.Currency_,ai.amount_ as EndAmount_ from %s ai ",
					"ac_cr_init");
			dsInit.add("inner join %s ci on ai.corp_no_=ci.CorpNo_ and ai.cus_code_=ci.Code_", "cusinfo");
			dsInit.add("where ai.corp_no_='%s' and ai.ym_='%s' and ai.final_=1", getCorpNo(),
					manage.getBookMonth());
			dsInit.add("and (%s)", sqlInit);
			dsInit.add("and ci.SalesMode_=0");
		} else {
			// In other months the previous month's EndAmount_ for the same keys becomes the
			// opening balance, so a customer who closed last month at 250 opens this month at 250.
			String lastMonth = manage.getDateFrom().inc(Datetime.DateType.Month, -1).getYearMonth();
			dsInit.add("select ObjCode_,Currency_,EndAmount_ from %s ", "ARAPamount");
			dsInit.add("where CorpNo_='%s' and YM_='%s' and TB_='%s'", getCorpNo(),
					lastMonth, TBType.AR.name());
			dsInit.add("and (%s)", sql);
		}
		dsInit.open();
		// 以dsBuff为准，只匹配出dsBook中实际需要新增或修改的数据
		SyncDataSet sync = new SyncDataSet(dsBook, dsBuff, "ObjCode_;Currency_");
		sync.execute((src, tar) -> {
			// The sync is driven by dsBuff, so a missing target row has no expected cause and
			// stops the update with WorkingException.
			if (tar == null)
				throw new WorkingException("不应该存在现象");
			if (src == null) {
				dsBook.append();
				dsBook.setValue("CorpNo_", getCorpNo());
				dsBook.setValue("YM_", manage.getBookMonth());
				dsBook.setValue("ObjCode_", dsBuff.getString("ObjCode_"));
				dsBook.setValue("Currency_", dsBuff.getString("Currency_"));
				dsBook.setValue("TB_", TBType.AR.name());
				// The lookup needs both code and currency to match, so a customer whose opening
				// figures exist only in another currency gets InitAmount_ 0.
				if (dsInit.locate("ObjCode_;Currency_", dsBuff.getString("ObjCode_"), dsBuff.getString("Currency_")))
					dsBook.setValue("InitAmount_", dsInit.getDouble("EndAmount_"));
				else
					dsBook.setValue("InitAmount_", 0);
			} else {
				dsBook.edit();
				dsBook.setValue("InitAmount_", dsBook.getDouble("InitAmount_") + dsBuff.getDouble("InitAmount_"));
			}
			write(dsBook, dsBuff);
			// Recomputed after the amounts are added: InitAmount_ 200 with BillAmount_ -50 gives
			// EndAmount_ 150.
			dsBook.setValue("EndAmount_", dsBook.getDouble("InitAmount_") + dsBook.getDouble("BillAmount_"));
		});
	}

	@Override
	public void save() {
		if (dsBook == null)
			return;
		dsBook.onBeforePost(ds -> ds.setValue("EndAmount_", Utils.roundTo(ds.getDouble("EndAmount_"), -2)));
		// Preview mode skips the write but still clears dsBook, so previewed changes never reach
		// the database.
		if (!manage.isPreviewUpdate())
			dsBook.save();
		dsBook.clear();
	}

	/**
	 * Applies the same quoting to every key placed in the OR lists: backslashes and single quotes
	 * are doubled, and null becomes an empty string.
	 */
	private static String escape(String value) {
		if (value == null)
			return "";
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	private void write(DataSet dsBuff, ARAmountData data) {
		dsBuff.setValue("AddAmount_", dsBuff.getDouble("AddAmount_") + data.getAddAmount());
		dsBuff.setValue("BackAmount_", dsBuff.getDouble("BackAmount_") + data.getBackAmount());
		dsBuff.setValue("AddCrCpAmount_", dsBuff.getDouble("AddCrCpAmount_") + data.getAddCrCpAmount());
		dsBuff.setValue("BackCrCpAmount_", dsBuff.getDouble("BackCrCpAmount_") + data.getBackCrCpAmount());
		dsBuff.setValue("ActualAmount_", dsBuff.getDouble("ActualAmount_") + data.getDiffAmount());
		dsBuff.setValue("AdjAmount_", dsBuff.getDouble("AdjAmount_") + data.getAdjAmount());
		dsBuff.setValue("TaxAmount_", dsBuff.getDouble("TaxAmount_") + data.getTaxAmount());
		dsBuff.setValue("BillAmount_", dsBuff.getDouble("BillAmount_") + data.getBillAmount());
		dsBuff.setValue("IVAmount_", dsBuff.getDouble("IVAmount_") + data.getIvAmount());
	}

	/**
	 * Adds onto the stored totals: a row that already holds 80 in AddAmount_ and has 20 buffered
	 * ends at 100.
	 */
	private void write(MysqlQuery dsBook, DataSet dsBuff) {
		dsBook.setValue("AddAmount_", dsBook.getDouble("AddAmount_") + dsBuff.getDouble("AddAmount_"));
		dsBook.setValue("BackAmount_", dsBook.getDouble("BackAmount_") + dsBuff.getDouble("BackAmount_"));
		dsBook.setValue("AddCrCpAmount_", dsBook.getDouble("AddCrCpAmount_") + dsBuff.getDouble("AddCrCpAmount_"));
		dsBook.setValue("BackCrCpAmount_", dsBook.getDouble("BackCrCpAmount_") + dsBuff.getDouble("BackCrCpAmount_"));
		dsBook.setValue("ActualAmount_", dsBook.getDouble("ActualAmount_") + dsBuff.getDouble("ActualAmount_"));
		dsBook.setValue("AdjAmount_", dsBook.getDouble("AdjAmount_") + dsBuff.getDouble("AdjAmount_"));
		dsBook.setValue("TaxAmount_", dsBook.getDouble("TaxAmount_") + dsBuff.getDouble("TaxAmount_"));
		dsBook.setValue("BillAmount_", dsBook.getDouble("BillAmount_") + dsBuff.getDouble("BillAmount_"));
		dsBook.setValue("IVAmount_", dsBook.getDouble("IVAmount_") + dsBuff.getDouble("IVAmount_"));
	}

	/**
	 * Returns the session copied from the manager in init; it is null before init runs.
	 */
	@Override
	public ISession getSession() {
		return session;
	}

	@Override
	public void setSession(ISession session) {
		this.session = session;
	}

}
