/*
 * Tests that a brand appended through TAppSCMBrand.Append becomes a "sync SCMSupBrand" record for
 * a mall platform only when the firm has a shop linked to that platform. A resetSync on a linked
 * shop sends the firm's existing brands with the state "Reset". Each test that links a shop
 * inserts its s_link_shop_info row and deletes it in a finally block. Each such test also calls
 * clear() on the platform object before and after the row's lifetime.
 */
package site.obvoro.common.scm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.mall.bo.ShopPlatformDiaoyou;
import site.obvoro.common.mall.bo.ShopPlatformHeritage;
import site.obvoro.csp.server.StandInDb;
import site.obvoro.outside.OutsideRecords;

/** A brand entered by a firm whose shop is on the Diaoyou mall is pushed there (PushMallB2C); else it stays here. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ShopPushTest {

    static List<Map<String, Object>> pushed(String brand) {
        // Uses "diaoyou" as the service name by default.
        return pushed("diaoyou", brand);
    }

    static List<Map<String, Object>> pushed(String platform, String brand) {
        OutsideRecords.state(platform, "sync SCMSupBrand", brand); // makes the stand-in's table if nothing was kept yet
        // The brand is wrapped in double quotes in the LIKE pattern, so it must match a whole JSON
        // string; for example, B12 matches the text "B12" but does not match "B123".
        return StandInDb.jdbc().queryForList("SELECT kind_, state_ FROM outside_stand_in_record WHERE service_=?"
                + " AND kind_='sync SCMSupBrand' AND data_ LIKE ?", platform, "%\"" + brand + "\"%");
    }

    static void appendBrand(IHandle handle, String brand) throws Exception {
        // Shares nothing (ShareMode_ 0), and the service's message is shown if the append fails.
        ServiceSign svr = new ServiceSign("TAppSCMBrand.Append").callLocal(handle, DataRow.of("Brand_", brand, "ShareMode_", 0));
        assertTrue(svr.isOk(), svr.message());
    }

    @Test
    void aBrandOfAFirmOnTheMallIsPushedToIt() throws Exception {
        IHandle handle = SignedIn.handle();
        String shop = "T" + System.nanoTime();
        StandInDb.update("INSERT INTO s_link_shop_info (corp_no_, shop_code_, platform_) VALUES (?, ?, 'OBVORO_C_MALL')",
                handle.getCorpNo(), shop);
        // Called after the shop row is inserted, so the platform object is cleared before the
        // brand is appended.
        new ShopPlatformDiaoyou().clear();
        try {
            String brand = "B" + System.nanoTime();
            appendBrand(handle, brand);
            // Waits up to 50 × 100 ms for the record to appear.
            for (int i = 0; i < 50 && pushed(brand).isEmpty(); i++)
                Thread.sleep(100);
            // Exactly one record is expected, and its state is "Append".
            assertEquals(List.of(Map.of("kind_", "sync SCMSupBrand", "state_", "Append")), pushed(brand));
        } finally {
            StandInDb.update("DELETE FROM s_link_shop_info WHERE shop_code_=?", shop);
            new ShopPlatformDiaoyou().clear();
        }
    }

    @Test
    void aBrandOfAFirmNotOnTheMallStaysHere() throws Exception {
        IHandle handle = SignedIn.handle();
        new ShopPlatformDiaoyou().clear();
        String brand = "B" + System.nanoTime();
        appendBrand(handle, brand);
        // There is no record to wait for, so the test sleeps a fixed 2.5 seconds before checking
        // that no push happened.
        Thread.sleep(2500);
        assertEquals(List.of(), pushed(brand));
    }

    @Test
    void resettingAHeritageShopSendsTheFirmsBrandsThere() throws Exception {
        IHandle handle = SignedIn.handle();
        new ShopPlatformHeritage().clear();
        String brand = "B" + System.nanoTime();
        // The brand is appended before any shop is linked, so no Append record is expected for it.
        appendBrand(handle, brand);
        String shop = "T" + System.nanoTime();
        StandInDb.update("INSERT INTO s_link_shop_info (corp_no_, shop_code_, platform_) VALUES (?, ?, 'ICH_MALL')",
                handle.getCorpNo(), shop);
        new ShopPlatformHeritage().clear();
        try {
            ServiceSign svr = new ServiceSign("TAppTaskVineLink.resetSync").callLocal(handle, DataRow.of("ShopCode_", shop));
            assertTrue(svr.isOk(), svr.message());
            Map<String, Object> reset = Map.of("kind_", "sync SCMSupBrand", "state_", "Reset");
            // Waits up to 100 × 100 ms for the Reset record. The list must then hold only that
            // record, which confirms that the earlier append pushed nothing.
            for (int i = 0; i < 100 && !pushed("heritage", brand).contains(reset); i++)
                Thread.sleep(100);
            assertEquals(List.of(reset), pushed("heritage", brand));
        } finally {
            StandInDb.update("DELETE FROM s_link_shop_info WHERE shop_code_=?", shop);
            new ShopPlatformHeritage().clear();
        }
    }
}
