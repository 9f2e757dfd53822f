/*
 * Home-page card listing the logged-in user's details as key/value rows. process fetches the user
 * from the center by user code, masks both mobile numbers and resolves the main department name
 * locally. It also asks the center for the online user count through getUserOnline. If the user
 * lookup fails or returns no rows, an empty dataset is returned as ok.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.security.Permission;

import java.util.List;

import javax.persistence.Column;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.core.CardGroup;
import site.obvoro.common.core.IVuiReportGroup;

/**
 * 主页-用户信息摘要
 */
@CardGroup("my")
@LastModified(name = "赵六", date = "2023-12-16")
@Component
@Description(title)
@Permission("users")
public class SvrCardUserSummary extends CustomEntityService<EmptyEntity, EmptyEntity, EmptyEntity, SvrCardUserSummary.BodyOutEntity> implements IVuiReportGroup {
    public static final String title = "用户数据摘要";

    public static class BodyOutEntity extends CustomEntity {
        @Column(length = 10, name = "键")
        String key_;
        @Column(length = 20, name = "值")
        String value_;
    }

    @Override
    protected DataSet process(IHandle handle, EmptyEntity headIn, List<EmptyEntity> bodyIn) throws ServiceException, DataException {
        DataSet dataOut = new DataSet();
        //获取登录用户信息
        var svr = AdminServices.TAppUserInfo.getUserInfo.callRemote(new CenterToken(handle),
                DataRow.of("Code_", handle.getUserCode()));
        if (svr.isOk() && !svr.dataOut().eof()) {
            var origin = svr.dataOut();
            String loginMobile;
            try {
                // Any exception while masking falls back to "****", so one bad mobile field does
                // not lose the whole card.
                loginMobile = Utils.confused(origin.getString("LoginMobile_"), 3, 3 + 1);
            } catch (Exception e) {
                // 设置默认值或错误处理逻辑
                loginMobile = "****";
            }

            String secretMobile;
            try {
                // Masked with the same arguments as the login mobile, and with the same "****"
                // fallback.
                secretMobile = Utils.confused(origin.getString("SecretMobile_"), 3, 3 + 1);
            } catch (Exception e) {
                // 设置默认值或错误处理逻辑
                secretMobile = "****";
            }
            dataOut.head().setValue("pauseIt_", "1,2,3,4,5");
            // Rows are appended in display order: user name, account, login mobile, security
            // mobile, main department, online count.
            dataOut.append().setValue("key_", "登录用户").setValue("value_", origin.getString("Name_"));
            dataOut.append().setValue("key_", "登录帐号").setValue("value_", handle.getUserCode());
            dataOut.append().setValue("key_", "登录手机").setValue("value_", loginMobile);
            dataOut.append().setValue("key_", "密保手机").setValue("value_", secretMobile);
            String deptCode = origin.getString("DeptCode_");
            // A department code with no matching DeptEntity is shown as the code itself.
            String deptName = EntityQuery.findOne(handle, DeptEntity.class, deptCode).map(DeptEntity::getName_).orElse(deptCode);
            dataOut.append().setValue("key_", "主要部门").setValue("value_", deptName);
            dataOut.append().setValue("key_", "在线用户").setValue("value_", getUserOnline(handle));
        }
        return dataOut.setOk();
    }

    /**
     * Makes a separate center call each time the card is built; it returns 0 when that call fails,
     * so the card still renders.
     */
    public int getUserOnline(IHandle handle) {
        // 中心库查询统计在线用户使用情况
        var svr = AdminServices.TAppCurrentUser.getUserOnline.callRemote(new CenterToken(handle));
        if (svr.isFail())
            return 0;
        return svr.dataOut().getInt("online_");
    }

}
