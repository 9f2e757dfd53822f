/*
 * Drives the issue pages through the SignedIn helpers over TestRestTemplate and checks the effects
 * in the database with JdbcTemplate. Most tests call a form URL of the form Form.method?params,
 * then query the tables those calls write. The two work-order tests share workOrder, which makes
 * sure the signed-in user is a reviewer, opens the projects page and enters an order whose unique
 * title is later used to find its number.
 */
package site.obvoro.common.issue.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** The work-order pages answer a signed-in user; the worker list takes a person once; a daily report is written. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class IssuePagesTest {

    /**
     * Bound to the server started on a random port for this test class.
     */
    @Autowired
    private TestRestTemplate http;
    @Autowired
    private JdbcTemplate db;

    /**
     * Each row is a form name and the title its page must show. The check prefixes the title with
     * "1.0.0-".
     */
    @ParameterizedTest
    @CsvSource({ "FrmIssueApply, 工作任务管理", "FrmIssueMine, 我的关注列表", "FrmIssueProjectManage, 项目定义设置",
            "FrmIssueProjectUserManage, 维护任务项目与用户绑定", "FrmIssueDeveloperInfo, 工作人员登记",
            "FrmIssueStatistical, 任务统计报表", "FrmIssueDeveloperTimeReport, 任务耗时统计",
            "FrmIssuePlanWeeklyReport, 工作计划周报", "FrmAchievementsRank, 工作效率排行榜", "FrmAchievements, 部门效率统计看板",
            "FrmDevelopEfficiency, 部门效率统计", "FrmApplyCheckSet, 工作人员设置", "FrmTestProgram, 测试方案管理",
            "FrmTestProgramExec, 测试方案执行", "FrmSelectSql, MySQL数据查询", "FrmTrackFinishIssue, 任务完成统计",
            "FrmIssueApplyStatistical, 工单统计报表", "FrmTaskRealTime, 任务实时进度", "FrmIssueApplyAppend, 工单登记管理" })
    void anIssuePageAnswers(String form, String title) throws Exception {
        ResponseEntity<String> page = SignedIn.page(http, form);
        assertEquals(200, page.getStatusCode().value(), page.getBody());
        // The page body is passed as the failure message, so a failed check shows what the page
        // returned.
        assertTrue(page.getBody().contains("<title>1.0.0-" + title + "</title>"), page.getBody());
    }

    @Test
    void aUserMarksTheirWorkOrderOnTheirListAndTakesTheMarkOffAgain() throws Exception {
        String applyNo = "TK" + SignedIn.digits(9);
        // This row uses the fixed corp 999001 rather than SignedIn.CORP, and both counts below
        // query that same corp.
        db.update("INSERT INTO s_issue_info (corp_no_, apply_no_, title_, task_) VALUES ('999001', ?, ?, 0)", applyNo, applyNo);
        // The same URI is called twice and toggles the mark. The first call leaves a row with
        // type3_ 1 for this user; the second leaves no mark row for the order from any user.
        String uri = "FrmIssueMine.modifyType?apply_no_=" + applyNo + "&type_=img3";
        assertTrue(SignedIn.body(http, uri).contains("修改成功"));
        assertEquals(1, db.queryForObject("SELECT count(*) FROM s_issue_mark WHERE corp_no_='999001' AND apply_no_=? AND "
                + "user_code_=? AND type3_=1", Integer.class, applyNo, SignedIn.USER));
        assertTrue(SignedIn.body(http, uri).contains("修改成功"));
        assertEquals(0, db.queryForObject("SELECT count(*) FROM s_issue_mark WHERE corp_no_='999001' AND apply_no_=?",
                Integer.class, applyNo));
    }

    @Test
    void aWorkerIsAddedOnceAndGetsDevelopTime() throws Exception {
        // The nanosecond clock modulo 1000000000 keeps the code to T plus at most nine digits.
        String code = "T" + System.nanoTime() % 1000000000;
        String uri = "FrmApplyCheckSet.appendSet?opera=append&Code_=" + code + "&remark_=r1";

        SignedIn.page(http, uri);
        assertEquals(1, db.queryForObject("SELECT count(*) FROM s_issue_apply_flow WHERE review_user_=? AND remark_='r1'",
                Integer.class, code));
        // The newly added worker is expected to get a develop_time_ of 48.
        assertEquals(48, db.queryForObject("SELECT develop_time_ FROM s_issue_developer_info WHERE user_code_=?",
                Integer.class, code));

        // Appending the same code a second time must answer with the "already exists" message.
        ResponseEntity<String> again = SignedIn.page(http, uri);
        assertTrue(again.getBody().contains("已存在此审核人！"), again.getBody());
    }

    @Test
    void aProjectTakesTheNextPCodeAndIsListed() throws Exception {
        String name = "T" + System.nanoTime();
        SignedIn.page(http, "FrmIssueProjectManage.append?opera=append&status_=0&name_=" + name + "a");
        SignedIn.page(http, "FrmIssueProjectManage.append?opera=append&status_=0&name_=" + name + "b");
        String sql = "SELECT code_ FROM s_issue_project WHERE corp_no_=? AND name_=?";
        String first = db.queryForObject(sql, String.class, SignedIn.CORP, name + "a");
        String second = db.queryForObject(sql, String.class, SignedIn.CORP, name + "b");
        // The code is P followed by at least three digits, and the second project's number is the
        // first one's plus one, e.g. P012 then P013.
        assertTrue(first.matches("P\\d{3,}"), first);
        assertEquals(Integer.parseInt(first.substring(1)) + 1, Integer.parseInt(second.substring(1)));

        ResponseEntity<String> list = SignedIn.page(http, "FrmIssueProjectManage?submit=1&search_status_=0&search_name_=" + name);
        assertTrue(list.getBody().contains(name + "b"), list.getBody());
    }

    @Test
    void projectCodesGoOnPastP999() throws Exception {
        // INSERT IGNORE leaves an existing P999 as it is, so the test can rerun. With P999 present
        // the new codes must be at least P1000 and P1001, which is why the second one is checked
        // to be above 1000.
        db.update("INSERT IGNORE INTO s_issue_project (corp_no_, code_, name_, status_) VALUES (?, 'P999', 'P999', 0)", SignedIn.CORP);
        String name = "T" + System.nanoTime();
        SignedIn.page(http, "FrmIssueProjectManage.append?opera=append&status_=0&name_=" + name + "a");
        SignedIn.page(http, "FrmIssueProjectManage.append?opera=append&status_=0&name_=" + name + "b");
        String second = db.queryForObject("SELECT code_ FROM s_issue_project WHERE corp_no_=? AND name_=?", String.class,
                SignedIn.CORP, name + "b");
        assertTrue(Integer.parseInt(second.substring(1)) > 1000, second);
    }

    @Test
    void aWorkOrdersStatusStepsAreTrackedLoggedAndShownAsItsProgress() throws Exception {
        String applyNo = workOrder("T" + SignedIn.digits(12));
        for (int status = 1; status <= 2; status++) {
            // a track row is keyed by the second of the change
            Thread.sleep(1000 - System.currentTimeMillis() % 1000);
            SignedIn.page(http, "FrmIssueApply.modify?applyNo=" + applyNo + "&opera=save&status_=" + status);
        }
        // One row per change, as old-new status in UID order: 0 to 1, then 1 to 2.
        assertEquals(List.of("0-1", "1-2"), db.queryForList("SELECT concat(old_status_, '-', status_) FROM s_issue_apply_t_track"
                + " WHERE corp_no_=? AND apply_no_=? ORDER BY UID_", String.class, SignedIn.CORP, applyNo));
        assertEquals(List.of("任务状态 从 待处理 -> 已审核", "任务状态 从 已审核 -> 已复核"), db.queryForList("SELECT content_"
                + " FROM s_issue_apply_t_log WHERE corp_no_=? AND apply_no_=? AND content_ LIKE '任务状态%' ORDER BY UID_",
                String.class, SignedIn.CORP, applyNo));
        String page = SignedIn.body(http, "FrmIssueApply.modify?applyNo=" + applyNo);
        assertTrue(page.contains("role=\"content_\">已审核<") && page.contains("role=\"content_\">已复核<"), page);
    }

    @Test
    void aWorkOrderVoidedWithARemarkOpensWithItAndGetsItsTaskCode() throws Exception {
        String title = "T" + SignedIn.digits(12);
        String applyNo = workOrder(title);
        // Status 7 with a remark. The order's page must then show the remark after the 处理说明 label.
        SignedIn.page(http, "FrmIssueApply.modify?applyNo=" + applyNo + "&opera=save&status_=7&status_remark_=R" + title);
        assertTrue(SignedIn.body(http, "FrmIssueApply.modify?applyNo=" + applyNo).contains("处理说明： R" + title));
        // each order's own code (the centre gives it one), which opens that order when scanned
        for (String order : List.of(applyNo, workOrder(title + "b"))) {
            String qr = SignedIn.body(http, "FrmIssueApply.getQRCode?applyNo=" + order);
            // Takes the code, "link" plus ten hex digits, from the /i. address in the QR page.
            Matcher code = Pattern.compile("/i\\.(link[0-9a-f]{10})").matcher(qr);
            assertTrue(code.find() && qr.contains("任务号 : " + order), qr);
            // Parsing the code must redirect to the modify page of the same order, checked for
            // both orders so that each gets its own code.
            String to = SignedIn.location(http, "FrmIssueApply.parsingQRCode?code=" + code.group(1));
            assertTrue(to.endsWith("FrmIssueApply.modify?applyNo=" + order), to);
        }
    }

    /**
     * A work order of the default project 研发 (every status shown; the projects page makes it), entered on its page by
     * a user who may review them; its number.
     */
    private String workOrder(String title) throws Exception {
        // Adds the user as a reviewer only when not yet one, because a second append is answered
        // with the "already exists" message.
        if (db.queryForObject("SELECT count(*) FROM s_issue_apply_flow WHERE corp_no_=? AND review_user_=?", Integer.class,
                SignedIn.CORP, SignedIn.USER) == 0)
            SignedIn.page(http, "FrmApplyCheckSet.appendSet?opera=append&Code_=" + SignedIn.USER);
        SignedIn.body(http, "FrmIssueProjectManage");
        SignedIn.page(http, "FrmIssueApply.append?opera=save&project_=SDP001&type_=0&urgency_=B&apply_user_=" + SignedIn.USER
                + "&title_=" + title);
        // Titles are unique per call, so this query finds exactly the order just entered.
        return db.queryForObject("SELECT apply_no_ FROM s_issue_info WHERE corp_no_=? AND title_=?", String.class,
                SignedIn.CORP, title);
    }

    @Test
    void aDailyReportIsWrittenUnderTheUsersDepartmentAndPublished() throws Exception {
        // Looks up the name of the user's department by joining the user's DeptCode_ to dept in
        // the same corp.
        String dept = db.queryForObject("SELECT d.Name_ FROM s_userinfo u JOIN dept d ON d.CorpNo_ = u.CorpNo_ AND d.Code_ = u.DeptCode_"
                + " WHERE u.Code_ = ?", String.class, SignedIn.USER);
        assertTrue(SignedIn.body(http, "FrmWorkReportMine.append").contains("name=\"DeptName_\" value=\"" + dept + "\""));
        String work = "T" + SignedIn.digits(12);
        SignedIn.page(http, "FrmWorkReportMine.append?opera=append&CompletedWork_=" + work);
        Map<String, Object> report = db.queryForMap("SELECT Code_, Status_, DeptName_ FROM s_work_report_info WHERE CorpNo_ = ?"
                + " AND CompletedWork_ = ?", SignedIn.CORP, work);
        // A report is expected to have Status_ 1 straight after it is appended.
        assertEquals(1, report.get("Status_"));
        assertEquals(dept, report.get("DeptName_"));
        assertTrue(SignedIn.body(http, "FrmWorkReportMine.modify?code=" + report.get("Code_")).contains(work));
        assertTrue(SignedIn.body(http, "FrmWorkReportMine").contains(work));
    }

    @Test
    void anUnknownTaskQRCodeSendsBackToTheListWithAMessage() throws Exception {
        // The code is unknown, so this request sends the user back. The failure message is then
        // read from the next load of the list page.
        SignedIn.page(http, "FrmIssueQRAnalysis?code=T" + System.nanoTime());
        ResponseEntity<String> list = SignedIn.page(http, "FrmIssueApply");
        assertTrue(list.getBody().contains("二维码识别失败，未查询到任务"), list.getBody());
    }

    @Test
    void workOrdersRegisteredOnThePageTakeTheNextNumbersOfTheTotal() throws Exception {
        String title = "R" + System.nanoTime();
        for (int i = 0; i < 2; i++)
            SignedIn.page(http, "FrmIssueApplyAppend.append?opera=save&type_=0&urgency_=B&apply_user_=" + SignedIn.USER
                    + "&title_=" + title);
        // Orders entered on this page are stored under corp 000000, with create_corp_no_ set to
        // the signed-in corp. Sorted as strings, the two numbers must be consecutive after their
        // first four characters.
        var numbers = db.queryForList("SELECT apply_no_ FROM s_issue_info WHERE corp_no_='000000' AND create_corp_no_=? AND title_=?"
                + " ORDER BY apply_no_", String.class, SignedIn.CORP, title);
        assertEquals(2, numbers.size(), numbers.toString());
        assertEquals(Integer.parseInt(numbers.get(0).substring(4)) + 1, Integer.parseInt(numbers.get(1).substring(4)));
    }
}
