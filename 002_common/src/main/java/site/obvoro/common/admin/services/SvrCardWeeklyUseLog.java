/*
 * Produces a three-row card of the current user's recent activity counts: menu runs, file exports
 * and report prints. Sample data that SysMenuList holds for the code "CardWeeklyUseLog" is
 * returned when present. Otherwise the user-logs API is queried with the user code, and the three
 * counts are read from the head of its result. Field definitions with translated display names are
 * added before any rows are appended.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.ServiceCache;
import cn.cerc.mis.core.ServiceCacheLevel;

import jakarta.persistence.Column;

import java.util.List;
import java.util.Optional;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.SysMenuList;
import site.obvoro.common.my.forms.ui.IVuiReportGroup;
import site.obvoro.common.my.other.CardGroup;
import site.obvoro.csp.api.ApiUserLogs;
import site.obvoro.csp.api.CspServer;

@CardGroup("my")
@Component
@Description("最近7天操作次数")
@LastModified(main = "王五", name = "王五", date = "2024-03-13")
@ServiceCache(expire = 600, level = ServiceCacheLevel.user)
public class SvrCardWeeklyUseLog
        extends CustomEntityService<EmptyEntity, EmptyEntity, EmptyEntity, SvrCardWeeklyUseLog.BodyOutEntity>
        implements IVuiReportGroup {

    public static class BodyOutEntity extends CustomEntity {
        @Column(length = 10, name = "类别")
        String key_;
        @Column(length = 20, name = "次数")
        Integer value_;
    }

    @Override
    protected DataSet process(IHandle handle, EmptyEntity headIn, List<EmptyEntity> bodyIn)
            throws DataException {
        var menuList = new SysMenuList();
        // Sample data, when found, replaces the live log query for this card.
        Optional<DataSet> optSample = menuList.getSampleData(handle, "CardWeeklyUseLog");
        if (optSample.isPresent())
            return optSample.get().setOk();

        var apiUserLogs = CspServer.target(ApiUserLogs.class);
        // The API is queried by UserCode_, so the counts cover the calling user only.
        var headIn1 = DataRow.of("UserCode_", handle.getUserCode());
        var dataSet = apiUserLogs.searchUserMenuLogs(handle, headIn1.toDataSet());

        var dataOut = new DataSet();
        dataOut.setMeta(true);
        // Field definitions get translated display names here, instead of being derived from
        // BodyOutEntity.
        dataOut.fields().add("key_").setName(Lang.as("类别"));
        dataOut.fields().add("value_").setName(Lang.as("次数"));

        // Only the head of the API result is read. MenuCount, ExportCount and PrintCount fill the
        // three rows in that order.
        dataOut.append().setValue("key_", Lang.as("执行菜单")).setValue("value_",
                dataSet.head().getInt("MenuCount"));
        dataOut.append().setValue("key_", Lang.as("导出文件")).setValue("value_",
                dataSet.head().getInt("ExportCount"));
        dataOut.append().setValue("key_", Lang.as("打印报表")).setValue("value_",
                dataSet.head().getInt("PrintCount"));

        return dataOut.setOk();
    }
}
