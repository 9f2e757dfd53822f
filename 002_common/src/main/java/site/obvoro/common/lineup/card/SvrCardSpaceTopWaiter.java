/*
 * Produces the bar-chart card of site wait times, one bar per site, with the site in key_ and the
 * shortest wait in value_. Sample data for the card code, if any, is returned unchanged. Otherwise
 * the totals API is called and only its first three rows are kept, so which sites appear depends
 * on the order the API returns them in.
 */
package site.obvoro.common.lineup.card;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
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
import site.obvoro.common.my.forms.ui.IVuiReportBar;
import site.obvoro.common.my.other.CardGroup;
import site.obvoro.dpl.api.DplServer;
import site.obvoro.dpl.api.space.ApiQueueSystemTotalStatistical;

/**
 * 场地最短排队时间统计前三 2024-04-28
 */
@CardGroup("McPlatformRental")
@Component
@Description("场地最短排队时间统计前三（分钟）")
@Permission("users")
@LastModified(main = "张三", name = "张三", date = "2024-04-28")
@ServiceCache(expire = 600, level = ServiceCacheLevel.system)
public class SvrCardSpaceTopWaiter extends CustomEntityService<EmptyEntity, EmptyEntity, EmptyEntity, SvrCardSpaceTopWaiter.BodyOutEntity> implements IVuiReportBar {

    /**
     * These are the chart columns: key_ holds the site name and value_ the shortest wait as a
     * whole number.
     */
    public static class BodyOutEntity extends CustomEntity {
        @Column(length = 10, name = "场地名")
        String key_;

        @Column(length = 20, name = "最短排队时间")
        Integer value_;
    }

    @Override
    protected DataSet process(IHandle handle, EmptyEntity headIn, List<EmptyEntity> bodyIn) throws DataException {
        var menus = new SysMenuList();
        var sampleData = menus.getSampleData(handle, "CardQueueSystemTotalStatistical");
        if (sampleData.isPresent()) {
            return sampleData.get().setOk();
        }

        var dataSet = DplServer.target(ApiQueueSystemTotalStatistical.class)
                .execute(handle, new DataSet());
        var dataOut = new DataSet().setMeta(true);
        dataSet.first();
        // Every row is visited, but one is appended only while recNo is 1 to 3. With five rows,
        // rows 4 and 5 are read and dropped; with two rows, both are kept.
        while (dataSet.fetch()) {
            if (dataSet.recNo() <= 3) {
                dataOut.append();
                // getInt stores the wait as a number rather than the text copy the today report
                // makes.
                dataOut.setValue("key_", dataSet.getString("use_unit_"))
                        .setValue("value_", dataSet.getInt("min_wait_time_"));
            }
        }

        // Column titles are added after the rows. The sample branch returns before this point, so
        // sample data keeps whatever fields it came with.
        IVuiReport.buildFields(BodyOutEntity.class).forEach((field, name) -> {
            dataOut.fields().add(field).setName(name);
        });
        return dataOut.setOk();
    }
}
