/*
 * Serves one FAQ maintenance page with three entry points: a searchable list (execute), a
 * new-entry form (append) and an edit form (modify) that can also delete. Each one sends a DataRow
 * to an AdminServices.SvrFaq operation and always takes corpNo from the session, not from the
 * browser. After a successful save or delete, the page writes a one-time message into a per-user
 * MemoryBuffer and redirects. The target page reads that message and clears it. The append and
 * modify pages share the "FrmFaq.modify" buffer, while the delete branch writes to the list page's
 * "FrmFaq" buffer, so each message appears on the page the redirect lands on.
 */
package site.obvoro.common.faq.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.core.RedirectPage;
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

import org.apache.commons.fileupload.FileUploadException;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.RemoteToken;
import site.obvoro.common.core.BufferType;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.ui.CustomForm;
import site.obvoro.common.ui.UICustomPage;
import site.obvoro.common.ui.parts.UIFooter;
import site.obvoro.common.ui.parts.UIFormVertical;
import site.obvoro.common.ui.parts.UIHeader;
import site.obvoro.common.ui.parts.UISheetHelp;
import site.obvoro.common.ui.parts.UIToolbar;

@Webform(module = "it", name = "自动回复设置", group = MenuGroupEnum.日常操作)
@Component
@Permission("users")
@Scope("prototype")
@LastModified(name = "李明", date = "2024-04-09")
public class FrmFaq extends CustomForm {

    /**
     * Builds the list page. If the search service fails, the page shows the service's message and
     * renders no grid or chunk.
     */
    @Override
    public IPage execute() throws Exception {
        var jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle("自动回复设置");

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.setCaption("功能说明");
        section.addLine("1. 设置自动回复FAQ");

        // This buffer is keyed by the user code and "FrmFaq", the same key the delete branch of
        // modify writes its success message under.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmFaq")) {
            // 定制查询表单，包括表单需要的查询条件
            VuiForm search = new VuiForm(jspPage.getContent());
            search.buffer(buff).action("FrmFaq");
            search.strict(false);
            // 将当前页面的查询栏传给服务
            DataRow row = new DataRow();
            // corpNo is put into the row before the browser's fields are read into it, so the
            // search request carries the session company alongside searchText and maxRecord.
            row.setValue("corpNo", getCorpNo());
            search.dataRow(row);
            // 如果有多个自定义表格，需填写唯一标识ID，以便区别查询表单的语言资源
            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            // 加载默认样式
            SsrFormStyleDefault formStyle = search.defaultStyle();
            // 以下为自定义查询栏，请严格按顺序添加
            search.addBlock(formStyle.getSearchTextButton().field("searchText").maxRecord("maxRecord"));

            // 加载查询表单配置
            search.loadConfig(this);
            // 从浏览器中获取查询表单各字段内容，实现个性化处理
            search.readAll(getRequest(), "submit");
            // 调用service服务获取查询表格内容
            ServiceSign svr = AdminServices.SvrFaq.search.callRemote(new RemoteToken(this, getCorpNo()), search.dataRow());
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }
            // 获得查询的结果集
            DataSet dataOut = svr.dataOut();

            UIForm form = new UIForm(jspPage.getContent());
            form.setId("form");
            var footer = jspPage.getFooter();
            // String.format with no arguments returns its pattern, so the button simply targets
            // FrmFaq.append.
            footer.addButton("增加", String.format("FrmFaq.append"));

            // Phones get stacked blocks, and other clients get a column grid. Both bind to the
            // same dataOut and link to FrmFaq.modify by UID_.
            if (getClient().isPhone()) {
                // 手机按区块方式展示
                VuiChunk chunk = new VuiChunk(form);
                chunk.dataSet(dataOut);
                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();
                VuiBlock310101 block1 = new VuiBlock310101(chunk);
                block1.slot0(chunkStyle.getIt());
                block1.slot1(chunkStyle.getRowString2("问题", "question_").hideTitle(true));
                // The lambda reads dataOut.getString("UID_") when it is invoked, not when it is
                // created, so the link uses whichever record dataOut is positioned on at that
                // moment.
                block1.slot2(chunkStyle.getOpera(() -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmFaq.modify");
                    url.putParam("uid", dataOut.getString("UID_"));
                    return url.getUrl();
                }));
                var block11 = new VuiBlock2101(chunk);
                block11.slot0(chunkStyle.getRowString2("答案", "answer_"));
                block11.slot1(chunkStyle.getRowString2("点击量", "hit_"));
                // Gives the answer slot twice the width of the click-count slot.
                block11.ratio(2, 1);
            } else {
                // PC按格子方式展示
                VuiGrid grid = new VuiGrid(form);
                grid.dataSet(dataOut);
                grid.templateId(this.getClass().getSimpleName() + "_execute_grid");
                SsrGridStyleDefault gridStyle = grid.defaultStyle();
                grid.addBlock(gridStyle.getIt());
                grid.addBlock(gridStyle.getString("问题", "question_", 4));
                grid.addBlock(gridStyle.getString("答案", "answer_", 6));
                grid.addBlock(gridStyle.getString("点击量", "hit_", 4));
                grid.addBlock(gridStyle.getOpera(2))
                        .onCallback("url", () -> {
                            UrlRecord url = new UrlRecord();
                            url.setSite("FrmFaq.modify");
                            url.putParam("uid", dataOut.getString("UID_"));
                            return url.getUrl();
                        })
                        .display(0);
                // Only the grid loads a saved per-page configuration; the phone layout has no
                // equivalent call.
                grid.loadConfig(this);
            }

            // One-time message: if a redirect left text such as the delete confirmation, it is
            // shown and then reset to an empty string, so a reload does not show it again.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * With no submit value the method only renders the empty form. A submit sends the posted
     * question and answer to the append service.
     */
    public IPage append() throws WorkingException {
        var jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmFaq", "自动回复设置");
        header.setPageTitle("增加");

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.setCaption("操作说明");
        section.addLine("录入自动回复信息");

        // Uses the "FrmFaq.modify" key, not "FrmFaq", because the success redirect lands on
        // modify, which reads and clears this key.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmFaq.modify")) {
            UIFormVertical form = jspPage.createForm();
            form.setId("form");
            form.setCssClass("modify");
            // 设置脚部按钮条
            var footer = jspPage.getFooter();
            footer.addButton("保存", String.format("javascript:submitForm('%s','append')", form.getId()));

            // 增加各字段信息
            var stringField = new StringField(form, "问题", "question_", 5);
            stringField.setPlaceholder("请输入问题");
            var stringField2 = new StringField(form, "回复", "answer_", 5);
            stringField2.setPlaceholder("请输入回复");

            // readAll returns the submit value; an empty result marks a first visit, not a save.
            String submit = form.readAll();
            if (Utils.isEmpty(submit)) {
                return jspPage;
            }

            // The company is set from the session after reading the form, so any posted corpNo is
            // replaced.
            form.current().setValue("corpNo", getCorpNo());
            ServiceSign svr = AdminServices.SvrFaq.append.callLocal(this, form.current());
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }

            buff.setValue("msg", "新增成功");
            // The new record's UID_ comes from the service output and becomes the uid parameter of
            // the edit page.
            return new RedirectPage(this, "FrmFaq.modify").put("uid", svr.dataOut().getString("UID_"));
        }
    }

    public IPage modify() throws FileUploadException, IOException {
        var jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmFaq", "自动回复设置");
        header.setPageTitle("修改");

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine("修改自动回复");
        // Without a uid nothing can be loaded, so the page stops before any buffer or service
        // call.
        String uid = getRequest().getParameter("uid");
        if (Utils.isEmpty(uid)) {
            jspPage.setMessage("uid 不允许为空");
            return jspPage;
        }

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmFaq.modify")) {
            // The row is loaded by UID_ and the session's corpNo; the result is checked for
            // failure before its current record fills the form.
            ServiceSign open = AdminServices.SvrFaq.download.callLocal(this, DataRow.of("UID_", uid, "corpNo", getCorpNo()));
            if (open.isFail()) {
                jspPage.setMessage(open.dataOut().message());
                return jspPage;
            }
            // A successful download with no records is reported separately from a service failure.
            if (open.dataOut().eof()) {
                jspPage.setMessage("记录不存在");
                return jspPage;
            }
            UIFormVertical form = jspPage.createForm();
            form.setId("form");
            form.setCssClass("modify");
            // The form is bound to the loaded record before the fields are added, so the question
            // and answer fields show the stored values.
            form.setRecord(open.dataOut().current());
            // 设置脚部按钮条
            var footer = jspPage.getFooter();
            footer.addButton("保存", String.format("javascript:submitForm('%s','modify')", form.getId()));
            footer.addButton("删除", String.format("javascript:submitForm('%s','delete')", form.getId()));

            // 增加各字段信息
            var stringField = new StringField(form, "问题", "question_", 5);
            stringField.setPlaceholder("请输入问题");
            var stringField2 = new StringField(form, "回复", "answer_", 5);
            stringField2.setPlaceholder("请输入回复");

            // The submit value chooses the branch: "modify" saves, "delete" removes, and anything
            // else just redisplays the record.
            String submit = form.readAll();
            if ("modify".equals(submit)) {
                // 提交修改数据至服务
                form.current().setValue("UID_", uid).setValue("corpNo", getCorpNo());
                ServiceSign svr = AdminServices.SvrFaq.modify.callLocal(this, form.current());
                if (svr.isFail()) {
                    jspPage.setMessage(svr.dataOut().message());
                    return jspPage;
                }

                buff.setValue("msg", "修改成功");
                // Redirecting back to this page after saving means a browser refresh does not post
                // again; "修改成功" waits in the buffer for that request.
                return new RedirectPage(this, "FrmFaq.modify").put("uid", svr.dataOut().getString("UID_"));
            } else if ("delete".equals(submit)) {
                DataRow row = new DataRow()
                        .setValue("UID_", uid)
                        .setValue("corpNo", getCorpNo());
                ServiceSign svr = AdminServices.SvrFaq.delete.callLocal(this, row);
                // Opens the list page's buffer. On failure, the page returns with the message
                // before anything is written, so "删除成功" is stored only after a successful delete.
                try (MemoryBuffer buff2 = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmFaq")) {
                    if (svr.isFail()) {
                        jspPage.setMessage(svr.dataOut().message());
                        return jspPage;
                    }
                    buff2.setValue("msg", "删除成功");
                }
                // The list page reads the message stored under "FrmFaq" when it runs execute.
                return new RedirectPage(this).setUrl("FrmFaq");
            }

            // Shows and clears any message left by an earlier append or modify redirect to this
            // page.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Passes the function id unchanged to the base class's callDefault and returns its result.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
