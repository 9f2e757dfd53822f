/*
 * Checks that queueing a month's customer statement writes one t_cus_ar_bill row per enabled
 * customer, with amounts derived from that month's ARAPamount row. The test seeds two customers
 * and gives a movement row to only one of them. It appends a job to the local queue and polls
 * until the row appears, then checks the derived amounts. Finally it queues the same month again
 * and checks that no second row was written.
 */
package site.obvoro.common.ar.queue;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.IHandle;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.ar.queue.data.CusARBillData;

/** Receivable queues: the month's statement of each active customer (QueueCreateCusARBill). */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ReceivableQueuesTest {

    @Autowired
    private JdbcTemplate db;

    @Test
    void theStatementOfAMonthTakesEachActiveCustomersMovementOnce() throws Exception {
        IHandle handle = SignedIn.handle();
        // The idle customer's code is the same string with each 'S' turned to 'I', so the two
        // customers differ at least in their first character.
        String cus = "S" + SignedIn.digits(9), idle = cus.replace('S', 'I');
        // Builds a year from 1100 up, then month 03; with nanoTime % 800 = 123 the month is
        // "122303", so each run most likely works on a month of its own.
        String ym = (1100 + System.nanoTime() % 800) + "03";
        for (String code : new String[] { cus, idle })
            db.update("insert into cusinfo (CorpNo_, Code_, Name_, ShortName_, Disable_, SalesMode_) values (?,?,?,?,0,0)",
                    SignedIn.CORP, code, code, code);
        // Only the active customer gets a movement: added 50, returned 10, adjusted 0, received
        // 30, closing 120.
        db.update("insert into ARAPamount (CorpNo_, YM_, TB_, ObjCode_, Currency_, AddAmount_, BackAmount_, AdjAmount_,"
                + " ActualAmount_, EndAmount_) values (?,?,'AR',?,'CNY',50,10,0,30,120)", SignedIn.CORP, ym, cus);
        new QueueCreateCusARBill().appendToLocal(handle, new CusARBillData(SignedIn.CORP, ym));
        String sql = "select * from t_cus_ar_bill where corp_no_=? and ym_=? and cus_code_=?";
        // The row is written by the queue, not by this thread, so the test waits up to 50 × 200 ms
        // for it before reading.
        for (int i = 0; i < 50 && db.queryForList(sql, SignedIn.CORP, ym, cus).isEmpty(); i++)
            Thread.sleep(200);
        Map<String, Object> row = db.queryForMap(sql, SignedIn.CORP, ym, cus);
        // 50 added less 10 returned plus 0 adjusted gives 40 going out.
        assertEquals(40.0, ((Number) row.get("out_amount_")).doubleValue());
        assertEquals(30.0, ((Number) row.get("in_amount_")).doubleValue());
        // The opening balance works back from the closing one: 120 − 40 out + 30 in = 110.
        assertEquals(110.0, ((Number) row.get("init_amount_")).doubleValue());
        assertEquals(120.0, ((Number) row.get("expire_amount_")).doubleValue());
        // queryForMap throws unless the row exists, so the customer without movement must also get
        // a statement, opening at zero.
        assertEquals(0.0, ((Number) db.queryForMap(sql, SignedIn.CORP, ym, idle).get("init_amount_")).doubleValue());

        new QueueCreateCusARBill().appendToLocal(handle, new CusARBillData(SignedIn.CORP, ym));
        // A fixed wait is used here because a duplicate row, if the second job wrote one, has
        // nothing to poll for.
        Thread.sleep(1000);
        assertEquals(1, db.queryForList(sql, SignedIn.CORP, ym, cus).size());
    }
}
