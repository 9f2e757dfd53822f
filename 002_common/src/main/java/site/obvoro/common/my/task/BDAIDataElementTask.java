/*
 * Scheduled job that, outside development servers, fetches every corporation number for the
 * server's configured industry and appends one BDAI data-card message per corporation to a remote
 * queue. The cron method hands off to the inherited execute, and run holds the work. All remote
 * calls share one ProducerHandle, which is closed when the loop ends.
 */
package site.obvoro.common.my.task;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.queue.CustomSingleTask;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.task.ProducerHandle;
import site.obvoro.common.my.queue.data.QueueBDAIDataCard;
import site.obvoro.common.my.queue.data.QueueBDAIDataCardData;
import site.obvoro.csp.api.ApiOurInfo;
import site.obvoro.csp.api.CspServer;

/**
 * BDAI数据元素任务
 */
@LastModified(name = "张三", date = "2024-01-23")
@Component
public class BDAIDataElementTask extends CustomSingleTask {
    @Autowired
    private ServerConfig serverConfig;

    /**
     * Fires at second 0 of every fifteenth minute, for example on the hour and at 15, 30 and 45
     * minutes past.
     */
    @Scheduled(cron = "0 0/15 * * * ?")
    public void execute() {
        super.execute(900);
    }

    @Override
    public void run() {
        if (serverConfig.isServerDevelop()) {
            return;
        }
        try (ProducerHandle handle = new ProducerHandle()) {
            // 获取行业的企业编号
            DataSet ous = CspServer.target(ApiOurInfo.class).getIndustryCorpNos(handle, serverConfig.getIndustry());
            // 注册发送数据卡片队列
            QueueBDAIDataCard queue = SpringBean.get(QueueBDAIDataCard.class);
            // Each row gets a RemoteToken built for its own corporation number, and the same
            // number goes into the payload.
            while (ous.fetch()) {
                String corpNo = ous.getString("CorpNo_");
                // 按企业编号推送到远程数据卡片队列
                queue.appendToRemote(handle, new RemoteToken(handle, corpNo), new QueueBDAIDataCardData(corpNo));
            }
        }
    }
}
