/*
 * Provides admin pages to list, create, edit and delete notice templates, each built as a page
 * whose data comes from SvrNoticeTemplate. Users move between the pages through links and
 * redirects. A per-user memory buffer keyed "FrmNoticeTemplate" carries a one-shot status message.
 * append and the delete path of modify write that message and redirect to the list, and execute
 * shows it once and then clears it. modify keeps the template number and its own save message in a
 * second buffer keyed "FrmNoticeTemplate.modify". The list links reach that page with template_no_
 * as a URL parameter.
 */
package site.obvoro.common.doc.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.core.ViewDisplay;
import cn.cerc.ui.fields.CodeNameField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.fields.TextAreaField;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock3101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.core.AlginEnum;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.ssr.grid.SsrGridStyleDefault;
import cn.cerc.ui.ssr.grid.VuiGrid;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.doc.services.SvrNoticeTemplate;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;

/**
 * Registers the form under the doc module and requires the admin permission. Prototype scope makes
 * Spring create a new instance for each lookup, so request state is not shared.
 */
@Webform(module = "doc", name = "通知单模板设置", group = MenuGroupEnum.基本设置)
@Permission("admin")
@Component
@Scope("prototype")
public class FrmNoticeTemplate extends CustomForm {

    /**
     * Builds the list page. A search form fills an empty DataRow from the request, and the service
     * searches with that row as the filter. The results are drawn as a card chunk on phones or as
     * a grid elsewhere, then any pending status message is shown.
     */
    @Override
    public IPage execute() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("用于设置通知单模板"));
        section.addLine(Lang.as("有效期天数为零时，生成的通知单则为长期有效"));

        // Try-with-resources closes the buffer on every exit. It uses the same key that append and
        // modify write their messages to.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmNoticeTemplate")) {
            DataRow current = new DataRow();
            VuiForm search = new VuiForm(jspPage.getContent());
            search.dataRow(current);
            search.buffer(buff);
            search.action(getClass().getSimpleName());
            search.templateId(getClass().getSimpleName() + "_execute_search");
            // On a PC the template id gains a "_pc" suffix, so the phone and PC search layouts
            // keep separate saved configurations.
            if (!isPhone()) {
                search.templateId(getClass().getSimpleName() + "_execute_search_pc");
            }
            SsrFormStyleDefault style = search.defaultStyle();
            search.addBlock(new SsrFormStyleExtends().getCustomSearchButton(style.getString(Lang.as("模板名称"), "template_name_")));
            // 加载配置
            search.loadConfig(this);
            // 处理表单
            search.strict(false);

            // readAll copies request values into current, which is the row passed to search below.
            // On a first visit with nothing posted, current may stay empty and the search runs
            // unfiltered.
            search.readAll(getRequest(), "submit");

            // 业务数据
            SvrNoticeTemplate svrNoticeTemplate = SpringBean.get(SvrNoticeTemplate.class);
            DataSet dataOut = svrNoticeTemplate.search(this, current);
            // A failed search only sets the page message. dataOut is still rendered below, so the
            // page shows whatever rows it holds.
            if (dataOut.isFail()) {
                jspPage.setMessage(dataOut.message());
            }
            if (this.getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(jspPage.getContent());
                chunk.dataSet(dataOut);
                chunk.strict(false);

                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();
                VuiBlock3101 block1 = new VuiBlock3101(chunk);
                block1.slot0(chunkStyle.getIt());
                block1.slot1(chunkStyle.getString(Lang.as(""), "template_name_"));
                // The lambda reads template_no_ from dataOut's current record when it is invoked.
                // The link matches a card only while the chunk has dataOut positioned on that
                // card's row.
                block1.slot2(chunkStyle.getOpera(() -> {
                    var url = new UrlRecord();
                    url.setSite("FrmNoticeTemplate.modify");
                    url.putParam("template_no_", dataOut.getString("template_no_"));
                    return url.getUrl();
                }));

                VuiBlock1101 block2 = new VuiBlock1101(chunk);
                block2.slot0(chunkStyle.getRowString(Lang.as("接收部门"), "receive_depts_name_"));

                VuiBlock1101 block3 = new VuiBlock1101(chunk);
                block3.slot0(chunkStyle.getRowString(Lang.as("接收人员"), "receive_users_name_"));

                VuiBlock1101 block4 = new VuiBlock1101(chunk);
                block4.slot0(chunkStyle.getRowString(Lang.as("主题"), "title_"));

                VuiBlock1101 block5 = new VuiBlock1101(chunk);
                block5.slot0(chunkStyle.getRowNumber(Lang.as("有效期天数"), "validity_day_"));

            } else {
                // 显示数据
                VuiGrid grid = new VuiGrid(jspPage.getContent());
                grid.templateId(getClass().getSimpleName() + "execute_grid");
                grid.dataSet(dataOut);
                SsrGridStyleDefault style1 = grid.defaultStyle();
                grid.addBlock(style1.getIt());
                grid.addBlock(style1.getString(Lang.as("模板名称"), "template_name_", 4));
                grid.addBlock(style1.getString(Lang.as("接收部门"), "receive_depts_name_", 6));
                grid.addBlock(style1.getString(Lang.as("接收人员"), "receive_users_name_", 6));
                grid.addBlock(style1.getString(Lang.as("主题"), "title_", 6));
                // The number is right-aligned. Per the help text, a value of 0 means generated
                // notices never expire.
                grid.addBlock(style1.getNumber(Lang.as("有效期天数"), "validity_day_", 3).align(AlginEnum.right));
                // The operation column's URL callback builds a link to modify with the row's
                // template_no_. It depends on dataOut's cursor in the same way as the phone card
                // link.
                grid.addBlock(style1.getOpera(2))
                        .onCallback("url", () -> {
                            UrlRecord urlRecord = new UrlRecord();
                            urlRecord.setSite("FrmNoticeTemplate.modify");
                            urlRecord.putParam("template_no_", dataOut.getString("template_no_"));
                            return urlRecord.getUrl();
                        })
                        .display(ViewDisplay.强制显示.ordinal());
                grid.loadConfig(this);
            }
            // 按钮
            UIFooter footer = jspPage.getFooter();
            footer.addButton(Lang.as("增加"), "FrmNoticeTemplate.append");
            // The message is cleared right after it is shown, so a refresh does not repeat a
            // "created" or "deleted" notice.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    // 新建视图
    public IPage append() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("新建通知模板"));

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("新建通知模板"));
        section.addLine(Lang.as("有效期天数为零时，生成的通知单则为长期有效"));
        // The buffer is opened outside the try but closed in finally. This covers every return
        // path, including the early return for an empty form.
        MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmNoticeTemplate");
        try {
            jspPage.addCssFile("css/doc/FrmNoticeTemplate.css");
            // 表单
            UIFormVertical form = jspPage.createForm();
            form.setId("modifySearch");

            UIFooter footer = jspPage.getFooter();
            // The save button submits the form through script with the operation 'append'. The
            // form's action points back to this same method.
            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','append')", form.getId()));
            form.setAction("FrmNoticeTemplate.append");
            new StringField(form, Lang.as("模版名称"), "template_name_").setShowStar(true);
            new DoubleField(form, Lang.as("有效期天数"), "validity_day_");
            CodeNameField fdReceiveDepts = new CodeNameField(form, Lang.as("接收部门"), "receive_depts_");
            fdReceiveDepts.setPlaceholder(Lang.as("请选择接收部门"));
            fdReceiveDepts.setDialog(DialogConfig.showDepartmentListDialog());

            CodeNameField fdReceiveUsers = new CodeNameField(form, Lang.as("接收人员"), "receive_users_");
            fdReceiveUsers.setPlaceholder(Lang.as("请选择接收人员"));
            // The user dialog gets extra arguments: a prompt string and "1". The department dialog
            // above gets none.
            fdReceiveUsers.setDialog(DialogConfig.showUserDialog(), new String[]{"请选择接收人员", "1"});

            new StringField(form, Lang.as("主题"), "title_");
            TextAreaField fdContent = new TextAreaField(form, Lang.as("正文"), "content_");
            fdContent.setRows(8);
            // An empty readAll result means nothing was posted, so the blank form is returned and
            // the service is not called.
            if (Utils.isEmpty(form.readAll())) {
                return jspPage;
            }

            SvrNoticeTemplate svrNoticeTemplate = SpringBean.get(SvrNoticeTemplate.class);
            DataSet dataOut = svrNoticeTemplate.append(this, form.current());
            if (dataOut.isFail()) {
                jspPage.setMessage(dataOut.message());
                return jspPage;
            }
            // The message is written under the list page's buffer key so that execute shows it
            // after the redirect.
            buff.setValue("msg", Lang.as("新建模版成功"));
            return new RedirectPage(this, "FrmNoticeTemplate");
        } finally {
            buff.close();
        }
    }

    // 修改视图
    public IPage modify() {

        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("修改通知模板"));

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("修改通知模板信息"));
        section.addLine(Lang.as("有效期天数为零时，生成的通知单则为长期有效"));
        section.addLine(Lang.as("自动生成的模板主题可以通过${}替换对应的值"));
        // Two buffers are used. buff belongs to this page and holds the template number and the
        // save message. buffS is the list page's buffer, used only to leave the delete message.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmNoticeTemplate.modify")) {
            try (MemoryBuffer buffS = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmNoticeTemplate")) {
                jspPage.addCssFile("css/doc/FrmNoticeTemplate.css");
                // The template number comes through jspPage.getValue with this page's buffer. If
                // it is empty, only an error message is shown and nothing is loaded.
                String templateNo = jspPage.getValue(buff, "template_no_");
                if (Utils.isEmpty(templateNo)) {
                    jspPage.setMessage(Lang.as("模板编号不允许为空！"));
                    return jspPage;
                }
                // 获取模板信息
                SvrNoticeTemplate svrNoticeTemplate = SpringBean.get(SvrNoticeTemplate.class);
                DataSet dataOut = svrNoticeTemplate.download(this, DataRow.of("template_no_", templateNo));
                if (dataOut.isFail()) {
                    jspPage.setMessage(dataOut.message());
                    return jspPage;
                }
                // 表单
                UIFormVertical form = jspPage.createForm();
                // Setting the downloaded record first means the fields below show its stored
                // values. A later readAll overlays the posted values onto it.
                form.setRecord(dataOut.current());
                form.setAction("FrmNoticeTemplate.modify");
                form.setId("modifySearch");

                UIFooter footer = jspPage.getFooter();
                footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','modify')", form.getId()));
                // Save and delete submit the same form and differ only in the operation string
                // passed to the script.
                footer.addButton(Lang.as("删除"), String.format("javascript:submitForm('%s','delete')", form.getId()));
                new StringField(form, Lang.as("模版名称"), "template_name_").setShowStar(true);
                new DoubleField(form, Lang.as("有效期天数"), "validity_day_");
                CodeNameField fdReceiveDepts = new CodeNameField(form, Lang.as("接收部门"), "receive_depts_");
                fdReceiveDepts.setPlaceholder(Lang.as("请选择接收部门"));
                fdReceiveDepts.setDialog(DialogConfig.showDepartmentListDialog());

                CodeNameField fdReceiveUsers = new CodeNameField(form, Lang.as("接收人员"), "receive_users_");
                fdReceiveUsers.setPlaceholder(Lang.as("请选择接收人员"));
                fdReceiveUsers.setDialog(DialogConfig.showUserDialog(), new String[]{"请选择接收人员", "1"});

                new StringField(form, Lang.as("主题"), "title_");
                TextAreaField fdContent = new TextAreaField(form, Lang.as("正文"), "content_");
                fdContent.setRows(8);
                // 读取数据
                if (Utils.isEmpty(form.readAll())) {
                    String msg = jspPage.getValue(buff, "msg");
                    if (!"".equals(msg)) {
                        jspPage.setMessage(msg);
                        buff.setValue("msg", "");
                    }
                } else {
                    String submit = getRequest().getParameter("opera");
                    // Only the exact value "delete" deletes. Any other value, including a missing
                    // one, falls through to a save.
                    if ("delete".equals(submit)) {
                        // Delete is keyed by the buffered templateNo, not by a form field, so an
                        // edited form does not change which record is removed.
                        dataOut = svrNoticeTemplate.delete(this, DataRow.of("template_no_", templateNo));
                        if (dataOut.isFail()) {
                            jspPage.setMessage(dataOut.message());
                            return jspPage;
                        }
                        buffS.setValue("msg", Lang.as("删除通知模板成功"));
                        // After a delete the record no longer exists, so the redirect goes to the
                        // list and the message goes into the list's buffer.
                        return new RedirectPage(this, "FrmNoticeTemplate");
                    } else {
                        // form.current() holds the downloaded record overlaid with the posted
                        // values, and that row is sent as the update.
                        dataOut = svrNoticeTemplate.modify(this, form.current());
                        if (dataOut.isFail()) {
                            jspPage.setMessage(dataOut.message());
                            return jspPage;
                        }
                        buff.setValue("msg", Lang.as("修改通知模板成功"));
                        // After a save the redirect returns to this page. The message is kept in
                        // this page's buffer, and the next visit shows it through the branch
                        // above.
                        return new RedirectPage(this, "FrmNoticeTemplate.modify");
                    }
                }
            }
            return jspPage;
        }
    }

    /**
     * Passes the api name to the base class's callDefault and returns its string unchanged.
     */
    public String _call(String api) throws Exception {
        return super.callDefault(api);
    }
}
