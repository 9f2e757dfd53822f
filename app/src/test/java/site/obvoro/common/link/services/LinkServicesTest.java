/*
 * Calls each link-facing service with no input at all and checks that it refuses with the exact
 * message naming the field it needs. No rows are written, so the test depends only on each service
 * checking its input before it does any work.
 */
package site.obvoro.common.link.services;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** The services other firms call over a link (customer parts, their documents, access) and the supplier syncs. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class LinkServicesTest {

    @Test
    void eachLinkServiceWantsTheFirmOrDocumentItWorksOn() throws Exception {
        IHandle handle = SignedIn.handle();
        // Each message names the missing field, such as a customer, supplier or document number.
        assertEquals("CusCode_ 不允许为空", new ServiceSign("ApiCusPart.isExistPart").callLocal(handle).message());
        assertEquals("MySupCode_ 不允许为空", new ServiceSign("ApiTranA2H.Search_CusBG").callLocal(handle).message());
        assertEquals("TBNo_ 不允许为空", new ServiceSign("ApiTranAG.Search_ImportFromCusBG").callLocal(handle).message());
        assertEquals("ProcCode_ 不允许为空", new ServiceSign("ApiPassport.getUserAccess").callLocal(handle).message());
        // Syncing supplier models needs the code of the supplier above.
        assertEquals("上游供应商代码不允许为空！", new ServiceSign("TAppSyncSupMarque.execute").callLocal(handle).message());
        assertEquals("供应商账套 不允许为空", new ServiceSign("SvrCusShareBrandCollectPart").callLocal(handle).message());
    }
}
