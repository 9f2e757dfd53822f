/*
 * Maintains warning templates in t_warnh: listing them, creating one with a generated code,
 * reading one, and editing one. When a template moves from enabled to disabled, mofidyWarnh also
 * disables every warning body in t_warnb that points to it. Inputs come from the dataIn head row.
 * Validation failures throw DataValidateException through stopRun, while a missing template
 * returns fail. A separate main method initialises the application and updates one account row in
 * a SQL Server database through a task handle.
 */
package site.obvoro.common.warn;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.mssql.MssqlQuery;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.queue.TaskHandle;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 预警内核接口
 */
@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
public class SvrERPWarnManage extends CustomService {

    /**
     * Lists templates, optionally filtered by text across code, name and remark, and by enabled
     * state.
     */
    public boolean search() {
        DataRow headIn = this.dataIn().head();
        //默认查询条件
        BuildQuery f = new BuildQuery(this);
        f.add("select * from %s", "t_warnh");
        //模糊条件查询
        if (headIn.hasValue("SearchText_")) {
            f.byLink(new String[]{"Code_", "Name_", "Remark_"}, headIn.getString("SearchText_"));
        }
        //状态查询
        if (headIn.hasValue("Enabled_")) {
            int enabled = headIn.getInt("Enabled_");
            // -2 means any state, so no filter is added.
            if (enabled != -2) {
                f.byField("Enabled_", enabled);
            }
        }
        f.open();
        dataOut().appendDataSet(f.dataSet());
        return true;
    }

    /**
     * 添加预警模板
     */
    public boolean appendWarnh() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun("模板名称不允许为空", !headIn.hasValue("Name_"));
        String name = headIn.getString("Name_");
        DataValidateException.stopRun("SQL语句不允许为空", !headIn.hasValue("Sql_"));
        String sql = headIn.getString("Sql_");
        DataValidateException.stopRun("栏位对照不允许为空", !headIn.hasValue("FieldContrast_"));
        String fieldContrast = headIn.getString("FieldContrast_");
        DataValidateException.stopRun("请选择使用状态", !headIn.hasValue("Enabled_"));
        int enabled = headIn.getInt("Enabled_");
        // Enabled_ must be 0 or 1; any other number stops with the same message as a missing
        // value.
        DataValidateException.stopRun("请选择使用状态", enabled != 0 && enabled != 1);

        MysqlQuery query = new MysqlQuery(this);
        query.add("select * from %s", "t_warnh");
        // Ordering by UID_ descending with a limit of 1 fetches the most recently inserted
        // template, whose code is taken as the last one used.
        query.add("order by UID_ desc");
        query.setMaximum(1);
        query.open();

        // 计算预警模板编号
        String newCode = "SHEET";
        if (query.eof()) {
            newCode = newCode + "001";
        } else {
            //数据库最后一个编号
            String lastCode = query.getString("Code_");
            // Drops the five-letter SHEET prefix and parses the rest. For example, SHEET007 gives
            // 7, so the new code becomes SHEET008. Past 999 the format yields four digits, such as
            // SHEET1000, which substring(5) still parses the next time.
            Integer lastNo = Integer.valueOf(lastCode.substring(5));
            newCode = newCode + String.format("%03d", (lastNo + 1));
        }

        query.append();
        query.setValue("Code_", newCode);
        query.setValue("Name_", name);
        query.setValue("Sql_", sql);
        query.setValue("FieldContrast_", fieldContrast);
        query.setValue("Enabled_", enabled);
        query.setValue("Remark_", headIn.getString("Remark_"));
        // On creation, the update fields and the app fields are filled with the same time and
        // user.
        query.setValue("UpdateDate_", new Datetime());
        query.setValue("UpdateUser_", getUserCode());
        query.setValue("AppDate_", new Datetime());
        query.setValue("AppUser_", getUserCode());
        query.post();
        return true;
    }

    public boolean downloadWarnh() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun("模板代码不允许为空", !headIn.hasValue("Code_"));
        String code = headIn.getString("Code_");

        MysqlQuery query = new MysqlQuery(this);
        query.add("select * from %s", "t_warnh");
        query.add("where Code_='%s'", escapeText(code));
        query.open();
        if (query.eof()) {
            return this.fail(String.format("报表执行模板 %s 不存在", code));
        }

        // Returns all columns of the matching template, including its SQL and field layout.
        dataOut().appendDataSet(query);
        return true;
    }

    /**
     * 修改预警模板，模板停用时同时停用使用该模板的预警身方案
     */
    public boolean mofidyWarnh() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun("模板代码不允许为空", !headIn.hasValue("Code_"));
        String code = headIn.getString("Code_");
        DataValidateException.stopRun("模板名称不允许为空", !headIn.hasValue("Name_"));
        String name = headIn.getString("Name_");
        DataValidateException.stopRun("SQL语句不允许为空", !headIn.hasValue("Sql_"));
        String sql = headIn.getString("Sql_");
        DataValidateException.stopRun("栏位对照不允许为空", !headIn.hasValue("FieldContrast_"));
        String fieldContrast = headIn.getString("FieldContrast_");
        DataValidateException.stopRun("请选择使用状态", !headIn.hasValue("Enabled_"));
        int enabled = headIn.getInt("Enabled_");
        DataValidateException.stopRun("请选择使用状态", enabled != 0 && enabled != 1);


        MysqlQuery warnhQuery = new MysqlQuery(this);
        warnhQuery.add("select * from %s", "t_warnh");
        warnhQuery.add("where Code_='%s'", escapeText(code));
        warnhQuery.open();
        if (warnhQuery.eof()) {
            return this.fail(String.format("报表执行模板 %s 不存在", code));
        }

        // Read before the edit so that the cascade below can tell whether the state actually
        // changed.
        int oldEnabled = warnhQuery.getInt("Enabled_");

        warnhQuery.edit();
        warnhQuery.setValue("Name_", name);
        warnhQuery.setValue("Sql_", sql);
        warnhQuery.setValue("FieldContrast_", fieldContrast);
        warnhQuery.setValue("Enabled_", enabled);
        warnhQuery.setValue("Remark_", headIn.getString("Remark_"));
        warnhQuery.setValue("UpdateDate_", new Datetime());
        warnhQuery.setValue("UpdateUser_", getUserCode());
        warnhQuery.post();

        //模板使用状态为不使用时，将所使用此模板的预警身方案禁用
        if (enabled == 0 && enabled != oldEnabled) {
            MysqlQuery warnbQuery = new MysqlQuery(this);
            warnbQuery.add("select * from %s", "t_warnb");
            warnbQuery.add("where WarnhCode_='%s'", escapeText(code));
            warnbQuery.open();
            // Each body linked to this template is edited and posted one row at a time.
            while (warnbQuery.fetch()) {
                warnbQuery.edit();
                warnbQuery.setValue("Enabled_", 0);
                warnbQuery.setValue("UpdateDate_", new Datetime());
                warnbQuery.post();
            }

        }
        return true;
    }

    /**
     * Same escaping as in the data service: backslashes and single quotes are doubled before the
     * value is inserted into quoted SQL text.
     */
    private static String escapeText(String text) {
        return text == null ? "" : text.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Standalone entry point. It initialises the application, opens a task handle that
     * try-with-resources closes, and sets IsVine_ to true on one row of the Account table if that
     * row exists.
     */
    public static void main(String[] args) {
        Application.init();
        try (TaskHandle handle = new TaskHandle()) {
            MssqlQuery msQuery = new MssqlQuery(handle);
            msQuery.add("select * from EasyERP..Account");
            msQuery.add("where Code_='MIMRC4136'");
            msQuery.open();
            if (!msQuery.eof()) {
                msQuery.edit();
                msQuery.setValue("IsVine_", true);
                msQuery.post();
            }
        }
    }
}
