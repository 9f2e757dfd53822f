/*
 * Inserts a fresh Initsystem step that is already marked final, then turns it off and on again
 * through TFrmInitSystem.updateStatus, reading the entity back after each call. The try/finally
 * deletes the row even when an assertion fails. The second test calls the UpdateStatus service
 * in-process with a code no row has.
 */
package site.obvoro.common.admin.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.admin.entity.Initsystem;
import site.obvoro.common.finance.FinanceServices;

/** TFrmInitSystem lists the firm's initialization steps and marks one unfinished and finished (TAppInitSystem). */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class InitSystemTest {
    @Autowired
    private TestRestTemplate http;

    @Test
    void stepIsListedUnmarkedAndMarked() throws Exception {
        IHandle handle = SignedIn.handle();
        String code = "T" + System.nanoTime();
        // orElseInsert inserts only when no row with this code exists yet.
        EntityOne.open(handle, Initsystem.class, code).orElseInsert(row -> {
            row.setCorpNo_(SignedIn.CORP);
            row.setCode_(code);
            row.setFinal_(true);
            row.setUpdateUser_(SignedIn.USER);
            row.setUpdateDate_(new Datetime());
        });
        try {
            // fnl=0 clears Final_. The list page, filtered by the code, then shows the un-marked
            // notice and a link that offers fnl=1, the opposite state.
            SignedIn.page(http, "TFrmInitSystem.updateStatus?code=" + code + "&fnl=0");
            assertFalse(EntityOne.open(handle, Initsystem.class, code).get().getFinal_());
            String body = SignedIn.body(http, "TFrmInitSystem?SearchText_=" + code);
            assertTrue(body.contains("[" + code + "]已取消标记初始化"), body);
            assertTrue(body.contains("updateStatus?code=" + code + "&fnl=1"), body);
            SignedIn.page(http, "TFrmInitSystem.updateStatus?code=" + code + "&fnl=1");
            assertTrue(EntityOne.open(handle, Initsystem.class, code).get().getFinal_());
        } finally {
            // Cleanup that runs whether the assertions pass or fail.
            EntityOne.open(handle, Initsystem.class, code).delete();
        }
    }

    @Test
    void unknownStepIsRefused() throws Exception {
        // Code_ is built fresh, so no step can match it. The service must answer not ok, with a
        // message that contains the text checked below.
        ServiceSign svr = FinanceServices.TAppInitSystem.UpdateStatus.callLocal(SignedIn.handle(),
                DataRow.of("Code_", "X" + System.nanoTime(), "Final_", true));
        assertFalse(svr.isOk());
        assertTrue(svr.message().contains("不存在"), svr.message());
    }
}
