/*
 * Tests the payable queues on purchase-type documents, reusing ArBillQueuesTest's static helpers.
 * Those helpers insert a final head, append a queue message through a bean method reference and
 * poll ToBill_ until the queue finishes. Each supplier code is "S" plus nanoTime mod 100000000 (at
 * most eight digits), so lookups by supplier only see this test's rows. Results are read back from
 * the payment table APCashH or from the cp statement tables.
 */
package site.obvoro.common.ap.queue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.ar.entity.ToBillTypeEnum;
import site.obvoro.common.ar.queue.ArBillQueuesTest;
import site.obvoro.common.ar.services.BillSource;

/** The payable queues on purchase documents found through their "billSource" + TB beans. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ApBillQueuesTest {

    /**
     * Inserts an "AB" head in TranA2H with zero tax, so TOriAmount_ is the whole amount expected
     * on the statement.
     */
    private static String receipt(IHandle handle, String sup, double amount) {
        return ArBillQueuesTest.document(handle, "TranA2H", "AB", "SupCode_", sup, "Currency_", "CNY", "TOriAmount_",
                amount, "Tax_", 0);
    }

    @Test
    void createAPFromAPurchaseReceiptMakesThePaymentOfItsCash() throws Exception {
        IHandle handle = SignedIn.handle();
        String sup = "S" + System.nanoTime() % 100000000;
        // A total of 200 with PayType_ 1 and CashAmount_ 50 should produce exactly one payment.
        // That payment is for the 50 cash part, is named "现金", and is in force and final.
        String tbNo = ArBillQueuesTest.document(handle, "TranA2H", "AB", "SupCode_", sup, "Currency_", "CNY",
                "TOriAmount_", 200, "PayType_", 1, "CashAmount_", 50);
        // Making the payment ends at 待抛转, not 已抛转, so the document is not treated as transferred
        // to a statement.
        ArBillQueuesTest.runs(handle, "TranA2H", tbNo, SpringBean.get(QueueCreateAP.class)::append,
                DataRow.of("TB_", "AB", "TBNo_", tbNo, "SupCode_", sup), ToBillTypeEnum.待抛转);
        DataSet pay = ArBillQueuesTest.receiptsOf(handle, "APCashH", "ABNo_", tbNo);
        assertEquals(1, pay.size());
        assertEquals("现金", pay.getString("BankName_"));
        assertEquals(50.0, pay.getDouble("Amount_"));
        assertEquals(TBStatusEnum.已生效.ordinal(), pay.getInt("Status_"));
        assertTrue(pay.getBoolean("Final_"));
    }

    @Test
    void createCPFromAPurchaseReceiptAndCancelIt() throws Exception {
        IHandle handle = SignedIn.handle();
        String sup = "S" + System.nanoTime() % 100000000;
        String tbNo = receipt(handle, sup, 60);
        // The statement queue ends at 已抛转 and writes the new statement number into the head's
        // BillNo_. A 60 receipt with no tax gives 60 on the statement head and 60 as the sum of
        // its lines.
        String cpNo = ArBillQueuesTest.runs(handle, "TranA2H", tbNo, SpringBean.get(QueueCreateCP.class)::append,
                DataRow.of("TB_", "AB", "TBNo_", tbNo, "SupCode_", sup), ToBillTypeEnum.已抛转).getString("BillNo_");
        assertTrue(cpNo.startsWith("CP"), cpNo);
        DataRow cp = ArBillQueuesTest.statement(handle, "cp", cpNo, tbNo);
        assertEquals(TBStatusEnum.已生效.ordinal(), cp.getInt("Status_"));
        assertEquals(60.0, cp.getDouble("Amount_"));
        assertEquals(60.0, cp.getDouble("Lines_"));

        // Cancel messages name the document through SrcNo_, where create messages use TBNo_.
        ArBillQueuesTest.runs(handle, "TranA2H", tbNo, SpringBean.get(QueueCancelCP.class)::append,
                DataRow.of("TB_", "AB", "SrcNo_", tbNo, "SupCode_", sup), ToBillTypeEnum.待抛转);
        assertEquals(TBStatusEnum.已作废.ordinal(), ArBillQueuesTest.statement(handle, "cp", cpNo, tbNo).getInt("Status_"));
    }

    @Test
    void cancelAPVoidsThePaymentAndHistoryIsMarked() throws Exception {
        IHandle handle = SignedIn.handle();
        String sup = "S" + System.nanoTime() % 100000000;
        String bg = ArBillQueuesTest.document(handle, "TranA2H", "BG", "SupCode_", sup, "Currency_", "CNY",
                "TOriAmount_", 15);
        // Inserts a payment in force that points at bg through ABNo_, so the cancel queue has
        // something to void.
        String ap = ArBillQueuesTest.receiptOf(handle, "APCashH", "AP", "ABNo_", bg, sup);
        ArBillQueuesTest.runs(handle, "TranA2H", bg, SpringBean.get(QueueCancelAP.class)::append,
                DataRow.of("TB_", "BG", "SrcNo_", bg, "SupCode_", sup), ToBillTypeEnum.待抛转);
        assertEquals(TBStatusEnum.已作废.ordinal(), ArBillQueuesTest.status(handle, "APCashH", ap).getInt("Status_"));
        String au = ArBillQueuesTest.document(handle, "t_office_supply_h", "AU", "SupCode_", sup, "TOriAmount_", 4);
        // The history cancel is expected to end with the document marked 异常单据.
        ArBillQueuesTest.runs(handle, "t_office_supply_h", au, SpringBean.get(QueueCancelHistoryCP.class)::append,
                DataRow.of("TB_", "AU", "SrcNo_", au, "SupCode_", sup), ToBillTypeEnum.异常单据);
    }

    @Test
    void receiptsAndReturnsMakeTheSuppliersStatementLines() throws Exception {
        IHandle handle = SignedIn.handle();
        String sup = "S" + System.nanoTime() % 100000000;
        String ab = receipt(handle, sup, 200);
        // Sources are beans named "billSource" plus the document type, so "billSourceAB" serves AB
        // receipts.
        BillSource receipts = SpringBean.get("billSourceAB", BillSource.class);
        // The supplier code is new, so only this receipt is found, with its 200 as AddAmount_. The
        // same source is expected to return null for the receivable side.
        DataSet rows = receipts.apSource(handle, sup, "CNY", ToBillTypeEnum.待抛转);
        assertEquals(1, rows.size());
        assertEquals(ab, rows.getString("TBNo_"));
        assertEquals(200.0, rows.getDouble("AddAmount_"));
        assertNull(receipts.arSource(handle, sup, "CNY", ToBillTypeEnum.待抛转));

        String ap = ArBillQueuesTest.document(handle, "APCashH", "AP", "ObjCode_", sup, "Currency_", "CNY",
                "OriAmount_", 200, "RemainAmount_", 0);
        // A payment of 200 with RemainAmount_ 0 is fully offset. It comes back negative, -200, and
        // that whole amount is also its BillAmount_.
        DataSet pay = SpringBean.get("billSourceAP", BillSource.class).getOneSource(handle, ap);
        assertEquals(-200.0, pay.getDouble("Amount_"));
        assertEquals(pay.getDouble("Amount_"), pay.getDouble("BillAmount_"));
    }
}
