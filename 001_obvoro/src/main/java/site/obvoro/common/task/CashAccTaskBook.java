/*
 * Collects cash postings into an in-memory buffer keyed by cash code and account code, then
 * rebuilds the book month's rows of ac_accounting_cash_amount. Calls must run init, ready, enroll
 * for each posting, reset, then save. dsList is the account-type lookup that both enroll and reset
 * read DrCr_ and PCode_ from. reset zeroes the month, carries in last month's end balances as
 * opening balances, adds the buffered movements and recomputes end balances, and save writes them.
 */
package site.obvoro.common.task;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IResetBook;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.accounting.services.book.data.CashAccData;

public class CashAccTaskBook extends Handle implements IResetBook {
	private IBookManage manage;
	private DataSet dsBuff;
	private MysqlQuery dsList;
	private MysqlQuery dsBook;

	@Override
	public void init(IBookManage manage) {
		this.manage = manage;
		this.setSession(manage.getSession());
	}

	/**
	 * Replaces the buffer on each call but builds dsList only once per instance; only in batch
	 * mode does it load every account type of the corporation up front, otherwise enroll fills it
	 * on demand.
	 */
	public void ready() {
		dsBuff = new DataSet();
		if (this.dsList == null) {
			this.dsList = new MysqlQuery(this);
			if (this.manage.isBatchMode()) {
				this.dsList.add("select PCode_,Code_ as AccCode_,DrCr_,Type_ from %s ", "AccType2");
				this.dsList.add("where CorpNo_='%s' ", this.getCorpNo());
				this.dsList.open();
			}
		}
	}

	@Override
	public boolean enroll(IBookData bookData, boolean virtual) throws WorkingException {
		if (!(bookData instanceof CashAccData))
			return false;

		CashAccData data = (CashAccData) bookData;
		if (this.manage.isBatchMode()) {
			if (!this.dsList.locate("AccCode_", data.getAccCode()))
				throw new WorkingException(String.format("accCode not find: %s", data.getAccCode()));
		} else {

			// Queries AccType2 only when the code is not yet cached in dsList, so each account is
			// read from the database once per instance.
			StringBuffer sql = new StringBuffer();
			sql.append(String.format("select PCode_,Code_ as AccCode_,DrCr_,Type_ from %s ", "AccType2"));
			sql.append(String.format("where CorpNo_='%s' ", this.getCorpNo()));
			sql.append(String.format("and Code_='%s'", quoteText(data.getAccCode())));
			if (!this.dsList.locate("AccCode_", data.getAccCode())) {
				if (this.dsList.attach(sql.toString()) == 0) {
					throw new WorkingException(String.format("accCode not find: %s", data.getAccCode()));
				}
			}
		}
		if (!this.dsBuff.locate("cash_code_;acc_code_", data.getCashCode(), data.getAccCode())) {
			this.dsBuff.append();
			this.dsBuff.setValue("acc_code_", data.getAccCode());
			this.dsBuff.setValue("cash_code_", data.getCashCode());
		}

		// DrCr_ is read from the dsList row that the lookup above left current. The amount keeps
		// its sign when the posting's side matches DrCr_ and is negated otherwise, then goes into
		// dr_amount_ when DrCr_ is false, else into cr_amount_: a 100 credit on a DrCr_-false
		// account adds -100 to dr_amount_. Pattern 0.## keeps at most two decimals.
		if (!virtual) {
			// 金额
			double amount = this.dsList.getBoolean("DrCr_") == data.getDrcr()
					? Double.parseDouble(Utils.formatFloat("0.##", data.getAmount()))
					: Double.parseDouble(Utils.formatFloat("0.##", -data.getAmount()));
			if (!this.dsList.getBoolean("DrCr_")) {
				this.dsBuff.setValue("dr_amount_",
						Utils.formatFloat("0.##", this.dsBuff.getDouble("dr_amount_") + amount));
			} else {
				this.dsBuff.setValue("cr_amount_",
						Utils.formatFloat("0.##", this.dsBuff.getDouble("cr_amount_") + amount));
			}
		} else {
			// Virtual postings feed init_amount_ by the same sign rule, but only the running sum
			// is rounded, not the amount itself.
			double amount = this.dsList.getBoolean("DrCr_") == data.getDrcr() ? data.getAmount() : -data.getAmount();
			this.dsBuff.setValue("init_amount_",
					Utils.formatFloat("0.##", this.dsBuff.getDouble("init_amount_") + amount));
		}
		return true;
	}

	@Override
	public void reset() throws ServiceException {
		this.dsBook = new MysqlQuery(this);
		this.dsBook.setMaximum(-1);
		this.dsBook.setBatchSave(true);
		// 查询本月现金科目余额表并清零
		this.dsBook.add("select * from %s", "ac_accounting_cash_amount");
		this.dsBook.add("where corp_no_='%s' ", this.manage.getCorpNo());
		this.dsBook.add("and ym_=%s ", this.manage.getBookMonth());
		this.dsBook.open();
		this.dsBook.first();
		// Zeroes the month's stored rows so a rerun starts from nothing instead of adding onto
		// earlier totals.
		while (this.dsBook.fetch()) {
			this.dsBook.edit();
			this.dsBook.setValue("init_amount_", 0);
			this.dsBook.setValue("dr_amount_", 0);
			this.dsBook.setValue("cr_amount_", 0);
			this.dsBook.setValue("end_amount_", 0);
		}

		// 结转上月期末余额
		MysqlQuery dsTmp = new MysqlQuery(this.manage);
		dsTmp.setMaximum(-1);
		dsTmp.add("select code_ as cash_code_,parent_code_,acc_code_,end_amount_ from %s ", "ac_accounting_cash_amount");
		dsTmp.add("where corp_no_='%s'", this.manage.getCorpNo());
		dsTmp.add("and ym_=%s ", this.manage.getDateFrom().inc(Datetime.DateType.Month, -1).getYearMonth());
		dsTmp.open();
		dsTmp.first();
		while (dsTmp.fetch()) {
			// A previous-month row matching on cash code and account code sets both opening and
			// end balance; an unmatched one is appended with zero movements, so balances carry
			// through months without postings.
			if (this.dsBook.locate("code_;acc_code_", dsTmp.getString("cash_code_"), dsTmp.getString("acc_code_"))) {
				this.dsBook.edit();
				this.dsBook.setValue("init_amount_", dsTmp.getDouble("end_amount_"));
				this.dsBook.setValue("end_amount_", dsTmp.getDouble("end_amount_"));
			} else {
				this.dsBook.append();
				this.dsBook.setValue("corp_no_", this.manage.getCorpNo());
				this.dsBook.setValue("ym_", this.manage.getBookMonth());
				this.dsBook.setValue("code_", dsTmp.getString("cash_code_"));
				this.dsBook.setValue("parent_code_", dsTmp.getString("parent_code_"));
				this.dsBook.setValue("acc_code_", dsTmp.getString("acc_code_"));
				this.dsBook.setValue("init_amount_", dsTmp.getDouble("end_amount_"));
				this.dsBook.setValue("dr_amount_", 0);
				this.dsBook.setValue("cr_amount_", 0);
				this.dsBook.setValue("end_amount_", dsTmp.getDouble("end_amount_"));
				this.dsBook.setValue("update_user_", this.manage.getUserCode());
				this.dsBook.setValue("update_time_", new Datetime());
				this.dsBook.setValue("update_key_", Utils.newGuid());
			}
			this.dsBook.post();
		}

		// 累计本期发生额
		this.dsBuff.first();
		while (this.dsBuff.fetch()) {
			// Locating here also makes the account current in dsList, which supplies PCode_,
			// AccCode_ and DrCr_ further down.
			if (!this.dsList.locate("AccCode_", this.dsBuff.getString("acc_code_")))
				throw new WorkingException(String.format("accCode not find: %s", this.dsBuff.getString("acc_code_")));

			if (this.dsBook.locate("code_;acc_code_", this.dsBuff.getString("cash_code_"),
					this.dsBuff.getString("acc_code_"))) {
				this.dsBook.edit();
			} else {
				this.dsBook.append();
				this.dsBook.setValue("corp_no_", this.manage.getCorpNo());
				this.dsBook.setValue("ym_", this.manage.getBookMonth());
				this.dsBook.setValue("code_", this.dsBuff.getString("cash_code_"));
				this.dsBook.setValue("parent_code_", this.dsList.getString("PCode_"));
				this.dsBook.setValue("acc_code_", this.dsList.getString("AccCode_"));
				this.dsBook.setValue("init_amount_", 0);
				this.dsBook.setValue("update_user_", this.manage.getUserCode());
				this.dsBook.setValue("update_time_", new Datetime());
				this.dsBook.setValue("update_key_", Utils.newGuid());
			}
			this.dsBook.setValue("dr_amount_",
					this.dsBook.getDouble("dr_amount_") + this.dsBuff.getDouble("dr_amount_"));
			this.dsBook.setValue("cr_amount_",
					this.dsBook.getDouble("cr_amount_") + this.dsBuff.getDouble("cr_amount_"));
			// With DrCr_ false the end balance is init + dr - cr, otherwise init - dr + cr: init
			// 500, dr 200 and cr 50 give 650 in the first case and 350 in the second.
			if (!this.dsList.getBoolean("DrCr_")) {
				this.dsBook.setValue("end_amount_",
						Utils.formatFloat("0.##", this.dsBook.getDouble("init_amount_")
								+ this.dsBook.getDouble("dr_amount_") - this.dsBook.getDouble("cr_amount_")));
			} else {
				this.dsBook.setValue("end_amount_",
						Utils.formatFloat("0.##", this.dsBook.getDouble("init_amount_")
								- this.dsBook.getDouble("dr_amount_") + this.dsBook.getDouble("cr_amount_")));
			}
			this.dsBook.post();
		}
	}

	/**
	 * Doubles backslashes and single quotes, so O'K becomes O''K inside the quoted SQL literal;
	 * null stays null.
	 */
	private static String quoteText(String value) {
		if (value == null)
			return null;
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * Does nothing before reset has created dsBook; in preview mode the changes are dropped
	 * unsaved, and the rows are cleared either way.
	 */
	public void save() {
		if (this.dsBook != null) {
			if (!this.manage.isPreviewUpdate())
				this.dsBook.save();
			this.dsBook.clear();
		}
	}
}
