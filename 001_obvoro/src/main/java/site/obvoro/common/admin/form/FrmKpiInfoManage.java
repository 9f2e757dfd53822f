/*
 * Admin web form for maintaining indicator templates and the fields of each one. The execute
 * action searches templates and renders them as cards on phones or as a grid elsewhere, with links
 * into listField and modify. The append and modify actions create or edit a template, while
 * listField, appendField, modifyField, deleteField and preview manage and display one template's
 * fields. Every action calls a SvrKpiInfoManage service: the search runs locally, all other
 * actions call remotely under a RemoteToken built from the account code, and a failure shows the
 * service's message. Each action opens a per-user MemoryBuffer keyed by a page name, and saves
 * follow a cycle of storing a "msg" value, redirecting, then showing and clearing it.
 */
package site.obvoro.common.admin.form;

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
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock310101;
import cn.cerc.ui.ssr.block.VuiBlock3201;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.VuiForm;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;

/**
 * Registered as an admin-module web form under the management reports menu group and gated by the
 * service.run.view permission; prototype scope makes Spring create a new instance each time the
 * bean is obtained.
 */
@Webform(
        module = "admin", name = "指标模板管理", group = MenuGroupEnum.管理报表)
@Permission("service.run.view")
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class FrmKpiInfoManage extends CustomForm {
    /**
     * Field codes offered by the appendField dropdown, filled once by the static block at the end
     * of the class. Keys equal values, and LinkedHashMap keeps insertion order, so the options
     * list as S01_ to S10_, N1_ to N5_, then D1_ to D2_, 17 entries in all. Being static, the map
     * is shared by every instance.
     */
    private static final Map<String, String> sourceFields = new LinkedHashMap<>();

    /**
     * Entry page: builds help text, fixed links and an add button, then runs a template search
     * from the submitted search text and renders the result.
     */
    @Override
    public IPage execute() {
        setName("指标模板管理");

        // UICustomPage is the page object every header, toolbar, footer and content part attaches
        // to; it is returned at the end or on an early failure.
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();

        header.setPageTitle("指标模板管理");

        // 使用说明
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine("1、设计各项指标的显示规格和参数字段");

        UISheetUrl section2 = new UISheetUrl(toolbar);
        section2.addUrl().setName("每日慢服务监控").setSite("#");
        section2.addUrl().setName("导出任务监听器").setSite("#");
        section2.addUrl().setName("js页面性能监测").setSite("#");

        UIFooter footer = jspPage.getFooter();
        // The button targets the append action of this same form.
        footer.addButton("新增指标", "FrmKpiInfoManage.append");

        // The buffer is keyed by user code and the page name FrmKpiInfoManage, which is where the
        // message read at the end of this method lives; try-with-resources closes it on every
        // return path, including the early return on a failed search.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmKpiInfoManage")) {
            // 快速录入搜索框
            VuiForm search = new VuiForm(jspPage.getContent());
            // The search form posts back to this same page and starts from an empty DataRow, which
            // becomes the service input once the request has been read into it.
            search.action("FrmKpiInfoManage").buffer(buff).dataRow(new DataRow()).strict(false);
            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            // 风格设置
            var formStyle = search.defaultStyle();
            search.addBlock(formStyle.getSearchTextButton().field("SearchText_").autofocus(true));
            search.loadConfig(this);
            // readAll fills the form's row from the request, so the service call below must come
            // after it for SearchText_ to reach the service.
            search.readAll(getRequest(), "submit");

            // The search runs in-process with callLocal, unlike every other action here, which
            // calls remotely under a RemoteToken; on failure the service message is shown and no
            // list is built.
            ServiceSign svr = AdminServices.SvrKpiInfoManage.search.callLocal(this, search.dataRow());
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }
            DataSet dataOut = svr.dataOut();
            // Phones get a card layout built from blocks; other clients get a tabular grid. Both
            // link the name to listField and offer an edit link to modify, each carrying corpNo
            // and kpiId.
            if (getClient().isPhone()) {
                // 查询模板
                VuiChunk chunk = new VuiChunk(jspPage.getContent());
                chunk.dataSet(dataOut).strict(false);
                // 风格设置
                var blockStyle = chunk.defaultStyle();
                // 第一行
                var block1 = new VuiBlock310101(chunk);
                block1.slot0(blockStyle.getIt());
                // These URL suppliers read CorpNo_ and kpiId_ from dataOut itself rather than from
                // a passed record, so each link reflects whichever row dataOut is positioned on
                // when the supplier is invoked.
                block1.slot1(blockStyle.getRowString2("指标名称", "kpiName_").url(() -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmKpiInfoManage.listField");
                    url.putParam("corpNo", dataOut.getString("CorpNo_"));
                    url.putParam("kpiId", dataOut.getString("kpiId_"));
                    return url.getUrl();
                }).hideTitle(true));
                block1.slot2(blockStyle.getOpera(() -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmKpiInfoManage.modify");
                    url.putParam("corpNo", dataOut.getString("CorpNo_"));
                    url.putParam("kpiId", dataOut.getString("kpiId_"));
                    return url.getUrl();
                }));
                // 第二行
                var block2 = new VuiBlock3201(chunk);
                // The second card row shows account code, indicator id and version side by side;
                // the third row holds the remark alone.
                block2.slot0(blockStyle.getString2("帐套代码", "CorpNo_"));
                block2.slot1(blockStyle.getString2("指标id", "kpiId_"));
                block2.slot2(blockStyle.getString2("版本号", "version_"));
                // 第三行
                var block3 = new VuiBlock1101(chunk);
                block3.slot0(blockStyle.getRowString2("备注", "remark_"));
            } else {
                // Grid columns are bound by field code; the link callbacks receive each row as
                // record4, so every row gets links built from its own keys.
                DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
                new ItField(grid);
                new StringField(grid, "帐套代码", "CorpNo_", 4);
                new StringField(grid, "指标id", "kpiId_", 4);
                new StringField(grid, "指标名称", "kpiName_", 4)
                        .createUrl((record4, url) -> {
                            url.setSite("FrmKpiInfoManage.listField");
                            url.putParam("corpNo", record4.getString("CorpNo_"));
                            url.putParam("kpiId", record4.getString("kpiId_"));
                        });
                new StringField(grid, "备注", "remark_", 4);
                new StringField(grid, "版本号", "version_", 4);
                new OperaField(grid).createUrl((record4, url) -> {
                    url.setSite("FrmKpiInfoManage.modify");
                    url.putParam("corpNo", record4.getString("CorpNo_"));
                    url.putParam("kpiId", record4.getString("kpiId_"));
                });
            }
            // Shows a message left in the buffer by an earlier request, then empties it so it is
            // displayed only once.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Shows the new-template form; when the request carries opera=append it sends the entered row
     * to the append service.
     */
    public IPage append() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmKpiInfoManage", "指标模板管理");
        header.setPageTitle("新增指标");

        UIFooter footer = jspPage.getFooter();
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine("增加新的指标信息");
        // The buffer name matches the redirect target below, so the success message written before
        // redirecting is picked up by the next load of this page.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmKpiInfoManage.append")) {
            UIFormVertical form = jspPage.createForm();
            form.setAction("FrmKpiInfoManage.append");
            new StringField(form, "帐套代码", "CorpNo_");
            new StringField(form, "指标id", "kpiId_");
            new StringField(form, "指标名称", "kpiName_");
            new StringField(form, "备注", "remark_");
            // The submit branch below reads form.current() only after readAll has loaded the
            // request.
            form.readAll();

            // The script call passes 'append', the same value the opera check below compares
            // against.
            footer.addButton("保存", String.format("javascript:submitForm('%s','append')", form.getId()));
            String submit = getRequest().getParameter("opera");
            if ("append".equals(submit)) {
                // The remote call is routed by the account code typed into the form, not by the
                // current user's account.
                String corpNo = form.current().getString("CorpNo_");

                ServiceSign svr = AdminServices.SvrKpiInfoManage.append.callRemote(new RemoteToken(this, corpNo), form.current());
                if (svr.isFail()) {
                    jspPage.setMessage(svr.dataOut().message());
                    return jspPage;
                }
                buff.setValue("msg", "新增成功");
                // On success the message is stored and the browser is redirected to this page, so
                // a refresh does not resend the post; the next load shows and clears the message
                // in the else branch.
                return new RedirectPage(this, "FrmKpiInfoManage.append");
            } else {
                String msg = jspPage.getValue(buff, "msg");
                if (!Utils.isEmpty(msg)) {
                    jspPage.setMessage(msg);
                    buff.setValue("msg", "");
                }
            }
        }
        return jspPage;
    }

    /**
     * Edit page for one template; unlike append, it first downloads the stored record so the form
     * opens with its values, and CorpNo_ and kpiId_ are read-only.
     */
    public IPage modify() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmKpiInfoManage", "指标模板管理");
        header.setPageTitle("修改指标");

        UIFooter footer = jspPage.getFooter();
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine("修改指标信息");
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmKpiInfoManage.modify")) {
            // corpNo and kpiId come through the page helper with this action's buffer; corpNo also
            // selects the remote target for both the download and the save.
            String corpNo = jspPage.getValue(buff, "corpNo");
            String kpiId = jspPage.getValue(buff, "kpiId");
            // 取回原始数据
            ServiceSign svr = AdminServices.SvrKpiInfoManage.download.callRemote(new RemoteToken(this, corpNo), DataRow.of("kpiId_", kpiId));
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }
            UIFormVertical form = jspPage.createForm();
            form.setAction("FrmKpiInfoManage.modify");
            form.current().copyValues(svr.dataOut().current());
            new StringField(form, "帐套代码", "CorpNo_").setReadonly(true);
            new StringField(form, "指标id", "kpiId_").setReadonly(true);
            new StringField(form, "指标名称", "kpiName_");
            new StringField(form, "备注", "remark_");
            form.readAll();

            footer.addButton("保存", String.format("javascript:submitForm('%s','modify')", form.getId()));
            String submit = getRequest().getParameter("opera");
            if ("modify".equals(submit)) {
                // svr is reused for the save call, which sends the whole form row.
                svr = AdminServices.SvrKpiInfoManage.modify.callRemote(new RemoteToken(this, corpNo), form.current());
                if (svr.isFail()) {
                    jspPage.setMessage(svr.dataOut().message());
                    return jspPage;
                }
                buff.setValue("msg", "修改成功");
                // Same store-message-and-redirect cycle as append, back to this edit page.
                return new RedirectPage(this, "FrmKpiInfoManage.modify");
            } else {
                String msg = jspPage.getValue(buff, "msg");
                if (!Utils.isEmpty(msg)) {
                    jspPage.setMessage(msg);
                    buff.setValue("msg", "");
                }
            }
        }
        return jspPage;
    }

    /**
     * Lists the fields of one template, identified by corpNo and kpiId; both are required, and an
     * empty value ends the page with a message before any service call.
     */
    public IPage listField() {
        setName("指标字段列表");

        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmKpiInfoManage", "指标模板管理");

        header.setPageTitle("指标字段列表");

        // 使用说明
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine("1、设计各项指标的显示规格和参数字段");
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmKpiInfoManage.listField")) {
            String corpNo = jspPage.getValue(buff, "corpNo");
            if (Utils.isEmpty(corpNo)) {
                jspPage.setMessage("corpNo 不允许为空");
                return jspPage;
            }
            String kpiId = jspPage.getValue(buff, "kpiId");
            if (Utils.isEmpty(kpiId)) {
                jspPage.setMessage("kpiId 不允许为空");
                return jspPage;
            }
            // The preview link and the add-field button both carry corpNo and kpiId so the next
            // page can locate the same template.
            UISheetUrl section2 = new UISheetUrl(toolbar);
            section2.addUrl()
                    .setSite("FrmKpiInfoManage.preview")
                    .setName("数据预览")
                    .putParam("corpNo", corpNo)
                    .putParam("kpiId", kpiId);

            UrlRecord addUrl = new UrlRecord();
            addUrl.setSite("FrmKpiInfoManage.appendField")
                    .putParam("corpNo", corpNo)
                    .putParam("kpiId", kpiId);
            UIFooter footer = jspPage.getFooter();
            footer.addButton("新增字段", addUrl.getUrl());

            // Unlike the template download, this call sends CorpNo_ as well as kpiId_ in the input
            // row.
            ServiceSign svr = AdminServices.SvrKpiInfoManage.listField.callRemote(new RemoteToken(this, corpNo), DataRow.of("CorpNo_", corpNo, "kpiId_", kpiId));
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }
            DataSet dataOut = svr.dataOut();
            DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
            new ItField(grid);
            new StringField(grid, "帐套代码", "CorpNo_", 4);
            new StringField(grid, "指标id", "kpiId_", 4);
            new StringField(grid, "字段代码", "fieldCode_", 4);
            new StringField(grid, "字段名称", "fieldName_", 4);
            new StringField(grid, "字段次序", "it_", 4);
            new StringField(grid, "备注", "remark_", 4);
            new StringField(grid, "版本号", "version_", 4);
            // Each row's edit link adds fieldCode to the two template keys, matching the kpiId_
            // and fieldCode_ lookup that modifyField sends under the account's token.
            new OperaField(grid).createUrl((record3, url) ->
                    url.setSite("FrmKpiInfoManage.modifyField")
                            .putParam("corpNo", record3.getString("CorpNo_"))
                            .putParam("kpiId", record3.getString("kpiId_"))
                            .putParam("fieldCode", record3.getString("fieldCode_"))
            );
            // deleteField writes its result message under this same buffer name before redirecting
            // here, so this is where that message is shown and cleared.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }


    /**
     * Add-field page: checks both keys, presets it_ with the order value returned by
     * getFieldMaxIt, and offers the field code as a choice from sourceFields.
     */
    public IPage appendField() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmKpiInfoManage", "指标模板管理");
        header.addLeftMenu("FrmKpiInfoManage.listField", "指标字段列表");
        header.setPageTitle("增加字段信息");

        UIFooter footer = jspPage.getFooter();
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine("增加指标字段信息");
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmKpiInfoManage.appendField")) {
            String corpNo = jspPage.getValue(buff, "corpNo");
            if (Utils.isEmpty(corpNo)) {
                jspPage.setMessage("corpNo 不允许为空");
                return jspPage;
            }
            String kpiId = jspPage.getValue(buff, "kpiId");
            if (Utils.isEmpty(kpiId)) {
                jspPage.setMessage("kpiId 不允许为空");
                return jspPage;
            }
            // 获取最大字段次序
            ServiceSign svr = AdminServices.SvrKpiInfoManage.getFieldMaxIt.callRemote(new RemoteToken(this, corpNo), DataRow.of("kpiId_", kpiId));
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }
            // For example, if the service returns it_ = 3, the form opens with 字段次序 set to 3,
            // which the user may change before saving.
            int it = svr.dataOut().getInt("it_");
            UIFormVertical form = jspPage.createForm();
            form.setAction("FrmKpiInfoManage.appendField");
            // The keys and order are set before the fields are declared and before readAll, so the
            // read-only account and indicator fields display the keys obtained through the buffer.
            form.current().setValue("CorpNo_", corpNo);
            form.current().setValue("kpiId_", kpiId);
            form.current().setValue("it_", it);
            new StringField(form, "帐套代码", "CorpNo_").setReadonly(true);
            new StringField(form, "指标id", "kpiId_").setReadonly(true);

            // copyValues loads the 17 codes from sourceFields as the dropdown options, in
            // insertion order.
            new OptionField(form, "字段代码", "fieldCode_").copyValues(sourceFields);

            new StringField(form, "字段次序", "it_");
            new StringField(form, "字段名称", "fieldName_");
            new StringField(form, "备注", "remark_");
            form.readAll();

            footer.addButton("保存", String.format("javascript:submitForm('%s','append')", form.getId()));
            String submit = getRequest().getParameter("opera");
            // As in append, the opera value 'append' triggers the remote save and a redirect back
            // to this page with a success message.
            if ("append".equals(submit)) {
                svr = AdminServices.SvrKpiInfoManage.appendField.callRemote(new RemoteToken(this, corpNo), form.current());
                if (svr.isFail()) {
                    jspPage.setMessage(svr.dataOut().message());
                    return jspPage;
                }
                buff.setValue("msg", "新增成功");
                return new RedirectPage(this, "FrmKpiInfoManage.appendField");
            } else {
                String msg = jspPage.getValue(buff, "msg");
                if (!Utils.isEmpty(msg)) {
                    jspPage.setMessage(msg);
                    buff.setValue("msg", "");
                }
            }
        }
        return jspPage;
    }

    /**
     * Edit page for one field, loaded by kpiId_ and fieldCode_ under the account's token; the key
     * fields and version_ are read-only, while name, order and remark are editable.
     */
    public IPage modifyField() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmKpiInfoManage", "指标模板管理");
        header.addLeftMenu("FrmKpiInfoManage.listField", "指标字段列表");
        header.setPageTitle("修改字段信息");

        UIFooter footer = jspPage.getFooter();
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine("修复指标字段信息");
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmKpiInfoManage.modifyField")) {
            String corpNo = jspPage.getValue(buff, "corpNo");
            String kpiId = jspPage.getValue(buff, "kpiId");
            String fieldCode = jspPage.getValue(buff, "fieldCode");
            // 删除字段
            UISheetUrl section2 = new UISheetUrl(toolbar);
            section2.addUrl()
                    .setSite("FrmKpiInfoManage.deleteField")
                    .setName("删除字段")
                    .putParam("corpNo", corpNo)
                    .putParam("kpiId", kpiId)
                    .putParam("fieldCode", fieldCode);
            // 取回原始数据
            ServiceSign svr = AdminServices.SvrKpiInfoManage.downloadField.callRemote(new RemoteToken(this, corpNo), DataRow.of("kpiId_", kpiId, "fieldCode_", fieldCode));
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }
            UIFormVertical form = jspPage.createForm();
            form.setAction("FrmKpiInfoManage.modifyField");
            form.current().copyValues(svr.dataOut().current());
            new StringField(form, "帐套代码", "CorpNo_").setReadonly(true);
            new StringField(form, "指标id", "kpiId_").setReadonly(true);
            new StringField(form, "字段代码", "fieldCode_").setReadonly(true);
            new StringField(form, "字段名称", "fieldName_");
            new StringField(form, "字段次序", "it_");
            new StringField(form, "备注", "remark_");
            new StringField(form, "版本号", "version_").setReadonly(true);
            form.readAll();

            footer.addButton("保存", String.format("javascript:submitForm('%s','modify')", form.getId()));
            String submit = getRequest().getParameter("opera");
            if ("modify".equals(submit)) {
                svr = AdminServices.SvrKpiInfoManage.modifyField.callRemote(new RemoteToken(this, corpNo), form.current());
                if (svr.isFail()) {
                    jspPage.setMessage(svr.dataOut().message());
                    return jspPage;
                }
                buff.setValue("msg", "修改成功");
                return new RedirectPage(this, "FrmKpiInfoManage.modifyField");
            } else {
                String msg = jspPage.getValue(buff, "msg");
                if (!Utils.isEmpty(msg)) {
                    jspPage.setMessage(msg);
                    buff.setValue("msg", "");
                }
            }
        }
        return jspPage;
    }

    /**
     * Deletes one field and redirects to listField without rendering a page of its own; success or
     * failure is reported only through the message stored in the buffer.
     */
    public IPage deleteField() {
        UICustomPage jspPage = new UICustomPage(this);
        // Uses the listField buffer name rather than its own, which lets listField show the result
        // after the redirect; corpNo, kpiId and fieldCode are also read through that buffer.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmKpiInfoManage.listField")) {
            String corpNo = jspPage.getValue(buff, "corpNo");
            String kpiId = jspPage.getValue(buff, "kpiId");
            String fieldCode = jspPage.getValue(buff, "fieldCode");

            ServiceSign svr = AdminServices.SvrKpiInfoManage.deleteField.callRemote(new RemoteToken(this, corpNo),
                    DataRow.of("kpiId_", kpiId, "fieldCode_", fieldCode));

            // On failure the service message is stored rather than shown, since this method always
            // ends in a redirect.
            if (svr.isFail()) {
                buff.setValue("msg", svr.dataOut().message());
            } else
                buff.setValue("msg", "删除成功");

        }
        // The redirect is built after the try block has closed the buffer holding the message.
        return new RedirectPage(this, "FrmKpiInfoManage.listField");
    }


    /**
     * 以GridView的方式预览
     *
     * @return page
     */
    public IPage preview() {
        // Builds a grid whose columns are not fixed: one column per field found in the head row of
        // the preview result.
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmKpiInfoManage", "指标模板管理");
        header.addLeftMenu("FrmKpiInfoManage.listField", "指标字段列表");
        header.setPageTitle("预览字段数据");

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine("预览字段数据");
        // Reads corpNo, kpiId and msg through the listField buffer name, as deleteField does.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmKpiInfoManage.listField")) {
            String corpNo = jspPage.getValue(buff, "corpNo");
            String kpiId = jspPage.getValue(buff, "kpiId");
            ServiceSign svr = AdminServices.SvrKpiInfoManage.preview.callRemote(new RemoteToken(this, corpNo),
                    DataRow.of("kpiId_", kpiId));
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }
            DataSet dataOut = svr.dataOut();
            DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
            new ItField(grid);
            // Each head field becomes a column whose code is the field code and whose title is the
            // head's value for that code; for example, a head with S01_ set to a label yields a
            // column over S01_ titled with that label. With no head fields, only the ItField
            // column is added.
            DataRow record = dataOut.head();
            record.fields().forEach(field ->
                    new StringField(grid, record.getString(field.code()), field.code(), 4)
            );

            String msg = jspPage.getValue(buff, "msg");
            if (!Utils.isEmpty(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }


    /**
     * Dispatch of the function code is left to the base class's default handling.
     */
    @Override
    public String _call(String funcCode) throws Exception {
        return super.callDefault(funcCode);
    }

    static {
        // Runs once at class initialization; the map already exists because static initializers
        // run in textual order. Ten S codes, five N codes and two D codes are added, each mapped
        // to itself.
        sourceFields.put("S01_", "S01_");
        sourceFields.put("S02_", "S02_");
        sourceFields.put("S03_", "S03_");
        sourceFields.put("S04_", "S04_");
        sourceFields.put("S05_", "S05_");
        sourceFields.put("S06_", "S06_");
        sourceFields.put("S07_", "S07_");
        sourceFields.put("S08_", "S08_");
        sourceFields.put("S09_", "S09_");
        sourceFields.put("S10_", "S10_");
        sourceFields.put("N1_", "N1_");
        sourceFields.put("N2_", "N2_");
        sourceFields.put("N3_", "N3_");
        sourceFields.put("N4_", "N4_");
        sourceFields.put("N5_", "N5_");
        sourceFields.put("D1_", "D1_");
        sourceFields.put("D2_", "D2_");
    }
}
