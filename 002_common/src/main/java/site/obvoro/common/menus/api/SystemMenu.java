/*
 * Serves menu registry requests through a web form: a status check, a lookup that returns a
 * registered menu's attributes together with the calling user's access flags, and a call that
 * updates or registers a menu. Each request-handling method reads its input through DataInTool
 * from the HTTP request, checks the keys it needs, and answers through ResponseData with a result
 * flag and a message. The lookup finds the user in the UserList cache, takes their role code, and
 * queries the role access table named by ISystemTable for the menu's permission code. The platform
 * travels as one string in requests and responses but is stored on the menu as three boolean
 * flags.
 */
package site.obvoro.common.menus.api;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ResponseData;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.ISystemTable;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.security.menu.MenuStatusEnum;

import com.google.gson.Gson;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.menus.entity.MenuInfoEntity;
import site.obvoro.common.menus.entity.MenuOrderType;
import site.obvoro.common.my.forms.ui.CustomForm;

/**
 * appendMenu declares its own admin permission; the other methods carry only this class-level
 * guest one.
 */
@Webform(module = "my", name = "系统菜单", group = MenuGroupEnum.管理报表)
@Permission("guest")
@Component
@Scope("prototype")
public class SystemMenu extends CustomForm {

    private static final Logger log = LoggerFactory.getLogger(SystemMenu.class);
    /**
     * Cache of users by user code; the lookup below throws UserNotFindException when the caller's
     * code is not in it.
     */
    @Autowired
    private UserList userList;
    /**
     * Supplies the name of the role access table that the permission flags are read from.
     */
    @Autowired
    private ISystemTable systemTable;

    /**
     * Answers with result true and a message ending in the current time, so a caller can confirm
     * that the form responds.
     */
    @Override
    public IPage execute() {
        JsonPage jsonPage = new JsonPage(this);
        jsonPage.put("result", true);
        jsonPage.put("message", Lang.as("系统运行正常 ") + new Datetime().toString());
        return jsonPage;
    }

    // 查询菜单信息及当前用户的权限
    public IPage getMenuInfo() throws WorkingException, ServiceExecuteException, UserNotFindException {
        // Input problems come back as result false with a message instead of being thrown; only an
        // unregistered menu code throws, as WorkingException.
        var jsonPage = new ResponseData();
        jsonPage.setResponse(this.getResponse());
        // 数据处理
        DataSet dataIn = new DataInTool().getDataIn(this.getRequest());
        if (dataIn == null) {
            return jsonPage.setResultMessage(false, Lang.as("dataIn 不允许为空"));
        }
        DataRow headIn = dataIn.head();
        String menuCode = headIn.getString("menuCode");
        log.debug("menuCode {}", menuCode);
        if (Utils.isEmpty(menuCode)) {
            return jsonPage.setResultMessage(false, Lang.as("menuCode 不允许为空"));
        }
        // The book number is the first path segment: for /A001/SystemMenu.getMenuInfo, split gives
        // an empty string, A001 and SystemMenu.getMenuInfo, so uri[1] is A001. Here it is only
        // checked and logged.
        String[] uri = this.getRequest().getRequestURI().split("/");
        String curBookNo = uri[1];
        // 检测并提示用户校验 curBookNo
        if (Utils.isEmpty(curBookNo)) {
            // Only this failure sets menuExists false in the output, so a caller can tell a
            // missing book number apart from the other input errors.
            DataSet dataOut = new DataSet();
            DataRow headOut = dataOut.head();
            headOut.setValue("menuExists", false);
            jsonPage.setDataOut(dataOut);
            return jsonPage.setResultMessage(false, Lang.as("目标帐套 不允许为空"));
        }
        log.info("响应者帐套 {}", curBookNo);
        MenuInfoEntity currentMenuInfo = EntityQuery.findOne(this, MenuInfoEntity.class, menuCode)
                .orElseThrow(() -> new WorkingException(String.format(Lang.as("菜单 %s 没有注册"), menuCode)));
        // Delegates to the private overload, which builds the output head and can throw
        // UserNotFindException.
        jsonPage.setDataOut(getMenuInfo(currentMenuInfo));
        log.debug("result: {}", jsonPage.getData());
        // 返回结果
        return jsonPage.setResultMessage(true, Lang.as("查询成功"));
    }

    // 获取 menu 信息
    private DataSet getMenuInfo(MenuInfoEntity menu) throws ServiceExecuteException, UserNotFindException {
        DataSet dataOut = new DataSet();
        DataRow headOut = dataOut.head();
        headOut.setValue("code", menu.getCode_());
        headOut.setValue("name", menu.getName_());
        headOut.setValue("remark", menu.getRemark_());
        headOut.setValue("module", menu.getFolder_());
        headOut.setValue("parent", menu.getParent_());
        // custom is true only for the 选购菜单 order type; every other type reports false.
        headOut.setValue("custom", menu.getOrderType_() == MenuOrderType.选购菜单);
        headOut.setValue("hide", menu.getHide_());
        headOut.setValue("group", menu.getGroup_());
        headOut.setValue("edition", menu.getEdition_());

        // native mirrors the win flag, whichever platform is chosen below.
        boolean isWin = menu.getWin_();
        headOut.setValue("native", isWin);

        boolean isWeb = menu.getWeb_();
        boolean isPhone = menu.getPhone_();
        // Checked in order: web plus phone gives general; otherwise phone gives phone; otherwise
        // win gives window, even if web is also set. When none of these match, for example web
        // alone, no platform key is written.
        if (isWeb && isPhone) {
            headOut.setValue("platform", "general");
        } else if (isPhone) {
            headOut.setValue("platform", "phone");
        } else if (isWin) {
            headOut.setValue("platform", "window");
        }
        String procCode = menu.getProcCode_();
        headOut.setValue("permission", procCode);
        // 取出当前帐套当前用户的权限并带回结果集
        UserInfoEntity userinfo = userList.get(this.getUserCode()).orElseThrow(() -> new UserNotFindException(this.getUserCode()));
        String roleCode = userinfo.getRoleCode_();
        MysqlQuery cdsAcc = new MysqlQuery(this);
        cdsAcc.add("select * from %s", systemTable.getRoleAccess());
        // Both values are written into the SQL text after escapeSql doubles their quotes and
        // backslashes.
        cdsAcc.add("where RoleCode_='%s' and ProcCode_='%s'", escapeSql(roleCode), escapeSql(procCode));
        // At most one row is read, so if several rows match, only the first one returned is used.
        cdsAcc.setMaximum(1);
        cdsAcc.open();
        // With no access row the head keeps the menu attributes but has none of the execute,
        // append or other flag keys, so callers must treat those keys as absent rather than as
        // zero.
        if (cdsAcc.eof()) {
            return dataOut;
        }
        DataRow access = cdsAcc.current();
        // Each flag is copied as an int from its column to a lower-case key without the trailing
        // underscore.
        headOut.setValue("execute", access.getInt("Execute_"));
        headOut.setValue("append", access.getInt("Append_"));
        headOut.setValue("modify", access.getInt("Modify_"));
        headOut.setValue("delete", access.getInt("Delete_"));
        headOut.setValue("final", access.getInt("Final_"));
        headOut.setValue("cancel", access.getInt("Cancel_"));
        headOut.setValue("recycle", access.getInt("Recycle_"));
        headOut.setValue("print", access.getInt("Print_"));
        headOut.setValue("output", access.getInt("Output_"));
        return dataOut;
    }

    // 转义 SQL 字符串字面量中的特殊字符
    private static String escapeSql(String value) {
        // A null value is passed through unchanged.
        if (value == null)
            return null;
        // Example: a'b\c becomes a''b\\c.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    // 登记菜单，已存在时更新菜单信息
    @Permission("admin")
    public IPage appendMenu() {
        // Both branches report result true; a caller tells an update from an insert by the
        // menuExists key, which is set only on update.
        var jsonPage = new ResponseData();
        jsonPage.setResponse(this.getResponse());
        // 数据处理
        DataSet dataIn = new DataInTool().getDataIn(this.getRequest());
        if (dataIn == null) {
            return jsonPage.setResultMessage(false, Lang.as("dataIn 不允许为空"));
        }
        DataRow headIn = dataIn.head();
        String menuCode = headIn.getString("code");
        log.debug("menuCode: {}", menuCode);
        // 查询菜单代码是当前存在
        EntityOne<MenuInfoEntity> loadOne = EntityOne.open(this, MenuInfoEntity.class, menuCode);
        if (loadOne.isPresent()) {
            // The update overwrites name, remark, parent, order type, hide, group, permission and
            // module from the request; the platform flags, edition, status and folder flag keep
            // their stored values.
            loadOne.update(item -> {
                item.setName_(headIn.getString("name"));
                item.setRemark_(headIn.getString("remark"));
                item.setParent_(headIn.getString("parent"));
                // custom true maps to 选购菜单, and false maps to 标准菜单.
                boolean isCustom = headIn.getBoolean("custom");
                MenuOrderType orderType = MenuOrderType.标准菜单;
                if (isCustom) {
                    orderType = MenuOrderType.选购菜单;
                }
                item.setOrderType_(orderType);
                item.setHide_(headIn.getBoolean("hide"));
                item.setGroup_(headIn.getString("group"));
                item.setProcCode_(headIn.getString("permission"));
                item.setModule_(headIn.getString("module"));
            });
            // 返回结果
            DataSet dataOut = new DataSet();
            DataRow headOut = dataOut.head();
            headOut.setValue("menuExists", true);
            jsonPage.setDataOut(dataOut);
            return jsonPage.setResultMessage(true, Lang.as("当前菜单代码已存在"));
        } else {
            // 当前菜单代码没有登记，进行登记操作
            loadOne.orElseInsert(item -> {
                item.setCode_(menuCode);
                item.setName_(headIn.getString("name"));
                item.setRemark_(headIn.getString("remark"));
                item.setFolder_(false);
                item.setParent_(headIn.getString("parent"));
                boolean isCustom = headIn.getBoolean("custom");
                MenuOrderType orderType = MenuOrderType.标准菜单;
                if (isCustom) {
                    orderType = MenuOrderType.选购菜单;
                }
                item.setOrderType_(orderType);
                item.setElement_(false);
                item.setHide_(headIn.getBoolean("hide"));
                item.setGroup_(headIn.getString("group"));
                item.setSecurity_(true);
                item.setStatus_(MenuStatusEnum.开发中);
                item.setProcCode_(headIn.getString("permission"));
                item.setModule_(headIn.getString("module"));
                item.setEdition_("erp");
                item.setAppDate_(new Datetime());
                item.setUpdateKey_(Utils.newGuid());
                item.setID_(Utils.newGuid());
                // Inverse of the platform mapping in getMenuInfo: general sets web and phone,
                // phone sets only phone, and window sets only win. Any other value, including
                // none, leaves all three flags unset.
                String platform = headIn.getString("platform");
                if ("general".equals(platform)) {
                    item.setWin_(false);
                    item.setWeb_(true);
                    item.setPhone_(true);
                } else if ("phone".equals(platform)) {
                    item.setWin_(false);
                    item.setWeb_(false);
                    item.setPhone_(true);
                } else if ("window".equals(platform)) {
                    item.setWin_(true);
                    item.setWeb_(false);
                    item.setPhone_(false);
                }
            });
            // 返回结果
            return jsonPage.setResultMessage(true, Lang.as("保存成功"));
        }
    }

    /**
     * Parses a sample menu JSON with Gson into MenuInfo, with permission given as a nested object
     * holding an id and nine access flags. It prints the code, the permission id and the cancel
     * flag, which in this sample are TFrmPartInfo, base.product.manage and 1.
     */
    public static void main(String[] args) {
        String json = "{\"code\":\"TFrmPartInfo\",\"name\":\"商品资料维护\",\"remark\":\"\",\"module\":\"false\",\"parent\":\"TBase\",\"native\":false," +
                "\"custom\":false,\"platform\":\"window\",\"permission\":{\"id\":\"base.product.manage\"," +
                "\"access\":{\"execute\":1,\"append\":1,\"modify\":0,\"delete\":0,\"final\":1,\"cancel\":1,\"recycle\":0,\"print\":1,\"output\":0}}}";
        Gson gson = new Gson();
        MenuInfo menu = gson.fromJson(json, MenuInfo.class);
        System.out.println(menu.getCode());
        System.out.println(menu.getPermission().getId());
        System.out.println(menu.getPermission().getAccess().getCancel());
    }

    @Override
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
