/*
 * Calls the issue desk's card services by name through ServiceSign.callLocal as the signed-in
 * user. The level card must return its status keys in a fixed order, and the rate card's JSON must
 * name its rate column. For the department card, the test reads the total, inserts three issues of
 * one fresh department in statuses 1, 5 and 6, and expects the total to rise by exactly one.
 * deptTaskTotal clears the service's Redis cache before each call, so both readings are computed
 * afresh.
 */
package site.obvoro.common.card;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.client.ServiceSign;
import redis.clients.jedis.Jedis;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** The data cards of the issue desk, called by name as a card page calls them. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class IssueCardsTest {

    @Autowired
    private JdbcTemplate db;

    /** The department card's total, read afresh (its answer is kept ten minutes). */
    private int deptTaskTotal() throws Exception {
        try (Jedis redis = JedisFactory.getJedis()) {
            // Deletes every key under the service's cache prefix; without this the second reading
            // could return the first total unchanged.
            redis.keys("service.cache.SvrCardDeptTaskOnline*").forEach(redis::del);
        }
        ServiceSign svr = new ServiceSign("SvrCardDeptTaskOnline").callLocal(SignedIn.handle());
        assertTrue(svr.isOk(), svr.message());
        // The card answers one record per group, so the total is the sum of each record's "value".
        return svr.dataOut().records().stream().mapToInt(row -> row.getInt("value")).sum();
    }

    @Test
    void theLevelCardCountsEveryStatusAndTheRateCardNamesItsColumns() throws Exception {
        ServiceSign svr = new ServiceSign("SvrCardLevelACount").callLocal(SignedIn.handle());
        assertTrue(svr.isOk(), svr.message());
        List<String> keys = svr.dataOut().records().stream().map(row -> row.getString("key")).toList();
        // List equality checks order as well as content, so a reordered or missing status fails.
        assertEquals(List.of("待处理", "已审核", "已复核", "已处理", "已测试", "已上线"), keys);

        DataSet rate = new ServiceSign("SvrCardTaskFinishRate").callLocal(SignedIn.handle()).dataOut();
        assertTrue(rate.json().contains("完成率"), rate.json());
    }

    @Test
    void theDepartmentCardCountsOnlyTasksNotYetOnline() throws Exception {
        int before = deptTaskTotal();
        // Up to nine digits of nanoTime give a department code that no earlier row is likely to
        // share, so only these three rows land in it.
        String no = "TD" + System.nanoTime() % 1000000000;
        String sql = "INSERT INTO s_issue_info (corp_no_, apply_no_, status_, duty_dept_) VALUES (?, ?, ?, ?)";
        db.update(sql, SignedIn.CORP, no + "a", 1, no);
        db.update(sql, SignedIn.CORP, no + "b", 5, no);
        db.update(sql, SignedIn.CORP, no + "c", 6, no);
        // Of the three rows only one must be counted; the other two statuses must leave the total
        // unchanged.
        assertEquals(before + 1, deptTaskTotal());
    }
}
