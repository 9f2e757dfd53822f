/*
 * Drives the kanban player page for devices, together with the advert content and device pages
 * that feed it. register seeds an advert head, one text slide and a device bound to it through
 * EntityOne, all keyed by one random code, so each test reads its own rows. The player is opened
 * with CLIENTID naming a device. It answers either with the aui.AdPlayerMC play list or with a
 * message about the device. Two tests build the content or the binding through the pages
 * themselves, then check the player's list, preview and playback.
 */
package site.obvoro.common.my.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.UsedEnum;

import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.admin.entity.AdvertContentBEntity;
import site.obvoro.common.admin.entity.AdvertContentHEntity;
import site.obvoro.common.admin.entity.AdvertContentHEntity.AdvertContentStatus;
import site.obvoro.common.admin.entity.AdvertContentHEntity.AdvertContentType;
import site.obvoro.common.admin.entity.AdvertDeviceEntity;

/** The kanban player on a device, through SvrAdvertDevice / SvrAdvertContent. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class KanbanPlayerTest {

    @Autowired
    private TestRestTemplate http;

    @Autowired
    private JdbcTemplate db;

    @Test
    void aRegisteredDeviceShowsItsPlayList() throws Exception {
        // Twelve random digits; the prefixes D, E, A and T turn them into two device numbers, an
        // advert number and an advert name.
        String code = SignedIn.digits(12);
        register(AdvertContentStatus.生效中, code);
        // The player is opened for device D+code, which register bound to an advert in effect.
        ResponseEntity<String> page = SignedIn.page(http, "FrmKanbanPlayer?CLIENTID=D" + code);
        assertEquals(200, page.getStatusCode().value(), page.getBody());
        // the player is handed the play list: the advert's head and its slides
        assertTrue(page.getBody().contains("aui.AdPlayerMC"), page.getBody());
        assertTrue(page.getBody().contains("slide " + code), page.getBody());
        // the page names the player's script (UIReact), which the program serves
        assertTrue(page.getBody().contains("/aui/aui-AdPlayerMC.js\"></script>"), page.getBody());
        // The script the page names is served by the program and defines aui.AdPlayerMC as a
        // function of props.
        assertTrue(http.getForObject("/aui/aui-AdPlayerMC.js", String.class).contains("aui.AdPlayerMC = function (props)"));
    }

    @Test
    void aDeviceWhoseContentIsStoppedIsToldSo() throws Exception {
        String code = SignedIn.digits(12);
        register(AdvertContentStatus.已停用, code);
        // For content in the stopped status the page names the device instead of playing.
        String body = SignedIn.page(http, "FrmKanbanPlayer?CLIENTID=D" + code).getBody();
        assertTrue(body.contains("设备 D" + code + " 绑定的看板内容已停用"), body);
    }

    @Test
    void anUnregisteredDeviceIsRefused() throws Exception {
        String device = "D" + SignedIn.digits(12);
        // No device row exists under this fresh number, so the page says the device is not
        // registered.
        String body = SignedIn.page(http, "FrmKanbanPlayer?CLIENTID=" + device).getBody();
        assertTrue(body.contains("设备 " + device + " 未登记"), body);
    }

    @Test
    void aContentMadeOnItsPageIsListedAndPlayedOnceInEffect() throws Exception {
        String name = "K" + SignedIn.digits(9);
        // The append page creates the advert head from the query fields; its number is then read
        // back by name from s_advert_content_h.
        SignedIn.page(http, "FrmAdvertContent.append?opera=append&type_=0&play_interval_=5&summary_=S&advert_name_=" + name);
        String advertNo = db.queryForObject("SELECT advert_no_ FROM s_advert_content_h WHERE corp_no_ = ? AND advert_name_ = ?",
                String.class, SignedIn.CORP, name);
        // Opens the advert by number first; the calls after it name no advert and act on the one
        // opened here.
        SignedIn.body(http, "FrmAdvertContent.modify?advertNo=" + advertNo);
        SignedIn.page(http, "FrmAdvertContent.modify?opera=appendBody&media_nature_=0&sort_=1&content_=slide " + name);
        // The slide is added, but the content is not yet in effect, so the kanban list leaves it
        // out.
        assertFalse(SignedIn.body(http, "FrmKanbanPlayer.kanbanList").contains(name));

        // Saving with status_=1 puts the content in effect, after which the list links to its
        // kanbanPlay page.
        SignedIn.page(http, "FrmAdvertContent.modify?opera=modify&type_=0&play_interval_=5&summary_=S&status_=1&advert_name_=" + name);
        assertTrue(SignedIn.body(http, "FrmKanbanPlayer.kanbanList").contains("FrmKanbanPlayer.kanbanPlay?advertNo=" + advertNo));
        String play = SignedIn.body(http, "FrmKanbanPlayer.preview?advertNo=" + advertNo);
        assertTrue(play.contains("aui.AdPlayerMC") && play.contains("slide " + name), play);
    }

    @Test
    void aStoppedDeviceBoundOnItsPagePlaysThatContent() throws Exception {
        String code = SignedIn.digits(12);
        register(AdvertContentStatus.生效中, code);
        // A second device, E+code, is stopped and bound to no advert.
        EntityOne.open(SignedIn.handle(), AdvertDeviceEntity.class, "E" + code).orElseInsert(item -> {
            item.setDevice_no_("E" + code);
            item.setStatus_(UsedEnum.已停用);
            item.setAdvert_no_("");
        });
        String stopped = SignedIn.body(http, "FrmKanbanPlayer?CLIENTID=E" + code);
        // The player for a stopped device links to that device's modify page.
        assertTrue(stopped.contains("FrmAdvertDevice.modify?deviceNo=E" + code), stopped);

        String modify = SignedIn.body(http, "FrmAdvertDevice.modify?deviceNo=E" + code);
        // The modify page offers advert A+code by its name, T+code.
        assertTrue(modify.contains("<option value=\"A" + code + "\">T" + code + "</option>"), modify);
        // This call names no device, so it acts on the device opened by the modify call just
        // before.
        SignedIn.page(http, "FrmAdvertDevice.modify?opera=modify&status_=1&advert_no_=A" + code);
        assertTrue(SignedIn.body(http, "FrmAdvertDevice").contains("E" + code));
        // The binding to A+code is stored in s_advert_device for the firm.
        assertEquals("A" + code, db.queryForObject("SELECT advert_no_ FROM s_advert_device WHERE corp_no_ = ? AND device_no_ = ?",
                String.class, SignedIn.CORP, "E" + code));
        // The device is now in use and bound, so the player plays that advert's slide.
        String play = SignedIn.body(http, "FrmKanbanPlayer?CLIENTID=E" + code);
        assertTrue(play.contains("aui.AdPlayerMC") && play.contains("slide " + code), play);
    }

    /** Device D+code in use, bound to advert A+code of the given status with one slide "slide "+code. */
    private static void register(AdvertContentStatus status, String code) throws Exception {
        // One handle serves all three inserts.
        IHandle handle = SignedIn.handle();
        EntityOne.open(handle, AdvertContentHEntity.class, "A" + code).orElseInsert(item -> {
            item.setAdvert_no_("A" + code);
            item.setAdvert_name_("T" + code);
            item.setStatus_(status);
            item.setType_(AdvertContentType.广告);
        });
        // The slide is keyed by its advert number and line "1".
        EntityOne.open(handle, AdvertContentBEntity.class, "A" + code, "1").orElseInsert(item -> {
            item.setAdvert_no_("A" + code);
            item.setIt_(1);
            item.setSort_(1);
            // The media nature is stored as the ordinal of 文字, as the entity's setter takes a
            // number.
            item.setMedia_nature_(AdvertContentBEntity.MediaNature.文字.ordinal());
            item.setContent_("slide " + code);
        });
        EntityOne.open(handle, AdvertDeviceEntity.class, "D" + code).orElseInsert(item -> {
            item.setDevice_no_("D" + code);
            // The device is in use and bound to A+code, so the player shows that advert's status
            // or play list.
            item.setStatus_(UsedEnum.使用中);
            item.setAdvert_no_("A" + code);
        });
    }
}
