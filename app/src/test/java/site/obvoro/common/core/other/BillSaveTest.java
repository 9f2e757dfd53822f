/*
 * Tests the save operations that TBFactory returns for OE and DE. Each save operation is fed its
 * dataIn through an anonymous CustomService bound to the signed-in session. Bills are seeded
 * straight into TranDEH with a chosen status, and the OE save writes to TranDEH and TranDEB too.
 * The tests cover the line total, the refusal of a bill that is not a draft, and whole-box
 * quantities. Finally, ModifyBodyData must merge changed lines into the existing body and sum the
 * amounts.
 */
package site.obvoro.common.core.other;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.ModifyBodyData;

/** Saving online orders (OE) and online purchases (DE) through their stores, and the body merge of ModifyBodyData. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class BillSaveTest {

    @Autowired
    private JdbcTemplate db;

    private static String uid(String prefix) {
        // nanoTime 123456789012 becomes 1234567890 after /100, then 34567890 after % 10^8, giving
        // "DE34567890"; the value is at most eight digits, so codes stay short.
        return prefix + (System.nanoTime() / 100 % 100_000_000L);
    }

    /** A service of the signed-in user that works on the given data, as the bill services do. */
    private static CustomService owner(DataSet dataIn) throws Exception {
        IHandle handle = SignedIn.handle();
        CustomService owner = new CustomService() {
        };
        // The session gives the anonymous service the signed-in user and firm that the save
        // operations work for.
        owner.setSession(handle.getSession());
        owner.setDataIn(dataIn);
        return owner;
    }

    /**
     * Status 0 is the draft state the saves accept; the refusal test seeds status 1 to be
     * rejected.
     */
    private String draft(int status, String cusCorpNo) {
        String tbNo = uid("DE");
        db.update("insert into TranDEH (CorpNo_, TBNo_, TB_, TBDate_, CusCode_, CusCorpNo_, Status_, Final_) "
                + "values (?,?,'DE',curdate(),'C1',?,?,0)", SignedIn.CORP, tbNo, cusCorpNo, status);
        return tbNo;
    }

    @Test
    void tranOESaveWritesTheLinesWithTheirAmountsAndTheTotal() throws Exception {
        String tbNo = draft(0, "");
        DataSet dataIn = new DataSet();
        dataIn.head().setValue("TBNo_", tbNo);
        dataIn.append().setValue("It_", 1).setValue("PartCode_", "P1").setValue("Num_", 4).setValue("OriUP_", 2.5);
        dataIn.append().setValue("It_", 2).setValue("PartCode_", "P2").setValue("Num_", 2).setValue("OriUP_", 3)
                .setValue("IsFree_", true);
        assertTrue(TBFactory.getBean(SignedIn.handle(), TBType.OE).getSaveOperate(owner(dataIn)).modify());

        // 4 × 2.5 = 10; the free line's 2 × 3 adds nothing to the total.
        assertEquals(10.0, db.queryForObject("select TOriAmount_ from TranDEH where CorpNo_=? and TBNo_=?",
                Double.class, SignedIn.CORP, tbNo), 0.001);
        // On a free line the quantity is written to SpareNum_.
        assertEquals(2.0, db.queryForObject("select SpareNum_ from TranDEB where CorpNo_=? and TBNo_=? and It_=2",
                Double.class, SignedIn.CORP, tbNo), 0.001);
    }

    @Test
    void tranOESaveRefusesABillThatIsNoDraft() throws Exception {
        DataSet dataIn = new DataSet();
        dataIn.head().setValue("TBNo_", draft(1, ""));
        var save = TBFactory.getBean(SignedIn.handle(), TBType.OE).getSaveOperate(owner(dataIn));
        assertEquals("只有在草稿单据才可以进行修改保存！", assertThrows(DataValidateException.class, save::modify).getMessage());
    }

    @Test
    void tranDESaveWantsBoxSalesInWholeBoxes() throws Exception {
        String cusCorp = uid("V"), part = uid("P");
        // The customer's VineCorp_ matches the bill's CusCorpNo_, which links the bill to this
        // customer and its box rule.
        db.update("insert into cusinfo (CorpNo_, Code_, VineCorp_, Disable_) values (?,?,?,0)", SignedIn.CORP, uid("C"), cusCorp);
        db.update("insert into PartInfo (CorpNo_, Code_, Desc_, BoxNum_) values (?,?,?,6)", SignedIn.CORP, part, "cup");
        DataSet dataIn = new DataSet();
        dataIn.head().setValue("TBNo_", draft(0, cusCorp)).setValue("Remark_", "");
        dataIn.append().setValue("It_", 1).setValue("PartCode_", part).setValue("Num_", 7).setValue("OriUP_", 1)
                .setValue("BoxSales_", true);
        var save = TBFactory.getBean(SignedIn.handle(), TBType.DE).getSaveOperate(owner(dataIn));
        // 7 is not a multiple of the part's box quantity of 6, so the save is refused with this
        // message.
        assertEquals("序 1 商品已开启按单位包装量倍数销售，数量修改有误，必须为包装量 6.0 的倍数！<br/>",
                assertThrows(DataValidateException.class, save::modify).getMessage());

        // Sets the current, and only, line to 12, a multiple of 6; a fresh save operation is then
        // built for the retry.
        dataIn.setValue("Num_", 12);
        assertTrue(TBFactory.getBean(SignedIn.handle(), TBType.DE).getSaveOperate(owner(dataIn)).modify());
    }

    @Test
    void modifyBodyDataMergesTheChangedLinesAndSumsTheAmounts() throws Exception {
        DataSet changes = new DataSet();
        changes.append().setValue("It_", 1).setValue("Num_", 4).setValue("OriUP_", 2.5);
        changes.append().setValue("It_", 2).setValue("Num_", 5).setValue("IsFree_", true);
        CustomService owner = owner(changes);
        for (int it = 1; it <= 3; it++)
            owner.dataOut().append().setValue("It_", it).setValue("Num_", 1).setValue("OriUP_", 1).setValue("OriAmount_", 1);

        new ModifyBodyData(owner).process();
        DataSet result = owner.dataIn();
        assertEquals(3, result.size());
        assertEquals(11.0, result.head().getDouble("TOriAmount_"), 0.001);
        assertTrue(result.locate("It_", 2));
        // The free line's quantity of 5 moves to SpareNum_.
        assertEquals(5.0, result.getDouble("SpareNum_"), 0.001);

        DataSet unknown = new DataSet();
        unknown.append().setValue("It_", 9);
        CustomService other = owner(unknown);
        other.dataOut().append().setValue("It_", 1);
        // A change whose It_ matches no existing line makes process throw instead of adding a new
        // line.
        assertEquals("找不到序号为 9 的记录",
                assertThrows(RuntimeException.class, () -> new ModifyBodyData(other).process()).getMessage());
    }
}
