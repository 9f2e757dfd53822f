package site.obvoro.common.my.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** Pages of text (agreements, about, app store) and of messages and help. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class TextAndHelpPagesTest {

    @Autowired
    private TestRestTemplate http;
    @Autowired
    private JdbcTemplate db;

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
    void theAgreementsDrawTheirScriptPageInTheUsersLanguage() throws Exception {
        assertTrue(SignedIn.page(http, "privacy-right").getBody().contains("aui.babel.loadAuiPage(aui.FrmPrivacyRightCN"));
        assertTrue(SignedIn.page(http, "user-agreement").getBody().contains("aui.FrmUserAgreementCN"));
    }

    @Test
    void aNewMessageIsListedAndIsReadOnceShown() throws Exception {
        String subject = "T" + System.nanoTime();
        db.update("INSERT INTO message_temp (CorpNo_, UserCode_, Subject_, Content_, Status_, AppDate_, Level_, Process_, "
                + "Final_) VALUES (?, ?, ?, 'body', 0, NOW(), 0, 0, 0)", SignedIn.CORP, SignedIn.USER, subject);
        Integer uid = db.queryForObject("SELECT UID_ FROM message_temp WHERE Subject_ = ?", Integer.class, subject);
        assertTrue(SignedIn.page(http, "FrmMessages").getBody().contains(subject));
        String page = SignedIn.page(http, "FrmMessages.show?msgId=" + uid).getBody();
        assertTrue(page.contains(subject) && page.contains("body"), page);
        assertEquals(1, db.queryForObject("SELECT Status_ FROM message_temp WHERE UID_ = ?", Integer.class, uid));
    }

    @Test
    void anAutomaticReplyIsAddedListedWithItsOwnLinkAndDeleted() throws Exception {
        String question = "T" + System.nanoTime();
        SignedIn.page(http, "FrmFaq.append?opera=append&answer_=A&question_=" + question);
        Integer uid = db.queryForObject("SELECT UID_ FROM t_faq_info WHERE question_ = ?", Integer.class, question);
        String list = SignedIn.page(http, "FrmFaq?submit=1&searchText=" + question).getBody();
        assertTrue(list.contains(">" + question + "<") && list.contains("FrmFaq.modify?uid=" + uid), list);
        SignedIn.page(http, "FrmFaq.modify?opera=delete&uid=" + uid);
        assertEquals(0, db.queryForObject("SELECT COUNT(*) FROM t_faq_info WHERE question_ = ?", Integer.class, question));
    }

    @Test
    void aQuickReplyThatCannotBeDeletedSaysSoOnTheList() throws Exception {
        String uid = "T" + System.nanoTime();
        SignedIn.page(http, "FrmQuickReplyManage.delete?uid=" + uid);
        assertTrue(SignedIn.page(http, "FrmQuickReplyManage").getBody().contains("快捷回复 " + uid + " 不存在"));
    }

    @Test
    void aServiceStaffIsAddedOpenedFromTheListAndDeleted() throws Exception {
        String code = "T" + System.nanoTime() % 1000000000L;
        assertTrue(SignedIn.page(http, "TFrmCusService.append?opera=1&Code_=" + code).getBody().contains(">请输入客服名称<"));
        SignedIn.page(http, "TFrmCusService.append?opera=1&Code_=" + code + "&Name_=N" + code + "&MachineCode_=M" + code);
        assertTrue(SignedIn.page(http, "TFrmCusService.modify").getBody().contains("新增客服【N" + code + "】成功！"));
        String list = SignedIn.page(http, "TFrmCusService").getBody();
        assertTrue(list.contains("TFrmCusService.modify?code=" + code + "&amp;machineCode=M" + code), list);
        SignedIn.page(http, "TFrmCusService.modify?code=" + code + "&machineCode=M" + code);
        SignedIn.page(http, "TFrmCusService.delete");
        assertTrue(SignedIn.page(http, "TFrmCusService").getBody().contains("客服帐号【" + code + "】删除成功！"));
    }

    @Test
    void theAgreementsOpenWithoutSigningIn() {
        String page = http.getForObject("/forms/privacy-right", String.class);
        assertTrue(page.contains("<title>1.0.0-隐私协议</title>"), page);
    }
}
