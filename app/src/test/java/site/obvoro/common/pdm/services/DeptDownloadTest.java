/*
 * Checks the TAppDept.Download service through its local call, and checks one page that lists
 * departments. Departments are created through DeptEntity only when their code is absent, with a
 * name of "N" plus the code. Codes come from the clock, so each run adds fresh ones. The tests
 * read the service result with locate, which also moves the current row, so the getString that
 * follows reads that department.
 */
package site.obvoro.common.pdm.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.admin.entity.DeptEntity;

/** TAppDept.Download: the firm's departments by level, parent, state and search text; shown as page tabs. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class DeptDownloadTest {
    @Autowired
    private TestRestTemplate http;

    /**
     * Inserts only when no department has this code; the returned name is built from the code, not
     * read back.
     */
    private static String dept(IHandle handle, String code, boolean disable) {
        String name = "N" + code;
        EntityOne.open(handle, DeptEntity.class, code).orElseInsert(row -> {
            row.setCode_(code);
            row.setName_(name);
            row.setDisable_(disable);
        });
        return name;
    }

    private static String code8() {
        // Eight characters: "T" and the nanosecond clock modulo ten million, zero-padded; e.g.
        // 123456789012 gives T6789012.
        return String.format("T%07d", System.nanoTime() % 10000000);
    }

    /**
     * Arguments are alternating field names and values for the head row; a failed call fails the
     * test with the service's message.
     */
    private static DataSet download(IHandle handle, Object... args) {
        ServiceSign sign = new ServiceSign("TAppDept.Download").callLocal(handle, DataRow.of(args));
        assertTrue(sign.isOk(), sign.message());
        return sign.dataOut();
    }

    @Test
    void departmentsAreFilteredByLevelParentStateAndText() throws Exception {
        IHandle handle = SignedIn.handle();
        // The child's code extends top's by four digits, giving 12 characters to top's 8, and the
        // level filters below select on these lengths.
        String top = code8(), off = code8(), child = top + "0001";
        dept(handle, top, false);
        dept(handle, off, true);
        String childName = dept(handle, child, false);

        // Asks for level 8 and enabled departments only, so the disabled department and the
        // 12-character child are both left out.
        DataSet level8 = download(handle, "DeptLevel_", "8", "Disable_", false);
        assertTrue(level8.locate("Code_", top));
        assertEquals("N" + top, level8.getString("Name_"));
        assertFalse(level8.locate("Code_", off));
        assertFalse(level8.locate("Code_", child));

        // Exactly one row is expected because top is new in this run, so the child made here is
        // its only child.
        DataSet children = download(handle, "ACode_", top, "DeptLevel_", 12, "Disable_", false);
        assertEquals(1, children.size());
        assertEquals(childName, children.getString("Name_"));

        // The child's name contains top's name but not the reverse, so searching for the child's
        // name must not return top.
        DataSet found = download(handle, "SearchText_", childName);
        assertTrue(found.locate("Code_", child));
        assertFalse(found.locate("Code_", top));
    }

    @Test
    void aPageOffersTheDepartmentAsATab() throws Exception {
        String code = code8();
        String name = dept(SignedIn.handle(), code, false);
        ResponseEntity<String> page = SignedIn.page(http, "FrmAchievementsRank");
        // The body is passed as the failure message, so an error page shows what went wrong.
        assertEquals(200, page.getStatusCode().value(), page.getBody());
        assertTrue(page.getBody().contains(name), page.getBody());
    }
}
