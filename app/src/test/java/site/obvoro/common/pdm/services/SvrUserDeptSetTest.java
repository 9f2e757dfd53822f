/*
 * Links the signed-in user to one new department through SvrUserDeptSet.saveSelect, then reads the
 * links back from both download services and from the FrmUserDeptSet page. saveSelect takes the
 * user in the head and one row per department to link. The department is created first through
 * DeptEntity, with "N" plus its code as its name.
 */
package site.obvoro.common.pdm.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.admin.entity.DeptEntity;

/** The departments a user account is linked to: saved, read back, shown ticked on FrmUserDeptSet. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SvrUserDeptSetTest {
    @Autowired
    private TestRestTemplate http;

    @Test
    void linkedDepartmentsAreSavedReadAndShown() throws Exception {
        IHandle handle = SignedIn.handle();
        // "D" and up to eight clock digits, so each run links a department that no other run used.
        String dept = "D" + System.nanoTime() % 100000000;
        EntityOne.open(handle, DeptEntity.class, dept).orElseInsert(row -> {
            row.setCode_(dept);
            row.setName_("N" + dept);
        });
        DataSet dataIn = new DataSet();
        dataIn.head().setValue("UserCode_", SignedIn.USER);
        dataIn.append().setValue("LinkDeptCode_", dept);
        ServiceSign saved = new ServiceSign("SvrUserDeptSet.saveSelect").callLocal(handle, dataIn);
        assertTrue(saved.isOk(), saved.message());

        // Exactly one row is expected even if the user had links before, so a save is expected to
        // replace the earlier selection.
        DataSet linked = new ServiceSign("SvrUserDeptSet.downloadDeptPermission")
                .callLocal(handle, DataRow.of("UserCode_", SignedIn.USER)).dataOut();
        assertEquals(1, linked.size());
        assertEquals(dept, linked.getString("LinkDeptCode_"));

        // This list covers more than the linked departments and gives each a Status_ flag; the new
        // department's flag must be set.
        DataSet all = new ServiceSign("SvrUserDeptSet.downloadPermission")
                .callLocal(handle, DataRow.of("UserCode_", SignedIn.USER)).dataOut();
        assertTrue(all.locate("LinkDeptCode_", dept));
        assertTrue(all.getBoolean("Status_"));

        String body = SignedIn.body(http, "FrmUserDeptSet?userCode=" + SignedIn.USER);
        // The checkbox markup is matched exactly, with no space between the value and checked
        // attributes.
        assertTrue(body.contains("value=\"" + dept + "\"checked='checked'"), body);
        assertTrue(body.contains("N" + dept));
    }
}
