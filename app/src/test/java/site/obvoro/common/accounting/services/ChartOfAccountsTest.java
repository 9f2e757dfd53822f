/*
 * Checks the chart of accounts that the TAppAccType2.Download service returns for newly made
 * firms. A firm with no version option row gets a chart with the codes checked in the first test.
 * Firms given a version through a vineoptions row get that version's codes. A firm set to the
 * unset version is refused with a message. The helpers build a random firm, fetch a filtered
 * download and look up a row by code.
 */
package site.obvoro.common.accounting.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.admin.services.options.corp.AccountVersionSettings;
import site.obvoro.common.admin.services.options.corp.AccountVersionSettings.VersionEnum;

/** A new firm's first chart of accounts, seeded from the default chart file of its account version. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ChartOfAccountsTest {

    /**
     * Used to write the version option row directly.
     */
    @Autowired
    private JdbcTemplate db;

    /**
     * A firm with T plus nine random digits and no option rows of its own.
     */
    private static IHandle newFirm() throws Exception {
        return SignedIn.handle("T" + SignedIn.digits(9));
    }

    /** A new firm whose chart version is set (AccountVersionSettings) before its chart is made. */
    private IHandle newFirm(VersionEnum version) throws Exception {
        IHandle handle = newFirm();
        // Writes the version's ordinal as text under the key that the AccountVersionSettings bean
        // reports, before any download for this firm.
        db.update("insert into vineoptions (CorpNo_, Code_, Name_, Value_) values (?,?,?,?)", handle.getCorpNo(),
                Application.getBean(AccountVersionSettings.class).getKey(), "设置会计科目的版本", "" + version.ordinal());
        return handle;
    }

    /**
     * Fails the test unless the call succeeds. The unset-version case calls the service directly
     * for this reason, since it expects a refusal.
     */
    private static DataSet download(IHandle handle, Object... head) {
        ServiceSign svr = new ServiceSign("TAppAccType2.Download").callLocal(handle, DataRow.of(head));
        assertTrue(svr.isOk(), svr.message());
        return svr.dataOut();
    }

    /**
     * Linear scan by Code_. If no row matches, it throws an AssertionError that lists the whole
     * set as JSON.
     */
    private static DataRow find(DataSet ds, String code) {
        for (DataRow row : ds)
            if (code.equals(row.getString("Code_")))
                return row;
        throw new AssertionError(code + " not in " + ds.json());
    }

    @Test
    void aNewFirmGetsTheAccountsTheCodeNames() throws Exception {
        IHandle handle = newFirm();
        // Level_ 0 asks for top-level accounts only.
        DataSet top = download(handle, "Level_", 0);
        DataRow cash = find(top, "1001");
        assertEquals("库存现金", cash.getString("Name_"));
        // DrCr_ is false here and true for 2202, the two sides of the balance flag.
        assertEquals(false, cash.getBoolean("DrCr_"));
        assertTrue(cash.getBoolean("BuiltSub_"));
        assertEquals("应收账款", find(top, "1122").getString("Name_"));
        assertEquals(true, find(top, "2202").getBoolean("DrCr_"));
        assertTrue(find(top, "3103").getBoolean("COSub_"));
        DataRow income = find(top, "5001");
        assertEquals(5, income.getInt("Type_"));
        assertTrue(income.getBoolean("PLAcc_"));
        // 5001 must report exactly three child accounts.
        assertEquals(3, income.getInt("Children_"));
        // Every returned row must be top level, so the Level_ filter leaves no deeper accounts in
        // the result.
        for (DataRow row : top)
            assertEquals(0, row.getInt("Level_"), row.json());

        // PCode_ lists the direct children of 22210001, and there must be exactly two.
        DataSet vat = download(handle, "PCode_", "22210001");
        assertEquals(2, vat.size());
        assertEquals("应交税费-增值税-销项税额", find(vat, "222100010007").getString("Name_"));
        assertEquals(2, find(vat, "222100010007").getInt("Level_"));
        // a second set-up adds nothing
        assertEquals(top.size(), download(handle, "Level_", 0, "Init_", true).size());
    }

    @Test
    void theOtherVersionsHaveTheirOwnAccounts() throws Exception {
        IHandle simple = newFirm(VersionEnum.简易会计科目2008);
        // The simple version files receivables under 1400, which is not a code the default chart
        // uses for them.
        assertEquals("应收帐款", find(download(simple, "Level_", 0), "1400").getString("Name_"));
        assertTrue(find(download(simple, "PCode_", "3100"), "31001030").getBoolean("COSub_"));
        DataSet standard = download(newFirm(VersionEnum.国家标准会计科目2023), "Level_", 0);
        assertTrue(find(standard, "4103").getBoolean("COSub_"));
        assertEquals(5, find(standard, "6001").getInt("Type_"));

        // This goes through ServiceSign directly because download() would fail on the expected
        // refusal; only the message is checked.
        ServiceSign unset = new ServiceSign("TAppAccType2.Download").callLocal(newFirm(VersionEnum.未设置), DataRow.of("Level_", 0));
        assertEquals("未设置会计科目版本，请先去系统参数设置选择需要的版本！", unset.message());
    }
}
