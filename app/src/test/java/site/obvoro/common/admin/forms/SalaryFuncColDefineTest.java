/*
 * Checks renaming of salary column definitions through FrmSalaryFuncColDefine. The column helper
 * inserts a SystemCustomFieldEntity row keyed by a number taken from nanoTime, with a chosen
 * Property_. The modify form is then called with opera=1. With Property_ 0 the name changes and
 * the page reports success. With Property_ 1 the page refuses the change and the stored name stays
 * "old" plus the number.
 */
package site.obvoro.common.admin.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityOne;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.common.admin.entity.SystemCustomFieldEntity;

/** FrmSalaryFuncColDefine lists the system's column definitions and renames a column (SvrSalaryFuncColDefine). */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SalaryFuncColDefineTest {
    @Autowired
    private TestRestTemplate http;

    private static int column(IHandle handle, int property) {
        // The remainder of a division by 10^9 always fits in an int. For example, 1234567890123
        // gives 567890123.
        int col = (int) (System.nanoTime() % 1000000000);
        // The entity key is the column number as text, and orElseInsert adds the row only if that
        // key is free.
        EntityOne.open(handle, SystemCustomFieldEntity.class, String.valueOf(col)).orElseInsert(row -> {
            row.setCol_(col);
            row.setTCode_("T" + col);
            row.setTName_("TN" + col);
            row.setFCode_("F1");
            row.setFName_("old" + col);
            row.setProperty_(property);
            row.setAppDate_(new Datetime());
        });
        return col;
    }

    @Test
    void columnIsListedAndRenamed() throws Exception {
        IHandle handle = SignedIn.handle();
        int col = column(handle, 0);
        // Filtering by TCode_ lists the new column under its old name.
        assertTrue(SignedIn.body(http, "FrmSalaryFuncColDefine?TCode_=T" + col).contains("old" + col));
        String body = SignedIn.body(http, "FrmSalaryFuncColDefine.modify?col=" + col + "&FName_=new" + col + "&opera=1");
        assertTrue(body.contains("修改成功"), body);
        assertEquals("new" + col,
                EntityOne.open(handle, SystemCustomFieldEntity.class, String.valueOf(col)).get().getFName_());
    }

    @Test
    void requiredColumnIsNotRenamed() throws Exception {
        IHandle handle = SignedIn.handle();
        int col = column(handle, 1);
        // Property_ 1 marks the column as required, and the form must refuse to rename it.
        String body = SignedIn.body(http, "FrmSalaryFuncColDefine.modify?col=" + col + "&FName_=new&opera=1");
        assertTrue(body.contains("必填栏位不可修改"), body);
        assertEquals("old" + col,
                EntityOne.open(handle, SystemCustomFieldEntity.class, String.valueOf(col)).get().getFName_());
    }
}
