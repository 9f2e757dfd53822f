/*
 * Once a day, publishes every IReportService bean found in the Spring context as an asynchronous
 * job for each company in the running application's industry, after first clearing that company's
 * earlier report messages.
 */
package site.obvoro.common.task;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.queue.AsyncService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.task.vine.report.IReportService;

/**
 * 任务中控，自动调用各个app服务中的智能报表生成程序
 */
@Component
public class AutoCallSmartReport extends CustomSingleTask {
    private static final Logger log = LoggerFactory.getLogger(AutoCallSmartReport.class);

    /**
     * 定时任务：每天1点执行
     */
    @Scheduled(cron = "0 0 1 * * ?")
    public void execute() {
        if (!enableTaskService()) {
            return;
        }
        // 自动调用各个包中的IReportService接口实现类
        var beans = Application.getContext().getBeansOfType(IReportService.class);
        // If no implementation is registered, the method returns before opening a handle or
        // reading any company.
        if (beans == null || beans.isEmpty()) {
            return;
        }
        // 异步推送任务
        try (ProducerHandle handle = new ProducerHandle()) {
            // 获取当前行业下所有公司代码
            var query = AdminServices.TAppOurInfo.getIndustryCorpNos
                    .callRemote(new CenterToken(handle), DataRow.of("Industry_", ServerConfig.getAppOriginal()))
                    .dataOut();
            // 一个一个的执行;
            while (query.fetch()) {
                String corpNo = query.getString("CorpNo_");
                // 先删除原来的内容
                var script = new BatchScript(handle);
                // A company's old ReportMsg rows are deleted before any of its jobs are published,
                // so if publishing then fails, that company has no messages until the next run.
                script.add("delete from %s where CorpNo_='%s';", "ReportMsg", corpNo);
                script.exec();

                // 重新推送
                beans.forEach((name, entity) -> {
                    AsyncService app = new AsyncService(handle);
                    app.setCorpNo(corpNo);
                    // The sign is the bean class's simple name, so renaming an implementation
                    // changes what it is published under; unlike the other scheduled tasks here,
                    // no user code is set.
                    app.setSign(new ServiceSign(entity.getClass().getSimpleName()));
                    app.setSubject(String.format("%s(每天)", entity.title()));
                    app.exec();
                });
                log.debug("{} 帐套智能报表任务发布成功", corpNo);
            }
        }
    }
}
