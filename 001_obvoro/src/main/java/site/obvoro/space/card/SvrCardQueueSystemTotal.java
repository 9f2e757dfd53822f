/*
 * Builds a three-row card comparing queue wait times: shortest, longest and average. Sample data
 * under this card's code is returned as is. Otherwise the remote total-statistics service is
 * called, and three head values, each with a minute unit, become key/value/icon rows. With no
 * records in the result, an empty dataset marked ok is returned.
 */
package site.obvoro.space.card;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.SpringBean;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.security.Permission;

import java.util.List;
import java.util.Optional;

import javax.persistence.Column;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.DriverServices;
import site.obvoro.common.admin.other.SysMenuList;
import site.obvoro.common.my.other.CardGroup;
import site.obvoro.common.my.forms.ui.IVuiReportGroup;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.sign.DriverToken;

@CardGroup(value = "Line")
@Component
@Description(value = "排队系统最值比较")
@Permission(value = "users")
@LastModified(name = "李明", date = "2024-04-28", main = "李明")
public class SvrCardQueueSystemTotal extends CustomEntityService<EmptyEntity, EmptyEntity, EmptyEntity, SvrCardQueueSystemTotal.BodyOutEntity> implements IVuiReportGroup {

    @Override
    protected DataSet process(IHandle handle, EmptyEntity headIn, List<EmptyEntity> bodyIn) throws ServiceException, DataException {
        SysMenuList menus = new SysMenuList();
        Optional<DataSet> sampleData = menus.getSampleData(handle, "CardQueueSystemTotal");
        // Sample data wins and the remote service is not called.
        if (sampleData.isPresent()) {
            return sampleData.get().setOk();
        }
        // Any exception from getDataOutElseThrow leaves process before any row is built.
        DataSet dataSet = DriverServices.SvrSapceStatistical.systemTotalStatistical.callRemote(new DriverToken(handle))
                .getDataOutElseThrow();
        DataSet dataOut = new DataSet();
        // Rows depend on the result having a record, but all three values are read from the head.
        if (!dataSet.eof()) {
            // %s inserts the head value as text before the unit, so 12 becomes 12分钟. The icon
            // comes from the ImageConfig bean.
            dataOut.append().setValue("key_", "最短排队时间")
                    .setValue("value_", String.format("%s分钟", dataSet.head().getString("min_wait_time_")))
                    .setValue("icon_", SpringBean.get(ImageConfig.class).CardGroup11());

            dataOut.append().setValue("key_", "最长排队时间")
                    .setValue("value_", String.format("%s分钟", dataSet.head().getString("max_wait_time_")))
                    .setValue("icon_", SpringBean.get(ImageConfig.class).CardGroup18());

            dataOut.append().setValue("key_", "平均排队时间")
                    .setValue("value_", String.format("%s分钟", dataSet.head().getString("avg_wait_time_")))
                    .setValue("icon_", SpringBean.get(ImageConfig.class).CardGroup17());

        }

        return dataOut.setOk();
    }

    /**
     * Declares the key and value columns for this card.
     */
    public static class BodyOutEntity extends CustomEntity {
        @Column(name = "键", length = 10)
        String key;

        @Column(name = "值", length = 20)
        Integer value;
    }
}
