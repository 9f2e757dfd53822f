/*
 * Builds a table of per-site figures from the remote today-statistics service: site name, bound
 * drivers, tickets taken today, and shortest and longest wait. Sample data, when configured, is
 * returned with only the column-width head value added. Live data gets its columns titled from the
 * nested BodyOutEntity, then one row per remote record. Both paths end with the same width_
 * setting in the head.
 */
package site.obvoro.space.card;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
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
import cn.cerc.mis.core.IVuiReport;
import site.obvoro.common.my.forms.ui.IVuiReportTable;
import site.obvoro.common.sign.DriverToken;

@CardGroup(value = "Line")
@Component
@Description(value = "今日场地数据")
@Permission(value = "users")
@LastModified(name = "李明", date = "2024-04-28", main = "李明")
public class SvrCardQueueSystemTodayStatistical extends CustomEntityService<EmptyEntity, EmptyEntity, EmptyEntity, SvrCardQueueSystemWeekStatistical.BodyOutEntity> implements IVuiReportTable {

    @Override
    protected DataSet process(IHandle handle, EmptyEntity headIn, List<EmptyEntity> bodyIn) throws ServiceException, DataException {
        SysMenuList menus = new SysMenuList();
        Optional<DataSet> sampleData = menus.getSampleData(handle, "CardQueueSystemTodayStatistical");
        if (sampleData.isPresent()) {
            DataSet dataOut = sampleData.get();
            // width_ holds five comma-separated numbers, matching the five columns. The first gets
            // 4 and the rest 2 each.
            dataOut.head().setValue("width_", "4,2,2,2,2");
            return dataOut.setOk();
        }
        DataSet dataSet = DriverServices.SvrSapceStatistical.systemTodayStatistical.callRemote(new DriverToken(handle))
                .getDataOutElseThrow();
        DataSet dataOut = new DataSet();
        // Fields and titles are registered from the nested BodyOutEntity before any row is
        // appended.
        IVuiReport.buildFields(BodyOutEntity.class).forEach((field, name) -> dataOut.fields().add(field).setName(name));

        // One row per remote record. Counts are copied as strings, and both wait times have 分钟
        // appended, so a value of 5 arrives as the text 5分钟.
        while (dataSet.fetch()) {
            dataOut.append().setValue("use_unit_", dataSet.getString("use_unit_"))
                    .setValue("bind_driver_num_", dataSet.getString("bind_driver_num_"))
                    .setValue("today_take_num_", dataSet.getString("today_take_num_"))
                    .setValue("min_wait_time_", dataSet.getString("min_wait_time_") + "分钟")
                    .setValue("max_wait_time_", dataSet.getString("max_wait_time_") + "分钟");
        }

        // The live result gets the same width string as the sample path.
        dataOut.head().setValue("width_", "4,2,2,2,2");
        return dataOut.setOk();
    }


    /**
     * Column titles for the table, in the order the width_ numbers follow.
     */
    public static class BodyOutEntity extends CustomEntity {
        @Column(name = "场地名称", length = 20)
        String use_unit_;

        @Column(name = "绑定司机", length = 20)
        Integer bind_driver_num_;

        @Column(name = "今日取号", length = 20)
        Integer today_take_num_;

        @Column(name = "最短排队时间", length = 20)
        Integer min_wait_time_;

        @Column(name = "最长排队时间", length = 20)
        Integer max_wait_time_;
    }
}
