/*
 * Builds the today's site statistics card as a five-column table of site name, bound drivers,
 * today's tickets, and shortest and longest wait. When SysMenuList has sample data for the card
 * code, that sample is returned with only the column widths set. Otherwise the rows come from the
 * queue-system API and are copied into a new dataset whose columns are declared first. The result
 * is cached at system level with an expire of 600.
 */
package site.obvoro.common.lineup.card;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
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
import site.obvoro.common.my.forms.ui.IVuiReportTable;
import site.obvoro.common.my.other.CardGroup;
import site.obvoro.dpl.api.DplServer;
import site.obvoro.dpl.api.space.ApiQueueSystemTodayStatistical;

/**今日场地数据统计 2024-04-28*/
@CardGroup("McPlatformRental")
@Component
@Description("今日场地数据")
@Permission("users")
@ServiceCache(expire = 600, level = ServiceCacheLevel.system)
@LastModified(main = "张三", name = "张三", date = "2024-04-28")
public class SvrCardSpaceTodayReport extends
        CustomEntityService<EmptyEntity, EmptyEntity, EmptyEntity, SvrCardSpaceWeekReport.BodyOutEntity>
        implements IVuiReportTable {

    /**
     * Declares the output columns. IVuiReport.buildFields yields each field with its display name,
     * and process uses these to title the result's columns.
     */
    public static class BodyOutEntity extends CustomEntity {

        @Column(length = 20, name = "场地名称")
        String use_unit_;
        @Column(length = 20, name = "绑定司机")
        Integer bind_driver_num_;
        @Column(length = 20, name = "今日取号")
        Integer today_take_num_;
        @Column(length = 20, name = "最短排队时间")
        Integer min_wait_time_;
        @Column(length = 20, name = "最长排队时间")
        Integer max_wait_time_;
    }

    @Override
    protected DataSet process(IHandle handle, EmptyEntity headIn, List<EmptyEntity> bodyIn) throws DataException {

        var menus = new SysMenuList();
        // The sample lookup runs first, so when sample data exists the remote API is never called.
        var sampleData = menus.getSampleData(handle, "CardQueueSystemTodayStatistical");
        if (sampleData.isPresent()) {
            var dataOut = sampleData.get();
            // There are five entries, matching the five columns: 4 for the site name against 2 for
            // each number.
            dataOut.head().setValue("width_", "4,2,2,2,2");
            return dataOut.setOk();
        }

        // An empty DataSet is sent as the request, and the reply's rows are read in order below.
        var dataSet = DplServer.target(ApiQueueSystemTodayStatistical.class)
                .execute(handle, new DataSet());
        // Fields are declared before any row is appended, so each copied value lands in a titled
        // column.
        var dataOut = new DataSet().setMeta(true);
        IVuiReport.buildFields(BodyOutEntity.class).forEach((field, name) -> {
            dataOut.fields().add(field).setName(name);
        });
        // Values are copied as strings. The wait times become text such as "12" followed by the
        // translated minutes label. An empty wait time is left blank.
        while (dataSet.fetch()) {
            dataOut.append()
                    .setValue("use_unit_", dataSet.getString("use_unit_"))
                    .setValue("bind_driver_num_", dataSet.getString("bind_driver_num_"))
                    .setValue("today_take_num_", dataSet.getString("today_take_num_"))
                    .setValue("min_wait_time_", withMinutes(dataSet.getString("min_wait_time_")))
                    .setValue("max_wait_time_", withMinutes(dataSet.getString("max_wait_time_")));
        }

        dataOut.head().setValue("width_", "4,2,2,2,2");
        return dataOut.setOk();
    }

    /**
     * Appends the translated minutes unit to a wait time, so "5" becomes "5" plus Lang.as("分钟").
     * Empty input returns "" rather than a bare unit.
     */
    private static String withMinutes(String value) {
        return Utils.isEmpty(value) ? "" : value + Lang.as("分钟");
    }

}
