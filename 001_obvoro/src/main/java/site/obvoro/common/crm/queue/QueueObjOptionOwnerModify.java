/*
 * Applies a queued switch value to the per-object option table. execute loads the row for the
 * message's object code and switch code and updates value_ when that row exists. Otherwise it
 * inserts a new row using the switch bean's key and title. It always returns true, including when
 * the bean cannot be found.
 */
package site.obvoro.common.crm.queue;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.queue.AbstractObjectQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.crm.entity.ObjptionsEntity;
import site.obvoro.common.crm.other.option.IObjOption;
import site.obvoro.common.crm.queue.data.QueueObjOptionOwnerModifyData;

@Component
@LastModified(name = "孙三", date = "2023-10-31")
public class QueueObjOptionOwnerModify extends AbstractObjectQueue<QueueObjOptionOwnerModifyData> {
    private static final Logger log = LoggerFactory.getLogger(QueueObjOptionOwnerModify.class);

    @Override
    public Class<QueueObjOptionOwnerModifyData> getClazz() {
        return QueueObjOptionOwnerModifyData.class;
    }

    @Override
    public boolean execute(IHandle handle, QueueObjOptionOwnerModifyData entity) {
        String code = entity.getCode_();
        String objCode = entity.getObj_code_();
        EntityOne<ObjptionsEntity> cusOne = EntityOne.open(handle, ObjptionsEntity.class, where -> {
            where.eq("obj_code_", entity.getObj_code_());
            where.eq("code_", code);
        });

        if (cusOne.isEmpty()) {
            // 建立业务实例，实例中包含开关的相关信息
            String beanCode = code.substring(0, 1).toUpperCase().concat(code.substring(1));
            IObjOption bean = Application.getBean(beanCode, IObjOption.class);
            // Without a matching bean, the message is dropped after a warning, because the new
            // row's key and name come from the bean.
            if (bean == null) {
                log.warn("{} 获取bean失败！", beanCode);
                return true;
            }
            cusOne.orElseInsert((item) -> {
                item.setObj_code_(objCode);
                // The stored code_ is the bean's key, not the message's code string.
                item.setCode_(bean.getKey());
                item.setName_(bean.getTitle());
                item.setValue_(entity.getValue_());
            });
        } else {
            cusOne.update((item) -> item.setValue_(entity.getValue_()));
        }

        return true;
    }
}
