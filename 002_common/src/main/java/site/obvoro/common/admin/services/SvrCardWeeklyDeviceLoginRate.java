/*
 * Produces pie-chart data for the current user's logins over the last seven days, one row per
 * device type, taken from the personal API's pie data. The API client sits in a static field
 * shared by all instances and is created on first use. A failed call or an empty result leaves an
 * empty dataset that is still marked OK. Output fields are named key and value, without the
 * trailing underscore the sibling cards use.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.ServiceCache;
import cn.cerc.mis.core.ServiceCacheLevel;
import cn.cerc.mis.security.Permission;

import jakarta.persistence.Column;

import java.util.List;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.IVuiReportPie;
import site.obvoro.common.my.other.CardGroup;
import site.obvoro.csp.api.ApiPersonalMc;
import site.obvoro.csp.api.CspServer;

@CardGroup("my")
@LastModified(name = "李四", date = "2023-09-23")
@Component
@Description("最近7天登录设备")
@Permission("users")
@ServiceCache(expire = 1800, level = ServiceCacheLevel.user)
public class SvrCardWeeklyDeviceLoginRate extends
        CustomEntityService<EmptyEntity, EmptyEntity, EmptyEntity, SvrCardWeeklyDeviceLoginRate.BodyOutEntity> implements IVuiReportPie {

    public static final String title = "最近7天登录设备";
    /**
     * Static, so one client created by the first process call serves every instance afterwards.
     */
    private static ApiPersonalMc apiPersonalMc;

    public static class BodyOutEntity extends CustomEntity {
        @Column(length = 10, name = "类型")
        String key;
        @Column(length = 20, name = "登录次数")
        Integer value;
    }

    @Override
    protected DataSet process(IHandle handle, EmptyEntity headIn, List<EmptyEntity> bodyIn) throws DataException {
        var dataOut = new DataSet();
        if (apiPersonalMc == null)
            apiPersonalMc = CspServer.target(ApiPersonalMc.class);
        var sign = apiPersonalMc.getPieData1(handle, new DataSet());
        // Rows are copied only for a successful call with at least one row.
        if (sign.isOk() && !sign.eof()) {
            DataSet result = sign;
            while (result.fetch()) {
                // Maps the source's name_ to key and value_ to value, one output row per source
                // row.
                dataOut.append().setValue("key", result.getString("name_"))
                        .setValue("value", result.getInt("value_"));
            }
        }
        return dataOut.setOk();
    }

}
