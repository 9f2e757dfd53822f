/*
 * Manages the current corporation's automatic-reply FAQ entries through three pages: a searchable
 * list, an add page and an edit page. execute() sends the search row to the remote ApiFaq and
 * shows the results as stacked chunks on phones or as a grid elsewhere, with each row linking to
 * modify by UID_. append() and modify() build a vertical form and, once it is submitted, call the
 * local SvrFaq services with the record and corpNo. After a successful save they store a message
 * in a per-user MemoryBuffer and redirect, and the page they land on shows that message once and
 * then clears it.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.core.RemoteHandle;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiBlock310101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.ssr.grid.SsrGridStyleDefault;
import cn.cerc.ui.ssr.grid.VuiGrid;
import cn.cerc.ui.vcl.UIForm;

import java.io.IOException;

import org.apache.commons.fileupload2.core.FileUploadException;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.sign.AdminServices;
import site.obvoro.csp.api.ApiFaq;
import site.obvoro.csp.api.CspServer;

/**
 * Registered as a web form under the daily-operations menu group and guarded by the "users"
 * permission; prototype scope makes Spring create a new instance on each lookup.
 */
@Webform(module = "it", name = "自动回复设置", group = MenuGroupEnum.日常操作)
@Component
@Permission("users")
@Scope("prototype")
@LastModified(name = "王小明", date = "2024-04-09")
public class FrmFaq extends CustomForm {

    /**
     * Builds the list page: help text, search form, result view, an add button, and any pending
     * message left by a delete.
     */
    @Override
    public IPage execute() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("自动回复设置"));
        UIToolbar toolbar = jspPage.getToolBar(this);

        UISheetHelp section = new UISheetHelp(toolbar);
        section.setCaption(Lang.as("功能说明"));
        section.addLine(Lang.as("1. 设置自动回复FAQ"));

        // Keyed by user code and "FrmFaq"; besides backing the search form, this buffer receives
        // the message that modify() writes after a delete.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmFaq")) {
            VuiForm search = new VuiForm(jspPage.getContent());
            search.buffer(buff).action("FrmFaq");
            search.strict(false);
            // corpNo is placed in the search row so that the dataset sent to ApiFaq carries the
            // corporation filter along with the typed search text and maxRecord.
            DataRow row = new DataRow();
            row.setValue("corpNo", getCorpNo());
            search.dataRow(row);
            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            SsrFormStyleDefault formStyle = search.defaultStyle();
            search.addBlock(formStyle.getSearchTextButton().field("searchText").maxRecord("maxRecord"));
            // 加载客户化设置
            search.loadConfig(this);
            // Fills the row from the request after the custom configuration has loaded, because
            // the API call below is built from search.dataRow().
            search.readAll(getRequest(), "submit");

            ApiFaq api = CspServer.target(ApiFaq.class);
            DataSet dataOut = api.search(new RemoteHandle(this, getCorpNo()), search.dataRow().toDataSet());

            // On a failed search the page is returned with only the message, so neither the result
            // view nor the add button is rendered.
            if (dataOut.isFail()) {
                jspPage.setMessage(dataOut.message());
                return jspPage;
            }

            UIForm form = new UIForm(jspPage.getContent());
            form.setId("form");

            UIFooter footer = jspPage.getFooter();
            // String.format is given no arguments here, so the link is simply "FrmFaq.append".
            footer.addButton(Lang.as("增加"), String.format("FrmFaq.append"));

            // Phones get one card per record (row number, question, edit link, then answer and hit
            // count); other clients get the grid below.
            if (this.getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(form);
                chunk.dataSet(dataOut);
                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();

                VuiBlock310101 titleBlock = new VuiBlock310101(chunk);
                titleBlock.slot0(chunkStyle.getIt());
                titleBlock.slot1(chunkStyle.getRowString(Lang.as("问题"), "question_").hideTitle(true));
                // The lambda runs when the link is rendered, so it reads UID_ from whatever record
                // dataOut is positioned on at that moment, which gives each card its own edit URL.
                titleBlock.slot2(chunkStyle.getOpera(() -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmFaq.modify");
                    url.putParam("uid", dataOut.getString("UID_"));
                    return url.getUrl();
                }));

                VuiBlock2101 answerBlock = new VuiBlock2101(chunk);
                answerBlock.slot0(chunkStyle.getRowString(Lang.as("答案"), "answer_"));
                answerBlock.slot1(chunkStyle.getRowString(Lang.as("点击量"), "hit_"));
                // Answer and hit count share the second line of each card in a 2:1 ratio.
                answerBlock.ratio(2, 1);
            } else {
                // 非手机端以表格显示
                VuiGrid grid = new VuiGrid(form);
                grid.dataSet(dataOut);
                grid.templateId(this.getClass().getSimpleName() + "_execute_grid");
                SsrGridStyleDefault gridStyle = grid.defaultStyle();
                grid.addBlock(gridStyle.getIt());
                // Column widths are 4, 6 and 4 for question, answer and hit count, so the answer
                // gets the widest column.
                grid.addBlock(gridStyle.getString(Lang.as("问题"), "question_", 4));
                grid.addBlock(gridStyle.getString(Lang.as("答案"), "answer_", 6));
                grid.addBlock(gridStyle.getString(Lang.as("点击量"), "hit_", 4));
                // 操作按钮列
                grid.addBlock(gridStyle.getOpera(2)).onCallback("url", () -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmFaq.modify");
                    url.putParam("uid", dataOut.getString("UID_"));
                    return url.getUrl();
                }).display(0);
                // 加载客户化设置
                grid.loadConfig(this);
            }

            // Shows a message left by another page and then blanks it, so reloading the list does
            // not show it again.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return jspPage;
    }

    /**
     * Blank add form on first display; once submitted, creates the entry and redirects to its edit
     * page.
     */
    public IPage append() throws WorkingException {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.getHeader().addLeftMenu("FrmFaq", Lang.as("自动回复设置"));
        jspPage.getHeader().setPageTitle(Lang.as("增加"));

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.setCaption(Lang.as("操作说明"));
        section.addLine(Lang.as("录入自动回复信息"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmFaq.modify")) {
            UIFormVertical form = jspPage.createForm();
            form.setId("form");
            form.setCssClass("modify");

            UIFooter footer = jspPage.getFooter();
            // The second argument of submitForm is the submit value that form.readAll() returns
            // below, so "append" marks a save.
            footer.addButton(Lang.as("保存"),
                    String.format("javascript:submitForm('%s','%s')", form.getId(), "append"));

            StringField stringField = new StringField(form, Lang.as("问题"), "question_", 5);
            stringField.setPlaceholder(Lang.as("请输入问题"));
            StringField stringField2 = new StringField(form, Lang.as("回复"), "answer_", 5);
            stringField2.setPlaceholder(Lang.as("请输入回复"));
            String sumbit = form.readAll();

            // An empty submit value means a plain visit, so only the blank form is shown and no
            // service is called.
            if (Utils.isEmpty(sumbit)) {
                return jspPage;
            }

            // corpNo comes from the session rather than from the form, which ties the new entry to
            // the current corporation.
            form.current().setValue("corpNo", this.getCorpNo());
            ServiceSign svr = AdminServices.SvrFaq.append.callLocal(this, form.current());
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }

            // Written to the "FrmFaq.modify" buffer, which modify() reads and clears after the
            // redirect, so "新增成功" appears once on the edit page.
            buff.setValue("msg", Lang.as("新增成功"));
            RedirectPage redirectPage = new RedirectPage(this, "FrmFaq.modify");
            // The redirect uses the UID_ that the append service returns, because the new record's
            // key exists only after the insert.
            return redirectPage.put("uid", svr.dataOut().getString("UID_"));
        }
    }

    /**
     * Edit page for one entry: loads it by uid, then either saves, deletes, or just shows it
     * together with any pending message.
     */
    public IPage modify() throws FileUploadException, IOException {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmFaq", Lang.as("自动回复设置"));
        header.setPageTitle(Lang.as("修改"));

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("修改自动回复"));

        String uid = this.getRequest().getParameter("uid");
        // Without a uid there is nothing to load, so the page returns early with only an error.
        if (Utils.isEmpty(uid)) {
            jspPage.setMessage(Lang.as("uid 不允许为空"));
            return jspPage;
        }

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmFaq.modify")) {
            // Loads the record by UID_ and corpNo, so a uid belonging to another corporation is
            // not looked up under the current one.
            ServiceSign open = AdminServices.SvrFaq.download.callLocal(this,
                    DataRow.of("UID_", uid, "corpNo", getCorpNo()));
            if (open.isFail()) {
                jspPage.setMessage(open.dataOut().message());
                return jspPage;
            }
            // A successful call that returns no rows is reported as a missing record rather than
            // rendering an empty form.
            if (open.dataOut().eof()) {
                jspPage.setMessage(Lang.as("记录不存在"));
                return jspPage;
            }

            UIFormVertical form = jspPage.createForm();
            form.setId("form");
            form.setCssClass("modify");
            // Binds the loaded record to the form so the question and answer fields display the
            // stored values.
            form.setRecord(open.dataOut().current());

            UIFooter footer = jspPage.getFooter();
            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','modify')", form.getId()));
            footer.addButton(Lang.as("删除"), String.format("javascript:submitForm('%s','delete')", form.getId()));

            StringField stringField = new StringField(form, Lang.as("问题"), "question_", 5);
            stringField.setPlaceholder(Lang.as("请输入问题"));
            StringField stringField2 = new StringField(form, Lang.as("回复"), "answer_", 5);
            stringField2.setPlaceholder(Lang.as("请输入回复"));
            String sumbit = form.readAll();

            // UID_ and corpNo are taken from the request parameter and the session, not from
            // editable fields, before the row is sent to the modify service.
            if ("modify".equals(sumbit)) {
                form.current().setValue("UID_", uid).setValue("corpNo", getCorpNo());

                ServiceSign svr = AdminServices.SvrFaq.modify.callLocal(this, form.current());
                if (svr.isFail()) {
                    jspPage.setMessage(svr.dataOut().message());
                    return jspPage;
                }

                buff.setValue("msg", Lang.as("修改成功"));
                RedirectPage redirectPage = new RedirectPage(this, "FrmFaq.modify");
                // Redirects back to this same page (post then redirect), so the stored message
                // shows once and a browser refresh does not resend the save.
                return redirectPage.put("uid", svr.dataOut().getString("UID_"));
            }

            if ("delete".equals(sumbit)) {
                // A delete only needs the key and the corporation, so the form's field values are
                // not sent.
                DataRow row = new DataRow().setValue("UID_", uid).setValue("corpNo", this.getCorpNo());
                ServiceSign svr = AdminServices.SvrFaq.delete.callLocal(this, row);

                // Opens the list page's buffer (user code plus "FrmFaq") so that the success
                // message appears on the list that the redirect leads to.
                try (MemoryBuffer buff2 = new MemoryBuffer(BufferType.getUserForm,
                        new String[]{this.getUserCode(), "FrmFaq"})) {
                    if (svr.isFail()) {
                        jspPage.setMessage(svr.dataOut().message());
                        return jspPage;
                    }

                    buff2.setValue("msg", Lang.as("删除成功"));

                    // Returns to the list instead of this page, because the deleted record can no
                    // longer be loaded.
                    RedirectPage redirectPage = new RedirectPage(this);
                    redirectPage.setUrl("FrmFaq");
                    return redirectPage;
                }
            }

            // Reached on a plain visit, including the one after a save redirect, where it shows
            // the stored message once and clears it.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }

            return jspPage;
        }
    }

    /**
     * Passes the function code on to the base class's callDefault and returns its result
     * unchanged.
     */
    public String _call(String funcCode) throws Exception {
        return super.callDefault(funcCode);
    }

}
