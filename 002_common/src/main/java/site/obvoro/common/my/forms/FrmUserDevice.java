/*
 * Lists the logged-in user's login devices and lets the user stop or restore any device except the
 * current one. execute loads all verification records for the user from a remote service, keeps
 * the latest row per machine code, sorts by last use and renders a grid whose action links call
 * modifyUsed. modifyUsed sends the new state to the service, writes a result message into a memory
 * buffer keyed by user code and "FrmUserDevice", and redirects back. execute then shows that
 * message once and clears it.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.UsedEnum;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.fields.DateTimeField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.RadioField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.csp.api.ApiDeviceVerify;
import site.obvoro.csp.api.CspServer;

@Webform(module = "my", name = "我的登录设备", group = MenuGroupEnum.基本设置)
@Permission
@Component
@Scope("prototype")
public class FrmUserDevice extends CustomForm {

    @Autowired
    private UserList userList;

    @Override
    public IPage execute() throws Exception {
        UICustomPage page = new UICustomPage(this);
        UIHeader header = page.getHeader();
        String originUrl = getRequest().getParameter("originUrl");
        String originName = getRequest().getParameter("originName");
        // The return link is added only when both parameters are present, the URL passes
        // FrmDefault.isLocalUrl, and neither value contains <, >, " or '.
        if (Utils.isNotEmpty(originUrl) && Utils.isNotEmpty(originName) && FrmDefault.isLocalUrl(originUrl)
                && !(originUrl + originName).matches(".*[<>\"'].*")) {
            header.addLeftMenu(originUrl, originName);
        }

        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("1、标记停用的设备禁止登录系统"));
        section.addLine(Lang.as("2、恢复使用的设备需要再次认证"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmUserDevice")) {
            String userCode = getUserCode();
            // A missing user aborts the page with UserNotFindException, whereas modifyUsed reports
            // the same case through the buffer.
            UserInfoEntity userinfo = userList.get(userCode).orElseThrow(() -> new UserNotFindException(userCode));
            section.addLine(Lang.as("用户代码：%s"), userCode);
            section.addLine(Lang.as("用户名称：%s"), userinfo.getName_());

            ApiDeviceVerify cspServer = CspServer.target(ApiDeviceVerify.class);
            DataSet dataOut = cspServer.loadAllVerify(this, DataRow.of("UserId_", userinfo.getID_()).toDataSet());
            // A failed service call returns the page with the service's message and no grid.
            if (dataOut.isFail()) {
                return page.setMessage(dataOut.message());
            }
            DataSet dataSet = new DataSet();
            //去重
            while (dataOut.fetch()) {
                // locate moves the cursor to the existing row for this machine code, so copyValues
                // overwrites that row. For example, records for machine A at 10:00 and then 09:00
                // leave one row holding the 10:00 record.
                if (dataSet.locate("MachineCode_", dataOut.getString("MachineCode_"))) {
                    Datetime curTime = dataSet.getDatetime("LastTime_");
                    Datetime lastTime = dataOut.getDatetime("LastTime_");
                    if (lastTime.after(curTime)) {
                        dataSet.current().copyValues(dataOut.current());
                    }
                } else {
                    dataSet.append().current().copyValues(dataOut.current());
                }
            }
            //按最后登录时间排序
            dataSet.setSort(new String[]{"LastTime_ desc"});

            String mobile = userinfo.getMobile_();  //用来判断是否有验证码

            DataGrid grid = page.createGrid(page.getContent(), dataSet);
            ItField it = new ItField(grid);
            StringField col2 = null;
            // The verification-code column exists only for users without a mobile number, and col2
            // stays null otherwise. The phone layout below repeats this check before using col2.
            if (Utils.isEmpty(mobile)) {
                col2 = new StringField(grid, Lang.as("验证码 "), "VerifyCode_", 3);
                col2.setAlign("center");
            }
            RadioField col1 = new RadioField(grid, Lang.as("状态 "), "Used_", 3);
            col1.setAlign("center");
            col1.add(Lang.as("待使用"), Lang.as("使用中"), Lang.as("已停用"));
            String deviceId = getClient().getId();
            StringField col5 = new StringField(grid, Lang.as("名称 "), "MachineName_", 6);
            // Each row's machine code is compared with the current client id, and a match gets a
            // green "current login" marker.
            col5.setShortName("").createText((record, html) -> {
                if (record.getString("MachineCode_").equals(deviceId))
                    html.println("%s<span style='color:#55d576'>%s</span>",
                            record.getString("MachineName_"),
                            Lang.as("（当前登录）"));    //绿色字体标记当前设备
                else
                    html.println(record.getString("MachineName_"));
            });
            new StringField(grid, Lang.as("设备码"), "MachineCode_", 12);
            DateTimeField col6 = new DateTimeField(grid, Lang.as("首次使用"), "FirstTime_");
            DateTimeField col7 = new DateTimeField(grid, Lang.as("上次使用"), "LastTime_");
            OperaField opera = new OperaField(grid);
            opera.setShortName("").setAlign("center");
            // The current device gets only a label and no link. Other rows link to modifyUsed with
            // used set to the ordinal of 未使用 when the device is 已停用, which restores it, and to the
            // ordinal of 已停用 otherwise.
            opera.createUrl((record, url) -> {
                if (!record.getString("MachineCode_").equals(deviceId)) {
                    UsedEnum used = record.getEnum("Used_", UsedEnum.class);
                    url.setSite("FrmUserDevice.modifyUsed");
                    url.putParam("userId", record.getString("UserID_"));
                    url.putParam("machineCode", record.getString("MachineCode_"));
                    if (used == UsedEnum.已停用) {
                        url.putParam("used", String.valueOf(UsedEnum.未使用.ordinal()));
                        opera.setValue(Lang.as("恢复"));
                    } else {
                        url.putParam("used", String.valueOf(UsedEnum.已停用.ordinal()));
                        opera.setValue(Lang.as("停用"));
                    }
                } else {
                    opera.setValue(Lang.as("当前设备"));
                }
            });
            //移动端操作
            if (getClient().isPhone()) {
                grid.addLine().addItem(it, col5, opera);
                grid.addLine().addItem(col1).setTable(true);
                if (Utils.isEmpty(mobile))
                    grid.addLine().addItem(col2).setTable(true);
                grid.addLine().addItem(col6).setTable(true);
                grid.addLine().addItem(col7).setTable(true);
            }
            String msg = page.getValue(buff, "msg");
            // The message is cleared after it is shown, so a reload does not show it again.
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return page;
    }

    public IPage modifyUsed() {
        String machineCode = getRequest().getParameter("machineCode");
        String used = getRequest().getParameter("used");
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmUserDevice")) {
            // The userId parameter from the grid link is not read here, and the user ID sent to
            // the service comes from the logged-in user.
            UserInfoEntity userinfo = userList.get(getUserCode()).orElse(null);
            if (userinfo == null) {
                buff.setValue("msg", Lang.as("用户不存在"));
                return new RedirectPage(this, "FrmUserDevice");
            }
            ApiDeviceVerify cspServer = CspServer.target(ApiDeviceVerify.class);
            DataSet svr = cspServer.ModifyVerifyCodeUsed(this, DataRow.of("UserId_", userinfo.getID_(),
                    "MachineCode_", machineCode, "Used_", used).toDataSet());
            // Both branches store a message, so the page reached by the redirect always shows an
            // outcome.
            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
            } else {
                buff.setValue("msg", Lang.as("操作成功"));
            }
        }
        return new RedirectPage(this, "FrmUserDevice");
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
