/*
 * Counts yesterday's logins for the handle's company and queues the summary as one JSON row in
 * ReportMsg. It reads one row per account from the current-user system table and looks each
 * account up in UserList. It skips disabled users and excluded accounts, then counts the accounts
 * that have a login time. The head carries the title, the number of rows read and the login count.
 */
package site.obvoro.task.vine.report;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.tools.DataUpdateException;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.core.other.UserNotFindException;

/**
 * 简易登录数量统计
 */
@Description("计算用户登录情况")
@Component
@Scope("prototype")
public class ReportLoginAnalysisService implements IReportService {

    @Override
    public String title() {
        return "昨日登录情况分析";
    }

    public DataSet execute(IHandle handle, DataSet dataIn) throws DataValidateException, DataUpdateException, UserNotFindException {

        MysqlQuery cdsUser = new MysqlQuery(handle);
        cdsUser.add("select cu.Account_,cu.LoginTime_ from %s cu", Application.getSystemTable().getCurrentUser());
        cdsUser.add("where cu.CorpNo_='%s'", handle.getCorpNo());
        // The doubled %% makes a literal %Y-%m-%d reach MySQL after the placeholders are filled
        // in. Grouping by Account_ leaves one row per account.
        cdsUser.add("and date_format(cu.LoginTime_,'%%Y-%%m-%%d')='%s' group by cu.Account_", new FastDate().inc(Datetime.DateType.Day, -1).getDate());
        cdsUser.openReadonly();

        // This counts only enabled accounts that are not excluded, so it can be smaller than Sum.
        int yesLogin = 0;

        UserList userList = UserList.build();

        DataSet dataOut = new DataSet();
        while (cdsUser.fetch()) {
            String userCode = cdsUser.getString("Account_");
            //获取人员信息
            var ur = userList.get(userCode).orElseThrow(() -> new UserNotFindException(userCode));

            if (ur.getEnabled_() != UserInfoEntity.EnableEnum.启用) {
                continue;
            }

            // Accounts whose upper-cased code ends in SS are excluded, as is the account equal to
            // the company number plus 0000, e.g. 123 gives 1230000.
            if ((!cdsUser.getString("Account_").toUpperCase().endsWith("SS")) && (!userCode.equals(handle.getCorpNo() + "0000"))) {
                // A non-empty login time is counted; otherwise the user's name is added as a
                // detail row.
                if (!"".equals(cdsUser.getString("LoginTime_"))) {
                    yesLogin++;
                } else {
                    dataOut.append();
                    dataOut.setValue("Name_", ur.getName_());
                }
            }
        }

        dataOut.head().setValue("Title", "昨日登录情况分析");
        // Sum is every row the query returned, including disabled and excluded accounts, so it may
        // exceed LoginNum.
        dataOut.head().setValue("Sum", cdsUser.size());
        dataOut.head().setValue("LoginNum", yesLogin);

        //写到队列中
        MysqlQuery cdsReport = new MysqlQuery(handle);
        cdsReport.add("select * from %s", "ReportMsg");
        cdsReport.setMaximum(0);
        cdsReport.open();
        cdsReport.append();
        cdsReport.setValue("CorpNo_", handle.getCorpNo());
        cdsReport.setValue("Data_", dataOut.json());
        cdsReport.setValue("Class_", "ReportLoginAnalysis");
        cdsReport.setValue("ReportType_", 0);
        cdsReport.setValue("Sort_", 13);
        cdsReport.setValue("AppUser_", handle.getUserCode());
        cdsReport.setValue("AppDate_", new Datetime());
        cdsReport.post();
        return new DataSet().setState(1);
    }
}
