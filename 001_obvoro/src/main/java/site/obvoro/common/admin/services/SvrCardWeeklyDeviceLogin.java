/*
 * Home-page bar chart of login counts over the last seven days. process first returns demo data
 * registered under code when such data is present. Otherwise it copies the center's name_/value_
 * rows into key_/value_ rows. It then labels the meta fields from BodyOutEntity's column
 * definitions.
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
import site.obvoro.common.admin.SysMenuList;
import site.obvoro.common.core.CardGroup;
import site.obvoro.common.core.IVuiReport;
import site.obvoro.common.core.IVuiReportBar;

/**
 * 主页-最近7天登录次数
 */
@CardGroup("my")
@LastModified(name = "王五", date = "2023-09-23")
@Component
@Description(title)
@Permission("users")
public class SvrCardWeeklyDeviceLogin extends CustomEntityService<EmptyEntity, EmptyEntity, EmptyEntity, SvrCardWeeklyDeviceLogin.BodyOutEntity> implements IVuiReportBar {
    public static final String title = "最近7天登录次数", code = "CardWeeklyDeviceLogin";

    public static class BodyOutEntity extends CustomEntity {

        /**
         * key_ receives the day label from the remote name_ column, and value_ receives the count.
         */
        @Column(length = 10, name = "日期")
        String key_;

        @Column(length = 20, name = "数量")
        Integer value_;
    }

    @Override
    protected DataSet process(IHandle handle, EmptyEntity headIn, List<EmptyEntity> bodyIn) throws ServiceException, DataException {

        // 演示屏情况
        var sampleData = new SysMenuList().getSampleData(handle, code);
        // Sample data short-circuits the method before any remote call is made.
        if (sampleData.isPresent()) {
            return sampleData.get().setOk();
        }

        // Meta is switched on so that the field labels added at the end travel with the data.
        DataSet dataOut = new DataSet().setMeta(true);
        var sign = AdminServices.SvrPersonalMc.getLineData1.callRemote(new CenterToken(handle));
        // On failure or when there are no rows, the dataset returns early, marked ok and without
        // field labels.
        if (sign.isFail() || sign.dataOut().eof()) {
            return dataOut.setOk();
        }

        var origin = sign.dataOut();
        while (origin.fetch()) {
            dataOut.append();
            dataOut.setValue("key_", origin.getString("name_"))
                    .setValue("value_", origin.getInt("value_"));
        }

        // 设置 meta 字段映射名称
        IVuiReport.buildFields(BodyOutEntity.class).forEach((field, name) -> dataOut.fields()
                .add(field).setName(name));

        // Field labels are added only after all rows are copied, built from BodyOutEntity by
        // IVuiReport.buildFields.
        return dataOut.setOk();
    }


}
