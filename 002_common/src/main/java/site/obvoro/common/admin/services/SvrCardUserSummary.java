/*
 * Builds a key/value summary card for the current user. It asks the remote user-info API for the
 * user's record by user code, masks the login and security mobile numbers, and resolves the
 * department code to a name through a local entity lookup. It then appends one row per item, plus
 * an online-user count from a second remote API. When the user-info call fails or returns no rows,
 * an empty dataset is still returned marked OK.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.ServiceCache;
import cn.cerc.mis.core.ServiceCacheLevel;
import cn.cerc.mis.security.Permission;

import jakarta.persistence.Column;

import java.util.List;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.my.forms.ui.IVuiReportGroup;
import site.obvoro.common.my.other.CardGroup;
import site.obvoro.csp.api.ApiCurrentUser;
import site.obvoro.csp.api.ApiUserInfo;
import site.obvoro.csp.api.CspServer;

/**
 * 用户数据汇总
 */
@CardGroup("my")
@LastModified(name = "张三", date = "2023-12-16")
@Component
@Description("用户数据摘要")
@Permission("users")
@ServiceCache(expire = 300, level = ServiceCacheLevel.user)
public class SvrCardUserSummary
        extends CustomEntityService<EmptyEntity, EmptyEntity, EmptyEntity, SvrCardUserSummary.BodyOutEntity>
        implements IVuiReportGroup {

    public static final String title = "用户数据摘要";
    /**
     * Created by process on its first call and reused by later calls on the same instance.
     */
    private ApiUserInfo apiUserInfo;

    /**
     * Declares the two columns of each output row: a translated label in key_ and its text in
     * value_.
     */
    public static class BodyOutEntity extends CustomEntity {
        @Column(length = 10, name = "键")
        String key_;
        @Column(length = 20, name = "值")
        String value_;
    }

    @Override
    protected DataSet process(IHandle handle, EmptyEntity headIn, List<EmptyEntity> bodyIn) throws DataException {
        DataSet dataOut = new DataSet();

        if (apiUserInfo == null) {
            apiUserInfo = CspServer.target(ApiUserInfo.class);
        }

        DataRow headRow = DataRow.of("Code_", handle.getUserCode());
        DataSet origin = apiUserInfo.getUserInfo(handle, headRow.toDataSet());
        // Rows are added only when the lookup succeeded and returned at least one record;
        // otherwise the caller gets an empty dataset that is still OK.
        if (origin.isOk() && !origin.eof()) {
            // 手机号脱敏显示，失败时以星号代替
            String loginMobile = "";
            // Each number is masked in its own try block, so a failure on the login number does
            // not affect the security number.
            try {
                loginMobile = Utils.confused(origin.getString("LoginMobile_"), 3, 4);
            } catch (Exception e) {
                loginMobile = "****";
            }

            String secretMobile = "";
            try {
                secretMobile = Utils.confused(origin.getString("SecretMobile_"), 3, 4);
            } catch (Exception e) {
                secretMobile = "****";
            }

            dataOut.head().setValue("pauseIt_", "1,2,3,4,5");

            // Rows are appended in display order: name, account, the two masked numbers,
            // department, then online count.
            dataOut.append().setValue("key_", Lang.as("登录用户")).setValue("value_", origin.getString("Name_"));

            dataOut.append().setValue("key_", Lang.as("登录帐号")).setValue("value_", handle.getUserCode());

            dataOut.append().setValue("key_", Lang.as("登录手机")).setValue("value_", loginMobile);

            dataOut.append().setValue("key_", Lang.as("密保手机")).setValue("value_", secretMobile);

            String deptCode = origin.getString("DeptCode_");
            // deptName starts as the code, so an empty code is shown as is. A code with no
            // matching DeptEntity also falls back to itself, e.g. code "D01" with no record shows
            // "D01".
            String deptName = deptCode;
            if (!Utils.isEmpty(deptCode)) {
                deptName = EntityQuery.findOne(handle, DeptEntity.class, deptCode)
                        .map(DeptEntity::getName_)
                        .orElse(deptCode);
            }

            dataOut.append().setValue("key_", Lang.as("主要部门")).setValue("value_", deptName);

            // Each summary build makes a second remote call here, subject to the service cache.
            dataOut.append().setValue("key_", Lang.as("在线用户")).setValue("value_", getUserOnline(handle));
        }

        return dataOut.setOk();
    }

    /**
     * Returns online_ from the current-user API, or 0 when that call fails. A new client is taken
     * from CspServer on every call, unlike apiUserInfo, which is kept.
     */
    public int getUserOnline(IHandle handle) {
        var apiCurrentUser = CspServer.target(ApiCurrentUser.class);
        var svr = apiCurrentUser.getUserOnline(handle, new DataSet());
        if (svr.isFail())
            return 0;
        else
            return svr.getInt("online_");
    }

}
