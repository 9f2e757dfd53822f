package site.obvoro.common.crm.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.Handle;
import cn.cerc.db.core.ISession;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.security.CustomSession;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** Member cards: the default member a collected retail slip is made for (SvrCollector asks TAppVipCard.getDefaultVipCard). */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class VipCardServicesTest {

    @Autowired
    private JdbcTemplate db;

    @Test
    void theDefaultMemberIsTheFirmsCardMarkedDefault() throws Exception {
        // a firm of the test's own, so that no other card of the firm is marked default
        String code = UUID.randomUUID().toString().replace("-", "").substring(0, 8).toUpperCase();
        String corp = "V" + code;
        CustomSession session = new CustomSession(SignedIn.handle().getSession());
        session.setProperty(ISession.CORP_NO, corp);
        db.update("INSERT INTO vipcard (CorpNo_, Code_, CusCode_, Name_, Default_) VALUES (?, 'A1', 'CA', 'Other', 0), (?, 'B1', 'CB', 'Walk-in', 1)",
                corp, corp);
        ServiceSign found = new ServiceSign("TAppVipCard.getDefaultVipCard").callLocal(new Handle(session));
        assertTrue(found.isOk(), found.message());
        assertEquals("B1", found.dataOut().head().getString("CardNo_"));
        assertEquals("CB", found.dataOut().head().getString("CusCode_"));
    }
}
