package site.obvoro.common.ar.queue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.function.BiFunction;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.mysql.MysqlQuery;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.ar.entity.ToBillTypeEnum;
import site.obvoro.common.ar.services.BillSource;

/**
 * The receivable queues (collect with the bill, statement, their voids) on documents found through their
 * "billSource" + TB beans, and the rules of those sources.
 */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class ArBillQueuesTest {

    /** A final document head in table, with its own number; the fields give the party and amounts. */
    public static String document(IHandle handle, String table, String tb, Object... fields) {
        String tbNo = tb + System.nanoTime();
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select * from %s", table);
        query.addWhere().eq("TBNo_", tbNo).build();
        query.open();
        query.append();
        query.setValue("CorpNo_", handle.getCorpNo()).setValue("TB_", tb).setValue("TBNo_", tbNo);
        query.setValue("TBDate_", new Datetime()).setValue("Final_", true).setValue("Status_", 1);
        query.setValue("Remark_", "").setValue("BillNo_", "").setValue("ToBill_", 0);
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
     * Appends as the document's screen does and follows its ToBill_: 抛转中 at once, and when the queue has
     * run, 异常单据 — the receipt/statement services the queues call (ArSourceToPay, ArCreateCRBill,
     * ArCancelCRBill, ArSourceToRefund, ArCancelHistorySource and their AP twins) have no bean in this
     * program, so the queue tells the user and marks the document for the failed-task list.
     */
    public static void runs(IHandle handle, String table, String tbNo, BiFunction<IHandle, DataRow, String> append,
            DataRow data) throws InterruptedException {
        String msgId = append.apply(handle, data);
        assertFalse(msgId.isEmpty() || "failure".equals(msgId), msgId);
        int toBill = head(handle, table, tbNo).getInt("ToBill_");
        for (int i = 0; i < 50 && toBill == ToBillTypeEnum.抛转中.ordinal(); i++) {
            Thread.sleep(200);
            toBill = head(handle, table, tbNo).getInt("ToBill_");
        }
        assertEquals(ToBillTypeEnum.异常单据.ordinal(), toBill);
    }

    private static String sale(IHandle handle, String cus, double amount) {
        return document(handle, "TranB1H", "BC", "CusCode_", cus, "Currency_", "CNY", "TOriAmount_", amount, "Tax_",
                amount * 0.13);
    }

    @Test
    void createARFromASale() throws Exception {
        IHandle handle = SignedIn.handle();
        String cus = "C" + System.nanoTime() % 100000000;
        String tbNo = sale(handle, cus, 100);
        runs(handle, "TranB1H", tbNo, SpringBean.get(QueueCreateAR.class)::append,
                DataRow.of("TB_", "BC", "TBNo_", tbNo, "CusCode_", cus, "TBDate_", new Datetime()));
    }

    @Test
    void createCRFromARetailSale() throws Exception {
        IHandle handle = SignedIn.handle();
        String cus = "C" + System.nanoTime() % 100000000;
        String tbNo = document(handle, "TranB2H", "BE", "CusCode_", cus, "Currency_", "CNY", "TOriAmount_", 50,
                "CardNo_", "");
        runs(handle, "TranB2H", tbNo, SpringBean.get(QueueCreateCR.class)::append,
                DataRow.of("TB_", "BE", "TBNo_", tbNo, "CusCode_", cus));
    }

    @Test
    void cancelARCRAndHistoryOfAReturn() throws Exception {
        IHandle handle = SignedIn.handle();
        String cus = "C" + System.nanoTime() % 100000000;
        String ag = document(handle, "TranB2H", "AG", "CusCode_", cus, "Currency_", "CNY", "TOriAmount_", 30);
        runs(handle, "TranB2H", ag, SpringBean.get(QueueCancelAR.class)::append,
                DataRow.of("TB_", "AG", "SrcNo_", ag, "CusCode_", cus));
        String ai = document(handle, "TranB2H", "AI", "CusCode_", cus, "Currency_", "CNY", "TOriAmount_", 20);
        runs(handle, "TranB2H", ai, SpringBean.get(QueueCancelCR.class)::append,
                DataRow.of("TB_", "AI", "SrcNo_", ai, "CusCode_", cus));
        String ra = document(handle, "APDeptH", "RA", "DeptCode_", cus, "Currency_", "CNY", "OriAmount_", 10);
        runs(handle, "APDeptH", ra, SpringBean.get(QueueCancelHistoryCR.class)::append,
                DataRow.of("TB_", "RA", "SrcNo_", ra, "CusCode_", cus));
    }

    @Test
    void appendRefusals() throws Exception {
        IHandle handle = SignedIn.handle();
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
        String other = document(handle, "TranB1H", "BC", "CusCode_", cus, "Currency_", "USD", "TOriAmount_", 7);
        BillSource sales = SpringBean.get("billSourceBC", BillSource.class);
        DataSet rows = sales.arSource(handle, cus, "CNY", ToBillTypeEnum.待抛转);
        assertEquals(1, rows.size());
        assertEquals(bc, rows.getString("TBNo_"));
        assertEquals(100.0, rows.getDouble("Amount_"));
        assertEquals(13.0, rows.getDouble("TaxAmount_"), 0.001);
        assertNull(sales.apSource(handle, cus, "CNY", ToBillTypeEnum.待抛转));
        assertEquals(1, sales.arSource(handle, cus, "USD", null).size(), other);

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
        sales.writeBillNo(handle, "", bc, TBStatusEnum.未生效);
        assertEquals(ToBillTypeEnum.待抛转.ordinal(), head(handle, "TranB1H", bc).getInt("ToBill_"));
    }

    @Test
    void aReceiptsOffsetPartIsItsBillAmount() throws Exception {
        IHandle handle = SignedIn.handle();
        String cus = "C" + System.nanoTime() % 100000000;
        String ar = document(handle, "ARCashH", "AR", "ObjCode_", cus, "Currency_", "CNY", "OriAmount_", 80,
                "RemainAmount_", 30);
        DataSet row = SpringBean.get("billSourceAR", BillSource.class).getOneSource(handle, ar);
        assertEquals(-80.0, row.getDouble("Amount_"));
        assertEquals(-50.0, row.getDouble("BillAmount_"));
        assertEquals(cus, row.getString("CusCode_"));
    }
}
