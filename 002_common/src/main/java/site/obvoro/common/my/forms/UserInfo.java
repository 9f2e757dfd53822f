/*
 * Renders a user's profile page as three cards: basic account data from the user-info API, this
 * month's sales and return figures from a local trade service, and recent login activity. The user
 * code is read through the page with a memory buffer keyed by the current user's code. The page
 * stops with a message if the code is empty or either service call fails. A pending message stored
 * in the buffer is shown once and then cleared.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.vcl.UIText;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetCard;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.trade.TradeServices;
import site.obvoro.csp.api.ApiUserInfo;
import site.obvoro.csp.api.CspServer;

@Webform(module = "my", name = "用户基本资料", group = MenuGroupEnum.基本设置)
@Permission("users")
@Component
@Scope("prototype")
@LastModified(name = "张三", date = "2023-10-19")
public class UserInfo extends CustomForm {

    @Override
    public IPage execute() throws DataValidateException {
        UICustomPage jspPage = new UICustomPage(this);

        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("用户基本资料"));

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("可点击每个模块的相关链接查看/操作具体内容"));

        jspPage.addCssFile("css/sheetCard.css");

        // The buffer is opened in try-with-resources, so it is closed on every return path,
        // including the early error returns below.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "UserInfo")) {

            // An empty or missing code ends the page with a message before any service is called.
            String userCode = jspPage.getValue(buff, "code");
            if (Utils.isEmpty(userCode)) {
                return jspPage.setMessage(Lang.as("用户代码不允许为空!"));
            }

            // The API takes a one-row dataset holding Code_ and returns the fields read into the
            // cards below. On failure its message is shown and no card is built.
            DataSet userData = CspServer.target(ApiUserInfo.class).getUserInfo(this, new DataRow().setValue("Code_", userCode).toDataSet());
            if (userData.isFail()) {
                jspPage.setMessage(userData.message());
                return jspPage;
            }

            UserList userList = SpringBean.get(UserList.class);

            UISheetCard userSection = new UISheetCard(jspPage.getDocument().getContent());
            userSection.setCaption(Lang.as("基本资料"));

            // System users get no edit link. Every other user gets a link to the account settings
            // form, with the code in the query string.
            if (!userList.isSystemUser(userCode)) {
                userSection.getUrl().setName(Lang.as("修改")).setUrl(String.format("TFrmSCMAccount.allSet?userCode=%s", userCode));

            }
            new UIText(userSection).setText(String.format(Lang.as("用户名称：%s"), userData.getString("Name_")));
            new UIText(userSection).setText(String.format(Lang.as("用户帐号：%s"), userData.getString("Code_")));
            new UIText(userSection).setText(String.format(Lang.as("登录手机：%s"), userData.getString("LoginMobile_")));
            new UIText(userSection).setText(String.format(Lang.as("密保手机：%s"), userData.getString("SecretMobile_")));
            new UIText(userSection).setText(String.format(Lang.as("QQ号码：%s"), userData.getString("QQ_")));

            // The sales window is the current calendar month, from its first day to its last. Both
            // ends are passed to the service as strings.
            String TBDate_From = new Datetime().toMonthBof().toString();
            String TBDate_To = new Datetime().toMonthEof().toString();

            DataRow salesIn = new DataRow();
            salesIn.setValue("Code_", userCode);
            salesIn.setValue("TBDate_From", TBDate_From);
            salesIn.setValue("TBDate_To", TBDate_To);
            // The service runs in process. If it fails, the page returns with its message, but the
            // basic-data card added above stays on the page.
            ServiceSign salesSvr = TradeServices.TAppTranB1H.getSalesInfo.callLocal(this, salesIn);
            if (salesSvr.isFail()) {
                jspPage.setMessage(salesSvr.dataOut().message());
                return jspPage;
            }
            DataSet salesData = salesSvr.dataOut();

            UISheetCard salesSection = new UISheetCard(jspPage.getDocument().getContent());
            salesSection.setCaption(Lang.as("业绩统计"));
            // Counts and amounts are both read with getDouble and formatted with %s, so a count of
            // 3 shows as 3.0.
            new UIText(salesSection).setText(String.format(Lang.as("本月销售笔数：%s，" + " 金额：%s；"), salesData.getDouble("TBCNum_"), salesData.getDouble("TBCOriAmount_")));
            new UIText(salesSection).setText(String.format(Lang.as("本月销售退货笔数：%s，" + " 金额：%s；"), salesData.getDouble("TAGNum_"), salesData.getDouble("TAGOriAmount_")));
            new UIText(salesSection).setText(String.format(Lang.as("本月零售笔数：%s，" + " 金额：%s；"), salesData.getDouble("TBENum_"), salesData.getDouble("TBEOriAmount_")));
            new UIText(salesSection).setText(String.format(Lang.as("本月零售退货笔数：%s，" + " 金额：%s；"), salesData.getDouble("TAINum_"), salesData.getDouble("TAIOriAmount_")));

            // The activity card reuses the user-info result: loginTotal_ as the month's login
            // count and LoginTime_ as the last login.
            UISheetCard activitySection = new UISheetCard(jspPage.getDocument().getContent());
            activitySection.setCaption(Lang.as("最近活动"));
            new UIText(activitySection).setText(String.format(Lang.as("本月登入次数：%s"), userData.getInt("loginTotal_")));
            new UIText(activitySection).setText(String.format(Lang.as("最近登入时间：%s"), userData.getString("LoginTime_")));

            // A message left in the buffer is shown once, then reset to an empty string so the
            // next load does not repeat it.
            String msg = buff.getString("msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Function calls go through the default dispatch of the base form.
     */
    @Override
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
