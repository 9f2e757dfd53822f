/*
 * Checks the phone-book group services for a firm whose number begins with a letter, using a
 * handle that SignedIn makes for that corp. The test adds one group under ParentGroup_ 1 and
 * expects the search to return it beside the firm's default group.
 */
package site.obvoro.common.crm.services;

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

/** The phone book's groups: TAppPhoneInfo called by name as the app calls it. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class PhoneBookGroupTest {

    @Test
    void aFirmWhoseNumberHasALetterKeepsItsGroups() throws Exception {
        // "T" plus nine digits gives a new letter-led corp, so it holds no groups from earlier
        // runs.
        String corp = "T" + SignedIn.digits(9);
        IHandle handle = SignedIn.handle(corp);
        ServiceSign add = new ServiceSign("TAppPhoneInfo.add_group").callLocal(handle,
                DataRow.of("ParentGroup_", 1, "Name_", "g1"));
        assertTrue(add.isOk(), add.message());
        DataSet groups = new ServiceSign("TAppPhoneInfo.search_group").callLocal(handle, DataRow.of()).dataOut();
        assertEquals(2, groups.size(), groups.json()); // 未分组 and g1
        assertTrue(groups.locate("Name_", "g1"), groups.json());
        // The found group row carries the letter-led corp number unchanged.
        assertEquals(corp, groups.getString("CorpNo_"));
    }
}
