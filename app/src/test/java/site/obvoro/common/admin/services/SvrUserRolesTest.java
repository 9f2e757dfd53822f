/*
 * Tests the user-role services by calling them in-process through ServiceSign.callLocal with the
 * signed-in handle, not over HTTP. One test takes a role through append, download, modify and
 * search, and checks each step through the answer's dataOut. The other covers the rejections: a
 * duplicate code, a modify of an unknown code, and a download with an empty code, each matched by
 * its message text.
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

/** Roles of a firm: added once, read back, renamed, found by name. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SvrUserRolesTest {

    /**
     * Builds a fresh ServiceSign for each call and runs it in this JVM with the handle's session.
     * The head row is the only input.
     */
    private static ServiceSign call(IHandle handle, String service, DataRow headIn) {
        return new ServiceSign(service).callLocal(handle, headIn);
    }

    @Test
    void aRoleIsAddedReadRenamedAndFound() throws Exception {
        IHandle handle = SignedIn.handle();
        // A role code made from nanoTime, unique per run, keeps the later name search down to
        // exactly one row.
        String code = "R" + System.nanoTime() % 100000000;
        DataRow role = DataRow.of("Code_", code, "Name_", "A" + code, "IndustryCode_", "", "It_", 1, "Remark_", "t");
        ServiceSign added = call(handle, "SvrUserRolesAppend", role);
        assertTrue(added.isOk(), added.message());
        // On success the append echoes the new code in its dataOut.
        assertEquals(code, added.dataOut().getString("Code_"));

        ServiceSign read = call(handle, "SvrUserRolesDownload", DataRow.of("Code_", code));
        assertEquals("A" + code, read.dataOut().getString("Name_"));

        // Modify expects the full set of fields, including DefPage_, DefModule_ and Disable_,
        // which append did not take.
        DataRow change = DataRow.of("Code_", code, "Name_", "B" + code, "IndustryCode_", "", "It_", 2,
                "DefPage_", "", "DefModule_", "", "Remark_", "t", "Disable_", false);
        ServiceSign modified = call(handle, "SvrUserRolesModify", change);
        assertTrue(modified.isOk(), modified.message());

        ServiceSign found = call(handle, "SvrUserRolesSearch", DataRow.of("Name_", "B" + code));
        // Only the renamed role can carry the name B plus this code, so a count other than one
        // means the rename or the search failed.
        assertEquals(1, found.dataOut().size());
        assertEquals(code, found.dataOut().getString("Code_"));
    }

    @Test
    void aRoleCodeIsAddedOnceAndAnUnknownOneIsNotModified() throws Exception {
        IHandle handle = SignedIn.handle();
        String code = "R" + System.nanoTime() % 100000000;
        DataRow role = DataRow.of("Code_", code, "Name_", "n", "IndustryCode_", "", "It_", 1, "Remark_", "");
        assertTrue(call(handle, "SvrUserRolesAppend", role).isOk());
        // A second append with the same head must fail on the existing code rather than add a row.
        assertEquals("角色代码已存在，请重新输入", call(handle, "SvrUserRolesAppend", role).message());

        DataRow change = DataRow.of("Code_", code + "X", "Name_", "n", "IndustryCode_", "", "It_", 1,
                "DefPage_", "", "DefModule_", "", "Remark_", "", "Disable_", false);
        assertEquals("没有找到您要修改的用户角色代码!", call(handle, "SvrUserRolesModify", change).message());
        assertEquals("角色代码不能为空", call(handle, "SvrUserRolesDownload", DataRow.of("Code_", "")).message());
    }
}
