/*
 * Lets a user search, batch-edit, add and modify document-menu records, doing all data work
 * through remote SvrDocMenu service calls signed with a CenterToken. execute keeps its search
 * values in a per-user MemoryBuffer keyed "FrmDocMenu". It posts them to searchByCorpNo and shows
 * the rows in an editable grid, whose posted form sends the whole dataset to batchSave. append and
 * modify build vertical forms for one record. Success messages travel across redirects as a "msg"
 * value written into the buffer of the target page; execute and modify show that value and then
 * clear it.
 */
package site.obvoro.common.doc.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.db.editor.OnGetText;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.BooleanField;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.fields.TextAreaField;
import cn.cerc.ui.grid.UIDataStyle;
import cn.cerc.ui.grid.UIGridView;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UIUrl;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.core.BufferType;
import site.obvoro.common.doc.entity.DocMenuEntity;
import site.obvoro.common.ui.CustomForm;
import site.obvoro.common.ui.UICustomPage;
import site.obvoro.common.ui.parts.UIFooter;
import site.obvoro.common.ui.parts.UIFormHorizontal;
import site.obvoro.common.ui.parts.UIFormVertical;
import site.obvoro.common.ui.parts.UIHeader;
import site.obvoro.common.ui.parts.UISheetHelp;
import site.obvoro.common.ui.parts.UISheetUrl;
import site.obvoro.common.ui.parts.UIToolbar;

/**
 * Prototype scope makes the Spring container build a new instance for each lookup, so per-request
 * state on the form is not shared.
 */
@Description("维护帐套中的系统文档")
@Component
@Permission("users")
@Webform(module = "it", name = "系统文档维护", group = MenuGroupEnum.日常操作)
@Scope("prototype")
public class FrmDocMenu extends CustomForm {

    /**
     * The returned OnGetText strips tags first and truncates second. For example, "<b>Hello</b>
     * world" with maxLength 5 becomes "Hello world" and then "Hello". A maxLength of zero or less
     * means no truncation.
     */
    public static OnGetText getHtmlStyleString(int maxLength) {
        return data -> {
            // The pattern removes each run from '<' to the next '>'. A '<' with no closing '>' is
            // kept, and entities such as &amp; are not decoded.
            String result = data.getString().replaceAll("<[^>]+>", "");
            if (maxLength > 0 && result.length() > maxLength) {
                return result.substring(0, maxLength);
            }
            return result;
        };
    }

    @Override
    public IPage execute() throws Exception {
        UICustomPage page = new UICustomPage(this);
        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine("查询条件可同时根据标题、内容进行查询");

        // The same buffer key is used by the "msg" handoff from the save branch below, so a
        // message written before the redirect is read back here on the next request.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmDocMenu")) {
            // 获取buff信息
            String name = getRequest().getParameter("name");
            String searchText = getRequest().getParameter("searchText");
            // Only non-empty parameters overwrite the buffer, so a blank or absent parameter
            // leaves the previous search value in place.
            if (!Utils.isEmpty(name))
                buff.setValue("name_", name);
            if (!Utils.isEmpty(searchText))
                buff.setValue("SearchText_", searchText);

            // 查询界面布局
            UIFormHorizontal form = page.createSearch(buff);
            new StringField(form, "查询条件", "SearchText_");
            new StringField(form, "菜单名称", "name_");
            form.current().setValue("name_", name);
            new OptionField(form, "状态", "status_", 2)
                    .put("all", "全部").put("-1", "有效数据")
                    .copyValues(DocMenuEntity.DocMenuStatus.values());
            // These defaults are set before readAll, so they apply only when no submitted or
            // buffered value replaces them.
            form.current().setValue("status_", "-1");
            new StringField(form, "载入笔数", "MaxRecord_");
            form.current().setValue("MaxRecord_", 500);
            new OptionField(form, "是否允许公开", "allow_public_", 2)
                    .put("", "全部").put("true", "√").put("false", "×");
            new OptionField(form, "公开文档", "public_", 2)
                    .put("", "全部").put("true", "√").put("false", "×");
            new ButtonField(form.getButtons(), "查询", "opera", "search");
            // readAll fills form.current(), and that row is sent unchanged as the search filter to
            // searchByCorpNo.
            form.readAll();

            // 设置DataRow，发起Server请求
            ServiceSign svr = AdminServices.SvrDocMenu.searchByCorpNo.callRemote(new CenterToken(this), form.current());
            // On failure the service message is shown and no grid or footer is built.
            if (svr.isFail()) {
                return page.setMessage(svr.dataOut().message());
            }

            // 收集查询结果，构建可编辑表格
            DataSet dataOut = svr.dataOut();
            UIDataStyle dataStyle = new UIDataStyle().setDataSet(dataOut);
            dataStyle.addFieldIt();
            dataStyle.addField("sort_").setName("目录排序").setReadonly(true);
            // Each name links to the document page for its code. For example, code_ "FrmX" gives
            // site "FrmX.document", with corpNo and it taken from the row's corp_no_ and it_.
            dataStyle.addField("name_").setName("菜单名称").onGetText(data -> {
                String url = UrlRecord.builder(data.source().getString("code_") + ".document")
                        .put("corpNo", data.source().getString("corp_no_"))
                        .put("it", data.source().getString("it_"))
                        .build().getUrl();
                return UIUrl.html(url, data.source().getString("name_"));
            });
            dataStyle.addField("status_").setName("文档状态")
                    .onGetText(dataStyle.getEnum(DocMenuEntity.DocMenuStatus.class));
            // title_ is the only column explicitly made editable, and sort_ is explicitly
            // read-only.
            dataStyle.addField("title_").setName("文档标题").setReadonly(false);
            dataStyle.addField("allow_public_").setName("是否允许公开").onGetText(data -> data.getBoolean() ? "√" : "×");
            dataStyle.addField("public_").setName("公开文档").onGetText(data -> data.getBoolean() ? "√" : "×");
            dataStyle.addField("update_time_").setName("更新时间");
            // "opera" is a display-only column that links each row to modify by its code_ and it_.
            dataStyle.addField("opera").setName("操作").setAlignCenter().onGetText(data -> {
                String url = UrlRecord.builder("FrmDocMenu.modify")
                        .put("code", data.source().getString("code_"))
                        .put("it", data.source().getString("it_"))
                        .build().getUrl();
                return UIUrl.html(url, "内容");
            });

            UIForm uiForm = new UIForm(page.getContent());
            new UIGridView(uiForm).setDataStyle(dataStyle);
            // The id "form2" must match the name passed to gatherRequest below, or grid edits are
            // never detected.
            uiForm.addSubmit("保存").setId("form2");

            // 回传到Server，保存至DB
            if (uiForm.gatherRequest("form2") > 0) {
                // A positive count from gatherRequest means the grid was posted; the dataset it
                // fed is then sent in full to batchSave.
                svr = AdminServices.SvrDocMenu.batchSave.callRemote(new CenterToken(this), dataStyle.dataSet());
                if (svr.isFail()) {
                    return page.setMessage(svr.dataOut().message());
                } else {
                    // The message is stored before redirecting, so the reloaded page can show it.
                    buff.setValue("msg", "保存成功");
                    return new RedirectPage(this, "FrmDocMenu");
                }
            }

            // 跳转提示
            String msg = page.getValue(buff, "msg");
            // The message is cleared after it is shown, so a refresh does not repeat it.
            if (!Utils.isEmpty(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }

            UIFooter footer = page.getFooter();
            footer.addButton("增加", "FrmDocMenu.append");
        }
        return page;
    }

    /**
     * append works in two modes. With a code parameter, the server first creates an empty record
     * and the form starts from it, and success returns to that code's document page. Without a
     * code, the user fills a blank form, and success moves to modify for the new record.
     */
    public IPage append() {
        UICustomPage page = new UICustomPage(this);
        page.addCssFile("css/FrmJournalism_append.css");
        // The script lays each checkbox's parent out as a centred row.
        page.addScriptCode(html -> html.print("$(function () {\n" +
                "    let arr = $('input[type=checkbox]').parent();\n" +
                "    Array.from(arr).forEach(item=>{$(item).css('flex-direction', 'row').css('align-items', 'center')});\n" +
                "});"));
        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine("菜单代码为系统内菜单或模组代码，请勿随便填写");
        UIHeader header = page.getHeader();
        header.setPageTitle("增加");

        String code = page.getRequest().getParameter("code");
        // formCode is only used when code is non-empty; it names the document page to return to.
        String formCode = code + ".document";
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmDocMenu")) {
            // 初始化界面布局
            UIFormVertical form = page.createForm();

            // 菜单代码不为空时，先以空数据插入，并以返回的记录初始化表单
            if (!Utils.isEmpty(code)) {
                // appendEmpty runs on every request that carries code, before readAll reads the
                // posted values.
                ServiceSign appendSvr = AdminServices.SvrDocMenu.appendEmpty.callRemote(new CenterToken(this), DataRow.of("code_", code));
                if (appendSvr.isFail()) {
                    // The failure message is parked in the document page's own buffer, so that
                    // page can show it after the redirect.
                    try (MemoryBuffer buff1 = new MemoryBuffer(BufferType.getUserForm, getUserCode(), formCode)) {
                        buff1.setValue("msg", appendSvr.dataOut().message());
                    }
                    return new RedirectPage(this, formCode);
                }
                form.setRecord(appendSvr.dataOut().current());
            }

            // 填写UI界面数据
            new StringField(form, "菜单代码", "code_");
            new StringField(form, "文档标题", "title_");
            new TextAreaField(form, "文档内容", "content_").setRows(10);
            new StringField(form, "排序", "sort_");
            new OptionField(form, "当前状态", "status_").copyValues(DocMenuEntity.DocMenuStatus.values());
            new BooleanField(form, "是否允许公开", "allow_public_");
            // allow_public_ defaults to true before readAll, so a new document starts as allowed
            // public unless the posted value says otherwise.
            form.current().setValue("allow_public_", true);
            UIFooter footer = page.getFooter();
            footer.addButton("保存", String.format("javascript:submitForm('%s', 'append')", form.getId()));
            // readAll returns an empty operation when nothing was submitted, so the first visit
            // just shows the form.
            if (Utils.isEmpty(form.readAll()))
                return page;

            // 保存文档
            ServiceSign svr = AdminServices.SvrDocMenu.append.callRemote(new CenterToken(this), form.current());
            if (svr.isFail()) {
                page.setMessage(svr.dataOut().message());
                return page;
            } else if (Utils.isEmpty(code)) { // 跳转至修改页
                try (MemoryBuffer buff1 = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmDocMenu.modify")) {
                    buff1.setValue("msg", "保存成功");
                }
                // The redirect takes code from the submitted form and takes it and corpNo from the
                // service reply, so modify can load the new record.
                return new RedirectPage(this, "FrmDocMenu.modify").put("code", form.current().getString("code_"))
                        .put("it", svr.dataOut().getString("it_")).put("corpNo", svr.dataOut().getString("corp_no_"));
            } else { // 跳转回文档页
                try (MemoryBuffer buff1 = new MemoryBuffer(BufferType.getUserForm, getUserCode(), formCode)) {
                    buff1.setValue("msg", "保存成功");
                }
                return new RedirectPage(this, formCode).put("it", svr.dataOut().getString("it_"))
                        .put("corpNo", svr.dataOut().getString("corp_no_"));
            }
        }
    }

    /**
     * modify loads one record by code and it, lets the user edit it and saves it through
     * publicModify. After saving, it either reloads itself or returns to the document page,
     * depending on whether a "document" value is present.
     */
    public IPage modify() {
        UICustomPage page = new UICustomPage(this);
        page.addCssFile("css/FrmJournalism_append.css");
        page.addScriptCode(html -> html.print("$(function () {\n" +
                "    // 解决复选框样式问题\n" +
                "    let arr = $('input[type=checkbox]').parent();\n" +
                "    Array.from(arr).forEach(item=>{$(item).css('flex-direction', 'row').css('align-items', 'center')});\n" +
                "});"));
        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine("修改文档");
        UIHeader header = page.getHeader();
        header.setPageTitle("修改");

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmDocMenu.modify")) {
            // 获取菜单代码和所属服务
            String code = page.getValue(buff, "code");
            // The self-redirect after saving passes no parameters, so reloading relies on the
            // buffer still holding code and it.
            String it = page.getValue(buff, "it");
            ServiceSign svr = AdminServices.SvrDocMenu.download.callRemote(new CenterToken(this),
                    DataRow.of("code_", code, "it_", it));
            if (svr.isFail()) {
                page.setMessage(svr.dataOut().message());
                return page;
            }

            // 查看文档
            DataSet dataOut = svr.dataOut();
            UISheetUrl sheetUrl = new UISheetUrl(toolbar);
            // edit is "false" only when status_ equals the ordinal of DocMenuStatus.生效; any other
            // status gives "true".
            sheetUrl.addUrl().setSite(code.concat(".document")).putParam("corpNo", getCorpNo()).putParam("it", it)
                    .putParam("edit", String.valueOf(dataOut.getInt("status_") != DocMenuEntity.DocMenuStatus.生效.ordinal()))
                    .setTarget("_blank").setName("查看文档");

            // 初始化界面布局
            UIFormVertical form = page.createForm();
            form.setRecord(dataOut.current());
            new StringField(form, "代码", "code_").setReadonly(true);
            new StringField(form, "文档标题", "title_");
            new TextAreaField(form, "文档内容", "content_").setRows(10);
            new StringField(form, "排序", "sort_");
            new OptionField(form, "当前状态", "status_").copyValues(DocMenuEntity.DocMenuStatus.values());
            // Once a document is public_, its allow_public_ checkbox becomes read-only.
            new BooleanField(form, "是否允许公开", "allow_public_").setReadonly(dataOut.getBoolean("public_"));
            UIFooter footer = page.getFooter();
            footer.addButton("保存", String.format("javascript:submitForm('%s', 'modify')", form.getId()));

            String opera = form.readAll();
            if (!Utils.isEmpty(opera)) {
                // Only a non-empty operation from readAll triggers the save, and the whole form
                // row is sent.
                svr = AdminServices.SvrDocMenu.publicModify.callRemote(new CenterToken(this), form.current());
                if (svr.isFail()) {
                    page.setMessage(svr.dataOut().message());
                    return page;
                }
                // With no "document" value the page redirects to itself; otherwise the message
                // goes into the code's document page buffer, and the user is sent back there with
                // it and the current corpNo.
                if (Utils.isEmpty(page.getValue(buff, "document"))) {
                    buff.setValue("msg", "保存成功");
                    return new RedirectPage(this, "FrmDocMenu.modify");
                } else {
                    String formCode = code + ".document";
                    try (MemoryBuffer buff1 = new MemoryBuffer(BufferType.getUserForm, getUserCode(), formCode)) {
                        buff1.setValue("msg", "保存成功");
                    }
                    return new RedirectPage(this, formCode).put("it", it).put("corpNo", getCorpNo());
                }
            }

            String msg = page.getValue(buff, "msg");
            // As in execute, the message is cleared once shown so it appears only after the save
            // redirect.
            if (!Utils.isEmpty(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return page;
    }

    /**
     * Dispatch by function id is delegated to the base form's callDefault.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
