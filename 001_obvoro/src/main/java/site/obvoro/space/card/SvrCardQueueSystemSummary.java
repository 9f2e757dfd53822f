/*
 * Builds a three-row summary card of queue usage counts. Configured sample data under this card's
 * code is returned as is. Otherwise the remote today-statistics service is called with a
 * DriverToken, and three head values become key/value/icon rows. With no records in the result,
 * the card is an empty dataset marked ok.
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
@Description(value = "场地数据摘要")
@Permission(value = "users")
@LastModified(name = "李明", date = "2024-03-14", main = "李明")
public class SvrCardQueueSystemSummary extends CustomEntityService<EmptyEntity, EmptyEntity, EmptyEntity, SvrCardQueueSystemSummary.BodyOutEntity> implements IVuiReportGroup {

    @Override
    protected DataSet process(IHandle handle, EmptyEntity headIn, List<EmptyEntity> bodyIn) throws ServiceException, DataException {
        SysMenuList menus = new SysMenuList();
        // Sample data takes priority and skips the remote call entirely.
        Optional<DataSet> sampleData = menus.getSampleData(handle, "CardQueueSystemSummary");
        if (sampleData.isPresent()) {
            return sampleData.get().setOk();
        }

        // Any exception from getDataOutElseThrow leaves process before any row is built.
        DataSet dataSet = DriverServices.SvrSapceStatistical.systemTodayStatistical.callRemote(new DriverToken(handle))
                .getDataOutElseThrow();
        DataSet dataOut = new DataSet();

        // The record check decides whether rows are built, while the values are read from the
        // head.
        if (!dataSet.eof()) {
            // Each head count is copied as a string alongside a label and an icon from the
            // ImageConfig bean, in this fixed order.
            dataOut.append().setValue("key_", "昨日使用人数")
                    .setValue("value_", dataSet.head().getString("last_day_used_count_"))
                    .setValue("icon_", SpringBean.get(ImageConfig.class).CardGroup16());

            dataOut.append().setValue("key_", "今日使用人数")
                    .setValue("value_", dataSet.head().getString("today_used_count_"))
                    .setValue("icon_", SpringBean.get(ImageConfig.class).CardGroup7());

            dataOut.append().setValue("key_", "平台用户合计")
                    .setValue("value_", dataSet.head().getString("total_used_count_"))
                    .setValue("icon_", SpringBean.get(ImageConfig.class).CardGroup14());
        }

        return dataOut.setOk();
    }


    /**
     * Declares the key and value columns of the summary card.
     */
    public static class BodyOutEntity extends CustomEntity {
        @Column(name = "键", length = 20)
        String key_;

        @Column(name = "值", length = 20)
        Integer value_;
    }
}
