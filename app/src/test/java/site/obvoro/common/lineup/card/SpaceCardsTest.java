/*
 * Calls the truck-queue site report cards by service name and checks that each answers without
 * error and names its columns as expected. The today card lays out five columns through the
 * comma-separated width_ in its head, and the week card gives names to its two generic value
 * fields. Each test reads only metadata, so it does not depend on any queue rows being present.
 */
package site.obvoro.common.lineup.card;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** The truck-queue site cards answer by name with the columns they report. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SpaceCardsTest {

    @Test
    void theTodayCardLaysOutItsFiveColumns() throws Exception {
        ServiceSign svr = new ServiceSign("SvrCardSpaceTodayReport").callLocal(SignedIn.handle());
        assertTrue(svr.isOk(), svr.message());
        // Five column widths, 4 and four times 2, which add up to 12.
        assertEquals("4,2,2,2,2", svr.dataOut().head().getString("width_"));
        assertEquals("场地名称", svr.dataOut().fields().get("use_unit_").name());
        assertEquals("最长排队时间", svr.dataOut().fields().get("max_wait_time_").name());
    }

    @Test
    void theWeekCardNamesItsWaitingTimes() throws Exception {
        ServiceSign svr = new ServiceSign("SvrCardSpaceWeekReport").callLocal(SignedIn.handle());
        assertTrue(svr.isOk(), svr.message());
        // The generic value1_ and value2_ fields carry the shortest and longest waiting-time
        // names.
        assertEquals("最短排队时间", svr.dataOut().fields().get("value1_").name());
        assertEquals("最长排队时间", svr.dataOut().fields().get("value2_").name());
    }
}
