/*
 * Boots the whole application on a random port and drives the user-centre forms over HTTP,
 * checking the rendered pages, the rows they leave in the database and, for the mobile changes,
 * the verification codes kept in Redis. Most tests seed their own rows through JdbcTemplate, using
 * keys made from System.nanoTime or SignedIn.digits so that repeated runs do not collide. They
 * then call a form and assert on the page text or on the table it should have changed. Several
 * tests insert a fresh user with the plain password 'pw', sign it in, and pass the returned token
 * as sid. Before opening forms with that sid, they mark the user's accountverify rows as used.
 */
package site.obvoro.common.my.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.http.client.ClientHttpRequestFactorySettings.Redirects;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.other.MemoryBuffer;
import redis.clients.jedis.Jedis;

import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** The user centre: the signed-in user's own pages, and the password change's refusals. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class UserCentreTest {

    /**
     * Client bound to the random port. Relative form addresses are resolved against it.
     */
    @Autowired
    private TestRestTemplate http;
    /**
     * Direct access to the application's database, used for seeding rows and for reading back what
     * a form wrote.
     */
    @Autowired
    private JdbcTemplate db;

    /**
     * Each CSV row is a form address and the title it must show. JUnit trims the spaces after the
     * commas, so the title starts at its first character.
     */
    @ParameterizedTest
    @CsvSource({ "My, 个人中心", "TFrmYGTMyAccount, 更改我的资料", "UserInfo, 用户基本资料",
            "FrmModifyPassword, 更改我的密码", "FrmUserLoginMobile?userCode=99900102, 修改用户登录手机",
            "FrmUserSecretMobile?userCode=99900102, 修改用户密保手机", "FrmCancelAccount, 注销账号",
            "FrmMyContact, 通讯录", "TFrmHardware, 硬件配置", "SelectDeptInfo, 选择部门",
            "TSchViewUserLogs, 查看操作日志", "FrmUserDevice, 我的登录设备", "FrmUserTerminal, 我的终端管理",
            "FrmMyPrinterInfo, 设置我的打印机" })
    void aPageOfTheUserCentreAnswers(String uri, String title) throws Exception {
        ResponseEntity<String> page = SignedIn.page(http, uri);
        // The page body is passed as the failure message, so a refused request shows what the
        // server answered.
        assertEquals(200, page.getStatusCode().value(), page.getBody());
        // The title is matched with its fixed "1.0.0-" prefix and both tags, so a title that
        // merely contains the text elsewhere does not pass.
        assertTrue(page.getBody().contains("<title>1.0.0-" + title + "</title>"), page.getBody());
    }

    @Test
    void theAccountPagesShowTheUsersCodeAndName() throws Exception {
        String page = SignedIn.page(http, "FrmModifyPassword").getBody();
        // The code comes from SignedIn.USER and the name is the literal 'admin'. The check depends
        // on the seeded user having that name.
        assertTrue(page.contains("用户代码：" + SignedIn.USER), page);
        assertTrue(page.contains("用户名称：admin"), page);
    }

    @Test
    void aWrongOldPasswordIsRefusedAndTheUserStaysSignedIn() throws Exception {
        // Passes confirm=update with a wrong old password and a matching new pair, so the only
        // reason left for the refusal is the old password.
        String page = SignedIn.page(http,
                "FrmModifyPassword?confirm=update&password=wrong&newpassword=abc123&repassword=abc123").getBody();
        assertTrue(page.contains("原密码输入错误，请重新输入！"), page);
        // Signing in again with the original password succeeds, which shows the refused change
        // left the password as it was.
        assertTrue(SignedIn.signIn(SignedIn.USER, "admin").isOk());
    }

    @Test
    void onlyAWebAddressBecomesTheBackLink() throws Exception {
        // A plain form name given as returnUrl is rendered as the back link's href.
        assertTrue(SignedIn.page(http, "FrmModifyPassword?returnUrl=TFrmYGTMyAccount").getBody()
                .contains("<a href=\"TFrmYGTMyAccount\" title=\"上级页面"));
        // A javascript: address must not appear anywhere in the page, not just be left out of the
        // link.
        assertFalse(SignedIn.page(http, "FrmModifyPassword?returnUrl=javascript:alert(1)").getBody()
                .contains("javascript:alert(1)"));
    }

    @Test
    void aPrintTokenIsAskedForAndListedWithItsRemark() throws Exception {
        // The nanosecond suffix makes the remark unique, so finding it in the list can only mean
        // this run's token was added.
        String remark = "T" + System.nanoTime();
        // The response is ignored; the effect is checked on the listing page afterwards.
        SignedIn.page(http, "FrmMyPrinterInfo.appendToken?opera=append&Remark_=" + remark);
        // another user's token of the same firm, as the center keeps it, is not listed
        String other = "P" + SignedIn.digits(12);
        // The row belongs to user 99900101 of the same firm. Both Remark_ and Token_ carry the
        // unique value, so showing either one fails the final check.
        db.update("INSERT INTO csp_stand_in_record (api_, corp_no_, data_, create_time_, update_time_) VALUES"
                + " ('ApiMyPrinterInfo', ?, ?, NOW(), NOW())", SignedIn.CORP,
                "{\"UserCode_\":\"99900101\",\"Remark_\":\"" + other + "\",\"Token_\":\"" + other + "\"}");
        String page = SignedIn.page(http, "FrmMyPrinterInfo").getBody();
        assertTrue(page.contains(remark));
        assertFalse(page.contains(other));
    }

    @Test
    void aGpsClientWithoutAnAccountOfItsSetSeesTheAddressBook() throws Exception {
        // With device=android-gps the page must still load the address-book script rather than
        // refuse the client.
        assertTrue(SignedIn.body(http, "FrmMyContact?device=android-gps").contains("/aui/aui-FrmMyContact.js\"></script>"));
    }

    @Test
    void anEntryIsAddedToTheAddressBookFromItsPage() throws Exception {
        // the address book's part (UIReact, aui-FrmMyContact.js) leads to the form of a new entry
        assertTrue(SignedIn.body(http, "FrmMyContact").contains("/aui/aui-FrmMyContact.js\"></script>"));
        // The script is fetched without a session, straight from its static path, and must link to
        // the append form.
        assertTrue(http.getForObject("/aui/aui-FrmMyContact.js", String.class)
                .contains("append.href = 'FrmMyContact.append'"));
        String name = "C" + SignedIn.digits(9);
        // Redirects are not followed, so the append request is sent once and its redirect target
        // is left alone.
        SignedIn.page(http.withRedirects(Redirects.DONT_FOLLOW),
                "FrmMyContact.append?opera=append&contact_=13800000000&source_=0&type_=0&name_=" + name);
        String page = SignedIn.body(http, "FrmMyContact.modify");
        // Both the saved name and the success message are looked for on the later modify page, not
        // on the append response.
        assertTrue(page.contains("value=\"" + name + "\"") && page.contains("新增联系人成功"), page);
    }

    @Test
    void aUsersLoginMobileIsChangedWithTheCodeSentToTheNewNumber() throws Exception {
        // The code is "T" plus at most nine digits, because the remainder lies between 0 and
        // 999999999.
        String user = "T" + System.nanoTime() % 1000000000L;
        // The remainder is padded to eight digits, so 4521 becomes "00004521" and the number is
        // always 11 characters long, for example "13700004521".
        String mobile = "137" + String.format("%08d", System.nanoTime() % 100000000L);
        db.update("INSERT INTO s_userinfo (CorpNo_, Code_, ID_, Name_, RoleCode_, Enabled_, Lock_, Encrypt_, Password_, "
                + "SuperUser_) VALUES ('999001', ?, UUID(), 'mobile', '', 1, 0, 0, 'pw', 0)", user);
        String oldMobile = "135" + SignedIn.digits(8);
        // The account row is tied to the user through AccountID_ = ID_ and records the old login
        // mobile, which must stop working later.
        db.update("INSERT INTO s_account (AccountID_, LoginMobile_, LastLoginUser_, Enabled_, Lock_) SELECT ID_, ?, Code_, 1, 0"
                + " FROM s_userinfo WHERE Code_ = ?", oldMobile, user);
        // A one-digit number is refused as malformed before any code is sent.
        assertTrue(SignedIn.page(http, "FrmUserLoginMobile.sendVerifyCode?mobile=1" + "&userCode=" + user).getBody()
                .contains("新手机号格式错误"));
        assertTrue(SignedIn.page(http, "FrmUserLoginMobile.sendVerifyCode?mobile=" + mobile + "&userCode=" + user)
                .getBody().contains("\"result\":true"));
        String code;
        try (Jedis redis = JedisFactory.getJedis()) {
            // The code is read from Redis under the key built from FrmUserLoginMobile and the new
            // number, so the test can submit it without receiving a text message.
            code = redis.get(MemoryBuffer.buildObjectKey(FrmUserLoginMobile.class, mobile));
        }
        String submit = "FrmUserLoginMobile?opera=true&userCode=" + user + "&mobile=" + mobile + "&verifyCode=";
        // A wrong code ("x") is refused, and the real code is only submitted after that.
        assertTrue(SignedIn.page(http, submit + "x").getBody().contains("验证码无效，请重新获取"));
        SignedIn.page(http, submit + code);
        // The change is checked on s_userinfo.Mobile_, not on the page.
        assertEquals(mobile, db.queryForObject("SELECT Mobile_ FROM s_userinfo WHERE Code_ = ?", String.class, user));
        // the user's account signs in by the new mobile, no longer by the old one
        assertEquals(user, SignedIn.signIn(mobile, "pw").head().getString("UserCode_"));
        // The old number no longer signs in with the same password.
        assertFalse(SignedIn.signIn(oldMobile, "pw").isOk());
    }

    @Test
    void anAccountsSecretMobileIsChangedWithTheCodeSentToTheNewNumber() throws Exception {
        String user = "T" + System.nanoTime() % 1000000000L;
        String account = "A" + System.nanoTime();
        String mobile = "136" + String.format("%08d", System.nanoTime() % 100000000L);
        db.update("INSERT INTO s_userinfo (CorpNo_, Code_, ID_, Name_, RoleCode_, Enabled_, Lock_, Encrypt_, Password_, "
                + "SuperUser_) VALUES ('999001', ?, ?, 'secret', '', 1, 0, 0, 'pw', 0)", user, account);
        // The account is linked by giving the user's ID_ the same value as AccountID_. The
        // existing secret mobile differs from the new one.
        db.update("INSERT INTO s_account (AccountID_, SecretMobile_, Enabled_) VALUES (?, '13900000000', 1)", account);
        assertTrue(SignedIn.page(http, "FrmUserSecretMobile.sendVerifyCode?mobile=" + mobile + "&userCode=" + user)
                .getBody().contains("\"result\":true"));
        String code;
        try (Jedis redis = JedisFactory.getJedis()) {
            code = redis.get(MemoryBuffer.buildObjectKey(FrmUserSecretMobile.class, mobile));
        }
        String submit = "FrmUserSecretMobile?opera=true&userCode=" + user + "&mobile=" + mobile + "&verifyCode=";
        // An empty verifyCode is refused with its own message before the real code is tried.
        assertTrue(SignedIn.page(http, submit).getBody().contains("验证码不允许为空"));
        SignedIn.page(http, submit + code);
        // The new number lands in s_account.SecretMobile_ of the linked account.
        assertEquals(mobile, db.queryForObject("SELECT SecretMobile_ FROM s_account WHERE AccountID_ = ?", String.class,
                account));
    }

    @Test
    void theSignOutPageShowsTheUsersSignInBeforeThisOne() throws Exception {
        String user = "L" + SignedIn.digits(9);
        db.update("INSERT INTO s_userinfo (CorpNo_, Code_, ID_, Name_, RoleCode_, Enabled_, Lock_, Encrypt_, Password_, "
                + "SuperUser_) VALUES ('999001', ?, UUID(), 'logout', '', 1, 0, 0, 'pw', 0)", user);
        String before = SignedIn.signIn(user, "pw").head().getString("token");
        // The first session's login time is backdated to a fixed value, so the page must show
        // exactly that value as the earlier sign-in.
        db.update("UPDATE csp_token SET login_time_ = '2001-02-03 04:05:06' WHERE token_ = ?", before);
        // A second sign-in gives the current session. Its token, not the first one, opens the
        // sign-out page.
        String token = SignedIn.signIn(user, "pw").head().getString("token");
        db.update("UPDATE accountverify SET Used_ = 1 WHERE UserCode_ = ?", user);
        // Fetched with the raw sid and not through SignedIn, so the page belongs to the new user.
        String page = http.getForObject("/forms/TFrmLogout?sid=" + token, String.class);
        assertTrue(page.contains("上次登录：</span>2001-02-03 04:05:06"), page);
    }

    @Test
    void aUserRenamesThemselfAndTheAccountPageShowsTheNewName() throws Exception {
        String user = "N" + SignedIn.digits(9), name = "名" + SignedIn.digits(6);
        db.update("INSERT INTO s_userinfo (CorpNo_, Code_, ID_, Name_, RoleCode_, Enabled_, Lock_, Encrypt_, Password_, "
                + "SuperUser_, SecurityLevel_) VALUES ('999001', ?, UUID(), 'nick', '', 1, 0, 0, 'pw', 1, 0)", user);
        String sid = "sid=" + SignedIn.signIn(user, "pw").head().getString("token");
        db.update("UPDATE accountverify SET Used_ = 1 WHERE UserCode_ = ?", user);
        String form = http.getForObject("/forms/TMyUpdateNickName?" + sid, String.class);
        // The rename form is prefilled with the current name, 'nick'.
        assertTrue(form.contains("value=\"nick\""), form);
        // The new name is submitted and the response ignored; the table and the account page are
        // checked next.
        http.getForObject("/forms/TMyUpdateNickName?opera=true&name=" + name + "&" + sid, String.class);
        assertEquals(name, db.queryForObject("SELECT Name_ FROM s_userinfo WHERE Code_ = ?", String.class, user));
        String page = http.getForObject("/forms/TFrmYGTMyAccount?" + sid, String.class);
        assertTrue(page.contains("用户名称：" + name), page);
    }

    @Test
    void aUsersPageCountsTheMonthsFinalSalesAndRetailSalesOfTheUser() throws Exception {
        String user = "S" + SignedIn.digits(9);
        db.update("INSERT INTO s_userinfo (CorpNo_, Code_, ID_, Name_, RoleCode_, Enabled_, Lock_, Encrypt_, Password_, "
                + "SuperUser_) VALUES ('999001', ?, UUID(), 'sales', '', 1, 0, 0, 'pw', 0)", user);
        String sql = "INSERT INTO %s (CorpNo_, TB_, TBNo_, TBDate_, SalesCode_, TOriAmount_, Status_, Final_) "
                + "VALUES ('999001', ?, ?, NOW(), ?, ?, ?, ?)";
        // One final sale (Status_ 1, Final_ true) of 113 and one draft of 50 are recorded for the
        // user.
        db.update(String.format(sql, "TranB1H"), "BC", "BC" + user, user, 113, 1, true);
        db.update(String.format(sql, "TranB1H"), "BC", "BC" + user + "d", user, 50, 0, false);
        // One final retail sale of 20 in TranB2H.
        db.update(String.format(sql, "TranB2H"), "BE", "BE" + user, user, 20, 1, true);
        String page = SignedIn.body(http, "UserInfo?code=" + user);
        // Only the final sale counts: 1 sale of 113, with the draft of 50 left out. Counts and
        // amounts are printed as decimals, hence "1.0" and "113.0".
        assertTrue(page.contains("本月销售笔数：1.0， 金额：113.0；"), page);
        assertTrue(page.contains("本月零售笔数：1.0， 金额：20.0；"), page);
    }

    @Test
    void afterTheMobileChangeOfTheAccountPageTheDriversOnTheOldNumberTakeTheNewOne() throws Exception {
        String card = "D" + SignedIn.digits(9), oldMobile = "136" + SignedIn.digits(8), mobile = "139" + SignedIn.digits(8);
        db.update("INSERT INTO p_driver_base (corp_no_, identity_card_, name_, phone_num_) VALUES ('999001', ?, 'driver', ?)",
                card, oldMobile);
        // Redirects are not followed, so the status and Location header of the reply can be
        // checked.
        ResponseEntity<String> page = SignedIn.page(http.withRedirects(Redirects.DONT_FOLLOW),
                "FrmUserLoginMobile.modifyDriverPhone?driverUserCode=99900102&oldPhoneNum=" + oldMobile + "&newPhoneNum="
                        + mobile + "&returnUrl=TFrmYGTMyAccount");
        assertTrue(page.getStatusCode().is3xxRedirection(), page.getBody());
        // The redirect goes back to the returnUrl given.
        assertTrue(page.getHeaders().getLocation().toString().contains("TFrmYGTMyAccount"));
        // Drivers are found by their old phone number and now hold the new one.
        assertEquals(mobile, db.queryForObject("SELECT phone_num_ FROM p_driver_base WHERE identity_card_ = ?", String.class,
                card));
    }

    @Test
    void theDocumentChangeLogListsTheChangesOfTheDay() throws Exception {
        // LocalDate.toString gives yyyy-MM-dd. The same day is used as both ends of the range, so
        // the entry inserted with NOW() falls inside it.
        String tbNo = "BC" + SignedIn.digits(9), today = java.time.LocalDate.now().toString();
        db.update("INSERT INTO tbchangelog (CorpNo_, TB_, TBNo_, It_, Log_, Field_, FieldName_, OldValue_, NewValue_, "
                + "AppUser_, AppDate_) VALUES ('999001', 'BC', ?, 2, '修改单价', 'OriUP_', '单价', '9.5', '10.5', '99900102', NOW())",
                tbNo);
        String page = SignedIn.body(http, "TSchViewUserLogs.searchTBChangeLog?submit=1&SearchText_=" + tbNo + "&DateFrom_="
                + today + "&DateTo_=" + today);
        // The page must show the document number, the log text and both the old and new values.
        assertTrue(page.contains(tbNo) && page.contains("修改单价") && page.contains("9.5") && page.contains("10.5"), page);
    }

    @Test
    void aUserWithoutAStaffCodeSetsItFromTheLinkOnTheAccountPage() throws Exception {
        String user = "P" + SignedIn.digits(9), staff = "E" + SignedIn.digits(9);
        db.update("INSERT INTO s_userinfo (CorpNo_, Code_, ID_, Name_, RoleCode_, Enabled_, Lock_, Encrypt_, Password_, "
                + "SuperUser_, SecurityLevel_) VALUES ('999001', ?, UUID(), 'staff', '', 1, 0, 0, 'pw', 1, 0)", user);
        db.update("INSERT INTO p_hr (CorpNo_, Code_, Name_) VALUES ('999001', ?, ?)", staff, "员工" + staff);
        String sid = "sid=" + SignedIn.signIn(user, "pw").head().getString("token");
        db.update("UPDATE accountverify SET Used_ = 1 WHERE UserCode_ = ?", user);
        // The link exactly as the account page renders it, inside single quotes, for a user whose
        // PersonCode_ is not set.
        String link = "TFrmSCMAccount.modifyData?code=" + user;
        assertTrue(http.getForObject("/forms/TFrmYGTMyAccount?" + sid, String.class).contains("href='" + link + "'"));
        String form = http.getForObject("/forms/" + link + "&" + sid, String.class);
        // The seeded staff member of the same firm is offered in the form's list.
        assertTrue(form.contains("<option value=\"" + staff + "\">"), form);

        http.getForObject("/forms/TFrmSCMAccount.modifyData?opera=modify&PersonCode_=" + staff + "&" + sid, String.class);
        // The chosen staff code is saved on the user.
        assertEquals(staff, db.queryForObject("SELECT PersonCode_ FROM s_userinfo WHERE Code_ = ?", String.class, user));
        String page = http.getForObject("/forms/TFrmYGTMyAccount?" + sid, String.class);
        assertTrue(page.contains("员工工号：" + staff) && page.contains("员工姓名：员工" + staff), page);
    }

    @Test
    void anUnknownUserCodeIsRefused() throws Exception {
        // A "T" code made from the current nanoseconds is assumed not to exist, so the form must
        // answer with its unknown-code message.
        ResponseEntity<String> page = SignedIn.page(http, "FrmUserLoginMobile?userCode=T" + System.nanoTime());
        assertTrue(page.getBody().contains("用户代码不存在"), page.getBody());
    }
}
