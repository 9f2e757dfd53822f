/*
 * Sorts the current user of a logistics company into one of four roles and uses that role to
 * decide which cargo owners the user may see. getRole tests cargo owner first, then fleet captain,
 * then salesperson, and anyone who matches none of them is customer service. getCusDataSet maps
 * that role to one of four local service queries. getAllCusList turns the resulting rows into
 * owner codes, and getOwnerMap turns them into a code-to-name map; both fall back to the user's
 * own code when the query gives nothing usable. No state is kept, so every public call runs
 * getRole again and repeats the permission checks.
 */
package site.obvoro.common.core.other.passport;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.security.OperatorData;
import cn.cerc.mis.security.PassportRecord;
import cn.cerc.mis.security.PermissionImpl;
import cn.cerc.mis.security.SecurityPolice;

import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Description;

import site.obvoro.common.admin.core.SystemIndustry;
import site.obvoro.common.core.entity.Cussales;
import site.obvoro.common.fpl.FplCommonServices;
import site.obvoro.common.pdm.PdmServices;

@Description("特殊角色标识")
public class RolePassport implements PermissionImpl {
    // 特殊角色配置
    public static final String 物流企业的货主角色 = "logistics.role.cus";
    public static final String 物流企业的车队长角色 = "logistics.role.payee";
    public static final String 物流企业的业务角色 = "logistics.role.sell";

    // 物流企业中当前用户的角色
    public enum RoleEnum {
        /**
         * Each constant carries a fixed role code, which getRoleCode returns. getRole never
         * compares these codes; it picks the role from permission checks.
         */
        货主("WL003_023"),
        客服("WL003_025"),
        车队长("WL003_024"),
        业务("WL003_026");

        String role_code_;

        RoleEnum(String role_code_) {
            this.role_code_ = role_code_;
        }

        public String getRoleCode() {
            return role_code_;
        }
    }

    // 不属于货主、车队长、业务时，用户的角色为客服
    public static RoleEnum getRole(IHandle handle) {
        // Order decides overlaps: a user who qualifies as both cargo owner and fleet captain is
        // returned as 货主. The sales check goes through isSellUser, so an admin is never returned
        // as 业务.
        if (SystemIndustry.isCusUser(handle.getUsersRole())) {
            return RoleEnum.货主;
        } else if (SystemIndustry.isPayeeUser(handle.getUsersRole())) {
            return RoleEnum.车队长;
        } else if (isSellUser(handle)) {
            return RoleEnum.业务;
        }

        return RoleEnum.客服;
    }

    public static boolean isCusUser(IHandle handle) {
        // Admins are excluded before the passport check, so they are never reported as holding
        // this role.
        if (isAdmin(handle)) {
            return false;
        }

        return new PassportRecord(handle, 物流企业的货主角色).isExecute();
    }

    public static boolean isPayeeUser(IHandle handle) {
        if (isAdmin(handle)) {
            return false;
        }

        return new PassportRecord(handle, 物流企业的车队长角色).isExecute();
    }

    public static boolean isSellUser(IHandle handle) {
        if (isAdmin(handle)) {
            return false;
        }

        return new PassportRecord(handle, 物流企业的业务角色).isExecute();
    }

    // 验证当前用户是否是管理员
    private static boolean isAdmin(IHandle handle) {
        // Asks SecurityPolice whether the handle passes the "admin" operator check, using the
        // session's version.
        OperatorData data = new OperatorData("admin");
        return SecurityPolice.check(handle, data.setVersion(handle.getSession().getVersion()));
    }

    // 获取角色对应的所有货主编号
    public static List<String> getAllCusList(IHandle handle) {
        // 客服返回空
        RoleEnum role = getRole(handle);
        // Customer service gets an empty list here, even though getCusDataSet would return every
        // owner for that role.
        if (role == RoleEnum.客服) {
            return List.of();
        }

        DataSet dataSet = getCusDataSet(handle);
        // When the query returns no rows, the result is a one-item list holding the user's own
        // code, for example a cargo owner with no owner record.
        if (dataSet.eof()) {
            return List.of(handle.getUserCode());
        } else {
            // Each row yields its cus_code_ value. Duplicates are kept, and the returned list,
            // like the List.of fallbacks, cannot be modified.
            return dataSet.records().stream()
                    .map(row -> row.getString("cus_code_"))
                    .toList();
        }
    }

    /**
     * Unlike getAllCusList, customer service is not special-cased here, so that role gets the
     * owners from the all-owner query.
     */
    public static Map<String, String> getOwnerMap(IHandle handle) {
        DataSet dataSet = getCusDataSet(handle);
        if (dataSet.eof()) {
            return Map.of(handle.getUserCode(), "");
        }

        Map<String, String> map = dataSet.toMap("owner_user_code_", "owner_name_");
        // Rows with an empty owner_user_code_ are dropped. If only such rows existed, the map ends
        // up empty and the {userCode: ""} fallback is returned instead.
        map.remove("");

        return map.size() > 0 ? map : Map.of(handle.getUserCode(), "");
    }

    private static DataSet getCusDataSet(IHandle handle) {
        DataSet dataSet;
        // The default branch lets the compiler see dataSet as always assigned after this switch
        // statement.
        switch (getRole(handle)) {
            case 客服 -> dataSet = getAllCus(handle);
            case 车队长 -> dataSet = getCaptainCus(handle);
            case 货主 -> dataSet = getOwnerCus(handle);
            case 业务 -> dataSet = getBusinessCus(handle);
            default -> dataSet = new DataSet();
        }

        return dataSet;
    }

    // 查询所有货主
    private static DataSet getAllCus(IHandle handle) {
        // Calls the owner search with no filter fields.
        return FplCommonServices.SvrOwnerInfo.search.callLocal(handle)
                .dataOut();
    }

    // 查询车队长辖制的货主
    private static DataSet getCaptainCus(IHandle handle) {
        // Filters owners by captain_user_code_ set to the current user code.
        return FplCommonServices.SvrOwnerInfo.captainSearchOwner.callLocal(handle,
                        DataRow.of("captain_user_code_", handle.getUserCode()))
                .dataOut();
    }

    // 查询货主本身，即当此用户是货主，返回当前货主的编号
    private static DataSet getOwnerCus(IHandle handle) {
        // Looks up the owner row whose owner_user_code_ is the current user code.
        return FplCommonServices.SvrOwnerInfo.downloadByUserCode.callLocal(handle,
                        DataRow.of("owner_user_code_", handle.getUserCode()))
                .dataOut();
    }

    // 根据员工编号查询业务所辖的货主
    private static DataSet getBusinessCus(IHandle handle) {
        // Status_ is sent as the ordinal of 已授权, so reordering CusSalesStatus changes the value
        // queried.
        return PdmServices.SvrCusSales.getCusBySalesCode.callLocal(handle,
                        DataRow.of("SalesCode_", handle.getUserCode(),
                                "Status_", Cussales.CusSalesStatus.已授权.ordinal()))
                .dataOut();
    }

    public static String getUniqueCode(IHandle handle) {
        // Drivers, cargo owners and fleet captains are identified by user code. Every other user
        // is identified by corp number.
        return isUser(handle) ? handle.getUserCode() : handle.getCorpNo();
    }

    /**
     * 是否以用户编号作为唯一标识，即司机、货主或车队长
     */
    public static boolean isUser(IHandle handle) {
        RoleEnum role = getRole(handle);

        // getRole runs before the driver test, so the permission checks happen even for drivers.
        return isDriver(handle) || role == RoleEnum.货主 || role == RoleEnum.车队长;
    }

    // 判定当前用户是否为司机（按所属帐套判断）
    public static boolean isDriver(IHandle handle) {
        // Calling equals on the constant means a null corp number simply returns false. Every user
        // in this corp counts as a driver, whatever their role.
        final String driverCorpNo = "220701";
        return driverCorpNo.equals(handle.getCorpNo());
    }
}
