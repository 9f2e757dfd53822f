/*
 * Calls the byMsgIdGetDataChart method of the message chart service twice. The first call has no
 * msgId and must fail with the fixed message. The second passes a fresh nanoTime id and must come
 * back ok; only success is checked, not the chart data.
 */
package site.obvoro.common.card;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

import cn.cerc.db.core.DataRow;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** SvrMsgIdGetDataChart: a message's chart data, asked of the center's message service. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class MessageChartCardTest {

    @Test
    void aMessagesChartIsAskedOfTheCenterByItsId() throws Exception {
        ServiceSign svr = new ServiceSign("SvrMsgIdGetDataChart.byMsgIdGetDataChart");
        assertEquals("消息ID不允许为空", svr.callLocal(SignedIn.handle(), DataRow.of()).message());
        // The id almost surely names no message, so success here means an unknown id is not
        // treated as an error.
        ServiceSign asked = svr.callLocal(SignedIn.handle(), DataRow.of("msgId", String.valueOf(System.nanoTime())));
        assertTrue(asked.isOk(), asked.message());
    }
}
