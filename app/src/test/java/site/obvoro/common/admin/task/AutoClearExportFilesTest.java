/*
 * Checks the export clean-up task by placing one file under yesterday's date folder and one under
 * today's in MongoOSS. The test runs the task once and expects only yesterday's file to be gone.
 * The file name comes from nanoTime, so both paths differ only by their date folder.
 */
package site.obvoro.common.admin.task;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.mongo.MongoOSS;
import site.obvoro.StartApp;

/** The nightly clean-up removes yesterday's export files and keeps today's. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class AutoClearExportFilesTest {

    @Autowired
    private AutoClearExportFiles task;

    @Test
    void yesterdaysExportsAreRemoved() throws Exception {
        String name = "T" + System.nanoTime() + ".xls";
        // named as ExportExcelFile names them: date/corp/guid/file
        String yesterday = new Datetime().inc(Datetime.DateType.Day, -1).getDate() + "/" + name;
        // The same file name under today's date shows the task chooses files by their date folder,
        // not by their name.
        String today = new Datetime().getDate() + "/" + name;
        MongoOSS.upload(yesterday, new ByteArrayInputStream(new byte[] { 1 }), Map.of());
        MongoOSS.upload(today, new ByteArrayInputStream(new byte[] { 1 }), Map.of());

        // The task is run once in this thread, so the checks below need no waiting.
        task.run();

        assertFalse(MongoOSS.exist(yesterday));
        assertTrue(MongoOSS.exist(today));
        // Today's file is removed by hand, since the task is expected to leave it.
        MongoOSS.delete(today);
    }
}
