/*
 * Builds AI answers from each company's data elements, run as a queue task per corp number. A
 * Redis key per corp lets the work run at most once per expiry window. The task looks up the
 * industry's menu modules and fetches all data cards through ApiDataCardSearch. For each card
 * whose module is in that menu, it calls the local Svr<code> service to get the element data. It
 * then passes that data to the matching Ai<code> service, which is an AiDataElement subclass.
 * Every failure is logged or skipped, and the message is still reported as handled.
 */
package site.obvoro.common.my.queue.data;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.db.redis.Redis;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.queue.AbstractObjectQueue;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.IndustryMenuTool;
import site.obvoro.csp.api.ApiDataCardSearch;
import site.obvoro.csp.api.CspServer;

@Component
@Description("将数据元素数据，计算后，存入es")
public class QueueBDAIDataCard extends AbstractObjectQueue<QueueBDAIDataCardData> {
    private static final Logger log = LoggerFactory.getLogger(QueueBDAIDataCard.class);
    /**
     * Fifteen minutes, in seconds as setex takes them: the expiry of the per-corp key, and so how
     * long repeat messages for the same corp are ignored.
     */
    private static final long TIMOUT = 15 * 60L;

    @Override
    public Class<QueueBDAIDataCardData> getClazz() {
        return QueueBDAIDataCardData.class;
    }

    @Override
    public boolean execute(IHandle handle, QueueBDAIDataCardData data, MessageProps props) {
        // A message with no corp number is treated as done, not as an error, so the queue does not
        // retry it.
        if (Utils.isEmpty(data.getCorpNo())) {
            return true;
        }
        // The key is built from this class and the corp number. Two messages for the same corp
        // share the key, and the second is dropped while the key is alive.
        String key = MemoryBuffer.buildObjectKey(QueueBDAIDataCard.class, data.getCorpNo());
        try (var redis = new Redis()) {
            if (redis.exists(key)) return true;

            // The key is set before any work runs. If the work below fails, the corp is still
            // blocked until the key expires.
            redis.setex(key, TIMOUT, new Datetime().toString());
        }

        // 获取行业菜单
        var tool = SpringBean.get(IndustryMenuTool.class).init(handle, handle.getIndustry());
        // The keys of this map are module codes. Cards whose module_ is not among them are skipped
        // in the loop below.
        Map<String, String> map = tool.getModules();

        ApiDataCardSearch server = CspServer.target(ApiDataCardSearch.class);
        DataSet ds = new DataSet();
        // An empty DataSet is sent as the request, so the search asks for every card with no
        // filter.
        DataSet cardDs = server.execute(handle, ds);
        if (cardDs.isFail()) {
            log.error("service {}, message {}", ApiDataCardSearch.class.getSimpleName(), cardDs.message());
            return true;
        }

        while (cardDs.fetch()) {
            // Example: a card with module_ "X" and code_ "Y" is only handled if the industry menu
            // has module "X" and beans for both AiY and SvrY exist.
            if (!map.containsKey(cardDs.getString("module_"))) {
                continue;
            }
            var code = cardDs.getString("code_");
            // BDAI接口名称
            var aiService = "Ai" + cardDs.getString("code_");
            var beanId = Application.getBeanIdOfClassCode(aiService);
            // A missing Ai service is skipped silently. A missing Svr service is logged as a
            // warning, because without it there is no data to push.
            if (!Application.containsBean(beanId)) {
                continue;
            }

            // 获取元素数据
            var dataService = "Svr" + code;
            if (!Application.containsBean(Application.getBeanIdOfClassCode(dataService))) {
                log.warn("beanName {} 不存在！", dataService);
                continue;
            }
            var svr2 = new ServiceSign(dataService).callLocal(handle);
            if (svr2.isFail()) {
                continue;
            }
            DataSet dataOut = svr2.dataOut();
            // When the data service returns no rows, nothing is pushed. An empty push would only
            // return early in AiDataElement.execute anyway.
            if (dataOut.eof()) {
                continue;
            }

            // These fields match what AiDataElement.execute checks. data_ holds the whole output
            // dataset, and execute later reads it back as JSON.
            DataRow headIn = new DataRow();
            headIn.setValue("code_", code);
            headIn.setValue("data_", dataOut);
            headIn.setValue("create_time_", new Datetime());
            // 推送数据元素数据
            var svr3 = new ServiceSign(aiService).callLocal(handle, headIn);
            if (svr3.isFail()) {
                // A failed push is only logged, and the loop goes on with the next card.
                log.warn("service {}, corpNo {}, headIn {} AI数据元素推送出错 {} ", aiService, data.getCorpNo(), headIn.json(), svr3.message());
            }
        }
        return true;
    }
}
