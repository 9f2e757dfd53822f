/*
 * Tests the white-list services in-process: an entry is appended, found by a search on its remark,
 * changed with a partial head, and read back by its UID. A second test covers the rejections for
 * an unknown UID and an empty UID. Each call builds a new ServiceSign and runs it with the
 * signed-in session's handle.
 */
package site.obvoro.common.admin.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** The white list: found by its value or remark, changed field by field, read by UID. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SvrWhiteListTest {

    /**
     * Runs the named service locally with the given head and returns the sign, so callers can
     * check either the message or dataOut.
     */
    private static ServiceSign call(IHandle handle, String service, DataRow headIn) {
        return new ServiceSign(service).callLocal(handle, headIn);
    }

    @Test
    void anEntryIsFoundByItsRemarkChangedAndReadBack() throws Exception {
        IHandle handle = SignedIn.handle();
        String value = "W" + System.nanoTime();
        // The remark is r plus the unique value, which makes the later search text match this
        // entry alone.
        assertTrue(call(handle, "SvrWhiteListAppend",
                DataRow.of("type_", 0, "value_", value, "status_", 1, "remark_", "r" + value)).isOk());

        // Type is passed here as the string 0 while append took the number 0, and searchText is
        // matched against the remark.
        DataSet found = call(handle, "SvrWhiteListSearch", DataRow.of("type_", "0", "searchText", "r" + value))
                .dataOut();
        assertEquals(1, found.size());
        // The UID is taken from the found row, because append's answer is not read for it.
        String uid = found.getString("UID_");

        // only the status is given: the value stays as it was
        ServiceSign modified = call(handle, "SvrWhiteListModify", DataRow.of("UID_", uid, "status_", "0"));
        assertTrue(modified.isOk(), modified.message());
        DataSet read = call(handle, "SvrWhiteListDownload", DataRow.of("UID_", uid)).dataOut();
        // The value is still the one appended, which shows that fields left out of the modify head
        // are kept.
        assertEquals(value, read.getString("value_"));
        assertEquals("0", read.getString("status_"));
    }

    @Test
    void anUnknownEntryIsNotChangedAndAUidIsNeeded() throws Exception {
        IHandle handle = SignedIn.handle();
        // A UID of -1 matches no row, so modify reports that the data does not exist instead of
        // creating it.
        assertEquals("该数据不存在", call(handle, "SvrWhiteListModify", DataRow.of("UID_", "-1", "status_", "1")).message());
        assertEquals("UID不能为空", call(handle, "SvrWhiteListDownload", DataRow.of("UID_", "")).message());
    }
}
