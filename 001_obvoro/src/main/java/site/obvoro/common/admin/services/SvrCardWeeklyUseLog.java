/*
 * Produces a small key/value table of the current user's counts of menu runs, file exports and
 * report prints, read from the head of a remote user-log search. When the menu list supplies
 * sample data for this card, that sample is returned instead and the remote call is skipped.
 * `BodyOutEntity` declares the two output columns, and `process` builds a DataSet with the same
 * field codes and display names by hand.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.LastModified;

import java.util.List;
import java.util.Optional;

import javax.persistence.Column;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.admin.SysMenuList;
import site.obvoro.common.core.CardGroup;
import site.obvoro.common.core.IVuiReportGroup;

@CardGroup("my")
@Component
@Description("最近7天操作次数")
@LastModified(main = "李明", name = "李明", date = "2024-03-13")
public class SvrCardWeeklyUseLog
        extends CustomEntityService<EmptyEntity, EmptyEntity, EmptyEntity, SvrCardWeeklyUseLog.BodyOutEntity>
        implements IVuiReportGroup {

    /**
     * Output shape for this service: `key_` holds a category label and `value_` its count, one row
     * per category.
     */
    public static class BodyOutEntity extends CustomEntity {
        @Column(length = 10, name = "类别")
        String key_;

        @Column(length = 20, name = "次数")
        Integer value_;
    }

    @Override
    protected DataSet process(IHandle handle, EmptyEntity headIn, List<EmptyEntity> bodyIn)
            throws ServiceException, DataException {

        SysMenuList menuList = new SysMenuList();
        // Sample data short-circuits the service, so no remote log lookup happens when it is
        // present.
        Optional<DataSet> optSample = menuList.getSampleData(handle, "CardWeeklyUseLog");
        if (optSample.isPresent()) {
            return optSample.get().setOk();
        }

        // The remote search is keyed only by the caller's user code and is sent with a
        // `CenterToken` built from the handle. Only its head row is read below.
        DataSet dataSet = AdminServices.SvrUserLogs.searchUserMenuLogs.callRemote(new CenterToken(handle),
                DataRow.of("UserCode_", handle.getUserCode())).dataOut();

        DataSet dataOut = new DataSet();
        // Marking the DataSet as carrying meta keeps the field list and the display names set next
        // to it in the returned data.
        dataOut.setMeta(true);
        dataOut.fields().add("key_").setName("类别");
        dataOut.fields().add("value_").setName("次数");
        // Each of the three rows takes one head field of the remote result: `MenuCount`,
        // `ExportCount`, `PrintCount`. Their order here is the row order the caller sees.
        dataOut.append().setValue("key_", "执行菜单").setValue("value_", dataSet.head().getInt("MenuCount"));
        dataOut.append().setValue("key_", "导出文件").setValue("value_", dataSet.head().getInt("ExportCount"));
        dataOut.append().setValue("key_", "打印报表").setValue("value_", dataSet.head().getInt("PrintCount"));

        return dataOut.setOk();
    }

}
