/*
 * Filters caller-supplied data sets down to the customers, cars, captains or drivers the current
 * user is authorised for, and lists that user's authorised cars. Every entry point first calls
 * getUserOpenAuth. That method reads the user's open-auth record from a per-user memory buffer or,
 * on a miss, downloads it remotely and caches its JSON. The matching flag on that record decides
 * whether any filtering happens. The hooks then fetch the authorised list through a local service
 * call and delete non-matching rows from the caller's data set in place.
 */
package site.obvoro.common.fpl;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.other.MemoryBuffer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.context.annotation.Description;

import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.admin.entity.CarResourceAuthEntity;
import site.obvoro.common.admin.entity.UserInfoOpenAuthEntity;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.core.entity.Cussales;
import site.obvoro.common.pdm.PdmServices;

/**
 * 公共资源授权工具类
 */
public class CommonResourceAuthUtils {

    // 车队长相关角色代码
    public static final Set<String> captainRoles = Set.of(
            "JT001-003", "WL001_024", "WLCY01-007", "WH_CDZ_001");

    /**
     * 钩子：过滤未授权客户
     *
     * @param handle  handle
     * @param dataSet dataSet
     * @param field   客户字段名称
     */
    public static void hookUnauthorizedCus(IHandle handle, DataSet dataSet, String field) {
        // When the customer-assignment flag is off, the data set is returned untouched, so only
        // flagged users are restricted.
        UserInfoOpenAuthEntity userOpenAuth = getUserOpenAuth(handle);
        if (!userOpenAuth.getCusAssignAuth_()) {
            return;
        }
        // Fetches the customers linked to this user as salesperson whose status is the ordinal of
        // 已授权. The result is searched by cus_code_ below.
        DataSet dsOutCS = PdmServices.SvrCusSales.getCusBySalesCode.callLocal(handle,
                DataRow.of(
                        "SalesCode_", handle.getUserCode(),
                        "Status_", Cussales.CusSalesStatus.已授权.ordinal()
                )
        ).dataOut();
        // Rewinds before the loop so every row is checked, even if the caller left the cursor
        // elsewhere.
        dataSet.first();
        while (dataSet.fetch()) {
            // Rows with no value in the field are kept, so a blank customer code never causes a
            // deletion.
            if (!dataSet.current().hasValue(field)) {
                continue;
            }
            if (!dsOutCS.locate("cus_code_", dataSet.getString(field))) {
                // The row is removed from the caller's own data set, which is how the filtered
                // result reaches the caller. For example, with authorised codes A and B, rows A, C
                // and blank leave A and blank.
                dataSet.delete();
            }
        }
    }

    /**
     * 钩子：过滤未授权车辆
     *
     * @param handle  handle
     * @param dataSet dataSet
     * @param field   车牌号字段名称
     */
    public static void hookUnauthorizedCar(IHandle handle, DataSet dataSet, String field) {
        UserInfoOpenAuthEntity userOpenAuth = getUserOpenAuth(handle);
        if (!userOpenAuth.getCarAssignAuth_()) {
            return;
        }
        // Follows the customer hook, but the authorised list comes from car resource authorisation
        // and is matched on car_num_.
        DataSet dsOutCR = AdminServices.SvrCarResourceAuthBase.list.callLocal(handle,
                DataRow.of(
                        "user_code_", handle.getUserCode(),
                        "status_", CarResourceAuthEntity.CarResourceStatus.已授权.ordinal()
                )
        ).dataOut();
        dataSet.first();
        while (dataSet.fetch()) {
            if (!dataSet.current().hasValue(field)) {
                continue;
            }
            if (!dsOutCR.locate("car_num_", dataSet.getString(field))) {
                dataSet.delete();
            }
        }
    }

    /**
     * 钩子：过滤未授权车队长
     *
     * @param handle  handle
     * @param dataSet dataSet
     * @param field   车队长用户代码字段名称
     */
    public static void hookUnauthorizedCaptain(IHandle handle, DataSet dataSet, String field) {
        UserInfoOpenAuthEntity userOpenAuth = getUserOpenAuth(handle);
        if (!userOpenAuth.getCaptainAssignAuth_()) {
            return;
        }
        // Captain authorisations come from FplCommonServices.SvrCaptainResourceAuth.list, filtered
        // by the car resource status ordinal, and are matched on captain_user_code_.
        DataSet dsOutCR = FplCommonServices.SvrCaptainResourceAuth.list.callLocal(handle,
                DataRow.of(
                        "user_code_", handle.getUserCode(),
                        "status_", CarResourceAuthEntity.CarResourceStatus.已授权.ordinal()
                )
        ).dataOut();
        dataSet.first();
        while (dataSet.fetch()) {
            if (!dataSet.current().hasValue(field)) {
                continue;
            }
            if (!dsOutCR.locate("captain_user_code_", dataSet.getString(field))) {
                dataSet.delete();
            }
        }
    }

    /**
     * 钩子：过滤未授权司机
     *
     * @param handle  handle
     * @param dataSet dataSet
     */
    public static void hookUnauthorizedDriver(IHandle handle, DataSet dataSet) {
        UserInfoOpenAuthEntity userOpenAuth = getUserOpenAuth(handle);
        if (!userOpenAuth.getDriverAssignAuth_()) {
            return;
        }
        DataSet dsOutDR = AdminServices.SvrDriverResourceAuth.list.callLocal(handle,
                DataRow.of(
                        "user_code_", handle.getUserCode(),
                        "status_", CarResourceAuthEntity.CarResourceStatus.已授权.ordinal()
                )
        ).dataOut();
        // Unlike the other hooks, the column is always driver_no_ and empty values are not
        // skipped, so every row goes through locate.
        dataSet.first();
        while (dataSet.fetch()) {
            if (!dsOutDR.locate("driver_no_", dataSet.getString("driver_no_"))) {
                dataSet.delete();
            }
        }
    }

    public static UserInfoOpenAuthEntity getUserOpenAuth(IHandle handle) {
        // Uses the signed-in user's own code, so the hooks judge the current caller.
        return getUserOpenAuth(handle, handle.getUserCode());
    }

    // 获取用户授权，优先读取缓存，无缓存时远程获取并写入缓存
    public static UserInfoOpenAuthEntity getUserOpenAuth(IHandle handle, String userCode) {
        // The buffer is keyed by buffer type, user code and a fixed tag. Try-with-resources closes
        // it on every path, including the early default return.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, userCode, "ResourceAuthUtils")) {
            DataRow ds;
            // A cached record is rebuilt from its JSON, which avoids the remote call.
            if (buff.hasValue("userAuth")) {
                ds = new DataRow();
                ds.setJson(buff.getString("userAuth"));
            } else {
                // On a miss, the record is fetched from the central service with a CenterToken
                // built from the handle. Its head row is cached whether or not it holds data, so a
                // user without a record is also served from the buffer next time.
                ds = AdminServices.SvrUserInfoOpenAuthBase.download.callRemote(
                        new CenterToken(handle), DataRow.of("user_code_", userCode)).dataOut().head();
                buff.setValue("userAuth", ds.json());
            }
            // 若用户无授权记录则返回默认授权
            if (!ds.hasValue("user_code_")) {
                // Only the corp number and user code are set here; every other field keeps the
                // entity's own initial value.
                UserInfoOpenAuthEntity userInfo = new UserInfoOpenAuthEntity();
                userInfo.setCorpNo_(handle.getCorpNo());
                userInfo.setUserCode_(userCode);
                return userInfo;
            }
            return ds.asEntity(UserInfoOpenAuthEntity.class);
        }
    }

    @Description("获取授权车辆列表")
    public static List<String> getAuthCarList(IHandle handle) {
        // Returns an empty list when car assignment is off, the single marker "default" when it is
        // on but nothing is authorised, and the authorised car numbers otherwise.
        List<String> authCarList = new ArrayList<>();
        UserInfoOpenAuthEntity userInfoOpenAuth = getUserOpenAuth(handle);
        if (userInfoOpenAuth.getCarAssignAuth_()) {
            DataSet dsOutCR = AdminServices.SvrCarResourceAuthBase.list.callLocal(handle,
                    DataRow.of(
                            "user_code_", handle.getUserCode(),
                            "status_", CarResourceAuthEntity.CarResourceStatus.已授权.ordinal()
                    )
            ).dataOut();
            if (dsOutCR.eof()) {
                authCarList.add("default");
            } else {
                // Stream.toList yields an unmodifiable list, unlike the ArrayList of the other two
                // branches, so callers must not add to this result.
                authCarList = dsOutCR.records().stream().map(item -> item.getString("car_num_")).toList();
            }
        }
        return authCarList;
    }
}
