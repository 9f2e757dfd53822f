/*
 * Sends one real message through QueueSyncPartToCusModify and waits for the notice the sync writes
 * to message_temp. It builds two products, a mapping in part_sup from one to the other under a
 * supplier entry that points at the firm itself, and a sync setting for TFrmPartInfo. The expected
 * outcome is a refusal reported to the user, with the mapped product left as it was. The sync
 * setting is deleted in finally so later runs do not pick it up.
 */
package site.obvoro.common.link.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.queue.AbstractQueue;
import cn.cerc.db.queue.MessageData;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.stock.services.PartStockServicesTest;

/**
 * QueueSyncPartToCusModify: a product the supplier firm changed is read from it (ErpServer, ApiPartInfo) and
 * written over the product mapped to it here (part_sup) by TAppPartStock.modify; the user is told how it went. Here the
 * supplier firm is the firm itself, so the copy meets modify's rule that no two products share brand, name and spec.
 */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class PartSyncTest {
    @Autowired
    private JdbcTemplate db;
    @Autowired
    private QueueSyncPartToCusModify queue;

    @Test
    void aSupplierProductIsCopiedOntoItsMappedProductThroughModify() throws Exception {
        IHandle handle = SignedIn.handle();
        String desc = "U" + System.nanoTime();
        String up = PartStockServicesTest.newPart(handle, desc);
        String mine = PartStockServicesTest.newPart(handle, "M" + System.nanoTime());
        // Looks for a supplier entry whose VineCorp_ is the firm itself, and reuses the first one
        // found.
        List<String> sups = db.queryForList("select Code_ from supinfo where CorpNo_=? and VineCorp_=?", String.class,
                SignedIn.CORP, SignedIn.CORP);
        String sup = sups.isEmpty() ? "S" + System.nanoTime() % 100000000 : sups.get(0);
        // Only when none exists is a supplier entry inserted pointing back at the firm.
        if (sups.isEmpty())
            db.update("insert into supinfo (CorpNo_,Code_,ShortName_,Name_,VineCorp_,Disable_) values (?,?,?,?,?,0)",
                    SignedIn.CORP, sup, sup, sup, SignedIn.CORP);
        // Maps the product mine to the supplier product up.
        db.update("insert into part_sup (CorpNo_,SupCode_,SupCorpNo_,PartCode_,SupPart_) values (?,?,?,?,?)", SignedIn.CORP,
                sup, SignedIn.CORP, mine, up);
        String syncCode = "S" + System.nanoTime();
        // A sync setting with a fresh code, carrying the signed-in token and user, which the
        // message names through sync_code_.
        db.update("INSERT INTO s_menu_sync_set (corp_no_, menu_code_, sync_type_, sync_code_, sync_token_, sync_user_)"
                + " VALUES (?, 'TFrmPartInfo', 0, ?, ?, ?)", SignedIn.CORP, syncCode, SignedIn.token(), SignedIn.USER);
        try {
            // The message data comes from the queue's own getToLocal for the supplier product and
            // the sync code.
            MessageData message = new MessageData(queue,
                    queue.getToLocal(handle, DataRow.of("Code_", up, "sync_code_", syncCode)).getData());
            // setSleepTo with the current time makes the message due at once.
            AbstractQueue.send(message.setSleepTo(new Datetime()));
            List<String> found = List.of();
            // Polls up to 100 times at 200 ms, about 20 seconds in all, for the notice whose
            // subject names the supplier product.
            for (int i = 0; i < 100 && found.isEmpty(); i++) {
                Thread.sleep(200);
                found = db.queryForList("SELECT Content_ FROM message_temp WHERE Subject_=?", String.class,
                        "商品料号同步-修改-" + up);
            }
            // Exactly one notice, reporting that the copy failed because a product with the same
            // brand, name and spec already exists.
            assertEquals(List.of("上游商品 " + up + " 同步失败：商品[ACME," + desc + ",M6]已经存在，不允许重复！，请知悉！"), found);
            // The mapped product still has its own description beginning with M, so the failed
            // copy wrote nothing.
            assertTrue(db.queryForObject("select Desc_ from partinfo where CorpNo_=? and Code_=?", String.class,
                    SignedIn.CORP, mine).startsWith("M"));
        } finally {
            db.update("DELETE FROM s_menu_sync_set WHERE sync_code_=?", syncCode);
        }
    }
}
