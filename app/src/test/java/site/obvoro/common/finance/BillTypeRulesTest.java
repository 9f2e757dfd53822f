/*
 * Runs the same rules on the receivable and payable type services. Each test uses a fresh
 * letter-led corp, so the built-in types are seeded anew and no earlier run's types or defaults
 * interfere. The call helper wraps a service call with head pairs. The defaults helper joins the
 * codes of every row flagged default_, so one default yields just its code and two would yield
 * both codes run together.
 */
package site.obvoro.common.finance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** Receivable and payable types of a firm of its own (SvrCrBillType, SvrCpBillType): one default, what may not be deleted. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class BillTypeRulesTest {

    @Autowired
    private JdbcTemplate db;

    /**
     * head alternates field name and value, in the form DataRow.of takes.
     */
    private static ServiceSign call(IHandle handle, String service, Object... head) {
        return new ServiceSign(service).callLocal(handle, DataRow.of(head));
    }

    /**
     * For example, if only 10040002 is flagged this returns "10040002"; it returns an empty string
     * if no row is flagged.
     */
    private static String defaults(DataSet types) {
        StringBuilder codes = new StringBuilder();
        for (DataRow row : types)
            if (row.getBoolean("default_"))
                codes.append(row.getString("type_code_"));
        return codes.toString();
    }

    @Test
    void aTypeMadeDefaultTakesItFromTheOthersAndATypeInUseOrBuiltInStays() throws Exception {
        // "T" plus up to nine digits gives a corp that has no types yet.
        String corp = "T" + (System.nanoTime() % 1000000000L);
        IHandle handle = SignedIn.handle(corp);
        for (String svr : new String[] { "SvrCrBillType", "SvrCpBillType" }) {
            String name = "T" + System.nanoTime();
            call(handle, svr + ".search"); // the built-in types are seeded on first sight
            assertTrue(call(handle, svr + ".append", "type_name_", name).isOk());
            DataSet types = call(handle, svr + ".search", "searchText_", name).dataOut();
            String code = types.getString("type_code_");
            assertTrue(call(handle, svr + ".modify", "type_code_", code, "type_name_", name, "default_", true).isOk());
            // After the new type is made default, it must be the only default left.
            assertEquals(code, defaults(call(handle, svr + ".search").dataOut()));

            // 10040001 is a built-in code and is refused before any use check.
            assertEquals("系统内置类型不允许删除！", call(handle, svr + ".delete", "type_code_", "10040001").message());
            assertEquals("类型代码 NONE 不存在！", call(handle, svr + ".modify", "type_code_", "NONE", "type_name_", "x").message());
            if (svr.equals("SvrCrBillType")) {
                // A bill row that names the type directly marks it as in use; the fixed bill
                // number is safe to reuse because the corp is new.
                db.update("insert into crbillh (CorpNo_, TBNo_, TBDate_, CusCode_, Amount_, Status_, CrBillType_) values (?,'CR1',now(),'C',1,1,?)", corp, code);
                assertEquals("该应收类型已被使用，不允许删除!", call(handle, svr + ".delete", "type_code_", code).message());
            } else {
                db.update("insert into cpbillh (CorpNo_, TBNo_, TBDate_, SupCode_, Amount_, Status_, CpBillType_) values (?,'CP1',now(),'S',1,1,?)", corp, code);
                assertEquals("该应付类型已被使用，不允许删除!", call(handle, svr + ".delete", "type_code_", code).message());
            }
        }
    }

    @Test
    void aSearchOrChangeThatFailsLeavesTheTypesAsTheyWere() throws Exception {
        IHandle handle = SignedIn.handle("T" + (System.nanoTime() % 1000000000L));
        for (String svr : new String[] { "SvrCrBillType", "SvrCpBillType" }) {
            call(handle, svr + ".search"); // seeds the built-in types, 10040002 the default
            ServiceSign none = call(handle, svr + ".search", "searchText_", "NONE" + System.nanoTime());
            // An unmatched search succeeds and returns an empty set.
            assertTrue(none.isOk() && none.dataOut().eof(), none.message());
            DataSet types = call(handle, svr + ".search").dataOut();
            // locate moves the current row to 10040002, so getString reads that type's name.
            types.locate("type_code_", "10040002");
            String name = types.getString("type_name_");
            // A repeated name is refused even with default_ true, and the default must not move.
            assertEquals("类型名称 " + name + " 已存在！", call(handle, svr + ".append", "type_name_", name, "default_", true).message());
            assertEquals("类型代码 NONE 不存在！", call(handle, svr + ".modify", "type_code_", "NONE", "type_name_", "x", "default_", true).message());
            assertEquals("10040002", defaults(call(handle, svr + ".search").dataOut()));
            // Re-marking the current default as default succeeds and still leaves a single
            // default.
            assertTrue(call(handle, svr + ".modify", "type_code_", "10040002", "type_name_", name, "default_", true).isOk());
            assertEquals("10040002", defaults(call(handle, svr + ".search").dataOut()));
        }
    }
}
