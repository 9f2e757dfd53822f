/*
 * Turns final APDeptH documents into book records according to the document type in TB_. Credit
 * and debit notes (RA, RB) change a customer's receivable and credit line, FY and BM move bank
 * balances, and PA and PB adjust a supplier's payable. open saves the manager because output needs
 * it for bank lookups. A row matches at most one type, so it yields records from one branch only,
 * and rows of any other type yield nothing. output reads the whole query and clears it at the end.
 */
package site.obvoro.common.finance.ap;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IBookSource;
import cn.cerc.mis.core.LastModified;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.finance.ar.ARAmountData;
import site.obvoro.common.finance.core.VipAmountData;
import site.obvoro.common.finance.entity.BankInfoEntity;
import site.obvoro.common.cash.services.book.data.BankData;
import site.obvoro.common.finance.services.CreditLineData;
import site.obvoro.common.ap.services.book.data.APAmountData;

@LastModified(name = "赵强", date = "2023-10-16")
public class APDeptH implements IBookSource {
    /**
     * Kept from open for the BankInfoEntity lookups in output.
     */
    private IBookManage manage;
    private MysqlQuery ds;

    @Override
    public void open(IBookManage manage) {
        this.manage = manage;
        ds = new MysqlQuery(manage);
        ds.add("select TBNo_,DeptCode_,TBDate_,TB_,BankName_,ExRate_,Currency_,OriAmount_,CardNo_,IsBE_,IsAgencyFund_ from %s", "APDeptH");
        ds.add("where CorpNo_=N'%s' and Final_=1", manage.getCorpNo());
        // Past book months are bounded by both dateFrom and dateTo; the current month is bounded
        // only by dateFrom.
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            ds.add("and TBDate_ between '%s' and '%s'", manage.getDateFrom(), manage.getDateTo());
        } else {
            ds.add("and TBDate_ >= '%s'", manage.getDateFrom());
        }
        ds.open();
    }

    @Override
    public void output(BookDataList list) {
        while (ds.fetch()) {
            // 贷项通知增加应收账款
            String tb = ds.getString("TB_");
            if (TBType.RA.name().equals(tb)) {
                // Agency-fund notes skip the credit line but still change the receivable below.
                if (!ds.getBoolean("IsAgencyFund_")) {
                    CreditLineData data = new CreditLineData();
                    data.setCusCode(ds.getString("DeptCode_"));
                    data.setDate(ds.getDatetime("TBDate_"));
                    data.setAmount(ds.getDouble("OriAmount_"));
                    list.add(data);
                }
                // IsBE_ decides where the adjustment lands: either the card account given by
                // CardNo_ or the customer's plain receivable. Exactly one of the two is always
                // added.
                if (ds.getBoolean("IsBE_")) {
                    VipAmountData data = new VipAmountData();
                    data.setDate(ds.getDatetime("TBDate_"));
                    data.setCusCode(ds.getString("DeptCode_"));
                    data.setCardNo(ds.getString("CardNo_"));
                    data.setCurrency(ds.getString("Currency_"));
                    data.setAdjAmount(ds.getDouble("OriAmount_"));
                    list.add(data);
                } else {
                    ARAmountData data = new ARAmountData();
                    data.setDate(ds.getDatetime("TBDate_"));
                    data.setCusCode(ds.getString("DeptCode_"));
                    data.setCurrency(ds.getString("Currency_"));
                    data.setAdjAmount(ds.getDouble("OriAmount_"));
                    list.add(data);
                }
            }

            // 借项通知减少应收账款
            if (TBType.RB.name().equals(tb)) {
                // Follows the same split as RA with every amount negated, so a note of 100 records
                // -100.
                if (!ds.getBoolean("IsAgencyFund_")) {
                    CreditLineData data = new CreditLineData();
                    data.setCusCode(ds.getString("DeptCode_"));
                    data.setDate(ds.getDatetime("TBDate_"));
                    data.setAmount(ds.getDouble("OriAmount_")*-1);
                    list.add(data);
                }
                if (ds.getBoolean("IsBE_")) {
                    VipAmountData data = new VipAmountData();
                    data.setDate(ds.getDatetime("TBDate_"));
                    data.setCusCode(ds.getString("DeptCode_"));
                    data.setCardNo(ds.getString("CardNo_"));
                    data.setCurrency(ds.getString("Currency_"));
                    data.setAdjAmount(ds.getDouble("OriAmount_")*-1);
                    list.add(data);
                } else {
                    ARAmountData data = new ARAmountData();
                    data.setDate(ds.getDatetime("TBDate_"));
                    data.setCusCode(ds.getString("DeptCode_"));
                    data.setCurrency(ds.getString("Currency_"));
                    data.setAdjAmount(ds.getDouble("OriAmount_")*-1);
                    list.add(data);
                }
            }

            // 应付款转账
            if (TBType.FY.name().equals(tb) && !ds.getString("TBNo_").startsWith(TBType.AC.name())) {
                BankData data = new BankData();
                data.setBankCode(ds.getString("BankName_"));
                data.setDate(ds.getDatetime("TBDate_"));
                double oriAmount = ds.getDouble("OriAmount_");
                if ("代收账户".equals(ds.getString("BankName_"))) {
                    oriAmount = 0;
                }
                // With OriAmount_ 100 and ExRate_ 7 this records an outflow of 100 and a local
                // change of -700. With -100 it records an inflow of 100, and because the raw
                // amount is used, the same local change of -700. A 代收账户 row of 100 is zeroed,
                // takes the else branch and records an inflow of 0 with a local change of +700.
                if (oriAmount > 0) {
                    data.setOutAmount(oriAmount);
                    data.setLocalEndAmount(ds.getDouble("OriAmount_") * -1 * ds.getDouble("ExRate_"));
                } else {
                    data.setInAmount(-oriAmount);
                    data.setLocalEndAmount(ds.getDouble("OriAmount_") * 1 * ds.getDouble("ExRate_"));
                }
                list.add(data);
            }

            // 银行间转账
            if (TBType.BM.name().equals(tb)) {
                BankData data = new BankData();
                data.setBankCode(ds.getString("BankName_"));
                data.setDate(ds.getDatetime("TBDate_"));
                // When 代收账户 is the source it records no outflow, yet its local balance rises by
                // the amount times the rate.
                if ("代收账户".equals(ds.getString("BankName_"))) {
                    data.setOutAmount(0);
                    data.setLocalEndAmount(ds.getDouble("OriAmount_") * 1 * ds.getDouble("ExRate_"));
                } else {
                    data.setOutAmount(ds.getDouble("OriAmount_"));
                    data.setLocalEndAmount(ds.getDouble("OriAmount_") * -1 * ds.getDouble("ExRate_"));
                }
                list.add(data);

                // DeptCode_ holds the target bank's key. The bank's name is used as the bank code,
                // falling back to the raw code when no BankInfoEntity is found.
                BankInfoEntity result = EntityQuery.findOne(manage, BankInfoEntity.class, ds.getString("DeptCode_")).orElse(null);
                String deptName = result == null ? ds.getString("DeptCode_") : result.getName_();
                data = new BankData();
                data.setBankCode(deptName);
                data.setDate(ds.getDatetime("TBDate_"));
                if ("代收账户".equals(deptName)) {
                    data.setInAmount(0);
                    data.setLocalEndAmount(ds.getDouble("OriAmount_") * -1 * ds.getDouble("ExRate_"));
                } else {
                    // For OriAmount_ 100 and ExRate_ 7, the target records an inflow of 100 and a
                    // local change of +700.
                    data.setInAmount(ds.getDouble("OriAmount_"));
                    data.setLocalEndAmount(ds.getDouble("OriAmount_") * 1 * ds.getDouble("ExRate_"));
                }
                list.add(data);

            }

            // =============应付部分==============
            if (TBType.PA.name().equals(tb)) {
                APAmountData data = new APAmountData();
                data.setDate(ds.getDatetime("TBDate_"));
                data.setObjCode(ds.getString("DeptCode_"));
                data.setCurrency(ds.getString("Currency_"));
                data.setAdjAmount(ds.getDouble("OriAmount_"));
                list.add(data);
            }
            if (TBType.PB.name().equals(tb)) {
                APAmountData data = new APAmountData();
                data.setDate(ds.getDatetime("TBDate_"));
                data.setObjCode(ds.getString("DeptCode_"));
                data.setCurrency(ds.getString("Currency_"));
                data.setAdjAmount(ds.getDouble("OriAmount_")*-1);
                list.add(data);
            }
        }
        ds.clear();
    }
}
