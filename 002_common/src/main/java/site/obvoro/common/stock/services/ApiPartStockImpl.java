/*
 * Ensures a company has a default warehouse record. appendDefault looks up the company's row in
 * stockcwlist whose warehouse code is the localized warehouse label, and inserts one with fixed
 * defaults only when none exists.
 */
package site.obvoro.common.stock.services;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.DataValidate;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.PathVariable;

import site.obvoro.trade.api.ApiPartStock;

@LastModified(name = "王五", date = "2024-03-15")
@Component
@Scope("prototype")
public class ApiPartStockImpl implements ApiPartStock {

    @Description("添加默认仓库")
    @DataValidate(value = "CorpNo_", name = "帐套")
    public DataSet appendDefault(IHandle handle, @PathVariable("corpNo") String corpNo) {
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select * from %s ", "stockcwlist");
        // 确定默认仓库是否存在
        ds.add("where CorpNo_=N'%s' and CWCode_=N'%s'", escapeText(corpNo), escapeText(Lang.as("仓库")));
        ds.open();
        // Once a row exists, calling again changes nothing, so the method can be repeated.
        if (ds.eof()) {
            ds.append();
            ds.setValue("CorpNo_", corpNo);
            ds.setValue("CWCode_", Lang.as("仓库"));
            ds.setValue("It_", 1);
            ds.setValue("InUse_", false);
            ds.setValue("OutUse_", false);
            ds.setValue("Temp_", false);
            ds.setValue("Default_", true);
            ds.setValue("Disable_", false);
            ds.setValue("NotScan_", false);
            // The user fields are the company code with 01 appended; for example, 100001 becomes
            // 10000101.
            ds.setValue("UpdateUser_", corpNo + "01");
            ds.setValue("UpdateDate_", new Datetime());
            ds.setValue("AppUser_", corpNo + "01");
            ds.setValue("AppDate_", new Datetime());
            ds.setValue("UpdateKey_", Utils.newGuid());
            ds.setValue("PersonMachineryNum_", 0);
            ds.post();
        }
        // The result is ok whether a row was inserted or was already present.
        return new DataSet().setOk();
    }

    /**
     * Doubles backslashes and single quotes so the value stays inside a quoted SQL literal; for
     * example, a'b becomes a''b. null is returned unchanged.
     */
    private static String escapeText(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }

}
