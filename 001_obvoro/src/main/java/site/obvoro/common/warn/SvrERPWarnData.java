/*
 * Provides search, insert, single-record lookup and field-layout lookup for warning records kept
 * in t_warn_data. Each method reads its parameters from the head row of dataIn and writes results
 * to dataOut. When a required value or referenced row is missing, it stops with a message. Records
 * link to a warning body in t_warnb, which in turn points to a template in t_warnh. append and
 * getFieldContrast both walk that chain, body first and template second, to fetch the template's
 * name or field layout.
 */
package site.obvoro.common.warn;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.UserNotFindException;

/**
 * 查询预警数据
 */
@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
public class SvrERPWarnData extends CustomService {

    /**
     * 查询预警数据
     */
    public boolean search() throws DataValidateException, UserNotFindException, ServiceExecuteException {
        DataRow headIn = this.dataIn().head();
        //默认查询条件
        BuildQuery f = new BuildQuery(this);
        f.add("select wd.* from %s wd", "t_warn_data");
        // 构筑查询范围
        if (!isSuperUser()) {
            f.add("inner join %s p on wd.PlantCode_=p.PlantCode_ and wd.WarnbCode_=p.Code_", "t_work_permission");
            f.byField("p.UserCode_", this.getUserCode());
        }

        //模糊条件查询
        if (headIn.hasValue("SearchText_")) {
            // The search text is matched against both the plant code and the name.
            f.byLink(new String[]{"wd.PlantCode_", "wd.Name_"}, headIn.getString("SearchText_"));
        }
        //查询条件：预警身编号
        if (headIn.hasValue("WarnbCode_")) {
            f.byField("wd.WarnbCode_", headIn.getString("WarnbCode_"));
        }
        //查询条件：账套号
        if (headIn.hasValue("CorpNo_")) {
            f.byField("wd.CorpNo_", headIn.getString("CorpNo_"));
        }
        //查询条件：成本核算中心
        if (headIn.hasValue("PlantCode_")) {
            f.byField("wd.PlantCode_", headIn.getString("PlantCode_"));
        }

        //查询条件：预警结果
        if (headIn.hasValue("Status_")) {
            int status = headIn.getInt("Status_");
            // -1 stands for all statuses, so it adds no filter.
            if (status != -1) {
                f.byField("wd.Status_", status);
            }
        }
        //查询条件：预警时间
        if (headIn.hasValue("AppDate_From")) {
            // AppDate_To is read whenever AppDate_From is present. The upper bound is moved one
            // day later so that records timed during the To day still fall inside the range.
            f.byBetween("wd.AppDate_", headIn.getFastDate("AppDate_From"), headIn.getFastDate("AppDate_To").inc(Datetime.DateType.Day, 1));
        }
        //设置最大条数
        if (headIn.hasValue("MaxRecord_")) {
            f.setMaximum(headIn.getInt("MaxRecord_"));
        } else {
            // Without MaxRecord_, at most 100 rows are returned, newest first per the ordering
            // below.
            f.setMaximum(100);
        }
        //设置排序
        f.setOrderText("order by wd.AppDate_ desc, wd.PlantCode_ asc");
        f.open();
        dataOut().appendDataSet(f.dataSet());
        return true;
    }

    /**
     * 新建预警数据
     */
    public boolean append() {
        DataRow headIn = this.dataIn().head();
        //预警身的编号
        if (!headIn.hasValue("WarnbCode_"))
            return this.fail("预警身编号不允许为空");
        String warnbCode = headIn.getString("WarnbCode_");
        //预警身的成本核算中心
        if (!headIn.hasValue("PlantCode_"))
            return this.fail("成本核算中心不允许为空");
        //状态
        if (!headIn.hasValue("Status_"))
            return this.fail("状态不允许为空");

        int status = headIn.getInt("Status_");
        // Only 0 and 1 are accepted; 1 is the status getData requires before a record can be read.
        if (status != 0 && status != 1)
            return this.fail("状态不正确");

        //1.查询预警身对应的模板编号
        MysqlQuery warnb = new MysqlQuery(this);
        warnb.add("select WarnhCode_ from %s", "t_warnb");
        warnb.add("where Code_='%s'", escapeText(warnbCode));
        warnb.open();
        // A body code with no row in t_warnb stops here, before any insert.
        if (warnb.eof())
            return this.fail(String.format("预警身 %s 不存在", warnbCode));
        String warnhCode = warnb.getString("WarnhCode_");

        //2.查询预警头名称
        MysqlQuery warnh = new MysqlQuery(this);
        warnh.add("select Name_ from %s", "t_warnh");
        warnh.add("where Code_='%s'", escapeText(warnhCode));
        warnh.open();
        if (warnh.eof())
            return this.fail(String.format("预警模板 %s 不存在", warnhCode));

        //3.新建预警
        MysqlQuery query = new MysqlQuery(this);
        query.add("select * from %s", "t_warn_data");
        // Zero rows are loaded; the query is opened only to get the table's columns for the append
        // that follows.
        query.setMaximum(0);
        query.open();

        query.append();
        //预警模板名称
        query.setValue("Name_", warnh.getString("Name_"));
        //预警编号
        query.setValue("WarnbCode_", headIn.getString("WarnbCode_"));
        //预警时间
        query.setValue("AppDate_", new Datetime());
        //数据值
        query.setValue("Data_", headIn.getString("Data_"));
        //账套号
        query.setValue("CorpNo_", this.getCorpNo());
        //成本核算中心
        query.setValue("PlantCode_", headIn.getString("PlantCode_"));
        //状态
        query.setValue("Status_", headIn.getInt("Status_"));
        //状态描述
        query.setValue("Message_", headIn.getString("Message_"));

        query.post();
        return true;
    }

    /**
     * 查询单笔预警数据
     */
    public boolean getData() throws DataValidateException {

        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun("id不允许为空", !headIn.hasValue("UID_"));

        BuildQuery f = new BuildQuery(this);
        f.add("select * from %s", "t_warn_data");
        f.byField("UID_", headIn.getString("UID_"));
        f.byField("Status_", 1);  //有预警结果的数据才能查询
        // Account 000000 may read any account's records and is filtered by CorpNo_ only if it
        // passes one; every other account is limited to its own records.
        if ("000000".equals(getCorpNo())) {
            if (headIn.hasValue("CorpNo_")) {
                f.byField("CorpNo_", headIn.getString("CorpNo_"));
            }
        } else {
            f.byField("CorpNo_", getCorpNo());
        }
        f.open();
        if (f.dataSet().eof()) {
            return this.fail("数据不存在");
        }
        //返回数据
        dataOut().head().copyValues(f.dataSet().current());
        return true;
    }

    /**
     * 指定定时任务预警栏位显示
     */
    public boolean getFieldContrast() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun("预警身编号不允许为空", !headIn.hasValue("WarnbCode_"));
        String warnbCode = headIn.getString("WarnbCode_");

        MysqlQuery warnb = new MysqlQuery(this);
        warnb.add("select * from %s", "t_warnb");
        warnb.add("where Code_='%s'", escapeText(warnbCode));
        warnb.open();
        if (warnb.eof()) {
            return this.fail(String.format("预警列表 %s 不存在", warnbCode));
        }
        String warnhCode = warnb.getString("WarnhCode_");

        MysqlQuery warnh = new MysqlQuery(this);
        warnh.add("select * from %s", "t_warnh");
        warnh.add("where Code_='%s'", escapeText(warnhCode));
        warnh.open();
        if (warnh.eof()) {
            return this.fail(String.format("预警模板 %s 不存在", warnhCode));
        }

        // Only the template's FieldContrast_ is returned; the body row is used solely to find the
        // template code.
        dataOut().head().setValue("FieldContrast_", warnh.getString("FieldContrast_"));

        return true;
    }

    /**
     * Doubles backslashes and single quotes so the value can sit inside the '%s' quotes of the
     * hand-built queries; null becomes an empty string.
     */
    private static String escapeText(String text) {
        return text == null ? "" : text.replace("\\", "\\\\").replace("'", "''");
    }
}
