package site.obvoro.common.admin.forms;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;

import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** Announcements, sent messages and customer service pages answer with their lists. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class AnnouncementPagesTest {

    @Autowired
    private TestRestTemplate http;

    @Test
    void announcementManage() throws Exception {
        assertTrue(SignedIn.body(http, "TFrmAnnouncementManage").contains("公告查询发布维护"));
    }

    @Test
    void announcementShow() throws Exception {
        assertTrue(SignedIn.body(http, "TFrmAnnouncementShow").contains("公告列表"));
    }

    @Test
    void sendMessage() throws Exception {
        assertTrue(SignedIn.body(http, "TSchSendMessage").contains("简讯发送记录查询"));
    }

    @Test
    void startCustomerService() throws Exception {
        assertTrue(SignedIn.body(http, "TFrmStartCustomerService").contains("启用客服支援"));
    }
}
