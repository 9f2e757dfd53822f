/*
 * Once a day at 03:00, queues a preparation analysis job for every account set of this
 * application's industry whose Type_ is 4. execute fetches the account sets remotely through a
 * ProducerHandle and CenterToken. sendJobs then builds an AsyncService for each qualifying account
 * set with a fixed user code, the TAppPrepareAnalysis.execute sign and a dated subject, and sends
 * it with TBNo_ set to MR-All.
 */
package site.obvoro.common.task;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.mis.queue.AsyncService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.sign.ManufactureServices;
import site.obvoro.common.admin.task.ProducerHandle;

/*
备料分析自动执行时间为凌晨3点 TAppPrepareAnalysis service
 */
@Component
public class AutoCallPreParaAnalysis extends CustomSingleTask {
    private static final Logger log = LoggerFactory.getLogger(AutoCallPreParaAnalysis.class);
    /**
     * Value passed as TBNo_ in every job sent by sendJobs.
     */
    public static final String MRAll = "MR-All";

    @Scheduled(cron = "0 0 3 * * ?")
    public void execute() {
        // The inherited switch can turn off this scheduled run entirely.
        if (!enableTaskService()) {
            return;
        }
        try (ProducerHandle handle = new ProducerHandle()) {
            DataSet query = AdminServices.TAppOurInfo.getIndustryCorpNos
                    .callRemote(new CenterToken(handle),
                            DataRow.of("Industry_", ServerConfig.getAppOriginal()))
                    .dataOut();
            while (query.fetch()) {
                // Rows with any Type_ other than 4 are skipped and get no job.
                if (query.getInt("Type_") != 4) {
                    continue;
                }
                sendJobs(handle, query.getString("CorpNo_"));
            }
        }
    }

    /*
    api 请求异步接口
     */
    private void sendJobs(IHandle handle, String corpNo) {
        // Each account set gets a fresh AsyncService that shares the caller's handle.
        AsyncService svr = new AsyncService(handle);
        //帐套代码
        svr.setCorpNo(corpNo);
        //操作人员代码
        svr.setUserCode("99900101");
        //处理类名
        svr.setSign(ManufactureServices.TAppPrepareAnalysis.execute);
        //处理类说明
        svr.setSubject(String.format("备料分析自动计算(每天 %s)", new FastDate().toString()));
        //执行可用参数
        svr.exec("TBNo_", MRAll);
    }

    /**
     * Calls execute directly, outside Spring scheduling, then logs the first five characters of
     * the current time.
     */
    public static void main(String[] args) {
        AutoCallPreParaAnalysis obj = new AutoCallPreParaAnalysis();
        obj.execute();
        log.info(new Datetime().getTime().substring(0, 5));
    }
}
