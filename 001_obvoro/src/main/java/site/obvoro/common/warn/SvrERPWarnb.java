/*
 * Manages warn detail records in t_warnb and the per-user, per-plant permission rows in
 * t_work_permission. Each detail links a template in t_warnh to a company. Every method reads its
 * parameters from the head of dataIn, or from dataIn's rows, and checks them with
 * DataValidateException.stopRun or fail. It then runs a MySQL query and writes rows or a flag to
 * dataOut. append numbers a new detail from its template code plus a four-digit sequence and sets
 * its first ExecuteTime_. getSQL later returns the due details, expanded once per active plant,
 * and moves each one's ExecuteTime_ forward.
 */
package site.obvoro.common.warn;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.cache.UserList;

/**
 * Prototype scope makes the Spring container build a new instance for each lookup of this bean, so
 * instances are not shared between lookups.
 */
@Component
@Scope("prototype")
public class SvrERPWarnb extends CustomService {

    /**
     * Returns every detail of the WarnhCode_ template joined with the company's book info. It
     * throws a validation exception before any query when WarnhCode_ is missing.
     */
    public boolean search() throws DataValidateException {
        DataRow headIn = this.dataIn().head();

        DataValidateException.stopRun("模板代码不允许为空！", !headIn.hasValue("WarnhCode_"));
        String warnhCode = headIn.getString("WarnhCode_");

        BuildQuery builder = new BuildQuery(this);

        builder.add("select wb.*,bi.ShortName_,bi.Name_ from %s wb", "t_warnb");
        builder.add("inner join %s bi on bi.CorpNo_=wb.CorpNo_", systemTable.getBookInfo());
        builder.byField("wb.WarnhCode_", warnhCode);

        if (headIn.hasValue("SearchText_")) {
            // SearchText_ is matched against the detail code, the template code, the company code
            // and the company's short and full names.
            builder.byLink(new String[]{"wb.Code_", "wb.WarnhCode_", "wb.CorpNo_", "bi.ShortName_", "bi.Name_"}, headIn.getString("SearchText_"));
        }

        if (headIn.hasValue("Enabled_")) {
            int enabled = headIn.getInt("Enabled_");
            // Enabled_ of -2 means no filter on state. For example, Enabled_=1 adds wb.Enabled_=1,
            // while -2 adds no condition.
            if (enabled != -2) {
                builder.byField("wb.Enabled_", enabled);
            }
        }

        // 执行查询
        builder.open();

        // 将查询结果添加到输出数据集
        DataSet dataOut = this.dataOut();
        // Appends the query result to whatever dataOut already holds; it does not replace it.
        dataOut.appendDataSet(builder.dataSet());
        return true;
    }


    /**
     * Lists companies from book info whose Status_ is 2. Without Type_, only rows with a positive
     * type are included.
     */
    public boolean selectBookInfo() {
        DataRow headIn = this.dataIn().head();

        BuildQuery builder = new BuildQuery(this);

        builder.add("select * from %s", systemTable.getBookInfo());
        builder.byField("Status_", 2);

        if (headIn.hasValue("Type_")) {
            builder.byField("Type_", headIn.getInt("Type_"));
        } else {
            builder.byParam("Type_>0");
        }

        if (headIn.hasValue("SearchText_")) {
            builder.byLink(new String[]{"CorpNo_", "Name_", "Contact_", "Address_", "Remark_", "FastMail_", "ShortName_", "Tel_", "ManagerPhone_"}, headIn.getString("SearchText_"));
        }

        // The row cap is applied only when MaxRecord_ is given; otherwise no maximum is set here.
        if (headIn.hasValue("MaxRecord_")) {
            builder.setMaximum(headIn.getInt("MaxRecord_"));
        }

        // 执行查询
        builder.open();

        // 将查询结果添加到输出数据集
        DataSet dataOut = this.dataOut();
        dataOut.appendDataSet(builder.dataSet());
        return true;
    }

    /**
     * Creates one detail after checking, in order: template code, company, interval, state, that
     * the template exists, and that the pair is not a duplicate. The first failed check ends the
     * call.
     */
    public boolean append() throws DataValidateException {
        DataRow headIn = this.dataIn().head();

        DataValidateException.stopRun("模板代码不允许为空", !headIn.hasValue("WarnhCode_"));
        String warnhCode = headIn.getString("WarnhCode_");

        DataValidateException.stopRun("公司别不允许为空", !headIn.hasValue("CorpNo_"));
        String corpNo = headIn.getString("CorpNo_");

        DataValidateException.stopRun("执行间隔不允许为空", !headIn.hasValue("ExecuteInterval_"));
        int executeInterval = headIn.getInt("ExecuteInterval_");

        // Zero and negative intervals are rejected, so ExecuteTime_ always lands in the future.
        DataValidateException.stopRun("执行间隔只能为整数，最小为1", executeInterval <= 0);

        DataValidateException.stopRun("请选择使用状态", !headIn.hasValue("Enabled_"));
        int enabled = headIn.getInt("Enabled_");

        // The state must be exactly 0 or 1. Other values, such as the -2 that search accepts, are
        // refused.
        DataValidateException.stopRun("请选择使用状态", enabled != 0 && enabled != 1);

        // 判断模板是否存在
        MysqlQuery warnhQuery = new MysqlQuery(this);
        // The template must exist in t_warnh; otherwise fail returns without writing.
        warnhQuery.add("select * from %s", "t_warnh");
        warnhQuery.add("where Code_='%s'", warnhCode);
        warnhQuery.open();
        if (warnhQuery.eof()) {
            return fail(String.format("报表执行模板 %s 不存在", warnhCode));
        }

        // 判断公司别是否已经存在
        MysqlQuery warnbQuery = new MysqlQuery(this);
        warnbQuery.add("select * from %s", "t_warnb");
        // Only one detail is allowed per template and company pair. A second request for the same
        // pair returns fail.
        warnbQuery.add("where WarnhCode_='%s' and CorpNo_='%s'", warnhCode, corpNo);
        warnbQuery.open();
        if (!warnbQuery.eof()) {
            return fail(String.format("公司别 %s 已经添加了模板 %s,不能重复添加。", corpNo, warnhCode));
        }

        // 生成明细编号
        warnbQuery.clear();
        // Takes the newest detail of this template by UID_ to find the last sequence number used.
        warnbQuery.add("select * from %s", "t_warnb");
        warnbQuery.add("where WarnhCode_='%s'", warnhCode);
        warnbQuery.add("order by UID_ desc");
        warnbQuery.setMaximum(1);
        warnbQuery.open();
        String newCode = warnhCode;
        if (warnbQuery.eof()) {
            newCode += "0001";
        } else {
            String lastCode = warnbQuery.getString("Code_");
            // The sequence is the text after the template code. For example, template "W01" with
            // last code "W010007" yields 7, so the new code is "W010008". The first detail gets
            // "W010001".
            Integer lastNo = Integer.valueOf(lastCode.substring(warnhCode.length()));
            newCode += String.format("%04d", lastNo + 1);
        }

        // 开始添加
        warnbQuery.append();
        warnbQuery.setValue("Code_", newCode);
        warnbQuery.setValue("WarnhCode_", warnhCode);
        warnbQuery.setValue("CorpNo_", corpNo);
        // For example, an interval of 3 schedules the first run 3 days and 1 hour after now.
        warnbQuery.setValue("ExecuteTime_", new FastDate().inc(Datetime.DateType.Day, executeInterval).inc(Datetime.DateType.Hour, 1));// 执行时间比间隔天数多加1一个小时
        warnbQuery.setValue("ExecuteInterval_", executeInterval);
        warnbQuery.setValue("Enabled_", enabled);
        warnbQuery.setValue("UpdateDate_", new Datetime());
        warnbQuery.setValue("UpdateUser_", this.getUserCode());
        warnbQuery.setValue("AppDate_", new Datetime());
        warnbQuery.setValue("AppUser_", this.getUserCode());
        warnbQuery.post();
        return true;
    }

    /**
     * Fills the dataOut head with one detail and its company names, then adds one row per
     * permitted user. Callers outside company "000000" see only their own company's data.
     */
    public boolean download() throws DataValidateException {
        DataRow head = this.dataIn().head();

        DataValidateException.stopRun("编号不允许为空", !head.hasValue("Code_"));
        String code = head.getString("Code_");

        MysqlQuery query = new MysqlQuery(this);

        query.add("select wb.*,bi.ShortName_,bi.Name_ from %s wb", "t_warnb");
        query.add("inner join %s bi on bi.CorpNo_=wb.CorpNo_", systemTable.getBookInfo());
        query.add("where wb.Code_='%s'", code);

        // 权限检查
        if (!"000000".equals(this.getCorpNo())) {
            query.add("and wb.CorpNo_='%s'", this.getCorpNo());
        }

        // 执行查询
        query.open();
        // Copies the detail row into the head of dataOut. The permission rows below go into its
        // body.
        dataOut().head().copyValues(query.current());

        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select p.*,pl.PlantName_,group_concat(pl.PlantName_,'(',p.PlantCode_,')' separator '　　') as PlantCodes");
        ds.add("from %s p", "t_work_permission");
        ds.add("inner join %s pl on p.PlantCode_=pl.PlantCode_", "t_work_plant");
        ds.add("where p.Code_='%s'", code);

        // 权限检查
        if (!"000000".equals(this.getCorpNo())) {
            ds.add("and p.CorpNo_='%s'", this.getCorpNo());
        }

        // Grouping by user gives one output row per user, however many plants that user has.
        ds.add("group by p.UserCode_");

        // 执行查询
        ds.open();

        // 将查询结果添加到输出数据集
        DataSet dataOut = this.dataOut();
        // Adds the user's display name from the UserList cache to each output row.
        while (ds.fetch()) {
            dataOut.append().copyRecord(ds.current());
            String userCode = ds.getString("UserCode_");
            dataOut.setValue("UserName", UserList.getName(userCode));
        }
        return true;
    }

    /**
     * Returns each plant permission row of one user for one detail. It is always limited to the
     * caller's company; company "000000" gets no exception here.
     */
    public boolean downloadPermission() throws DataValidateException {
        DataRow head = this.dataIn().head();

        DataValidateException.stopRun("编号不允许为空", !head.hasValue("Code_"));
        String code = head.getString("Code_");
        DataValidateException.stopRun("用户代码不允许为空", !head.hasValue("UserCode_"));
        String userCode = head.getString("UserCode_");

        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select p.*,pl.PlantName_");
        ds.add("from %s p", "t_work_permission");
        ds.add("inner join %s pl on p.PlantCode_=pl.PlantCode_", "t_work_plant");
        ds.add("where p.CorpNo_='%s' and p.Code_='%s'", this.getCorpNo(), code);
        ds.add("and p.UserCode_='%s'", userCode);

        // 执行查询
        ds.open();

        // 将查询结果添加到输出数据集
        DataSet dataOut = this.dataOut();
        while (ds.fetch()) {
            dataOut.append().copyRecord(ds.current());
            String userCode2 = ds.getString("UserCode_");
            dataOut.setValue("UserName", UserList.getName(userCode2));
        }
        return true;
    }

    /**
     * Updates only the interval, the state and the update stamp. ExecuteTime_ is not recalculated,
     * so a new interval first affects scheduling when getSQL next reschedules this detail.
     */
    public boolean modify() throws DataValidateException {
        DataRow head = this.dataIn().head();

        DataValidateException.stopRun("编号不允许为空", !head.hasValue("Code_"));
        String code = head.getString("Code_");

        DataValidateException.stopRun("执行间隔不允许为空", !head.hasValue("ExecuteInterval_"));
        int executeInterval = head.getInt("ExecuteInterval_");

        DataValidateException.stopRun("执行间隔只能为整数，最小为1", executeInterval <= 0);

        DataValidateException.stopRun("请选择使用状态", !head.hasValue("Enabled_"));
        int enabled = head.getInt("Enabled_");

        DataValidateException.stopRun("请选择使用状态", enabled != 0 && enabled != 1);

        // 判断是否存在
        MysqlQuery query = new MysqlQuery(this);
        query.add("select * from %s", "t_warnb");
        query.add("where Code_='%s'", code);
        query.open();
        if (query.eof()) {
            // An unknown code returns fail and changes nothing.
            return fail(String.format("编号 %s 不存在", code));
        }

        query.edit();
        query.setValue("ExecuteInterval_", executeInterval);
        query.setValue("Enabled_", enabled);
        query.setValue("UpdateDate_", new Datetime());
        query.setValue("UpdateUser_", this.getUserCode());
        query.post();
        return true;
    }

    /**
     * Returns at most one detail for the company, from any template. Output is empty when the
     * company has none.
     */
    public boolean getOneByCorpNo() throws DataValidateException {
        DataRow head = this.dataIn().head();

        DataValidateException.stopRun("公司别不允许为空", !head.hasValue("CorpNo_"));
        String corpNo = head.getString("CorpNo_");

        MysqlQuery query = new MysqlQuery(this);
        query.add("select * from %s", "t_warnb");
        query.add("where CorpNo_='%s'", corpNo);
        query.setMaximum(1);
        query.open();
        if (!query.eof()) {
            this.dataOut().appendDataSet(query);
        }
        return true;
    }

    /**
     * Works for the session's company only. It selects details whose template and detail are both
     * enabled and whose ExecuteTime_ has passed.
     */
    public boolean getSQL() {
        String corpNo = this.getCorpNo();
        if (Utils.isEmpty(corpNo)) {
            return fail("公司别不允许为空！");
        }

        MysqlQuery warn = new MysqlQuery(this);
        warn.add("select h.Sql_,b.*");
        warn.add("from %s b ", "t_warnb");
        warn.add("inner join %s h on h.Code_=b.WarnhCode_", "t_warnh");
        warn.add("where h.Enabled_=1 and b.Enabled_=1 and b.CorpNo_='%s'", corpNo);
        warn.add("and b.ExecuteTime_<=now()");
        // 执行查询
        warn.open();

        DataSet dataOut = this.dataOut();

        // 查询工厂
        MysqlQuery plant = new MysqlQuery(this);
        // Only plants with Status_ 1 get SQL generated for them.
        plant.add("select * from %s", "t_work_plant");
        plant.add("where CorpNo_='%s' and Status_=1", corpNo);
        // 执行查询
        plant.open();

        while (warn.fetch()) {

            String sqlTemplate = warn.getString("Sql_");

            // 生成SQL语句
            for (DataRow record : plant) {
                String plantCode = record.getString("PlantCode_");
                // 将查询结果添加到输出数据集
                dataOut.append();
                dataOut.setValue("warnbCode_", warn.getString("Code_"));
                dataOut.setValue("plantCode_", plantCode);
                dataOut.setValue("sql_", sqlTemplate.replace("{DataBase}", plantCode));
                dataOut.setValue("executeInterval_", warn.getInt("ExecuteInterval_"));
             }
            // 更改执行时间
            int executeInterval = warn.getInt("ExecuteInterval_");
            // The detail is rescheduled even when no plants exist. Each call therefore consumes
            // the due details: a detail is returned again only after its new ExecuteTime_ passes.
            warn.edit();
            warn.setValue("ExecuteTime_", new FastDate().inc(Datetime.DateType.Day, executeInterval).inc(Datetime.DateType.Hour, 1));// 执行时间=当前时间+间隔天数+1小时
            warn.post();
        }

        return true;
    }

    /**
     * Lists the enabled details of the session's company with their template names. Users who are
     * not super users see only details that have a permission row for their user code.
     */
    public boolean getByCorpNo() throws DataValidateException, ServiceExecuteException {
        DataRow headIn = this.dataIn().head();

        BuildQuery builder = new BuildQuery(this);

        builder.add("select wb.*,wh.Name_ from %s wb", "t_warnb");
        builder.add("inner join %s wh on wh.Code_=wb.WarnhCode_", "t_warnh");

        if (!this.isSuperUser()) {
            builder.byParam(String.format("exists (select * from  %s p where p.Code_=wb.Code_ and p.UserCode_='%s')", "t_work_permission", this.getUserCode()));
        }
        builder.byField("wb.Enabled_", 1);
        builder.byField("wb.CorpNo_", this.getCorpNo());

        if (headIn.hasValue("SearchText_")) {
            builder.byLink(new String[]{"wb.Code_", "wb.WarnhCode_", "wb.ERPCorpNo_", "wb.ERPCorpName_", "wb.CorpNo_", "wh.Name_"}, headIn.getString("SearchText_"));
        }

        // 执行查询
        builder.open();

        // 将查询结果添加到输出数据集
        DataSet dataOut = this.dataOut();
        dataOut.appendDataSet(builder.dataSet());
        return true;
    }

    /**
     * 添加授权
     */
    public boolean appendAuthorize() throws DataValidateException {
        // Each dataIn row carries one UserCode_ and PlantCode_ pair to grant, and the head
        // supplies Code_ and WarnhCode_. An empty dataIn stops with a validation exception.
        DataSet dataIn = this.dataIn();
        DataValidateException.stopRun("授权用户不允许为空", dataIn.size() == 0);
        DataValidateException.stopRun("模板代码不允许为空", !dataIn.head().hasValue("Code_"));
        DataValidateException.stopRun("报表代码不允许为空", !dataIn.head().hasValue("WarnhCode_"));
        String warnhCode = dataIn.head().getString("WarnhCode_");
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select * from %s", "t_work_permission");
        // Loads the existing permissions for the whole template, not only for this Code_. A user
        // and plant pair already granted under another detail of the same template is therefore
        // skipped.
        ds.add("where CorpNo_='%s' and WarnhCode_='%s'", this.getCorpNo(), warnhCode);
        ds.open();
        // Rewinds dataIn so the fetch loop starts at its first row.
        dataIn.first();
        while (dataIn.fetch()) {
            // New rows are appended to ds, so a pair repeated within the same input is inserted
            // only once.
            if (!ds.locate("UserCode_;PlantCode_", dataIn.getString("UserCode_"), dataIn.getString("PlantCode_"))) {
                ds.append();
                ds.setValue("WarnhCode_", warnhCode);
                ds.setValue("Code_", dataIn.getString("Code_"));
                ds.setValue("UserCode_", dataIn.getString("UserCode_"));
                ds.setValue("PlantCode_", dataIn.getString("PlantCode_"));
                ds.setValue("CorpNo_", this.getCorpNo());
                ds.setValue("AppDate_", new Datetime());
                ds.setValue("AppUser_", this.getUserCode());
                ds.post();
            }
        }
        return true;
    }

    /**
     * 删除授权
     */
    public boolean deleteAuthorize() throws DataValidateException {
        // Deletes the matching permission of one user and plant in the caller's company. When no
        // row matches, it returns fail naming the user code.
        DataRow head = this.dataIn().head();
        DataValidateException.stopRun("用户代码不允许为空", !head.hasValue("UserCode_"));
        DataValidateException.stopRun("工厂代码不允许为空", !head.hasValue("PlantCode_"));
        DataValidateException.stopRun("报表代码不允许为空", !head.hasValue("Code_"));
        String code = head.getString("Code_");
        String plantCode = head.getString("PlantCode_");
        String userCode = head.getString("UserCode_");
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select * from %s", "t_work_permission");
        ds.add("where CorpNo_='%s' and Code_='%s' and PlantCode_='%s'", this.getCorpNo(), code, plantCode);
        ds.add("and UserCode_='%s'", userCode);
        ds.open();
        if (ds.eof()) {
            return fail(String.format("操作失败,原因：没有找到 %s 用户代码", userCode));
        }
        // Deletes only the current record, which is the first row the query matched.
        ds.delete();
        return true;
    }

    /**
     * 查询授权
     */
    public boolean checkAuthorize() throws DataValidateException {
        // Sets the head flag result to true when at least one permission matches. When PlantCode_
        // is not given, a permission on any plant counts.
        DataRow head = this.dataIn().head();
        DataValidateException.stopRun("用户代码不允许为空", !head.hasValue("UserCode_"));
        DataValidateException.stopRun("报表代码不允许为空", !head.hasValue("Code_"));
        String code = head.getString("Code_");
        String userCode = head.getString("UserCode_");
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select * from %s", "t_work_permission");
        ds.add("where CorpNo_='%s' and Code_='%s'", this.getCorpNo(), code);
        ds.add("and UserCode_='%s'", userCode);
        // 可指定工厂查询
        if (head.hasValue("PlantCode_")) {
            ds.add("and PlantCode_='%s'", head.getString("PlantCode_"));
        }
        ds.open();
        this.dataOut().head().setValue("result", ds.size() > 0);
        return true;
    }
}
