/*
 * Saves customer–salesman links through SvrCusSales and reads them back three ways: customers of a
 * salesman with status 1, the same with status 2, and each customer's highest level. A call with
 * no salesman must be refused with a message.
 */
package site.obvoro.common.admin.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.pdm.PdmServices;

/** Who is responsible for which customer (SvrCusSales), as FrmCusResourceAuth and RolePassport ask for it. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class CusSalesTest {

    /**
     * Sends one link in one dataset, with the status in the head and the row's Source_ set to 1.
     * The helper fails the test if the save is refused.
     */
    private static void append(IHandle handle, String sales, String cus, int level, int status) {
        DataSet ds = new DataSet();
        ds.head().setValue("status_", status);
        ds.append().setValue("CusCode_", cus).setValue("SalesCode_", sales).setValue("Level_", level).setValue("Source_", 1);
        ServiceSign saved = PdmServices.SvrCusSales.append.callLocal(handle, ds);
        assertTrue(saved.isOk(), saved.message());
    }

    @Test
    void customersOfSalesmanByStatusAndTheirLevels() throws Exception {
        IHandle handle = SignedIn.handle();
        // A salesman code unique to this run, so the queries below see only the two links added
        // here.
        String sales = "S" + System.nanoTime();
        String a = "A" + System.nanoTime() % 100000000, b = "B" + System.nanoTime() % 100000000;
        // Customer a is added with level 3 and status 1; customer b with level 1 and status 2.
        append(handle, sales, a, 3, 1);
        append(handle, sales, b, 1, 2);

        // Filtering by status 1 must return only a.
        DataSet authorized = PdmServices.SvrCusSales.getCusBySalesCode
                .callLocal(handle, DataRow.of("SalesCode_", sales, "Status_", 1)).dataOut();
        assertEquals(1, authorized.size());
        // The output names the customer field cus_code_, not the CusCode_ used on input.
        assertEquals(a, authorized.getString("cus_code_"));
        assertEquals(1, authorized.getInt("Source_"));
        DataSet stopped = PdmServices.SvrCusSales.getCusBySalesCode
                .callLocal(handle, DataRow.of("SalesCode_", sales, "status_", 2)).dataOut();
        assertEquals(1, stopped.size());
        assertEquals(b, stopped.getString("cus_code_"));

        // One row per customer, so the two customers give two rows.
        DataSet levels = PdmServices.SvrCusSales.getCusSalesMaxLevel.callLocal(handle, DataRow.of("SalesCode_", sales))
                .dataOut();
        assertEquals(2, levels.size());
        // locate moves the cursor to a's row, so the next getInt reads a's level, which is 3.
        assertTrue(levels.locate("CusCode_", a));
        assertEquals(3, levels.getInt("level_"));
    }

    @Test
    void salesmanIsRequired() throws Exception {
        // An empty row has no salesman code, so the service must refuse it with the message below.
        ServiceSign svr = PdmServices.SvrCusSales.getCusSalesMaxLevel.callLocal(SignedIn.handle(), new DataRow());
        assertFalse(svr.isOk());
        assertEquals("业务代码 不允许为空", svr.message());
    }
}
