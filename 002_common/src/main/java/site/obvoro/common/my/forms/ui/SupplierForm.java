/*
 * Resolves a menu code to a runnable form and then runs it under that menu's permission code.
 * getForm looks the code up in MenuList and rejects unknown, disabled and first-level menus. For
 * data-element menus it returns this same bean in DataCard mode when the requested function name
 * is a public method. For non-element menus of the self-made type it returns a VirtualForm
 * instead. execute, append, modify, export and report each check the stored permission and then
 * build the matching Vui environment. The bean is prototype-scoped, so the formId, permission and
 * envType set by getForm belong to that instance, and getForm must run before any entry point.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.FormSupplier;
import cn.cerc.mis.core.IForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.PassportCheckException;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.OperatorData;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.SecurityPolice;
import cn.cerc.mis.security.SecurityStopException;
import cn.cerc.mis.security.Webform;
import cn.cerc.security.menu.MenuStatusEnum;
import cn.cerc.ui.ssr.page.VuiEnvironment;

import java.lang.reflect.Method;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.MenuList;
import site.obvoro.common.menus.entity.MenuInfoEntity;
import site.obvoro.common.menus.entity.MenuOrderType;

@Webform(module = "my", group = MenuGroupEnum.其它工具, name = "设计自制菜单")
@Permission("users")
@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
public class SupplierForm extends CustomForm implements FormSupplier {
    private static final Logger log = LoggerFactory.getLogger(SupplierForm.class);
    private Method selected;
    private String formId;
    private String permission;
    /**
     * Used only by execute to choose the environment. getForm overwrites it on both the element
     * and non-element paths.
     */
    private VuiEnvironmentEnum envType = VuiEnvironmentEnum.Page;

    public IForm getForm(ISession session, String formId, String funcCode) {
        // An empty formId returns null before any field is touched.
        if (Utils.isEmpty(formId)) {
            return null;
        }
        // Stored before the menu checks, so a rejected lookup still leaves formId set on this
        // instance.
        this.formId = formId;

        Optional<MenuInfoEntity> menu = SpringBean.get(MenuList.class).get(formId);
        if (menu.isEmpty()) {
            log.warn("菜单未定义：{}", formId);
            return null;
        }
        MenuInfoEntity menuInfo = menu.get();
        if (menuInfo.getStatus_() == MenuStatusEnum.已停用) {
            log.warn("菜单已停用：{}", formId);
            return null;
        }
        // 判断是否数据元素定义为一级菜单，不支持
        if (menuInfo.getLevel_().ordinal() <= MenuInfoEntity.MenuLevelEnum.一级.ordinal()) {
            log.warn("暂不支持虚拟菜单定义为1级菜单：{}", formId);
            return null;
        }

        // 判断是否数据元素定义的菜单
        if (menuInfo.getElement_()) {
            // Only this path sets permission, taking it from the menu's proc code. Every entry
            // point on this bean then checks against that code.
            envType = VuiEnvironmentEnum.DataCard;
            this.permission = menuInfo.getProcCode_();
            // 验证目标方法是否存在
            Class<?> clazz = this.getClass();
            try {
                // getMethods lists public methods, inherited ones included, and they are matched
                // by name only. A funcCode of "append" matches append() whatever its parameters.
                // funcCode must not be null, because equals is called on it.
                for (Method item : clazz.getMethods()) {
                    if (funcCode.equals(item.getName())) {
                        return this;
                    }
                }
            } catch (SecurityException e) {
                log.error(e.getMessage(), e);
            }
            log.warn("{} 无此函数：{}", formId, funcCode);
            return null;
        } else {
            // 通过 OrderType 确定是何种类型的虚拟菜单
            envType = VuiEnvironmentEnum.Page;
            if (menuInfo.getOrderType_() == MenuOrderType.自制菜单) {
                // The VirtualForm is returned in place of this bean, so this bean's permission and
                // envType play no part in serving that request.
                VirtualForm form = SpringBean.get(VirtualForm.class);
                form.setId(formId);
                form.setName(menuInfo.getName_());
                return form;
            } else {
                log.warn("暂不支持此类虚拟菜单：{}", formId);
                return null;
            }
        }
    }

    protected Method findMethod(Class<? extends AbstractForm> clazz, String funcCode) {
        return selected;
    }

    @Override
    public IPage execute() throws Exception {
        // An empty permission skips the check entirely. execute checks the bare permission code,
        // while append, modify, export and report pass insert, update, export and report as the
        // second OperatorData argument.
        if (!Utils.isEmpty(this.permission) && !SecurityPolice.check(this, new OperatorData(this.permission))) {
            throw new PassportCheckException(String.format(Lang.get("obvoro.info", getClass().getSimpleName() + ".SupplierForm.1", "%s [%s.%s] 您未授权此权限代码：%s"),
                    // 权限不够
                    SecurityStopException.getAccessDisabled(), this.formId, "execute", permission));
        }
        // The page code is formId plus ".execute". For example, menu code "FrmA" runs as page
        // "FrmA.execute".
        VuiEnvironment env = switch (this.envType) {
            case Page -> new VuiSearchEnvironment(this);
            case Service -> new VuiServiceEnvironment(this);
            case DataCard -> new VuiDataCardEnvironment(this);
        };
        env.setPageCode(this.formId + ".execute");
        return env.getPage();
    }

    public IPage append() throws PassportCheckException {
        // Needs the "insert" right on the menu's permission code and builds an append environment
        // keyed "<formId>.append".
        if (!Utils.isEmpty(this.permission)
                && !SecurityPolice.check(this, new OperatorData(this.permission, "insert"))) {
            throw new PassportCheckException(String.format(Lang.get("obvoro.info", getClass().getSimpleName() + ".SupplierForm.1", "%s [%s.%s] 您未授权此权限代码：%s"),
                    // 权限不够
                    SecurityStopException.getAccessDisabled(), this.formId, "append", permission));
        }
        VuiAppendEnvironment env = new VuiAppendEnvironment(this);
        env.setPageCode(this.formId + ".append");
        return env.getPage();
    }

    public IPage modify() throws PassportCheckException {
        // Needs the "update" right and builds a modify environment keyed "<formId>.modify".
        if (!Utils.isEmpty(this.permission)
                && !SecurityPolice.check(this, new OperatorData(this.permission, "update"))) {
            throw new PassportCheckException(String.format(Lang.get("obvoro.info", getClass().getSimpleName() + ".SupplierForm.1", "%s [%s.%s] 您未授权此权限代码：%s"),
                    // 权限不够
                    SecurityStopException.getAccessDisabled(), this.formId, "modify", permission));
        }
        VuiModifyEnvironment env = new VuiModifyEnvironment(this);
        env.setPageCode(this.formId + ".modify");
        return env.getPage();
    }

    public IPage export() throws PassportCheckException {
        // Needs the "export" right and builds a spreadsheet environment keyed "<formId>.export".
        if (!Utils.isEmpty(this.permission)
                && !SecurityPolice.check(this, new OperatorData(this.permission, "export"))) {
            throw new PassportCheckException(String.format(Lang.get("obvoro.info", getClass().getSimpleName() + ".SupplierForm.1", "%s [%s.%s] 您未授权此权限代码：%s"),
                    // 权限不够
                    SecurityStopException.getAccessDisabled(), this.formId, "export", permission));
        }
        VuiXlsEnvironment env = new VuiXlsEnvironment(this);
        env.setPageCode(this.formId + ".export");
        return env.getPage();
    }

    public IPage report() throws PassportCheckException {
        // Needs the "report" right and builds a report environment keyed "<formId>.report".
        if (!Utils.isEmpty(this.permission)
                && !SecurityPolice.check(this, new OperatorData(this.permission, "report"))) {
            throw new PassportCheckException(String.format(Lang.get("obvoro.info", getClass().getSimpleName() + ".SupplierForm.1", "%s [%s.%s] 您未授权此权限代码：%s"),
                    // 权限不够
                    SecurityStopException.getAccessDisabled(), this.formId, "report", permission));
        }
        VuiRptEnvironment env = new VuiRptEnvironment(this);
        env.setPageCode(this.formId + ".report");
        return env.getPage();
    }

    public String getFormId() {
        return formId;
    }

    public String _call(String funcId) throws Exception {
        
        // Delegates function dispatch unchanged to CustomForm's default handling.
        return super.callDefault(funcId);
    }

    private enum VuiEnvironmentEnum {
        Page, Service, DataCard,
    }
}
