/*
 * Feeds a bar chart of each site's shortest queue wait, keeping at most the first eight records.
 * Sample data under this card's code is returned as is. Otherwise it reads the rows of the remote
 * total-statistics service, the same call whose head the comparison card uses, and maps site name
 * and shortest wait into key_/value_. Field titles from BodyOutEntity are attached after the rows.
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
import site.obvoro.common.my.forms.ui.IVuiReportBar;
import site.obvoro.common.sign.DriverToken;

@CardGroup(value = "Line")
@Component
@Description(value = "场地最短排队时间统计前八（分钟）")
@Permission(value = "users")
@LastModified(name = "李明", date = "2024-04-28", main = "李明")
public class SvrCardQueueSystemTotalStatistical extends CustomEntityService<EmptyEntity, EmptyEntity, EmptyEntity, SvrCardQueueSystemTotalStatistical.BodyOutEntity> implements IVuiReportBar {

    @Override
    protected DataSet process(IHandle handle, EmptyEntity headIn, List<EmptyEntity> bodyIn) throws ServiceException, DataException {
        SysMenuList menus = new SysMenuList();
        Optional<DataSet> sampleData = menus.getSampleData(handle, "CardQueueSystemTotalStatistical");
        if (sampleData.isPresent()) {
            // Configured sample data replaces the remote call.
            return sampleData.get().setOk();
        }
        // Any exception from getDataOutElseThrow leaves process before any row is built.
        DataSet dataSet = DriverServices.SvrSapceStatistical.systemTotalStatistical.callRemote(new DriverToken(handle))
                .getDataOutElseThrow();
        // setMeta(true) lets the field titles added below travel with the dataset.
        DataSet dataOut = new DataSet().setMeta(true);
        // first() rewinds the cursor before fetching rows.
        dataSet.first();
        while (dataSet.fetch()) {
            // Only records numbered up to 8 are kept, matching the top eight in the description.
            // The remaining rows are still iterated but discarded.
            if (dataSet.recNo() <= 8) {
                dataOut.append();
                // Rows keep the order the remote service delivers. Nothing here sorts by wait
                // time.
                dataOut.setValue("key_", dataSet.getString("use_unit_"))
                        .setValue("value_", dataSet.getInt("min_wait_time_"));

            }
        }

        // Titles from BodyOutEntity are added once the rows are filled.
        IVuiReport.buildFields(BodyOutEntity.class).forEach((field, name) -> dataOut.fields().add(field).setName(name));
        return dataOut.setOk();
    }


    /**
     * Chart columns: the site name and its shortest wait.
     */
    public static class BodyOutEntity extends CustomEntity {
        @Column(name = "场地名", length = 10)
        String key_;

        @Column(name = "最短排队时间", length = 20)
        Integer value_;
    }
}
