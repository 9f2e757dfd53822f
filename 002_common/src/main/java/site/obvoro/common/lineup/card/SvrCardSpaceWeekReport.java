/*
 * Builds a line-chart card of the shortest and longest queue waits per week over recent weeks.
 * When sample data exists for the card code, its row labels are rewritten to recent dates and it
 * is returned. Otherwise the weekly statistics API is queried, and a failed reply is passed on as
 * a message-only dataset. On success each row becomes key_, value1_ and value2_. Cached at system
 * level with an expire of 1800.
 */
package site.obvoro.common.lineup.card;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.IVuiReport;
import cn.cerc.mis.core.ServiceCache;
import cn.cerc.mis.core.ServiceCacheLevel;
import cn.cerc.mis.security.Permission;

import jakarta.persistence.Column;

import java.util.List;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.SysMenuList;
import site.obvoro.common.my.forms.ui.IVuiReportLine;
import site.obvoro.common.my.other.CardGroup;
import site.obvoro.dpl.api.DplServer;
import site.obvoro.dpl.api.space.ApiQueueSystemWeekStatistical;

/**统计近七周排队时间的卡片*/
@Description("近七周排队时间统计（分钟）")
@CardGroup("McPlatformRental")
@Component
@ServiceCache(expire = 1800, level = ServiceCacheLevel.system)
@Permission("users")
public class SvrCardSpaceWeekReport extends
        CustomEntityService<EmptyEntity, EmptyEntity, EmptyEntity, SvrCardSpaceWeekReport.BodyOutEntity> implements IVuiReportLine {

    /**
     * Two series share the week label in key_: value1_ is the shortest wait and value2_ the
     * longest.
     */
    public static class BodyOutEntity extends CustomEntity {
        @Column(length = 10, name = "周")
        String key_;

        @Column(length = 20, name = "最短排队时间")
        Integer value1_;

        @Column(length = 20, name = "最长排队时间")
        Integer value2_;

    }

    @Override
    protected DataSet process(IHandle handle, EmptyEntity headIn, List<EmptyEntity> bodyIn) throws DataException {
        var menus = new SysMenuList();
        var sampleData = menus.getSampleData(handle, "CardQueueSystemWeekStatistical");
        if (sampleData.isPresent()) {
            var dataOut = sampleData.get();

            // The sample rows are relabelled with recent dates so the chart looks current. With
            // seven rows, the labels run from six weeks ago up to today, one week apart, formatted
            // MM-dd.
            var now = new Datetime();
            var i = 6;

            dataOut.first();
            while (dataOut.fetch()) {
                // i drops by one per row, so the day offsets run -42, -35 and so on up to 0. An
                // eighth row would get i = -1, giving a date one week after today.
                var inc = now.inc(Datetime.DateType.Day, -7 * i);
                dataOut.setValue("key", inc.format("MM-dd"));
                i--;
            }
            return dataOut.setOk();
        }

        var dataSet = DplServer.target(ApiQueueSystemWeekStatistical.class)
                .execute(handle, new DataSet());
        // On failure the caller gets the API's message in an empty dataset that is not marked ok
        // and has no declared columns.
        if (dataSet.isFail()) {
            return new DataSet().setMessage(dataSet.message());
        }
        var dataOut = new DataSet().setMeta(true);
        while (dataSet.fetch()) {
            dataOut.append();
            dataOut.setValue("key_", dataSet.getString("week_"))
                    .setValue("value1_", dataSet.getInt("min_wait_time_"))
                    .setValue("value2_", dataSet.getInt("max_wait_time_"));
        }

        IVuiReport.buildFields(BodyOutEntity.class).forEach((field, name) -> {
            dataOut.fields().add(field).setName(name);
        });
        return dataOut.setOk();
    }
}
