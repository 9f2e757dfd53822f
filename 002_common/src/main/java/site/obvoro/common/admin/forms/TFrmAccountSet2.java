/*
 * Shows and saves one user's history-data visibility options for the account named by the page's
 * "userCode" value. execute first resolves that code and stops with a message if it is empty. When
 * the request carries "opera", it packs four option rows into one DataSet and sends them through
 * ApiUserOption.SaveUserOptions. It then reads each option back through getUserOption, so the form
 * shows stored values rather than posted ones. The form posts back to this same page, and its
 * fields check1, input1, input3 and input4 are the request parameters the next save reads.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.fields.BooleanField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UIText;
import cn.cerc.ui.vcl.ext.UIGroupBox;

import java.lang.reflect.InvocationTargetException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.services.options.user.HideHistoryData;
import site.obvoro.common.admin.services.options.user.HideHistoryDateTime;
import site.obvoro.common.admin.services.options.user.HideHistoryDay;
import site.obvoro.common.admin.services.options.user.HideHistoryTmpDay;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.csp.api.ApiUserOption;
import site.obvoro.csp.api.CspServer;

@LastModified(name = "张三", date = "2023-11-09")
@Webform(module = "it", name = "用户参数设置", group = MenuGroupEnum.日常操作)
@Permission("base.account.manage")
@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
public class TFrmAccountSet2 extends CustomForm {
    /**
     * Used only to look up the display name of the target user code for the help line.
     */
    @Autowired
    private UserList userList;

    @Override
    public IPage execute() throws InstantiationException, IllegalAccessException, IllegalArgumentException,
            InvocationTargetException, NoSuchMethodException, SecurityException, ServiceExecuteException,
            WorkingException {
        UICustomPage jspPage = new UICustomPage(this);

        UIHeader header = jspPage.getHeader();
        UIToolbar toolbar = jspPage.getToolBar(this);
        UIFooter footer = jspPage.getFooter();
        header.addLeftMenu("TFrmSCMAccount", Lang.as("帐号权限管理"));
        header.setPageTitle(Lang.as("历史数据权限"));

        // The buffer is keyed by the session's user code and this form name; try-with-resources
        // closes it on every exit, including the early return for an empty user code.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                "TFrmAccountSet2")) {
            jspPage.addScriptFile("js/TFrmAccountSet2-1.js");
            jspPage.addCssFile("css/TFrmAccountSet2.css");
            // 先检查用户代码
            String code = jspPage.getValue(buff, "userCode");
            // A null or empty code ends the request before any option is saved or loaded.
            if (code == null || "".equals(code)) {
                jspPage.setMessage(Lang.as("用户代码不允许为空！"));
                return jspPage;
            }

            // A second breadcrumb links back to the account's permission settings, carrying the
            // code in its query string.
            header.addLeftMenu("TFrmSCMAccount.allSet?userCode=" + code, Lang.as("帐号权限设置"));

            // 判断是否需要保存参数
            String submit = getRequest().getParameter("opera");
            // Any non-empty "opera" value triggers the save; the value itself is not inspected.
            if (submit != null && !"".equals(submit)) {
                // 判断是否隐藏历史数据，未隐藏时其余参数清空
                String HideHistoryData = "1".equals(getRequest().getParameter("check1")) ? "on" : null;
                String HideHistoryDay_Old = getRequest().getParameter("input1");
                String HideHistoryDay1 = getRequest().getParameter("input3");
                String HideHistoryTmpDay = getRequest().getParameter("input4");
                if (HideHistoryData == null) {
                    HideHistoryDay_Old = null;
                    HideHistoryDay1 = null;
                    HideHistoryTmpDay = null;
                }

                // The head carries the target UserCode, and each appended detail row is one
                // Code_/Value_ pair; the four rows go out in a single SaveUserOptions call.
                var dataIn = new DataSet();
                dataIn.head().setValue("UserCode", code);

                // 直接保存参数
                dataIn.append();
                dataIn.setValue("Code_", "HideHistoryData");
                dataIn.setValue("Value_", HideHistoryData);

                dataIn.append();
                dataIn.setValue("Code_", "HideHistoryDay");
                dataIn.setValue("Value_", HideHistoryDay_Old);

                dataIn.append();
                // input3 is the read-only deadline field below, so on save it posts back whatever
                // deadline text was last displayed.
                dataIn.setValue("Code_", "HideHistoryDateTime");
                dataIn.setValue("Value_", HideHistoryDay1);

                dataIn.append();
                dataIn.setValue("Code_", "HideHistoryTmpDay");
                dataIn.setValue("Value_", HideHistoryTmpDay);

                final ApiUserOption apiUserOption = CspServer.target(ApiUserOption.class);
                var result = apiUserOption.SaveUserOptions(this, dataIn);
                // Only the message differs between failure and success; rendering continues either
                // way and shows the stored values read back below.
                if (result.isFail()) {
                    jspPage.setMessage(Lang.as("保存设置失败！"));
                } else {
                    jspPage.setMessage(Lang.as("保存设置成功！"));
                }
            }

            // 开始显示窗口
            {
                String name = userList.getName(code);
                // getUserOption returns "" when no row exists. An unset option therefore yields
                // "", which below means an unchecked box and read-only day fields.
                String HideHistoryData = getUserOption(code,
                        Application.getBean(HideHistoryData.class).getKey());
                String HideHistoryDay_Old = getUserOption(code,
                        Application.getBean(HideHistoryDay.class).getKey());
                double HideHistoryDay1 = 0;
                String time1_str = "";
                String HideHistoryTmpDay = getUserOption(code,
                        Application.getBean(HideHistoryTmpDay.class).getKey());

                // The stored hide flag is passed unchanged to the page script's page_main call.
                jspPage.addScriptCode(html -> html.print(String.format("page_main('%s');", HideHistoryData)));

                // 未设定天数时使用默认值
                if (Utils.isEmpty(HideHistoryDay_Old)) {
                    HideHistoryDay_Old = "7";
                }
                if (Utils.isEmpty(HideHistoryTmpDay)) {
                    HideHistoryTmpDay = "30";
                }

                // 临时开放截止日期
                String time = getUserOption(code,
                        Application.getBean(HideHistoryDateTime.class).getKey());
                if (!Utils.isEmpty(time)) {
                    Datetime time1 = new Datetime(time);
                    // Hours left until the deadline: milliseconds remaining divided by 3,600,000,
                    // then passed through Utils.roundTo. For example, a deadline 90 minutes ahead
                    // gives 5,400,000 / 3,600,000 = 1.5; a past deadline goes negative and is
                    // clamped to 0.
                    HideHistoryDay1 = Utils.roundTo((time1.getTimestamp() - System.currentTimeMillis()) / (60 * 60 * 1000.00), -1);
                    if (HideHistoryDay1 <= 0) {
                        HideHistoryDay1 = 0;
                    }
                    // Without a stored deadline this stays "", so the deadline field shows blank.
                    time1_str = time1.toString();
                }
                // 显示页面信息
                UISheetHelp section = new UISheetHelp(toolbar);
                section.addLine(Lang.as("设置对象：%s(%s)"), name, code);

                // 第1组
                UIGroupBox accountBox = new UIGroupBox(jspPage.getContent());
                accountBox.setCssClass("accountBox");
                // The form posts back to this page; its id "form1" is what the save button
                // submits.
                UIForm form = new UIForm(accountBox);
                form.setAction("TFrmAccountSet2");
                form.setId("form1");

                {
                    // 仅可以查看
                    UIGroupBox box2 = new UIGroupBox(form);
                    StringField fdHideHistoryDay = new StringField(box2, Lang.as("仅允许查看"), "input1");
                    fdHideHistoryDay.setValue(HideHistoryDay_Old);
                    // The field is read-only only when the stored flag is exactly "". Any
                    // non-empty value, not just "on", leaves it editable and the checkbox checked.
                    fdHideHistoryDay.setReadonly_2("".equals(HideHistoryData));
                    new UIText(box2).setText(Lang.as("天内的数据"));
                    // 可临时开放查看在
                    UIGroupBox box3 = new UIGroupBox(form);
                    StringField fdHideHistoryTmpDay = new StringField(box3, Lang.as("可临时开放查看在"), "input4");
                    fdHideHistoryTmpDay.setReadonly_2("".equals(HideHistoryData));
                    fdHideHistoryTmpDay.setValue(HideHistoryTmpDay);
                    new UIText(box3).setText(Lang.as("天内的数据"));
                    // 临时开放截止日期
                    UIGroupBox box4 = new UIGroupBox(form);
                    StringField fdDateTime = new StringField(box4, Lang.as("临时开放截止日期"), "input3");
                    fdDateTime.setValue(time1_str);
                    // The deadline is never editable here; it only round-trips through the form.
                    fdDateTime.setReadonly_2(true);
                    // 隐藏历史数据
                    UIGroupBox box1 = new UIGroupBox(form);
                    BooleanField fdHideHistoryData = new BooleanField(box1, Lang.as("隐藏系统历史交易数据"), "check1");
                    fdHideHistoryData.setValue("".equals(HideHistoryData) ? "false" : "true");
                }
                // 增加保存按钮
                footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','save')", form.getId()));
            }
        }
        return jspPage;
    }

    /**
     * Downloads a single option for one user and option code. A failed call throws
     * WorkingException carrying the service message, and an empty result returns "" instead of
     * reading a row.
     */
    private String getUserOption(String userCode, String code) throws WorkingException {
        final ApiUserOption apiUserOption = CspServer.target(ApiUserOption.class);
        var ds = apiUserOption.DownloadOptions(this, DataRow.of(
                "UserCode_", userCode,
                "Code_", code
        ).toDataSet());
        if (ds.isFail())
            throw new WorkingException(ds.message());
        return ds.eof() ? "" : ds.getString("Value_");
    }

    /**
     * Delegates dispatch of the named function to the base form's default handling.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
