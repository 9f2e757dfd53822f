/*
 * Builds a three-row summary card of site and driver totals for the queue system. process first
 * asks SysMenuList for sample data configured under this card's code and returns it unchanged if
 * there is any. Otherwise it calls the remote half-year statistics service with a DriverToken
 * built from the handle, and copies three head values into new key/value/icon rows. BodyOutEntity
 * names the key and value columns.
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
@Description(value = "排队系统数据摘要")
@Permission(value = "users")
@LastModified(name = "李明", date = "2024-04-28", main = "李明")
public class SvrCardQueueSystemDriverCodeSummary extends CustomEntityService<EmptyEntity, EmptyEntity, EmptyEntity, SvrCardQueueSystemDriverCodeSummary.BodyOutEntity> implements IVuiReportGroup {

    @Override
    protected DataSet process(IHandle handle, EmptyEntity headIn, List<EmptyEntity> bodyIn) throws ServiceException, DataException {
        SysMenuList menus = new SysMenuList();
        // When sample data exists for this code, the card shows it instead of live figures and the
        // remote service is not called.
        Optional<DataSet> sampleData = menus.getSampleData(handle, "CardQueueSystemDriverCodeSummary");
        if (sampleData.isPresent()) {
            return sampleData.get().setOk();
        }

        // Any exception raised by getDataOutElseThrow leaves process without building rows.
        DataSet dataSet = DriverServices.SvrSapceStatistical.systemHalfYearStatistical.callRemote(new DriverToken(handle))
                .getDataOutElseThrow();
        DataSet dataOut = new DataSet();

        // Rows are built only when the remote result has at least one record, but every value is
        // read from its head. With no records, an empty dataset marked ok is returned.
        if (!dataSet.eof()) {
            // Each row holds a label in key_, the head total as a string in value_, and an icon
            // taken from the ImageConfig Spring bean. The rows are appended in this fixed order.
            dataOut.append().setValue("key_", "场地合计")
                    .setValue("value_", dataSet.head().getString("code_total_count_"))
                    .setValue("icon_", SpringBean.get(ImageConfig.class).CardGroup4());

            dataOut.append().setValue("key_", "司机合计")
                    .setValue("value_", dataSet.head().getString("driver_total_count_"))
                    .setValue("icon_", SpringBean.get(ImageConfig.class).CardGroup5());

            dataOut.append().setValue("key_", "今日新增司机")
                    .setValue("value_", dataSet.head().getString("driver_today_increase_"))
                    .setValue("icon_", SpringBean.get(ImageConfig.class).CardGroup13());
        }

        return dataOut.setOk();
    }

    /**
     * Declares the key and value columns with their titles and lengths for the report.
     */
    public static class BodyOutEntity extends CustomEntity {
        @Column(name = "键", length = 20)
        String key_;

        @Column(name = "值", length = 20)
        Integer value_;
    }
}
