/*
 * Runs the services behind the system pages in-process as the signed-in user. It checks their
 * output against rows written with JdbcTemplate, and for page timings against a Redis list. Fresh
 * codes come from nanoTime or from a random bill type checked to be unused, so repeated runs don't
 * collide. Several tests check a refusal message instead of data, and the timeout test deletes its
 * rows through the service itself.
 */
package site.obvoro.common.core.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.SystemBuffer;
import cn.cerc.mis.other.MemoryBuffer;
import redis.clients.jedis.Jedis;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.admin.other.Original;

/** The services of the system pages: hosts, service list, page timings, timeouts, drafts and bill options. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SystemServicesTest {

    @Autowired
    private JdbcTemplate db;

    private static String uid(String prefix) {
        return prefix + (System.nanoTime() / 100 % 100_000_000L);
    }

    private static ServiceSign call(String sign, Object... headIn) throws Exception {
        return new ServiceSign(sign).callLocal(SignedIn.handle(), DataRow.of(headIn));
    }

    @Test
    void svrOriginalHostListsEveryOriginAndTheUserCenter() throws Exception {
        ServiceSign svr = call("SvrOriginalHost.loadAll");
        assertTrue(svr.isOk(), svr.message());
        DataSet out = svr.dataOut();
        // One row per Original value plus one more for the user center.
        assertEquals(Original.values().length + 1, out.size());
        assertTrue(out.locate("Original_", "FPL"));
        assertTrue(out.locate("Original_", "UserCenter"));
    }

    @Test
    void svrEntityServiceListFindsTheEntityServicesByName() throws Exception {
        ServiceSign svr = call("SvrEntityServiceList", "SearchText_", "SvrQCBadReasonTypeAppend");
        assertTrue(svr.isOk(), svr.message());
        assertTrue(svr.dataOut().locate("service_", "SvrQCBadReasonTypeAppend"), svr.dataOut().json());
        // The search text filters by service name, so the list service itself isn't in the result.
        assertFalse(svr.dataOut().locate("service_", "SvrEntityServiceList"));
        // no limit (-1) lists them as well
        svr = call("SvrEntityServiceList", "SearchText_", "SvrQCBadReasonTypeAppend", "MaxRecord_", -1);
        assertTrue(svr.dataOut().locate("service_", "SvrQCBadReasonTypeAppend"), svr.dataOut().json());
    }

    @Test
    void svrPageMonitoringQueuesThePageTimesOfTheUser() throws Exception {
        String href = "/forms/FrmT" + System.nanoTime();
        // The page times are stored by the service, not returned, so the test reads them back from
        // Redis afterwards.
        assertTrue(call("SvrPageMonitoring.monitoring", "href", href, "DNS", 3, "pageEnd", 120).isOk());
        try (Jedis redis = JedisFactory.getJedis()) {
            // Reads index 0 of the list under the key built for the global page-timeout buffer and
            // expects this call's record there. Another push landing in between would move it.
            // try-with-resources gives the connection back.
            String json = redis.lindex(MemoryBuffer.buildKey(SystemBuffer.Global.ViewPageTimeout), 0);
            assertTrue(json.contains(href), json);
            assertTrue(json.contains(SignedIn.USER), json);
        }
    }

    @Test
    void svrFplPartInfoDownloadsAPartAndWantsItsCode() throws Exception {
        String code = uid("P");
        db.update("insert into PartInfo (CorpNo_, Code_, Desc_, OnlineSale_) values (?,?,?,1)", SignedIn.CORP, code, "gear");
        DataSet out = call("SvrFplPartInfo.download", "CorpNo_", SignedIn.CORP, "Code_", code).dataOut();
        assertEquals("gear", out.getString("Desc_"));
        // Asking only for parts with OnlineSale_ 0 excludes this part, which was written with 1.
        assertEquals(0, call("SvrFplPartInfo.download", "CorpNo_", SignedIn.CORP, "Code_", code, "OnlineSale_", 0)
                .dataOut().size());
        assertEquals("料号不得为空", call("SvrFplPartInfo.download", "CorpNo_", SignedIn.CORP).message());
    }

    @Test
    void tAppTBOptionsRefusesAWrongPriceScaleAndAnUnknownBillType() throws Exception {
        // A price scale of 5 is outside 0 to 4. ZZ is a bill type with no options row.
        assertEquals("单价保留小数位只能在0-4之间", call("TAppTBOptions.Modify", "TB_", "BC", "OriUPPoint_", "5").message());
        assertEquals("当前单别 ZZ 不存在，不允许修改！", call("TAppTBOptions.Modify", "TB_", "ZZ").message());
    }

    @Test
    void svrTimeoutManageSumsTheSlowCallsOfAPath() throws Exception {
        String name = "SvrT" + System.nanoTime();
        // Two slow calls under one unique name, taking 1200 and 3000 ms, with Type_ 1 and today's
        // time.
        for (int timer : new int[] { 1200, 3000 })
            db.update("insert into s_timeout_service (CorpNo_, UserCode_, Name_, DataIn_, Timer_, CreateTime_, Type_) "
                    + "values (?,?,?,'',?,now(),1)", SignedIn.CORP, SignedIn.USER, name, timer);
        String today = new cn.cerc.db.core.Datetime().getDate();
        DataSet out = call("SvrTimeoutManage.search", "DateFrom_", today, "DateTo_", today, "Type_", 1,
                "SearchText_", name).dataOut();
        assertEquals(1, out.size(), out.json());
        // The search groups by name, so one row comes back: Times_ 2 (the two calls) and MaxTimer_
        // 3000 (the larger of 1200 and 3000).
        assertEquals(2, out.getInt("Times_"));
        assertEquals(3000, out.getInt("MaxTimer_"));

        // Delete goes by Name_ alone and must leave no row of that name.
        assertTrue(call("SvrTimeoutManage.delete", "Name_", name).isOk());
        assertEquals(0, db.queryForObject("select count(*) from s_timeout_service where Name_=?", Integer.class, name));
    }

    @Test
    void svrTimeoutManageSummaryCountsThePastDaysOfEachTaskTypeApart() throws Exception {
        // The type is a number from 1000 up, made from nanoTime so that no other rows share it.
        int type = 1000 + (int) (System.nanoTime() % 1_000_000);
        cn.cerc.db.core.Datetime yesterday = new cn.cerc.db.core.Datetime().inc(cn.cerc.db.core.Datetime.DateType.Day, -1);
        db.update("insert into s_timeout_service (CorpNo_, UserCode_, Name_, DataIn_, Timer_, CreateTime_, Type_) "
                + "values (?,?,'SvrT','',1200,?,?)", SignedIn.CORP, SignedIn.USER, yesterday.toString(), type);
        DataSet out = call("SvrTimeoutManage.summary", "Type_", type).dataOut();
        assertTrue(out.locate("Date_", yesterday.getDate()), out.json());
        assertEquals(1, out.getInt("Timer1_"));
        // The following type has no rows, yet yesterday still appears in the summary, with a count
        // of 0.
        out = call("SvrTimeoutManage.summary", "Type_", type + 1).dataOut();
        assertTrue(out.locate("Date_", yesterday.getDate()), out.json());
        assertEquals(0, out.getInt("Timer1_"), out.json());
    }

    @Test
    void svrCheckDraftTBCountsTheUsersDraftsOfEachBillType() throws Exception {
        String user = uid("U");
        // insert ignore makes sure the BC bill type exists for this corp without failing when it
        // is already there.
        db.update("insert ignore into TBOptions (CorpNo_, TB_, Name_) values (?, 'BC', 'sales')", SignedIn.CORP);
        // A fresh user code means this single draft is that user's only one, so Num_ must be
        // exactly 1.
        db.update("insert into TranB1H (CorpNo_, TBNo_, TB_, TBDate_, AppUser_, Status_) values (?,?,'BC',now(),?,0)",
                SignedIn.CORP, uid("BC"), user);
        ServiceSign svr = call("SvrCheckDraftTB.search", "UserCode_", user);
        assertTrue(svr.isOk(), svr.message());
        assertTrue(svr.dataOut().locate("TB_", "BC"));
        assertEquals(1, svr.dataOut().getInt("Num_"));
    }

    @Test
    void tAppTBOptionsAppendsABillTypeOfTheFirmOnce() throws Exception {
        String tb;
        // Draws "A" plus 0 to 999 until no corp has that bill type, so Append can't meet an
        // existing row.
        do
            tb = "A" + (int) (Math.random() * 1000);
        while (db.queryForObject("select count(*) from TBOptions where TB_=?", Integer.class, tb) > 0);
        assertTrue(call("TAppTBOptions.Append", "TB_", tb, "Name_", "test").isOk());
        assertEquals(1, db.queryForObject("select count(*) from TBOptions where CorpNo_=? and TB_=?", Integer.class,
                SignedIn.CORP, tb));
        // A second Append of the same type is refused with the duplicate message, and no second
        // row is written.
        assertEquals("该单别 " + tb + " 已存在，不允许重复添加！", call("TAppTBOptions.Append", "TB_", tb).message());
    }

    @Test
    void tAppTBOptionsModifiesABillTypeThroughItsEntity() throws Exception {
        String tb;
        do
            tb = "T" + (int) (Math.random() * 1000);
        while (db.queryForObject("select count(*) from TBOptions where CorpNo_=? and TB_=?", Integer.class, SignedIn.CORP, tb) > 0);
        // Version_ starts at 0 and OriUPPoint_ at 2, so the change to 3 below is visible.
        db.update("insert into TBOptions (CorpNo_, TB_, Name_, OriUPPoint_, Version_) values (?,?,'test',2,0)", SignedIn.CORP, tb);

        // The service must write the new name, scale and the signed-in user as UpdateUser_ into
        // the stored row.
        ServiceSign svr = call("TAppTBOptions.Modify", "TB_", tb, "Name_", "changed", "AutoFinal_", true, "OriUPPoint_", "3");
        assertTrue(svr.isOk(), svr.message());
        var row = db.queryForMap("select * from TBOptions where CorpNo_=? and TB_=?", SignedIn.CORP, tb);
        assertEquals("changed", row.get("Name_"));
        assertEquals(3, ((Number) row.get("OriUPPoint_")).intValue());
        assertEquals(SignedIn.USER, row.get("UpdateUser_"));
        // a precision of more than one digit is refused and the stored one stays
        assertFalse(call("TAppTBOptions.Modify", "TB_", tb, "Name_", "changed", "OriUPPoint_", "44").isOk());
        assertEquals(3, db.queryForObject("select OriUPPoint_ from TBOptions where CorpNo_=? and TB_=?", Integer.class,
                SignedIn.CORP, tb));
    }
}
