/*
 * Produces bar-chart data for the current user's login counts per day over the last seven days.
 * Sample data that SysMenuList holds for this card's code is returned unchanged when present.
 * Otherwise rows are copied from the personal API's line data, with name_ going into key_ and
 * value_ into value_. Field definitions are attached from BodyOutEntity only after the copy, so a
 * failed or empty API call returns a dataset without them.
 */
package site.obvoro.common.admin.services;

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
import java.util.Optional;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.SysMenuList;
import site.obvoro.common.my.forms.ui.IVuiReportBar;
import site.obvoro.common.my.other.CardGroup;
import site.obvoro.csp.api.ApiPersonalMc;
import site.obvoro.csp.api.CspServer;

@CardGroup("my")
@LastModified(name = "李四", date = "2023-09-23")
@Component
@Description("最近7天登录次数")
@Permission("users")
@ServiceCache(expire = 600, level = ServiceCacheLevel.user)
public class SvrCardWeeklyDeviceLogin extends
        CustomEntityService<EmptyEntity, EmptyEntity, EmptyEntity, SvrCardWeeklyDeviceLogin.BodyOutEntity> implements IVuiReportBar {

    public static final String title = "最近7天登录次数";
    /**
     * Card code passed to SysMenuList.getSampleData to look up sample data for this card.
     */
    public static final String code = "CardWeeklyDeviceLogin";

    public static class BodyOutEntity extends CustomEntity {
        @Column(length = 10, name = "日期")
        String key_;
        @Column(length = 20, name = "数量")
        Integer value_;
    }

    @Override
    protected DataSet process(IHandle handle, EmptyEntity headIn, List<EmptyEntity> bodyIn) throws DataException {
        // Sample data, when found, short-circuits the remote call entirely.
        Optional<DataSet> data = new SysMenuList().getSampleData(handle, code);
        if (data.isPresent())
            return data.get().setOk();

        var dataOut = new DataSet().setMeta(true);

        // 获取最近7天的登录次数
        var apiPersonalMc = CspServer.target(ApiPersonalMc.class);
        DataSet sign = apiPersonalMc.getLineData1(handle, new DataSet());
        // A failed call and an empty result are both answered with an empty dataset that is still
        // OK.
        if (sign.isFail() || sign.eof())
            return dataOut.setOk();

        while (sign.fetch()) {
            // The following setValue calls on dataOut write into the row just appended.
            dataOut.append();
            dataOut.setValue("key_", sign.getString("name_"))
                    .setValue("value_", sign.getInt("value_"));
        }
        // Adds a field for each (field, name) pair that buildFields derives from BodyOutEntity and
        // gives it that name.
        IVuiReport.buildFields(BodyOutEntity.class)
                .forEach((field, name) -> dataOut.fields().add(field).setName(name));
        return dataOut.setOk();
    }

}
