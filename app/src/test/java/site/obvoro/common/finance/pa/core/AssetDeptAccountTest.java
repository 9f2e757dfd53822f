/*
 * Checks which expense account the depreciation rows of an asset are debited to. drAccounts builds
 * a new class and a new asset in a given department, can map that department to an account, runs
 * CreateShareRecord and returns the debit account of each monthly row. A mapped account wins; an
 * empty or absent mapping falls back to the class's DrAccCode_ 5602.
 */
package site.obvoro.common.finance.pa.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** salary: an asset used by a department is charged to the expense account its department is given (t_salary_dept_acc). */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class AssetDeptAccountTest {

    @Autowired
    private JdbcTemplate db;

    /**
     * Each call makes its own class and asset. With TotalDeprecationMonth_ 2 it expects two
     * monthly rows, in YearMonth_ order.
     */
    private List<String> drAccounts(String dept, String deptAcc) throws Exception {
        String cls = "C" + (System.nanoTime() % 100000000L), asset = "A" + System.nanoTime();
        db.update("insert into ware_class (CorpNo_, ClassCode_, ClassName_, CrAccCode_, DrAccCode_, FAAccCode_) values (?,?,?,'1601','5602','1602')",
                SignedIn.CORP, cls, cls);
        db.update("insert into ware_info (CorpNo_, ClassCode_, AssetNo_, DeptCode_, OriginalValue_, NetSalvage_, TotalDeprecationMonth_,"
                + " DeprecationMethod_, InDate_, OriginalDeprecationAmount_) values (?,?,?,?,600,0,2,1,'2025-03-15',0)", SignedIn.CORP, cls, asset, dept);
        // With null no mapping row exists at all. With "" a row exists but its account is empty,
        // and the test expects the same fallback to the class account in both cases.
        if (deptAcc != null)
            db.update("insert into t_salary_dept_acc (corp_no_, dept_code_, dr_acc_code_) values (?,?,?)", SignedIn.CORP, dept, deptAcc);
        new CreateShareRecord(SignedIn.handle(), List.of(asset)).run();
        return db.queryForList("select DrAccCode_ from ware_share_detail where CorpNo_=? and AssetNo_=? order by YearMonth_", String.class,
                SignedIn.CORP, asset);
    }

    @Test
    void theDepartmentsExpenseAccountComesBeforeTheClasssOne() throws Exception {
        // Each call uses a new department code, so a mapping made for one call cannot reach the
        // next.
        assertEquals(List.of("6602", "6602"), drAccounts("D" + System.nanoTime() % 100000000L, "6602"));
        assertEquals(List.of("5602", "5602"), drAccounts("D" + System.nanoTime() % 100000000L, ""));
        assertEquals(List.of("5602", "5602"), drAccounts("D" + System.nanoTime() % 100000000L, null));
    }
}
