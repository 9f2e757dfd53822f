package site.obvoro.common.my.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;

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

    @Test
    void aRegisteredDeviceShowsItsPlayList() throws Exception {
        String code = String.valueOf(System.nanoTime());
        register(AdvertContentStatus.生效中, code);
        ResponseEntity<String> page = SignedIn.page(http, "FrmKanbanPlayer?CLIENTID=D" + code);
        assertEquals(200, page.getStatusCode().value(), page.getBody());
        // the player is handed the play list: the advert's head and its slides
        assertTrue(page.getBody().contains("aui.AdPlayerMC"), page.getBody());
        assertTrue(page.getBody().contains("slide " + code), page.getBody());
    }

    @Test
    void aDeviceWhoseContentIsStoppedIsToldSo() throws Exception {
        String code = String.valueOf(System.nanoTime());
        register(AdvertContentStatus.已停用, code);
        String body = SignedIn.page(http, "FrmKanbanPlayer?CLIENTID=D" + code).getBody();
        assertTrue(body.contains("设备 D" + code + " 绑定的看板内容已停用"), body);
    }

    @Test
    void anUnregisteredDeviceIsRefused() throws Exception {
        String device = "D" + System.nanoTime();
        String body = SignedIn.page(http, "FrmKanbanPlayer?CLIENTID=" + device).getBody();
        assertTrue(body.contains("设备 " + device + " 未登记"), body);
    }

    /** Device D+code in use, bound to advert A+code of the given status with one slide "slide "+code. */
    private static void register(AdvertContentStatus status, String code) throws Exception {
        IHandle handle = SignedIn.handle();
        EntityOne.open(handle, AdvertContentHEntity.class, "A" + code).orElseInsert(item -> {
            item.setAdvert_no_("A" + code);
            item.setAdvert_name_("T" + code);
            item.setStatus_(status);
            item.setType_(AdvertContentType.广告);
        });
        EntityOne.open(handle, AdvertContentBEntity.class, "A" + code, "1").orElseInsert(item -> {
            item.setAdvert_no_("A" + code);
            item.setIt_(1);
            item.setSort_(1);
            item.setMedia_nature_(AdvertContentBEntity.MediaNature.文字.ordinal());
            item.setContent_("slide " + code);
        });
        EntityOne.open(handle, AdvertDeviceEntity.class, "D" + code).orElseInsert(item -> {
            item.setDevice_no_("D" + code);
            item.setStatus_(UsedEnum.使用中);
            item.setAdvert_no_("A" + code);
        });
    }
}
