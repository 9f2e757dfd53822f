package site.obvoro.common.collector.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** The data collector (FrmCollector's SvrCollector): a project's scans are kept, a later scan of a code replaces its count. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class CollectorTest {

    private static ServiceSign scan(IHandle handle, String project, String code, double num) {
        DataSet dataIn = new DataSet();
        dataIn.head().setValue("code_", project).setValue("name_", "Shelf count").setValue("type_", 0)
                .setValue("obj_type_", 0);
        dataIn.append().setValue("code_", code).setValue("num_", num);
        return new ServiceSign("SvrCollector.append").callLocal(handle, dataIn);
    }

    @Test
    void aProjectKeepsTheLastCountOfEachScannedCode() throws Exception {
        IHandle handle = SignedIn.handle();
        String project = "PJ" + System.nanoTime();
        assertTrue(scan(handle, project, "6901234567890", 2).isOk());
        assertTrue(scan(handle, project, "6901234567890", 5).isOk());

        ServiceSign found = new ServiceSign("SvrCollector.search").callLocal(handle, DataRow.of("code_", project));
        assertTrue(found.isOk(), found.message());
        assertEquals("Shelf count", found.dataOut().head().getString("name_"));
        assertEquals(1, found.dataOut().size(), found.dataOut().json());
        assertEquals(5, found.dataOut().getDouble("num_"));
        assertEquals("项目编号 不能为空", new ServiceSign("SvrCollector.search").callLocal(handle).message());
    }
}
