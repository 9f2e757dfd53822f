/*
 * Adds a KPI template through SvrKpiInfoManage, checks that adding the same template again is
 * refused with a message, reads it back by id, and checks that the signed-in list page shows its
 * name.
 */
package site.obvoro.common.admin.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** KPI templates: added once by id, listed on their page. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class KpiInfoTest {

    @Autowired
    private TestRestTemplate http;

    @Test
    void aTemplateIsAddedOnceAndListed() throws Exception {
        IHandle handle = SignedIn.handle();
        // K followed by up to eight digits, so each run adds a new template id.
        String id = "K" + System.nanoTime() % 100000000;
        DataRow kpi = DataRow.of("kpiId_", id, "kpiName_", "N" + id, "remark_", "");
        assertTrue(new ServiceSign("SvrKpiInfoManage.append").callLocal(handle, kpi).isOk());
        // The identical row is sent again, and the refusal message must match exactly.
        assertEquals("当前帐套的模板已存在", new ServiceSign("SvrKpiInfoManage.append").callLocal(handle, kpi).message());
        // The same row is reused as the download key, and the name must come back as it was
        // stored.
        assertEquals("N" + id, new ServiceSign("SvrKpiInfoManage.download").callLocal(handle, kpi).dataOut()
                .getString("kpiName_"));

        ResponseEntity<String> page = SignedIn.page(http, "FrmKpiInfoManage");
        assertEquals(200, page.getStatusCode().value(), page.getBody());
        assertTrue(page.getBody().contains("N" + id), page.getBody());
    }
}
