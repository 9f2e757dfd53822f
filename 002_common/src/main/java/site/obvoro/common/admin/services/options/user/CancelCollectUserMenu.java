/*
 * On/off user option whose default is "off", so isOn stays false until the user stores "on".
 */
package site.obvoro.common.admin.services.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@LastModified(name = "张三", date = "2024-01-03")
@Component
public class CancelCollectUserMenu implements IUserOption {

  @Override
  public String getTitle() {
    return "取消收藏我的常用菜单不再弹窗提醒";
  }

  @Override
  public String getDefault() {
    return "off";
  }

  /**
   * Only the exact lowercase string "on" counts; any other stored value yields false.
   */
  public static boolean isOn(IHandle handle) {
    return "on".equals(Application.getBean(CancelCollectUserMenu.class).getValue(handle));
  }
}
