/*
 * Lists entity services as service_ and desc_ rows. A remote service search runs first, filtered
 * by the search text and by state "in use". If the remote list is below the record limit,
 * CustomEntityService beans in the local Spring context are added. A bean is added only when its
 * class name is not already listed and its name or description contains the search text. Adding
 * stops once the limit is reached.
 */
package site.obvoro.common.core.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.Strict;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.UsedEnum;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.CustomEntityService;

import java.util.List;
import java.util.Map;

import javax.persistence.Column;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.CenterToken;

/**
 * 获取所有实体服务（CustomEntityService）列表
 */
@Component
public class SvrEntityServiceList extends CustomEntityService<SvrEntityServiceList.HeadInEntity, EmptyEntity, EmptyEntity, SvrEntityServiceList.BodyOutEntity> {

    @Strict(false)
    public static class HeadInEntity extends CustomEntity {
        @Column(name = "查询条件")
        String SearchText_;
        @Column(name = "载入笔数")
        int MaxRecord_;
    }

    public static class BodyOutEntity extends CustomEntity {
        @Column(name = "服务代码")
        String service_;
        @Column(name = "服务描述")
        String desc_;
    }

    @Override
    @SuppressWarnings("rawtypes")
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws ServiceException {
        // 0 (also the value when MaxRecord_ is not sent) means 500, and -1 means no limit. Any
        // other number is used as given.
        int MaxRecord = headIn.MaxRecord_ == 0 ? 500 : headIn.MaxRecord_;

        ServiceSign svr = AdminServices.SvrServiceSearch.execute.callRemote(new CenterToken(handle),
                DataRow.of("service_", headIn.SearchText_, "desc_", headIn.SearchText_, "used_", UsedEnum.使用中.ordinal()));
        DataSet dataOut = svr.dataOut();
        // Example: with the default limit 500 and 498 remote rows, at most two local services are
        // added. With 500 remote rows, local beans are not scanned at all.
        if (MaxRecord == -1 || dataOut.size() < MaxRecord) {
            // 将所有服务页面列出
            Map<String, CustomEntityService> map = Application.getContext().getBeansOfType(CustomEntityService.class);
            for (String beanId : map.keySet()) {
                CustomEntityService<?, ?, ?, ?> service = map.get(beanId);
                // 本界面查询不纳入
                if (this.getClass() == service.getClass())
                    continue;

                String serviceId = service.getClass().getSimpleName();
                // 已经存在就跳过
                if (dataOut.locate("service_", serviceId))
                    continue;

                Description description = service.getClass().getAnnotation(Description.class);
                // Services without a Description annotation get an empty description, so the
                // filter can match them only by class name.
                String desc = "";
                if (description != null)
                    desc = description.value();

                // 如果有设置查询过滤器
                if (!Utils.isEmpty(headIn.SearchText_))
                    if (!serviceId.contains(headIn.SearchText_)
                            && !desc.contains(headIn.SearchText_))
                        continue;

                dataOut.append().setValue("service_", serviceId).setValue("desc_", desc);
                // Checked after each append, so the result never goes past MaxRecord when it is
                // not -1.
                if (MaxRecord != -1 && dataOut.size() >= MaxRecord)
                    break;
            }
        }

        return dataOut.setOk();
    }
}
