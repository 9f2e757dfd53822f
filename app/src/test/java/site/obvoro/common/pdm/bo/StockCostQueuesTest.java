/*
 * Runs each stock cost import queue for month 201002 and checks the notice it leaves for the
 * signed-in user in message_temp. The helper notice removes the queue's delay while one message is
 * appended. It then polls the table for a message with the expected subject that is stamped no
 * earlier than the call began. The queues are shared Spring beans, so the delay is put back in a
 * finally block whatever the append does.
 */
package site.obvoro.common.pdm.bo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.queue.AbstractQueue;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/**
 * The stock cost imports (opening, work in progress, charges) for a month: each queue ends by telling the user.
 * They wait 30 minutes on the SQL queue as written; the tests take the wait away for their own message.
 */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class StockCostQueuesTest {
    @Autowired
    private JdbcTemplate db;
    @Autowired
    private QueueStockPartInit init;
    @Autowired
    private QueueStockPartCost cost;
    @Autowired
    private QueueStockProcessCost process;

    /**
     * A Runnable whose body may throw checked exceptions, so the appendToLocal calls can be passed
     * as lambdas.
     */
    interface Append {
        void run() throws Exception;
    }

    private String notice(AbstractQueue queue, Append append, String subject) throws Exception {
        // Taken before appending, so notices with the same subject from earlier runs are not
        // matched.
        String since = new Datetime().toString();
        int delay = queue.getDelayTime();
        queue.setDelayTime(0);
        try {
            append.run();
        } finally {
            // Restored even when appending throws, so later tests and other users of the bean keep
            // the original wait.
            queue.setDelayTime(delay);
        }
        String sql = "select Content_ from message_temp where UserCode_=? and Subject_=? and AppDate_>=?";
        List<String> found = List.of();
        // Up to 150 polls 200 ms apart, about 30 seconds in all; a notice that never comes yields
        // an empty string, which fails the caller's equality check with a readable difference.
        for (int i = 0; i < 150 && found.isEmpty(); i++) {
            Thread.sleep(200);
            found = db.queryForList(sql, String.class, SignedIn.USER, subject, since);
        }
        return found.isEmpty() ? "" : found.get(0);
    }

    /**
     * The tests pair type 1 with the opening stock notice, type 2 with the opening
     * work-in-progress notice and type 0 with the other two queues.
     */
    private static StockPartCostData month(int type) {
        StockPartCostData data = new StockPartCostData("201002");
        data.setType(type);
        return data;
    }

    @Test
    void theOpeningStockCostIsImported() throws Exception {
        assertEquals("存货期初数据导入完成，您可以前往查询数据",
                notice(init, () -> init.appendToLocal(SignedIn.handle(), month(1)), "存货期初数据导入"));
    }

    @Test
    void theOpeningWorkInProgressCostIsImported() throws Exception {
        assertEquals("在制产品成本期初数据导入完成，您可以前往查询数据",
                notice(init, () -> init.appendToLocal(SignedIn.handle(), month(2)), "在制产品成本期初数据导入"));
    }

    @Test
    void theWorkInProgressCostIsTotalled() throws Exception {
        assertEquals("在制产品成本汇总和明细数据导入完成，您可以前往查询数据",
                notice(cost, () -> cost.appendToLocal(SignedIn.handle(), month(0)), "汇总和明细数据导入"));
    }

    @Test
    void theChargesAreImported() throws Exception {
        assertEquals("制费数据导入完成，您可以前往查询数据",
                notice(process, () -> process.appendToLocal(SignedIn.handle(), month(0)), "制费数据导入"));
    }
}
