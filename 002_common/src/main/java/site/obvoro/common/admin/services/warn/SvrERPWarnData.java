/*
 * Service over the warning table t_warn_data. search lists warning records filtered by permission
 * and by input, append inserts one record after resolving its t_warnb row and t_warnh template,
 * and getData returns one active record. getFieldContrast returns the template's FieldContrast_
 * for a t_warnb code. Every method reads its parameters from the dataIn head and writes to
 * dataOut; input errors end in fail(...) or in an exception from stopRun. Prototype scope gives
 * each request from the container a fresh instance.
 */
package site.obvoro.common.admin.services.warn;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.UserNotFindException;

@Scope("prototype")
@Component
public class SvrERPWarnData extends CustomService {

    // 查询预警信息需要预警信息权限
    public boolean search() throws DataValidateException, UserNotFindException, ServiceExecuteException {
        DataRow headIn = this.dataIn().head();
        BuildQuery bq = new BuildQuery(this);
        bq.add("select wd.* from %s wd", "t_warn_data");
        // 非管理员用户需要进行权限控制
        if (!this.isSuperUser()) {
            // The inner join drops every warning whose plant and t_warnb code pair has no
            // t_work_permission row for the current user.
            bq.add("inner join %s p on wd.PlantCode_=p.PlantCode_ and wd.WarnbCode_=p.Code_", "t_work_permission");
            bq.byField("p.UserCode_", this.getUserCode());
        }
        // 数据筛选条件
        if (headIn.hasValue("SearchText_")) {
            // SearchText_ is applied to both wd.PlantCode_ and wd.Name_ through byLink.
            bq.byLink(new String[] { "wd.PlantCode_", "wd.Name_" }, headIn.getString("SearchText_"));
        }
        // 预警身编号
        if (headIn.hasValue("WarnbCode_")) {
            bq.byField("wd.WarnbCode_", headIn.getString("WarnbCode_"));
        }
        // 公司别编号
        if (headIn.hasValue("CorpNo_")) {
            bq.byField("wd.CorpNo_", headIn.getString("CorpNo_"));
        }
        // 成本中心编号
        if (headIn.hasValue("PlantCode_")) {
            bq.byField("wd.PlantCode_", headIn.getString("PlantCode_"));
        }
        // 消息状态
        if (headIn.hasValue("Status_")) {
            int status = headIn.getInt("Status_");
            // A Status_ of -1 disables the status filter, so all statuses are returned; any other
            // value must match exactly.
            if (status != -1) {
                bq.byField("wd.Status_", status);
            }
        }
        // 起始日期
        if (headIn.hasValue("AppDate_From")) {
            // The upper bound is one day past AppDate_To, so records from anywhere in the last day
            // fall inside the range; a To of day D becomes D+1. This filter depends only on
            // AppDate_From being present.
            // Without AppDate_To, the current date stands in for it.
            Datetime dateTo = headIn.hasValue("AppDate_To") ? headIn.getFastDate("AppDate_To") : new Datetime();
            bq.byBetween("wd.AppDate_", headIn.getFastDate("AppDate_From"),
                    dateTo.inc(Datetime.DateType.Day, 1));
        }
        // 限制最大数据量
        if (headIn.hasValue("MaxRecord_")) {
            bq.setMaximum(headIn.getInt("MaxRecord_"));
        } else {
            // With no MaxRecord_, at most 100 rows are returned.
            bq.setMaximum(100);
        }
        // 输出数据返回结果集
        bq.setOrderText("order by wd.AppDate_ desc, wd.PlantCode_ asc");
        bq.open();
        this.dataOut().appendDataSet(bq.dataSet());
        return true;
    }

    /**
     * Checks WarnbCode_, then PlantCode_, then Status_, which must be 0 or 1 (for example, 2
     * fails). It then looks up the t_warnb row to find its template, and the template's Name_
     * becomes the new record's name.
     */
    public boolean append() {
        DataRow headIn = this.dataIn().head();
        // 预警编号不能为空
        if (!headIn.hasValue("WarnbCode_")) {
            return this.fail(Lang.as("预警身编号不允许为空"));
        }
        String warnbCode = headIn.getString("WarnbCode_");
        // 成本中心不能为空
        if (!headIn.hasValue("PlantCode_")) {
            return this.fail(Lang.as("成本核算中心不允许为空"));
        }
        // 状态不能为空
        if (!headIn.hasValue("Status_")) {
            return this.fail(Lang.as("状态不允许为空"));
        }
        int status = headIn.getInt("Status_");
        if (status != 0 && status != 1) {
            return this.fail(Lang.as("状态不正确"));
        }
        // If either lookup finds no row, the method fails before anything is written.
        MysqlQuery qryWarnb = new MysqlQuery(this);
        qryWarnb.add("select WarnhCode_ from %s", "t_warnb");
        qryWarnb.add("where Code_='%s'", safeText(warnbCode));
        qryWarnb.open();
        if (qryWarnb.eof()) {
            return this.fail(String.format(Lang.as("预警身 %s 不存在"), warnbCode));
        }
        String warnhCode = qryWarnb.getString("WarnhCode_");
        MysqlQuery qryWarnh = new MysqlQuery(this);
        qryWarnh.add("select Name_ from %s", "t_warnh");
        qryWarnh.add("where Code_='%s'", safeText(warnhCode));
        qryWarnh.open();
        if (qryWarnh.eof()) {
            return this.fail(String.format(Lang.as("预警模板 %s 不存在"), warnhCode));
        }
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select * from %s", "t_warn_data");
        // A zero maximum means no existing rows are loaded, so the open query serves only as the
        // target for append and post.
        ds.setMaximum(0);
        ds.open();
        ds.append();
        ds.setValue("Name_", qryWarnh.getString("Name_"));
        ds.setValue("WarnbCode_", headIn.getString("WarnbCode_"));
        // AppDate_ is the current server time and CorpNo_ comes from the session, not from the
        // input.
        ds.setValue("AppDate_", new Datetime());
        ds.setValue("Data_", headIn.getString("Data_"));
        ds.setValue("CorpNo_", this.getCorpNo());
        ds.setValue("PlantCode_", headIn.getString("PlantCode_"));
        ds.setValue("Status_", headIn.getInt("Status_"));
        ds.setValue("Message_", headIn.getString("Message_"));
        ds.post();
        return true;
    }

    /**
     * UID_ is required, and stopRun throws without it. Only records with Status_ 1 are found.
     */
    public boolean getData() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        // 判断id是否有值
        DataValidateException.stopRun(Lang.as("id不允许为空"), !headIn.hasValue("UID_"));
        BuildQuery bq = new BuildQuery(this);
        bq.add("select * from %s", "t_warn_data");
        // 筛选uid
        bq.byField("UID_", headIn.getString("UID_"));
        // 只查可用的
        bq.byField("Status_", 1);
        // 筛选公司编号
        if ("000000".equals(this.getCorpNo())) {
            if (headIn.hasValue("CorpNo_")) {
                bq.byField("CorpNo_", headIn.getString("CorpNo_"));
            }
        } else {
            bq.byField("CorpNo_", this.getCorpNo());
        }
        bq.open();
        if (bq.dataSet().eof()) {
            return this.fail(Lang.as("数据不存在"));
        }
        // The matched row's fields are copied into the output head, not into a data set.
        this.dataOut().head().copyValues(bq.dataSet().current());
        return true;
    }

    /**
     * Resolves WarnbCode_ to its WarnhCode_ through t_warnb, then reads FieldContrast_ from that
     * t_warnh template. It fails if either row is missing.
     */
    public boolean getFieldContrast() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        // 预警身编号不允许为空
        DataValidateException.stopRun(Lang.as("预警身编号不允许为空"), !headIn.hasValue("WarnbCode_"));
        String warnbCode = headIn.getString("WarnbCode_");
        MysqlQuery qryWarnb = new MysqlQuery(this);
        qryWarnb.add("select * from %s", "t_warnb");
        qryWarnb.add("where Code_='%s'", safeText(warnbCode));
        qryWarnb.open();
        if (qryWarnb.eof()) {
            return this.fail(String.format(Lang.as("预警列表 %s 不存在"), warnbCode));
        }
        String warnhCode = qryWarnb.getString("WarnhCode_");
        MysqlQuery qryWarnh = new MysqlQuery(this);
        qryWarnh.add("select * from %s", "t_warnh");
        qryWarnh.add("where Code_='%s'", safeText(warnhCode));
        qryWarnh.open();
        if (qryWarnh.eof()) {
            return this.fail(String.format(Lang.as("预警模板 %s 不存在"), warnhCode));
        }
        this.dataOut().head().setValue("FieldContrast_", qryWarnh.getString("FieldContrast_"));
        return true;
    }

    // 转义反斜杠与单引号，使其可安全放入 SQL 字符串字面量
    private static String safeText(String text) {
        // Null passes through unchanged.
        if (text == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped, so the backslash added before a quote
        // is not doubled again; a'b becomes a\'b and a\b becomes a\\b.
        return text.replace("\\", "\\\\").replace("'", "\\'");
    }

}
