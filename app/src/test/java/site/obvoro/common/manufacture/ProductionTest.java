/*
 * Covers a part's route of work steps and production orders, through both services and pages. The
 * part helper writes a part, its stock row and a customer with the same code, so a single code can
 * serve as both product and customer of an order. Services are called through call with a DataSet
 * whose head holds the keys, built by head, and results are checked in dataOut, in messages and in
 * OrdH or t_technological_process. The page tests visit the route's modify page first, because the
 * later page requests carry no part code.
 */
package site.obvoro.common.manufacture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** Production: a part's route of work steps (FrmTechnologicalProcess) and production orders (TAppTranMK_*). */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ProductionTest {

    @Autowired
    private TestRestTemplate http;

    @Autowired
    private JdbcTemplate db;

    /** A part in use with its stock row and a customer of the same code. */
    private String part() {
        // T followed by nine digits. The same code is written to PartInfo, PartStock and cusinfo,
        // so it also works as a customer code in production orders.
        String code = "T" + SignedIn.digits(9);
        db.update("insert into PartInfo (CorpNo_, Code_, Desc_, Spec_, Unit_, Used_) values (?,?,'螺丝','M3','PCS',1)",
                SignedIn.CORP, code);
        db.update("insert into PartStock (CorpNo_, Code_, Stock_, AvaiStock_) values (?,?,0,0)", SignedIn.CORP, code);
        db.update("insert into cusinfo (CorpNo_, Code_, Name_, ShortName_) values (?,?,'客户','客户')", SignedIn.CORP, code);
        return code;
    }

    /**
     * Runs a service by name on the given handle with the whole DataSet as input.
     */
    private static ServiceSign call(IHandle handle, String service, DataSet dataIn) {
        return new ServiceSign(service).callLocal(handle, dataIn);
    }

    /**
     * Builds a DataSet with the given name and value pairs in its head and no records.
     */
    private static DataSet head(Object... values) {
        DataSet dataIn = new DataSet();
        dataIn.head().copyValues(DataRow.of(values));
        return dataIn;
    }

    @Test
    void aRouteGetsItsStepsTenApartAndIsCopiedToAnotherPart() throws Exception {
        IHandle handle = SignedIn.handle();
        String part = part();
        DataSet steps = new DataSet();
        steps.head().setValue("part_code_", part);
        steps.append().setValue("step_code_", "S1");
        steps.append().setValue("step_code_", "S2");
        // Two steps, S1 and S2, appended to the part's route in one call.
        assertTrue(call(handle, "SvrTechnologicalProcess.appendBody", steps).isOk());

        DataSet route = call(handle, "SvrTechnologicalProcess.download", head("part_code_", part)).dataOut();
        // descSpec joins the part's Desc_ and Spec_ with a comma.
        assertEquals("螺丝,M3", route.head().getString("descSpec"));
        assertEquals(2, route.size());
        assertEquals("S2", route.records().get(1).getString("step_code_"));
        // The second step carries it_ 10.
        assertEquals(10, route.records().get(1).getInt("it_"));

        DataSet wrong = head("part_code_", part);
        // UID_ -1 matches no row, so modify reports that the data does not exist.
        wrong.append().setValue("UID_", -1);
        assertEquals("该数据不存在", call(handle, "SvrTechnologicalProcess.modify", wrong).message());

        String other = part();
        // Copies the route of part onto other, which then also has two steps.
        assertTrue(call(handle, "SvrTechnologicalProcess.copy", head("part_code_", other, "copy_part_code_", part)).isOk());
        assertEquals(2, call(handle, "SvrTechnologicalProcess.download", head("part_code_", other))
                .dataOut().size());
        // copying a route onto its own part keeps it
        assertTrue(call(handle, "SvrTechnologicalProcess.copy", head("part_code_", part, "copy_part_code_", part)).isOk());
        // Still two rows, so copying onto itself neither dropped nor doubled the steps.
        assertEquals(2, call(handle, "SvrTechnologicalProcess.download", head("part_code_", part)).dataOut().size());
        // An unknown part code is named in the refusal.
        assertEquals("找不到商品编号：NONE", call(handle, "SvrTechnologicalProcess.download",
                head("part_code_", "NONE")).message());

        String page = SignedIn.page(http, "FrmTechnologicalProcess.modify?partCode=" + part).getBody();
        assertTrue(page.contains("修改产品工艺流程") && page.contains("S2"), page);
    }

    @Test
    void aProductionOrderIsWrittenAsADraftAndConfirmedOnce() throws Exception {
        IHandle handle = SignedIn.handle();
        String part = part();
        // The customer code is the part's own code, which works because part also wrote a customer
        // row under it.
        DataSet order = head("CusCode_", part);
        order.append().setValue("PartCode_", part).setValue("Desc_", "螺丝").setValue("Num_", 5).setValue("MakeNum_", 5);
        ServiceSign svr = call(handle, "TAppTranMK_append.execute", order);
        assertTrue(svr.isOk(), svr.message());
        String tbNo = svr.dataOut().head().getString("TBNo_");
        // The new order number starts with MK, and RecCode_ takes the customer code.
        assertTrue(tbNo.startsWith("MK"), tbNo);
        assertEquals(part, svr.dataOut().head().getString("RecCode_"));
        assertEquals(1, svr.dataOut().getInt("It_"));

        DataSet head = head("TBNo_", tbNo);
        // Confirming sets Status_ in OrdH to 1.
        assertTrue(call(handle, "TAppTranMK_updateStatus1.execute", head).isOk());
        assertEquals(1, db.queryForObject("select Status_ from OrdH where CorpNo_=? and TBNo_=?", Integer.class,
                SignedIn.CORP, tbNo));
        // A second confirmation of the same order is refused.
        assertEquals("不可以重复确认单据！", call(handle, "TAppTranMK_updateStatus1.execute", head).message());

        // Moves back to the order's line and sets its make quantity to 0, which is refused.
        order.first();
        order.setValue("MakeNum_", 0);
        assertEquals("数量不允许为0", call(handle, "TAppTranMK_append.execute", order).message());
        // A customer code with no customer row is refused.
        assertEquals("客户代码不存在，请检查您的输入或退出系统再试一次！", call(handle, "TAppTranMK_append.execute",
                head("CusCode_", "NONE" + part)).message());
    }

    @Test
    void aRouteTakesAStepChosenFromTheFirmsSteps() throws Exception {
        String part = part();
        String step = "W" + SignedIn.digits(9), proc = "P" + SignedIn.digits(9);
        // An enabled process and one enabled step under it, with unique codes so the search below
        // finds only them.
        db.update("insert into BOMProcess (CorpNo_, Code_, Name_, Disable_) values (?,?,?,0)", SignedIn.CORP, proc, "制程" + proc);
        db.update("insert into WorkStep (CorpNo_, ProcCode_, StepCode_, StepName_, GroupName_, Disable_, It_, MakeType_, Remark_)"
                + " values (?,?,?,?,'',0,1,0,'备注')", SignedIn.CORP, proc, step, "工序" + step);
        // Opens the route page for this part first, because selectWorkStep and appendBody below
        // carry no part code.
        SignedIn.body(http, "FrmTechnologicalProcess.modify?partCode=" + part);

        String list = SignedIn.body(http, "FrmTechnologicalProcess.selectWorkStep?submit=1&SearchText_=" + step);
        // The list offers the step as a checkbox value and shows its process and step names.
        assertTrue(list.contains("value='" + step + "'") && list.contains("制程" + proc) && list.contains("工序" + step), list);
        SignedIn.body(http, "FrmTechnologicalProcess.appendBody?checkBoxName=" + step);
        // Adding the chosen step writes exactly one route row for this part and step.
        assertEquals(1, db.queryForObject("select count(*) from t_technological_process where corp_no_=? and part_code_=?"
                + " and step_code_=?", Integer.class, SignedIn.CORP, part, step));
    }

    @Test
    void theRoutePageAnswers() throws Exception {
        String page = SignedIn.page(http, "FrmTechnologicalProcess").getBody();
        // The route page is identified by its page title.
        assertTrue(page.contains("<title>1.0.0-产品工艺流程设置</title>"), page);
    }
}
