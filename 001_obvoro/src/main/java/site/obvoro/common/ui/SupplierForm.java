/*
 * Opens user-designed pages by id. findForm decides whether formId is a menu entry, a visual
 * service or a data card, records the render mode and, for menus, the permission code, then picks
 * the public method named by funcCode. The class is prototype-scoped, so each instance holds this
 * state for one request, and findForm must run before findMethod or the action methods. Each
 * action checks permission when a code is set, then builds a Vui environment whose page code is
 * formId plus the action name and returns its page.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.IForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.ISupplierForm;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.menus.entity.MenuInfoEntity;
import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.cache.MenuList;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.VuiAppendEnvironment;
import site.obvoro.common.my.forms.ui.VuiDataCardEnvironment;
import site.obvoro.common.my.forms.ui.VuiModifyEnvironment;
import site.obvoro.common.my.forms.ui.VuiRptEnvironment;
import site.obvoro.common.my.forms.ui.VuiSearchEnvironment;
import site.obvoro.common.my.forms.ui.VuiServiceEnvironment;
import site.obvoro.common.my.forms.ui.VuiXlsEnvironment;

@Webform(module = "my", group = MenuGroupEnum.其它工具, name = "设计自制菜单")
@Permission("users")
@Component
@Scope("prototype")
public class SupplierForm extends CustomForm implements ISupplierForm {
    private static final Logger log = LoggerFactory.getLogger(SupplierForm.class);
    /**
     * Stays null until findForm finds a method with the requested name; findMethod returns it
     * unchanged.
     */
    private Method selected;
    private String formId;
    private String permission;

    private enum VuiEnvironmentEnum {
        Page, Service, DataCard
    }

    /**
     * Page is the default; findForm replaces it on each successful branch.
     */
    private VuiEnvironmentEnum envType = VuiEnvironmentEnum.Page;

    @Override
    public boolean findForm(String formId, String funcCode) {
        // An empty id fails at once, before any menu or remote lookup.
        if (Utils.isEmpty(formId))
            return false;
        this.formId = formId;
        {
            // The menu cache is checked first. Only when no menu matches is the remote service
            // list queried with the visual flag, and only if that fails or returns no row is a
            // data card looked up. If neither is found, the form is not found.
            var menu = MenuList.create().get(formId);
            if (menu.isEmpty()) {
                // 检查是否为服务
                var svr = AdminServices.SvrServiceDownload.execute.callRemote(new CenterToken(this), DataRow.of("service_", formId, "visual_", true));
                if (!svr.isFail() && !svr.dataOut().eof()) {
                    envType = VuiEnvironmentEnum.Service;
                } else {
                    // 检查是否存在自定义数据卡
                    var clientInfo = AdminServices.SvrDataCardBase.download.callRemote(new CenterToken(this), DataRow.of("code_", formId));
                    if (clientInfo.isFail() || clientInfo.dataOut().eof()) {
                        return false;
                    }
                    envType = VuiEnvironmentEnum.DataCard;
                }
            } else {
                // 判断是否为菜单可执行项目
                var menuInfo = menu.get();
                // Disabled menus are rejected, and so is any level whose ordinal is at or below
                // 一级, so only deeper menu levels can run.
                if (menuInfo.getStatus_() == MenuStatusEnum.已停用) {
                    return false;
                }
                if (menuInfo.getLevel_().ordinal() <= MenuInfoEntity.MenuLevelEnum.一级.ordinal())
                    return false;

                // The element flag selects the data-card renderer instead of the search page. The
                // permission code is assigned only on this menu path.
                envType = menuInfo.getElement_() ? VuiEnvironmentEnum.DataCard
                        : VuiEnvironmentEnum.Page;
                this.permission = menuInfo.getProcCode_();
            }
        }
        var clazz = this.getClass();
        try {
            // If several public methods share the name, the last one returned by getMethods wins,
            // and that order is not defined.
            for (Method item : clazz.getMethods()) {
                if (funcCode.equals(item.getName())) {
                    selected = item;
                }
            }
        } catch (SecurityException e) {
            log.error(e.getMessage(), e);
        }
        return selected != null;
    }

    @Override
    public IForm getForm() {
        return this;
    }

    @Override
    public IPage execute() throws Exception {
        // The check runs only when a permission code is set. execute checks the bare code, while
        // the other actions pass insert, update, export or report.
        if (!Utils.isEmpty(permission) && !SecurityPolice.check(this.getForm(), new OperatorData(permission))) {
            throw new PassportCheckException(String.format("%s [%s.%s] 您未授权此权限代码：%s",
                    SecurityStopException.getAccessDisabled(), formId, "execute", permission));
        }

        // 渲染模式
        VuiEnvironment env;
        // Maps the mode chosen in findForm to its renderer.
        switch (envType) {
            case Page -> env = new VuiSearchEnvironment(this);
            case Service -> env = new VuiServiceEnvironment(this);
            case DataCard -> env = new VuiDataCardEnvironment(this);
            default -> throw new IncompatibleClassChangeError();
        }
        // For formId "FrmX" the page code becomes "FrmX.execute"; the other actions use their own
        // suffix the same way.
        env.setPageCode(formId + ".execute");
        // 获取页面渲染
        return env.getPage();
    }

    @Override
    public IPage append() throws PassportCheckException {
        if (!Utils.isEmpty(permission) && !SecurityPolice.check(this.getForm(), new OperatorData(permission, "insert"))) {
            throw new PassportCheckException(String.format("%s [%s.%s] 您未授权此权限代码：%s",
                    SecurityStopException.getAccessDisabled(), formId, "append", permission));
        }

        // 渲染模式
        var env = new VuiAppendEnvironment(this);
        env.setPageCode(formId + ".append");
        // 获取页面渲染
        return env.getPage();
    }

    @Override
    public IPage modify() throws PassportCheckException {
        if (!Utils.isEmpty(permission) && !SecurityPolice.check(this.getForm(), new OperatorData(permission, "update"))) {
            throw new PassportCheckException(String.format("%s [%s.%s] 您未授权此权限代码：%s",
                    SecurityStopException.getAccessDisabled(), formId, "modify", permission));
        }

        // 渲染模式
        var env = new VuiModifyEnvironment(this);
        env.setPageCode(formId + ".modify");
        // 获取页面渲染
        return env.getPage();
    }

    @Override
    public IPage export() throws PassportCheckException {
        if (!Utils.isEmpty(permission) && !SecurityPolice.check(this.getForm(), new OperatorData(permission, "export"))) {
            throw new PassportCheckException(String.format("%s [%s.%s] 您未授权此权限代码：%s",
                    SecurityStopException.getAccessDisabled(), formId, "export", permission));
        }

        // 渲染模式
        var env = new VuiXlsEnvironment(this);
        env.setPageCode(formId + ".export");
        // 获取页面渲染
        return env.getPage();
    }

    @Override
    public IPage report() throws PassportCheckException {
        if (!Utils.isEmpty(permission) && !SecurityPolice.check(this.getForm(), new OperatorData(permission, "report"))) {
            throw new PassportCheckException(String.format("%s [%s.%s] 您未授权此权限代码：%s",
                    SecurityStopException.getAccessDisabled(), formId, "report", permission));
        }

        // 渲染模式
        var env = new VuiRptEnvironment(this);
        env.setPageCode(formId + ".report");
        // 获取页面渲染
        return env.getPage();
    }

    @Override
    protected Method findMethod(Class<? extends AbstractForm> clazz, String funcCode) {
        return selected;
    }

    @Override
    public String getFormId() {
        return this.formId;
    }

    @Override
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
