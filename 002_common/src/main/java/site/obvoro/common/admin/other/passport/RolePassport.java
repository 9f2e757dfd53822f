/*
 * Classifies the logged-in operator of a logistics tenant into one of four roles, then finds the
 * customer companies and owners each role may see. getRole checks cargo owner and fleet captain
 * first, using the operator's role string, then the sales passport, and falls back to customer
 * service. getCusDataSet switches on that role and calls one of four local services. getAllCusList
 * and getOwnerMap reduce the returned rows to company codes or an owner map. The three is*User
 * checks return false for admins before they look at a passport, so an admin becomes customer
 * service unless the role string matches first.
 */
package site.obvoro.common.admin.other.passport;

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
import site.obvoro.common.sign.FplServices;
import site.obvoro.common.pdm.PdmServices;

@Description("特殊角色标识")
public class RolePassport implements PermissionImpl {
    /**
     * These are passport keys for the is*User methods: an operator whose PassportRecord for the
     * key grants execute counts as having that role.
     */
    public static final String 物流企业的货主角色 = "logistics.role.cus";
    public static final String 物流企业的车队长角色 = "logistics.role.payee";
    public static final String 物流企业的业务角色 = "logistics.role.sell";

    /**
     * Each role carries a fixed code; the code is only exposed through getRoleCode and plays no
     * part in deciding the role here.
     */
    public enum RoleEnum {
        货主("WL003_023"),
        客服("WL003_025"),
        车队长("WL003_024"),
        业务("WL003_026"),
        ;
        String role_code_;

        RoleEnum(String role_code) {
            this.role_code_ = role_code;
        }

        public String getRoleCode() {
            return this.role_code_;
        }
    }

    // 获取当前角色类型
    public static RoleEnum getRole(IHandle handle) {
        // 菜单中的角色优先级最高，其次再判断是否有特殊角色标识
        if (SystemIndustry.isCusUser(handle.getUsersRole())) {
            return RoleEnum.货主;
        } else if (SystemIndustry.isPayeeUser(handle.getUsersRole())) {
            return RoleEnum.车队长;
        } else if (isSellUser(handle)) {
            return RoleEnum.业务;
        } else {
            return RoleEnum.客服;
        }
    }

    /**
     * getRole does not call this method; it decides the cargo-owner role from the role string
     * instead, so the two tests can disagree.
     */
    public static boolean isCusUser(IHandle handle) {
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

    // 判断是否有相应的业务角色标识
    public static boolean isSellUser(IHandle handle) {
        if (isAdmin(handle)) {
            return false;
        }
        return new PassportRecord(handle, 物流企业的业务角色).isExecute();
    }

    // 判断当前员工是否拥有管理员权限
    private static boolean isAdmin(IHandle handle) {
        // The admin permission is checked with the current session's version set on it.
        OperatorData data = new OperatorData("admin");
        return SecurityPolice.check(handle, data.setVersion(handle.getSession().getVersion()));
    }

    // 获取当前员工的所有与其相关的企业列
    public static List<String> getAllCusList(IHandle handle) {
        RoleEnum role = getRole(handle);
        // Customer-service operators get an empty list here, even though getCusDataSet would give
        // them every owner.
        if (role == RoleEnum.客服) {
            return List.of();
        }
        var dataSet = getCusDataSet(handle);
        // When the service returns no rows, the operator's own user code is the only company, so
        // the other three roles never get an empty list.
        if (dataSet.eof()) {
            return List.of(handle.getUserCode());
        }
        return dataSet.records().stream().map(ds -> ds.getString("cus_code_")).toList();
    }

    // 获取当前员工管理的客户的企业的所有者，若没有有效的所有者，则返回当前用户
    public static Map<String, String> getOwnerMap(IHandle handle) {
        var dataSet = getCusDataSet(handle);
        if (dataSet.eof()) {
            return Map.of(handle.getUserCode(), "");
        }
        var result = dataSet.toMap("owner_user_code_", "owner_name_");
        // Rows without an owner all collapse onto the key "" and are dropped. For example, rows
        // {A→Ann, ""→x} give {A→Ann}, while rows {""→x} fall back to {currentUser→""}.
        result.remove("");
        return result.size() > 0 ? result : Map.of(handle.getUserCode(), "");
    }

    /**
     * 获取当前员工的所有与其相关的企业列
     */
    private static DataSet getCusDataSet(IHandle handle) {
        DataSet dataSet;
        // 业务角色有权限限定只能查自己的客户
        switch (getRole(handle)) {
            case 货主 -> dataSet = getOwnerCus(handle);
            case 客服 -> dataSet = getAllCus(handle);
            case 车队长 -> dataSet = getCaptainCus(handle);
            case 业务 -> dataSet = getBusinessCus(handle);
            default -> dataSet = new DataSet();
        }
        return dataSet;
    }

    private static DataSet getAllCus(IHandle handle) {
        return FplServices.SvrOwnerInfo.search.callLocal(handle).dataOut();
    }

    private static DataSet getCaptainCus(IHandle handle) {
        return FplServices.SvrOwnerInfo.captainSearchOwner.callLocal(handle,
                DataRow.of("captain_user_code_", handle.getUserCode())).dataOut();
    }

    private static DataSet getOwnerCus(IHandle handle) {
        return FplServices.SvrOwnerInfo.downloadByUserCode.callLocal(handle,
                DataRow.of("owner_user_code_", handle.getUserCode())).dataOut();
    }

    private static DataSet getBusinessCus(IHandle handle) {
        // Only customers whose sales link is authorised are returned; the status is sent as the
        // enum ordinal, so reordering CusSalesStatus would change the value sent.
        return PdmServices.SvrCusSales.getCusBySalesCode.callLocal(handle,
                DataRow.of("SalesCode_", handle.getUserCode(), "Status_",
                        Cussales.CusSalesStatus.已授权.ordinal())).dataOut();
    }

    /**
     * 获取当前用户的唯一识别码
     *
     * @param handle 当前模块的Handle对象
     * @return String
     * @apiNote 如果当前用户为司机、货主或车队长，返回userCode；否则返回corpNo
     */
    public static String getUniqueCode(IHandle handle) {
        // A user code is returned for drivers, cargo owners and captains; every other operator,
        // including sales and customer service, shares the company number.
        return RolePassport.isUser(handle) ? handle.getUserCode() : handle.getCorpNo();
    }

    /**
     * 判断当前登录的是否为本物流的普通用户（司机、货主或车队长）
     *
     * @param handle 当前模块的Handle对象
     * @return boolean
     */
    public static boolean isUser(IHandle handle) {
        RoleEnum role = getRole(handle);
        // A driver is detected by company number alone, whatever the role, and so always counts as
        // a user.
        return RolePassport.isDriver(handle) || RoleEnum.货主 == role || RoleEnum.车队长 == role;
    }

    /**
     * 判断当前登录的是否为物流司机
     *
     * @param handle 当前模块的Handle对象
     * @return boolean
     */
    public static boolean isDriver(IHandle handle) {
        return "220701".equals(handle.getCorpNo());
    }
}
