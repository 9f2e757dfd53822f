package site.obvoro.common.my.forms;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** The print page (FrmSendPrint) as a QC sheet's 打印单据 reaches it. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SendPrintTest {

    @Autowired
    TestRestTemplate http;
    @Autowired
    JdbcTemplate db;

    @Test
    void theQCSheetsPrintPageListsOnlyTheFirmsOwnReports() throws Exception {
        String own = "R" + SignedIn.digits(9), other = "R" + SignedIn.digits(9), corp = "L" + SignedIn.digits(9);
        for (String[] report : new String[][] { { own, SignedIn.CORP }, { other, corp } }) {
            db.update("INSERT INTO reportlist (Class_, FileName_, CorpNo_, Public_, ReportName_, Code_, Final_, Level_, FileType_)"
                    + " VALUES ('TRptTranQC', ?, ?, 0, ?, ?, 1, 1, 1)", report[0] + ".rpt", report[1], "N" + report[0], report[0]);
            db.update("INSERT INTO reportused (CorpNo_, RptCode_, Default_) VALUES (?, ?, 0)", report[1], report[0]);
        }
        SignedIn.page(http, "FrmStockTranQC.sendPrint?tbNo=QC" + own + "&status=1&class=TExportTranQC&printClassName=TRptTranQC");
        String page = SignedIn.body(http, "FrmSendPrint");
        assertTrue(page.contains(">N" + own + "<") && !page.contains(other), page);
    }
}
