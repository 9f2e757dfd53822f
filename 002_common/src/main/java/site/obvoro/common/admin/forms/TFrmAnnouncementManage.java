/*
 * Runs the admin pages for platform announcements: a searchable list, a create form, a detail and
 * edit form, state changes, and an image upload endpoint. The execute, append and details methods
 * build a UICustomPage, read request input through form objects and hand the data work to the
 * remote ApiAnnouncementManage service through CspServer; a failed call puts the service message
 * on the page. Methods pass one-time messages through per-user MemoryBuffer entries named after a
 * page: a method writes "msg" into the buffer of the page it redirects to. That page shows the
 * message and then clears it. The list links to details and preview by announcement code, details
 * links to modifyState, and modifyState redirects back to the list or to details.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoOSS;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.DiskFileItem;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.mis.core.MultipartFiles;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.ViewDisplay;
import cn.cerc.ui.fields.DateField;
import cn.cerc.ui.fields.DateTimeField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.RadioField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.fields.TextAreaField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiBlock2201;
import cn.cerc.ui.ssr.block.VuiBlock310101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIUrl;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.fileupload2.core.FileUploadException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.AnnouncementState;
import site.obvoro.common.admin.other.Platform;
import site.obvoro.common.admin.other.TypeSet;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;
import site.obvoro.common.my.services.ObvoroOss;
import site.obvoro.common.my.utils.FileUtils;
import site.obvoro.csp.api.ApiAnnouncementManage;
import site.obvoro.csp.api.CspServer;

@Description("维护系统的公告")
@Webform(module = "it", name = "平台公告管理", group = MenuGroupEnum.基本设置)
@Permission("base.account.manage")
@Component
@Scope("prototype")
@LastModified(name = "李明", date = "2024-04-07")
public class TFrmAnnouncementManage extends CustomForm {

    /**
     * Used only in upImage, where its host() is prefixed to the stored object key to build the
     * returned image URL.
     */
    @Autowired
    private ObvoroOss obvoroOss;

    /**
     * Builds the search form, fetches matching announcements from the remote search, and renders
     * them as card chunks on phones or as a data grid otherwise.
     */
    @Override
    public IPage execute() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("公告管理"));
        UISheetHelp section = jspPage.aside().getSheet(UISheetHelp.class);
        section.addLine(Lang.as("公告查询发布维护!"));
        jspPage.getFooter().addButton(Lang.as("增加"), "TFrmAnnouncementManage.append");
        // This buffer name matches the one that append (on success) and modifyState (on success)
        // write "msg" into, so their messages appear on this list page after the redirect.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmAnnouncementManage")) {

            VuiForm search = new VuiForm(jspPage.getContent());
            search.buffer(buff);
            search.action(this.getClass().getSimpleName());
            DataRow searchCurrent = new DataRow();
            search.dataRow(searchCurrent);
            search.strict(false);
            SsrFormStyleDefault style = search.defaultStyle();
            search.addBlock(style.getSearchTextButton().field("SearchText_").autofocus(true));
            // On phones the state and platform filters start hidden; on other clients they use the
            // selectable display and a separate PC template id.
            int display = ViewDisplay.默认隐藏.ordinal();
            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            if (!isPhone()) {
                display = ViewDisplay.选择显示.ordinal();
                search.templateId(this.getClass().getSimpleName() + "_execute_search_pc");
            }
            // The empty key is inserted first so the "all" entry heads the dropdown, since
            // LinkedHashMap keeps insertion order; the real status entries follow it.
            LinkedHashMap<String, String> stateMap = new LinkedHashMap<>();
            stateMap.put("", Lang.as("全部"));
            Map<String, String> announcementStatus = TypeSet.getAnnouncementStatus();
            stateMap.putAll(announcementStatus);
            search.addBlock(style.getString(Lang.as("状态"), "State_").toMap(stateMap)).display(display);
            LinkedHashMap<String, String> platformMap = new LinkedHashMap<>();
            platformMap.put("", Lang.as("全部"));
            platformMap.putAll(Platform.getPlatformMap());
            search.addBlock(style.getString(Lang.as("发布平台"), "Platform_").toMap(platformMap)).display(display);
            search.loadConfig(this);
            search.readAll(getRequest(), "submit", "search");
            // The whole search row, including SearchText_, State_ and Platform_, is sent as a
            // one-row DataSet.
            DataSet dataOut = CspServer.target(ApiAnnouncementManage.class).search(this, search.dataRow().toDataSet());

            // On failure the page returns early, so no list is rendered and any buffered "msg" is
            // left in place for a later visit.
            if (dataOut.isFail()) {
                jspPage.setMessage(dataOut.message());
                return jspPage;
            }
            if (getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(jspPage.getContent());
                chunk.dataSet(dataOut);
                chunk.strict(false);
                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();
                SsrChunkStyleCommon chunkCommonStyle = new SsrChunkStyleCommon();
                VuiBlock310101 block1 = new VuiBlock310101(chunk);
                block1.slot0(chunkStyle.getIt());
                block1.slot1(chunkStyle.getRowNumber(Lang.as("发布平台"), "Platform_").toList(Platform.values()));
                // This lambda reads Code_ from dataOut's current record rather than from a record
                // argument, so each card's links carry whichever row dataOut is positioned on when
                // the slot is rendered.
                block1.slot2(chunkCommonStyle.getCustomString("", "", () -> {
                    UIDiv div = new UIDiv(null);
                    UIUrl preView = new UIUrl(div);
                    preView.setText(Lang.as("预览"));
                    preView.setSite("TFrmAnnouncementShow.modify").putParam("code", dataOut.getString("Code_")).setTarget("_blank");
                    UIUrl update = new UIUrl(div);
                    update.setCssStyle("margin-left: 1rem;");
                    update.setText(Lang.as("修改"));
                    update.setSite("TFrmAnnouncementManage.details").putParam("code", dataOut.getString("Code_"));
                    return div.toString();
                }));
                VuiBlock2101 block2 = new VuiBlock2101(chunk);
                block2.slot0(chunkStyle.getRowString(Lang.as("标题"), "Title_"));
                block2.slot1(chunkStyle.getRowString(Lang.as("状态"), "State_").toMap(announcementStatus));
                VuiBlock2201 block3 = new VuiBlock2201(chunk);
                block3.slot0(chunkStyle.getString(Lang.as("发布时间"), "PublishDate_"));
                block3.slot1(chunkStyle.getString(Lang.as("最后更新时间"), "UpdateDate_"));
                VuiBlock1101 block4 = new VuiBlock1101(chunk);
                block4.slot0(chunkCommonStyle.getCustomRowString(Lang.as("置顶时长"), "TopDate_", () -> {
                    // The pin duration is the day difference between TopDate_ and PublishDate_. If
                    // the two dates are seven days apart, the result is 7 followed by the day
                    // unit; if they are the same day, the result is 0 and the not-pinned label is
                    // shown instead.
                    int topDay = dataOut.getDatetime("TopDate_").subtract(Datetime.DateType.Day, dataOut.getDatetime("PublishDate_"));
                    if (topDay == 0) {
                        return Lang.as("不置顶");
                    }
                    return topDay + Lang.as("天");
                }));
            } else {
                DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
                new ItField(grid);

                new StringField(grid, Lang.as("标题"), "Title_", 20);
                RadioField platform = new RadioField(grid, Lang.as(" 发布平台"), "Platform_", 3).add(Platform.values());
                platform.setAlign("center");

                StringField state = new StringField(grid, Lang.as("状态"), "State_", 3);
                state.setAlign("center");
                // Turns the stored state code into its label through the status map; a code
                // missing from the map prints an empty cell.
                state.createText((record, html) -> {
                    html.println(announcementStatus.getOrDefault(record.getString("State_"), ""));
                });
                new DateField(grid, Lang.as("发布时间"), "PublishDate_");
                new DateTimeField(grid, Lang.as("最后更新时间"), "UpdateDate_", 6);
                // The localized labels are resolved once here and captured by the per-row lambda
                // below, instead of being translated again for every row.
                String notTopText = Lang.as("不置顶");
                String dayUnit = Lang.as("天");
                DoubleField topDateField = new DoubleField(grid, Lang.as("置顶时长"), "TopDate_");
                topDateField.createText((record, htmlWriter) -> {
                    // Same day-difference rule as the phone card: zero days shows the not-pinned
                    // text, and any other count shows the number followed by the day unit.
                    int topDay = record.getDatetime("TopDate_").subtract(Datetime.DateType.Day, record.getDatetime("PublishDate_"));
                    if (topDay == 0) {
                        htmlWriter.print(notTopText);
                    } else {
                        htmlWriter.print(topDay + dayUnit);
                    }
                });
                OperaField show = new OperaField(grid, Lang.as("预览"), 4);
                show.setName(Lang.as("操作"));
                show.setValue(Lang.as("预览"));
                // Preview opens the announcement show page in a new tab, keyed by the row's Code_.
                show.createUrl((record, url) -> {
                    url.setSite("TFrmAnnouncementShow.modify").putParam("code", record.getString("Code_")).setTarget("_blank");
                });
                OperaField modify = new OperaField(grid);
                modify.setValue(Lang.as("内容"));
                modify.createUrl((record, url) -> {
                    url.setSite("TFrmAnnouncementManage.details").putParam("code", record.getString("Code_"));
                });
            }
            // Shows a one-time message left by another method, then blanks it so a reload does not
            // show it again.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Displays the new-announcement form and, when it is submitted with a publish or save action,
     * sends it to the remote append. On success it redirects to the list with a message.
     */
    public IPage append() throws FileUploadException, IOException, DataValidateException {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        jspPage.addCssFile("css/FrmJournalism_append.css");
        header.addLeftMenu("TFrmAnnouncementManage", Lang.as("公告管理"));
        header.setPageTitle(Lang.as("新增公告"));
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("点击“发布”按钮，公告会立即发布。"));
        section.addLine(Lang.as("点击“保存”按钮，公告会进入到未发布状态。您可以随时更改内容，待需要的时候再发布公告。"));
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmAnnouncementManage.append")) {
            UIFormVertical form = jspPage.createForm();
            form.setAction("TFrmAnnouncementManage.append");
            form.setId("form2");
            new OptionField(form, Lang.as("发布平台"), "Platform_").copyValues(Platform.getPlatformMap());
            new TextAreaField(form, Lang.as("公告标题"), "Title_").setPlaceholder(Lang.as("请输入公告标题")).setRows(8);
            new TextAreaField(form, Lang.as("公告内容"), "Value_").setPlaceholder(Lang.as("请输入公告内容")).setRows(8);
            new StringField(form, Lang.as("备注"), "Remark_");
            new DateField(form, Lang.as("发布时间"), "PublishDate_");
            new OptionField(form, Lang.as("置顶时长"), "TopTime_").copyValues(TypeSet.getAnnouncementTopDay());
            // Each button submits form2 through submitForm with its action name. That name is what
            // readAll returns below and what decides whether anything is sent.
            jspPage.getFooter().addButton(
                    Lang.as("发布"),
                    String.format("javascript:submitForm('%s','publish')", form.getId())
            );
            jspPage.getFooter().addButton(
                    Lang.as("保存"),
                    String.format("javascript:submitForm('%s','save')", form.getId())
            );
            // On a plain visit readAll returns neither action, so the form is only displayed; only
            // "publish" or "save" triggers the remote call.
            String opera = form.readAll();
            if ("publish".equals(opera) || "save".equals(opera)) {
                // Opera_ is added to the submitted row so the service receives which button was
                // pressed along with the field values.
                form.current().setValue("Opera_", opera);
                DataSet svr = CspServer.target(ApiAnnouncementManage.class).append(this, form.current().toDataSet());
                // A failure keeps the user on this page with the service message, so the entered
                // values are not lost to a redirect.
                if (svr.isFail()) {
                    return jspPage.setMessage(svr.message());
                }
                // The message is written into the list page's buffer, not this one, because the
                // redirect target is the list and only its execute reads that buffer.
                try (MemoryBuffer successBuff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmAnnouncementManage")) {
                    successBuff.setValue("msg", Lang.as("公告发布成功"));
                    return new RedirectPage(this, "TFrmAnnouncementManage");
                }
            }
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Loads one announcement by code, offers state-change links based on its current state, and
     * lets the user edit and save its fields.
     */
    public IPage details() {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addCssFile("css/FrmJournalism_append.css");
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TFrmAnnouncementManage", Lang.as("公告管理"));
        header.setPageTitle(Lang.as("公告详情"));
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("公告详细内容维护"));
        section.addLine(Lang.as("定时发布：您可以通过设置发布时间来设置定时发布，发布时间不能早于当前时间。"));
        section.addLine(Lang.as("注意：公告作废后将不可再次发布!"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmAnnouncementManage.details")) {
            // The redirects back here, from the save below and from a failed modifyState, carry no
            // code parameter. The code therefore has to be available from this page's buffer when
            // the request lacks it.
            String code = jspPage.getValue(buff, "code");

            // The record returned in the head of this DataSet fills the form and decides which
            // state links are offered.
            DataSet svr = CspServer.target(ApiAnnouncementManage.class)
                    .download(this, DataRow.of("Code_", code).toDataSet());
            if (svr.isFail()) {
                return jspPage.setMessage(svr.message());
            }
            DataRow record = svr.head();
            UISheetUrl urlSection = new UISheetUrl(toolbar);
            AnnouncementState state = AnnouncementState.valueOf(record.getInt("State_"));
            // Pending and revoked announcements get a publish link, published ones get a revoke
            // link, and any other state gets neither. Each link passes the target state's key to
            // modifyState.
            switch (state) {
                case 待发布:
                case 已撤销:
                    urlSection.addUrl().setName(Lang.as("发布"))
                            .setSite("TFrmAnnouncementManage.modifyState").putParam("code", record.getString("Code_"))
                            .putParam("state", String.valueOf(AnnouncementState.已发布.getKey()));
                    break;

                case 已发布:
                    urlSection.addUrl().setName(Lang.as("撤销"))
                            .setSite("TFrmAnnouncementManage.modifyState").putParam("code", record.getString("Code_"))
                            .putParam("state", String.valueOf(AnnouncementState.已撤销.getKey()));
                    break;
                default:
                    break;
            }
            // Every state except voided also gets a void link, so a voided announcement shows no
            // state links at all.
            if (!state.equals(AnnouncementState.已作废)) {
                urlSection.addUrl().setName(Lang.as("作废"))
                        .setSite("TFrmAnnouncementManage.modifyState").putParam("code", record.getString("Code_"))
                        .putParam("state", String.valueOf(AnnouncementState.已作废.getKey()));
            }
            UIFormVertical form = jspPage.createForm();
            form.setRecord(record);
            form.setAction("TFrmAnnouncementManage.details");
            form.setId("form2");
            // The platform is shown read-only as its label, not its stored key, and the field is
            // left out when the record has no platform.
            if (!Utils.isEmpty(record.getString("Platform_"))) {
                Map<String, String> platform = Platform.getPlatformMap();
                new StringField(form, Lang.as("发布平台"), "Platform_").setReadonly_2(true).setValue(platform.get(record.getString("Platform_")));
            }
            new TextAreaField(form, Lang.as("公告标题"), "Title_").setPlaceholder(Lang.as("请输入公告标题")).setRows(8);
            new TextAreaField(form, Lang.as("公告内容"), "Value_").setPlaceholder(Lang.as("请输入公告内容")).setRows(8);
            new StringField(form, Lang.as("备注"), "Remark_");
            new DateField(form, Lang.as("发布时间"), "PublishDate_").setValue(record.getString("PublishDate_"));
            Map<String, String> topDay = TypeSet.getAnnouncementTopDay();
            // The stored pin end date is converted back into a day count to preselect the matching
            // pin option. For example, a seven-day gap preselects the option whose key is "7", if
            // the map contains that key.
            int topTime = record.getDatetime("TopDate_").subtract(Datetime.DateType.Day, record.getDatetime("PublishDate_"));
            new OptionField(form, Lang.as("置顶时长"), "TopTime_").copyValues(topDay).setValue(String.valueOf(topTime));
            jspPage.getFooter().addButton(
                    Lang.as("保存"),
                    String.format("javascript:submitForm('%s','modify')", form.getId())
            );
            String opera = form.readAll();
            // The edited form row is sent to modify; on success the message is stored in this
            // page's own buffer and the redirect reloads the details page.
            if ("modify".equals(opera)) {
                DataSet modifySvr = CspServer.target(ApiAnnouncementManage.class).modify(this, form.current().toDataSet());
                if (modifySvr.isFail()) {
                    return jspPage.setMessage(modifySvr.message());
                }
                buff.setValue("msg", Lang.as("修改成功"));
                return new RedirectPage(this, "TFrmAnnouncementManage.details");
            }
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Applies the state carried by a details link to the announcement named by the code parameter,
     * then redirects with a message.
     */
    public IPage modifyState() {
        String code = getRequest().getParameter("code");
        String state = getRequest().getParameter("state");
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmAnnouncementManage")) {
            DataSet svr = CspServer.target(ApiAnnouncementManage.class).modifyState(this,
                    DataRow.of("Code_", code, "State_", state).toDataSet());
            // On failure the message goes into the details page's buffer and the user returns to
            // details, which reloads the record through its buffered code.
            if (svr.isFail()) {
                try (MemoryBuffer failBuff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmAnnouncementManage.details")) {
                    failBuff.setValue("msg", svr.message());
                    return new RedirectPage(this, "TFrmAnnouncementManage.details");
                }
            }
            buff.setValue("msg", Lang.as("操作成功"));
            return new RedirectPage(this, "TFrmAnnouncementManage");
        }
    }

    /**
     * Handles a multipart image upload and answers with JSON holding uploaded, fileName and url.
     * Form fields and empty files are skipped, and files that are not images are ignored. If
     * several images arrive, each is stored but only the last one's values remain in the response;
     * if none qualifies, the JSON has none of these keys.
     */
    public IPage upImage() throws Exception {
        JsonPage page = new JsonPage(this);
        String imageAddress = "";
        for (DiskFileItem fileItem : MultipartFiles.get(this)) {
            if (fileItem.isFormField() || fileItem.getSize() <= 0) {
                continue;
            }
            // The name is lowercased before both the image check and the rename, so the extension
            // passed to rename is in lower case.
            String fileName = fileItem.getName().toLowerCase();
            if (FileUtils.isImage(fileName)) {
                // A random UUID becomes the base of the stored name, so uploads with the same
                // original name get different keys under notice/IMG/.
                String newFileName = FileUtils.rename(fileName, UUID.randomUUID().toString());
                String fileKey = "notice/IMG/" + newFileName;
                MongoOSS.upload(fileKey, fileItem.getInputStream(), null);
                imageAddress = obvoroOss.host() + "/" + fileKey;
                page.put("uploaded", 1);
                page.put("fileName", newFileName);
                page.put("url", imageAddress);
            }
        }
        return page;
    }

    /**
     * Hands dispatch of the requested function code to the base class's default handling.
     */
    public String _call(String funcCode) throws Exception {
        return super.callDefault(funcCode);
    }
}
