/*
 * Follows a sale into accounting for a newly made firm. The test sets up the firm's books,
 * refreshes the sale source template, and seeds a customer, a sale header and a sale line straight
 * into the tables. Sending the sale in its effective state must mark the source row as
 * transferred, link a voucher number back to the sale, and yield a final, balanced voucher whose
 * tax amount reaches the month's account book. Sending it again as a draft must reset that book
 * amount to zero. A second test shows that an unbalanced voucher writes no rows and uses no
 * number, so the next balanced voucher gets the firm's first number.
 */
package site.obvoro.common.accounting.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.accounting.queue.transfer.ITransferAcc;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.finance.accounting.VoucherSourcesTest;
import site.obvoro.common.finance.accounting.entity.AcSourceDataEntity;
import site.obvoro.common.finance.accounting.entity.AcTypeEntity;

/** TAppAccBook: a sale sent to accounting in the automatic mode becomes a posted voucher. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class AccBookTest {

    /**
     * Used both to seed rows directly and to read back the tables that the services write.
     */
    @Autowired
    private JdbcTemplate db;

    @Test
    void aSaleInTheAutomaticModeBecomesAPostedBalancedVoucher() throws Exception {
        // Random digits give a new firm and a new sale number, so no rows from earlier runs match
        // the corp and number filters below.
        String corp = "T" + SignedIn.digits(9), tbNo = "BC" + SignedIn.digits(9);
        IHandle handle = SignedIn.handle(corp);
        // The books are set up first; the template refresh that follows for this handle must then
        // leave the sale source in automatic transfer mode.
        VoucherSourcesTest.books(db, handle);
        Application.getBean("queueAccSourceBC_Default", QueueAccSource.class).refreshAccTemplate(handle);
        // transfer_mode_ is stored as the enum ordinal, so the check compares it with the ordinal
        // of the automatic mode.
        assertEquals(AcTypeEntity.TransferModeEnum.自动抛转.ordinal(), db.queryForObject(
                "select transfer_mode_ from ac_source_type where corp_no_=? and source_class_='queueAccSourceBC_Default'", Integer.class, corp));
        db.update("insert into cusinfo (CorpNo_, Code_, ShortName_, Name_, Disable_) values (?,?,?,?,0)", corp, "C01", "甲", "甲公司");
        // The sale totals 113, which is 100 net plus 13 tax at the 0.13 rate. It is Final_ 1 and
        // ToAcc_ 0, dated in June 2025.
        db.update("insert into TranB1H (CorpNo_, TB_, TBNo_, TBDate_, CusCode_, Status_, Final_, Amount_, TOriAmount_, BoxAmount_, TaxRate_, Tax_, Remark_, ToAcc_)"
                + " values (?,'BC',?,'2025-06-10',?,1,1,113,113,113,0.13,13,'销售',0)", corp, tbNo, "C01");
        // One line, with quantity 1 and amount 113, matching the header total.
        db.update("insert into TranB1B (CorpNo_, TBNo_, It_, PartCode_, Num_, OriAmount_, Final_) values (?,?,1,'P1',1,113,1)", corp, tbNo);

        // Sending the sale in the effective state must return true before any of the checks below
        // are run.
        assertTrue(ITransferAcc.getBean(TBType.BC).sendToAcc(handle, tbNo, new FastDate("2025-06-10"), TBType.BC,
                AcSourceDataEntity.TbStateEnum.生效));
        Map<String, Object> src = db.queryForMap("select state_, acc_no_ from ac_source_data where corp_no_=? and tb_no_=?", corp, tbNo);
        // state_ is stored as an ordinal and compared with the ordinal of the transferred state.
        assertEquals(AcSourceDataEntity.StateEnum.已抛转.ordinal(), ((Number) src.get("state_")).intValue());
        String accNo = (String) src.get("acc_no_");
        assertTrue(accNo.startsWith("AC2506"), accNo); // voucher numbering (BuildTBNo, AC by month or day)
        // The sale header's ToAccNo_ must hold the same voucher number that the source row
        // records.
        assertEquals(accNo, db.queryForObject("select ToAccNo_ from TranB1H where CorpNo_=? and TBNo_=?", String.class, corp, tbNo));

        // the voucher by its service (as the voucher printer reads it): posted, lines balance
        DataSet voucher = new ServiceSign("TAppAccBook.download").callLocal(handle, DataRow.of("TBNo_", accNo)).getDataOutElseThrow();
        assertTrue(voucher.head().getBoolean("Final_"));
        assertEquals("BC", voucher.head().getString("TB_"));
        assertEquals(tbNo, voucher.head().getString("BusNo_"));
        assertEquals(113.0, voucher.head().getDouble("DrAmount_"));
        assertEquals(113.0, voucher.head().getDouble("CrAmount_"));
        // Three lines must together give 113 on the debit side and 113 on the credit side; the
        // book check below shows 13 of the credit going to the output tax account.
        assertEquals(3, voucher.size());
        double dr = 0, cr = 0;
        while (voucher.fetch()) {
            assertTrue(voucher.getBoolean("Final_"));
            dr += voucher.getDouble("DrAmount_");
            cr += voucher.getDouble("CrAmount_");
        }
        // Exact double equality is reliable here because every amount is a whole number.
        assertEquals(dr, cr);
        // posted into the month's account book: output tax credited 13
        List<Map<String, Object>> book = db.queryForList("select CrAmount_ from AC_Amount2 where CorpNo_=? and YM_=202506 and AccCode_='222100010007'", corp);
        // get(0) throws if the list is empty, so a missing book row fails the test as well.
        assertEquals(13.0, ((Number) book.get(0).get("CrAmount_")).doubleValue());

        // back to draft: the voucher is taken back out of the books (FinanceTools.deleteAccBook)
        assertTrue(ITransferAcc.getBean(TBType.BC).sendToAcc(handle, tbNo, new FastDate("2025-06-10"), TBType.BC,
                AcSourceDataEntity.TbStateEnum.草稿));
        // queryForObject needs exactly one row, so after the reversal the month's row must still
        // exist with its credit reduced to 0.
        assertEquals(0.0, db.queryForObject("select CrAmount_ from AC_Amount2 where CorpNo_=? and YM_=202506 and AccCode_='222100010007'",
                Double.class, corp));
    }

    @Test
    void anUnbalancedVoucherIsRefusedPostsNothingAndTakesNoNumber() throws Exception {
        // A new firm whose books are not set up yet, so the refusal is checked before any chart or
        // numbering setup exists.
        String corp = "U" + SignedIn.digits(9);
        IHandle handle = SignedIn.handle(corp);
        DataSet dataIn = new DataSet();
        dataIn.head().setValue("TB_", "AC").setValue("TBDate_", "2025-06-10").setValue("It_", "1").setValue("AccType_", 1);
        // Debit 100 against the next line's credit 90 leaves a difference of 10, so saveAndConfirm
        // must refuse.
        dataIn.append().setValue("It_", 1).setValue("DrCr_", false).setValue("AccCode_", "1001").setValue("DrAmount_", 100);
        dataIn.append().setValue("It_", 2).setValue("DrCr_", true).setValue("AccCode_", "1002").setValue("CrAmount_", 90);
        ServiceSign answer = new ServiceSign("TAppAccBook.saveAndConfirm").callLocal(handle, dataIn);
        assertFalse(answer.isOk());
        assertEquals("借贷不平，无法抛转！", answer.dataOut().message());
        // Neither header nor body rows may exist for the firm after the refusal.
        assertEquals(0, db.queryForObject("select count(*) from AC_TranH where CorpNo_=?", Integer.class, corp));
        assertEquals(0, db.queryForObject("select count(*) from AC_TranB where CorpNo_=?", Integer.class, corp));

        // balanced, the next voucher is the firm's first number (the refused one left no gap)
        VoucherSourcesTest.books(db, handle);
        // last() moves the cursor to the credit line, so the setValue below raises its credit from
        // 90 to 100 and balances it against the debit of 100.
        dataIn.last();
        dataIn.setValue("CrAmount_", 100);
        String tbNo = new ServiceSign("TAppAccBook.saveAndConfirm").callLocal(handle, dataIn).getHeadOutElseThrow().getString("tbNo_");
        assertEquals("AC250600001", tbNo); // numbered by month (EnableMonthAccNo)
        // queryForObject fails on more than one row, so this also proves the firm has exactly one
        // voucher header.
        assertEquals(tbNo, db.queryForObject("select TBNo_ from AC_TranH where CorpNo_=?", String.class, corp));
    }
}
