/*
 * Holds four constant-only enums for certification result, level, subject and role; callers get
 * only their names and ordinals.
 */
package site.obvoro.common.fpl;

import cn.cerc.mis.core.LastModified;

@LastModified(name = "李明", date = "2023-11-08")
public class DriverAuthConfig {

    public enum CheckStatusEnum {
        认证通过, 司机证件认证未通过, 车辆证件认证未通过
    }

    public enum CheckLevel {
        一级认证, 二级认证
    }

    public enum AuthType {
        司机认证, 车辆认证, 收款人认证
    }

    public enum RoleType {
        司机, 车队长, 结算车队长
    }
}
