/*
 * Seeds last month's bank balance and runs TAppTaskBankInfo.carryForwardBank through ServiceSign,
 * as a month-end job would. It then reads the current month's BankAmount row with JdbcTemplate. A
 * unique bank code keeps the seeded row apart from other runs.
 */
package site.obvoro.task.vine.base.services.bank;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.DataRow;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** The monthly carry forward of bank deposits: last month's closing figures open this month. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class TAppTaskBankInfoTest {

    @Autowired
    private JdbcTemplate db;

    @Test
    void aCarriedBalanceKeepsItsLocalClosingAmount() throws Exception {
        DateTimeFormatter ym = DateTimeFormatter.ofPattern("yyyyMM");
        String bank = "K" + SignedIn.digits(9);
        // Last month closes at 1000, rate 1, so 1000 in local currency.
        db.update("INSERT INTO BankAmount (CorpNo_, YM_, BankCode_, EndAmount_, EndExRate_, LocalEndAmount_) VALUES (?, ?, ?, 1000, 1, 1000)",
                SignedIn.CORP, YearMonth.now().minusMonths(1).format(ym), bank);

        // No month is passed, so the service picks the months itself; the test expects the
        // previous month into the current one.
        ServiceSign svr = new ServiceSign("TAppTaskBankInfo.carryForwardBank").callLocal(SignedIn.handle(), DataRow.of());
        assertTrue(svr.isOk(), svr.message());
        Map<String, Object> row = db.queryForMap("SELECT * FROM BankAmount WHERE CorpNo_ = ? AND YM_ = ? AND BankCode_ = ?",
                SignedIn.CORP, YearMonth.now().format(ym), bank);
        // This month opens at last month's local close of 1000.
        assertEquals(1000.0, ((Number) row.get("LocalInitAmount_")).doubleValue());
        // With no movements seeded, the local closing amount must also stay 1000.
        assertEquals(1000.0, ((Number) row.get("LocalEndAmount_")).doubleValue());
    }
}
