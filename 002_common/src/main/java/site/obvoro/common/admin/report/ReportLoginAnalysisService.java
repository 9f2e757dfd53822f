/*
 * Builds yesterday's login summary for the current corp and stores it as JSON in the ReportMsg
 * table. Users are read with their latest login from yesterday and filtered. They are then split
 * into a logged-in count and a list of names of users who did not log in, and the head carries the
 * title, the total and the logged-in count. The caller gets only an empty DataSet with state 1,
 * not the summary itself.
 */
package site.obvoro.common.admin.report;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.ISystemTable;
import cn.cerc.mis.tools.DataUpdateException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.pur.report.IReportService;

@Description("计算用户登录情况")
@Component
@Scope("prototype")
public class ReportLoginAnalysisService implements IReportService {

    @Autowired
    private UserList userList;
    @Autowired
    private ISystemTable systemTable;

    @Override
    public String title() {
        return Lang.as("昨日登录情况分析");
    }

    public DataSet execute(IHandle handle, DataSet dataIn) throws DataValidateException, DataUpdateException, UserNotFindException {
        MysqlQuery cdsUser = new MysqlQuery(handle);
        cdsUser.add("select u.Code_ as Account_,max(cu.LoginTime_) as LoginTime_ from %s u", systemTable.getUserInfo());
        cdsUser.add("left join %s cu on cu.CorpNo_=u.CorpNo_ and cu.Account_=u.Code_", systemTable.getCurrentUser());
        // The date test sits in the join condition rather than WHERE, so every user of the corp is
        // returned and those without a login yesterday get an empty LoginTime_; the doubled
        // percent signs keep the date pattern intact through the format call.
        cdsUser.add("and date_format(cu.LoginTime_,'%%Y-%%m-%%d')='%s'", new FastDate().inc(Datetime.DateType.Day, -1).getDate());
        cdsUser.add("where u.CorpNo_='%s' group by u.Code_", handle.getCorpNo());
        cdsUser.openReadonly();
        int yesLogin = 0;
        DataSet dataOut = new DataSet();
        while (cdsUser.fetch()) {
            String userCode = cdsUser.getString("Account_");
            // A user code missing from the user cache aborts the whole report with
            // UserNotFindException.
            UserInfoEntity ur = userList.get(userCode).orElseThrow(() -> new UserNotFindException(userCode));
            // 只统计启用的用户，跳过 SS 结尾的帐号及 帐套+0000 帐号
            if (ur.getEnabled_() == UserInfoEntity.EnableEnum.启用 && !cdsUser.getString("Account_").toUpperCase().endsWith("SS") && !userCode.equals(handle.getCorpNo() + "0000")) {
                // A login yesterday adds to the count; otherwise the user's name is appended as a
                // detail row.
                if (!"".equals(cdsUser.getString("LoginTime_"))) {
                    yesLogin++;
                } else {
                    dataOut.append();
                    dataOut.setValue("Name_", ur.getName_());
                }
            }
        }
        dataOut.head().setValue("Title", Lang.as("昨日登录情况分析"));
        // Example: 5 counted users of whom 3 logged in give 2 detail rows, Sum 5 and LoginNum 3.
        dataOut.head().setValue("Sum", yesLogin + dataOut.size());
        dataOut.head().setValue("LoginNum", yesLogin);

        // 更新报表
        MysqlQuery cdsReport = new MysqlQuery(handle);
        cdsReport.add("select * from %s where CorpNo_='%s' and Class_='ReportLoginAnalysis'", "ReportMsg", handle.getCorpNo());
        cdsReport.open();
        // An existing report row for this corp and class is deleted first so the new one replaces
        // it.
        if (!cdsReport.eof())
            cdsReport.delete();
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
