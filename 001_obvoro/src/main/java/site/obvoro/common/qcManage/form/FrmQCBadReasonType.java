/*
 * Serves the list, add and edit pages for defect-reason categories. execute calls the category
 * search service with no filter and renders the returned rows in one of two ways: as stacked card
 * blocks on phones, or as a grid with an edit link on each row. append and modify each build a
 * vertical form and read the request into it. They call the append or modify service only when the
 * request carries a non-empty opera parameter, and they reject an empty name before making that
 * call.
 */
package site.obvoro.common.qcManage.form;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.BooleanField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiBlock310101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.vcl.UIForm;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.qcManage.QCManageServices;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;

@Webform(module = "FrmQCManage", name = "不良原因类别维护", group = MenuGroupEnum.日常操作)
@Component
@Scope("prototype")
@Permission("qc.base.manage")
public class FrmQCBadReasonType extends CustomForm {

    @Override
    public IPage execute() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);
        UIFooter footer = jspPage.getFooter();
        footer.addButton("新增", "FrmQCBadReasonType.append");

        // The buffer is opened in try-with-resources, so it is closed on every exit path,
        // including the early return after a failed search.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), this.getClass().getSimpleName())) {
            // Called without a filter row, so dataOut holds every category the service returns; a
            // failed call replaces the page with the service message.
            ServiceSign svr = QCManageServices.SvrQCBadReasonType.search.callLocal(this);
            if (svr.isFail()) {
                return jspPage.setMessage(svr.message());
            }
            DataSet dataOut = svr.dataOut();
            if (isPhone()) {
                VuiChunk chunk = new VuiChunk(jspPage.getContent());
                chunk.dataSet(dataOut);
                chunk.strict(false);
                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();
                SsrChunkStyleCommon customStyle = new SsrChunkStyleCommon();
                VuiBlock310101 block = new VuiBlock310101(chunk);
                block.slot0(chunkStyle.getIt());
                block.slot1(chunkStyle.getRowString2("分类代码", "code_"));
                // The link lambda reads dataOut itself rather than a record argument, so the code_
                // it puts in the modify URL is whichever row the dataset cursor is on when the
                // chunk renders this block.
                block.slot2(chunkStyle.getOpera(() -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmQCBadReasonType.modify");
                    url.putParam("code_", dataOut.getString("code_"));
                    return url.getUrl();
                }).text("内容"));

                VuiBlock2101 nameBlock = new VuiBlock2101(chunk);
                nameBlock.slot0(chunkStyle.getRowString2("分类名称", "name_"));
                // Shows the stopped label when enable_ is false and the in-use label otherwise;
                // like the link, it reads dataOut's current row.
                nameBlock.slot1(customStyle.getCustomRowString("使用状态", "msg", () -> {
                    String title = "使用中";
                    if (!dataOut.getBoolean("enable_")) {
                        title = "已停用";
                    }
                    return title;
                }));

                VuiBlock2101 remarkBlock = new VuiBlock2101(chunk);
                remarkBlock.slot1(chunkStyle.getRowString2("备注", "remark_"));
            } else {
                UIForm form = new UIForm(jspPage.getContent());
                DataGrid grid = jspPage.createGrid(form, dataOut);
                new ItField(grid).setWidth(1);
                new StringField(grid, "分类代码", "code_", 3);
                new StringField(grid, "分类名称", "name_", 3);
                StringField enableField = new StringField(grid, "使用状态", "enable_", 3);
                // The cell prints a label instead of the raw boolean: a row with enable_ true
                // shows the in-use text, and a row with enable_ false shows the stopped text.
                enableField.createText((record, html) -> {
                    if (record.getBoolean("enable_")) {
                        html.print("使用中");
                    } else {
                        html.print("已停用");
                    }
                });
                new StringField(grid, "备注", "remark_", 6);
                // Each row's edit link carries that row's code_ as a parameter, which modify reads
                // back to load the category.
                new OperaField(grid).createUrl((record, url) -> {
                    url.setSite("FrmQCBadReasonType.modify");
                    url.putParam("code_", record.getString("code_"));
                });
            }
        }

        return jspPage;
    }

    /**
     * On the first request this renders an empty form; the save button posts it back with opera
     * set, and the category is then validated, saved and the browser redirected to the list page.
     */
    public IPage append() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmQCBadReasonType", "不良原因类别维护");
        header.setPageTitle("新增不良类别");

        UIFormVertical form = jspPage.createForm();
        UIFooter footer = jspPage.getFooter();
        footer.addButton("保存", String.format("javascript:submitForm('%s','append')", form.getId()));

        form.setAction("FrmQCBadReasonType.append");
        new StringField(form, "分类名称", "name_");
        new StringField(form, "备注", "remark_");

        // readAll copies submitted request values into the form's dataset, so name_ and remark_
        // are available before the opera check.
        form.readAll();
        String submit = this.getRequest().getParameter("opera");
        if (submit != null && !"".equals(submit)) {
            // An empty name stops here with a message, and the service is never called.
            if (Utils.isEmpty(form.dataSet().getString("name_"))) {
                return jspPage.setMessage("类别名称不能为空");
            }

            // Sends the form's current row, which is built only from the name and remark fields
            // declared above.
            ServiceSign svr = QCManageServices.SvrQCBadReasonType.append.callLocal(this, form.dataSet().current());
            if (svr.isFail()) {
                return jspPage.setMessage(svr.message());
            }
            return new RedirectPage().setUrl("FrmQCBadReasonType");
        }
        return jspPage;
    }

    public IPage modify() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        // code_ arrives from the edit link built in execute and drives both the lookup and the
        // hidden code field.
        String code = jspPage.getRequest().getParameter("code_");
        header.addLeftMenu("FrmQCBadReasonType", "不良原因类别维护");
        header.setPageTitle("修改不良类别");

        UIFormVertical form = jspPage.createForm();
        UIFooter footer = jspPage.getFooter();
        footer.addButton("保存", String.format("javascript:submitForm('%s','append')", form.getId()));

        form.setAction("FrmQCBadReasonType.modify");
        // Searching with a code_ filter loads the stored category so the form opens pre-filled; a
        // failed lookup shows the service message instead.
        ServiceSign svr = QCManageServices.SvrQCBadReasonType.search.callLocal(this, DataRow.of("code_", code));
        if (svr.isFail()) {
            return jspPage.setMessage(svr.message());
        }
        DataSet dataOut = svr.dataOut();
        // The loaded rows are copied into the form dataset before the fields are declared and
        // before readAll runs against this row.
        form.dataSet().appendDataSet(dataOut);

        // Kept as a hidden field so the code travels with the posted form back to this method.
        AbstractField codeField = new StringField(form, "分类代码", "code_").setValue(code);
        codeField.setHidden(true);

        new StringField(form, "分类名称", "name_");
        new BooleanField(form, "", "enable_").setName("使用状态");
        new StringField(form, "备注", "remark_");

        // Sets code_ on the current row from the request parameter, whatever value the search
        // returned.
        form.dataSet().setValue("code_", code);
        form.readAll();
        String submit = this.getRequest().getParameter("opera");
        if (submit != null && !"".equals(submit)) {
            // As in append, an empty name returns a message without calling the modify service.
            if (Utils.isEmpty(form.dataSet().getString("name_"))) {
                return jspPage.setMessage("类别名称不能为空");
            }

            // Unlike append, a successful save does not redirect; the edit page is returned again.
            ServiceSign saveSvr = QCManageServices.SvrQCBadReasonType.modify.callLocal(this, form.dataSet().current());
            if (saveSvr.isFail()) {
                return jspPage.setMessage(saveSvr.message());
            }
        }
        return jspPage;
    }

    @Override
    public String _call(String funcCode) throws Exception {
        return super.callDefault(funcCode);
    }
}
