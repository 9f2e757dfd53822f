/*
 * Serves the current corporation's report subscriptions and a count of its ordered report menus.
 * download reads ReportMsg rows for the caller's CorpNo_ in Sort_ order and fails when there are
 * none. Otherwise it copies each row to the output unless a permission check excludes it.
 * getOrderedReportNum counts the report menus through table names taken from the injected
 * systemTable and returns the count in the output head.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.Lang;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.ISystemTable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.options.user.AllowViewProfit;
import site.obvoro.common.admin.services.options.user.AllowViewSmartReport;

@Description(value = "应用商店")
@Component
@Scope("prototype")
public class SvrReport extends CustomService {

    @Autowired
    private ISystemTable systemTable;

    public boolean download() throws ServiceExecuteException {
        MysqlQuery cdsMsg = new MysqlQuery(this);
        cdsMsg.add("select * from %s", "ReportMsg");
        cdsMsg.add("where CorpNo_='%s'", getCorpNo());
        cdsMsg.add("order by Sort_");
        cdsMsg.open();
        // No subscription rows means nothing has been ordered, so the call returns the fail result
        // instead of an empty success.
        if (cdsMsg.eof()) {
            return fail(Lang.as("您还未订购相关智能报表服务，请到应用商店选购后再进行查看！"));
        }
        // The three permission flags are read once before the loop because none of them depends on
        // the row.
        boolean superUser = this.isSuperUser();
        var allowViewProfit = AllowViewProfit.isOn(this);// 判断是否允许查看利润
        var allowViewSmartReport = "on".equals(Application.getBean(AllowViewSmartReport.class).getValue(this));// 判断是否允许查看智能报表
        // 将订购的信息返回到客户端
        while (cdsMsg.fetch()) {
            String reportClass = cdsMsg.getString("Class_");
            // 判断是否允许查看毛利、利润稽核
            if ("ReportClassMonthProfitAnalysis".equals(reportClass) && !allowViewProfit) {
                continue;
            }
            // 判断是否允许查看智能报表
            if (!allowViewSmartReport && !superUser) {
                continue;
            }
            dataOut().append().copyRecord(cdsMsg.current());
        }
        return true;
    }

    public boolean getOrderedReportNum() {
        MysqlQuery ds = new MysqlQuery(this);
        // The where filter on s.Module_ drops the right join's unmatched rows, so only custom
        // menus with a FrmReport app menu are counted. count(*) always yields one row, so the head
        // gets Num_ even when it is 0.
        ds.add("select count(*) as Num_ from %s s", systemTable.getAppMenus());
        ds.add("right join %s c on s.Code_=c.Code_ ", systemTable.getCustomMenus());
        ds.add("where c.CorpNo_='%s' and s.Module_='%s'", getCorpNo(), "FrmReport");
        ds.open();
        dataOut().head().copyValues(ds.current());
        return true;
    }
}
