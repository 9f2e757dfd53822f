/*
 * Registers the inherited FrmDefault home page as a prototype-scoped web form of the my module,
 * with no permission code and automatic help turned off. All behaviour comes from FrmDefault.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.LastModified;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@LastModified(name = "李四", date = "2024-04-15")
@Webform(module = "my", name = "首页", autoHelper = false, group = MenuGroupEnum.日常操作)
@Permission
@Component
@Scope("prototype")
public class WebDefault extends FrmDefault {
}
