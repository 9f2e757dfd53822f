package site.obvoro.common.admin.services.warn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.DataRow;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** The ERP warnings and plants, called by name. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ErpWarnServicesTest {
    @Autowired
    private JdbcTemplate db;

    private static ServiceSign call(String service) throws Exception {
        return new ServiceSign(service).callLocal(SignedIn.handle(), new DataRow());
    }

    @Test
    void warnLists() throws Exception {
        for (String service : new String[] { "SvrERPWarnManage.search", "SvrERPWarnData.search",
                "SvrPlantManage.search" }) {
            ServiceSign answer = call(service);
            assertTrue(answer.isOk(), service + ": " + answer.message());
        }
    }

    @Test
    void warnbWantsATemplate() throws Exception {
        assertEquals("模板代码不允许为空！", call("SvrERPWarnb.search").message());
    }

    @Test
    void plantIsAddedToTheUsersOwnFirm() throws Exception {
        String plant = "P" + SignedIn.digits(8);
        ServiceSign answer = new ServiceSign("SvrPlantManage.append").callLocal(SignedIn.handle(),
                DataRow.of("CorpNo_", "999002", "PlantCode_", plant, "PlantName_", "test", "Status_", 1));
        assertTrue(answer.isOk(), answer.message());
        assertEquals(SignedIn.CORP,
                db.queryForObject("select CorpNo_ from t_work_plant where PlantCode_=?", String.class, plant));
    }
}
