/*
 * Groups the enums used in driver authentication: the check result, the certification level, what
 * is being certified, and the role a driver holds.
 */
package site.obvoro.common.car.config;

import cn.cerc.db.core.LastModified;

@LastModified(name = "李明", date = "2023-11-08")
public class DriverAuthConfig {

    // 审核状态
    public enum CheckStatusEnum {
        认证通过, 司机证件认证未通过, 车辆证件认证未通过
    }

    // 认证等级
    public enum CheckLevel {
        一级认证, 二级认证
    }

    // 认证类型
    public enum AuthType {
        司机认证, 车辆认证, 收款人认证
    }

    // 司机认证角色定义
    public enum RoleType {
        司机, 车队长, 结算车队长
    }


}
