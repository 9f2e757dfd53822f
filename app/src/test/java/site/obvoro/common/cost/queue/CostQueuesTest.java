/*
 * Checks that the sales-order cost queue fills order lines with the shift cost of their part when
 * the corp's cost method is the moving average. The test switches the corp option, appends a queue
 * job for one final order, and polls the database until the job has run. It restores the previous
 * option in a finally block so that other tests keep the corp's setting.
 */
package site.obvoro.common.cost.queue;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.admin.services.options.corp.CostCalMethod;
import site.obvoro.common.cost.queue.data.QueueCalculateOrdCostUpData;
import site.obvoro.csp.api.ApiVineOptions;
import site.obvoro.csp.api.CspServer;

/** Cost queues: a final sales order's lines take the latest moving-average cost of their part. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class CostQueuesTest {

    @Autowired
    private JdbcTemplate db;

    private static void costMethod(IHandle handle, String value) {
        // Saves the cost-method option for the signed-in corp through the vine options API, under
        // the key that the CostCalMethod bean reports.
        CspServer.target(ApiVineOptions.class).saveOption(handle, DataRow.of("CorpNo_", SignedIn.CORP, "Code_",
                Application.getBean(CostCalMethod.class).getKey(), "Name_", "设置成本计算方式", "Value_", value));
    }

    private Double costUp(String tbNo, int it) {
        return db.queryForObject("select CostUP_ from ordb where CorpNo_=? and TBNo_=? and It_=?", Double.class,
                SignedIn.CORP, tbNo, it);
    }

    @Test
    void aFinalOrdersLinesTakeTheNewestShiftCostOfTheirPartUnderTheMovingAverage() throws Exception {
        IHandle handle = SignedIn.handle();
        String tbNo = "OD" + System.nanoTime(), part = "T" + System.nanoTime();
        db.update("insert into ordh (CorpNo_, TBNo_, TB_, Final_) values (?,?,'OD',1)", SignedIn.CORP, tbNo);
        db.update("insert into ordb (CorpNo_, TBNo_, It_, PartCode_, Final_, CostUP_) values (?,?,1,?,1,0), (?,?,2,?,1,3)",
                SignedIn.CORP, tbNo, part, SignedIn.CORP, tbNo, part + "x");
        // Two shift-cost rows for the same part, 5 then 7. The test expects the later one, 7.
        db.update("insert into t_shift_cost (corp_no_, part_code_, costup_) values (?,?,5), (?,?,7)",
                SignedIn.CORP, part, SignedIn.CORP, part);
        String before = Application.getBean(CostCalMethod.class).getValue(SignedIn.handle()); // read with another session: options are cached by session
        // The option is stored as the ordinal of the moving-average constant, written as a string.
        costMethod(handle, "" + CostCalMethod.CostCalMethodEnum.移动加权平均.ordinal());
        try {
            new QueueCalculateOrdCostUp().appendToLocal(handle, new QueueCalculateOrdCostUpData().setTb_no_(tbNo));
            for (int i = 0; i < 50 && costUp(tbNo, 1) == 0.0; i++)
                Thread.sleep(200);
            assertEquals(7.0, costUp(tbNo, 1));
            assertEquals(3.0, costUp(tbNo, 2));
        } finally {
            costMethod(SignedIn.handle(), before);
        }
    }
}
