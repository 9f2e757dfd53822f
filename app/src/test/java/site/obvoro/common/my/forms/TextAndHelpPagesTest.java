/*
 * Integration tests on a random port for the text pages (agreements, about, app store, download)
 * and the message, automatic-reply, quick-reply and customer-service pages. They check titles, the
 * newest app versions read from the database, the agreements' script names, and messages marked
 * read once shown. They also check an image message sent to another user, and adding, listing and
 * deleting replies and service staff. Several checks depend on session order: an action page is
 * requested first, and its result message is read on the next page the same user opens.
 */
package site.obvoro.common.my.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** Pages of text (agreements, about, app store) and of messages and help. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class TextAndHelpPagesTest {

    @Autowired
    private TestRestTemplate http;
    @Autowired
    private JdbcTemplate db;

    /**
     * Each row is a path and its expected title. All but TFormAppStore carry the "1.0.0-" prefix.
     */
    @ParameterizedTest
    @CsvSource({ "privacy-right, 1.0.0-隐私协议", "user-agreement, 1.0.0-用户协议", "FrmAbout, 1.0.0-关于应用",
            "TFormAppStore, 应用商店简介", "FrmMyMessage, 1.0.0-消息管理", "FrmFaq, 1.0.0-自动回复设置",
            "FrmQuickReplyManage, 1.0.0-快速回复管理", "TFrmContact, 1.0.0-客服中心",
            "FrmERPWarnDataManage, 1.0.0-预警结果", "FrmERPWarnbManage, 1.0.0-预警列表", "FrmERPWarnData, 1.0.0-预警报表",
            "FrmMessages, 1.0.0-消息管理", "TFrmCusService, 1.0.0-客服人员设置", "TFrmAutoMail, 1.0.0-自动预警设置" })
    void aPageAnswers(String uri, String title) throws Exception {
        ResponseEntity<String> page = SignedIn.page(http, uri);
        assertEquals(200, page.getStatusCode().value(), page.getBody());
        assertTrue(page.getBody().contains("<title>" + title + "</title>"), page.getBody());
    }

    @Test
    void theDownloadPageShowsTheNewestVersionOfEachAppItNames() throws Exception {
        // Fetched without a session. Line breaks are removed so that the version and remark markup
        // below can match as one string.
        String page = http.getForObject("/forms/install", String.class).replace("\n", ""); // open to guests
        for (String app : new String[] { "vine-android-standard", "obvoro-tv" }) {
            // The newest version is the row with the highest UID_ for that app code.
            // queryForObject throws if an app has no version row or no project row.
            String version = db.queryForObject("SELECT Version_ FROM t_version WHERE AppCode_ = ? ORDER BY UID_ DESC LIMIT 1",
                    String.class, app);
            String remark = db.queryForObject("SELECT Remark_ FROM t_project WHERE AppCode_ = ?", String.class, app);
            assertTrue(page.contains("</i>" + version + "</div><div>" + remark + "</div>"), page);
        }
    }

    @Test
    void theAgreementsDrawTheirScriptPageInTheUsersLanguage() throws Exception {
        // The script page names end in "CN" for the signed-in user.
        assertTrue(SignedIn.page(http, "privacy-right").getBody().contains("aui.babel.loadAuiPage(aui.FrmPrivacyRightCN"));
        assertTrue(SignedIn.page(http, "user-agreement").getBody().contains("aui.FrmUserAgreementCN"));
    }

    @Test
    void aNewMessageIsListedAndIsReadOnceShown() throws Exception {
        String subject = "T" + System.nanoTime();
        // The message starts unread (Status_ 0), and its subject is unique so its UID_ can be
        // found.
        db.update("INSERT INTO message_temp (CorpNo_, UserCode_, Subject_, Content_, Status_, AppDate_, Level_, Process_, "
                + "Final_) VALUES (?, ?, ?, 'body', 0, NOW(), 0, 0, 0)", SignedIn.CORP, SignedIn.USER, subject);
        Integer uid = db.queryForObject("SELECT UID_ FROM message_temp WHERE Subject_ = ?", Integer.class, subject);
        assertTrue(SignedIn.page(http, "FrmMessages").getBody().contains(subject));
        String page = SignedIn.page(http, "FrmMessages.show?msgId=" + uid).getBody();
        assertTrue(page.contains(subject) && page.contains("body"), page);
        // Showing the message once sets Status_ to 1.
        assertEquals(1, db.queryForObject("SELECT Status_ FROM message_temp WHERE UID_ = ?", Integer.class, uid));
    }

    @Test
    void anImageSentToAnotherUserReachesHisMessages() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4×3 picture, so the stored content can be checked for "width":4.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("ToUser_", "99900101");
        form.add("file", new ByteArrayResource(png.toByteArray()) {
            @Override
            public String getFilename() {
                return "a.png";
            }
        });
        // The answer is JSON, with state 1 and the new message's UID_ on success.
        String answer = http.postForObject("/forms/FrmMyMessage.sendImg?sid=" + SignedIn.token(), form, String.class);
        Matcher uid = Pattern.compile("\"UID_\":(\\d+)").matcher(answer);
        assertTrue(answer.contains("\"state\":1") && uid.find(), answer);
        Map<String, Object> row = db.queryForMap("SELECT CorpNo_, UserCode_, AppUser_, MVClass_, Status_, Content_ FROM message_temp"
                + " WHERE UID_ = ?", Integer.valueOf(uid.group(1)));
        assertEquals(SignedIn.CORP, row.get("CorpNo_"));
        assertEquals("99900101", row.get("UserCode_"));
        assertEquals(SignedIn.USER, row.get("AppUser_"));
        assertEquals("MVImage", row.get("MVClass_"));
        // Read through Number so the check does not depend on the Java type the column maps to.
        assertEquals(0, ((Number) row.get("Status_")).intValue());
        assertTrue(row.get("Content_").toString().contains("\"width\":4"), row.toString());
    }

    @Test
    void anAutomaticReplyIsAddedListedWithItsOwnLinkAndDeleted() throws Exception {
        String question = "T" + System.nanoTime();
        // The reply is added by a GET carrying its question and answer, and the unique question
        // finds its UID_.
        SignedIn.page(http, "FrmFaq.append?opera=append&answer_=A&question_=" + question);
        Integer uid = db.queryForObject("SELECT UID_ FROM t_faq_info WHERE question_ = ?", Integer.class, question);
        String list = SignedIn.page(http, "FrmFaq?submit=1&searchText=" + question).getBody();
        // The list must link the reply to its own editor by uid.
        assertTrue(list.contains(">" + question + "<") && list.contains("FrmFaq.modify?uid=" + uid), list);
        // opera=delete on the modify page removes the row, which the count of 0 confirms.
        SignedIn.page(http, "FrmFaq.modify?opera=delete&uid=" + uid);
        assertEquals(0, db.queryForObject("SELECT COUNT(*) FROM t_faq_info WHERE question_ = ?", Integer.class, question));
    }

    @Test
    void anAutomaticReplyThatIsGoneSaysSoInsteadOfABlankEditor() throws Exception {
        // Integer.MAX_VALUE is used as a uid with no row. The page must say the record does not
        // exist instead of showing the editor's prompt.
        String page = SignedIn.page(http, "FrmFaq.modify?uid=" + Integer.MAX_VALUE).getBody();
        assertTrue(page.contains("记录不存在") && !page.contains("请输入问题"), page);
    }

    @Test
    void aQuickReplyThatCannotBeDeletedSaysSoOnTheList() throws Exception {
        String uid = "T" + System.nanoTime();
        // Deleting an unknown uid leaves its error to be shown on the next list page.
        SignedIn.page(http, "FrmQuickReplyManage.delete?uid=" + uid);
        assertTrue(SignedIn.page(http, "FrmQuickReplyManage").getBody().contains("快捷回复 " + uid + " 不存在"));
    }

    @Test
    void aServiceStaffIsAddedOpenedFromTheListAndDeleted() throws Exception {
        // nanoTime modulo 10^9 keeps the code at most "T" plus 9 digits.
        String code = "T" + System.nanoTime() % 1000000000L;
        // Without Name_ the append page asks for the staff name.
        assertTrue(SignedIn.page(http, "TFrmCusService.append?opera=1&Code_=" + code).getBody().contains(">请输入客服名称<"));
        SignedIn.page(http, "TFrmCusService.append?opera=1&Code_=" + code + "&Name_=N" + code + "&MachineCode_=M" + code);
        // The success message is shown on the next page, the modify page.
        assertTrue(SignedIn.page(http, "TFrmCusService.modify").getBody().contains("新增客服【N" + code + "】成功！"));
        String list = SignedIn.page(http, "TFrmCusService").getBody();
        // The list's link escapes & as &amp; in the HTML.
        assertTrue(list.contains("TFrmCusService.modify?code=" + code + "&amp;machineCode=M" + code), list);
        // Opening the staff's editor chooses it, so the following delete with no parameters
        // removes that staff member.
        SignedIn.page(http, "TFrmCusService.modify?code=" + code + "&machineCode=M" + code);
        SignedIn.page(http, "TFrmCusService.delete");
        assertTrue(SignedIn.page(http, "TFrmCusService").getBody().contains("客服帐号【" + code + "】删除成功！"));
    }

    @Test
    void theAgreementsOpenWithoutSigningIn() {
        // No session token is sent, yet the page still answers with its title.
        String page = http.getForObject("/forms/privacy-right", String.class);
        assertTrue(page.contains("<title>1.0.0-隐私协议</title>"), page);
    }
}
