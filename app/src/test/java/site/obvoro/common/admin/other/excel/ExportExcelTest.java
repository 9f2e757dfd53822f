/*
 * Runs an Excel export end to end through QueueExportExcel. export() builds a one-column template,
 * sends an Export-level message in the wait state, puts that message's id into the export data and
 * appends the data to the local queue. It then polls message_temp until the executor moves the
 * message out of wait or working. One test expects the ok state, reads the file entity from the
 * message content and downloads the sheet to compare its rows with the service's own output; the
 * other expects an unknown service to end in the error state.
 */
package site.obvoro.common.admin.other.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.URI;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.tool.JsonTool;
import cn.cerc.mis.message.MessageLevel;
import cn.cerc.mis.message.MessageProcess;
import cn.cerc.mis.message.MessageRecord;
import jxl.Sheet;
import jxl.Workbook;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.csp.api.ApiUserOption;
import site.obvoro.csp.api.CspServer;

/**
 * An export appended to QueueExportExcel: the executor writes the sheet, records it in the export message, and
 * the file is had at its address.
 */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ExportExcelTest {

    @Autowired
    private QueueExportExcel queue;
    @Autowired
    private JdbcTemplate db;

    private Map<String, Object> export(String serviceId) throws Exception {
        IHandle handle = SignedIn.handle();
        String fileName = "T" + System.nanoTime();
        DataSet columns = new DataSet();
        // One column: field Original_ is written under the header "Original"; width 0 is passed as
        // given.
        columns.append().setValue("field", "Original_").setValue("name", "Original").setValue("width", 0);
        ExportExcelData data = new ExportExcelData();
        data.setCorpNo(SignedIn.CORP);
        data.setUserCode(SignedIn.USER);
        data.setServiceId(serviceId);
        // The export input is an empty DataSet, so the service runs with no search conditions.
        data.setDataIn(new DataSet().json());
        data.setTemplateId(ExportExcelQueue.DATASET_TYPE);
        data.setTemplateDataIn(columns.json());
        // The nanoTime file name lets the later checks find this run's file in the address and the
        // message text.
        data.setTemplateName(fileName);
        MessageRecord msg = new MessageRecord();
        msg.setUserCode(SignedIn.USER);
        msg.setSubject(fileName);
        msg.setContent(JsonTool.toJson(data));
        msg.setProcess(MessageProcess.wait);
        // The message id is known only after send, and it must be set on the data before the
        // append so the executor updates this message.
        String msgId = msg.send(handle, MessageLevel.Export);
        data.setMessageId(msgId);
        queue.appendToLocal(handle, data);
        Map<String, Object> row = null;
        // Polls every 100 ms for at most 100 rounds, about ten seconds; if the state never leaves
        // wait or working, the last row read is returned and the state assertion fails.
        for (int i = 0; i < 100; i++) {
            row = db.queryForMap("SELECT Process_, Content_ FROM message_temp WHERE UID_=?", msgId);
            int process = ((Number) row.get("Process_")).intValue();
            if (process != MessageProcess.wait.ordinal() && process != MessageProcess.working.ordinal())
                break;
            Thread.sleep(100);
        }
        // The file name rides along in the returned map so the test can match it against the
        // entity.
        row.put("fileName", fileName);
        return row;
    }

    @Test
    void exportEndsWithItsFileMadeAndRecorded() throws Exception {
        // the default column set is checked against the user option AllowExportOther
        CspServer.target(ApiUserOption.class).insertOption(SignedIn.handle(), DataRow.of("UserCode_", SignedIn.USER,
                "Code_", "AllowExportOther", "Name_", "AllowExportOther", "Value_", "on").toDataSet()).elseThrow();
        Map<String, Object> row = export("SvrOriginalHost.loadAll");
        assertEquals(MessageProcess.ok.ordinal(), ((Number) row.get("Process_")).intValue(), "" + row.get("Content_"));
        ExcelFielEntity entity = JsonTool.fromJson((String) row.get("Content_"), ExcelFielEntity.class);
        assertTrue(entity.getObject().endsWith("/" + row.get("fileName") + ".xls"), entity.getObject());
        // The expiration is compared with the current time in milliseconds, so it must lie in the
        // future.
        assertTrue(entity.getExpiration() > System.currentTimeMillis());
        assertTrue(entity.getHtmltext().contains(row.get("fileName") + ".xls"), entity.getHtmltext());
        // the user downloads it at the address the program writes, from the static file host
        String url = ExportExcelFile.buildUrl(entity.getObject(), null);
        try (InputStream input = URI.create(url).toURL().openStream()) {
            Sheet sheet = Workbook.getWorkbook(input).getSheet(0);
            assertEquals("Original", sheet.getCell(0, 0).getContents());
            DataSet out = new cn.cerc.mis.client.ServiceSign("SvrOriginalHost.loadAll")
                    .callLocal(SignedIn.handle(), new DataRow()).dataOut();
            // One header row plus one row for each record the same service returns, e.g. 5 records
            // give 6 sheet rows.
            assertEquals(out.size() + 1, sheet.getRows());
        }
    }

    @Test
    void failedServiceIsRecordedAsError() throws Exception {
        Map<String, Object> row = export("SvrNoSuchService.search");
        assertEquals(MessageProcess.error.ordinal(), ((Number) row.get("Process_")).intValue(), "" + row.get("Content_"));
    }
}
