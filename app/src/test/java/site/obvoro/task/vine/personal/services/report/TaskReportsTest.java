/*
 * Seeds a purchase order awaiting approval and runs the reminder task Task_M15001 through
 * ServiceSign. The first test then waits for the reminder to appear in message_temp under a unique
 * subject. The second checks that the task refuses to run without a subject when there is
 * something to report.
 */
package site.obvoro.task.vine.personal.services.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.DataRow;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** The reminder reports, called by name: a purchase order waiting for approval is mailed to the caller. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class TaskReportsTest {

    @Autowired
    private JdbcTemplate db;

    @Test
    void aPurchaseOrderWaitingForApprovalIsReminded() throws Exception {
        String tbNo = "DA" + System.nanoTime();
        // Status_ 0 and AppUser_ set to the signed-in user make this order one awaiting that
        // user's approval.
        db.update("INSERT INTO PurH (CorpNo_, TBNo_, Status_, AppUser_) VALUES (?, ?, 0, ?)", SignedIn.CORP, tbNo, SignedIn.USER);
        // One line, not yet approved.
        db.update("INSERT INTO PurB (CorpNo_, TBNo_, It_, Approval_) VALUES (?, ?, 1, 0)", SignedIn.CORP, tbNo);
        // A unique subject is the only way the test finds its own message.
        String subject = "T" + System.nanoTime();

        ServiceSign svr = new ServiceSign("Task_M15001.run").callLocal(SignedIn.handle(), DataRow.of("Subject", subject));
        assertTrue(svr.isOk(), svr.message());

        List<Map<String, Object>> rows = List.of();
        // Polls up to 50 times every 200 ms, about 10 seconds in all, because the message row may
        // be written after the call returns.
        for (int i = 0; i < 50 && rows.isEmpty(); i++) {
            Thread.sleep(200);
            rows = db.queryForList("SELECT * FROM message_temp WHERE Subject_ = ?", subject);
        }
        // Exactly one message for this subject, addressed to the signed-in user.
        assertEquals(1, rows.size());
        assertEquals(SignedIn.USER, rows.get(0).get("UserCode_"));
        String content = (String) rows.get(0).get("Content_");
        // Only the fixed start and end of the text are checked, since the count in the middle
        // depends on other pending orders.
        assertTrue(content.startsWith("需要审核的采购订单共："), content);
        assertTrue(content.endsWith("请相关人员及时到【请购审核】菜单进行审核，谢谢"), content);
    }

    @Test
    void aReminderWithContentNeedsASubject() throws Exception {
        String tbNo = "DA" + System.nanoTime();
        db.update("INSERT INTO PurH (CorpNo_, TBNo_, Status_, AppUser_) VALUES (?, ?, 0, ?)", SignedIn.CORP, tbNo, SignedIn.USER);
        // Seeds a pending order again, so the task has content and reaches the subject check.
        db.update("INSERT INTO PurB (CorpNo_, TBNo_, It_, Approval_) VALUES (?, ?, 1, 0)", SignedIn.CORP, tbNo);

        ServiceSign svr = new ServiceSign("Task_M15001.run").callLocal(SignedIn.handle(), DataRow.of());
        // No Subject is passed, so the exact refusal message is expected.
        assertEquals("Subject 不允许为空！", svr.message());
    }
}
