/*
 * Checks export of the area list through its template. The test turns on the AllowExportOther
 * option for the signed-in user, inserts one area, and takes the export link from the rendered
 * search page. It calls that link to get a message id, then polls message_temp until the job
 * leaves the wait and working states. The finished row's content names the file, which is
 * downloaded and read with jxl to check the header and the single data row.
 */
package site.obvoro.common.admin.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.URI;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.tool.JsonTool;
import cn.cerc.mis.message.MessageProcess;
import jxl.Sheet;
import jxl.Workbook;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.admin.other.excel.ExcelFielEntity;
import site.obvoro.common.admin.other.excel.ExportExcelFile;
import site.obvoro.csp.api.ApiUserOption;
import site.obvoro.csp.api.CspServer;

/** A named template export (export-excel.xml) from a form's export link to the sheet the user downloads. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class TemplateExportTest {

    @Autowired
    private TestRestTemplate http;
    @Autowired
    private JdbcTemplate db;

    @Test
    void areaListIsExportedWithItsTemplateColumns() throws Exception {
        // The option is set before the page is rendered, so the export link can be found in it.
        CspServer.target(ApiUserOption.class).insertOption(SignedIn.handle(), DataRow.of("UserCode_", SignedIn.USER,
                "Code_", "AllowExportOther", "Name_", "AllowExportOther", "Value_", "on").toDataSet());
        String area = "T" + System.nanoTime();
        db.update("INSERT INTO salesarea (BrandCorpNo_, Area1_, Area2_, Area3_, Area4_, Remark_) VALUES (?,?,?,?,?,?)",
                SignedIn.CORP, area, "c", "d", "s", "r" + area);
        String page = SignedIn.body(http, "FrmAreaInfo?submit=1&Area1_=" + area);
        // The pattern stops at the first quote, which takes the link out of its HTML attribute.
        // The &amp; escapes are then undone before the link is requested.
        Matcher link = Pattern.compile("FrmAreaInfo\\.exportExcel\\?[^'\"]+").matcher(page);
        assertTrue(link.find(), page);

        String answer = SignedIn.body(http, link.group().replace("&amp;", "&"));
        String msgId = JsonTool.fromJson(answer, Map.class).get("msgId").toString();
        Map<String, Object> row = null;
        // At most 100 polls 100 ms apart, about 10 seconds. If the job is still running at the
        // end, the ok assertion fails and shows the content.
        for (int i = 0; i < 100; i++) {
            row = db.queryForMap("SELECT Process_, Content_ FROM message_temp WHERE UID_=?", msgId);
            int process = ((Number) row.get("Process_")).intValue();
            // Process_ holds the ordinal of a MessageProcess constant, so it is compared against
            // ordinals.
            if (process != MessageProcess.wait.ordinal() && process != MessageProcess.working.ordinal())
                break;
            Thread.sleep(100);
        }
        assertEquals(MessageProcess.ok.ordinal(), ((Number) row.get("Process_")).intValue(), "" + row.get("Content_"));
        ExcelFielEntity entity = JsonTool.fromJson((String) row.get("Content_"), ExcelFielEntity.class);
        assertTrue(entity.getObject().endsWith("/全国区域维护.xls"), entity.getObject());
        // buildUrl turns the stored file path into a URL that is opened directly.
        try (InputStream input = URI.create(ExportExcelFile.buildUrl(entity.getObject(), null)).toURL().openStream()) {
            // jxl's getCell takes column then row. Two rows are the header plus the one inserted
            // area, with the area name in column 0 and the remark in column 5.
            Sheet sheet = Workbook.getWorkbook(input).getSheet(0);
            assertEquals("省份", sheet.getCell(0, 0).getContents());
            assertEquals(2, sheet.getRows());
            assertEquals(area, sheet.getCell(0, 1).getContents());
            assertEquals("r" + area, sheet.getCell(5, 1).getContents());
        }
    }
}
