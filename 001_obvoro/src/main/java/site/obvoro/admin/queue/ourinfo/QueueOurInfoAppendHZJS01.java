/*
 * Sets up an account set for industry HZJS01. It initialises charge settings on the central
 * service, then turns on the arrange-car enclosure and pound-list options by saving each as "on".
 * The calls run in order and stop at the first failure, which is logged and still returns true.
 */
package site.obvoro.admin.queue.ourinfo;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.admin.services.options.corp.EnableArrangeCarEnclosure;
import site.obvoro.common.admin.services.options.corp.EnableArrangeCarPoundList;
import site.obvoro.common.admin.queue.AbstractOurInfoAppendQueue;
import site.obvoro.common.admin.queue.OurInfoAppendQueueData;

@Component
public class QueueOurInfoAppendHZJS01 extends AbstractOurInfoAppendQueue {

    private static final Logger log = LoggerFactory.getLogger(QueueOurInfoAppendHZJS01.class);

    @Override
    public String industry() {
        // getQueue finds this bean by this code.
        return "HZJS01";
    }

    @Override
    public boolean execute(IHandle handle, OurInfoAppendQueueData entity) {
        ServiceSign svr = AdminServices.TAppCharge.initByOurInfoAppend.callRemote(new CenterToken(handle),
                DataRow.of("corp_no_", entity.getCorpNo()));
        if (svr.isFail()) {
            log.error("初始化帐套错误 {}", svr.message());
            return true;
        }

        // The option's Code_ and Name_ come from the EnableArrangeCarEnclosure bean, so the saved
        // row follows that option's definition.
        EnableArrangeCarEnclosure enclosure = Application.getBean(EnableArrangeCarEnclosure.class);
        ServiceSign svrEnclosure = AdminServices.TAppVineOptions.saveOption.callRemote(new CenterToken(handle),
                new DataRow().setValue("CorpNo_", entity.getCorpNo())
                        .setValue("Code_", enclosure.getKey())
                        .setValue("Name_", enclosure.getTitle())
                        .setValue("Value_", "on"));
        if (svrEnclosure.isFail()) {
            log.error("初始化帐套错误 {}", svrEnclosure.message());
            return true;
        }

        //  调度单启用过磅单
        EnableArrangeCarPoundList pund = Application.getBean(EnableArrangeCarPoundList.class);
        // Same pattern as the enclosure option, with the key and title taken from
        // EnableArrangeCarPoundList.
        ServiceSign svrPoundList = AdminServices.TAppVineOptions.saveOption.callRemote(new CenterToken(handle),
                new DataRow().setValue("CorpNo_", entity.getCorpNo())
                        .setValue("Code_", pund.getKey())
                        .setValue("Name_", pund.getTitle())
                        .setValue("Value_", "on"));
        if (svrPoundList.isFail()) {
            log.error("初始化帐套错误 {}", svrPoundList.message());
            return true;
        }
        return true;
    }
}
