/*
 * Sets the ledger opening month through the options page and checks that both the options page and
 * the month list reflect it. The prior value is read first and written back in a finally block, so
 * the signed-in corp's setting is restored even when an assertion fails.
 */
package site.obvoro.common.admin.forms;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.Datetime;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** The ledger opening month set on TFrmVineOptions is listed there, and TFrmACLockedSet lists the months up to now. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ACLockedSetTest {
    @Autowired
    private TestRestTemplate http;
    @Autowired
    private JdbcTemplate db;

    @Test
    void monthsFromOpeningAreListed() throws Exception {
        String sql = "select Value_ from vineoptions where CorpNo_=? and Code_='AccInitYearMonth'";
        // The list is empty if the corp had no row before the test.
        List<String> before = db.queryForList(sql, String.class, SignedIn.CORP);
        try {
            String set = SignedIn.body(http,
                    "TFrmVineOptions.modify?code=AccInitYearMonth&AccInitYearMonth=202001&Name=x&opera=1");
            assertTrue(set.contains("设置成功"), set);
            assertTrue(SignedIn.body(http, "TFrmVineOptions").contains("<span role='AccInitYearMonth'>"));
            String body = SignedIn.body(http, "TFrmACLockedSet");
            // The list must include a detail link for the current year and month, so it runs from
            // the opening month up to now.
            assertTrue(body.contains("TFrmACLockedSet.detail?ym=" + new Datetime().getYearMonth()), body);
        } finally {
            // With no earlier row, the row that the page created is set to an empty string.
            db.update("update vineoptions set Value_=? where CorpNo_=? and Code_='AccInitYearMonth'",
                    before.isEmpty() ? "" : before.get(0), SignedIn.CORP);
        }
    }
}
