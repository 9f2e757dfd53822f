/*
 * Checks that the white-list append service refuses a second row with the same type and value. The
 * same head is sent twice through one ServiceSign with the signed-in handle. The first call must
 * succeed and the second must come back with the duplicate message.
 */
package site.obvoro.common.admin.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** The truck queue's white list: a type and value are listed once per corp. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SvrWhiteListAppendTest {

    @Test
    void aTypeAndValueAreListedOnceOnly() throws Exception {
        IHandle handle = SignedIn.handle();
        // The value comes from nanoTime, so the first append never meets a row left by an earlier
        // run.
        DataRow headIn = DataRow.of("type_", 1, "value_", "T" + System.nanoTime(), "status_", 1);
        // One ServiceSign object is reused for both calls, and each callLocal returns the sign
        // whose result is checked.
        ServiceSign append = new ServiceSign("SvrWhiteListAppend");

        ServiceSign first = append.callLocal(handle, headIn);
        assertTrue(first.isOk(), first.message());
        ServiceSign again = append.callLocal(handle, headIn);
        assertEquals("该类型和值已存在这样的数据", again.message());
    }
}
