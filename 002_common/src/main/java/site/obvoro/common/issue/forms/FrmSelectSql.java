/*
 * Runs read-only SQL typed by a user against MySQL and shows up to 500 result rows in a grid.
 * execute checks the company code, screens the text with verifySql, runs it and stores the result
 * JSON in a per-user MemoryBuffer. exportExcel reads that stored JSON back and streams it to the
 * browser as an .xls workbook. So an export only has data after a query has run and filled the
 * buffer. Both query runs and exports are written to the Forever history log.
 */
package site.obvoro.common.issue.forms;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.log.KnowallException;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.excel.output.ExcelTemplate;
import cn.cerc.mis.excel.output.StringColumn;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.SecurityStopException;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.TextAreaField;
import cn.cerc.ui.grid.UIDataStyle;
import cn.cerc.ui.grid.UIGridView;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import jxl.Workbook;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.HistoryLevel;
import site.obvoro.common.admin.entity.HistoryType;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;

@Webform(module = "Task", name = "MySQL数据查询", group = MenuGroupEnum.日常操作)
@Permission("users")
@Component
@Scope("prototype")
public class FrmSelectSql extends CustomForm {
    private static final Logger log = LoggerFactory.getLogger(FrmSelectSql.class);
    /**
     * Statements whose lower-cased, trimmed text starts with any of these words are rejected by
     * verifySql.
     */
    private static final Set<String> banOpera = Set.of("update", "insert", "delete", "drop", "truncate", "create",
            "alter");
    /**
     * Database names that verifySql rejects when they appear as the prefix of a db.table
     * reference.
     */
    private static final Set<String> blackListDB = Set.of("__recycle_bin__", "mysql", "sys", "information_schema",
            "performance_schema");
    /**
     * Table names that verifySql rejects, whether written bare or with a database prefix.
     */
    private static final Set<String> blackListTable = Set.of("accountverify", "currentuser", "s_account", "s_userinfo",
            "ourinfo", "cusinfo", "supinfo", "scmbank", "t_authorize_token");

    @Override
    public IPage execute() throws Exception {
        UICustomPage page = new UICustomPage(this);
        // Only the company with code "000000" may use this form; every other company gets the
        // access-disabled message.
        if (!"000000".equals(this.getCorpNo())) {
            return page.setMessage(SecurityStopException.getAccessDisabled());
        }
        // Stops wrapping in grid cells so wide rows stay on one line, and widens the SQL
        // textarea's list item to full width.
        page.addScriptCode(html -> {
            html.println("$('td,th').css('whiteSpace', 'nowrap');");
            html.println("$('[role=\"search\"] textarea').closest('li').css('width', '100%');");
        });

        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp sheet = new UISheetHelp(toolbar);
        sheet.addLine(Lang.as("1、禁止使用Sql语句对数据库进行更新操作"));
        sheet.addLine(Lang.as("2、查询的字段过多会导致页面卡顿，请查询自己需要的字段"));
        sheet.addLine(Lang.as("3、页面查询数据限制 %s 行"), 500);
        sheet.addLine(Lang.as("4、查询其他数据库需要在表前加上对应数据库"));
        UISheetUrl section = new UISheetUrl(toolbar);
        section.addUrl().setName(Lang.as("导出Excel (谨防泄露)")).setSite("FrmSelectSql.exportExcel");
        section.addUrl().setName(Lang.as("SQL查询日志")).setSite("TSchViewUserLogs")
                .putParam("Type_", String.valueOf(HistoryType.系统日志.ordinal()))
                .putParam("Level_", String.valueOf(HistoryLevel.Forever.ordinal()));
        section.addUrl().setName(Lang.as("结果导出日志")).setSite("TSchViewUserLogs")
                .putParam("Type_", String.valueOf(HistoryType.导出日志.ordinal()))
                .putParam("Level_", String.valueOf(HistoryLevel.Forever.ordinal()));

        // The buffer is keyed by user code and form name, which is the same key exportExcel opens
        // to reach this user's last result.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmSelectSql")) {
            UIFormHorizontal search = page.createSearch(buff);
            new TextAreaField(search, Lang.as("Sql语句"), "sql_").setRows(8).setCols(1000);
            new ButtonField(search.getButtons(), Lang.as("查询"), "submit", "search");

            search.readAll();
            // A first visit or an empty textarea shows only the form, without running anything.
            if (!search.current().hasValue("sql_")) {
                return page;
            }

            String sql = search.current().getString("sql_");
            try {
                // A validation failure is shown to the user as the exception message, and the
                // statement is not executed.
                verifySql(sql);
            } catch (Exception e) {
                return page.setMessage(e.getMessage());
            }

            MysqlQuery query;
            try {
                query = new MysqlQuery(this);
                query.add(sql);
                // Caps the rows read at 500, which matches the limit stated in the help sheet.
                query.setMaximum(500);
                query.openReadonly();
            } catch (Exception e) {
                // Logs the failure with the SQL attached, then shows the database error text to
                // the user.
                log.info(e.getMessage(), new KnowallException(e).add(sql));
                return page.setMessage(Lang.as("sql执行错误：") + e.getMessage());
            }

            // The result is saved as JSON under "dataOut" so that exportExcel can rebuild the
            // DataSet without running the query again.
            buff.setValue("dataOut", query.json());
            HistoryLevel.Forever.append(this, String.format(Lang.as("%s %s 执行了SQL 【%s】"),
                    this.getUserCode(), this.getSession().getUserName(), sql));

            UIDataStyle dataStyle = new UIDataStyle(true).setDataSet(query);
            new UIGridView(page.getContent()).setDataStyle(dataStyle);

            return page;
        }
    }

    /**
     * Writes the result saved by execute to the HTTP response as an Excel file. The file name is a
     * timestamp followed by a translated suffix.
     */
    public IPage exportExcel() throws IOException, WriteException {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmSelectSql")) {
            String json = buff.getString("dataOut");

            // If execute has not stored any result in the buffer yet, this DataSet is built from
            // whatever "dataOut" holds.
            DataSet dataOut = new DataSet().setJson(json);
            String fileName = new Datetime().format("yyyy年MM月dd日HH点mm分ss秒").toString()
                    + String.format("_%s.xls", Lang.as("SQL执行结果导出"));

            // The name is URL-encoded so that non-ASCII characters survive in the
            // Content-Disposition header.
            String fname = URLEncoder.encode(fileName, "UTF-8");
            HttpServletResponse response = getResponse();
            response.setCharacterEncoding("UTF-8");
            response.setHeader("Content-Disposition", "attachment;filename=" + fname);
            response.setContentType("application/msexcel");

            ServletOutputStream os = response.getOutputStream();
            ExcelTemplate template = new ExcelTemplate();
            // The column list starts empty, so the loop below adds one string column per result
            // field, using the field name as both code and title.
            template.setColumns(new ArrayList<>());
            template.setFileName(fileName);
            template.setDataSet(dataOut);
            if (template.getColumns().size() == 0) {
                for (String field : dataOut.fields().names()) {
                    StringColumn column = new StringColumn();
                    column.setCode(field);
                    column.setName(field);
                    template.addColumn(column);
                }
            }

            // The workbook writes directly to the servlet output stream, so the headers above must
            // be set before this point.
            WritableWorkbook workbook = Workbook.createWorkbook(os);
            WritableSheet sheet = workbook.createSheet("Sheet1", 0);
            template.output(sheet);

            workbook.write();
            workbook.close();
            os.close();
            // The log records the "sql_" value read from the same buffer alongside the export.
            HistoryLevel.Forever.append(this, HistoryType.导出日志,
                    String.format(Lang.as("%s %s 对SQL进行了导出 【%s】 "),
                            this.getUserCode(), this.getSession().getUserName(),
                            buff.getString("sql_")));
        }

        // Returns no page, because the response body is the workbook already written.
        return null;
    }

    /**
     * Rejects SQL before execution by throwing WorkingException with a user-facing message, and
     * returns true when every check passes. The checks run in order: banned leading verbs, join
     * count, blocked databases, blocked tables, then a required "where".
     */
    public static boolean verifySql(String sql) throws WorkingException {
        String lowerSql = sql.toLowerCase().trim();
        if (banOpera.stream().anyMatch(lowerSql::startsWith))
            throw new WorkingException(Lang.as("禁止对数据库进行更新"));

        // Splitting on the word join means each piece after the first begins with a joined table.
        // For example, "select * from a join b on x join c on y" gives 3 pieces and passes, while
        // a third join gives 4 pieces and is rejected unless the statement starts with explain.
        String[] joinSql = lowerSql.split("\\s*\\bjoin\\b\\s*");
        List<String> tables = new ArrayList<>();
        List<String> databases = new ArrayList<>();

        // 对查询的join进行限制
        if (!lowerSql.startsWith("explain") && joinSql.length > 3)
            throw new WorkingException(Lang.as("请减少join的次数 最多 join 2次"));

        // Takes the first token of each joined piece, such as "db1.t2" from "db1.t2 b on ...".
        for (int i = 1; i < joinSql.length; i++) {
            String dbTable = joinSql[i].trim().split("\\s+")[0];
            splitDbAndTable(tables, databases, dbTable.toLowerCase());
        }

        if (!lowerSql.contains("from"))
            throw new WorkingException(Lang.as("SQL 中请必须带 from 关键字"));

        // Every from clause is inspected, including those in subqueries, so pieces from index 1
        // onward each start with a table list.
        String[] fromSql = lowerSql.split("\\bfrom\\b");
        for (int i = 1; i < fromSql.length; i++) {
            // Cuts the table list at the first following clause keyword. For example, "db1.t1 a,
            // t2 where x=1" becomes "db1.t1 a, t2 ".
            String fromPart = fromSql[i].split("\\b(where|join|group|order|limit|having|union)\\b")[0];
            for (String item : fromPart.split(",")) {
                // Strips leading spaces and parentheses, then keeps the first token, so "(t2 x"
                // yields "t2".
                String mainTable = item.trim().replaceAll("^[\\s(]+", "").split("[\\s()]+")[0];
                splitDbAndTable(tables, databases, mainTable.toLowerCase());
            }
        }
        for (String db : databases)
            if (blackListDB.contains(db))
                throw new WorkingException(Lang.as("禁止查询 %s 库"), db);

        for (String table : tables)
            if (blackListTable.contains(table))
                throw new WorkingException(Lang.as("禁止查询 %s 表"), table);

        // The text only has to contain "where" somewhere for this check to pass.
        if (!lowerSql.contains("where"))
            throw new WorkingException(Lang.as("请加上where条件进行查询"));

        return true;
    }

    /**
     * Sorts a reference into the two lists. "db1.t1" adds db1 to databases and t1 to tables, a
     * bare "t1" adds only the table, and with "a.b.c" only a and b are kept.
     */
    private static void splitDbAndTable(List<String> tables, List<String> databases, String mainTable) {
        if (mainTable.contains(".")) {
            String[] dbTableSplit = mainTable.split("\\.");
            databases.add(dbTableSplit[0]);
            tables.add(dbTableSplit[1]);
        } else
            tables.add(mainTable);
    }

    /**
     * Passes the function id unchanged to the parent form's callDefault.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
