package site.obvoro.common.admin.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** Reports, printing, home-page cards and document settings, called by name. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ReportServicesTest {

    @Autowired
    private TestRestTemplate http;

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
        assertEquals(0, ok("SvrReport.getOrderedReportNum").head().getInt("Num_"));
    }

    @Test
    void reportList() throws Exception {
        ok("SvrReportListManage.search");
    }

    @Test
    void remotePrintListsTheReportTypesOverHttp() throws Exception {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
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
    void theOtherCards() throws Exception {
        ok("SvrCardMySummary");
        ok("SvrCardUserSummary");
        ok("SvrCardWeeklyDeviceLogin");
        ok("SvrCardWeeklyDeviceLoginRate");
    }

    @Test
    void kpiInfo() throws Exception {
        ok("SvrKpiInfoManage.search");
    }

    @Test
    void workflowSearchAddsTheErpDocumentTypes() throws Exception {
        ok("SvrWorkflow.Search");
        assertEquals("杂项领料单", ok("SvrWorkflow.Download", "TB_", "BI").getString("Name_"));
        ok("TAppTBOptions.Search");
    }

    @Test
    void mapConfig() throws Exception {
        assertEquals("1.4.15", ok("SvrAMapConfig.loadAll").getString("version_"));
    }

    @Test
    void corpLoginsicsWantsACode() throws Exception {
        assertTrue(call("SvrCorpLoginsics.download").message().contains("代码不允许为空"));
    }
}
