/*
 * Checks the announcement, message and customer service pages as a signed-in user. It also
 * publishes an announcement and follows it into the table, into the manage list with its state and
 * pin days, and onto the show page opened as a guest.
 */
package site.obvoro.common.admin.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.FastDate;

import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** Announcements, sent messages and customer service pages answer with their lists. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class AnnouncementPagesTest {

    @Autowired
    private TestRestTemplate http;
    @Autowired
    private JdbcTemplate db;

    @Test
    void announcementManage() throws Exception {
        assertTrue(SignedIn.body(http, "TFrmAnnouncementManage").contains("公告查询发布维护"));
    }

    @Test
    void aPublishedAnnouncementIsFiledForThePlatformListedWithItsPinAndShownToGuests() throws Exception {
        String title = "T" + SignedIn.digits(12);
        // Publishes for platform 0 with a pin of 3 days, dated today.
        SignedIn.page(http, "TFrmAnnouncementManage.append?opera=publish&Platform_=0&Title_=" + title + "&Value_=v&PublishDate_="
                + new FastDate() + "&TopTime_=3");
        // DATEDIFF gives the whole days between the pin end date and the publish date.
        Map<String, Object> row = db.queryForMap("SELECT CorpNo_, State_, CreateUser_, DATEDIFF(TopDate_, PublishDate_) AS days"
                + " FROM t_announcement WHERE Title_ = ?", title);
        // The announcement is filed under the fixed corp code 000000, not the signed-in corp.
        assertEquals("000000", row.get("CorpNo_"));
        assertEquals(1, ((Number) row.get("State_")).intValue());
        assertEquals(SignedIn.USER, row.get("CreateUser_"));
        assertEquals(3, ((Number) row.get("days")).intValue());
        String list = SignedIn.body(http, "TFrmAnnouncementManage");
        // Cuts the HTML from the title to the end of its table row, so the two checks that follow
        // look only at this announcement's row.
        String line = list.substring(list.indexOf(title), list.indexOf("</tr>", list.indexOf(title)));
        assertTrue(line.contains("已发布") && line.contains(">3天<"), line);
        // Requested without SignedIn, so the show page must list the title for guests.
        assertTrue(http.getForObject("/forms/TFrmAnnouncementShow", String.class).contains(title));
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
