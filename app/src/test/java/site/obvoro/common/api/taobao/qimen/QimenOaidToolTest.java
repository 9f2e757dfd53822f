/*
 * Checks that QimenOaidTool.decrypt validates its three arguments in order. Each call fills one
 * more argument, so each message shows that the first empty argument is reported, even when the
 * later ones are empty too.
 */
package site.obvoro.common.api.taobao.qimen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

import site.obvoro.StartApp;

/** The Taobao receiver decrypt checks what it is given, in order, before it calls Qimen. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class QimenOaidToolTest {

    @Test
    void theOwnerThenTheOrderThenTheOaidAreWanted() {
        assertEquals("货主编号 customerId 不允许为空",
                assertThrows(Exception.class, () -> QimenOaidTool.decrypt("", "", "")).getMessage());
        assertEquals("出库单号 deliveryOrderCode 不允许为空",
                assertThrows(Exception.class, () -> QimenOaidTool.decrypt("C1", "", "")).getMessage());
        // Once the owner and order are given, only the empty oaid is left to report.
        assertEquals("开放地址 oaid 不允许为空",
                assertThrows(Exception.class, () -> QimenOaidTool.decrypt("C1", "46438", "")).getMessage());
    }
}
