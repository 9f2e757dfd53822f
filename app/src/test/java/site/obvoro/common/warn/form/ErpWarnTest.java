/*
 * Exercises the ERP warning pages over HTTP and the plant service directly through ServiceSign,
 * seeding warning definitions and data with JdbcTemplate. Plants are added through
 * SvrPlantManage.append so the reports have one to show. Warning headers, bindings and results are
 * inserted straight into t_warnh, t_warnb and t_warn_data. Each test uses nanoTime-based codes and
 * names, so its contains checks cannot match rows from another run.
 */
package site.obvoro.common.warn.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.DataRow;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** The ERP warnings: the pages answer, and a plant entered is offered on the warning report. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ErpWarnTest {

    @Autowired
    private TestRestTemplate http;

    @Autowired
    private JdbcTemplate db;

    @ParameterizedTest
    @CsvSource({ "FrmERPWarnManage, ERP预警管理", "FrmERPWarnDataManage, 预警结果", "FrmERPWarnbManage, 预警列表" })
    void aWarningPageAnswers(String form, String title) throws Exception {
        // SignedIn.page returns the whole response, so status and body can both be checked.
        ResponseEntity<String> page = SignedIn.page(http, form);
        assertEquals(200, page.getStatusCode().value(), page.getBody());
        // Each page's title is the expected text after a fixed "1.0.0-" prefix.
        assertTrue(page.getBody().contains("<title>1.0.0-" + title + "</title>"), page.getBody());
    }

    @Test
    void aPlantEnteredIsListedAndOfferedOnTheReport() throws Exception {
        String name = "plant T" + System.nanoTime();
        String code = "T" + System.nanoTime();
        // another firm's code sent with it: the plant still lands in the signed-in firm
        ServiceSign append = new ServiceSign("SvrPlantManage.append").callLocal(SignedIn.handle(), DataRow.of("CorpNo_",
                "999002", "PlantCode_", code, "PlantName_", name, "Status_", 1));
        assertTrue(append.isOk(), append.message());
        // The stored CorpNo_ must be the signed-in company's, not the 999002 that was sent.
        assertEquals(SignedIn.CORP, db.queryForObject("select CorpNo_ from t_work_plant where PlantCode_=?", String.class, code));

        ResponseEntity<String> plants = SignedIn.page(http, "FrmPlantManage");
        assertEquals(200, plants.getStatusCode().value(), plants.getBody());
        // The plant list page must show the new name.
        assertTrue(plants.getBody().contains(name), plants.getBody());
        ResponseEntity<String> report = SignedIn.page(http, "FrmERPWarnData");
        assertEquals(200, report.getStatusCode().value(), report.getBody());
        assertTrue(report.getBody().contains("<title>1.0.0-预警报表</title>"), report.getBody());
        // The report must offer the new plant by name as well as answer with its own title.
        assertTrue(report.getBody().contains(name), report.getBody());
    }

    @Test
    void theReportFirstShowsTheWarningsOfTheFirstPlant() throws Exception {
        String code = "T" + System.nanoTime();
        assertTrue(new ServiceSign("SvrPlantManage.append").callLocal(SignedIn.handle(), DataRow.of("CorpNo_",
                SignedIn.CORP, "PlantCode_", code, "PlantName_", "plant " + code, "Status_", 1)).isOk());
        // Takes the plant code of the row the search result is positioned on. This may not be the
        // plant just added; the report is expected to open on it.
        String plant = new ServiceSign("SvrPlantManage.search").callLocal(SignedIn.handle(), DataRow.of("Status_", 1))
                .dataOut().getString("PlantCode_");
        String name = "日报" + code;
        // A warning result with an empty JSON body, tied to that plant and the signed-in company.
        db.update("insert into t_warn_data (WarnbCode_, Name_, Data_, AppDate_, CorpNo_, PlantCode_, Status_) values (?, ?, '{}', now(), ?, ?, 1)",
                code, name, SignedIn.CORP, plant);
        String report = SignedIn.body(http, "FrmERPWarnData");
        assertTrue(report.contains(name), report);
    }

    @Test
    void aPlantNeedsAName() throws Exception {
        // No PlantName_ is given, so the append must be refused.
        ServiceSign append = new ServiceSign("SvrPlantManage.append").callLocal(SignedIn.handle(),
                DataRow.of("CorpNo_", SignedIn.CORP, "PlantCode_", "T" + System.nanoTime(), "Status_", 1));
        assertEquals("工厂名称不允许为空", append.message());
    }

    @Test
    void aWarningResultShowsItsRowsOnTheManagePage() throws Exception {
        String code = "W" + System.nanoTime() % 1000000000L;
        // FieldContrast_ maps PartCode_ to 料号 and Num_ to 欠数, and gives Qty_ no label.
        db.update("insert into t_warnh (Code_, Name_, FieldContrast_, Enabled_) values (?, '缺料', 'PartCode_=料号,Num_=欠数,Qty_', 1)", code);
        db.update("insert into t_warnb (Code_, WarnhCode_, CorpNo_, Enabled_) values (?, ?, ?, 1)", code, code, SignedIn.CORP);
        // Data_ holds a body whose first row lists field names and whose second row is one record:
        // part P-code, 7 and 3.
        db.update("insert into t_warn_data (WarnbCode_, Name_, Data_, AppDate_, CorpNo_, Status_) values (?, ?, ?, now(), ?, 1)",
                code, "缺料日报" + code, "{\"body\":[[\"PartCode_\",\"Num_\",\"Qty_\"],[\"P-" + code + "\",7,3]]}", SignedIn.CORP);
        // The generated UID_ addresses the detail page.
        int uid = db.queryForObject("select UID_ from t_warn_data where WarnbCode_=?", Integer.class, code);
        String page = SignedIn.body(http, "FrmERPWarnDataManage.detail?uid=" + uid);
        assertTrue(page.contains("缺料日报" + code), page);
        // The detail must show the part from the data and the label 欠数 from the header's mapping.
        assertTrue(page.contains("P-" + code) && page.contains("欠数"), page);
    }
}
