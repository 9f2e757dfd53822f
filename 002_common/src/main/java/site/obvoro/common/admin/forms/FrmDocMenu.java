/*
 * Lets users search, edit, add and change the document menus of their account set; each read and
 * write goes through the remote ApiDocMenu service. execute keeps the search criteria in a
 * per-user MemoryBuffer named "FrmDocMenu". It loads the matching rows into a grid whose titles
 * can be edited and saves that grid in one batch. append creates a record and modify edits a
 * single one, each then redirecting to another form. A message reaches the next page by writing
 * "msg" into the MemoryBuffer named after the target form, which shows it once and then clears it.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.editor.OnGetText;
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

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.menus.entity.DocMenuEntity;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.csp.api.ApiDocMenu;
import site.obvoro.csp.api.CspServer;

@Description("维护帐套中的系统文档")
@Component
@Permission("users")
@Webform(module = "it", name = "系统文档维护", group = MenuGroupEnum.日常操作)
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
public class FrmDocMenu extends CustomForm {

    /**
     * Builds a text formatter that strips tags with a non-greedy bracket regex and then cuts the
     * result to maxLength characters. For example, "<b>Hello</b> world" with maxLength 5 becomes
     * "Hello world" and then "Hello". A maxLength of zero or less means no limit, and text already
     * short enough is returned whole.
     */
    public static OnGetText getHtmlStyleString(int maxLength) {
        return data -> {
            // 去掉所有 HTML 标签
            String result = data.getString().replaceAll("<[^>]+>", "");
            // 限制长度
            if (maxLength > 0 && result.length() > maxLength) {
                return result.substring(0, maxLength);
            }
            return result;
        };
    }

    @Override
    public IPage execute() throws Exception {
        UICustomPage page = new UICustomPage(this);

        var toolbar = page.getToolBar(this);
        var section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("查询条件可同时根据标题、内容进行查询"));

        // Non-empty request parameters overwrite the buffered values, so the last criteria remain
        // when the page is opened again without parameters.
        try (var buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmDocMenu")) {
            var name = getRequest().getParameter("name");
            var searchText = getRequest().getParameter("searchText");
            if (!Utils.isEmpty(name))
                buff.setValue("name_", name);
            if (!Utils.isEmpty(searchText))
                buff.setValue("SearchText_", searchText);

            var form = page.createSearch(buff);
            new StringField(form, Lang.as("查询条件"), "SearchText_");
            new StringField(form, Lang.as("菜单名称"), "name_");
            // Writes the raw request value of name into the record, and that value may be null
            // when no name parameter was sent.
            form.current().setValue("name_", name);

            // "all" and "-1" are extra choices listed before the status enum values; the default
            // chosen below is "-1".
            new OptionField(form, Lang.as("状态"), "status_", 2).put("all", Lang.as("全部"))
                    .put("-1", Lang.as("有效数据")).copyValues(DocMenuEntity.DocMenuStatus.values());
            form.current().setValue("status_", "-1");

            // Caps how many rows the search returns, with 500 as the default.
            new StringField(form, Lang.as("载入笔数"), "MaxRecord_");
            form.current().setValue("MaxRecord_", 500);

            // An empty key means no filter on this flag; "true" and "false" filter for one value.
            new OptionField(form, Lang.as("是否允许公开"), "allow_public_", 2).put("", Lang.as("全部"))
                    .put("true", "√").put("false", "×");
            new OptionField(form, Lang.as("公开文档"), "public_", 2).put("", Lang.as("全部"))
                    .put("true", "√").put("false", "×");

            new ButtonField(form.getButtons(), Lang.as("查询"), "opera", "search");
            // Fills form.current() with the submitted and buffered values, so the remote search
            // below receives the final criteria.
            form.readAll();

            // 每次查询都从远端读取最新的数据
            var dataOut = CspServer.target(ApiDocMenu.class).searchByCorpNo(this, form.current());
            // On failure only the message is shown, and neither the grid nor the save form is
            // built.
            if (dataOut.isFail())
                return page.setMessage(dataOut.message());

            var dataStyle = new UIDataStyle().setDataSet(dataOut);
            dataStyle.addFieldIt();
            dataStyle.addField("sort_").setName(Lang.as("目录排序")).setReadonly(true);
            // Shows the name as a link to the form "<code_>.document" with the parameters corpNo
            // and it. For example, code_ "Abc" links to "Abc.document".
            dataStyle.addField("name_").setName(Lang.as("菜单名称")).onGetText(data -> {
                var url = UrlRecord
                        .builder(data.source().getString("code_") + ".document")
                        .put("corpNo", data.source().getString("corp_no_"))
                        .put("it", data.source().getString("it_"))
                        .build().getUrl();
                return UIUrl.html(url, data.source().getString("name_"));
            });
            dataStyle.addField("status_").setName(Lang.as("文档状态"))
                    .onGetText(dataStyle.getEnum(DocMenuEntity.DocMenuStatus.class));
            // Title is the only column left editable, so it is the only value a grid save can
            // change.
            dataStyle.addField("title_").setName(Lang.as("文档标题")).setReadonly(false);
            dataStyle.addField("allow_public_").setName(Lang.as("是否允许公开"))
                    .onGetText(data -> data.getBoolean() ? "√" : "×");
            dataStyle.addField("public_").setName(Lang.as("公开文档"))
                    .onGetText(data -> data.getBoolean() ? "√" : "×");
            dataStyle.addField("update_time_").setName(Lang.as("更新时间"));
            // Links each row to FrmDocMenu.modify, which uses code and it to find the single
            // record to edit.
            dataStyle.addField("opera").setName(Lang.as("操作")).setAlignCenter().onGetText(data -> {
                var url = UrlRecord.builder("FrmDocMenu.modify")
                        .put("code", data.source().getString("code_"))
                        .put("it", data.source().getString("it_"))
                        .build().getUrl();
                return UIUrl.html(url, Lang.as("内容"));
            });

            var uiForm = new UIForm(page.getContent());
            new UIGridView(uiForm).setDataStyle(dataStyle);
            uiForm.addSubmit(Lang.as("保存")).setId("form2");
            // Posted grid values are gathered into dataStyle's dataset, and batchSave then sends
            // that whole dataset. The success message goes into the buffer before the redirect,
            // and the next load shows it once.
            if (uiForm.gatherRequest("form2") > 0) {
                var svr2 = CspServer.target(ApiDocMenu.class).batchSave(this, dataStyle.dataSet());
                if (svr2.isFail()) {
                    return page.setMessage(svr2.message());
                }
                buff.setValue("msg", Lang.as("保存成功"));
                return new RedirectPage(this, "FrmDocMenu");
            }

            // Shows a message left by an earlier save and then blanks it, so a refresh does not
            // show it again.
            var msg = page.getValue(buff, "msg");
            if (!Utils.isEmpty(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }

            var footer = page.getFooter();
            footer.addButton(Lang.as("增加"), "FrmDocMenu.append");
        }
        return page;
    }

    public IPage append() {
        UICustomPage page = new UICustomPage(this);

        page.addCssFile("css/FrmJournalism_append.css");

        // Lays out each checkbox's parent element as a centred row.
        page.addScriptCode(html -> html.print("""
                $(function () {
                    let arr = $('input[type=checkbox]').parent();
                    Array.from(arr).forEach(item=>{$(item).css('flex-direction', 'row').css('align-items', 'center')});
                });"""
        ));

        var toolbar = page.getToolBar(this);
        var section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("菜单代码为系统内菜单或模组代码，请勿随便填写"));

        var header = page.getHeader();
        header.setPageTitle(Lang.as("增加"));

        // code may be null. formCode is only used on paths where code is non-empty, the
        // appendEmpty branch and the final redirect, so "null.document" is never reached.
        var code = page.getRequest().getParameter("code");
        var formCode = code + ".document";

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                "FrmDocMenu")) {
            var form = page.createForm();

            // With a code, appendEmpty returns a pre-filled record for the form. If it fails, the
            // user is sent to that code's document page, with the error stored in that page's
            // buffer.
            if (!Utils.isEmpty(code)) {
                var appendSvr = CspServer.target(ApiDocMenu.class)
                        .appendEmpty(this, DataRow.of("code_", code));
                if (appendSvr.isFail()) {
                    try (MemoryBuffer buff1 = new MemoryBuffer(BufferType.getUserForm, getUserCode(), formCode)) {
                        buff1.setValue("msg", appendSvr.message());
                    }
                    return new RedirectPage(this, formCode);
                }

                form.setRecord(appendSvr.current());
            }

            new StringField(form, Lang.as("菜单代码"), "code_");
            new StringField(form, Lang.as("文档标题"), "title_");
            new TextAreaField(form, Lang.as("文档内容"), "content_").setRows(10);
            new StringField(form, Lang.as("排序"), "sort_");
            new OptionField(form, Lang.as("当前状态"), "status_").copyValues(DocMenuEntity.DocMenuStatus.values());
            new BooleanField(form, Lang.as("是否允许公开"), "allow_public_");
            // Forces the flag to true, even over a value loaded by appendEmpty.
            form.current().setValue("allow_public_", true);

            var footer = page.getFooter();
            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s', 'append')", form.getId()));
            // An empty result means nothing was submitted, so the first visit just shows the form.
            if (Utils.isEmpty(form.readAll()))
                return page;

            // 保存新增的稿件
            var svr = CspServer.target(ApiDocMenu.class).append(this, form.current());
            if (svr.isFail()) {
                page.setMessage(svr.message());
                return page;
            }

            // 跳转至修改界面
            if (Utils.isEmpty(code)) {
                try (MemoryBuffer buff1 = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                        "FrmDocMenu.modify")) {
                    buff1.setValue("msg", Lang.as("保存成功"));
                }
                return new RedirectPage(this, "FrmDocMenu.modify")
                        .put("code", form.current().getString("code_"))
                        .put("it", svr.getString("it_"))
                        .put("corpNo", svr.getString("corp_no_"));
            }

            // 跳转到 编辑界面
            try (MemoryBuffer buff1 = new MemoryBuffer(BufferType.getUserForm, getUserCode(), formCode)) {
                buff1.setValue("msg", Lang.as("保存成功"));
            }
            return new RedirectPage(this, formCode)
                    .put("it", svr.getString("it_"))
                    .put("corpNo", svr.getString("corp_no_"));
        }
    }

    public IPage modify() {
        UICustomPage page = new UICustomPage(this);

        // 引入指定的css
        page.addCssFile("css/FrmJournalism_append.css");

        page.addScriptCode(html -> html.print("""
                $(function () {
                    // 解决复选框样式问题
                    let arr = $('input[type=checkbox]').parent();
                    Array.from(arr).forEach(item=>{$(item).css('flex-direction', 'row').css('align-items', 'center')});
                });"""
        ));

        var toolbar = page.getToolBar(this);
        var section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("修改文档"));

        var header = page.getHeader();
        header.setPageTitle(Lang.as("修改"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                getUserCode(), "FrmDocMenu.modify")) {
            // The save redirect below passes no code or it, so reloading the same record depends
            // on these values being kept under this buffer.
            var code = page.getValue(buff, "code");
            var it = page.getValue(buff, "it");
            // 尝试从远端读取最新的稿件内容
            var dataOut = CspServer.target(ApiDocMenu.class)
                    .download(this, DataRow.of("code_", code, "it_", it));
            if (dataOut.isFail()) {
                page.setMessage(dataOut.message());
                return page;
            }

            // 添加跳转到 对应的图文菜单
            var sheetUrl = new UISheetUrl(toolbar);
            // edit is "true" unless status_ equals the ordinal of the 生效 status. For example, a
            // record in that status gets edit=false.
            sheetUrl.addUrl().setSite(code.concat(".document"))
                    .putParam("corpNo", this.getCorpNo())
                    .putParam("it", it)
                    .putParam("edit",
                            String.valueOf(dataOut.getInt("status_") != DocMenuEntity.DocMenuStatus.生效.ordinal()))
                    .setTarget("_blank")
                    .setName(Lang.as("查看文档"));

            var form = page.createForm();
            form.setRecord(dataOut.current());
            // The code identifies the record, so it is shown but cannot be changed.
            new StringField(form, Lang.as("代码"), "code_").setReadonly_2(true);
            new StringField(form, Lang.as("文档标题"), "title_");
            new TextAreaField(form, Lang.as("文档内容"), "content_").setRows(10);
            new StringField(form, Lang.as("排序"), "sort_");
            new OptionField(form, Lang.as("当前状态"), "status_").copyValues(DocMenuEntity.DocMenuStatus.values());
            // Once a document is public, its allow-public flag is locked.
            new BooleanField(form, Lang.as("是否允许公开"), "allow_public_")
                    .setReadonly_2(dataOut.getBoolean("public_"));

            var footer = page.getFooter();
            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s', 'modify')", form.getId()));
            var opera = form.readAll();
            if (!Utils.isEmpty(opera)) {
                var svr = CspServer.target(ApiDocMenu.class).publicModify(this, form.current());
                if (svr.isFail()) {
                    page.setMessage(svr.message());
                    return page;
                }

                // With no "document" value in the buffer, the user returns to this page with a
                // success message; otherwise they go on to that code's document page.
                if (Utils.isEmpty(page.getValue(buff, "document"))) {
                    buff.setValue("msg", Lang.as("保存成功"));
                    return new RedirectPage(this, "FrmDocMenu.modify");
                }

                // 跳转到 编辑界面
                var formCode = code + ".document";
                try (MemoryBuffer buff1 = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                        formCode)) {
                    buff1.setValue("msg", Lang.as("保存成功"));
                }
                return new RedirectPage(this, formCode)
                        .put("it", it)
                        .put("corpNo", getCorpNo());
            }

            var msg = page.getValue(buff, "msg");
            if (!Utils.isEmpty(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return page;
    }

    /**
     * Hands the requested function id to CustomForm.callDefault; each form in this document does
     * the same.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
