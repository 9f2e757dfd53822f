/*
 * Every day at 02:00, queues one request per account in the server's industry for each
 * IReportService bean found in the Spring context. The bean name is used as the service name, and
 * the bean's title is used in the subject. If no such beans exist, it returns before opening a
 * handle or querying accounts.
 */
package site.obvoro.common.admin.task;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.queue.CustomSingleTask;
import cn.cerc.mis.queue.AsyncServiceData;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import site.obvoro.common.pur.report.IReportService;
import site.obvoro.csp.api.ApiOurInfo;
import site.obvoro.csp.api.CspServer;

// 智能报表自动定时任务
@Component
public class AutoCallSmartReport extends CustomSingleTask {
	/**
	 * Logs one debug line per account after that account's report requests have been queued.
	 */
	private static final Logger log = LoggerFactory.getLogger(AutoCallSmartReport.class);

    @Autowired
    private ServerConfig serverConfig;

    @Scheduled(cron = "0 0 2 * * ?")
    public void execute() {
        super.execute(24 * 60 * 60);
    }

    @Override
    public void run() {
        // getBeansOfType maps bean names to instances; those names are passed to setService below.
        Map<String, IReportService> beans = SpringBean.context().getBeansOfType(IReportService.class);
        if (beans == null || beans.isEmpty()) {
            return;
        }
        try (ProducerHandle handle = new ProducerHandle()) {
			DataSet query = CspServer.target(ApiOurInfo.class).getIndustryCorpNos(handle, serverConfig.getIndustry());
			while (query.fetch()) {
				String corpNo = query.getString("CorpNo_");
				// Example: with two report beans and three accounts, six requests are queued;
				// unlike AutoCallRequest, no user code is set on them.
				beans.forEach((name, entity) -> {
					AsyncServiceData app = new AsyncServiceData(handle);
					app.setCorpNo(corpNo);
					app.setService(name);
					app.setSubject(String.format(Lang.as("%s-每天(%s)"), entity.title(), corpNo));
					SpringBean.get(QueueCallRequest.class).appendToLocal(app);
				});
				log.debug("{} 帐套智能报表任务发布成功", corpNo);
			}
        }
    }

}
