package site.obvoro.common.my.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** Approvals received from the outside ERP (WorkFlowReceive) and the messages' clean-up task. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class WorkFlowAndTaskTest {

    @Autowired
    private JdbcTemplate db;

    /**
     * Builds a head with document number, status, subject and cost department, and one line per
     * user numbered It_ 1, 2 and so on. All lines start at Status_ 0 and Type_ 1.
     */
    private static ServiceSign receive(IHandle handle, String tbNo, int status, String... users) {
        DataSet dataIn = new DataSet();
        dataIn.head().setValue("TBNo_", tbNo).setValue("Status_", status).setValue("Subject_", "S")
                .setValue("CostDept_", "D1");
        for (int i = 0; i < users.length; i++)
            dataIn.append().setValue("It_", i + 1).setValue("FlowUser_", users[i]).setValue("Status_", 0)
                    .setValue("Type_", 1);
        return new ServiceSign("WorkFlowReceive.receiveApproval").callLocal(handle, dataIn);
    }

    @Test
    void aNewDocumentIsKeptWithItsSignersAndTheFirstMaySignThenItIsVoided() throws Exception {
        IHandle handle = SignedIn.handle();
        // The remainder keeps at most twelve digits after the "AB" prefix.
        String tbNo = "AB" + System.nanoTime() % 1000000000000L;
        ServiceSign svr = receive(handle, tbNo, 0, SignedIn.USER, "U2");
        assertTrue(svr.isOk(), svr.message());
        // The document type is taken from the number's first two letters, "AB".
        Map<String, Object> head = db.queryForMap("SELECT * FROM wf_flowh WHERE TBNo_ = ?", tbNo);
        assertEquals("AB", head.get("TB_"));
        List<Map<String, Object>> lines = db.queryForList(
                "SELECT FlowUser_, IsSubCheck_ + 0 AS sub FROM wf_flowb WHERE TBNo_ = ? ORDER BY It_", tbNo);
        assertEquals(SignedIn.USER, lines.get(0).get("FlowUser_"));
        // "+ 0" turns the bit column into a number. Only the first signer is marked to sign now
        // (1, 0).
        assertEquals(List.of(1L, 0L), lines.stream().map(row -> ((Number) row.get("sub")).longValue()).toList());

        // A second receive with status 3 and no lines voids the document: the head and both lines
        // all get Status_ 3.
        assertTrue(receive(handle, tbNo, 3).isOk());
        assertEquals(List.of(3, 3, 3), db.queryForList("SELECT Status_ FROM wf_flowh WHERE TBNo_ = ? UNION ALL "
                + "SELECT Status_ FROM wf_flowb WHERE TBNo_ = ?", Integer.class, tbNo, tbNo));
    }

    @Test
    void theFirstSignerSignsAReceivedDocumentAndItIsSetToGoBackToTheERP() throws Exception {
        IHandle handle = SignedIn.handle();
        String tbNo = "AB" + SignedIn.digits(12);
        // Creates the two-signer document whose first line is the test user's.
        assertTrue(receive(handle, tbNo, 0, SignedIn.USER, "99900101").isOk());
        DataSet dataIn = new DataSet();
        dataIn.head().setValue("IsAgree_", true).setValue("IsERP_", true).setValue("TB_", "AB")
                .setValue("CheckRemark_", "同意" + tbNo);
        // Signs line It_ 1 of the document, agreeing and flagged as coming from the ERP.
        dataIn.append().setValue("TBNo_", tbNo).setValue("It_", 1);
        ServiceSign svr = new ServiceSign("SvrMyWorkFlow.check").callLocal(handle, dataIn);
        assertTrue(svr.isOk(), svr.message());

        List<Map<String, Object>> lines = db.queryForList("SELECT Status_, CheckUser_, CheckRemark_, IsSubCheck_ + 0 AS sub"
                + " FROM wf_flowb WHERE TBNo_ = ? ORDER BY It_", tbNo);
        assertEquals(1, ((Number) lines.get(0).get("Status_")).intValue());
        assertEquals(SignedIn.USER, lines.get(0).get("CheckUser_"));
        assertEquals("同意" + tbNo, lines.get(0).get("CheckRemark_"));
        assertEquals(0, ((Number) lines.get(1).get("Status_")).intValue());
        // The first line is signed by the test user with the remark. The second line stays
        // unsigned but now carries the sign-now mark.
        assertEquals(1L, ((Number) lines.get(1).get("sub")).longValue());
        // Both the head's Status_ and its SynchroStatus_ are still 0 after the first signature.
        assertEquals(List.of(0, 0), db.queryForList("SELECT Status_ FROM wf_flowh WHERE TBNo_ = ? UNION ALL "
                + "SELECT SynchroStatus_ FROM wf_flowh WHERE TBNo_ = ?", Integer.class, tbNo, tbNo));
    }

    @Test
    void aCancelAtAStepOutsideTheListLeavesTheDocumentPending() throws Exception {
        IHandle handle = SignedIn.handle();
        String tbNo = "AB" + SignedIn.digits(12);
        DataSet dataIn = new DataSet();
        dataIn.head().setValue("TBNo_", tbNo).setValue("Status_", 0).setValue("Subject_", "S").setValue("CostDept_", "D1");
        dataIn.append().setValue("It_", 1).setValue("FlowUser_", SignedIn.USER).setValue("Status_", 0).setValue("Type_", 1);
        // A second line of Type_ 2 for user 99900101.
        dataIn.append().setValue("It_", 2).setValue("FlowUser_", "99900101").setValue("Status_", 0).setValue("Type_", 2);
        assertTrue(new ServiceSign("WorkFlowReceive.receiveApproval").callLocal(handle, dataIn).isOk());
        // the ERP cancels at its own step 3, which the list does not hold; step 2 comes along as signed
        DataSet cancel = new DataSet();
        cancel.head().setValue("TBNo_", tbNo).setValue("Status_", 2).setValue("It_", 3);
        cancel.append().setValue("It_", 2).setValue("Type_", 2).setValue("Status_", 1).setValue("CheckUser_", "99900101");
        ServiceSign svr = new ServiceSign("WorkFlowReceive.receiveApproval").callLocal(handle, cancel);
        assertTrue(svr.isOk(), svr.message());
        // The head stays at status 0.
        assertEquals(0, db.queryForObject("SELECT Status_ FROM wf_flowh WHERE TBNo_ = ?", Integer.class, tbNo));
    }

    @Test
    void aLineWithoutTypeIsKeptAsTypeNought() throws Exception {
        String tbNo = "AB" + System.nanoTime() % 1000000000000L;
        DataSet dataIn = new DataSet();
        dataIn.head().setValue("TBNo_", tbNo).setValue("Status_", 0).setValue("Subject_", "S").setValue("CostDept_", "D1");
        // The line is sent without Type_.
        dataIn.append().setValue("It_", 1).setValue("FlowUser_", SignedIn.USER).setValue("Status_", 0);
        ServiceSign svr = new ServiceSign("WorkFlowReceive.receiveApproval").callLocal(SignedIn.handle(), dataIn);
        assertTrue(svr.isOk(), svr.message());
        // The stored Type_ is 0.
        assertEquals(0, db.queryForObject("SELECT Type_ FROM wf_flowb WHERE TBNo_ = ?", Integer.class, tbNo));
    }

    @Test
    void aNewDocumentWithoutCostDepartmentIsRefused() throws Exception {
        DataSet dataIn = new DataSet();
        // No CostDept_ in the head of a new document.
        dataIn.head().setValue("TBNo_", "AB" + System.nanoTime() % 1000000000000L).setValue("Status_", 0).setValue("Subject_", "S");
        dataIn.append().setValue("It_", 1).setValue("FlowUser_", SignedIn.USER).setValue("Status_", 0);
        ServiceSign svr = new ServiceSign("WorkFlowReceive.receiveApproval").callLocal(SignedIn.handle(), dataIn);
        assertEquals("CostDept_ can not be null.", svr.message());
    }

    @Test
    void anUnknownDocumentCannotBeVoidedNorAStatusOutOfRangeTaken() throws Exception {
        IHandle handle = SignedIn.handle();
        // Voiding (status 3) a number never received finds no record.
        assertEquals("Record can not be found", receive(handle, "AB" + System.nanoTime(), 3).message());
        // Status 7 is outside the accepted values and is refused.
        assertEquals("Wrong status type.", receive(handle, "AB" + System.nanoTime(), 7).message());
    }

    @Test
    void theMessagesTaskLeavesThemUnreadOutsideTheCentre() throws Exception {
        String subject = "T" + System.nanoTime();
        // An unread message dated twenty days back.
        db.update("INSERT INTO message_temp (CorpNo_, UserCode_, Subject_, Status_, AppDate_) "
                + "VALUES (?, ?, ?, 0, NOW() - INTERVAL 20 DAY)", SignedIn.CORP, SignedIn.USER, subject);
        ServiceSign svr = new ServiceSign("TAppTaskMessage.updateStatus").callLocal(SignedIn.handle());
        assertTrue(svr.isOk(), svr.message());
        // After the task runs, the message is still unread (Status_ 0).
        assertEquals(0, db.queryForObject("SELECT Status_ FROM message_temp WHERE Subject_ = ?", Integer.class, subject));
    }

    @Test
    void signOffCannotBeSwitchedOnForADocumentTypeWithoutAFlowOfItsOwn() throws Exception {
        // A BC options row for the firm is created only if missing, and workflow is then switched
        // off.
        if (db.queryForObject("SELECT count(*) FROM TBOptions WHERE CorpNo_=? AND TB_='BC'", Integer.class, SignedIn.CORP) == 0)
            db.update("INSERT INTO TBOptions (CorpNo_, TB_, Name_, WorkFlowEnabled_) VALUES (?, 'BC', '销售单', 0)", SignedIn.CORP);
        db.update("UPDATE TBOptions SET WorkFlowEnabled_=0 WHERE CorpNo_=? AND TB_='BC'", SignedIn.CORP);
        // Asks to switch workflow on for BC. The refusal is read from the output's message.
        ServiceSign modify = new ServiceSign("TAppTBOptions.Modify").callLocal(SignedIn.handle(),
                DataRow.of("TB_", "BC", "WorkFlowEnabled_", true));
        assertEquals("当前单别还不支持签核功能，不允许开启签核", modify.dataOut().message());
    }
}
