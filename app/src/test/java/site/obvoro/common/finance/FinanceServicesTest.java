/*
 * Spring Boot integration tests for the finance services, which are called in-process by name and
 * checked through their replies. Each test gets a signed-in handle and writes the rows the service
 * needs straight into the database with JdbcTemplate. It then calls one or more service methods
 * through call and checks the returned data, the exact message of a refused call, or the rows left
 * in the tables. Codes and names are built from System.nanoTime or SignedIn.digits so that reruns
 * against the same database seldom meet earlier rows.
 */
package site.obvoro.common.finance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.cash.other.CurrencyRate;

/** Accounting services: bill types of receipts and payments, closing months, the receivables of a month, account types. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class FinanceServicesTest {

    /**
     * Used both to seed rows the services read and to check rows the services wrote, outside any
     * service call.
     */
    @Autowired
    private JdbcTemplate db;

    /**
     * Head arguments come as field/value pairs, as every caller passes them, e.g. call(h,
     * "X.search", "searchText_", name). The ServiceSign is returned so the caller can read isOk,
     * message or dataOut from the same reply.
     */
    private static ServiceSign call(IHandle handle, String service, Object... head) {
        return new ServiceSign(service).callLocal(handle, DataRow.of(head));
    }

    /**
     * Linear scan that compares the string form of value with getString(field), so an int or a
     * String code both match; the first matching row wins. A miss fails the test and puts the
     * whole set's JSON in the failure text.
     */
    private static DataRow find(DataSet ds, String field, Object value) {
        for (DataRow row : ds)
            if (String.valueOf(value).equals(row.getString(field)))
                return row;
        throw new AssertionError(value + " not in " + ds.json());
    }

    @Test
    void billTypesOfReceiptsAndPaymentsGetTheNextCodeAndKeepTheirNames() throws Exception {
        IHandle handle = SignedIn.handle();
        // Receipt (Cr) and payment (Cp) bill types go through identical steps, so both services
        // must keep the same numbering and naming rules.
        for (String svr : new String[] { "SvrCrBillType", "SvrCpBillType" }) {
            DataSet all = call(handle, svr + ".search").dataOut();
            // The built-in type 10040001 must be listed and flagged system_; the JSON of the whole
            // list is shown if not.
            assertTrue(find(all, "type_code_", "10040001").getBoolean("system_"), all.json());
            String name = "T" + System.nanoTime();
            assertTrue(call(handle, svr + ".append", "type_name_", name).isOk());
            // The code the service assigned is not known up front, so it is read back by searching
            // for the unique name just appended.
            String code = find(call(handle, svr + ".search", "searchText_", name).dataOut(), "type_name_", name)
                    .getString("type_code_");
            assertTrue(call(handle, svr + ".append", "type_name_", name + "b").isOk());
            String next = find(call(handle, svr + ".search").dataOut(), "type_name_", name + "b").getString("type_code_");
            // Consecutive appends get consecutive codes: if the first got 10040005, the second
            // must get 10040006.
            assertEquals(Integer.parseInt(code) + 1, Integer.parseInt(next));

            // After its successful append the same name is refused, with the name quoted in the
            // message.
            assertEquals("类型名称 " + name + " 已存在！", call(handle, svr + ".append", "type_name_", name).message());
            assertEquals("类型名称不允许为空！", call(handle, svr + ".append").message());
            assertEquals("系统内置类型不允许修改名称！",
                    call(handle, svr + ".modify", "type_code_", "10040001", "type_name_", name + "c").message());
            // Only the second type is deleted; the first one appended stays in the table.
            assertTrue(call(handle, svr + ".delete", "type_code_", next).isOk());
        }
    }

    @Test
    void monthsAreClosedInOrderAndReopenedInReverse() throws Exception {
        IHandle handle = SignedIn.handle();
        // YM_ is year*100+month, so year 1234 gives 123401 for January; a year this far back keeps
        // the test away from real periods.
        int year = 1100 + (int) (System.nanoTime() % 800);
        // Clears rows of that year left by an earlier run before both months are inserted fully
        // unlocked, since an insert over an existing month would clash.
        db.update("delete from ACLockedSet where CorpNo_=? and YM_ between ? and ?", SignedIn.CORP, year * 100, year * 100 + 99);
        for (int month = 1; month <= 2; month++)
            db.update("insert into ACLockedSet (CorpNo_, YM_, Locked_, AcLocked_, GaccLocked_, CostWarning_) values (?,?,0,0,0,0)",
                    SignedIn.CORP, year * 100 + month);
        int jan = year * 100 + 1, feb = year * 100 + 2;
        // Business locks (Locked_) are applied in month order: January, then February.
        assertTrue(call(handle, "TAppACLockedSet.Modify", "YM_", jan, "ATag_", true, "Locked_", true).isOk());
        assertTrue(call(handle, "TAppACLockedSet.Modify", "YM_", feb, "ATag_", true, "Locked_", true).isOk());
        // The finance-subsystem lock of February is refused because January's is still open; the
        // message names the year and month 01.
        assertEquals(year + "年01期财务子系统关帐处于解冻状态，不允许锁定！",
                call(handle, "TAppACLockedSet.Modify", "YM_", feb, "ATag_", true, "AcLocked_", true).message());
        // January cannot be fully reopened while February, the later month, is still
        // business-locked.
        assertEquals(year + "年02期业务关帐处于锁定状态，不允许解冻！", call(handle, "TAppACLockedSet.Modify", "YM_", jan,
                "ATag_", false, "Locked_", false, "AcLocked_", false, "GaccLocked_", false).message());
        // Reopening the latest locked month, February, succeeds, so months come open in reverse
        // order.
        assertTrue(call(handle, "TAppACLockedSet.Modify", "YM_", feb, "ATag_", false, "Locked_", false,
                "AcLocked_", false, "GaccLocked_", false).isOk());
        DataRow row = call(handle, "TAppACLockedSet.Download", "YM_", feb).dataOut().records().get(0);
        assertEquals(false, row.getBoolean("Locked_"));
        // CostWarning_ was inserted as 0, so reopening the month is what turned it on.
        assertEquals(true, row.getBoolean("CostWarning_"));
        // rows from that far back would stop the lock page filling the months from the firm's opening
        db.update("delete from ACLockedSet where CorpNo_=? and YM_ between ? and ?", SignedIn.CORP, year * 100, year * 100 + 99);
    }

    @Test
    void theReceivablesOfAMonthShowWhatIsOwedAndWhatIsPaidAhead() throws Exception {
        IHandle handle = SignedIn.handle();
        // Both customer codes share the same digits and differ only in the leading letter.
        String owes = "R" + SignedIn.digits(9), ahead = owes.replace('R', 'P');
        for (String code : new String[] { owes, ahead })
            db.update("insert into cusinfo (CorpNo_, Code_, Name_, ShortName_, SalesCode_, Currency_) values (?,?,?,?,?,'CNY')",
                    SignedIn.CORP, code, code, code, SignedIn.USER);
        // The first customer ends the month owing: 100 + 50 − 30 = 120. The second ends paid
        // ahead: −10 + 0 − 20 = −30.
        db.update("insert into ARAPamount (CorpNo_, YM_, TB_, ObjCode_, Currency_, InitAmount_, AddAmount_, BackAmount_,"
                + " ActualAmount_, AdjAmount_, EndAmount_) values (?,199901,'AR',?,'CNY',100,50,30,0,0,120),"
                + " (?,199901,'AR',?,'CNY',-10,0,20,0,0,-30)", SignedIn.CORP, owes, SignedIn.CORP, ahead);
        DataSet out = call(handle, "TAppTranAR_getARInfo", "YM_", "199901", "CusCodes_", owes + "," + ahead,
                "Currency_", "CNY").dataOut();
        DataRow row = find(out, "Code_", owes);
        // A positive balance is reported as receivable: ReceAmount equals EndAmount_ 120, and
        // ReceInitAmount is the opening 100.
        assertEquals(120.0, row.getDouble("EndAmount_"));
        assertEquals(120.0, row.getDouble("ReceAmount"));
        assertEquals(100.0, row.getDouble("ReceInitAmount"));
        row = find(out, "Code_", ahead);
        // A negative balance is reported as prepaid with the sign flipped: −30 becomes 30 and the
        // opening −10 becomes 10.
        assertEquals(30.0, row.getDouble("PrePaidAmount"));
        assertEquals(10.0, row.getDouble("PrePaidInitAmount"));
        // With no YM_ in the head the service refuses with its missing-month message.
        assertEquals("未收到需要查找的年月！", call(handle, "TAppTranAR_getARInfo").message());
    }

    @Test
    void accountTypesAreTheSixClassesOfTheChart() throws Exception {
        DataSet types = call(SignedIn.handle(), "TAppAccType2.searchType").dataOut();
        // The list holds six account classes and the sixth (index 5) is the profit-and-loss class.
        assertEquals(6, types.size());
        assertEquals("损益类", types.records().get(5).getString("Type_"));
    }

    @Test
    void subAccountsAreNumberedOnUnderTheirParentAndAParentWithChildrenStays() throws Exception {
        IHandle handle = SignedIn.handle();
        // For top 9123 the parent is 91230001, and its children will be 912300010001 and so on.
        String top = "9" + SignedIn.digits(3), parent = top + "0001";
        // Removes the whole subtree left by an earlier run with the same top code, so numbering
        // starts at 0001 again.
        db.update("delete from AccType2 where CorpNo_=? and Code_ like ?", SignedIn.CORP, top + "%");
        // Top sits at level 0 and already has a child (Children_=1); the parent sits at level 1
        // with none yet.
        db.update("insert into AccType2 (CorpNo_, Code_, PCode_, Name_, Level_, Type_, Children_, BuiltSub_, Enable_, DrCr_)"
                + " values (?,?,'','顶',0,0,1,0,1,1), (?,?,?,'中',1,0,0,0,1,1)", SignedIn.CORP, top, SignedIn.CORP, parent, top);
        // Each child gets the parent's code plus a four-digit sequence: 0001, then 0002.
        assertEquals(parent + "0001", call(handle, "TAppAccType2.Append", "PCode_", parent, "Name_", "一").dataOut().head().getString("Code_"));
        assertEquals(parent + "0002", call(handle, "TAppAccType2.Append", "PCode_", parent, "Name_", "二").dataOut().head().getString("Code_"));
        // A child's level is its parent's plus one: 1 + 1 = 2.
        assertEquals(2, db.queryForObject("select Level_ from AccType2 where CorpNo_=? and Code_=?", Integer.class, SignedIn.CORP, parent + "0001"));
        assertEquals("此会计科目存在子科目，不允许删除！", call(handle, "TAppAccType2.Delete", "Code_", parent).message());
        assertTrue(call(handle, "TAppAccType2.Delete", "Code_", parent + "0002").isOk());
        // After child 0002 is deleted the parent keeps Children_=1 because child 0001 remains.
        assertEquals(1, db.queryForObject("select Children_ from AccType2 where CorpNo_=? and Code_=?", Integer.class, SignedIn.CORP, parent));
        DataSet children = call(handle, "TAppAccType2.Download", "PCode_", parent).dataOut();
        assertEquals(1, children.size());
        // The child's name is shown joined with its ancestors' names, top first, separated by '-'.
        assertEquals("顶-中-一", children.getString("Name_"));
        // Both calls name the unknown code top+"9" in their refusals, in different wordings.
        assertEquals("上级科目 " + top + "9 不存在！", call(handle, "TAppAccType2.Append", "PCode_", top + "9").message());
        assertEquals(top + "9 科目代码不存在", call(handle, "TAppAccType2.GetAccBookDetail", "AccCode_", top + "9").message());
    }


    @Test
    void aCustomersTradeHistoryOpensWithTheMonthsInitialAmountAndItsOwnAccount() throws Exception {
        IHandle handle = SignedIn.handle();
        // Inserts the receivables account 1122 only if the firm has none, so reruns never add it
        // twice.
        db.update("insert into AccType2 (CorpNo_, Code_, PCode_, Name_, Level_, Type_, Children_, BuiltSub_, Enable_, DrCr_,"
                + " AssistControl_, ObjType_, PLAcc_, COSub_) select ?, '1122', '', '应收账款', 0, 0, 0, 1, 1, 1, 0, -1, 0, 0"
                + " from dual where not exists (select 1 from AccType2 where CorpNo_=? and Code_='1122')", SignedIn.CORP, SignedIn.CORP);
        String cus = "H" + SignedIn.digits(9);
        db.update("insert into cusinfo (CorpNo_, Code_, Name_, ShortName_, SalesCode_, Currency_) values (?,?,?,?,?,'CNY')",
                SignedIn.CORP, cus, cus, cus, SignedIn.USER);
        // Only an opening amount of 80 for February 1999, with no trades in that month.
        db.update("insert into ARAPamount (CorpNo_, YM_, TB_, ObjCode_, Currency_, InitAmount_) values (?,199902,'AR',?,'CNY',80)",
                SignedIn.CORP, cus);
        DataSet out = call(handle, "TAppCusBook.get_custrade_history", "CusCode_", cus, "TBDate_From", "1999-02-01",
                "TBDate_To", "1999-02-28").dataOut();
        // With no trades, the opening-data row and the total row both carry the opening 80 in
        // Amount3.
        assertEquals(80.0, find(out, "TBNo_", "(期初数据)").getDouble("Amount3"), out.json());
        assertEquals(80.0, find(out, "TBNo_", "汇总").getDouble("Amount3"));
        // The same query filtered by BillStatus_ 0 must also succeed; its message is shown if it
        // fails.
        ServiceSign unreconciled = call(handle, "TAppCusBook.get_custrade_history", "CusCode_", cus,
                "TBDate_From", "1999-02-01", "TBDate_To", "1999-02-28", "BillStatus_", 0);
        assertTrue(unreconciled.isOk(), unreconciled.message());
        String acc = db.queryForObject("select AccCode_ from cusinfo where CorpNo_=? and Code_=?", String.class, SignedIn.CORP, cus);
        // The customer was inserted without AccCode_, so after the calls it must hold an
        // eight-character code under 1122.
        assertTrue(acc.startsWith("1122") && acc.length() == 8, acc);
        assertEquals("客户代码不允许为空，请重新进入此页面!", call(handle, "TAppCusBook.get_custrade_history", "CusCode_", "").message());
    }


    @Test
    void openingBalancesTakeEffectOnlyWhenAssetsEqualLiabilitiesAndEquity() throws Exception {
        IHandle handle = SignedIn.handle();
        // The opening month is the current year-month; the asset code is "8" followed by seven
        // digits.
        String ym = new FastDate().getYearMonth(), asset = "8" + SignedIn.digits(7);
        // replaceFirst changes only the leading 8, even if the digits contain 8s, so the debt code
        // keeps the same digits after a 9.
        String debt = asset.replaceFirst("8", "9");
        // The asset account is class 0 on the debit side (DrCr_ 0); the debt account is class 1 on
        // the credit side.
        db.update("insert into AccType2 (CorpNo_, Code_, PCode_, Name_, Level_, Type_, Children_, BuiltSub_, Enable_, DrCr_,"
                + " AssistControl_, ObjType_) values (?,?,'','资产',1,0,0,0,1,0,0,-1), (?,?,'','负债',1,1,0,0,1,1,0,-1)",
                SignedIn.CORP, asset, SignedIn.CORP, debt);
        // Neither balance is effective yet (Final_ 0), and they differ: 100 against 60.
        db.update("insert into AC_Init (CorpNo_, YM_, AccCode_, Amount_, Final_) values (?,?,?,100,0), (?,?,?,60,0)",
                SignedIn.CORP, ym, asset, SignedIn.CORP, ym, debt);
        // Saving refuses while the sides differ and quotes both totals, 100 and 60.
        assertEquals("资产类期初余额汇总：100，负债及权益汇总：60，二者不一致，无法生效！",
                call(handle, "TAppInitAccInput.save", "YM_", ym).message());
        db.update("update AC_Init set Amount_=100 where CorpNo_=? and YM_=? and AccCode_=?", SignedIn.CORP, ym, debt);
        // With both sides at 100, saving makes both rows effective (Final_=1).
        assertTrue(call(handle, "TAppInitAccInput.save", "YM_", ym).isOk());
        assertEquals(2, db.queryForObject("select count(*) from AC_Init where CorpNo_=? and YM_=? and AccCode_ in (?,?) and Final_=1",
                Integer.class, SignedIn.CORP, ym, asset, debt));
        // A second save finds no row left that isn't effective and is refused.
        assertEquals("没有需要生效的期初明细！", call(handle, "TAppInitAccInput.save", "YM_", ym).message());
        // Deleting an opening balance of an unknown account is refused, with the month and code in
        // the message.
        assertEquals("开账年月" + ym + "-会计科目" + asset + "x不存在，无法执行删除动作！",
                call(handle, "TAppInitAccInput.delete_AC_Init", "YM_", ym, "AccCode_", asset + "x").message());
    }


    @Test
    void theHomeCurrencyIsAddedOnceWithTodaysRateOfOne() throws Exception {
        // A new firm code per run, so it starts with no currency rows.
        String corp = "T" + SignedIn.digits(9);
        IHandle handle = SignedIn.handle(corp);
        assertTrue(call(handle, "SvrCurrency.appendDefault", "currency_", "CNY").isOk());
        // Appending the home currency a second time still succeeds, but only one header row exists
        // afterwards.
        assertTrue(call(handle, "SvrCurrency.appendDefault", "currency_", "CNY").isOk());
        assertEquals(1, db.queryForObject("select count(*) from currencyh where CorpNo_=? and Code_='CNY'", Integer.class, corp));
        // The rate row for CNY is 1.0 and takes effect on today's date.
        assertEquals(1.0, db.queryForObject("select Rate_ from currencyb where CorpNo_=? and Code_='CNY' and EffectDate_=?",
                Double.class, corp, new Datetime().getDate()));
        CurrencyRate rate = Application.getBean(CurrencyRate.class);
        // The CurrencyRate bean sees the new currency for this firm's handle.
        assertTrue(rate.getCurrencyMap(handle).containsKey("CNY"));
        assertEquals("币种 不允许为空", call(handle, "SvrCurrency.appendDefault").message());
    }

    @Test
    void deleteAllRemovesTheCurrenciesOfTheNamedBooksAlone() throws Exception {
        // The target firm code, and the same code with "X" appended as a neighbor that must
        // survive.
        String corp = "T" + (System.nanoTime() % 100000000L);
        db.update("insert into currencyh (CorpNo_, Code_) values (?, 'USD'), (?, 'USD')", corp, corp + "X");
        // Only the target firm gets a rate row; both firms get a USD header row.
        db.update("insert into currencyb (CorpNo_, Code_, Rate_) values (?, 'USD', 7)", corp);
        // The default signed-in firm makes the call, and the firm to clear is given as corp_no_.
        assertTrue(call(SignedIn.handle(), "SvrCurrency.deleteAll", "corp_no_", corp).isOk());
        assertEquals(0, db.queryForObject("select count(*) from currencyh where CorpNo_=?", Integer.class, corp));
        assertEquals(0, db.queryForObject("select count(*) from currencyb where CorpNo_=?", Integer.class, corp));
        // The neighbor's header row is still there, so the delete matches the exact firm code and
        // not a prefix.
        assertEquals(1, db.queryForObject("select count(*) from currencyh where CorpNo_=?", Integer.class, corp + "X"));
    }

}
