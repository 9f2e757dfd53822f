/*
 * Checks the settings readers and the user list cache against rows written straight into their
 * tables. A corp option read for a corp with no stored row must return the default and store it; a
 * later change to the table must then be seen by both read paths. The vehicle check option must be
 * read for the corp passed in, not for the handle's corp. The user list must miss an unknown code
 * and then find it once a row has been inserted.
 */
package site.obvoro.common.admin.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.IHandle;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.admin.services.options.corp.EnableMultiUnitQuotePriceCC;
import site.obvoro.common.admin.services.options.risk.EnableRiskCarInfoCheck;
import site.obvoro.common.cache.UserList;

/** The settings readers and caches that pages and services read: corp options and the user list. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SettingsAndCachesTest {

    @Autowired
    private JdbcTemplate db;
    @Autowired
    private EnableMultiUnitQuotePriceCC option;
    @Autowired
    private UserList userList;

    @Test
    void aCorpOptionIsSavedWithItsDefaultOnFirstReadThenReadAsStored() throws Exception {
        // nanoTime/100 % 100_000_000 gives at most eight digits, making a corp code that has no
        // stored option row before the first read.
        String corp = "T" + (System.nanoTime() / 100 % 100_000_000L);
        IHandle handle = SignedIn.handle();
        // The handle belongs to the signed-in corp while the read targets the new corp, so the
        // value must come from the corp passed in.
        assertEquals(option.getDefault(), BookOptionReader.getValue(handle, corp, option));
        // The first read must have written a row holding the default value.
        assertEquals(option.getDefault(), db.queryForObject(
                "select Value_ from vineoptions where CorpNo_=? and Code_=?", String.class, corp, option.getKey()));

        // Changing the row directly, bypassing the reader, shows that later reads take the stored
        // value and not the default returned by the first read.
        db.update("update vineoptions set Value_='on' where CorpNo_=? and Code_=?", corp, option.getKey());
        assertEquals("on", BookOptionReader.getValue(handle, corp, option));
        assertEquals("on", option.getOtherValue(handle, corp));
    }

    @Test
    void theVehicleCheckIsReadForTheCorpAskedFor() throws Exception {
        String corp = "R" + (System.nanoTime() / 100 % 100_000_000L);
        // Stores off for a fresh corp, under the class's simple name as its code.
        db.update("insert into t_risk_option (corp_no_, code_, name_, value_) values (?,?,?,'off')", corp,
                EnableRiskCarInfoCheck.class.getSimpleName(), "vehicle check");
        IHandle handle = SignedIn.handle();
        assertFalse(EnableRiskCarInfoCheck.isOn(handle, corp));
        // The same handle, asked about the signed-in corp, must read as on, so the result depends
        // on the corp argument.
        assertTrue(EnableRiskCarInfoCheck.isOn(handle, SignedIn.CORP));
    }

    @Test
    void theUserListFindsAUserOfTheCenterAndNotAnUnknownOne() throws Exception {
        // A 9 followed by up to seven digits, a code that no user row has when the test starts.
        String code = "9" + (System.nanoTime() / 100 % 10_000_000L);
        // A miss is checked before the insert; the later hit proves the miss was not kept.
        assertFalse(userList.get(code).isPresent());
        db.update("insert into s_userinfo (UID_, CorpNo_, Code_, Name_, Enabled_) values (?,?,?,?,1)",
                (int) (System.nanoTime() % 1_000_000_000), SignedIn.CORP, code, "Tester");
        assertTrue(userList.get(code).isPresent());
        assertEquals("Tester", userList.get(code).get().getName_());
        // The static lookup must resolve the new code to the corp it was inserted under.
        assertEquals(SignedIn.CORP, UserList.getCorpNo(code));
    }
}
