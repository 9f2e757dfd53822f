/*
 * Exercises the issue services by name through ServiceSign.callLocal with the signed-in handle,
 * and checks each result in the service's dataOut or message and again in the tables through
 * JdbcTemplate. Before each test the signed-in user is given a row in s_issue_apply_flow if they
 * have none, so repeated runs against the same database add no duplicate. Keys and titles are
 * built from System.nanoTime so rows from different runs do not collide. The statistics test
 * compares against a snapshot taken first, because the tables also hold rows from other tests and
 * runs.
 */
package site.obvoro.common.issue.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.admin.entity.TestProgramExecEntity;
import site.obvoro.common.issue.entity.IssueAttachmentEntity;

/** Work orders and test programmes, called by name by a person on the worker list. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class IssueServicesTest {

    /**
     * Used both to seed rows that the services then read and to read back what the services wrote.
     */
    @Autowired
    private JdbcTemplate db;
    /**
     * Injected only for the setup call in onTheWorkerList; the tests themselves call services by
     * name.
     */
    @Autowired
    private SvrIssueApply svrIssueApply;
    /**
     * Set again before every test, so no test depends on a handle left by another.
     */
    private IHandle handle;

    @BeforeEach
    void onTheWorkerList() throws Exception {
        handle = SignedIn.handle();
        // Counts the flow rows for this firm and user, and calls applyCheckSet only when that
        // count is zero.
        if (db.queryForObject("SELECT count(*) FROM s_issue_apply_flow WHERE corp_no_=? AND review_user_=?",
                Integer.class, SignedIn.CORP, SignedIn.USER) == 0)
            svrIssueApply.applyCheckSet(handle, DataRow.of("Code_", SignedIn.USER));
    }

    @Test
    void aWorkOrderTakesTheNextNumberAndWaits() throws Exception {
        // A fresh title per run lets the row found by apply number be matched to this call.
        String title = "T" + System.nanoTime();
        DataRow headIn = DataRow.of("title_", title, "type_", 0, "apply_user_", SignedIn.USER, "project_", "P001",
                "duty_user_", SignedIn.USER, "urgency_", "A");
        // The same headIn is sent twice; only the first call is checked for isOk, and the second
        // is used only for its number.
        ServiceSign first = new ServiceSign("SvrIssueApply.append").callLocal(handle, headIn);
        assertTrue(first.isOk(), first.message());
        ServiceSign second = new ServiceSign("SvrIssueApply.append").callLocal(handle, headIn);
        String no1 = first.dataOut().getString("apply_no_");
        String no2 = second.dataOut().getString("apply_no_");
        // Compares the numbers after their first four characters as integers: a tail of 0041 on
        // the first order must be followed by 0042 on the second.
        assertEquals(Integer.parseInt(no1.substring(4)) + 1, Integer.parseInt(no2.substring(4)));

        var row = db.queryForMap("SELECT * FROM s_issue_info WHERE corp_no_=? AND apply_no_=?", SignedIn.CORP, no1);
        assertEquals(title, row.get("title_"));
        // The urgency_ passed in as A is stored as level_.
        assertEquals("A", row.get("level_"));
        // A newly appended order has status_ 0.
        assertEquals(0, ((Number) row.get("status_")).intValue());
        assertEquals("X1", row.get("apply_classify_"));
        // the person on duty is marked (type1_) for it
        assertEquals(1, db.queryForObject("SELECT count(*) FROM s_issue_mark WHERE corp_no_=? AND apply_no_=? AND "
                + "user_code_=? AND type1_=1", Integer.class, SignedIn.CORP, no1, SignedIn.USER));
    }

    @Test
    void aWorkOrderNeedsATitle() throws Exception {
        // No title_ is passed, so the call is refused with the empty-title message.
        ServiceSign svr = new ServiceSign("SvrIssueApply.append").callLocal(handle,
                DataRow.of("type_", 0, "apply_user_", SignedIn.USER, "project_", "P001"));
        assertEquals("工单标题不能为空！", svr.message());
    }

    @Test
    void aTestProgrammeTakesTheNextNumberAndRefusesALongTitle() throws Exception {
        ServiceSign first = new ServiceSign("SvrTestProgramAppend").callLocal(handle, DataRow.of("title_", "T1"));
        assertTrue(first.isOk(), first.message());
        ServiceSign second = new ServiceSign("SvrTestProgramAppend").callLocal(handle, DataRow.of("title_", "T2"));
        // The two test numbers read as int are consecutive.
        assertEquals(first.dataOut().getInt("test_no_") + 1, second.dataOut().getInt("test_no_"));
        // No level_ is passed, yet the second programme reports B.
        assertEquals("B", second.dataOut().getString("level_"));

        // 101 characters, one past the 100-character limit named in the message.
        ServiceSign tooLong = new ServiceSign("SvrTestProgramAppend").callLocal(handle, DataRow.of("title_", "x".repeat(101)));
        assertEquals("测试方案标题过长，请控制在100个字符以内", tooLong.message());
    }

    @Test
    void aTestRoundStartsOnlyWithAPlanAndOneAtATime() throws Exception {
        String testNo = new ServiceSign("SvrTestProgramAppend").callLocal(handle, DataRow.of("title_", "T" + System.nanoTime()))
                .dataOut().getString("test_no_");
        // The same round row is used for every start call below.
        DataRow round = DataRow.of("test_no_", testNo, "test_version_", "v1");
        // A programme with no plan rows yet is refused a round.
        assertEquals("当前暂无测试计划，请先添加测试计划后再开始",
                new ServiceSign("SvrTestProgramExecAppend").callLocal(handle, round).message());

        ServiceSign plan = new ServiceSign("SvrTestPlanInfoAppend").callLocal(handle,
                DataRow.of("test_no_", testNo, "test_it_", 1, "test_obj_", "obj", "title_", "plan 1"));
        assertTrue(plan.isOk(), plan.message());
        ServiceSign start = new ServiceSign("SvrTestProgramExecAppend").callLocal(handle, round);
        assertTrue(start.isOk(), start.message());
        // While the first round is unfinished, a second start is refused.
        assertEquals("您当前还有测试未完成，请先完成后再开始",
                new ServiceSign("SvrTestProgramExecAppend").callLocal(handle, round).message());
        var rounds = new ServiceSign("SvrTestProgramExecSearch").callLocal(handle, DataRow.of("test_no_", testNo)).dataOut();
        // Exactly one round is listed, so the refused calls wrote no round.
        assertEquals(1, rounds.size(), rounds.json());
        assertEquals("v1", rounds.getString("test_version_"));
    }

    @Test
    void aRoundWithAnAbnormalTestEndsAbnormalAndIsCountedOnce() throws Exception {
        String testNo = new ServiceSign("SvrTestProgramAppend").callLocal(handle, DataRow.of("title_", "T" + System.nanoTime()))
                .dataOut().getString("test_no_");
        // Adds two plans, numbered 1 and 2 in test_it_.
        for (int i = 1; i <= 2; i++)
            new ServiceSign("SvrTestPlanInfoAppend").callLocal(handle,
                    DataRow.of("test_no_", testNo, "test_it_", i, "test_obj_", "obj", "title_", "plan " + i));
        // Starts round 1, which the modify calls below name through it_ 1.
        new ServiceSign("SvrTestProgramExecAppend").callLocal(handle, DataRow.of("test_no_", testNo, "test_version_", "v1"));
        // the first test ends abnormal (3); the last one passes (2), without a remark, and is saved again
        new ServiceSign("SvrTestPlanExecModify").callLocal(handle,
                DataRow.of("test_no_", testNo, "test_it_", 1, "it_", 1, "status_", 3, "remark_", "r"));
        for (int i = 0; i < 2; i++) {
            ServiceSign pass = new ServiceSign("SvrTestPlanExecModify").callLocal(handle,
                    DataRow.of("test_no_", testNo, "test_it_", 2, "it_", 1, "status_", 2));
            assertTrue(pass.isOk(), pass.message());
        }
        // The round ends with status 3 because plan 1 ended with 3, even though plan 2 passed.
        assertEquals(3, db.queryForObject("SELECT status_ FROM s_test_program_exec WHERE corp_no_=? AND test_no_=? AND it_=1",
                Integer.class, SignedIn.CORP, testNo));
        // Plan 2 reads 1-1 (total_, pass_total_) although it was saved as passed twice.
        assertEquals("1-1", db.queryForObject("SELECT concat(total_, '-', pass_total_) FROM s_test_plan_info WHERE corp_no_=?"
                + " AND test_no_=? AND test_it_=2", String.class, SignedIn.CORP, testNo));
        // the finished round saved again with only a new remark still counts once in the programme's totals
        EntityOne.open(handle, TestProgramExecEntity.class, testNo, "1").update(item -> item.setRemark_("r2"));
        // One round and no passes, since the round ended abnormal, so the programme reads 1-0
        // after the remark-only save.
        assertEquals("1-0", db.queryForObject("SELECT concat(total_, '-', pass_total_) FROM s_test_program WHERE corp_no_=?"
                + " AND test_no_=?", String.class, SignedIn.CORP, testNo));
    }

    @Test
    void markingAWorkOrderForSomeoneElseSendsThemAToDo() throws Exception {
        String applyNo = "TM" + System.nanoTime();
        // The order is written straight into the table with a title holding a less-than sign, so
        // the message text can be checked for escaping.
        db.update("INSERT INTO s_issue_info (corp_no_, apply_no_, title_) VALUES (?, ?, ?)", SignedIn.CORP, applyNo, "a<b " + applyNo);
        ServiceSign mark = new ServiceSign("SvrIssueMarkAppend").callLocal(handle,
                DataRow.of("user_code_", "99900101", "apply_no_", applyNo, "type1_", true));
        assertTrue(mark.isOk(), mark.message());

        assertEquals(1, db.queryForObject("SELECT count(*) FROM s_issue_mark WHERE corp_no_=? AND apply_no_=? AND user_code_=?",
                Integer.class, SignedIn.CORP, applyNo, "99900101"));
        String sql = "SELECT * FROM message_temp WHERE UserCode_='99900101' AND Content_ LIKE ?";
        // Polls up to 50 times at 200 ms, about 10 seconds in all, until a message row naming the
        // order appears.
        for (int i = 0; i < 50 && db.queryForList(sql, "%" + applyNo + "%").isEmpty(); i++)
            Thread.sleep(200);
        var row = db.queryForMap(sql, "%" + applyNo + "%");
        assertEquals("待办事项提醒", row.get("Subject_"));
        // The title a<b shows in the content as a&lt;b.
        assertTrue(((String) row.get("Content_")).contains("标题 : a&lt;b " + applyNo), (String) row.get("Content_"));
    }

    @Test
    void developerHoursAreSavedInBatchAndNeedAUser() throws Exception {
        // The code is T followed by at most nine digits.
        String code = "T" + System.nanoTime() % 1000000000;
        DataSet dataIn = new DataSet();
        dataIn.append().setValue("user_code_", code).setValue("develop_time_", 30);
        assertTrue(new ServiceSign("SvrIssueDeveloperInfoBatchSave").callLocal(handle, dataIn).isOk());
        // Changes the only record from 30 to 36 before it is saved again.
        dataIn.setValue("develop_time_", 36);
        assertTrue(new ServiceSign("SvrIssueDeveloperInfoBatchSave").callLocal(handle, dataIn).isOk());
        // queryForObject fails on more than one row, so this also shows that the second save
        // updated the row rather than adding one.
        assertEquals(36, db.queryForObject("SELECT develop_time_ FROM s_issue_developer_info WHERE corp_no_=? AND user_code_=?",
                Integer.class, SignedIn.CORP, code));

        // An empty DataSet is refused before anything is saved.
        assertEquals("未传入保存数据", new ServiceSign("SvrIssueDeveloperInfoBatchSave").callLocal(handle, new DataSet()).message());
        DataSet noUser = new DataSet();
        // A record whose user code is blank is refused.
        noUser.append().setValue("user_code_", "").setValue("develop_time_", 1);
        assertEquals("用户代码不能为空", new ServiceSign("SvrIssueDeveloperInfoBatchSave").callLocal(handle, noUser).message());
    }

    @Test
    void theWorkOrderStatisticsCountByStatus() throws Exception {
        // Snapshot of the counts taken first; only the differences below are checked.
        DataRow before = new ServiceSign("SvrIssueApply.searchApplyStatistical").callLocal(handle).dataOut().current();
        String no = "TC" + System.nanoTime();
        String sql = "INSERT INTO s_issue_info (corp_no_, apply_no_, status_, apply_) VALUES (?, ?, ?, 1)";
        // Two rows with status 1 and one with status 3, all with apply_ set to 1.
        db.update(sql, SignedIn.CORP, no + "a", 1);
        db.update(sql, SignedIn.CORP, no + "b", 1);
        db.update(sql, SignedIn.CORP, no + "c", 3);
        DataRow after = new ServiceSign("SvrIssueApply.searchApplyStatistical").callLocal(handle).dataOut().current();
        // Three rows added: total rises by 3, status1 by 2, status3 by 1, and status2 stays the
        // same.
        assertEquals(before.getInt("total") + 3, after.getInt("total"));
        assertEquals(before.getInt("status1") + 2, after.getInt("status1"));
        assertEquals(before.getInt("status2"), after.getInt("status2"));
        assertEquals(before.getInt("status3") + 1, after.getInt("status3"));
    }

    @Test
    void theWeeklyReportCountsAWorkOrdersLiveAndFinishedRequirements() throws Exception {
        String no = "W" + System.nanoTime() % 1000000000;
        // Builds a date from three separate nanoTime readings: with remainders 7, 2 and 4 the year
        // is 2057, the month 03 and the day 14, so it lies between 2050 and 2098 with days 10 to
        // 18.
        String day = String.format("20%02d-0%d-1%d", 50 + System.nanoTime() % 49, 1 + System.nanoTime() % 9, System.nanoTime() % 9);
        db.update("INSERT INTO s_issue_info (corp_no_, apply_no_, title_, status_, apply_, schedule_time_) VALUES (?, ?, ?, 1, 1, ?)",
                SignedIn.CORP, no, no, day + " 12:00:00");
        String child = "INSERT INTO s_issue_info (corp_no_, apply_no_, parent_, status_, requirement_) VALUES (?, ?, ?, ?, 1)";
        // Three child requirements with statuses 5, 1 and 7 under the parent order.
        db.update(child, SignedIn.CORP, no + "a", no, 5);
        db.update(child, SignedIn.CORP, no + "b", no, 1);
        db.update(child, SignedIn.CORP, no + "c", no, 7);

        DataSet report = new ServiceSign("SvrIssueApplyTotalWeeklyReport").callLocal(handle,
                DataRow.of("date_from_", day, "date_to_", day)).dataOut();
        // locate moves to the order's row, and the getInt calls below read that row.
        assertTrue(report.locate("apply_no_", no), report.json());
        // Of the three children, the report gives child_ 2 and finish_ 1.
        assertEquals(2, report.getInt("child_"));
        assertEquals(1, report.getInt("finish_"));
    }

    @Test
    void aTaskStartedInTheMiddayBreakCountsItsTimeAfterTheBreak() throws Exception {
        String no = "TK" + System.nanoTime() % 1000000000;
        // Same date scheme as in the weekly report test.
        String day = String.format("20%02d-0%d-1%d", 50 + System.nanoTime() % 49, 1 + System.nanoTime() % 9, System.nanoTime() % 9);
        db.update("INSERT INTO s_issue_info (corp_no_, apply_no_, title_, task_, duty_user_, practical_time_) VALUES (?, ?, ?, 1, ?, ?)",
                SignedIn.CORP, no, no, SignedIn.USER, day + " 16:00:00");
        // A track row on that day moving the order from status 1 to 3, running from 13:00 to
        // 15:00.
        db.update("INSERT INTO s_issue_track (corp_no_, date_, apply_no_, title_, old_status_, status_, exec_user_, create_time_,"
                + " finish_time_) VALUES (?, ?, ?, ?, 1, 3, ?, ?, ?)", SignedIn.CORP, day, no, no, SignedIn.USER,
                day + " 13:00:00", day + " 15:00:00");

        DataSet tracked = new ServiceSign("SvrIssueApply.trackIssue").callLocal(handle,
                DataRow.of("start_date_", day, "end_date_", day)).dataOut();
        assertTrue(tracked.locate("apply_no_", no), tracked.json());
        // 13:00 to 15:00, less the half hour of the 12:30 to 13:30 break still to run
        assertEquals(1.5, tracked.getDouble("cost_time_"));
    }

    @Test
    void anAttachmentKeepsAFileNameLongerThanTwentyCharacters() throws Exception {
        String no = "TA" + System.nanoTime() % 100000000;
        // The name is 37 characters long.
        String name = "meeting-minutes-of-the-first-week.pdf";
        // Inserts the attachment only if none with this issue code and file name exists yet.
        EntityOne.open(handle, IssueAttachmentEntity.class, no, name).orElseInsert(item -> {
            item.setCorp_no_(SignedIn.CORP);
            item.setIssue_code_(no);
            item.setFile_name_(name);
            item.setObject_url_(SignedIn.CORP + "/issueApply/" + no + "/" + name);
            item.setFile_type_("application/pdf");
            item.setFile_size_(1024);
            item.setUpload_time_(new Datetime());
        });
        // Reads back every attachment of the issue code: exactly one, with its full name kept.
        var attachments = EntityQuery.findMany(handle, IssueAttachmentEntity.class, no);
        assertEquals(1, attachments.size());
        assertEquals(name, attachments.iterator().next().getFile_name_());
    }
}
