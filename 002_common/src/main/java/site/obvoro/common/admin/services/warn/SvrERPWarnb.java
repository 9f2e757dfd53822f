/*
 * Remote service over the t_warnb table, where each row binds a report template from t_warnh to
 * one company with an execution interval, a next execution time and an enabled flag.
 * t_work_permission holds grants of a binding to users per plant. Every public method reads its
 * arguments from the input head (or body rows, for granting), checks them with
 * DataValidateException.stopRun, queries or writes MySQL, and fills dataOut. append derives each
 * binding's Code_ from its template code, and getSQL hands out due SQL per active plant and then
 * moves each due binding's next execution time forward. The prototype scope gives each Spring
 * lookup a fresh instance.
 */
package site.obvoro.common.admin.services.warn;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.ISystemTable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.cache.UserList;

/*
    
    远程服务针对 t_warnb 进行业务操作；
    包括：查询，保存，删除，权限设置；
    
 */
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class SvrERPWarnb extends CustomService {

    /**
     * Used to turn a user code into a display name for the permission rows returned by download
     * and downloadPermission.
     */
    @Autowired
    private UserList userList;
    /**
     * Supplies the name of the company book-info table joined by search and download and read by
     * selectBookInfo.
     */
    @Autowired
    private ISystemTable systemTable;

    // 转义拼接进SQL的字符串中的反斜杠与单引号
    private static String safeValue(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled and single quotes are doubled, so a value such as O'K\ becomes
        // O''K\\ and stays inside its quoted literal; null passes through unchanged.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /*
   WarnhCode_ 模板代码
   SearchText_ 模糊查询条件
   Enabled_ 是否被使用
   */
    public boolean search() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        // stopRun ends the call with the message when its condition is true; the template code is
        // required because the filter below always applies.
        DataValidateException.stopRun(Lang.as("模板代码不允许为空！"), !headIn.hasValue("WarnhCode_"));
        String warnhCode = headIn.getString("WarnhCode_");
        BuildQuery f = new BuildQuery(this);
        f.add("select wb.*,bi.ShortName_,bi.Name_ from %s wb", "t_warnb");
        f.add("inner join %s bi on bi.CorpNo_=wb.CorpNo_", systemTable.getBookInfo());
        // Results never span more than one template.
        f.byField("wb.WarnhCode_", warnhCode);
        if (headIn.hasValue("SearchText_")) {
            // Fuzzy text matching also covers the company short and full names taken from the
            // joined book-info table.
            f.byLink(new String[]{"wb.Code_", "wb.WarnhCode_", "wb.CorpNo_", "bi.ShortName_", "bi.Name_"},
                    headIn.getString("SearchText_"));
        }
        if (headIn.hasValue("Enabled_")) {
            int searchEnabled = headIn.getInt("Enabled_");
            // An Enabled_ of -2 means "any state", so no Enabled_ condition is added; any other
            // value must match exactly.
            if (searchEnabled != -2) {
                f.byField("wb.Enabled_", searchEnabled);
            }
        }
        f.open();
        this.dataOut().appendDataSet(f.dataSet());
        return true;
    }

    /*
     SearchText_ 模糊查询条件
     Type_ 账套类型
     MaxRecord_ 返回多少行记录
    */
    public boolean selectBookInfo() {
        DataRow headIn = this.dataIn().head();
        BuildQuery f = new BuildQuery(this);
        f.add("select * from %s", systemTable.getBookInfo());
        // Only companies whose Status_ is 2 are listed; with no Type_ given, every Type_ above
        // zero qualifies.
        f.byField("Status_", 2);
        if (headIn.hasValue("Type_")) {
            f.byField("Type_", headIn.getInt("Type_"));
        } else {
            f.byParam("Type_>0");
        }
        if (headIn.hasValue("SearchText_")) {
            f.byLink(new String[]{"CorpNo_", "Name_", "Contact_", "Address_", "Remark_",
                    "FastMail_", "ShortName_", "Tel_", "ManagerPhone_"}, headIn.getString("SearchText_"));
        }
        if (headIn.hasValue("MaxRecord_")) {
            // Without MaxRecord_ no row limit is set here.
            f.setMaximum(headIn.getInt("MaxRecord_"));
        }
        f.open();
        this.dataOut().appendDataSet(f.dataSet());
        return true;
    }

    /*
     WarnhCode_ 模板代码
     CorpNo_ 公司别
     ExecuteInterval_ 执行间隔
     Enabled_ 使用状态
    */
    public boolean append() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun(Lang.as("模板代码不允许为空"), !headIn.hasValue("WarnhCode_"));
        String warnhCode = headIn.getString("WarnhCode_");
        DataValidateException.stopRun(Lang.as("公司别不允许为空"), !headIn.hasValue("CorpNo_"));
        String corpNo = headIn.getString("CorpNo_");
        DataValidateException.stopRun(Lang.as("执行间隔不允许为空"), !headIn.hasValue("ExecuteInterval_"));
        int executeInterval = headIn.getInt("ExecuteInterval_");
        // The interval must be at least 1; zero or negative values are rejected.
        DataValidateException.stopRun(Lang.as("执行间隔只能为整数，最小为1"), executeInterval <= 0);
        DataValidateException.stopRun(Lang.as("请选择使用状态"), !headIn.hasValue("Enabled_"));
        int enabled = headIn.getInt("Enabled_");
        // Enabled_ accepts only 0 or 1.
        DataValidateException.stopRun(Lang.as("请选择使用状态"), enabled != 0 && enabled != 1);

        // 如果模板不存在则提示用户
        MysqlQuery warnh = new MysqlQuery(this);
        warnh.add("select * from %s", "t_warnh");
        warnh.add("where Code_='%s'", safeValue(warnhCode));
        warnh.open();
        // A binding may only be created for a template that exists in t_warnh.
        if (warnh.eof()) {
            return fail(String.format(Lang.as("报表执行模板 %s 不存在"), warnhCode));
        }

        // 如果已经存在相同类型的账套则提示用户不能重复添加
        MysqlQuery warnb = new MysqlQuery(this);
        warnb.add("select * from %s", "t_warnb");
        warnb.add("where WarnhCode_='%s' and CorpNo_='%s'", safeValue(warnhCode), safeValue(corpNo));
        warnb.open();
        // A company can hold each template only once, so template and company together identify a
        // binding.
        if (!warnb.eof()) {
            return fail(String.format(Lang.as("公司别 %s 已经添加了模板 %s,不能重复添加。"), corpNo, warnhCode));
        }

        // The same query object is reused for the sequence lookup, so it is cleared first.
        warnb.clear();
        // 当数据库存在相同的模板时，根据最新序号进行累加；
        warnb.add("select * from %s", "t_warnb");
        warnb.add("where WarnhCode_='%s'", safeValue(warnhCode));
        // The newest row by UID_ supplies the last sequence number used for this template.
        warnb.add("order by UID_ desc");
        warnb.setMaximum(1);
        warnb.open();
        // Code_ is the template code plus a four-digit sequence, e.g. template WH01 with newest
        // code WH010007 gives suffix 0007, so 7 + 1 yields WH010008; with no prior row the code is
        // WH010001. %04d only sets a minimum width, so sequence 10000 appears as five digits, and
        // a suffix that is not numeric makes Integer.valueOf throw NumberFormatException.
        String code_ = warnhCode;
        if (warnb.eof()) {
            code_ = code_ + "0001";
        } else {
            String oldCode = warnb.getString("Code_");
            Integer codeTmp = Integer.valueOf(oldCode.substring(warnhCode.length()));
            code_ += String.format("%04d", codeTmp + 1);
        }
        // 写入新的执行配置
        warnb.append();
        warnb.setValue("Code_", code_);
        warnb.setValue("WarnhCode_", warnhCode);
        warnb.setValue("CorpNo_", corpNo);
        // The first run is scheduled ExecuteInterval_ days and then one hour after the current
        // FastDate, the same rule getSQL uses when it reschedules.
        warnb.setValue("ExecuteTime_", new FastDate().inc(Datetime.DateType.Day, executeInterval)
                .inc(Datetime.DateType.Hour, 1));
        warnb.setValue("ExecuteInterval_", executeInterval);
        warnb.setValue("Enabled_", enabled);
        // Creation and update stamps both start as the current time and the calling user.
        warnb.setValue("UpdateDate_", new Datetime());
        warnb.setValue("UpdateUser_", this.getUserCode());
        warnb.setValue("AppDate_", new Datetime());
        warnb.setValue("AppUser_", this.getUserCode());
        warnb.post();

        return true;
    }

    /*
     Code_ 报表编号
    */
    public boolean download() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun(Lang.as("编号不允许为空"), !headIn.hasValue("Code_"));
        String code = headIn.getString("Code_");

        // 越权查询区块
        MysqlQuery warnb = new MysqlQuery(this);
        warnb.add("select wb.*,bi.ShortName_,bi.Name_ from %s wb", "t_warnb");
        warnb.add("inner join %s bi on bi.CorpNo_=wb.CorpNo_", systemTable.getBookInfo());
        warnb.add("where wb.Code_='%s'", safeValue(code));
        // A session whose company is 000000 may read any company's binding; any other session only
        // sees its own, so a code from another company reports as not existing.
        if (!"000000".equals(this.getCorpNo())) {
            warnb.add("and wb.CorpNo_='%s'", this.getCorpNo());
        }
        warnb.open();
        if (warnb.eof()) {
            return fail(String.format(Lang.as("编号 %s 不存在"), code));
        }
        // The output head carries the binding with its company names, and the body rows carry its
        // permissions.
        this.dataOut().head().copyValues(warnb.current());

        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select p.*,pl.PlantName_,group_concat(pl.PlantName_,'(',p.PlantCode_,')' separator '　　') as PlantCodes");
        ds.add("from %s p", "t_work_permission");
        ds.add("inner join %s pl on p.PlantCode_=pl.PlantCode_", "t_work_plant");
        ds.add("where p.Code_='%s'", safeValue(code));
        if (!"000000".equals(this.getCorpNo())) {
            ds.add("and p.CorpNo_='%s'", this.getCorpNo());
        }
        ds.add("group by p.UserCode_");
        ds.open();
        DataSet dataOut = this.dataOut();
        while (ds.fetch()) {
            // Each copied row also gets a UserName looked up from the user cache.
            dataOut.append().copyRecord(ds.current());
            String userCode = ds.getString("UserCode_");
            dataOut.setValue("UserName", userList.getName(userCode));
        }

        return true;
    }

    /*
     Code_ 报表代码
     UserCode_ 用户代码
     
    */
    public boolean downloadPermission() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun(Lang.as("编号不允许为空"), !headIn.hasValue("Code_"));
        DataValidateException.stopRun(Lang.as("用户代码不允许为空"), !headIn.hasValue("UserCode_"));
        String code = headIn.getString("Code_");
        String userCode = headIn.getString("UserCode_");

        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select p.*,pl.PlantName_");
        ds.add("from %s p", "t_work_permission");
        ds.add("inner join %s pl on p.PlantCode_=pl.PlantCode_", "t_work_plant");
        // Unlike download, this always filters by the session's company and does not group, so one
        // row is returned per plant granted to the user.
        ds.add("where p.CorpNo_='%s' and p.Code_='%s'", this.getCorpNo(), safeValue(code));
        ds.add("and p.UserCode_='%s'", safeValue(userCode));
        ds.open();
        DataSet dataOut = this.dataOut();
        while (ds.fetch()) {
            dataOut.append().copyRecord(ds.current());
            String rowUserCode = ds.getString("UserCode_");
            dataOut.setValue("UserName", userList.getName(rowUserCode));
        }

        return true;
    }

    /*
     Code_ 报表编号
     ExecuteInterval_ 执行间隔
     Enabled_ 使用状态
    */
    public boolean modify() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun(Lang.as("编号不允许为空"), !headIn.hasValue("Code_"));
        String code = headIn.getString("Code_");
        DataValidateException.stopRun(Lang.as("执行间隔不允许为空"), !headIn.hasValue("ExecuteInterval_"));
        int executeInterval = headIn.getInt("ExecuteInterval_");
        DataValidateException.stopRun(Lang.as("执行间隔只能为整数，最小为1"), executeInterval <= 0);
        DataValidateException.stopRun(Lang.as("请选择使用状态"), !headIn.hasValue("Enabled_"));
        int enabled = headIn.getInt("Enabled_");
        DataValidateException.stopRun(Lang.as("请选择使用状态"), enabled != 0 && enabled != 1);

        // 如果 编号 不存在，则提示不存在
        MysqlQuery warnb = new MysqlQuery(this);
        warnb.add("select * from %s", "t_warnb");
        warnb.add("where Code_='%s'", safeValue(code));
        // Same company rule as download: 000000 may edit any binding, others only their own.
        if (!"000000".equals(this.getCorpNo())) {
            warnb.add("and CorpNo_='%s'", this.getCorpNo());
        }
        warnb.open();
        if (warnb.eof()) {
            return fail(String.format(Lang.as("编号 %s 不存在"), code));
        }
        // Only the interval, enabled flag and update stamps change; ExecuteTime_ keeps its
        // scheduled value, so a new interval first shows when getSQL reschedules.
        warnb.edit();
        warnb.setValue("ExecuteInterval_", executeInterval);
        warnb.setValue("Enabled_", enabled);
        warnb.setValue("UpdateDate_", new Datetime());
        warnb.setValue("UpdateUser_", this.getUserCode());
        warnb.post();

        return true;
    }

    /*
     CorpNo_ 公司别
    */
    public boolean getOneByCorpNo() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun(Lang.as("公司别不允许为空"), !headIn.hasValue("CorpNo_"));
        String corpNo = headIn.getString("CorpNo_");
        MysqlQuery warnb = new MysqlQuery(this);
        warnb.add("select * from %s", "t_warnb");
        warnb.add("where CorpNo_='%s'", safeValue(corpNo));
        // At most one row is returned, and with no ordering the database decides which binding
        // that is; no match leaves the output empty.
        warnb.setMaximum(1);
        warnb.open();
        if (!warnb.eof()) {
            this.dataOut().appendDataSet(warnb);
        }
        return true;
    }

    /*
     混合查询报表配置的SQL以及需要执行的工厂；
     对当前账套下每个到期的报表配置，按每个启用的工厂替换SQL中的 {DataBase} 后输出，
     并累加该配置的下次执行时间；
     */
    public boolean getSQL() {
        // The company comes from the session, not from the input.
        String corpNo = getCorpNo();
        if (Utils.isEmpty(corpNo)) {
            return fail(Lang.as("公司别不允许为空！"));
        }
        MysqlQuery warn = new MysqlQuery(this);
        warn.add("select h.Sql_,b.*");
        warn.add("from %s b ", "t_warnb");
        warn.add("inner join %s h on h.Code_=b.WarnhCode_", "t_warnh");
        warn.add("where h.Enabled_=1 and b.Enabled_=1 and b.CorpNo_='%s'", corpNo);
        // A binding is due when both it and its template are enabled and its ExecuteTime_ is not
        // later than the database's now().
        warn.add("and b.ExecuteTime_<=now()");
        warn.open();

        DataSet dataOut = this.dataOut();
        // 获取当前系统存在的工厂DB
        MysqlQuery plant = new MysqlQuery(this);
        plant.add("select * from %s", "t_work_plant");
        // Only plants with Status_ 1 receive SQL.
        plant.add("where CorpNo_='%s' and Status_=1", corpNo);
        plant.open();

        // Output holds one row per due binding and active plant, e.g. two due bindings and three
        // plants give six rows; with no active plants nothing is output, but each due binding is
        // still rescheduled.
        while (warn.fetch()) {
            // SQL模板
            String Sql_ = warn.getString("Sql_");
            // 遍历当前账套所有执行工厂
            for (DataRow record : plant) {
                String PlantCode_ = record.getString("PlantCode_");
                dataOut.append();
                dataOut.setValue("warnbCode_", warn.getString("Code_"));
                dataOut.setValue("plantCode_", PlantCode_);
                // Every {DataBase} placeholder is replaced by the plant code, e.g. select * from
                // {DataBase}.t_stock becomes select * from P1.t_stock for plant P1.
                dataOut.setValue("sql_", Sql_.replace("{DataBase}", PlantCode_));
                dataOut.setValue("executeInterval_", warn.getInt("ExecuteInterval_"));
            }
            // 累加执行时间
            int executeInterval = warn.getInt("ExecuteInterval_");
            // The next run is computed from the current date rather than the old ExecuteTime_, so
            // runs missed while nothing polled do not pile up; posting the edit keeps a binding
            // from being handed out again until that time.
            warn.edit();
            warn.setValue("ExecuteTime_", new FastDate().inc(Datetime.DateType.Day, executeInterval)
                    .inc(Datetime.DateType.Hour, 1));
            warn.post();
        }
        return true;
    }

    /*    
    
     通过公司别获取对应满足条件下的报表配置列表
     SearchText_ 模糊查询条件
     
     */
    public boolean getByCorpNo() throws DataValidateException, ServiceExecuteException {
        DataRow headIn = this.dataIn().head();

        BuildQuery f = new BuildQuery(this);
        f.add("select wb.*,wh.Name_ from %s wb", "t_warnb");
        f.add("inner join %s wh on wh.Code_=wb.WarnhCode_", "t_warnh");
        // Non-super users only see bindings for which they hold at least one permission row, for
        // any plant.
        if (!this.isSuperUser()) {
            f.byParam(String.format(
                    "exists (select * from  %s p where p.Code_=wb.Code_ and p.UserCode_='%s')",
                    "t_work_permission", this.getUserCode()));
        }
        f.byField("wb.Enabled_", 1);
        // Only enabled bindings of the session's company are listed.
        f.byField("wb.CorpNo_", this.getCorpNo());
        if (headIn.hasValue("SearchText_")) {
            f.byLink(new String[]{"wb.Code_", "wb.WarnhCode_", "wb.ERPCorpNo_", "wb.ERPCorpName_", "wb.CorpNo_", "wh.Name_"},
                    headIn.getString("SearchText_"));
        }
        f.open();

        this.dataOut().appendDataSet(f.dataSet());

        return true;
    }

    /*
     Code_ 模板代码
     UserCode_ 用户代码
     PlantCode_ 工厂代码
    */
    public boolean appendAuthorize() throws DataValidateException {
        DataSet dataIn = this.dataIn();
        // Each body row is one user and plant to grant; the head carries the template code and the
        // report code.
        DataValidateException.stopRun(Lang.as("授权用户不允许为空"), dataIn.size() == 0);
        DataValidateException.stopRun(Lang.as("模板代码不允许为空"), !dataIn.head().hasValue("Code_"));
        DataValidateException.stopRun(Lang.as("报表代码不允许为空"), !dataIn.head().hasValue("WarnhCode_"));
        String warnhCode = dataIn.head().getString("WarnhCode_");

        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select * from %s", "t_work_permission");
        // Existing grants for this company and template are loaded once and searched in memory for
        // each requested row.
        ds.add("where CorpNo_='%s' and WarnhCode_='%s'", this.getCorpNo(), safeValue(warnhCode));
        ds.open();
        dataIn.first();
        while (dataIn.fetch()) {
            // A user and plant pair that already has a grant is skipped; rows posted earlier in
            // this loop are part of the loaded set, so a pair repeated in the same request is
            // inserted once.
            if (!ds.locate("UserCode_;PlantCode_", dataIn.getString("UserCode_"),
                    dataIn.getString("PlantCode_"))) {
                ds.append();
                ds.setValue("WarnhCode_", warnhCode);
                // Code_ is read from each body row, while WarnhCode_ comes from the head.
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

    /*
     UserCode_ 用户代码
     PlantCode_ 工厂编号
     Code_ 报表编号
    */
    public boolean deleteAuthorize() throws DataValidateException {
        DataRow head = this.dataIn().head();
        DataValidateException.stopRun(Lang.as("用户代码不允许为空"), !head.hasValue("UserCode_"));
        DataValidateException.stopRun(Lang.as("工厂代码不允许为空"), !head.hasValue("PlantCode_"));
        DataValidateException.stopRun(Lang.as("报表代码不允许为空"), !head.hasValue("Code_"));
        String code = head.getString("Code_");
        String plantCode = head.getString("PlantCode_");
        String userCode = head.getString("UserCode_");

        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select * from %s", "t_work_permission");
        // The grant is identified by company, report code, plant and user together; if none
        // matches, the call fails naming the user.
        ds.add("where CorpNo_='%s' and Code_='%s' and PlantCode_='%s'", this.getCorpNo(), safeValue(code),
                safeValue(plantCode));
        ds.add("and UserCode_='%s'", safeValue(userCode));
        ds.open();
        if (ds.eof()) {
            return fail(String.format(Lang.as("操作失败,原因：没有找到 %s 用户代码"), userCode));
        }
        ds.delete();
        return true;
    }

    /*
     Code_ 模板代码
     UserCode_ 用户代码
     PlantCode_ 工厂代码
     
     result ： true or false
    */
    public boolean checkAuthorize() throws DataValidateException {
        DataRow head = this.dataIn().head();
        DataValidateException.stopRun(Lang.as("用户代码不允许为空"), !head.hasValue("UserCode_"));
        DataValidateException.stopRun(Lang.as("报表代码不允许为空"), !head.hasValue("Code_"));
        String code = head.getString("Code_");
        String userCode = head.getString("UserCode_");

        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select * from %s", "t_work_permission");
        ds.add("where CorpNo_='%s' and Code_='%s'", this.getCorpNo(), safeValue(code));
        ds.add("and UserCode_='%s'", safeValue(userCode));
        // Without PlantCode_, a grant on any plant counts.
        if (head.hasValue("PlantCode_")) {
            ds.add("and PlantCode_='%s'", safeValue(head.getString("PlantCode_")));
        }
        ds.open();
        // result is true when at least one matching grant exists, otherwise false; the call itself
        // still returns true.
        this.dataOut().head().setValue("result", ds.size() > 0);
        return true;
    }
}
