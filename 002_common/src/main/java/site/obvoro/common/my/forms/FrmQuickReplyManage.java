/*
 * Manages a user's quick reply texts through ApiQuickReply on CspServer: execute lists them,
 * append adds one and delete removes one. append and delete report their result by storing "msg"
 * in a per-user buffer and redirecting to the list. execute shows that message once and clears it.
 * The list is drawn as chunk blocks on phones and as a grid elsewhere, and both layouts give each
 * row a delete link that passes uid_ as the uid parameter.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock310101;
import cn.cerc.ui.ssr.block.VuiChunk;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.UINoData;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;
import site.obvoro.csp.api.ApiQuickReply;
import site.obvoro.csp.api.CspServer;

@Webform(module = "my", name = "快速回复管理", group = MenuGroupEnum.基本设置)
@Permission("users")
@Scope("prototype")
@Component
@LastModified(name = "赵六", date = "2023-09-05")
public class FrmQuickReplyManage extends CustomForm {

    @Override
    public IPage execute() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("快速回复设置"));
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("快速回复列表"));

        UIFooter footer = jspPage.getFooter();
        footer.addButton(Lang.as("增加"), "FrmQuickReplyManage.append");

        // Any exception inside this block, including one from the service call, is shown as the
        // page message instead of being thrown.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmQuickReplyManage")) {
            // An empty DataRow is sent, so the list is requested with no filter fields.
            DataSet dataOut = CspServer.target(ApiQuickReply.class).list(this, new DataRow());
            if (dataOut.isFail()) {
                jspPage.setMessage(dataOut.message());
                return jspPage;
            }
            // An empty result shows the no-data placeholder; the "nothing found" message is added
            // only when the request carries a submit parameter.
            if (dataOut.eof()) {
                new UINoData(jspPage.getContent());
                if (this.getRequest().getParameter("submit") != null) {
                    jspPage.setMessage(Lang.as("没有找到符合条件的数据，请重新查询！"));
                }
            } else {
                // Phone layout: each record gets a block with its sequence number, user code and
                // delete link, then a block with the reply content.
                if (this.getClient().isPhone()) {
                    VuiChunk chunk = new VuiChunk(jspPage.getContent());
                    chunk.dataSet(dataOut);
                    SsrBlockStyleDefault style = chunk.defaultStyle();
                    SsrChunkStyleCommon style2 = new SsrChunkStyleCommon();

                    VuiBlock310101 block1 = new VuiBlock310101(chunk);
                    block1.slot0(style.getIt());
                    block1.slot1(style.getString("", "user_code_"));
                    // The lambda reads uid_ from dataOut's current record each time it runs, so
                    // each link carries the uid of the record being drawn at that moment.
                    block1.slot2(style2.getCustomString("", "user_code_", () -> {
                        UrlRecord url = new UrlRecord();
                        url.setSite("FrmQuickReplyManage.delete").putParam("uid", dataOut.getString("uid_"));
                        return String.format("<a href='%s'>%s</a>", url.getUrl(), Lang.as("删除"));
                    }));

                    VuiBlock1101 block2 = new VuiBlock1101(chunk);
                    block2.slot0(style.getRowString(Lang.as("快速回复内容"), "reply_content_"));
                } else {
                    // Desktop layout: a sequence column, the reply content at width 6, and an
                    // operation column with a blank header whose delete link uses each grid
                    // record's uid_.
                    DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
                    new ItField(grid);
                    new StringField(grid, Lang.as("快速回复内容"), "reply_content_", 6);
                    AbstractField opera = new OperaField(grid).setShortName("");
                    opera.createText((record, html) -> {
                        html.println("<a href='FrmQuickReplyManage.delete?uid=%s'>%s</a>", record.getString("uid_"),
                                Lang.as("删除"));
                    });
                }
            }

            // 从内存中取出提示信息
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        } catch (Exception e) {
            jspPage.setMessage(e.getMessage());
        }
        return jspPage;
    }

    /**
     * The first visit has no opera parameter and only draws the form; a submit with opera=append
     * saves the entered Content_ through setReplyContent.
     */
    public IPage append() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmQuickReplyManage", Lang.as("快速回复"));
        header.setPageTitle(Lang.as("快速回复设置"));
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("添加快速回复"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmQuickReplyManage")) {
            UIFormVertical search = new UIFormVertical(jspPage.getContent());
            search.setAction("FrmQuickReplyManage.append");
            search.setId("append");
            new StringField(search, Lang.as("快速回复信息"), "Content_");
            // readAll fills the field from the request, so search.current() carries the entered
            // Content_ to the service call.
            search.readAll();

            UIFooter footer = jspPage.getFooter();
            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s', 'append')", search.getId()));
            String submit = this.getRequest().getParameter("opera");
            if ("append".equals(submit)) {
                DataSet svr = CspServer.target(ApiQuickReply.class).setReplyContent(this,
                        search.current());
                // On failure the form page is returned with the service message; on success the
                // message goes to the buffer and the user is redirected to the list.
                if (svr.isFail()) {
                    jspPage.setMessage(svr.message());
                    return jspPage;
                }
                buff.setValue("msg", Lang.as("新增快速回复成功！"));
                return new RedirectPage(this, "FrmQuickReplyManage");
            }
            return jspPage;
        }
    }

    /**
     * The request's uid is sent as UID_; success and failure both redirect to the list with a
     * message stored in the buffer.
     */
    public IPage delete() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmQuickReplyManage");
             MemoryBuffer buffModify = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmCorpContacts")) {
            DataSet svr = CspServer.target(ApiQuickReply.class).delReplyContent(this, DataRow.of("UID_", getRequest().getParameter("uid")));
            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
                return new RedirectPage(this, "FrmQuickReplyManage");
            }
            buff.setValue("msg", Lang.as("删除成功！"));
            return new RedirectPage(this, "FrmQuickReplyManage");
        }
    }

    /**
     * Dispatches the named function through the base class's default handler.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
