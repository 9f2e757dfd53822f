/*
 * Checks the complaint timeout queue end to end. The test creates a complaint, opens its entity,
 * and appends a timeout job for it to the injected queue bean. It then polls message_temp for up
 * to 50 × 200 ms = 10 s, looking for a notice to the complaint's creator whose content holds a
 * link to the bill. Exactly one such notice, with the timeout subject, must arrive.
 */
package site.obvoro.common.crm.queue;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.crm.entity.CustomerComplaintHEntity;
import site.obvoro.common.crm.queue.data.HandleTimeoutData;

/** A complaint past its time: QueueHandleTimeout (appended by AutoCheckHandleTimeout) tells the one who made it. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ComplaintTimeoutTest {

    @Autowired
    private JdbcTemplate db;
    @Autowired
    private QueueHandleTimeout queue;

    @Test
    void theMakerOfALateComplaintGetsANoticeWithItsLink() throws Exception {
        IHandle handle = SignedIn.handle();
        String tbNo = new ServiceSign("SvrTranKS.appendHead").callLocal(handle,
                DataRow.of("cus_code_", "C1", "part_code_", "P1")).dataOut().head().getString("tbNo");
        CustomerComplaintHEntity entity = EntityOne.open(handle, CustomerComplaintHEntity.class, tbNo).get();
        queue.appendToLocal(handle, new HandleTimeoutData(entity));

        String link = "<a href='FrmTranKS.modify?tbNo=" + tbNo + "'>" + tbNo + "</a>";
        List<String> subjects = List.of();
        for (int i = 0; i < 50 && subjects.isEmpty(); i++) {
            Thread.sleep(200);
            subjects = db.queryForList("SELECT Subject_ FROM message_temp WHERE UserCode_ = ? AND Content_ LIKE ?",
                    String.class, entity.getCreate_user_(), "%" + link + "%");
        }
        assertEquals(List.of("客诉单超时处理通知"), subjects);
    }
}
