/*
 * Checks, against the running application and its database, what production orders made through
 * the TAppTranMK services do to other tables. Appending an order raises the part's make quantity.
 * Confirming it plans the customer order line it names. Confirming is refused for a repeated part,
 * a voided order and an unknown number. Each test seeds its own rows through JdbcTemplate, builds
 * the order as a DataSet, appends it with the signed-in handle, then confirms it by its returned
 * number and reads the tables back.
 */
package site.obvoro.common.manufacture.make;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** What a production order does beyond its own rows: the part's make quantity, the customer order it serves, its refusals. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ProductionOrderRulesTest {

    @Autowired
    private JdbcTemplate db;

    /**
     * Seeds a new part whose stock row starts with a make quantity of zero, so the later check of
     * 4.0 is exactly one order's worth. A customer row is made under the same code, so the part
     * code can also serve as the order's customer code.
     */
    private String part() {
        String code = "T" + SignedIn.digits(9);
        db.update("insert into PartInfo (CorpNo_, Code_, Desc_, Spec_, Unit_, Used_) values (?,?,'齿轮','Z20','PCS',1)", SignedIn.CORP, code);
        db.update("insert into PartStock (CorpNo_, Code_, Stock_, AvaiStock_, MakeNum_) values (?,?,0,0,0)", SignedIn.CORP, code);
        db.update("insert into cusinfo (CorpNo_, Code_, Name_, ShortName_) values (?,?,'客户','客户')", SignedIn.CORP, code);
        return code;
    }

    private DataSet order(String part, String cusPurNo, int lines) {
        DataSet order = new DataSet();
        order.head().setValue("CusCode_", part);
        for (int i = 0; i < lines; i++)
            order.append().setValue("PartCode_", part).setValue("Num_", 4).setValue("MakeNum_", 4)
                    .setValue("CusPurNo_", cusPurNo).setValue("CusPurIt_", 1);
        return order;
    }

    private String append(IHandle handle, DataSet order) {
        // Runs the append service in-process; a failure shows the service's own message, and the
        // new order's number comes back in the output head.
        ServiceSign svr = new ServiceSign("TAppTranMK_append.execute").callLocal(handle, order);
        assertTrue(svr.isOk(), svr.message());
        return svr.dataOut().head().getString("TBNo_");
    }

    private String confirm(IHandle handle, String tbNo) {
        DataSet dataIn = new DataSet();
        dataIn.head().setValue("TBNo_", tbNo);
        // Returns only the service's message, not whether it succeeded, so callers judge success
        // or refusal from the text or from the tables.
        return new ServiceSign("TAppTranMK_updateStatus1.execute").callLocal(handle, dataIn).message();
    }

    @Test
    void anOrderAddsToThePartsMakeQuantityAndConfirmingPlansTheCustomerOrderLine() throws Exception {
        IHandle handle = SignedIn.handle();
        String part = part(), od = "OD" + System.nanoTime() % 1000000000L;
        // The customer order line starts unplanned (PlanStatus_ 0) with quantity 4 and is the line
        // the production order points at through CusPurNo_ and CusPurIt_ 1.
        db.update("insert into OrdB (CorpNo_, TBNo_, It_, PartCode_, Num_, PlanStatus_) values (?,?,1,?,4,0)", SignedIn.CORP, od, part);
        String tbNo = append(handle, order(part, od, 1));
        assertEquals(4.0, db.queryForObject("select MakeNum_ from PartStock where CorpNo_=? and Code_=?", Double.class, SignedIn.CORP, part));
        confirm(handle, tbNo);
        // Once confirmed, the customer order line's plan status is 3, and the production order's
        // one line is marked final in OrdB.
        assertEquals(3, db.queryForObject("select PlanStatus_ from OrdB where CorpNo_=? and TBNo_=? and It_=1", Integer.class, SignedIn.CORP, od));
        assertEquals(1, db.queryForObject("select count(*) from OrdB where CorpNo_=? and TBNo_=? and Final_=1", Integer.class, SignedIn.CORP, tbNo));
    }

    @Test
    void anOrderWithTheSamePartTwiceForOneCustomerOrderOrAVoidedOneIsNotConfirmed() throws Exception {
        IHandle handle = SignedIn.handle();
        String part = part();
        // Both lines carry the same part for customer order OD1, so confirmation is refused and
        // the message names the part.
        String twice = append(handle, order(part, "OD1", 2));
        String refused = confirm(handle, twice);
        assertTrue(refused.startsWith("单据中包含了重复商品 " + part), refused);
        // the refusal leaves the whole order a draft, its header as well
        assertEquals(0, db.queryForObject("select Status_ from OrdH where CorpNo_=? and TBNo_=?", Integer.class, SignedIn.CORP, twice));
        // Setting the header to -1 directly makes the same order meet the voided-order refusal on
        // the next confirm.
        db.update("update OrdH set Status_=-1 where CorpNo_=? and TBNo_=?", SignedIn.CORP, twice);
        assertEquals("不可以确认已作废单据！", confirm(handle, twice));
        // An unknown number is refused with the number appended to the message.
        assertEquals("单据编号不存在！NONE", confirm(handle, "NONE"));
    }
}
