/*
 * Runs a staged spreadsheet import through ImportFileTask. stage() writes the file row, a schema
 * that maps column A to Name_ and one temp row for each name. importQueued() puts the task into
 * the Redis hash that ImportFileTask reads, then calls execute() repeatedly until
 * t_import_file_record holds a result. SampleImport decides each row: "good" succeeds and anything
 * else fails with "bad name". Further tests cover a file id with no staged file, the SvrImportFile
 * search and row-status services, and the import page of FrmWorkReportMine.
 */
package site.obvoro.common.admin.other.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

import com.google.gson.Gson;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.ui.page.ResultMessage;
import redis.clients.jedis.Jedis;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.admin.entity.ImportFileEntity;

/** Importing a staged sheet: the task queues it, the queue runs the import thread, the rows get their results. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ImportExcelTest {

    @Autowired
    private JdbcTemplate db;
    @Autowired
    private ServerConfig serverConfig;
    @Autowired
    private ImportFileTask importFileTask;
    @Autowired
    private TestRestTemplate http;

    /** The import of a test form: a row is written when its name is "good". */
    public static class SampleImport implements IimportExcel {
        @Override
        public void importBefore(IHandle handle) {
        }

        @Override
        public ImportResult importExecute(IHandle handle, DataRow row) {
            // The 7 and "ok" are passed to succeed as given; the row status and the file's success
            // count are what the test reads back.
            return "good".equals(row.getString("Name_")) ? ImportResult.succeed(7, "ok") : ImportResult.fail("bad name");
        }

        @Override
        public void importAfter(IHandle handle, DataSet rejectRows, ImportFileEntity fileEntity, ResultMessage message) {
        }

        @Override
        public String getId() {
            return "FrmSampleImport";
        }
    }

    /** A staged file of the given rows (column A), with its columns configured; answers its id. */
    private int stage(String menu, String... names) {
        // The file starts at process 1 and points at schema code 's', which the head row below
        // uses.
        db.update("insert into t_import_file (corp_no_, menu_code_, file_name_, process_, schema_code_) values (?,?,?,1,'s')",
                SignedIn.CORP, menu, "sample.xlsx");
        // The menu code is unique per run, so the highest UID_ for it is the file just inserted.
        int fileId = db.queryForObject("select max(UID_) from t_import_file where menu_code_=?", Integer.class, menu);
        // The sheet is read from row 1; end row -1 is stored as given.
        db.update("insert into t_import_schema_head (corp_no_, menu_code_, schema_code_, start_row_, end_row_) values (?,?,'s',1,-1)",
                SignedIn.CORP, menu);
        int schemaId = db.queryForObject("select UID_ from t_import_schema_head where menu_code_=?", Integer.class, menu);
        db.update("insert into t_import_schema_body (corp_no_, menu_code_, schema_id_, it_, field_code_, column_, default_) "
                + "values (?,?,?,1,'Name_','A','')", SignedIn.CORP, menu, schemaId);
        // it_ runs from 1, so "good","bad" become rows 1 and 2 in column A.
        for (int i = 0; i < names.length; i++)
            db.update("insert into t_import_temp (corp_no_, file_id_, it_, A) values (?,?,?,?)", SignedIn.CORP, fileId, i + 1, names[i]);
        return fileId;
    }

    /** Queues the file's task as the upload leaves it in Redis for ImportFileTask; answers the file record's result. */
    private String importQueued(String menu, int fileId) throws Exception {
        // Every value the task needs is in the map, including one thread and the file id; Gson
        // turns it into the JSON stored in the hash.
        Map<String, Object> task = Map.of("corpNo", SignedIn.CORP, "userCode", SignedIn.USER, "clazz",
                SampleImport.class.getName(), "menuCode", menu, "templateCode", menu, "fileId", fileId, "threadTotal", 1);
        // The hash key is built from industry.appVersion, so only a server with the same config
        // finds this task.
        String key = MemoryBuffer.buildObjectKey(ImportFileTaskUtils.class,
                String.join(".", serverConfig.getIndustry(), serverConfig.getAppVersion()), 10);
        try (Jedis redis = JedisFactory.getJedis()) {
            redis.hset(key, ImportFileTaskUtils.buildField(SignedIn.CORP, fileId), new Gson().toJson(task));
        }

        String result = null;
        // Each round runs the task once, waits 200 ms and reads the record; after 100 rounds,
        // about 20 seconds, null is returned and the caller's equality check fails.
        for (int i = 0; i < 100 && result == null; i++) {
            importFileTask.execute();
            Thread.sleep(200);
            result = db.query("select result_ from t_import_file_record where menu_code_=? and file_id_=?",
                    rs -> rs.next() ? rs.getString(1) : null, menu, fileId);
        }
        return result;
    }

    @Test
    void aQueuedImportWritesEachRowsResultAndTheFilesRecord() throws Exception {
        String menu = "FrmT" + System.nanoTime();
        int fileId = stage(menu, "good", "bad");
        // The record's result is the success text even though row 2 fails, so one rejected row
        // does not fail the file.
        assertEquals("导入成功", importQueued(menu, fileId));
        // Only the "good" row counts as a success.
        assertEquals(1, db.queryForObject("select suc_rows_ from t_import_file_record where file_id_=?", Integer.class, fileId));
        assertEquals(ImportResult.ImportRowStatusEnum.成功.ordinal(), db.queryForObject(
                "select row_status_ from t_import_temp where file_id_=? and it_=1", Integer.class, fileId));
        // The failed row keeps the importer's reason in status_.
        assertEquals("bad name", db.queryForObject("select status_ from t_import_temp where file_id_=? and it_=2",
                String.class, fileId));
        assertEquals(ImportFileEntity.ProcessEnum.Writed.ordinal(),
                db.queryForObject("select process_ from t_import_file where UID_=?", Integer.class, fileId));
    }

    @Test
    void aQueuedImportOfAFileNoLongerThereIsRecordedAsFailed() throws Exception {
        String menu = "FrmT" + System.nanoTime();
        // A large id near Integer.MAX_VALUE, less up to 999999, so no staged file matches it.
        int fileId = Integer.MAX_VALUE - (int) (System.nanoTime() % 1000000);
        assertEquals("导入失败", importQueued(menu, fileId));
    }

    @Test
    void svrImportFileSearchesTheRowsAndRefusesAnUnknownRow() throws Exception {
        String menu = "FrmT" + System.nanoTime();
        int fileId = stage(menu, "one", "two");
        IHandle handle = SignedIn.handle();
        ServiceSign svr = new ServiceSign("SvrImportFile.search").callLocal(handle, DataRow.of("fileId", fileId));
        assertEquals(2, svr.dataOut().size(), svr.message());

        svr = new ServiceSign("SvrImportFile.updateRowStatus").callLocal(handle,
                DataRow.of("fileId", fileId, "it", 9, "status", "x", "tid", 1, "rowStatus", 2));
        assertFalse(svr.isOk());
        assertEquals("错误的记录", svr.message());
    }

    @Test
    void theImportPageListsTheSheetsColumnsAndTheImportedFiles() throws Exception {
        // Process 2 and three total rows make a finished file that the page lists; the nanoTime
        // name keeps it apart from earlier runs.
        db.update("insert into t_import_file (corp_no_, menu_code_, file_name_, process_, import_total_row_, create_time_) "
                + "values (?, 'FrmWorkReportMine', ?, 2, 3, now())", SignedIn.CORP, "report" + System.nanoTime() + ".xlsx");
        ResponseEntity<String> page = SignedIn.page(http, "FrmWorkReportMine.importExcel");
        assertEquals(200, page.getStatusCode().value(), page.getBody());
        // The page shows the template's column mapping as a table row: column A, field
        // CompletedWork_ and its caption.
        assertTrue(page.getBody().contains("<td>A</td><td>CompletedWork_</td><td>今日完成工作</td>"), page.getBody());
        assertTrue(page.getBody().contains("状态仅支持：0.草稿、1.发布"));
        assertTrue(page.getBody().contains("report"));
    }
}
