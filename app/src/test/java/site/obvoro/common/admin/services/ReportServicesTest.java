/*
 * Calls report, print, home-card, KPI, workflow and settings services through
 * ServiceSign.callLocal with the signed-in handle, and one of them through the /services HTTP
 * path. Tests that need data insert rows with JdbcTemplate under random codes and check what the
 * service returns or leaves stored. call() returns the raw answer so refusals can be checked by
 * their message; ok() asserts success and returns dataOut.
 */
package site.obvoro.common.admin.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Handle;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.security.CustomSession;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** Reports, printing, home-page cards and document settings, called by name. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ReportServicesTest {

    @Autowired
    private TestRestTemplate http;

    @Autowired
    private JdbcTemplate db;

    /**
     * The arguments are passed to DataRow.of as the head, so they must come in pairs.
     */
    private static ServiceSign call(String service, Object... headIn) throws Exception {
        return new ServiceSign(service).callLocal(SignedIn.handle(), DataRow.of(headIn));
    }

    private static DataSet ok(String service, Object... headIn) throws Exception {
        ServiceSign answer = call(service, headIn);
        assertTrue(answer.isOk(), service + ": " + answer.message());
        return answer.dataOut();
    }

    @Test
    void aSmartReportIsRefusedUntilItIsBought() throws Exception {
        assertEquals("您还未订购相关智能报表服务，请到应用商店选购后再进行查看！", call("SvrReport.download").message());
        // Without a purchase the count of ordered reports is zero.
        assertEquals(0, ok("SvrReport.getOrderedReportNum").head().getInt("Num_"));
    }

    @Test
    void theReportListShowsEachReportsFirmAndHowOftenItIsUsed() throws Exception {
        String code = "R" + SignedIn.digits(9), other = "T" + SignedIn.digits(9);
        // Two public reports: code in the signed-in corp and code+"b" in a second corp; searching
        // by code finds both.
        db.update("insert into reportlist (Class_, FileName_, FileType_, CorpNo_, Code_, Public_) values (?,?,1,?,?,1), (?,?,1,?,?,1)",
                "TRpt" + code, code + ".jrxml", SignedIn.CORP, code, "TRpt" + code, code + "b.jrxml", other, code + "b");
        // Report code is used on two machines (one in each corp); code+"b" is never used.
        db.update("insert into reportused (CorpNo_, RptCode_, MachineCode_) values (?,?,'m1'), (?,?,'m2')", SignedIn.CORP,
                code, other, code);
        DataSet list = ok("SvrReportListManage.search", "Code_", code);
        assertEquals(2, list.size());
        assertTrue(list.locate("Code_", code));
        assertEquals("obvoro", list.getString("ShortName_"));
        assertEquals("2", list.getString("Total_"));
        // a firm without its own record shows its number; a report nobody uses has no count
        assertTrue(list.locate("Code_", code + "b"));
        // The second corp has no record of its own, so its number stands in ShortName_.
        assertEquals(other, list.getString("ShortName_"));
        assertEquals("", list.getString("Total_"));
    }

    @Test
    void copyingAReportToACodeAnotherFirmUsesLeavesThatFirmsReportAlone() throws Exception {
        String code = "C" + SignedIn.digits(9), newCode = "N" + SignedIn.digits(9), rptClass = "TRpt" + code;
        // The name the copy would take, class-newCode.fr3, already belongs to the other corp's
        // report with code newCode.
        String taken = rptClass + "-" + newCode + ".fr3";
        db.update("insert into reportlist (Class_, FileName_, FileType_, CorpNo_, Code_, Public_, ReportName_) values"
                + " (?,?,2,?,?,0,'本帐套报表'), (?,?,2,?,?,0,'他人报表')", rptClass, code + ".fr3", SignedIn.CORP, code,
                rptClass, taken, "T" + SignedIn.digits(9), newCode);
        int uid = db.queryForObject("select UID_ from reportlist where Class_=? and FileName_=?", Integer.class,
                rptClass, code + ".fr3");
        ServiceSign answer = call("ApiSendPrint.copyReport", "ReportName_", "复制报表", "PageName_", "A4", "UID_", uid,
                "RptCode_", newCode);
        // The copy is refused because newCode is taken, and the other corp's report keeps its
        // name.
        assertEquals("报表代码已被使用，请更换！", answer.message());
        assertEquals("他人报表", db.queryForObject("select ReportName_ from reportlist where Class_=? and FileName_=?",
                String.class, rptClass, taken));
    }

    @Test
    void remotePrintListsTheReportTypesOverHttp() throws Exception {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        // The service input goes as a dataIn form field: a JSON document with an empty head.
        form.add("dataIn", "{\"head\":{}}");
        String answer = http.postForObject("/services/SvrRemotePrint.getReportType?sid=" + SignedIn.token(), form,
                String.class);
        assertTrue(answer.contains("\"TRptAccBooks\""), answer);
    }

    @Test
    void weeklyUseLogCountsMenusExportsAndPrints() throws Exception {
        DataSet card = ok("SvrCardWeeklyUseLog");
        assertTrue(card.locate("key_", "执行菜单") && card.locate("key_", "打印报表"));
    }

    @Test
    void theUserCardShowsTheSignedInUserHisMobilesHiddenAndHisDepartment() throws Exception {
        String user = "T" + SignedIn.digits(9), account = "A" + SignedIn.digits(9), dept = "D" + SignedIn.digits(9);
        db.update("insert into dept (CorpNo_, Code_, Name_) values (?,?,?)", SignedIn.CORP, dept, "部门" + dept);
        // Two known mobiles so the masking can be checked: 13812345678 is shown as 138****5678,
        // keeping the first three and last four digits.
        db.update("insert into s_account (AccountID_, LoginMobile_, SecretMobile_, Enabled_) values (?,'13812345678','13987654321',1)",
                account);
        db.update("insert into s_userinfo (CorpNo_, Code_, ID_, Name_, RoleCode_, Enabled_, Lock_, Encrypt_, Password_, SuperUser_,"
                + " DeptCode_) values (?,?,?,?,'',1,0,0,'pw',0,?)", SignedIn.CORP, user, account, "名" + user, dept);
        CustomSession session = new CustomSession();
        // The card runs under a session loaded from this user's own sign-in token, not the shared
        // handle.
        session.loadToken(SignedIn.signIn(user, "pw").head().getString("token"));
        ServiceSign card = new ServiceSign("SvrCardUserSummary").callLocal(new Handle(session), DataRow.of());
        assertTrue(card.isOk(), card.message());
        DataSet rows = card.dataOut();
        String[][] shown = { { "登录用户", "名" + user }, { "登录帐号", user }, { "登录手机", "138****5678" },
                { "密保手机", "139****4321" }, { "主要部门", "部门" + dept } };
        for (String[] row : shown) {
            assertTrue(rows.locate("key_", row[0]), row[0]);
            assertEquals(row[1], rows.getString("value_"), row[0]);
        }
        // The user was just signed in, so the online count is at least one.
        assertTrue(rows.locate("key_", "在线用户") && rows.getInt("value_") >= 1, rows.json());
    }

    @Test
    void kpiTemplatesAreFoundByTheTextOfTheirIdOrName() throws Exception {
        String id = "K" + SignedIn.digits(8), other = "K" + SignedIn.digits(8);
        // Two KPIs with different 8-digit ids; searching by one id must return only that one.
        for (String kpi : new String[] { id, other })
            ok("SvrKpiInfoManage.append", "kpiId_", kpi, "kpiName_", "指标" + kpi, "remark_", "");
        DataSet found = ok("SvrKpiInfoManage.search", "SearchText_", id);
        assertEquals(1, found.size(), found.json());
        assertEquals("指标" + id, found.getString("kpiName_"));
    }

    @Test
    void workflowSearchAddsTheErpDocumentTypes() throws Exception {
        ok("SvrWorkflow.Search");
        // The document type BI must be present after the search, with its name in Name_.
        assertEquals("杂项领料单", ok("SvrWorkflow.Download", "TB_", "BI").getString("Name_"));
        ok("TAppTBOptions.Search");
    }

    @Test
    void mapConfig() throws Exception {
        assertEquals("1.4.15", ok("SvrAMapConfig.loadAll").getString("version_"));
    }

    @Test
    void corpLoginsicsWantsACode() throws Exception {
        // Downloading corp settings without a code is refused with a message about the empty code.
        assertTrue(call("SvrCorpLoginsics.download").message().contains("代码不允许为空"));
    }
}
