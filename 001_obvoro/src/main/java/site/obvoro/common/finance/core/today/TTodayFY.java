/*
 * Collects the day's final expense, receivable and payable documents from APDeptH into the shared
 * cdsTotal summary, and lists documents of one chosen type for the detail view. executeAppend
 * matches a single day, tbDateFrom, and sends each row to a summary bucket by its TB_ type.
 * getDetail covers tbDateFrom through tbDateTo but keeps only the type held in tb. Both apply the
 * same sign rules and the same optional hide-history date floor. Call setTb before getDetail or
 * getTBName.
 */
package site.obvoro.common.finance.core.today;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Variant;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.client.ServiceExecuteException;

import site.obvoro.common.admin.services.options.user.HideHistory;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;

// 费用
public class TTodayFY extends TTodayBase {

	/**
	 * Type code that picks the documents for getDetail and the title from getTBName; null falls
	 * through to the expense branches in both.
	 */
	private String tb;

	@Override
	public void executeAppend() {
		MysqlQuery cdsSrc = new MysqlQuery(this);
		cdsSrc.add("select TB_, DeptCode_,OriAmount_,IsAgencyFund_");
		cdsSrc.add("from %s where CorpNo_='%s' and TBDate_='%s' and Final_=1", "APDeptH", getCorpNo(), tbDateFrom);
		Variant ADay = new Variant();
		// When hiding is on, ADay is read as a day count after the check, and a lower date bound
		// is added. For example, ADay 30 keeps only rows dated from 30 days before today onward.
		if (HideHistory.isHideHistoryData(this, ADay))
			cdsSrc.add("and TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -ADay.getInt()).toString());
		cdsSrc.open();

		while (cdsSrc.fetch()) {
			// 費用金額
			if (cdsSrc.getString("TB_").equals(TBType.FY.name())) {
				// field must be set before each append, because append writes the amount into the
				// column that field names at that moment.
				cdsTotal.field="FYAmount_";
				// Expense rows use one summary row per department (ObjType_ 250, ObjCode_ =
				// DeptCode_), so amounts from the same department add up.
				cdsTotal.append(250, cdsSrc.getString("DeptCode_"),
						String.format("费用[%s]", cdsSrc.getString("DeptCode_")), cdsSrc.getDouble("OriAmount_"));
			}
			// 應收帳款 - 代收款不做處理
			else if (cdsSrc.getString("TB_").equals(TBType.RA.name())) {
				// Rows flagged IsAgencyFund_ are left out of the receivable totals; the same rule
				// holds in getDetail.
				if (!cdsSrc.getBoolean("IsAgencyFund_")) {
					cdsTotal.field="RAAmount_";
					cdsTotal.append(110, "", "应收账款", cdsSrc.getDouble("OriAmount_"));
				}
			}
			// 預收帳款
			else if (cdsSrc.getString("TB_").equals(TBType.RB.name())) {
				if (!cdsSrc.getBoolean("IsAgencyFund_")) {
					cdsTotal.field="RBAmount_";
					// The RB amount is negated, so an RB row of 100 lowers the summary by 100.
					cdsTotal.append(150, "", "预收账款", -cdsSrc.getDouble("OriAmount_"));
				}
			}
			// 應付帳款
			else if (cdsSrc.getString("TB_").equals(TBType.PA.name())) {
				cdsTotal.field="PAAmount_";
				cdsTotal.append(140, "", "应付账款", cdsSrc.getDouble("OriAmount_"));
			}
			// 預付帳款
			else if (cdsSrc.getString("TB_").equals(TBType.PB.name())) {
				cdsTotal.field="PBAmount_";
				// PB shares ObjType_ 140 and an empty ObjCode_ with PA, so both land on one
				// summary row, each in its own column; PB is negated.
				cdsTotal.append(140, "", "应付账款", -cdsSrc.getDouble("OriAmount_"));
			}
		}
	}

	@Override
	public void getDetail(TTodayDetailRecord detail, int objType, String objCode)
			throws WorkingException, ServiceExecuteException {
		MysqlQuery cdsTmp = new MysqlQuery(this);
		cdsTmp.add("select TB_,TBNo_,TBDate_,DeptCode_,OriAmount_,IsAgencyFund_ from %s",
				"APDeptH");
		cdsTmp.add("where CorpNo_='%s' and TBDate_ between '%s' and '%s'", getCorpNo(), tbDateFrom, tbDateTo);
		cdsTmp.add("and TB_='%s' and Final_=1", getTb());
		Variant ADay = new Variant();
		if (HideHistory.isHideHistoryData(this, ADay)) {
			cdsTmp.add("and TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -ADay.getInt()).toString());
		}
		cdsTmp.open();

		while (cdsTmp.fetch()) {
			// 應收帳款
			if (TBType.RA.name().equals(cdsTmp.getString("TB_"))) {
				if (!cdsTmp.getBoolean("IsAgencyFund_"))
					detail.append(cdsTmp, cdsTmp.getDouble("OriAmount_"));
			}
			// 預收帳款
			else if (TBType.RB.name().equals(cdsTmp.getString("TB_"))) {
				if (!cdsTmp.getBoolean("IsAgencyFund_"))
					detail.append(cdsTmp, -cdsTmp.getDouble("OriAmount_"));
			}
			// 應付帳款 PA
			else if (TBType.PA.name().equals(cdsTmp.getString("TB_"))) {
				detail.append(cdsTmp, cdsTmp.getDouble("OriAmount_"));
			}
			// 預付帳款
			else if (TBType.PB.name().equals(cdsTmp.getString("TB_"))) {
				detail.append(cdsTmp, -cdsTmp.getDouble("OriAmount_"));
			}
			// 收支單 FY
			else {
				// Any type besides RA, RB, PA and PB, including FY, is added with its amount as
				// stored.
				detail.append(cdsTmp, cdsTmp.getDouble("OriAmount_"));
			}
		}
	}
	
	@Override
	public String getTBName() {
		// String.equals returns false for null, so an unset tb yields the expense title.
		if (TBType.RA.name().equals(getTb()))
			return "应收增加单";
		else if (TBType.RB.name().equals(getTb()))
			return "应收减少单";
		else if (TBType.PA.name().equals(getTb()))
			return "应付增加单";
		else if (TBType.PB.name().equals(getTb()))
			return "应付减少单";
		else
			return "营业费用单";
	}
	
	public String getTb() {
		return tb;
	}

	public void setTb(String tb) {
		this.tb = tb;
	}
}
