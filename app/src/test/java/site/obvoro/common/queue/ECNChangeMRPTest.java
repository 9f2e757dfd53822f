/*
 * Tests QueueECNChangeMRP on a single engineering change. The test inserts the change head and
 * line, the part, its stock row, and an open BC shipment of the part. It then appends the change
 * to the local queue and waits for the MRP row to appear. Finally it checks the computed balance,
 * the purchase suggestion, the part description, and the detail row that points back to the
 * shipment.
 */
package site.obvoro.common.queue;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.queue.data.ECNChangeMRPData;

/** An engineering change (ecn) weighs the stock of each part it changes: QueueECNChangeMRP. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ECNChangeMRPTest {

    @Autowired
    private JdbcTemplate db;

    /**
     * Runs the query up to 50 times, 200 ms apart (about 10 seconds), and returns the first row of
     * the first result that is not empty; otherwise the test fails.
     */
    private Map<String, Object> await(String sql, Object... args) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            var rows = db.queryForList(sql, args);
            if (!rows.isEmpty())
                return rows.get(0);
            Thread.sleep(200);
        }
        throw new AssertionError("the queue did nothing");
    }

    @Test
    void aShortPartGetsAPurchaseSuggestionAndItsWaitingShipmentAsDetail() throws Exception {
        IHandle handle = SignedIn.handle();
        // Taking System.nanoTime() modulo 1,000,000,000 keeps each code to a prefix plus at most
        // nine digits.
        String corp = SignedIn.CORP, ecn = "EC" + System.nanoTime() % 1000000000L, part = "E" + System.nanoTime() % 1000000000L;
        String bc = "BC" + System.nanoTime() % 1000000000L;
        db.update("insert into t_ecn_change_h (corp_no_, tb_no_, tb_date_, part_code_, status_, final_, change_need_) values (?,?,now(),?,0,0,1)", corp, ecn, part);
        db.update("insert into t_ecn_change_b (corp_no_, tb_no_, it_, part_code_) values (?,?,1,?)", corp, ecn, part);
        db.update("insert into PartInfo (CorpNo_, Code_, Desc_, Spec_, Unit_, Used_, BomLevel_) values (?,?,'轴','D8','PCS',1,1)", corp, part);
        // Stock 5, WarnNum_ 2, OrdNum_ 10 and MaxStock_ 20 are the figures the expected balance
        // and purchase suggestion are derived from.
        db.update("insert into PartStock (CorpNo_, Code_, Stock_, PurNum_, MakeNum_, WarnNum_, OrdNum_, PlanNum_, MaxStock_) values (?,?,5,0,0,2,10,0,20)", corp, part);
        // An open shipment (Status_ 0, Final_ 0) for 3 pieces of the part, which should appear as
        // the MRP detail.
        db.update("insert into TranB1H (CorpNo_, TB_, TBNo_, TBDate_, Status_, Final_) values (?,'BC',?,?,0,0)", corp, bc, new Datetime().toString());
        db.update("insert into TranB1B (CorpNo_, TBNo_, It_, PartCode_, Num_, CWCode_, OrdNo_) values (?,?,1,?,3,'仓库','')", corp, bc, part);

        // The queue job runs after this call returns, so its result is read through await.
        new QueueECNChangeMRP().appendToLocal(handle, new ECNChangeMRPData().setEcn_no_(ecn));
        Map<String, Object> mrp = await("select * from t_ecn_change_mrp where corp_no_=? and tb_no_=?", corp, ecn);
        // left 5 - needed (2 + 10) = -7: buy up to the maximum, 20 - 2 + 7
        assertEquals(-7.0, ((Number) mrp.get("balance_num_")).doubleValue());
        assertEquals(25.0, ((Number) mrp.get("suggest_pur_")).doubleValue());
        assertEquals("轴", mrp.get("desc_"));
        Map<String, Object> detail = db.queryForMap("select * from t_ecn_change_mrp_detail where corp_no_=? and tb_no_=?", corp, ecn);
        assertEquals(bc, detail.get("src_no_"));
        // The detail's remaining quantity is the full 3 pieces of the open shipment line.
        assertEquals(3.0, ((Number) detail.get("remain_num_")).doubleValue());
    }
}
