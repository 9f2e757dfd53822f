package site.obvoro.common.card;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

import cn.cerc.db.core.DataSet;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** The data cards of the issue desk, called by name as a card page calls them. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class IssueCardsTest {

    @Test
    void theLevelCardCountsEveryStatusAndTheRateCardNamesItsColumns() throws Exception {
        ServiceSign svr = new ServiceSign("SvrCardLevelACount").callLocal(SignedIn.handle());
        assertTrue(svr.isOk(), svr.message());
        List<String> keys = svr.dataOut().records().stream().map(row -> row.getString("key")).toList();
        assertEquals(List.of("待处理", "已审核", "已复核", "已处理", "已测试", "已上线"), keys);

        DataSet rate = new ServiceSign("SvrCardTaskFinishRate").callLocal(SignedIn.handle()).dataOut();
        assertTrue(rate.json().contains("完成率"), rate.json());
    }
}
