/*
 * Calls the ERP warning and plant services by name with an empty head, through a fresh signed-in
 * handle for each call. The list searches must all succeed, while the warning-detail search must
 * refuse to run without a template code.
 */
package site.obvoro.common.admin.services.warn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

import cn.cerc.db.core.DataRow;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** The ERP warnings and plants, called by name. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ErpWarnServicesTest {
    /**
     * Runs the service in this JVM with a new signed-in handle and an empty DataRow head.
     */
    private static ServiceSign call(String service) throws Exception {
        return new ServiceSign(service).callLocal(SignedIn.handle(), new DataRow());
    }

    @Test
    void warnLists() throws Exception {
        // Each service is checked in turn, and the failure text names the service along with its
        // message.
        for (String service : new String[] { "SvrERPWarnManage.search", "SvrERPWarnData.search",
                "SvrPlantManage.search" }) {
            ServiceSign answer = call(service);
            assertTrue(answer.isOk(), service + ": " + answer.message());
        }
    }

    @Test
    void warnbWantsATemplate() throws Exception {
        assertEquals("模板代码不允许为空！", call("SvrERPWarnb.search").message());
    }
}
