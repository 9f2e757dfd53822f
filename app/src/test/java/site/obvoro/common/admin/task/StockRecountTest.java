/*
 * Tests two stock recounts, one of part stock and one of department stock. Each is started while
 * the firm's opening ledger month is set to last month. Both go through recount, which sets the
 * option, runs the job, waits for the job's success log line and reads this month's Stock_ for the
 * test part. It restores the option afterwards. Each test seeds stock rows for two months ago,
 * last month and this month, so a correct recount must ignore the earlier month and replace the
 * seeded value of 99 this month.
 */
package site.obvoro.common.admin.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.Datetime;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** Stock recounts from the ledger opening month: QueueCallPartStock (TAppCalStock.calStock) and TWebSysDataCheck.callDeptStock (SvrDeptStock). */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class StockRecountTest {
    @Autowired
    private TestRestTemplate http;
    @Autowired
    private JdbcTemplate db;
    @Autowired
    private QueueCallPartStock queue;

    /**
     * Lets a lambda throw checked exceptions, which Runnable does not allow.
     */
    interface Job {
        void run() throws Exception;
    }

    /**
     * The months are fixed when the test instance is built, so the seeds and the query use the
     * same months.
     */
    private final String ym = new Datetime().getYearMonth();
    private final String prior = new Datetime().inc(Datetime.DateType.Month, -1).getYearMonth();
    private final String twoAgo = new Datetime().inc(Datetime.DateType.Month, -2).getYearMonth();

    /** Sets the opening month to last month, runs the job, waits for its log line; puts the option back. */
    private double recount(Job job, String log, String sql, String part) throws Exception {
        String opt = "select Value_ from vineoptions where CorpNo_=? and Code_='AccInitYearMonth'";
        // The current option value is kept as a list, so a firm with no option row is told apart
        // from one with an empty value.
        List<String> before = db.queryForList(opt, String.class, SignedIn.CORP);
        try {
            assertTrue(SignedIn.body(http, "TFrmVineOptions.modify?code=AccInitYearMonth&AccInitYearMonth=" + prior
                    + "&Name=x&opera=1").contains("设置成功"));
            // The time is taken before the job starts, so only log lines written by this run are
            // counted.
            String since = new Datetime().toString();
            job.run();
            String logs = "select count(*) from userlogs where corp_no_=? and log_ like ? and create_time_>=?";
            // The job may run in the background, so the logs are polled up to 100 times at 200 ms,
            // about 20 seconds. The log text is matched as a prefix with LIKE.
            for (int i = 0; i < 100 && db.queryForObject(logs, Integer.class, SignedIn.CORP, log + "%", since) == 0; i++)
                Thread.sleep(200);
            assertEquals(1, db.queryForObject(logs, Integer.class, SignedIn.CORP, log + "%", since));
            // The final query takes corp, part and month as its three parameters, in that order.
            return db.queryForObject(sql, Double.class, SignedIn.CORP, part, ym);
        } finally {
            // When there was no option row the value written is the empty string, and this update
            // then matches no row.
            db.update("update vineoptions set Value_=? where CorpNo_=? and Code_='AccInitYearMonth'",
                    before.isEmpty() ? "" : before.get(0), SignedIn.CORP);
        }
    }

    @Test
    void partStockIsRecountedFromTheOpeningMonth() throws Exception {
        String part = "T" + System.nanoTime();
        // Every seeded month uses the same warehouse, and each month's value is passed as Stock_.
        String ins = "insert into stocknum (CorpNo_,PartCode_,CWCode_,YM_,InitStock_,Stock_) values (?,?,'仓库',?,0,?)";
        db.update(ins, SignedIn.CORP, part, twoAgo, 7);
        db.update(ins, SignedIn.CORP, part, prior, 50);
        db.update(ins, SignedIn.CORP, part, ym, 99);
        db.update("insert into partinfo (CorpNo_,Code_,CWCode_) values (?,?,'仓库')", SignedIn.CORP, part);
        // The part's InitStock_ of 4 becomes the opening stock in last month. The 7 from two
        // months ago and the 50 last month must not carry forward.
        db.update("insert into partstock (CorpNo_,Code_,InitStock_) values (?,?,4)", SignedIn.CORP, part);
        // asked from 2020-01 but raised to the opening month, whose opening stock is the part's InitStock_
        double stock = recount(() -> queue.appendToLocal(SignedIn.handle(),
                new CallStockData(SignedIn.CORP, SignedIn.USER, "202001", part)),
                "从 " + prior + " 开始回算库存回算成功",
                "select Stock_ from stocknum where CorpNo_=? and PartCode_=? and YM_=?", part);
        // No movements are seeded, so this month's stock is 4 carried from the opening month, in
        // place of the 99 that was seeded.
        assertEquals(4, stock);
    }

    @Test
    void deptStockIsRecountedFromTheOpeningMonth() throws Exception {
        String part = "T" + System.nanoTime();
        String ins = "insert into deptstock (CorpNo_,PartCode_,DeptCode_,YM_,Init_,InNum_,OutNum_,SrcapNum_,Stock_) values (?,?,'D1',?,0,0,0,0,?)";
        db.update(ins, SignedIn.CORP, part, twoAgo, 6);
        db.update(ins, SignedIn.CORP, part, prior, 40);
        db.update(ins, SignedIn.CORP, part, ym, 99);
        // The department recount is started from the web page, and the page's reply confirms that
        // the request was sent.
        double stock = recount(() -> assertTrue(SignedIn.body(http,
                "TWebSysDataCheck.callDeptStock?YM_=202001&submit=1").contains("申请已发送成功")),
                "在制库存回算执行成功",
                "select Stock_ from deptstock where CorpNo_=? and PartCode_=? and YM_=?", part);
        assertEquals(0, stock); // nothing carried into the opening month
    }
}
