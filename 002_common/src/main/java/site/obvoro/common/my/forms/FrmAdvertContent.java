/*
 * Serves three pages and one action around the kanban contents kept by the SvrAdvertContent
 * service: execute lists them, append saves a new head and moves on to modify, modify shows and
 * saves a head and its lines, and deleteBody removes a line. Each post returns to its own page
 * with an opera parameter that picks the step. modify and deleteBody share the user buffer named
 * FrmAdvertContent.modify, which carries the advertNo and a one-time message across the redirects
 * that end every save, add or delete.
 */
package site.obvoro.common.my.forms;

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
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.RadioField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.AdvertContentBEntity;
import site.obvoro.common.admin.entity.AdvertContentHEntity;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.sign.AdminServices;

/**
 * 看板内容维护, where FrmKanbanPlayer sends the user (看板内容维护, and 修改看板内容 / 去生效 / 去添加 with
 * advertNo): the list of the firm's kanban contents, a new content, and its edit page, where the
 * head (name, type, summary, status) is saved and the lines the player shows are added and removed.
 * A content plays once it is in effect (生效中).
 */
@Webform(module = "it", name = "看板内容维护", group = MenuGroupEnum.基本设置)
@Permission("users")
@Component
@Scope("prototype")
public class FrmAdvertContent extends CustomForm {
    /**
     * These are the request parameters read for a head save. status_ is left out because append
     * has no status field and modify adds it separately.
     */
    private static final String[] HEAD = { "advert_name_", "type_", "summary_", "play_interval_", "remark_" };
    /**
     * These are the request parameters read for a new line; they match the fields of the form with
     * id body in modify.
     */
    private static final String[] BODY = { "summary_", "media_nature_", "content_", "pic_", "video_", "sort_" };

    @Override
    public IPage execute() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmKanbanPlayer", Lang.as("看板播放器"));
        header.setPageTitle(Lang.as("看板内容维护"));
        UIToolbar toolbar = jspPage.getToolBar(this);
        new UISheetUrl(toolbar).addUrl().setName(Lang.as("增加看板内容")).setSite("FrmAdvertContent.append");

        // This page only shows and clears the message in buffer FrmAdvertContent; it does not
        // write one.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmAdvertContent")) {
            // An empty row is sent, so the page passes no filter and the rows are whatever the
            // service returns.
            ServiceSign svr = AdminServices.SvrAdvertContent.search.callLocal(this, new DataRow());
            if (svr.isFail())
                return jspPage.setMessage(svr.dataOut().message());
            DataGrid grid = jspPage.createGrid(jspPage.getContent(), svr.dataOut());
            new ItField(grid);
            new StringField(grid, Lang.as("看板编号"), "advert_no_", 6);
            new StringField(grid, Lang.as("看板名称"), "advert_name_", 8);
            new RadioField(grid, Lang.as("内容类型"), "type_", 4).add(AdvertContentHEntity.AdvertContentType.values());
            new RadioField(grid, Lang.as("状态"), "status_", 4).add(AdvertContentHEntity.AdvertContentStatus.values());
            new StringField(grid, Lang.as("摘要内容"), "summary_", 10);
            OperaField opera = new OperaField(grid);
            opera.setValue(Lang.as("修改"));
            // Each row's modify link carries its advert_no_ as advertNo, which modify reads
            // through its buffer.
            opera.createUrl((record, url) -> url.setSite("FrmAdvertContent.modify").putParam("advertNo",
                    record.getString("advert_no_")));

            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    public IPage append() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmAdvertContent", Lang.as("看板内容维护"));
        header.setPageTitle(Lang.as("增加看板内容"));
        new UISheetHelp(jspPage.getToolBar(this)).addLine(Lang.as("看板类型的摘要内容为看板页面的地址"));

        // Only a post with opera append saves; a plain visit just shows the empty form. On
        // success, the advert_no_ the service returns goes to modify as advertNo. On failure, the
        // message is shown above the same form.
        if ("append".equals(getRequest().getParameter("opera"))) {
            ServiceSign svr = AdminServices.SvrAdvertContent.append.callLocal(this, posted(HEAD));
            if (svr.isOk())
                return new RedirectPage(this, UrlRecord.builder("FrmAdvertContent.modify")
                        .put("advertNo", svr.dataOut().head().getString("advert_no_")).build().getUrl());
            jspPage.setMessage(svr.dataOut().message());
        }
        UIFormVertical form = jspPage.createForm();
        form.setAction("FrmAdvertContent.append");
        headFields(form);
        form.readAll();
        // 'append' here is the opera value checked above.
        jspPage.getFooter().addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','append')", form.getId()));
        return jspPage;
    }

    public IPage modify() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmAdvertContent", Lang.as("看板内容维护"));
        header.setPageTitle(Lang.as("修改看板内容"));
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmAdvertContent.modify")) {
            // advertNo comes through getValue with this buffer. deleteBody reads the same key from
            // a buffer of the same name, so both names must stay in step.
            String advertNo = jspPage.getValue(buff, "advertNo");
            // Without a content number, only a message shows, with no form or grid.
            if (Utils.isEmpty(advertNo))
                return jspPage.setMessage(Lang.as("看板编号 不允许为空"));

            String opera = getRequest().getParameter("opera");
            // Both posts end in a redirect back to modify and leave the result in msg. The page
            // that follows shows that message once.
            if ("modify".equals(opera) || "appendBody".equals(opera)) {
                // A head save takes the HEAD fields plus status_ from the request; a line add
                // takes only the BODY fields. In both cases advert_no_ comes from the buffer, not
                // from the post.
                DataRow headIn = "modify".equals(opera) ? posted(HEAD).setValue("status_", getRequest().getParameter("status_"))
                        : posted(BODY);
                headIn.setValue("advert_no_", advertNo);
                ServiceSign svr = ("modify".equals(opera) ? AdminServices.SvrAdvertContent.modify
                        : AdminServices.SvrAdvertContent.appendBody).callLocal(this, headIn);
                buff.setValue("msg", svr.isFail() ? svr.dataOut().message()
                        : "modify".equals(opera) ? Lang.as("保存成功") : Lang.as("增加成功"));
                return new RedirectPage(this, "FrmAdvertContent.modify");
            }

            // The download returns the head in dataOut.head() and the lines as its rows. The form
            // copies the head, and the grid below lists the rows.
            ServiceSign svr = AdminServices.SvrAdvertContent.download.callLocal(this, DataRow.of("advert_no_", advertNo));
            if (svr.isFail())
                return jspPage.setMessage(svr.dataOut().message());
            DataSet dataOut = svr.dataOut();

            UIToolbar toolbar = jspPage.getToolBar(this);
            new UISheetHelp(toolbar).addLine(Lang.as("看板编号：%s"), advertNo);
            new UISheetUrl(toolbar).addUrl().setName(Lang.as("效果预览")).setSite("FrmKanbanPlayer.preview")
                    .putParam("advertNo", advertNo);

            UIFormVertical form = jspPage.createForm();
            form.setAction("FrmAdvertContent.modify");
            form.current().copyValues(dataOut.head());
            headFields(form);
            // Status is offered only on this page, which is why the head save adds status_
            // separately.
            new OptionField(form, Lang.as("状态"), "status_").copyValues(AdvertContentHEntity.AdvertContentStatus.values());
            UIFooter footer = jspPage.getFooter();
            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','modify')", form.getId()));

            DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
            new ItField(grid);
            new StringField(grid, Lang.as("摘要"), "summary_", 6);
            new RadioField(grid, Lang.as("媒体性质"), "media_nature_", 4).add(AdvertContentBEntity.MediaNature.values());
            new StringField(grid, Lang.as("内容"), "content_", 10);
            new StringField(grid, Lang.as("图片"), "pic_", 6);
            new StringField(grid, Lang.as("视频"), "video_", 6);
            new StringField(grid, Lang.as("排序"), "sort_", 3);
            OperaField delete = new OperaField(grid);
            delete.setValue(Lang.as("删除"));
            // The delete link carries the line's it_ as it. deleteBody takes the content number
            // from the shared buffer instead.
            delete.createUrl((record, url) -> url.setSite("FrmAdvertContent.deleteBody").putParam("it",
                    record.getString("it_")));

            // A second form, with id body, for a new line. Its button submits it as appendBody,
            // which is handled by the branch above.
            UIFormVertical line = new UIFormVertical(jspPage.getContent());
            line.setId("body");
            line.setAction("FrmAdvertContent.modify");
            new StringField(line, Lang.as("摘要"), "summary_");
            OptionField nature = new OptionField(line, Lang.as("媒体性质"), "media_nature_");
            nature.copyValues(AdvertContentBEntity.MediaNature.getMediaNatureMap());
            new StringField(line, Lang.as("内容"), "content_");
            new StringField(line, Lang.as("图片"), "pic_");
            new StringField(line, Lang.as("视频"), "video_");
            new StringField(line, Lang.as("排序"), "sort_");
            footer.addButton(Lang.as("增加明细"), "javascript:submitForm('body','appendBody')");

            // The result left by a save, add or delete is shown once and then cleared.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * This action has no page of its own. It deletes the line named by the it parameter from the
     * content whose advertNo modify left in the buffer, stores the outcome as msg and sends the
     * user back to modify.
     */
    public IPage deleteBody() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmAdvertContent.modify")) {
            ServiceSign svr = AdminServices.SvrAdvertContent.deleteBody.callLocal(this,
                    DataRow.of("advert_no_", buff.getString("advertNo"), "it_", getRequest().getParameter("it")));
            buff.setValue("msg", svr.isFail() ? svr.dataOut().message() : Lang.as("删除成功"));
            return new RedirectPage(this, "FrmAdvertContent.modify");
        }
    }

    /**
     * Head fields shared by append and modify; their names match HEAD, so posted(HEAD) reads
     * exactly these.
     */
    private static void headFields(UIFormVertical form) {
        new StringField(form, Lang.as("看板名称"), "advert_name_");
        new OptionField(form, Lang.as("内容类型"), "type_").copyValues(AdvertContentHEntity.AdvertContentType.values());
        new StringField(form, Lang.as("摘要内容"), "summary_");
        new StringField(form, Lang.as("播放间隔"), "play_interval_");
        new StringField(form, Lang.as("备注"), "remark_");
    }

    /** The posted values of the given fields. */
    private DataRow posted(String[] fields) {
        // A field missing from the request is set to null, since getParameter returns null for it.
        DataRow row = new DataRow();
        for (String field : fields)
            row.setValue(field, getRequest().getParameter(field));
        return row;
    }

    /**
     * Any other function id goes to the base form's default dispatch.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
