/*
 * Tests the receivable queues and the BillSource rules, and holds the public static helpers that
 * ApBillQueuesTest also uses. document inserts a final head. runs appends a queue message and
 * polls the head's ToBill_ until it leaves 抛转中. head, status, statement and receiptsOf read the
 * results back. Every read filters by the handle's CorpNo_, so results from other companies are
 * never picked up.
 */
package site.obvoro.common.ar.queue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.BiFunction;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.DataValidateException;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.accounting.entity.CreateBillEnum;
import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.admin.queue.data.QueueOperateEnum;
import site.obvoro.common.ar.entity.ToBillTypeEnum;
import site.obvoro.common.ar.services.ArCreateCRBill;
import site.obvoro.common.ar.services.ArSourceToPay;
import site.obvoro.common.ar.services.ArSourceToPayRecord;
import site.obvoro.common.ar.services.BillSource;
import site.obvoro.common.queue.QueueCR;

/**
 * The receivable queues (collect with the bill, statement, their voids) on documents found through their
 * "billSource" + TB beans, and the rules of those sources.
 */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class ArBillQueuesTest {

    /** A final document head in table, with its own number; the fields give the party and amounts. */
    public static String document(IHandle handle, String table, String tb, Object... fields) {
        // The number is the type prefix plus nanoTime, for example "BC" + 123456789012 gives
        // "BC123456789012", so each call gets a fresh document.
        String tbNo = tb + System.nanoTime();
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select * from %s", table);
        // No row has the new number yet, so the query opens empty but with the table's columns,
        // ready for append.
        query.addWhere().eq("TBNo_", tbNo).build();
        query.open();
        query.append();
        query.setValue("CorpNo_", handle.getCorpNo()).setValue("TB_", tb).setValue("TBNo_", tbNo);
        // These defaults make the head final and in force, with ToBill_ 0. They are set before the
        // caller's pairs, so a caller can override them; the older-queue test, for example, passes
        // BillNo_ "CR1" and ToBill_ 已抛转.
        query.setValue("TBDate_", new Datetime()).setValue("Final_", true).setValue("Status_", 1);
        query.setValue("Remark_", "").setValue("BillNo_", "").setValue("ToBill_", 0);
        // The fields are name/value pairs. An odd count makes fields[i + 1] run past the end of
        // the array and throw.
        for (int i = 0; i < fields.length; i += 2)
            query.setValue((String) fields[i], fields[i + 1]);
        query.post();
        return tbNo;
    }

    public static DataRow head(IHandle handle, String table, String tbNo) {
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select BillNo_,ToBill_ from %s", table);
        query.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("TBNo_", tbNo).build();
        query.open();
        return query.current();
    }

    /**
     * Appends as the document's screen does and follows its ToBill_: 抛转中 at once, then the queue's end.
     * The statement queues (QueueCreateCR/CP, QueueCancelCR/CP) make or void the statement, QueueCancelAR/AP void
     * the receipt/payment made with the document, QueueCreateAR/AP make it; the history voids call services that
     * have no bean in this program (ArCancelHistorySource, ApCancelHistorySourceCP), so they tell the user and
     * mark the document 异常单据.
     */
    public static DataRow runs(IHandle handle, String table, String tbNo, BiFunction<IHandle, DataRow, String> append,
            DataRow data, ToBillTypeEnum end) throws InterruptedException {
        // The append bean returns a message id. An empty string or "failure" means the message was
        // refused, as appendRefusals shows.
        String msgId = append.apply(handle, data);
        assertFalse(msgId.isEmpty() || "failure".equals(msgId), msgId);
        DataRow head = head(handle, table, tbNo);
        // Re-reads the head up to 50 times, 200 ms apart (about 10 s), only while ToBill_ is 抛转中.
        // A queue that has already finished costs no wait. A head still 抛转中 at the end fails the
        // check below unless 抛转中 was the expected end.
        for (int i = 0; i < 50 && head.getInt("ToBill_") == ToBillTypeEnum.抛转中.ordinal(); i++) {
            Thread.sleep(200);
            head = head(handle, table, tbNo);
        }
        assertEquals(end.ordinal(), head.getInt("ToBill_"));
        return head;
    }

    /** The statement head (crbillh/cpbillh) with the sum of its lines from the document srcNo. */
    public static DataRow statement(IHandle handle, String prefix, String billNo, String srcNo) {
        MysqlQuery query = new MysqlQuery(handle);
        // Only lines whose SrcNo_ is this document are summed, and the rows are grouped per head.
        // Lines_ therefore equals Amount_ when the statement holds just this document.
        query.add("select h.Status_,h.Final_,h.CreateType_,h.Amount_,sum(b.Amount_) as Lines_ from %sbillh h", prefix);
        query.add("inner join %sbillb b on b.CorpNo_=h.CorpNo_ and b.TBNo_=h.TBNo_", prefix);
        query.addWhere().eq("h.CorpNo_", handle.getCorpNo()).eq("h.TBNo_", billNo).eq("b.SrcNo_", srcNo).build();
        query.add("group by h.TBNo_");
        query.open();
        return query.current();
    }

    private static String sale(IHandle handle, String cus, double amount) {
        // The tax is 13% of the amount, so 100 gives 13.0, as the statement-lines test checks.
        return document(handle, "TranB1H", "BC", "CusCode_", cus, "Currency_", "CNY", "TOriAmount_", amount, "Tax_",
                amount * 0.13);
    }

    /** The receipts/payments (ARCashH/APCashH) made with the document: srcField = srcNo, by number. */
    public static DataSet receiptsOf(IHandle handle, String table, String srcField, String srcNo) {
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select TBNo_,BankName_,Amount_,Status_,Final_,Source_ from %s", table);
        query.addWhere().eq("CorpNo_", handle.getCorpNo()).eq(srcField, srcNo).build();
        // Ordering by TBNo_ gives the caller a fixed sequence to step through with next.
        query.add("order by TBNo_");
        query.open();
        return query;
    }

    @Test
    void createARFromASaleMakesAReceiptPerWayOfPaymentAndCancelARVoidsThem() throws Exception {
        IHandle handle = SignedIn.handle();
        String cus = "C" + System.nanoTime() % 100000000;
        // A total of 100 with 30 cash and 20 bank should give two receipts: cash 30, then "工行" 20,
        // both with Source_ 1. BillNo_ is expected to stay empty.
        String tbNo = document(handle, "TranB1H", "BC", "CusCode_", cus, "Currency_", "CNY", "TOriAmount_", 100,
                "PayType_", 1, "CashAmount_", 30, "BankAmount_", 20, "BankName_", "工行");
        DataRow end = runs(handle, "TranB1H", tbNo, SpringBean.get(QueueCreateAR.class)::append,
                DataRow.of("TB_", "BC", "TBNo_", tbNo, "CusCode_", cus, "TBDate_", new Datetime()),
                ToBillTypeEnum.待抛转);
        assertEquals("", end.getString("BillNo_"));
        DataSet receipts = receiptsOf(handle, "ARCashH", "BCNo_", tbNo);
        assertEquals(2, receipts.size());
        assertEquals("现金", receipts.getString("BankName_"));
        assertEquals(30.0, receipts.getDouble("Amount_"));
        assertEquals(TBStatusEnum.已生效.ordinal(), receipts.getInt("Status_"));
        assertEquals(1, receipts.getInt("Source_"));
        receipts.next();
        assertEquals("工行", receipts.getString("BankName_"));
        assertEquals(20.0, receipts.getDouble("Amount_"));
        // The cursor was moved by next, so this reads the line of the bank receipt. It is expected
        // to point back to type "BC" for 20.
        MysqlQuery line = new MysqlQuery(handle);
        line.add("select SrcTB_,Amount_ from %s", "ARCashB");
        line.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("TBNo_", receipts.getString("TBNo_")).build();
        line.open();
        assertEquals("BC", line.getString("SrcTB_"));
        assertEquals(20.0, line.getDouble("Amount_"));

        runs(handle, "TranB1H", tbNo, SpringBean.get(QueueCancelAR.class)::append,
                DataRow.of("TB_", "BC", "SrcNo_", tbNo, "CusCode_", cus), ToBillTypeEnum.待抛转);
        // Every receipt made with the sale is expected to be voided, not just the first.
        for (DataRow row : receiptsOf(handle, "ARCashH", "BCNo_", tbNo))
            assertEquals(TBStatusEnum.已作废.ordinal(), row.getInt("Status_"));
    }

    @Test
    void aCashReturnIsReceivedNegativeInFullAndAReceiptNeedsItsDocument() throws Exception {
        IHandle handle = SignedIn.handle();
        String cus = "C" + System.nanoTime() % 100000000;
        // A return of 40 with PayType_ 0 is handed straight to sourceToPay, with no queue. It
        // should yield one receipt of -40.
        String ag = document(handle, "TranB2H", "AG", "CusCode_", cus, "Currency_", "CNY", "TOriAmount_", 40,
                "PayType_", 0);
        ArSourceToPay service = SpringBean.get(ArSourceToPay.class);
        DataSet out = service.sourceToPay(handle, new ArSourceToPayRecord(DataRow.of("TB_", "AG", "TBNo_", ag)));
        assertEquals(1, out.size());
        assertEquals(-40.0, receiptsOf(handle, "ARCashH", "BCNo_", ag).getDouble("Amount_"));
        // This "BE" number was never inserted, so sourceToPay is expected to throw a
        // DataValidateException naming it.
        String no = "BE" + System.nanoTime();
        DataValidateException e = assertThrows(DataValidateException.class,
                () -> service.sourceToPay(handle, new ArSourceToPayRecord(DataRow.of("TB_", "BE", "TBNo_", no))));
        assertEquals("找不到单据 " + no, e.getMessage());
    }

    @Test
    void createCRFromASaleAndCancelIt() throws Exception {
        IHandle handle = SignedIn.handle();
        String cus = "C" + System.nanoTime() % 100000000;
        String tbNo = sale(handle, cus, 50);
        // The statement is expected to get a "CR" number, the 随单生成 create type and 50 on both the
        // head and the lines; the 6.5 tax from sale is not added.
        String crNo = runs(handle, "TranB1H", tbNo, SpringBean.get(QueueCreateCR.class)::append,
                DataRow.of("TB_", "BC", "TBNo_", tbNo, "CusCode_", cus), ToBillTypeEnum.已抛转).getString("BillNo_");
        assertTrue(crNo.startsWith("CR"), crNo);
        DataRow cr = statement(handle, "cr", crNo, tbNo);
        assertEquals(TBStatusEnum.已生效.ordinal(), cr.getInt("Status_"));
        assertEquals(CreateBillEnum.随单生成.ordinal(), cr.getInt("CreateType_"));
        assertEquals(50.0, cr.getDouble("Amount_"));
        assertEquals(50.0, cr.getDouble("Lines_"));

        // Cancelling is expected to clear BillNo_ on the sale and to void the statement.
        runs(handle, "TranB1H", tbNo, SpringBean.get(QueueCancelCR.class)::append,
                DataRow.of("TB_", "BC", "SrcNo_", tbNo, "CusCode_", cus), ToBillTypeEnum.待抛转);
        assertEquals("", head(handle, "TranB1H", tbNo).getString("BillNo_"));
        assertEquals(TBStatusEnum.已作废.ordinal(), statement(handle, "cr", crNo, tbNo).getInt("Status_"));
    }

    @Test
    void aStatementNeedsItsDocument() {
        String no = "BC" + System.nanoTime();
        // createCRBill is called directly, with a number that was never inserted.
        DataValidateException e = assertThrows(DataValidateException.class, () -> SpringBean
                .get(ArCreateCRBill.class).createCRBill(SignedIn.handle(), DataRow.of("TB_", "BC", "TBNo_", no)));
        assertEquals("找不到单据 " + no, e.getMessage());
    }

    /** A receipt in force made with the document (ARCashH/APCashH: srcField = the document's number). */
    public static String receiptOf(IHandle handle, String table, String tb, String srcField, String srcNo, String obj) {
        // Inserts a receipt in force for 30. The caller chooses the source field: BCNo_ for
        // receivables, ABNo_ for payables.
        return document(handle, table, tb, "ObjCode_", obj, "Currency_", "CNY", "OriAmount_", 30, srcField, srcNo,
                "Status_", TBStatusEnum.已生效.ordinal());
    }

    public static DataRow status(IHandle handle, String table, String tbNo) {
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select Status_,Final_ from %s", table);
        query.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("TBNo_", tbNo).build();
        query.open();
        return query.current();
    }

    @Test
    void cancelARVoidsTheReceiptMadeWithAReturn() throws Exception {
        IHandle handle = SignedIn.handle();
        String cus = "C" + System.nanoTime() % 100000000;
        String ag = document(handle, "TranB2H", "AG", "CusCode_", cus, "Currency_", "CNY", "TOriAmount_", 30);
        String ar = receiptOf(handle, "ARCashH", "AR", "BCNo_", ag, cus);
        DataRow end = runs(handle, "TranB2H", ag, SpringBean.get(QueueCancelAR.class)::append,
                DataRow.of("TB_", "AG", "SrcNo_", ag, "CusCode_", cus), ToBillTypeEnum.待抛转);
        assertEquals("", end.getString("BillNo_"));
        assertEquals(TBStatusEnum.已作废.ordinal(), status(handle, "ARCashH", ar).getInt("Status_"));
        // The voided receipt is also expected to lose its Final_ flag.
        assertFalse(status(handle, "ARCashH", ar).getBoolean("Final_"));
    }

    @Test
    void historyVoidsHaveNoServiceAndMarkTheDocument() throws Exception {
        IHandle handle = SignedIn.handle();
        String cus = "C" + System.nanoTime() % 100000000;
        String ag = document(handle, "TranB2H", "AG", "CusCode_", cus, "Currency_", "CNY", "TOriAmount_", 30);
        // Setting createType to 历史结转 sends the cancel down the history route, which is expected to
        // end at 异常单据.
        runs(handle, "TranB2H", ag, SpringBean.get(QueueCancelAR.class)::append, DataRow.of("TB_", "AG", "SrcNo_",
                ag, "CusCode_", cus, "createType", CreateBillEnum.历史结转.ordinal()), ToBillTypeEnum.异常单据);
        // The customer code is reused as the department code only because it is unique to this
        // run.
        String ra = document(handle, "APDeptH", "RA", "DeptCode_", cus, "Currency_", "CNY", "OriAmount_", 10);
        runs(handle, "APDeptH", ra, SpringBean.get(QueueCancelHistoryCR.class)::append,
                DataRow.of("TB_", "RA", "SrcNo_", ra, "CusCode_", cus), ToBillTypeEnum.异常单据);
    }

    @Test
    void theOlderStatementQueueMakesAndVoidsTheStatementThroughTheSameBeans() throws Exception {
        IHandle handle = SignedIn.handle();
        // The head starts as already transferred, with the old statement number "CR1". After 创建
        // the head must carry a new "CR" number other than "CR1".
        String tbNo = document(handle, "TranB1H", "BC", "CusCode_", "C1", "Currency_", "CNY", "TOriAmount_", 9,
                "BillNo_", "CR1", "ToBill_", ToBillTypeEnum.已抛转.ordinal());
        // the document goes back to waiting through billSourceBC, then the statement is made and written on it
        assertTrue(SpringBean.get(QueueCR.class).execute(handle,
                DataRow.of("Status_", QueueOperateEnum.创建, "TB_", "BC", "TBNo_", tbNo)));
        String crNo = head(handle, "TranB1H", tbNo).getString("BillNo_");
        assertTrue(crNo.startsWith("CR") && !"CR1".equals(crNo), crNo);
        assertEquals(9.0, statement(handle, "cr", crNo, tbNo).getDouble("Lines_"));
        // The 作废 message names the document through SrcNo_ and the customer. The statement is
        // expected to be voided and the head to go back to 待抛转.
        assertTrue(SpringBean.get(QueueCR.class).execute(handle,
                DataRow.of("Status_", QueueOperateEnum.作废, "TB_", "BC", "SrcNo_", tbNo, "CusCode_", "C1")));
        assertEquals(TBStatusEnum.已作废.ordinal(), statement(handle, "cr", crNo, tbNo).getInt("Status_"));
        assertEquals(ToBillTypeEnum.待抛转.ordinal(), head(handle, "TranB1H", tbNo).getInt("ToBill_"));
    }

    @Test
    void appendRefusals() throws Exception {
        IHandle handle = SignedIn.handle();
        // An empty TBNo_ is refused by returning an empty message id.
        assertEquals("", SpringBean.get(QueueCreateAR.class).append(handle, DataRow.of("TB_", "BC", "TBNo_", "")));
        // a document type without a "billSource" + TB bean is not queued
        assertEquals("failure", SpringBean.get(QueueCancelAR.class).append(handle,
                DataRow.of("TB_", "ZZ", "SrcNo_", "ZZ" + System.nanoTime())));
    }

    @Test
    void salesAndReturnsMakeTheCustomersStatementLines() throws Exception {
        IHandle handle = SignedIn.handle();
        String cus = "C" + System.nanoTime() % 100000000;
        String bc = sale(handle, cus, 100);
        // A USD sale of the same customer is left out of the CNY lookup. With USD as the currency
        // and a null state, that one USD sale is the only row found.
        String other = document(handle, "TranB1H", "BC", "CusCode_", cus, "Currency_", "USD", "TOriAmount_", 7);
        BillSource sales = SpringBean.get("billSourceBC", BillSource.class);
        DataSet rows = sales.arSource(handle, cus, "CNY", ToBillTypeEnum.待抛转);
        assertEquals(1, rows.size());
        assertEquals(bc, rows.getString("TBNo_"));
        assertEquals(100.0, rows.getDouble("Amount_"));
        assertEquals(13.0, rows.getDouble("TaxAmount_"), 0.001);
        assertNull(sales.apSource(handle, cus, "CNY", ToBillTypeEnum.待抛转));
        assertEquals(1, sales.arSource(handle, cus, "USD", null).size(), other);

        // The return's CardNo_ "V1" is expected back as ObjCode_, and its 20 as ReduceAmount_ 20
        // and Amount_ -20.
        String ai = document(handle, "TranB2H", "AI", "CusCode_", cus, "Currency_", "CNY", "TOriAmount_", 20,
                "CardNo_", "V1");
        DataSet back = SpringBean.get("billSourceAI", BillSource.class).getOneSource(handle, ai);
        assertEquals(20.0, back.getDouble("ReduceAmount_"));
        assertEquals(-20.0, back.getDouble("Amount_"));
        assertEquals("V1", back.getString("ObjCode_"));

        // a statement in force marks the sale transferred, and takes it out of the waiting ones
        sales.writeBillNo(handle, "CR" + bc, bc, TBStatusEnum.已生效);
        assertEquals("CR" + bc, head(handle, "TranB1H", bc).getString("BillNo_"));
        assertEquals(ToBillTypeEnum.已抛转.ordinal(), head(handle, "TranB1H", bc).getInt("ToBill_"));
        assertEquals(0, sales.arSource(handle, cus, "CNY", ToBillTypeEnum.待抛转).size());
        // Writing an empty number with 未生效 is expected to put the sale back to 待抛转.
        sales.writeBillNo(handle, "", bc, TBStatusEnum.未生效);
        assertEquals(ToBillTypeEnum.待抛转.ordinal(), head(handle, "TranB1H", bc).getInt("ToBill_"));
    }

    @Test
    void aReceiptsOffsetPartIsItsBillAmount() throws Exception {
        IHandle handle = SignedIn.handle();
        String cus = "C" + System.nanoTime() % 100000000;
        // 80 received with 30 still remaining means 50 has been offset. That gives Amount_ -80 and
        // BillAmount_ -(80 - 30) = -50.
        String ar = document(handle, "ARCashH", "AR", "ObjCode_", cus, "Currency_", "CNY", "OriAmount_", 80,
                "RemainAmount_", 30);
        DataSet row = SpringBean.get("billSourceAR", BillSource.class).getOneSource(handle, ar);
        assertEquals(-80.0, row.getDouble("Amount_"));
        assertEquals(-50.0, row.getDouble("BillAmount_"));
        assertEquals(cus, row.getString("CusCode_"));
    }

    @Test
    void aReceiptMadeWithASaleAtAnExchangeRateIsNotOffsetYet() throws Exception {
        IHandle handle = SignedIn.handle();
        String cus = "C" + System.nanoTime() % 100000000;
        // A USD sale at ExRate_ 7 with cash 10. The receipt is expected at -70 (10 × 7), with
        // BillAmount_ 0.
        String bc = document(handle, "TranB1H", "BC", "CusCode_", cus, "Currency_", "USD", "ExRate_", 7,
                "PayType_", 1, "CashAmount_", 10);
        // The receipt is made by calling sourceToPay directly instead of through a queue.
        SpringBean.get(ArSourceToPay.class).sourceToPay(handle, new ArSourceToPayRecord(DataRow.of("TB_", "BC", "TBNo_", bc)));
        String ar = receiptsOf(handle, "ARCashH", "BCNo_", bc).getString("TBNo_");
        DataSet row = SpringBean.get("billSourceAR", BillSource.class).getOneSource(handle, ar);
        assertEquals(-70.0, row.getDouble("Amount_"));
        assertEquals(0.0, row.getDouble("BillAmount_"));
    }
}
