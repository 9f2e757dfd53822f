/*
 * Provides two smart-report queries for the current corp: `download` lists the reports the corp
 * has ordered and hides them according to user options, and `getOrderedReportNum` counts report
 * menus. Both write into `dataOut()`.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.CustomService;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.options.user.AllowViewProfit;
import site.obvoro.common.admin.options.user.AllowViewSmartReport;

@Description("应用商店")
@Component
@Scope("prototype")
public class SvrReport extends CustomService {

    // 获取已订购的智能报表
    public boolean download() throws ServiceExecuteException {
        // Rows come from `ReportMsg` for the caller's corp in `Sort_` order. An empty result fails
        // with a message asking the user to buy the service first.
        MysqlQuery cdsMsg = new MysqlQuery(this);
        cdsMsg.add("select * from %s", "ReportMsg");
        cdsMsg.add("where CorpNo_='%s'", getCorpNo());
        cdsMsg.add("order by Sort_");
        cdsMsg.open();

        if (cdsMsg.eof()) {
            return fail("您还未订购相关智能报表服务，请到应用商店选购后再进行查看！");
        }

        boolean superUser = isSuperUser();

        boolean allowViewProfit = AllowViewProfit.isOn(this);
        // Only the exact option value "on" enables smart-report viewing; any other value, null
        // included, leaves it off.
        boolean allowViewSmartReport = "on".equals(Application.getBean(AllowViewSmartReport.class).getValue(this));
        while (cdsMsg.fetch()) {
            // 根据权限是否有数据 与 是否为超级用户
            String reportClass = cdsMsg.getString("Class_");
            // A row is skipped when it is the monthly profit report and profit viewing is off, or
            // when smart-report viewing is off and the user is not a super user. In that second
            // case every row is skipped.
            if ("ReportClassMonthProfitAnalysis".equals(reportClass) && !allowViewProfit
                    || (!allowViewSmartReport && !superUser)) {
                continue;
            }
            dataOut().append().copyRecord(cdsMsg.current());
        }

        return true;
    }

    public boolean getOrderedReportNum() {

        MysqlQuery ds = new MysqlQuery(this);
        // Counts rows joining the corp's custom menus to app menus whose `Module_` is `FrmReport`.
        // The single `Num_` row is copied into the output head.
        ds.add("select count(*) as Num_ from %s s", systemTable.getAppMenus());
        ds.add("right join %s c on s.Code_=c.Code_ ", Application.getSystemTable().getCustomMenus());
        ds.add("where c.CorpNo_='%s' and s.Module_='%s'", getCorpNo(), "FrmReport");
        ds.open();

        dataOut().head().copyValues(ds.current());

        return true;
    }

}
