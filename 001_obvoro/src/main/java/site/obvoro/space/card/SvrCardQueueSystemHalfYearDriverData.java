/*
 * Feeds a line chart of new drivers per month over recent months. Configured sample data gets its
 * rows relabelled with month keys counted back from now, and one value is scaled by the part of
 * the current month that has passed. Otherwise every record of the remote half-year statistics
 * becomes a row, with month_ as key_ and driver_increase_ as value_. Field titles from
 * BodyOutEntity are attached so the chart has column names.
 */
package site.obvoro.space.card;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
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
import site.obvoro.common.my.forms.ui.IVuiReportLine;
import site.obvoro.common.sign.DriverToken;

@CardGroup(value = "Line")
@Component
@Description(value = "近半年司机增加数据（位）")
@Permission(value = "users")
@LastModified(name = "李明", date = "2024-04-28", main = "李明")
public class SvrCardQueueSystemHalfYearDriverData extends CustomEntityService<EmptyEntity, EmptyEntity, EmptyEntity, SvrCardQueueSystemHalfYearDriverData.BodyOutEntity> implements IVuiReportLine {

    @Override
    protected DataSet process(IHandle handle, EmptyEntity headIn, List<EmptyEntity> bodyIn) throws ServiceException, DataException {
        SysMenuList menus = new SysMenuList();
        Optional<DataSet> sampleData = menus.getSampleData(handle, "CardQueueSystemHalfYearDriverData");
        if (sampleData.isPresent()) {
            // This is the Optional's own dataset, so returning sampleData.get() below returns
            // these edits.
            DataSet dataOut = sampleData.get();
            Datetime now = new Datetime();
            // As in the site chart, four rows get months three, two, one and zero back from now,
            // oldest first.
            int i = 3;
            dataOut.first();
            // relabel the sample rows with the recent months, oldest first
            while (dataOut.fetch()) {
                Datetime month = now.inc(Datetime.DateType.Month, -i);
                dataOut.setValue("key_", month.format("yyMM"));
                i--;
            }

            // scale the current value by the elapsed share of this month
            int start = now.subtract(Datetime.DateType.Day, now.toMonthBof());
            int end = now.toMonthEof().subtract(Datetime.DateType.Day, now);
            dataOut.setValue("value_", dataOut.getInt("value_") * start / (start + end));

            return sampleData.get().setOk();
        }

        DataSet dataSet = DriverServices.SvrSapceStatistical.systemHalfYearStatistical.callRemote(new DriverToken(handle))
                .getDataOutElseThrow();
        // setMeta(true) lets the field titles added below travel with the dataset.
        DataSet dataOut = new DataSet().setMeta(true);
        // No records are skipped here, unlike the site chart: each remote record gives one row.
        while (dataSet.fetch()) {
            dataOut.append();
            dataOut.setValue("key_", dataSet.getString("month_"))
                    .setValue("value_", dataSet.getInt("driver_increase_"));
        }

        // Titles come from BodyOutEntity and are added once all rows are in place.
        IVuiReport.buildFields(BodyOutEntity.class).forEach((field, name) -> dataOut.fields().add(field).setName(name));
        return dataOut.setOk();
    }

    /**
     * Chart columns: the month label and the number of new drivers.
     */
    public static class BodyOutEntity extends CustomEntity {
        @Column(name = "月份", length = 20)
        String key_;

        @Column(name = "增长司机数", length = 20)
        Integer value_;
    }
}
