/*
 * Seeds s_issue_info rows, mostly in account set 000000, then runs the scheduled tasks directly or
 * queues the queue jobs. It then waits for their effects: alerts appear on standard output,
 * captured by OutputCaptureExtension, and table rows are polled for. Most tests pair a row that
 * must trigger the alert with one that must not.
 */
package site.obvoro.common.issue.queue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.Datetime;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.issue.task.CheckApplyDeadlineTask;
import site.obvoro.common.issue.task.CheckApplyScheduleTimeTask;
import site.obvoro.common.issue.task.CheckIssueCompletionTask;

/**
 * The work-order tasks and their queues (CheckIssueCompletionTask, CheckApplyDeadlineTask, CheckApplyScheduleTimeTask,
 * QueueUpdateInfluence): they
 * work on the center's account set 000000.
 */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ExtendWith(OutputCaptureExtension.class)
class IssueQueuesTest {
    /**
     * The account set the tasks and queues read and write in these tests.
     */
    private static final String CENTER = "000000";

    @Autowired
    private JdbcTemplate db;
    @Autowired
    private CheckIssueCompletionTask completion;
    @Autowired
    private CheckApplyDeadlineTask deadline;
    @Autowired
    private CheckApplyScheduleTimeTask scheduleTime;
    @Autowired
    private QueueUpdateInfluence influence;
    @Autowired
    private QueueUpdateDemandStatus demandStatus;

    @Test
    void anOpenATaskIsAlertedAndAnOnlineOneIsNot(CapturedOutput output) throws Exception {
        String open = "TO" + System.nanoTime();
        String online = "TL" + System.nanoTime();
        // Both rows are level A with task_ 1. The one with status 1 must be alerted and the one
        // with status 5 must not.
        String sql = "INSERT INTO s_issue_info (corp_no_, apply_no_, title_, level_, status_, task_, duty_user_, apply_user_)"
                + " VALUES (?, ?, ?, 'A', ?, 1, ?, ?)";
        db.update(sql, CENTER, open, open + "title", 1, SignedIn.USER, SignedIn.USER);
        db.update(sql, CENTER, online, online + "title", 5, SignedIn.USER, SignedIn.USER);

        completion.run();
        // Waits until the title is printed, then a further second so the rest of the alert text is
        // written too.
        waitFor(output, open + "title");
        Thread.sleep(1000);
        assertTrue(output.getOut().contains("admin-" + open + "-异常"), output.getOut()); // the duty user's name
        assertTrue(output.getOut().contains("有未完成的A级任务，发起人： admin ，任务标题 " + open + "title"));
        assertFalse(output.getOut().contains(online + "title"));
    }

    @Test
    void anOverdueWorkOrderIsAlertedOnceADay(CapturedOutput output) throws Exception {
        String applyNo = "TD" + System.nanoTime();
        // schedule_time_ is the end of the day two days ago, so the order is overdue.
        db.update("INSERT INTO s_issue_info (corp_no_, apply_no_, title_, status_, apply_, duty_user_, apply_user_,"
                + " apply_dept_, schedule_time_, create_time_) VALUES (?, ?, ?, 0, 1, ?, ?, 'd1', ?, ?)", CENTER, applyNo,
                applyNo + "title", SignedIn.USER, SignedIn.USER, new Datetime().inc(Datetime.DateType.Day, -2).toDayEnd()
                        .toString(), new Datetime().toString());

        deadline.run();
        waitFor(output, applyNo + "title");
        assertTrue(output.getOut().contains(applyNo + "-错误"), output.getOut());
        assertTrue(output.getOut().contains("已经逾期"), output.getOut());

        // Splitting with limit -1 counts every occurrence (pieces minus one). The second run must
        // not add one, and the fixed 3-second wait stands in for a condition that never comes
        // true.
        int before = output.getOut().split(applyNo + "title", -1).length;
        deadline.run();
        Thread.sleep(3000);
        assertEquals(before, output.getOut().split(applyNo + "title", -1).length);
    }

    /**
     * Polls every 200 ms, at most 50 times (about 10 seconds). It returns silently on timeout and
     * leaves the failure to the assertions.
     */
    private static void waitFor(CapturedOutput output, String text) throws InterruptedException {
        for (int i = 0; i < 50 && !output.getOut().contains(text); i++)
            Thread.sleep(200);
    }

    @Test
    void yesterdaysOpenedAndClosedTasksAreCountedForTheStaff() throws Exception {
        // duty_user_ holds the name, not the staff code, and the queue data is given both.
        String staff = "T" + System.nanoTime() % 1000000000;
        String name = "N" + staff.substring(1);
        String yesterday = new Datetime().inc(Datetime.DateType.Day, -1).getDate();
        String sql = "INSERT INTO s_issue_info (corp_no_, apply_no_, task_, duty_user_, change_date_, practical_time_)"
                + " VALUES (?, ?, 1, ?, ?, ?)";
        // Both rows changed yesterday, so both count as opened (2). Only the one with a
        // practical_time_ counts as closed (1).
        db.update(sql, CENTER, staff + "a", name, yesterday, yesterday);
        db.update(sql, CENTER, staff + "b", name, yesterday, null);

        influence.appendToLocal(SignedIn.handle(), new QueueUpdateInfluence.UpdateInfluenceData(staff, name));

        String query = "SELECT open_issue_, close_issue_ FROM t_staff_achievements WHERE corp_no_=? AND staff_code_=?";
        for (int i = 0; i < 50 && db.queryForList(query, CENTER, staff).isEmpty(); i++)
            Thread.sleep(200);
        var row = db.queryForMap(query, CENTER, staff);
        assertEquals(2, ((Number) row.get("open_issue_")).intValue());
        assertEquals(1, ((Number) row.get("close_issue_")).intValue());
    }

    @Test
    void aDemandTakesTheLowestStatusOfTheTasksUnderItsApplyNumber() throws Exception {
        String applyNo = "TQ" + System.nanoTime();
        String sql = "INSERT INTO s_issue_info (corp_no_, apply_no_, title_, status_, requirement_, task_) VALUES (?, ?, ?, ?, ?, ?)";
        // One demand row (requirement_ 1) and two task rows with statuses 3 and 5 under the same
        // apply number.
        db.update(sql, SignedIn.CORP, applyNo, "demand", 0, 1, 0);
        db.update(sql, SignedIn.CORP, applyNo, "done", 3, 0, 1);
        db.update(sql, SignedIn.CORP, applyNo, "online", 5, 0, 1);

        demandStatus.appendToLocal(SignedIn.handle(), new QueueUpdateDemandStatus.UpdateDemandStatusData(applyNo));

        String query = "SELECT status_ FROM s_issue_info WHERE corp_no_=? AND apply_no_=? AND requirement_=1";
        // Polls while the demand's status is still 0, at most 50 times at 200 ms.
        for (int i = 0; i < 50 && db.queryForObject(query, Integer.class, SignedIn.CORP, applyNo) == 0; i++)
            Thread.sleep(200);
        assertEquals(3, db.queryForObject(query, Integer.class, SignedIn.CORP, applyNo)); // 已处理, the lower of the two
    }

    @Test
    void aWorkOrderWithoutPlannedDateAfterThreeDaysIsAlerted(CapturedOutput output) throws Exception {
        String late = "TS" + System.nanoTime();
        String fresh = "TF" + System.nanoTime();
        String sql = "INSERT INTO s_issue_info (corp_no_, apply_no_, title_, level_, status_, apply_, duty_user_, apply_user_,"
                + " apply_dept_, create_time_) VALUES (?, ?, ?, 'B', 0, 1, ?, ?, 'd1', ?)";
        // Neither row has a schedule_time_. The one created five days ago must be alerted with 警告,
        // and the one created now must not.
        db.update(sql, CENTER, late, late + "title", SignedIn.USER, SignedIn.USER,
                new Datetime().inc(Datetime.DateType.Day, -5).toString());
        db.update(sql, CENTER, fresh, fresh + "title", SignedIn.USER, SignedIn.USER, new Datetime().toString());

        scheduleTime.run();
        waitFor(output, late + "title");
        Thread.sleep(1000);
        assertTrue(output.getOut().contains("admin-" + late + "-警告"), output.getOut());
        assertTrue(output.getOut().contains("工单标题： " + late + "title ，已创建"));
        assertFalse(output.getOut().contains(fresh + "title"));
    }
}
