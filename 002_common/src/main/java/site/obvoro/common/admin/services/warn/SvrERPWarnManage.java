/*
 * Manages warning templates stored in t_warnh: searching them, adding one under a generated code,
 * fetching one by code, and updating one. Each public method reads its inputs from the head row of
 * dataIn, and search and download write their result rows to dataOut. Adding and modifying check
 * every required field before any database access. When a modify switches a template from enabled
 * to disabled, every t_warnb row whose WarnhCode_ equals the template code is disabled too. The
 * main method is a standalone job that updates one row in an MSSQL table.
 */
package site.obvoro.common.admin.services.warn;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.mssql.MssqlQuery;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.queue.TaskHandle;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope makes Spring create a new instance each time this service is requested from the
 * container.
 */
@Component
@Scope("prototype")
public class SvrERPWarnManage extends CustomService {

    public boolean search() {
        DataRow headIn = this.dataIn().head();
        BuildQuery bq = new BuildQuery(this);
        bq.add("select * from %s", "t_warnh");

        // Filters only when search text is supplied; byLink matches it across Code_, Name_ and
        // Remark_.
        if (headIn.hasValue("SearchText_")) {
            bq.byLink(new String[]{"Code_", "Name_", "Remark_"}, headIn.getString("SearchText_"));
        }
        //使用状态
        if (headIn.hasValue("Enabled_")) {
            int enabled = headIn.getInt("Enabled_");
            // -2 means no filter on Enabled_; any other value, such as 0 or 1, limits the rows to
            // that exact state.
            if (enabled != -2) {
                bq.byField("Enabled_", enabled);
            }
        }
        bq.open();
        this.dataOut().appendDataSet(bq.dataSet());
        return true;

    }

    //添加表头方法
    public boolean appendWarnh() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        //模板名称
        DataValidateException.stopRun(Lang.as("模板名称不允许为空"), !headIn.hasValue("Name_"));
        String name = headIn.getString("Name_");
        //Sql语句
        DataValidateException.stopRun(Lang.as("SQL语句不允许为空"), !headIn.hasValue("Sql_"));
        String sql = headIn.getString("Sql_");
        //栏位对照
        DataValidateException.stopRun(Lang.as("栏位对照不允许为空"), !headIn.hasValue("FieldContrast_"));
        String fieldContrast = headIn.getString("FieldContrast_");
        //使用状态
        DataValidateException.stopRun(Lang.as("请选择使用状态"), !headIn.hasValue("Enabled_"));
        int enabled = headIn.getInt("Enabled_");
        // Only 0 or 1 pass; a value such as 2 is rejected with the same message as a missing
        // value.
        DataValidateException.stopRun(Lang.as("请选择使用状态"), (enabled != 0 && enabled != 1));

        // 存入数据库
        MysqlQuery dsWarnh = new MysqlQuery(this);
        // Reads only the row with the highest UID_ to derive the next code, so numbering follows
        // the most recently inserted template.
        dsWarnh.add("select * from %s", "t_warnh");
        dsWarnh.add("order by UID_ desc");
        dsWarnh.setMaximum(1);
        dsWarnh.open();
        String sheetNo = "SHEET";
        if (dsWarnh.eof()) {
            sheetNo += "001";
        } else {
            String oldNo = dsWarnh.getString("Code_");
            // substring(5) skips the five-letter SHEET prefix; for example, SHEET042 gives 42, and
            // the next code becomes SHEET043. A suffix that is not numeric makes Integer.valueOf
            // throw.
            Integer no = Integer.valueOf(oldNo.substring(5));
            // %03d pads only to a minimum width, so SHEET999 is followed by SHEET1000.
            sheetNo += String.format("%03d", no + 1);
        }

        dsWarnh.append();
        dsWarnh.setValue("Code_", sheetNo);
        dsWarnh.setValue("Name_", name);
        dsWarnh.setValue("Sql_", sql);
        dsWarnh.setValue("FieldContrast_", fieldContrast);
        dsWarnh.setValue("Enabled_", enabled);
        // Remark_ is optional and is stored without validation.
        dsWarnh.setValue("Remark_", headIn.getString("Remark_"));  //备注
        dsWarnh.setValue("UpdateDate_", new Datetime());
        dsWarnh.setValue("UpdateUser_", this.getUserCode());
        // On insert, the update and application stamps get the same user and the current time.
        dsWarnh.setValue("AppDate_", new Datetime());
        dsWarnh.setValue("AppUser_", this.getUserCode());
        dsWarnh.post();

        return true;
    }

    //根据代码下载模板内容
    public boolean downloadWarnh() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        // 模板代码
        DataValidateException.stopRun(Lang.as("模板代码不允许为空"), !headIn.hasValue("Code_"));
        String code = headIn.getString("Code_");

        //验证该模板是否存在
        MysqlQuery warnhQuery = new MysqlQuery(this);
        warnhQuery.add("select * from %s", "t_warnh");
        // The code is escaped with quoteValue because it is placed inside a single-quoted SQL
        // literal.
        warnhQuery.add("where Code_='%s'", quoteValue(code));
        warnhQuery.open();
        if (warnhQuery.eof()) {
            // A missing template is reported by returning the result of fail with the code in the
            // message, not by throwing.
            return fail(String.format(Lang.as("报表执行模板 %s 不存在"), code));
        }
        dataOut().appendDataSet(warnhQuery);
        return true;
    }

    //修改表头方法
    public boolean mofidyWarnh() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        //模板代码
        DataValidateException.stopRun(Lang.as("模板代码不允许为空"), !headIn.hasValue("Code_"));
        String code = headIn.getString("Code_");
        //模板名称
        DataValidateException.stopRun(Lang.as("模板名称不允许为空"), !headIn.hasValue("Name_"));
        String name = headIn.getString("Name_");
        //Sql语句
        DataValidateException.stopRun(Lang.as("SQL语句不允许为空"), !headIn.hasValue("Sql_"));
        String sql = headIn.getString("Sql_");
        //栏位对照
        DataValidateException.stopRun(Lang.as("栏位对照不允许为空"), !headIn.hasValue("FieldContrast_"));
        String fieldContrast = headIn.getString("FieldContrast_");
        //使用状态
        DataValidateException.stopRun(Lang.as("请选择使用状态"), !headIn.hasValue("Enabled_"));
        int enabled = headIn.getInt("Enabled_");
        DataValidateException.stopRun(Lang.as("请选择使用状态"), (enabled != 0 && enabled != 1));

        //验证该模板是否存在
        MysqlQuery warnhQuery = new MysqlQuery(this);
        warnhQuery.add("select * from %s", "t_warnh");
        warnhQuery.add("where Code_='%s'", quoteValue(code));
        warnhQuery.open();
        if (warnhQuery.eof()) {
            return fail(String.format(Lang.as("报表执行模板 %s 不存在"), code));
        }
        // The stored state is read before the edit so the cascade check below compares against the
        // previous value.
        int enabledOld = warnhQuery.getInt("Enabled_");
        warnhQuery.edit();
        warnhQuery.setValue("Name_", name);
        warnhQuery.setValue("Sql_", sql);
        warnhQuery.setValue("FieldContrast_", fieldContrast);
        warnhQuery.setValue("Enabled_", enabled);
        warnhQuery.setValue("Remark_", headIn.getString("Remark_"));
        warnhQuery.setValue("UpdateDate_", new Datetime());
        warnhQuery.setValue("UpdateUser_", this.getUserCode());
        warnhQuery.post();
        // The cascade runs only on a 1 to 0 change; re-saving a disabled template, or enabling
        // one, leaves t_warnb untouched.
        if ((enabled == 0) && (enabled != enabledOld)) {
            //表头停用时，一并停用引用该表头的 t_warnb 记录
            MysqlQuery warnbQuery = new MysqlQuery(this);
            warnbQuery.add("select * from %s", "t_warnb");
            warnbQuery.add("where WarnhCode_='%s'", quoteValue(code));
            warnbQuery.open();
            // Each detail row is edited and posted on its own while iterating the fetched set.
            while (warnbQuery.fetch()) {
                warnbQuery.edit();
                warnbQuery.setValue("Enabled_", 0);
                warnbQuery.setValue("UpdateDate_", new Datetime());
                warnbQuery.post();
            }
        }

        return true;
    }

    private static String quoteValue(String value) {
        // Backslashes are doubled first so that the backslashes added in front of quotes are not
        // doubled again; for example, O'Brien becomes O\'Brien.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Initializes the application, then uses a TaskHandle in try-with-resources so it is closed
     * afterward, and sets IsVine_ to true on the matching Account row only if that row exists.
     */
    public static void main(String[] args) {
        Application.init();
        try (TaskHandle handle = new TaskHandle()) {
            MssqlQuery msQuery = new MssqlQuery(handle);
            msQuery.add("select * from EasyERP..Account");
            msQuery.add("where Code_='DEMO0001'");
            msQuery.open();
            if (!msQuery.eof()) {
                msQuery.edit();
                msQuery.setValue("IsVine_", true);
                msQuery.post();
            }
        }
    }

}
