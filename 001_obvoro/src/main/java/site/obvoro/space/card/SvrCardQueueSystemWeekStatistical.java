/*
 * Supplies a line-chart card with the shortest and longest queue waiting times for each of the
 * last seven weeks. process first asks the menu list for sample data under a fixed key. If any is
 * found, it relabels each row with a week date and returns it without a remote call. Otherwise it
 * calls a remote statistics service, copies each week's minimum and maximum wait into
 * key_/value1_/value2_ rows, and registers the output fields from BodyOutEntity's column
 * annotations.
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

@CardGroup("Line")
@Component
@Description("近七周排队时间统计（分钟）")
@Permission("users")
@LastModified(main = "陈明", name = "陈明", date = "2024-04-28")
public class SvrCardQueueSystemWeekStatistical extends
        CustomEntityService<EmptyEntity, EmptyEntity, EmptyEntity, SvrCardQueueSystemWeekStatistical.BodyOutEntity>
        implements IVuiReportLine {

    @Override
    protected DataSet process(IHandle handle, EmptyEntity headIn, List<EmptyEntity> bodyIn)
            throws ServiceException, DataException {
        SysMenuList menus = new SysMenuList();
        // When sample data is present it is used and the remote statistics service is not called.
        Optional<DataSet> sampleData = menus.getSampleData(handle, "CardQueueSystemWeekStatistical");
        if (sampleData.isPresent()) {
            DataSet dataOut = sampleData.get();
            Datetime now = new Datetime();
            // Row labels run from six weeks ago up to today, one week per row in fetch order. With
            // seven sample rows, the first gets now minus 6 weeks and the last gets today. Extra
            // rows would be labelled with future weeks.
            int i = 6;
            // Rewinds the dataset so that the fetch loop below walks the sample rows from the
            // start.
            dataOut.first();
            while (dataOut.fetch()) {
                Datetime inc = now.inc(Datetime.DateType.Day, -7 * i);
                dataOut.setValue("key", inc.format("MM-dd"));
                i--;
            }
            return dataOut.setOk();
        }
        // getDataOutElseThrow ends this method with an exception when the remote call fails, so
        // the card does not receive a partial or empty result.
        DataSet dataSet = DriverServices.SvrSapceStatistical.systemWeekStatistical.callRemote(new DriverToken(handle))
                .getDataOutElseThrow();
        // setMeta(true) lets field metadata travel with the result, and the field list is filled
        // in after the loop from BodyOutEntity.
        DataSet dataOut = new DataSet().setMeta(true);
        while (dataSet.fetch()) {
            dataOut.append();
            // The remote columns week_, min_wait_time_ and max_wait_time_ are renamed to the
            // generic key_, value1_ and value2_ that the line card reads.
            dataOut.setValue("key_", dataSet.getString("week_"))
                    .setValue("value1_", dataSet.getInt("min_wait_time_"))
                    .setValue("value2_", dataSet.getInt("max_wait_time_"));
        }
        // 手动更新MateData
        IVuiReport.buildFields(BodyOutEntity.class)
                .forEach((k, v) -> dataOut.fields().add(k).setName(v));
        // 返回结果
        return dataOut.setOk();
    }

    public static class BodyOutEntity extends CustomEntity {

        // key
        @Column(length = 10, name = "周")
        String key_;

        // value1
        @Column(length = 20, name = "最短排队时间")
        Integer value1_;

        // value2
        @Column(length = 20, name = "最长排队时间")
        Integer value2_;

    }

}
