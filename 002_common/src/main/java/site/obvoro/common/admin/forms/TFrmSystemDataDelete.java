/*
 * Shows super users a checklist of data categories and turns a submission into a deletion request
 * for the remote ApiSystemDataDelete service. The same execute method both draws the page and
 * handles the post-back. A non-empty "opera" request parameter marks a submission, and each
 * checkbox's request parameter is then copied into a DataRow. For non-super users the list is left
 * empty, so the form has no rows and a refusal message is shown.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UIInput;
import cn.cerc.ui.vcl.UILabel;
import cn.cerc.ui.vcl.ext.UIGroupBox;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.SystemDataDeleteRecord;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.csp.api.ApiSystemDataDelete;
import site.obvoro.csp.api.CspServer;

@Webform(module = "it", name = "系统数据删除", group = MenuGroupEnum.其它工具)
@Permission("other.system.backup")
@Component
@Scope("prototype")
@LastModified(name = "王明", date = "2024-01-30")
public class TFrmSystemDataDelete extends CustomForm {

    /**
     * Its isFplOriginal flag decides whether the three fleet-related categories appear.
     */
    @Autowired
    private ServerConfig serverConfig;
    /**
     * Supplies the company's short name for the confirm button's argument.
     */
    @Autowired
    private OurInfoList ourInfoList;

    @Override
    public IPage execute() throws WorkingException, UserNotFindException, ServiceExecuteException {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        UIFooter footer = jspPage.getFooter();
        UIToolbar toolbar = jspPage.getToolBar(this);
        header.setPageTitle(Lang.as("系统数据删除"));

        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("系统数据删除，请勾选需要删除的项目，点击删除申请后，系统会再次审核确认，若长时间未删除，请联系客服"));

        jspPage.addScriptFile("js/TFrmSystemDataDelete.js");
        jspPage.addCssFile("css/TFrmSystemDataDelete.css");
        jspPage.addScriptCode(html -> {
            html.println("systemDataDeleteInit();");
        });

        // 确认用户身份
        boolean superUser = this.isSuperUser();
        // This list drives the UI loop below, and each record's code is both the checkbox name and
        // the request parameter read on submit.
        List<SystemDataDeleteRecord> items = new ArrayList<>();
        if (superUser) {
            items.add(new SystemDataDeleteRecord("chkTranData", Lang.as("删除系统所有的单据记录"), ""));
            // The "text" format marks the one category that also gets a date field.
            items.add(new SystemDataDeleteRecord("chkDeleteTo", Lang.as("删除在此日期之前的系统所有单据记录"), "text"));
            items.add(new SystemDataDeleteRecord("chkPartCode", Lang.as("删除所有的商品基本资料，包括商品资料、BOM等资料"), ""));
            items.add(new SystemDataDeleteRecord("chkAC", Lang.as("删除财务相关基本资料，主要是会计科目等资料"), ""));
            items.add(new SystemDataDeleteRecord("chkSupInfo", Lang.as("删除所有的供应商基本资料，包括联系人等资料"), ""));
            items.add(new SystemDataDeleteRecord("chkCusInfo", Lang.as("删除所有的客户基本资料，包括联系人等资料"), ""));
            items.add(new SystemDataDeleteRecord("chkOtherData", Lang.as("删除所有的其他资料，恢复到系统初始化状态"), ""));
            // The three extra categories are added only when this flag is true. The submit block
            // still reads their parameters, which are null when the boxes are absent.
            if (serverConfig.isFplOriginal()) {
                items.add(new SystemDataDeleteRecord("chkCaptainInfo", Lang.as("删除车队长相关数据，包括车队长和司机车队长绑定历史记录等信息"), ""));
                items.add(new SystemDataDeleteRecord("chkDriverInfo", Lang.as("删除司机相关数据，包括司机信息和车队长指派司机等"), ""));
                items.add(new SystemDataDeleteRecord("chkCarInfo", Lang.as("删除车辆相关数据，包括车辆信息和车辆绑定等"), ""));
            }
        } else {
            jspPage.setMessage(Lang.as("对不起，您不是超级用户，无法执行此功能！"));
        }

        // 生成界面
        UIForm form = new UIForm(jspPage.getContent());
        // 1、设置表单的ID，以便获取表单的数据
        form.setAction("TFrmSystemDataDelete");
        // The form posts back to this same form, so submission is handled by the code below.
        form.setId("myForm");

        // 2、生成界面
        for (SystemDataDeleteRecord record : items) {
            UIGroupBox box2 = new UIGroupBox(form);
            UIDiv labelBox = new UIDiv(box2);
            // The label's for attribute matches the checkbox id set below, so clicking the text
            // toggles the box.
            new UILabel(labelBox).setFor(record.getCode()).setText(String.format("<em>%s</em>", record.getName()));
            if ("text".equals(record.getFormat())) {
                // The date field is named dateTo, defaults to today's date and is read only when
                // chkDeleteTo is checked.
                StringField fdDateTo = new StringField(labelBox, Lang.as("，日期："), "dateTo");
                fdDateTo.setDialog(DialogConfig.showDateDialog());
                fdDateTo.setValue(new Datetime().getDate());
            }
            UIDiv boolSwitch = new UIDiv(box2);
            boolSwitch.setRole("switch");
            // A checked box posts "1". An unchecked one is not posted by the browser, so its
            // getParameter returns null.
            new UIInput(boolSwitch).setInputType("checkbox").setValue("1").setName(record.getCode()).setId(record.getCode());
        }

        // 添加确认按钮
        String shortName = ourInfoList.getShortName(getCorpNo());
        footer.setButtonStyle();
        // Builds a script call labelled with the short name and company number. Example: short
        // name ABC and company 123 give deleteData('ABC(123)').
        footer.addButton(Lang.as("确认执行删除"), String.format("javascript:deleteData('%s(%s)')", shortName, getCorpNo()));

        // A null or empty value means a plain page load, so nothing is sent.
        String submit = getRequest().getParameter("opera");

        // 执行删除申请
        if (submit != null && !"".equals(submit)) {
            DataRow head = new DataRow();
            head.setValue("ChkTran_", getRequest().getParameter("chkTranData"));
            // The cut-off date is sent only when its checkbox is ticked; otherwise any posted
            // dateTo is ignored.
            if (getRequest().getParameter("chkDeleteTo") != null && !"".equals(getRequest().getParameter("chkDeleteTo"))) {
                head.setValue("TranDate_", getRequest().getParameter("dateTo"));
            }
            head.setValue("ChkPart_", getRequest().getParameter("chkPartCode"));
            head.setValue("ChkAC_", getRequest().getParameter("chkAC"));
            head.setValue("ChkSup_", getRequest().getParameter("chkSupInfo"));
            head.setValue("ChkCus_", getRequest().getParameter("chkCusInfo"));
            head.setValue("ChkOther_", getRequest().getParameter("chkOtherData"));
            head.setValue("ChkCaptain", getRequest().getParameter("chkCaptainInfo"));
            head.setValue("ChkDriver", getRequest().getParameter("chkDriverInfo"));
            head.setValue("ChkCar", getRequest().getParameter("chkCarInfo"));

            // Submits the request only. The success text tells the user that the deletion itself
            // happens later in the background.
            DataSet svr = CspServer.target(ApiSystemDataDelete.class).append(this, head);
            if (svr.isFail()) {
                jspPage.setMessage(svr.message());
            } else {
                jspPage.setMessage(Lang.as("您的删除已提交给后台，若长时间未删除，请联系客服确认！"));
            }
        }
        return jspPage;
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
