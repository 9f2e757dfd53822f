/*
 * Binds a kanban display device to the content it should play. execute reads a code through the
 * page and a per-user buffer, loads the matching QR record, takes its deviceId_, and looks up the
 * device's current binding; without one it redirects to setting, otherwise it shows the company,
 * the content name and, for the same company, the account that set it. setting lists candidate
 * contents and links each one to update. update sends the binding and leaves a result message in
 * the same buffer, then redirects to execute, which shows that message once.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.PassportRecord;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock3101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UIUrl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.AdvertContentHEntity;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.cache.MenuList;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.UIMuiInfo;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;
import site.obvoro.common.sign.AdminServices;
import site.obvoro.csp.api.ApiAdvertDevice;
import site.obvoro.csp.api.ApiDataSubjectModule;
import site.obvoro.csp.api.ApiDataSubjectTemplate;
import site.obvoro.csp.api.ApiKanbanQRCode;
import site.obvoro.csp.api.ApiOurInfo;
import site.obvoro.csp.api.ApiQRCode;
import site.obvoro.csp.api.CspServer;

/**
 * Prototype scope makes Spring create a new form instance for each lookup, so per-request state is
 * not shared.
 */
@Webform(module = "my", name = "看板设置", autoHelper = false)
@Component
@Scope("prototype")
@Permission("users")
public class FrmKanbanAnalysis extends CustomForm {

    @Autowired
    private ImageConfig imageConfig;
    @Autowired
    private UserList userList;
    @Autowired
    private MenuList menuList;

    @Override
    public IPage execute() throws Exception {
        UICustomPage page = new UICustomPage(this);
        page.addCssFile("css/FrmKanbanQRCode.css");

        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp section1 = toolbar.getSheet(UISheetHelp.class);
        section1.addLine(Lang.as("设置当前看板展示的内容"));

        // The buffer key (user code plus "FrmKanbanAnalysis") is the same one update writes to,
        // which carries the result message across the redirect; try-with-resources closes it on
        // every return path.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmKanbanAnalysis")) {
            String code = page.getValue(buff, "code");
            DataSet dataQR = CspServer.target(ApiQRCode.class).download(this,
                    DataRow.of("code_", code));
            if (dataQR.isFail()) {
                return page.setMessage(dataQR.message());
            }
            DataRow dataRow = new DataRow();
            // The QR record keeps its payload as JSON in data_, so it is parsed into a row to read
            // deviceId_.
            dataRow.setJson(dataQR.getString("data_"));
            String deviceId = dataRow.getString("deviceId_");
            DataSet dataOut = CspServer.target(ApiKanbanQRCode.class).download(this,
                    DataRow.of("device_id_", deviceId).toDataSet());
            // A failed binding lookup sends the user to setting with type=set, which makes setting
            // add a home link to the header.
            if (dataOut.isFail()) {
                return new RedirectPage(this, "FrmKanbanAnalysis.setting")
                        .put("deviceId", deviceId)
                        .put("type", "set");
            }
            // Unlike the other calls, a failure here throws through elseThrow instead of returning
            // a message page.
            DataSet corpInfo = CspServer.target(ApiOurInfo.class).download(this, dataOut.getString("corp_no_"))
                    .elseThrow();

            var analysis = new UIDiv(page.getContent()).setCssClass("analysis");
            new UIImage(analysis).setSrc(imageConfig.Advert_TV());
            var muiInfo = new UIMuiInfo(analysis);
            muiInfo.addLine(Lang.as("企业名称"), corpInfo.getString("Name_"));
            muiInfo.addLine(Lang.as("看板内容"), dataOut.getString("advert_name_"));
            // The updating account's name and code are only shown when the bound record belongs to
            // the current user's company.
            if (this.getCorpNo().equals(dataOut.getString("corp_no_"))) {
                muiInfo.addLine(Lang.as("帐号名称"), userList.getName(dataOut.getString("update_user_")));
                muiInfo.addLine(Lang.as("帐号代码"), dataOut.getString("update_user_"));
            }

            new UIUrl(analysis).setSite("FrmKanbanAnalysis.setting").putParam("deviceId", deviceId)
                    .setText(Lang.as("重新设置"));
            // The message is cleared after it is shown, so a refresh does not display it again.
            String msg = buff.getString("msg");
            if (Utils.isNotEmpty(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return page;
    }

    public IPage setting() {
        UICustomPage page = new UICustomPage(this);
        String deviceId = this.getRequest().getParameter("deviceId");
        String type = this.getRequest().getParameter("type");
        // type is only supplied by the redirect from execute, so a direct visit gets no home link.
        if (Utils.isNotEmpty(type)) {
            page.getHeader().addLeftMenu("FrmDefault", Lang.as("首页"));
        }

        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp section1 = toolbar.getSheet(UISheetHelp.class);
        section1.addLine(Lang.as("在此界面可以设置看板播放内容"));

        // Only advert contents with status 生效中 are offered as choices.
        var svr = AdminServices.SvrAdvertContent.search.callLocal(this,
                DataRow.of("status_", AdvertContentHEntity.AdvertContentStatus.生效中));
        if (svr.isFail()) {
            return page.setMessage(svr.message());
        }
        DataSet dataOut = svr.dataOut();
        var search = new VuiForm(page.getContent());
        search.setId("setForm");
        search.dataRow(new DataRow());
        search.templateId("");
        search.strict(false);
        search.addBlock(search.defaultStyle().getSearchTextButton().field("SearchText_"));
        // The search form takes SearchText_ from the request on submit; when it is absent the text
        // is empty and nothing is filtered.
        search.readAll(getRequest(), "submit");
        String searchText = search.dataRow().getString("SearchText_");

        dataOut.records().forEach(dataRow -> {
            // For 配置方案 rows, summary_ is replaced by advert_no_, so the search and the summary
            // link parameter use the plan number.
            if (dataRow.getEnum("type_", AdvertContentHEntity.AdvertContentType.class) == AdvertContentHEntity.AdvertContentType.配置方案) {
                dataRow.setValue("summary_", dataRow.getString("advert_no_"));
            }
        });
        // "0" is treated like an empty search. With searchText "A", a row is kept only if
        // advert_name_ or summary_ contains "A". This filter only covers the advert rows, because
        // the rows appended later are not yet present.
        if (Utils.isNotEmpty(searchText) && !"0".equals(searchText)) {
            dataOut.records().removeIf(row -> !row.getString("advert_name_").contains(searchText)
                    && !row.getString("summary_").contains(searchText));
        }
        DataSet moduleData = CspServer.target(ApiDataSubjectModule.class).execute(this, new DataSet());
        if (moduleData.isFail()) {
            return page.setMessage(moduleData.message());
        }
        DataSet subjectData = CspServer.target(ApiDataSubjectTemplate.class).execute(this, new DataSet());
        if (subjectData.isFail()) {
            return page.setMessage(subjectData.message());
        }
        moduleData.forEach(row -> {
            // A module is only listed when subjectData has a template with the same module_code_.
            // Module rows are checked against the search text separately, using form_no_ and
            // module_name_.
            if (subjectData.locate("module_code_", row.getString("module_code_"))) {
                String formNo = row.getString("form_no_");
                String moduleName = row.getString("module_name_");
                if (Utils.isEmpty(searchText) || formNo.contains(searchText) || moduleName.contains(searchText)) {
                    // Appended rows are flagged system_ and stored as type 看板 by its ordinal, so
                    // the type link parameter becomes that number.
                    dataOut.append()
                            .setValue("system_", true)
                            .setValue("summary_", row.getString("module_code_"))
                            .setValue("advert_name_", moduleName)
                            .setValue("form_no_", row.getString("form_no_"))
                            .setValue("type_", AdvertContentHEntity.AdvertContentType.看板.ordinal());
                }
            }
        });

        // Every IKanban bean that carries @Permission and is an AbstractForm is offered if the
        // current passport may execute that permission. These rows are not filtered by the search
        // text. The menu entry is looked up by the bean's simple class name to get its form
        // number.
        SpringBean.context().getBeansOfType(IKanban.class).forEach((k, v) -> {
            Permission permission = v.getClass().getAnnotation(Permission.class);
            if (permission != null && v instanceof AbstractForm) {
                PassportRecord ps = new PassportRecord(this, permission.value());
                String menuCode = v.getClass().getSimpleName();
                if (ps.isExecute()) {
                    dataOut.append()
                            .setValue("system_", true)
                            .setValue("summary_", menuCode)
                            .setValue("advert_name_", v.getKanbanName())
                            .setValue("form_no_", this.menuList.get(menuCode).get().getFormNo_())
                            .setValue("type_", AdvertContentHEntity.AdvertContentType.看板.ordinal());
                }
            }
        });
        // The appends leave the cursor on the last row, so it is moved back to the first row
        // before the chunk renders.
        dataOut.first();

        var chunk = new VuiChunk(page.getContent());
        chunk.dataSet(dataOut);
        chunk.strict(false);

        SsrBlockStyleDefault style = chunk.defaultStyle();
        SsrChunkStyleCommon styleCommon = new SsrChunkStyleCommon();
        VuiBlock3101 line1 = new VuiBlock3101(chunk);
        line1.slot0(style.getIt());
        line1.slot1(styleCommon.getCustomHideTitle("", "advert_name_",
                () -> {
                    // The lambda runs once per rendered row and reads dataOut's current record. A
                    // row named Sales with form_no_ FrmX shows "Sales(FrmX)"; rows without
                    // form_no_ show just the name.
                    String text = dataOut.getString("advert_name_");
                    if (dataOut.current().hasValue("form_no_")) {
                        text = text + String.format("(%s)", dataOut.getString("form_no_"));
                    }
                    return text;
                }));
        line1.slot2(style.getOpera(() -> {
            // Each row's link carries everything update needs, because update reads them all back
            // as request parameters.
            UrlRecord url = new UrlRecord();
            url.setSite("FrmKanbanAnalysis.update");
            url.putParam("deviceId", deviceId);
            url.putParam("summary", dataOut.getString("summary_"));
            url.putParam("advertName", dataOut.getString("advert_name_"));
            url.putParam("advertNo", dataOut.getString("advert_no_"));
            url.putParam("type", dataOut.getString("type_"));
            return url.getUrl();
        }).text(Lang.as("选择")));
        return page;
    }

    public IPage update() {
        // The buffer is opened under the same key that execute reads, so the message written here
        // is shown after the redirect.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmKanbanAnalysis")) {
            String deviceId = this.getRequest().getParameter("deviceId");
            String summary = this.getRequest().getParameter("summary");
            String advertName = this.getRequest().getParameter("advertName");
            String advertNo = this.getRequest().getParameter("advertNo");
            String type = this.getRequest().getParameter("type");
            // The device id from the request is sent as device_no_. summary, name, number and type
            // are passed through unchanged from the chosen row's link.
            DataSet svr = CspServer.target(ApiAdvertDevice.class).updateBind(this, DataRow.of(
                    "device_no_", deviceId,
                    "summary_", summary,
                    "advert_name_", advertName,
                    "advert_no_", advertNo,
                    "type_", type
            ).toDataSet());
            // The success text is the default, and the service's own message replaces it when the
            // bind fails.
            String msg = Lang.as("设置成功。");
            if (svr.isFail()) {
                msg = svr.message();
            }
            buff.setValue("msg", msg);
        }
        // The result is shown by execute rather than here, so reloading the page that follows does
        // not repeat the update.
        return new RedirectPage(this, "FrmKanbanAnalysis");
    }

    public String _call(String funcId) throws Exception {
        // Dispatching by function id is delegated to the base form's default handling.
        return super.callDefault(funcId);
    }
}
