/*
 * Two pages over the supplier services: execute lists suppliers from TAppSupInfo.Download with an
 * optional search text and links each row to modify. modify loads one supplier, saves edits
 * through TAppSupInfo.Modify, then redirects to itself. Both share a per-user memory buffer that
 * carries a one-time message into the next view and clears it once shown. A save therefore takes
 * two requests: the posting one writes msg and redirects, and the follow-up one reloads the row
 * and displays the message.
 */
package site.obvoro.common.scm.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.sign.ScmServices;

/**
 * 供应商资料维护: the list the link pages send the user back to (FrmLinkDecoder, FrmAssistant) and
 * the supplier's edit page (FrmAssistant sends a supplier without a mobile there). Both show the
 * message the callers leave in the buffer "TWebSup"; the edit page keeps its supplier's code there,
 * since FrmAssistant returns to it without one. Its 互联申请 link hands the supplier to FrmAssistant.
 */
@Webform(module = "TPur", name = "供应商资料维护", group = MenuGroupEnum.基本设置)
@Permission("pur.base.manage")
@Component
@Scope("prototype")
public class TFrmSupInfo extends CustomForm {

    @Override
    public IPage execute() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("供应商资料维护"));
        // The try-with-resources closes the buffer on every exit, including the early return after
        // a failed query.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TWebSup")) {
            UIFormHorizontal search = jspPage.createSearch();
            search.setAction("TFrmSupInfo");
            new StringField(search, Lang.as("查询条件"), "SearchText_");
            new ButtonField(search.getButtons(), Lang.as("查询"), "submit", "search");
            // After readAll, search.current() holds the submitted SearchText_; when it is empty,
            // Download applies no text filter and lists every supplier of the firm.
            search.readAll();

            ServiceSign svr = ScmServices.TAppSupInfo.Download.callLocal(this, search.current());
            // This return comes before the buffered msg is read, so a pending message stays in the
            // buffer for a later view.
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }
            DataGrid grid = jspPage.createGrid(jspPage.getContent(), svr.dataOut());
            new ItField(grid);
            new StringField(grid, Lang.as("供应商代码"), "Code_", 6);
            new StringField(grid, Lang.as("供应商简称"), "ShortName_", 8);
            new StringField(grid, Lang.as("联系人"), "Contact_", 5);
            new StringField(grid, Lang.as("手机"), "Mobile_", 6);
            OperaField opera = new OperaField(grid);
            opera.setValue(Lang.as("修改"));
            // Each row links to modify with its own supplier code as the code parameter, which
            // modify reads through getValue with the buffer.
            opera.createUrl((record, url) -> url.setSite("TFrmSupInfo.modify").putParam("code", record.getString("Code_")));

            String msg = jspPage.getValue(buff, "msg");
            // The message is shown once: it is blanked right after display, so a reload does not
            // repeat it.
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    public IPage modify() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TFrmSupInfo", Lang.as("供应商资料维护"));
        header.setPageTitle(Lang.as("修改供应商资料"));
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TWebSup")) {
            // The self-redirect after a save carries no code, so the value kept in the buffer is
            // what brings the page back to the same supplier.
            String code = jspPage.getValue(buff, "code");
            // An empty code stops here before any service call.
            if (Utils.isEmpty(code))
                return jspPage.setMessage(Lang.as("供应商代码不允许为空"));

            // Without opera=modify the request only displays the supplier; with it, nothing is
            // rendered and the page saves and redirects.
            if ("modify".equals(getRequest().getParameter("opera"))) {
                DataRow headIn = DataRow.of("Code_", code);
                // All seven fields are sent on every save, and a field missing from the request
                // goes as null, so Modify overwrites each of them.
                for (String field : new String[] { "ShortName_", "Name_", "Contact_", "Mobile_", "Tel1_", "Address_",
                        "Remark_" })
                    headIn.setValue(field, getRequest().getParameter(field));
                ServiceSign svr = ScmServices.TAppSupInfo.Modify.callLocal(this, headIn);
                // Success or failure is parked in the buffer, and the redirect means refreshing
                // the result page does not post the edit again.
                buff.setValue("msg", svr.isFail() ? svr.message() : Lang.as("修改成功"));
                return new RedirectPage(this, "TFrmSupInfo.modify");
            }

            ServiceSign svr = ScmServices.TAppSupInfo.Download.callLocal(this, DataRow.of("Code_", code));
            if (svr.isFail())
                return jspPage.setMessage(svr.dataOut().message());
            DataSet dataOut = svr.dataOut();
            // Download filters by the firm and this Code_, so an empty result means the firm has
            // no supplier with that code.
            if (dataOut.eof())
                return jspPage.setMessage(String.format(Lang.as("供应商 %s 不存在"), code));

            UIToolbar toolbar = jspPage.getToolBar(this);
            UISheetHelp help = new UISheetHelp(toolbar);
            help.addLine(Lang.as("供应商代码：%s"), code);
            UISheetUrl links = new UISheetUrl(toolbar);
            // Mobile and short name come from the loaded row, not from unsaved form input.
            links.addUrl().setName(Lang.as("互联申请")).setSite(UrlRecord.builder("FrmAssistant")
                    .put("code", code)
                    .put("mobile", dataOut.getString("Mobile_"))
                    .put("shortName", dataOut.getString("ShortName_"))
                    .build().getUrl());

            UIFormVertical form = jspPage.createForm();
            form.setAction("TFrmSupInfo.modify");
            // Copies the loaded row into the form so each field below opens with its stored value.
            form.current().copyValues(dataOut.current());
            new StringField(form, Lang.as("供应商简称"), "ShortName_");
            new StringField(form, Lang.as("供应商全称"), "Name_");
            new StringField(form, Lang.as("联系人"), "Contact_");
            new StringField(form, Lang.as("手机"), "Mobile_");
            new StringField(form, Lang.as("电话"), "Tel1_");
            new StringField(form, Lang.as("地址"), "Address_");
            new StringField(form, Lang.as("备注"), "Remark_");

            UIFooter footer = jspPage.getFooter();
            // The save button submits the form with 'modify', the value the opera check above
            // looks for.
            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','modify')", form.getId()));

            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
