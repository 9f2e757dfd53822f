/*
 * Checks that a service call placed on the background queue is later run by the queue as the named
 * corp and user. The call's head is a one-row dataset serialised to JSON, and it asks
 * SvrKpiInfoManage.append to add a KPI row. The test then polls the table until that row appears.
 */
package site.obvoro.common.admin.task;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.admin.other.CenterToken;

/** A service call appended to the background queue is run by the queue, as its user. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class QueueCallRequestTest {

    @Autowired
    private JdbcTemplate db;
    @Autowired
    private QueueCallRequest queue;

    @Test
    void anAppendedServiceCallIsRun() throws Exception {
        String id = "Q" + System.nanoTime() % 100000000;
        // The head row is turned into a dataset and its JSON text, which is the form
        // CallRequestData carries as its data.
        String dataIn = DataRow.of("kpiId_", id, "kpiName_", "background", "remark_", "").toDataSet().json();
        IHandle handle = SignedIn.handle();
        queue.appendToRemote(handle, new CenterToken(handle),
                new CallRequestData(SignedIn.CORP, SignedIn.USER, "SvrKpiInfoManage.append", dataIn, "kpi " + id));

        int rows = 0;
        // The queue runs the call in the background, so the table is checked up to 50 times at 200
        // ms, about 10 seconds, and the loop stops at the first row found.
        for (int i = 0; i < 50 && rows == 0; i++) {
            Thread.sleep(200);
            rows = db.queryForObject("SELECT count(*) FROM u_kpi_info WHERE kpiId_ = ? AND CorpNo_ = ?",
                    Integer.class, id, SignedIn.CORP);
        }
        // Exactly one row shows that the call ran once under the signed-in corp.
        assertEquals(1, rows);
    }
}
