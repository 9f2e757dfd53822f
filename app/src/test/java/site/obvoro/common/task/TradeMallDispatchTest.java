package site.obvoro.common.task;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** AutoCheckTradeMall, the job that checks online orders sent to downstream firms to deliver and sends a refused one on. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class TradeMallDispatchTest {

    @Autowired
    private JdbcTemplate db;

    @Test
    void aCustomerProxyThatRefusesAnOrderIsNotSentItAgain() throws Exception {
        String sup = "T" + SignedIn.digits(9); // a firm of its own, with no proxy assigned
        String refuser = "R" + SignedIn.digits(9);
        String other = "D" + SignedIn.digits(9);
        String tbNo = "OC" + SignedIn.digits(9);
        db.update("INSERT INTO TranOCH (CorpNo_, TB_, TBNo_, TBDate_, Status_, IsBE_, Receiving_, DeadLine_, Area1_, Area2_, Area3_, Area4_) "
                + "VALUES (?, 'OC', ?, NOW(), 1, 1, 0, NOW() + INTERVAL 1 HOUR, 'P', 'C', 'D', 'T')", sup, tbNo);
        db.update("INSERT INTO cusinfo (CorpNo_, Code_, VineCorp_, Disable_, AreaLevel_, Area1_, Area2_, Area3_, Area4_) "
                + "VALUES (?, 'C1', ?, 0, 1, 'P', 'C', 'D', 'T'), (?, 'C2', ?, 0, 1, 'P', 'C', 'D', 'T')", sup, refuser, sup, other);
        db.update("INSERT INTO TradeMall (SupCorpNo_, CorpNo_, TBNo_, Status_, AreaLevel_) VALUES (?, ?, ?, 3, 1)", sup, refuser, tbNo);
        db.update("INSERT INTO tradequeue (CorpNo_, TBNo_, AreaLevel_, Status_, ProxyType_) VALUES (?, ?, 1, 0, 1)", sup, tbNo);

        // the program's scheduler runs the check every 5 s once it holds the task's ZooKeeper lock (a lock left by a
        // program stopped just before is let go when that one's session ends); a dispatch ends with a new queue row
        for (int i = 0; i < 300 && db.queryForObject("SELECT count(*) FROM tradequeue WHERE CorpNo_=? AND TBNo_=?",
                Integer.class, sup, tbNo) < 2; i++)
            Thread.sleep(200);

        Map<String, Integer> rows = new TreeMap<>();
        db.query("SELECT CorpNo_, Status_ FROM TradeMall WHERE SupCorpNo_=? AND TBNo_=?",
                rs -> { rows.put(rs.getString(1), rs.getInt(2)); }, sup, tbNo);
        assertEquals(new TreeMap<>(Map.of(refuser, 3, other, 0)), rows);
    }
}
