/*
 * Home-page pie chart of login counts per device type over the last seven days. process copies
 * each name_/value_ row from the center's pie data call into key/value rows. Unlike the bar card,
 * it has no demo-data path and sets no meta labels.
 */
package site.obvoro.common.admin.services;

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

import javax.persistence.Column;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.core.CardGroup;
import site.obvoro.common.core.IVuiReportPie;

/**
 * 主页-登录设备统计
 */
@CardGroup("my")
@LastModified(name = "王五", date = "2023-09-23")
@Component
@Description(title)
@Permission("users")
public class SvrCardWeeklyDeviceLoginRate extends CustomEntityService<EmptyEntity, EmptyEntity, EmptyEntity, SvrCardWeeklyDeviceLoginRate.BodyOutEntity> implements IVuiReportPie {
    public static final String title = "最近7天登录设备";

    public static class BodyOutEntity extends CustomEntity {
        /**
         * These fields are named key and value, without the trailing underscore the other cards
         * use, and process writes exactly these names.
         */
        @Column(length = 10, name = "类型")
        String key;

        @Column(length = 20, name = "登录次数")
        Integer value;
    }

    @Override
    protected DataSet process(IHandle handle, EmptyEntity headIn, List<EmptyEntity> bodyIn) throws ServiceException, DataException {
        DataSet dataOut = new DataSet();

        var sign = AdminServices.SvrPersonalMc.getPieData1.callRemote(new CenterToken(handle));
        // A failed call or an empty result yields an empty dataset marked ok.
        if (!sign.isOk() || sign.dataOut().eof()) {
            return dataOut.setOk();
        }

        var origin = sign.dataOut();
        while (origin.fetch()) {
            dataOut.append()
                    .setValue("key", origin.getString("name_"))
                    .setValue("value", origin.getInt("value_"));
        }

        return dataOut.setOk();
    }

}
