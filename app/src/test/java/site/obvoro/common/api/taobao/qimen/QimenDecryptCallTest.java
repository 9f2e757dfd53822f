package site.obvoro.common.api.taobao.qimen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

import site.obvoro.StartApp;

/** The Taobao receiver decrypt sent to Qimen (its stand-in on this machine): Qimen's refusal is the caller's error. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class QimenDecryptCallTest {

    @Test
    void anOrderQimenDoesNotKnowIsRefusedWithQimensMessage() {
        String order = "D" + System.nanoTime();
        assertEquals("出库单不存在",
                assertThrows(Exception.class, () -> QimenOaidTool.decrypt("C1", order, "OAID1")).getMessage());
    }
}
