/*
 * Feeds a bar chart of new sites per month over recent months. With configured sample data, it
 * relabels the sample rows with month keys counted back from the current date, then scales one
 * value by the part of the current month that has passed. Otherwise it reads the remote half-year
 * statistics, drops the leading records, and copies each month and its site increase into
 * key_/value_. Field titles built from BodyOutEntity are attached so the chart has column names.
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
import site.obvoro.common.my.forms.ui.IVuiReportBar;
import site.obvoro.common.sign.DriverToken;

@CardGroup(value = "Line")
@Component
@Description(value = "近半年场地增加数据（个）")
@Permission(value = "users")
@LastModified(name = "李明", date = "2024-03-14", main = "李明")
public class SvrCardQueueSystemHalfYearCodeData extends CustomEntityService<EmptyEntity, EmptyEntity, EmptyEntity, SvrCardQueueSystemHalfYearCodeData.BodyOutEntity> implements IVuiReportBar {

    @Override
    protected DataSet process(IHandle handle, EmptyEntity headIn, List<EmptyEntity> bodyIn) throws ServiceException, DataException {
        SysMenuList menus = new SysMenuList();
        Optional<DataSet> sampleData = menus.getSampleData(handle, "CardQueueSystemHalfYearCodeData");
        if (sampleData.isPresent()) {
            // dataOut is the same object the Optional holds, so the edits below change the sample
            // dataset itself.
            DataSet dataOut = sampleData.get();
            Datetime now = new Datetime();
            // i counts months back from now. The first row becomes three months ago, then two, one
            // and the current month. A fifth row would get next month, because i goes negative.
            int i = 3;
            // first() rewinds the cursor so the fetch loop visits every sample row from the top.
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

            return dataOut.setOk();
        }
        DataSet dataSet = DriverServices.SvrSapceStatistical.systemHalfYearStatistical.callRemote(new DriverToken(handle))
                .getDataOutElseThrow();
        // setMeta(true) lets the field titles added below travel with the dataset.
        DataSet dataOut = new DataSet().setMeta(true);

        while (dataSet.fetch()) {
            // Records whose recNo is below 3 are skipped. Each later record adds one chart row.
            if (dataSet.recNo() < 3) {
                continue;
            }
            dataOut.append();
            dataOut.setValue("key_", dataSet.getString("month_"))
                    .setValue("value_", dataSet.getInt("code_increase_"));
        }
        // buildFields maps each BodyOutEntity field to its title, and the titles are registered on
        // the output fields after the rows are filled.
        IVuiReport.buildFields(BodyOutEntity.class).forEach((field, name) -> dataOut.fields().add(field).setName(name));
        return dataOut.setOk();
    }

    /**
     * Chart columns: the month label and the number of new sites.
     */
    public static class BodyOutEntity extends CustomEntity {
        @Column(name = "月份", length = 20)
        String key_;

        @Column(name = "增长场地数", length = 20)
        Integer value_;
    }
}
