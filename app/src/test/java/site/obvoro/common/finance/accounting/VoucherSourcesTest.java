/*
 * Integration tests of voucher sources, which turn business documents into voucher lines in
 * ac_source_detail. firm builds a new firm: books opened 2025-01, its first chart, the named
 * source's template loaded, and every source type set to semi-automatic transfer. Documents are
 * then inserted straight into their tables and pushed through ITransferAcc.sendToAcc or a queue's
 * execute, and the lines are read back in it_ order. The corp field ties firm to later queries, so
 * each test calls firm first. The static firm and books are also used by MoreVoucherSourcesTest.
 */
package site.obvoro.common.finance.accounting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.admin.services.options.corp.AccGeneralInitYearMonth;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.finance.accounting.entity.AcSourceDataEntity;
import site.obvoro.common.finance.accounting.entity.AcTypeEntity;
import site.obvoro.common.finance.accounting.entity.HistoryTBCarryEntity;
import site.obvoro.common.finance.accounting.entity.QueueCostAccEntity;
import site.obvoro.common.accounting.queue.transfer.ITransferAcc;

/** Documents made into a voucher's lines (QueueAccTransfer): a sale (TransferAccBC, QueueAccSourceBC_Default), the history carry (QueueHistoryTBCarry), the cost vouchers (QueueCostCreateAcc). */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class VoucherSourcesTest {

    @Autowired
    private JdbcTemplate db;

    /**
     * Set by firm(String) and read by firmWithASale and lines, so it holds the code of the firm
     * the current test made.
     */
    private String corp;

    private IHandle firm(String source) throws Exception {
        // "T" plus up to nine digits of nanoTime gives a fresh firm for each test.
        corp = "T" + (System.nanoTime() % 1000000000L);
        return firm(db, corp, source);
    }

    /** A new firm of that code with its first chart, books opened 2025-01, the given voucher source semi-automatic. */
    public static IHandle firm(JdbcTemplate db, String corp, String source) throws Exception {
        IHandle handle = SignedIn.handle(corp);
        // books runs before the template is loaded, so the firm has its opening month and chart by
        // then.
        books(db, handle);
        // Looks up the named QueueAccSource bean and loads its voucher template for this firm.
        Application.getBean(source, QueueAccSource.class).refreshAccTemplate(handle);
        // Stores the enum's ordinal, so every source type of the firm gets the semi-automatic
        // mode; reordering that enum would change the stored value.
        db.update("update ac_source_type set transfer_mode_=? where corp_no_=?", AcTypeEntity.TransferModeEnum.半自动抛转.ordinal(), corp);
        return handle;
    }

    /** The firm's books: opened 2025-01, with its first chart. */
    public static void books(JdbcTemplate db, IHandle handle) {
        // The option's code is taken from the AccGeneralInitYearMonth bean; the value 202501 is
        // the opening month.
        db.update("insert into vineoptions (CorpNo_, Code_, Name_, Value_) values (?,?,?,?)", handle.getCorpNo(),
                Application.getBean(AccGeneralInitYearMonth.class).getKey(), "总帐期初开帐年月", "202501");
        // A failing top-level Download fails the setup here, before any voucher source runs.
        assertTrue(new ServiceSign("TAppAccType2.Download").callLocal(handle, DataRow.of("Level_", 0)).isOk());
    }

    /** ... with a posted sale of 113 (13% tax). */
    private IHandle firmWithASale(String tbNo) throws Exception {
        // Uses the default sales (BC) source, so the loaded template is the sale's.
        IHandle handle = firm("queueAccSourceBC_Default");
        db.update("insert into cusinfo (CorpNo_, Code_, ShortName_, Name_, Disable_) values (?,?,?,?,0)", corp, "C01", "甲", "甲公司");
        // A posted sale (Status_ 1, Final_ 1) of 113 with 13 tax at rate 0.13, not yet sent to a
        // voucher (ToAcc_ 0).
        db.update("insert into TranB1H (CorpNo_, TB_, TBNo_, TBDate_, CusCode_, Status_, Final_, Amount_, TOriAmount_, BoxAmount_, TaxRate_, Tax_, Remark_, ToAcc_)"
                + " values (?,'BC',?,'2025-06-10',?,1,1,113,113,113,0.13,13,'销售',0)", corp, tbNo, "C01");
        db.update("insert into TranB1B (CorpNo_, TBNo_, It_, PartCode_, Num_, OriAmount_, Final_) values (?,?,1,'P1',1,113,1)", corp, tbNo);
        return handle;
    }

    private List<Map<String, Object>> lines(String tbNo) {
        // Ordered by it_ so index 0 is the first template line of the voucher.
        return db.queryForList("select acc_code_, dr_amount_, cr_amount_ from ac_source_detail where corp_no_=? and tb_no_=? order by it_", corp, tbNo);
    }

    @Test
    void aSalesDocumentBecomesTheLinesOfAVoucher() throws Exception {
        String tbNo = "BC" + System.nanoTime() % 1000000000L;
        IHandle handle = firmWithASale(tbNo);
        assertTrue(ITransferAcc.getBean(TBType.BC).sendToAcc(handle, tbNo, new FastDate("2025-06-10"), TBType.BC,
                AcSourceDataEntity.TbStateEnum.生效));
        assertEquals(0, db.queryForObject("select state_ from ac_source_data where corp_no_=? and tb_no_=?", Integer.class, corp, tbNo)); // 待抛转
        List<Map<String, Object>> lines = lines(tbNo);
        // Three lines balance: customer debit 113 = tax credit 13 + revenue credit 100.
        assertEquals(3, lines.size());
        String cusAcc = (String) lines.get(0).get("acc_code_");
        // The customer had no account before the transfer, so the first line's account is the one
        // just stored on the customer, eight characters under 1122.
        assertEquals(cusAcc, db.queryForObject("select AccCode_ from cusinfo where CorpNo_=? and Code_='C01'", String.class, corp));
        assertTrue(cusAcc.startsWith("1122") && cusAcc.length() == 8, cusAcc);
        assertEquals(113.0, ((Number) lines.get(0).get("dr_amount_")).doubleValue());
        assertEquals("222100010007", lines.get(1).get("acc_code_"));
        assertEquals(13.0, ((Number) lines.get(1).get("cr_amount_")).doubleValue());
        assertEquals(100.0, ((Number) lines.get(2).get("cr_amount_")).doubleValue());

        // the voucher's number comes back to the sales document (the source's queue)
        assertTrue(Application.getBean("queueAccSourceBC_Default", QueueAccSource.class).execute(handle,
                DataRow.of("toNo", tbNo, "toAcc", 1, "toAccNo", "AC1")));
        // The toAccNo of the message ends up in the sale header's ToAccNo_.
        assertEquals("AC1", db.queryForObject("select ToAccNo_ from TranB1H where CorpNo_=? and TBNo_=?", String.class, corp, tbNo));
    }

    @Test
    void theHistoryCarrySendsTheSalesOfAReceiptInTheRange() throws Exception {
        String tbNo = "BC" + System.nanoTime() % 1000000000L, cr = "CR" + System.nanoTime() % 1000000000L;
        IHandle handle = firmWithASale(tbNo);
        // A receipt dated 2025-06-20 with status 2, whose only body row points back to the sale.
        db.update("insert into crbillh (CorpNo_, TBNo_, TBDate_, CusCode_, Amount_, Status_, CrBillType_) values (?,?,'2025-06-20','C01',113,2,'')", corp, cr);
        db.update("insert into crbillb (CorpNo_, TBNo_, It_, SrcTB_, SrcNo_, Amount_) values (?,?,1,'BC',?,113)", corp, cr, tbNo);
        // Carries June 1 to 30 for source type BC, found through CR receipts; the sale is never
        // sent directly, yet its lines must appear.
        Application.getBean(QueueHistoryTBCarry.class).execute(handle, new HistoryTBCarryEntity(new FastDate("2025-06-01"),
                new FastDate("2025-06-30"), new String[] { "BC" }, TBType.CR));
        assertEquals(3, lines(tbNo).size());
        assertEquals(113.0, ((Number) lines(tbNo).get(0).get("dr_amount_")).doubleValue());
    }

    @Test
    void aSaleSentAgainTakesTheDateAndTheSumOfItsReceiptLines() throws Exception {
        String tbNo = "BC" + System.nanoTime() % 1000000000L, cr = "CR" + System.nanoTime() % 1000000000L;
        IHandle handle = firmWithASale(tbNo);
        // A receipt of 70 whose two body rows, 30 and 40, both point to the sale.
        db.update("insert into crbillh (CorpNo_, TBNo_, TBDate_, CusCode_, Amount_, Status_, CrBillType_) values (?,?,'2025-06-20','C01',70,2,'')", corp, cr);
        db.update("insert into crbillb (CorpNo_, TBNo_, It_, SrcTB_, SrcNo_, Amount_) values (?,?,1,'BC',?,30)", corp, cr, tbNo);
        db.update("insert into crbillb (CorpNo_, TBNo_, It_, SrcTB_, SrcNo_, Amount_) values (?,?,2,'BC',?,40)", corp, cr, tbNo);
        for (int i = 0; i < 2; i++) // the second message finds the document already effective
            assertTrue(ITransferAcc.getBean(TBType.BC).sendToAcc(handle, tbNo, new FastDate("2025-06-10"), TBType.BC,
                    AcSourceDataEntity.TbStateEnum.生效));
        Map<String, Object> data = db.queryForMap("select tb_date_, amount_ from ac_source_data where corp_no_=? and tb_no_=?", corp, tbNo);
        assertEquals(70.0, ((Number) data.get("amount_")).doubleValue()); // 30 + 40, not the sale's 113
        // The source data takes the receipt's date, 2025-06-20, not the sale's 2025-06-10.
        assertEquals("2025-06-20", String.valueOf(data.get("tb_date_")).substring(0, 10));
    }

    @Test
    void theCostSummaryOfAnIssueBecomesItsVoucherLines() throws Exception {
        // Uses the default issue (AE) source for this firm.
        IHandle handle = firm("queueAccSourceAE_Default");
        String tbNo = "AE" + System.nanoTime() % 1000000000L;
        db.update("insert into TranC2H (CorpNo_, TB_, TBNo_, TBDate_, Status_, Final_, TOriAmount_, Remark_, ToAcc_) values (?,'AE',?,'2025-06-12',1,1,80,'领料',0)", corp, tbNo);
        db.update("insert into TranC2B (CorpNo_, TBNo_, It_, PartCode_, Num_, OriAmount_, Final_) values (?,?,1,'P1',2,80,1)", corp, tbNo);
        // A June stock-cost row of 80 for the issue's only row, with to_acc_ 2.
        db.update("insert into t_stock_acc_total (corp_no_, ym_, tb_no_, it_, part_code_, num_, amount_, work_amount_, make_amount_, to_acc_) values (?,'202506',?,1,'P1',2,80,0,0,2)", corp, tbNo);
        QueueCostAccEntity msg = new QueueCostAccEntity();
        // Only the year-month is set on the message; the queue finds the rows of that month
        // itself.
        msg.setYm("202506");
        Application.getBean(QueueCostCreateAcc.class).execute(handle, msg);
        // Running the queue moves the cost row's to_acc_ from 2 to 1.
        assertEquals(1, db.queryForObject("select to_acc_ from t_stock_acc_total where corp_no_=? and tb_no_=?", Integer.class, corp, tbNo)); // 已结转
        List<Map<String, Object>> lines = lines(tbNo);
        // Two balancing lines: 14051000 debited 80 and 56021010 credited 80.
        assertEquals(2, lines.size());
        assertEquals("14051000", lines.get(0).get("acc_code_"));
        assertEquals(80.0, ((Number) lines.get(0).get("dr_amount_")).doubleValue());
        assertEquals("56021010", lines.get(1).get("acc_code_"));
        assertEquals(80.0, ((Number) lines.get(1).get("cr_amount_")).doubleValue());
    }
}
