/*
 * Tests the bad-reason category service through its search, append and modify signs, using unique
 * names made from System.nanoTime(). Append is checked for the code it hands out and the fields it
 * fills in for the signed-in corp and user. Modify is checked for changing only the values it is
 * given, and for refusing an unknown code.
 */
package site.obvoro.common.qcManage.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.qcManage.QCManageServices.SvrQCBadReasonType;

/** The bad-reason categories of quality control, called by name as FrmQCBadReasonType calls them. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SvrQCBadReasonTypeTest {

    @Test
    void appendGivesTheCorpsNextCodeAndSearchFindsTheCategory() throws Exception {
        // The highest existing code is read first, so the test can predict the code that append
        // will give next.
        IHandle handle = SignedIn.handle();
        int last = 0;
        for (DataRow row : SvrQCBadReasonType.search.callLocal(handle).dataOut())
            last = Math.max(last, row.getInt("code_"));
        String name = "append " + System.nanoTime();

        assertTrue(SvrQCBadReasonType.append.callLocal(handle, DataRow.of("name_", name)).isOk());

        DataRow row = findByName(handle, name);
        // The new code is the highest code plus one, padded to six digits; for example, a highest
        // code of 41 gives "000042".
        assertEquals(String.format("%06d", last + 1), row.getString("code_"));
        assertTrue(row.getBoolean("enable_"));
        assertEquals(SignedIn.CORP, row.getString("corp_no_"));
        assertEquals(SignedIn.USER, row.getString("create_user_"));
    }

    @Test
    void modifyChangesWhatIsGivenAndFailsForAnUnknownCode() throws Exception {
        IHandle handle = SignedIn.handle();
        String name = "modify " + System.nanoTime();
        SvrQCBadReasonType.append.callLocal(handle, DataRow.of("name_", name, "remark_", "kept"));
        String code = findByName(handle, name).getString("code_");

        // The empty remark_ is expected to leave the stored remark "kept" unchanged, while the
        // name and enable_ change.
        ServiceSign svr = SvrQCBadReasonType.modify.callLocal(handle,
                DataRow.of("code_", code, "name_", name + " new", "remark_", "", "enable_", false));
        assertTrue(svr.isOk(), svr.message());
        DataRow row = findByName(handle, name + " new");
        assertEquals(code, row.getString("code_"));
        assertEquals("kept", row.getString("remark_"));
        assertFalse(row.getBoolean("enable_"));

        svr = SvrQCBadReasonType.modify.callLocal(handle, DataRow.of("code_", "NONE", "name_", name));
        assertFalse(svr.isOk());
        assertEquals("未找到不良原因类别", svr.message());
    }

    /**
     * Searches by name and requires exactly one match, printing the whole result if there are none
     * or several.
     */
    private static DataRow findByName(IHandle handle, String name) {
        DataSet dataOut = SvrQCBadReasonType.search.callLocal(handle, DataRow.of("name_", name)).dataOut();
        assertEquals(1, dataOut.size(), dataOut.json());
        return dataOut.records().get(0);
    }
}
