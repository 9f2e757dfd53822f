/*
 * Pushes fresh data to AI data-element services. The constructor scans every AiDataElement bean
 * for a DataElement annotation and records each code against the bean's class simple name in a
 * static map. Each queue message then fetches the data card list from the admin service. For every
 * card whose module belongs to the handle's industry and whose code is in the map, it calls the
 * local service "Svr" plus that code for data and forwards any non-empty output to the matching AI
 * element service. A failure skips only that card.
 */
package site.obvoro.common.card.queue;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.queue.AbstractObjectQueue;
import cn.cerc.mis.queue.CustomMessageData;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.admin.IndustryMenuTool;
import site.obvoro.common.card.DataElement;
import site.obvoro.common.card.services.AiDataElement;

@LastModified(main = "李四", name = "李四", date = "2024-04-24")
public class QueueBDAIDataCard extends AbstractObjectQueue<CustomMessageData> {
    private static final Logger log = LoggerFactory.getLogger(QueueBDAIDataCard.class);
    /**
     * Static and filled on every construction, so a later instance overwrites entries that share a
     * code.
     */
    private static final Map<String, String> dataSubjectMap = new HashMap<>();

    public QueueBDAIDataCard() {
        Map<String, AiDataElement> beans = Application.getContext().getBeansOfType(AiDataElement.class);
        for (AiDataElement bean : beans.values()) {
            Class<?> clazz = bean.getClass();
            DataElement dataSubject = clazz.getAnnotation(DataElement.class);
            if (dataSubject == null) {
                // A bean without the annotation is logged and left out of the map.
                log.warn("bean {} 没有 {} 注解 ", bean, DataElement.class.getSimpleName());
                continue;
            }
            // Example: a bean class "FooElement" annotated with code "X1" maps "X1" to
            // "FooElement", which is later called by that name as a local service.
            dataSubjectMap.put(dataSubject.code(), clazz.getSimpleName());
        }
    }

    @Override
    public Class<CustomMessageData> getClazz() {
        return CustomMessageData.class;
    }

    @Override
    public boolean execute(IHandle handle, CustomMessageData entity) {
        CenterToken token = new CenterToken(handle);
        IndustryMenuTool tool = new IndustryMenuTool(handle, handle.getIndustry());
        // Only the keys of the module map are used, as a filter on each card's module.
        Map<String, String> map = tool.getModules();
        ServiceSign svr = AdminServices.SvrDataCardBase.search.callRemote(token);
        if (svr.isFail()) {
            log.error("service {}, message {}", svr.id(), svr.message());
            // Logs the failure and still returns true when the card list cannot be loaded.
            return true;
        }
        DataSet cardDs = svr.dataOut();
        while (cardDs.fetch()) {
            if (!map.containsKey(cardDs.getString("module_"))) {
                continue;
            }
            String code = cardDs.getString("code_");
            if (!dataSubjectMap.containsKey(code)) {
                continue;
            }
            // Example: card code "X1" looks for a local bean for "SvrX1"; if there is none, the
            // card is skipped.
            String service = "Svr" + code;
            // 查看服务是否存在 
            if (!Application.containsBean(Application.getBeanIdOfClassCode(service))) {
                // 服务不存在，跳过程序
                continue;
            }
            ServiceSign svr2 = new ServiceSign(service).callLocal(handle);
            if (svr2.isFail()) {
                continue;
            }
            DataSet dataOut = svr2.dataOut();
            if (dataOut.eof()) {
                continue;
            }
            // 推送数据给对应的AI数据元素服务
            String svrName = dataSubjectMap.get(code);
            // The row sent on carries the card code, the whole output data set and the current
            // time.
            DataRow headIn = new DataRow();
            headIn.setValue("code_", code);
            headIn.setValue("data_", dataOut);
            headIn.setValue("create_time_", new Datetime());
            ServiceSign svr3 = new ServiceSign(svrName).callLocal(handle, headIn);
            if (svr3.isFail()) {
                log.warn("service {}, token {}, headIn {} AI数据元素推送出错 {} ", svrName, entity.getToken(), headIn.json(), svr3.message());
            }
        }
        return true;
    }

}
