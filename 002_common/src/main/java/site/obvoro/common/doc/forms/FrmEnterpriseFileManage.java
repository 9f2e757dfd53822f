/*
 * Serves the pages for browsing enterprise folders and the files in them. execute lists folders
 * grouped by cabinet, manageFile lists one folder's files, and the other public methods add, edit,
 * upload, copy or delete folders and files through SvrEnterpriseFileManage and
 * SvrEnterpriseFileSettings. Per-user state lives in MemoryBuffer instances keyed by the user code
 * and a form or form.method name. A method that redirects first writes a "msg" value into the
 * target page's buffer, and that page shows it once and then clears it. Folder names are
 * '/'-separated paths: convertfolderMap turns them into one level of a tree below the parentFolder
 * request parameter, and getParentUrl renders a path as a breadcrumb of drill-down links.
 */
package site.obvoro.common.doc.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.DiskFileItem;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.MultipartFiles;
import cn.cerc.mis.core.MultipartFiles.MultipartFileEnum;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.PassportRecord;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.core.ViewDisplay;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.fields.UploadField;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiBlock3101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.core.AlginEnum;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.ssr.grid.SsrGridStyleDefault;
import cn.cerc.ui.ssr.grid.VuiGrid;
import cn.cerc.ui.vcl.UILabel;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.fileupload2.core.FileUploadException;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.forms.ui.SsrGridStyleCommon;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.doc.entity.FileAuditRecordEntity;
import site.obvoro.common.doc.entity.FolderInfoEntity.FolderTypeEnum;
import site.obvoro.common.doc.services.SvrEnterpriseFileManage;
import site.obvoro.common.doc.services.SvrEnterpriseFileSettings;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.SheetMutiPage;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.Vine012Upload;
import site.obvoro.common.my.forms.ui.other.UploadView;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;
import site.obvoro.common.my.forms.ui.utils.FileIcon;
import site.obvoro.common.my.services.MyOss;
import site.obvoro.csp.api.ApiSystemMenu;
import site.obvoro.csp.api.CspServer;

/**
 * Registered as a web form of the doc module under the users permission. Its Spring scope is
 * prototype, so Spring hands out a new instance each time the bean is requested.
 */
@Webform(module = "doc", name = "企业文档管理", group = MenuGroupEnum.日常操作)
@Permission("users")
@Component
@Scope("prototype")
public class FrmEnterpriseFileManage extends CustomForm {
    /**
     * Upload slot given to the UploadField in appendFile. uploadsFile picks the file part by the
     * literal field name "file1", so that filter has to follow if this constant changes.
     */
    private static final MultipartFileEnum OtherFile = MultipartFileEnum.file1;

    @Override
    public IPage execute() throws Exception {
        // Builds the folder list page. It has a search form with a folder-type switch, then either
        // one chunk list on phones or one heading and grid per cabinet on desktop.
        UICustomPage jspPage = new UICustomPage(this);

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("用于管理文件夹"));

        // This buffer is shared with modifyFolder, manageFile and appendFolder, which leave their
        // "msg" here before redirecting back to this page. It is also handed to the search form
        // below.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(),
                "FrmEnterpriseFileManage")) {
            DataRow current = new DataRow();
            // Set only when the user arrives through a drill-down link. It holds the path prefix
            // whose direct children should be listed, e.g. "A/B".
            String parentFolder = getRequest().getParameter("parentFolder");
            VuiForm search = new VuiForm(jspPage.getContent());
            // Defaults the type to "0", the key of the first tab built below, before readAll can
            // replace it from the request or the buffer.
            current.setValue("folder_type_", "0");
            // A drill-down link turns on the hierarchical view in the buffer. This keeps
            // convertfolderMap grouping by path level while the user walks down a path.
            if (Utils.isNotEmpty(parentFolder)) {
                buff.setValue("level_", true);
            }
            search.dataRow(current);
            search.buffer(buff);
            search.action(this.getClass().getSimpleName());
            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            // Phones and desktops use different search templates. The phone id is set first and
            // replaced on desktop.
            if (!isPhone()) {
                search.templateId(this.getClass().getSimpleName() + "_execute_search_pc");
            }
            SsrFormStyleDefault style = search.defaultStyle();
            Map<String, String> tabMaps = new LinkedHashMap<>();
            // Tab keys are ordinal strings, so the first constant maps "0" to its name. This
            // matches the "0" default and the numeric folder_type_ values.
            for (FolderTypeEnum folderTypeItem : FolderTypeEnum.values()) {
                tabMaps.put(String.valueOf(folderTypeItem.ordinal()), folderTypeItem.name());
            }
            // Phones get the types as a choice list inside a custom search button. Desktops get
            // them as tabs on folder_type_.
            if (this.getClient().isPhone()) {
                search.addBlock(new SsrFormStyleExtends()
                        .getCustomSearchButton(style.getString(Lang.as("文件夹类别"), "folder_type_").toMap(tabMaps)));
            } else
                search.addBlock(new SsrFormStyleExtends().getTabs("folder_type_")).toMap(tabMaps);
            search.addBlock(style.getString(Lang.as("查询条件"), "file_").placeholder("请输入文件柜或者文件夹"));
            // The type is worked out here, apart from readAll, because the 分级显示 checkbox must be
            // added before the form is read. The request value wins, then the buffered value, then
            // "0". The checkbox is offered only for type "0".
            String folderType = getRequest().getParameter("folder_type_");
            if (Utils.isEmpty(folderType)) {
                folderType = Utils.isEmpty(buff.getString("folder_type_")) ? "0" : buff.getString("folder_type_");
            }
            if ("0".equals(folderType)) {
                search.addBlock(style.getBoolean(Lang.as("分级显示"), "level_"));
            }
            // Configuration loading and readAll come after every block exists. readAll then copies
            // the submitted or buffered values into current, which is the filter sent to
            // searchFolder.
            search.loadConfig(this);
            search.strict(false);
            search.readAll(getRequest(), "submit", "search");

            // A failed search only shows its message. Rendering still goes on with whatever rows
            // dataOut holds.
            DataSet dataOut = SpringBean.get(SvrEnterpriseFileManage.class).searchFolder(this, current);
            if (dataOut.isFail()) {
                jspPage.setMessage(dataOut.message());
            }

            // level_ is read after readAll, so the checkbox, the buffer value set for drill-downs,
            // or a request value decide between the tree view and the flat list. parentFolder
            // matters only in the tree view.
            Map<String, DataSet> folderMap = convertfolderMap(dataOut, current.getBoolean("level_"), parentFolder);

            // The phone layout binds the raw dataOut rows. It shows full folder paths with no
            // cabinet grouping and no tree levels. folderMap is used only by the desktop branch.
            if (this.getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(jspPage.getContent());
                chunk.dataSet(dataOut);
                chunk.strict(false);
                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();
                SsrChunkStyleCommon chunkCommonStyle = new SsrChunkStyleCommon();
                VuiBlock3101 block1 = new VuiBlock3101(chunk);
                block1.slot0(chunkStyle.getIt());
                // The folder name links to a modify page except on the 专用文件夹 tab. Personal folders
                // are edited by this form and other types by FrmEnterpriseFileSettings. The lambda
                // reads dataOut's current row when the cell is rendered.
                block1.slot1(chunkCommonStyle.getCustomRowString(Lang.as("文件夹"), "folder_name_", () -> {
                    if (current.getEnum("folder_type_", FolderTypeEnum.class) != FolderTypeEnum.专用文件夹) {
                        UrlRecord url = new UrlRecord();
                        if (current.getEnum("folder_type_", FolderTypeEnum.class) == FolderTypeEnum.个人文件夹) {
                            url.setSite("FrmEnterpriseFileManage.modifyFolder");
                        } else {
                            url.setSite("FrmEnterpriseFileSettings.modifyFolder");
                        }
                        url.putParam("folder_no_", dataOut.getString("folder_no_"));
                        return String.format("<a href=\"%s\" target=\"1\">%s</a>", url.getUrl(),
                                escapeHtml(dataOut.getString("folder_name_")));
                    } else {
                        return dataOut.getString("folder_name_");
                    }
                }));
                // Opens this folder's file list. folder_type_ is passed along because manageFile
                // returns an error page when it is missing.
                block1.slot2(chunkStyle.getOpera(() -> {
                    // url
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmEnterpriseFileManage.manageFile");
                    url.putParam("folder_no_", dataOut.getString("folder_no_"));
                    url.putParam("folder_type_", current.getString("folder_type_"));
                    return url.getUrl();
                }));
                VuiBlock2101 block2 = new VuiBlock2101(chunk);
                block2.slot0(chunkStyle.getRowString(Lang.as("文件柜"), "file_cabinet_name_"));
                block2.slot1(chunkStyle.getRowNumber(Lang.as("文件数量"), "folder_num_"));
                VuiBlock2101 block3 = new VuiBlock2101(chunk);
                block3.slot0(chunkStyle.getRowNumber(Lang.as("占用空间(MB)"), "folder_size_"));
                block3.slot1(chunkStyle.getRowNumber(Lang.as("使用流量(MB)"), "data_traffic_"));
                VuiBlock2101 block4 = new VuiBlock2101(chunk);
                block4.slot0(chunkStyle.getRowString(Lang.as("最后更新"), "update_time_"));
                VuiBlock2101 block5 = new VuiBlock2101(chunk);
                // The updater's name links to UserInfo, keyed by the user code in update_user_.
                block5.slot0(chunkStyle.getRowString(Lang.as("更新人"), "update_user_name_").url(() -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("UserInfo");
                    url.putParam("code", dataOut.getString("update_user_"));
                    return url.getUrl();
                }));
                block5.slot1(chunkStyle.getRowBoolean(Lang.as("是否可以分享"), "share_"));
                VuiBlock1101 block6 = new VuiBlock1101(chunk);
                block6.slot0(chunkStyle.getRowString(Lang.as("备注"), "remark_"));
            } else {
                // 遍历loop 集合
                for (Entry<String, DataSet> item : folderMap.entrySet()) {
                    // Adds one bold heading and one grid for each cabinet, in the order the
                    // cabinets first appeared in dataOut.
                    UILabel lb1 = new UILabel(jspPage.getContent());
                    // Inside a drill-down on the 通用文件夹 tab, the heading also shows parentFolder as
                    // a breadcrumb. With an empty folderNo the last segment stays plain text, e.g.
                    // "A/B" gives a link for A, then "/B".
                    if (!Utils.isEmpty(parentFolder)
                            && current.getEnum("folder_type_", FolderTypeEnum.class) == FolderTypeEnum.通用文件夹) {
                        String parentUrl = getParentUrl(parentFolder, "", null);
                        lb1.setText(String.format("<b>%s - %s</b>", item.getKey(), parentUrl));
                    } else {
                        lb1.setText(String.format("<b>%s</b>", item.getKey()));
                    }

                    // The column lambdas below capture this cabinet's own DataSet and read its
                    // current row while the grid renders.
                    DataSet data = item.getValue();
                    VuiGrid grid1 = new VuiGrid(jspPage.getContent());
                    grid1.templateId(this.getClass().getSimpleName() + "execute_grid");
                    grid1.dataSet(data);
                    SsrGridStyleDefault style1 = grid1.defaultStyle();
                    SsrGridStyleCommon style2 = new SsrGridStyleCommon();
                    grid1.addBlock(style1.getIt());
                    // Non-专用 rows have three cases. A leaf at top level shows its folder_name_
                    // through getParentUrl: a flat-list path becomes a breadcrumb whose last
                    // segment is a modify link, and a single segment becomes just that link. A
                    // leaf inside a drill-down links straight to the modify page. A non-leaf links
                    // back to this page with parentFolder set to parent/name, e.g. parent "A" and
                    // name "B" give parentFolder=A/B.
                    grid1.addBlock(style2.getCustomString(Lang.as("文件夹"), "folder_name_", () -> {
                        if (current.getEnum("folder_type_", FolderTypeEnum.class) != FolderTypeEnum.专用文件夹) {
                            UrlRecord url = new UrlRecord();
                            if (data.getBoolean("end_detail_")) {
                                if (Utils.isEmpty(parentFolder)) {
                                    String parentUrl = getParentUrl(data.getString("folder_name_"),
                                            data.getString("folder_no_"),
                                            current.getEnum("folder_type_", FolderTypeEnum.class));
                                    return parentUrl;
                                } else {
                                    if (current.getEnum("folder_type_", FolderTypeEnum.class) == FolderTypeEnum.个人文件夹) {
                                        url.setSite("FrmEnterpriseFileManage.modifyFolder");
                                    } else {
                                        url.setSite("FrmEnterpriseFileSettings.modifyFolder");
                                    }
                                    url.putParam("folder_no_", data.getString("folder_no_"));
                                    return String.format("<a href=\"%s\" target=\"1\">%s</a>", url.getUrl(),
                                            escapeHtml(data.getString("folder_name_")));
                                }
                            } else {
                                String parentFolderName = data.getString("parent_folder_name_");
                                String childFolder = Utils.isEmpty(parentFolderName) ? data.getString("folder_name_")
                                        : parentFolderName + "/" + data.getString("folder_name_");
                                url.setSite("FrmEnterpriseFileManage");
                                url.putParam("parentFolder", childFolder);
                                return String.format("<a href=\"%s\">%s</a>", url.getUrl(), escapeHtml(data.getString("folder_name_")));
                            }
                        } else {
                            return data.getString("folder_name_");
                        }
                    }, 6, "left"));
                    // Count, size and traffic are right-aligned numbers. In the tree view they
                    // hold the totals summed by convertfolderMap for every path under that child.
                    grid1.addBlock(style1.getNumber(Lang.as("文件数量"), "folder_num_", 3).align(AlginEnum.right));
                    grid1.addBlock(style1.getNumber(Lang.as("占用空间(MB)"), "folder_size_", 3).align(AlginEnum.right));
                    grid1.addBlock(style1.getNumber(Lang.as("使用流量(MB)"), "data_traffic_", 3).align(AlginEnum.right));
                    grid1.addBlock(style1.getBoolean(Lang.as("是否可以分享"), "share_", 3));
                    // Puts the updater link and the update time in one cell, separated by an
                    // ideographic space.
                    grid1.addBlock(style2.getCustomString(Lang.as("最后更新"), "update_time_", () -> {
                        UrlRecord url = new UrlRecord();
                        url.setSite("UserInfo");
                        url.putParam("code", data.getString("update_user_"));
                        String format = String.format("<a href='%s'>%s</a>", url.getUrl(),
                                data.getString("update_user_name_"));
                        return String.format("%s　%s", format, data.getString("update_time_"));
                    }, 8));
                    grid1.addBlock(style1.getString(Lang.as("备注"), "remark_", 8));
                    // 查看内容
                    grid1.addBlock(style1.getOpera(2)).onCallback("url", () -> {
                        // url
                        UrlRecord url = new UrlRecord();
                        url.setSite("FrmEnterpriseFileManage.manageFile");
                        url.putParam("folder_no_", data.getString("folder_no_"));
                        url.putParam("folder_type_", current.getString("folder_type_"));
                        return url.getUrl();
                    }).display(ViewDisplay.强制显示.ordinal());

                    // A second forced-visible column. It shows a 内容 link only for leaf rows and
                    // stays empty for rows that can still be drilled into.
                    grid1.addBlock(style2.getCustomString(Lang.as("操作"), "url", () -> {
                        if (data.getBoolean("end_detail_")) {
                            // url
                            UrlRecord url = new UrlRecord();
                            url.setSite("FrmEnterpriseFileManage.manageFile");
                            url.putParam("folder_no_", data.getString("folder_no_"));
                            url.putParam("folder_type_", current.getString("folder_type_"));
                            return String.format("<a href=\"%s\">内容</a>", url.getUrl());
                        } else {
                            return "";
                        }
                    }, 2)).display(ViewDisplay.强制显示.ordinal());
                    grid1.loadConfig(this);
                }
            }
            // New folders made from this page are always personal, so the 增加 button appears only
            // on the 个人文件夹 tab.
            if (current.getEnum("folder_type_", FolderTypeEnum.class) == FolderTypeEnum.个人文件夹) {
                UIFooter footer = jspPage.getFooter();
                footer.addButton(Lang.as("增加"), "FrmEnterpriseFileManage.appendFolder");
            }

            // Shows a message parked by another method before its redirect, then clears it so a
            // refresh does not show it again.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    // 获取父级目录url
    private String getParentUrl(String parentFolder, String folderNo, FolderTypeEnum folderType) {
        // Renders a '/'-separated path as HTML. A path with no '/' becomes escaped text when
        // folderNo is empty, or else one link to the modify page. That page belongs to this form
        // for 个人文件夹 and to FrmEnterpriseFileSettings for every other type, including null.
        if (!parentFolder.contains("/")) {
            // 不存在 返回文本即可
            if (Utils.isEmpty(folderNo)) {
                return escapeHtml(parentFolder);
            } else {
                UrlRecord url = new UrlRecord();
                if (folderType == FolderTypeEnum.个人文件夹) {
                    url.setSite("FrmEnterpriseFileManage.modifyFolder");
                } else {
                    url.setSite("FrmEnterpriseFileSettings.modifyFolder");
                }
                url.putParam("folder_no_", folderNo);
                return String.format("<a href=\"%s\">%s</a>", escapeHtml(url.getUrl()), escapeHtml(parentFolder));
            }
        }
        // Multi-segment case, e.g. "A/B/C" with folderNo F1. A links to parentFolder=A and B to
        // parentFolder=A/B, each followed by '/'. C becomes the modify link for F1, or plain text
        // if folderNo is empty. split drops trailing empty strings, so "A/" counts as the single
        // segment A.
        String[] arr = parentFolder.split("/");
        StringBuilder builder = new StringBuilder();
        // 1-based position of the segment being handled. It equals arr.length only for the last
        // segment.
        int i = 1;
        // 用于保存最终获取到的parentFolder
        String compareFolder = "";
        for (String folder : arr) {
            if (i == arr.length) {
                if (Utils.isEmpty(folderNo)) {
                    builder.append(escapeHtml(folder));
                } else {
                    UrlRecord url = new UrlRecord();
                    if (folderType == FolderTypeEnum.个人文件夹) {
                        url.setSite("FrmEnterpriseFileManage.modifyFolder");
                    } else {
                        url.setSite("FrmEnterpriseFileSettings.modifyFolder");
                    }
                    url.putParam("folder_no_", folderNo);
                    String aText = String.format("<a href=\"%s\">%s</a>", escapeHtml(url.getUrl()), escapeHtml(folder));
                    builder.append(aText);
                }
            } else {
                if (Utils.isEmpty(compareFolder)) {
                    compareFolder = folder;
                } else {
                    compareFolder = compareFolder + "/" + folder;
                }
                // 非最后一个 赋予链接跳转功能
                UrlRecord url = new UrlRecord();
                url.setSite("FrmEnterpriseFileManage");
                url.putParam("parentFolder", compareFolder);
                String aText = String.format("<a href=\"%s\">%s</a>", escapeHtml(url.getUrl()), escapeHtml(folder));
                builder.append(aText);
                builder.append("/");
            }
            i++;
        }

        return builder.toString();
    }

    // 将文本转为 HTML 文本输出
    private static String escapeHtml(String text) {
        // null goes back out as null instead of throwing, so a missing DataSet value stays
        // missing.
        if (text == null) {
            return null;
        }
        // Replaces the five characters that matter in HTML text and in quoted attributes and
        // copies all others unchanged, e.g. Tom & "Jo" becomes Tom &amp; &quot;Jo&quot;.
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&' -> sb.append("&amp;");
                case '<' -> sb.append("&lt;");
                case '>' -> sb.append("&gt;");
                case '"' -> sb.append("&quot;");
                case '\'' -> sb.append("&#39;");
                default -> sb.append(c);
            }
        }
        return sb.toString();
    }

    // 修改文件夹
    public IPage modifyFolder() {
        // Edit and delete page for one folder. It is reached from the folder links on the list
        // page and from getParentUrl.
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("修改文件夹"));
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("修改文件夹的信息"));
        // Two buffers are opened. This page's own holds folder_no_ and its message. The list
        // page's receives the message after a delete, because that case redirects to the list.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(),
                "FrmEnterpriseFileManage.modifyFolder")) {
            try (MemoryBuffer buffS = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(),
                    "FrmEnterpriseFileManage")) {
                // The redirect after a successful save passes no parameters, so on that reload the
                // folder number has to be recovered through getValue and buff.
                String folderNo = jspPage.getValue(buff, "folder_no_");
                if (Utils.isEmpty(folderNo)) {
                    jspPage.setMessage(Lang.as("文件代码不允许为空！"));
                    return jspPage;
                }

                // The folder is loaded through SvrEnterpriseFileSettings, and the edit form is
                // bound to its current row.
                DataSet svr1 = SpringBean.get(SvrEnterpriseFileSettings.class).searchFolder(this,
                        DataRow.of("folder_no_", folderNo));
                if (svr1.isFail()) {
                    jspPage.setMessage(svr1.message());
                    return jspPage;
                }
                UIFormVertical form1 = jspPage.createForm();
                form1.setRecord(svr1.current());
                form1.setAction("FrmEnterpriseFileManage.modifyFolder");
                UIFooter footer = jspPage.getFooter();
                // Both buttons submit the same form. The code below reads the chosen action back
                // from the opera request parameter.
                footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','modify')", form1.getId()));
                footer.addButton(Lang.as("删除"), String.format("javascript:submitForm('%s','delete')", form1.getId()));
                new StringField(form1, Lang.as("文件夹"), "folder_name_");
                new StringField(form1, Lang.as("备注"), "remark_");
                // A non-empty readAll result is taken as a submit. A first visit skips to showing
                // the message and the form.
                if (!Utils.isEmpty(form1.readAll())) {
                    String submit = getRequest().getParameter("opera");
                    // A delete leaves its success message in the list page's buffer and redirects
                    // there, because the folder no longer exists to be shown here.
                    if ("delete".equals(submit)) {
                        DataSet svr = SpringBean.get(SvrEnterpriseFileSettings.class).deleteFolder(this,
                                DataRow.of("folder_no_", folderNo));
                        if (svr.isFail()) {
                            jspPage.setMessage(svr.message());
                            return jspPage;
                        }
                        buffS.setValue("msg", Lang.as("删除文件夹成功"));
                        return new RedirectPage(this, "FrmEnterpriseFileManage");
                    }

                    // Before saving, file_cabinet_name_ on the record is overwritten with 我的文件柜,
                    // whatever the record held. modifyFolder receives that cabinet name with the
                    // edited folder name and remark.
                    form1.current().setValue("file_cabinet_name_", "我的文件柜");
                    DataSet svr = SpringBean.get(SvrEnterpriseFileSettings.class).modifyFolder(this, form1.current());
                    if (svr.isFail()) {
                        jspPage.setMessage(svr.message());
                        return jspPage;
                    }
                    // Post-redirect-get: the success message is parked in this page's own buffer
                    // and shown once on the reload.
                    buff.setValue("msg", Lang.as("修改文件夹信息成功"));
                    return new RedirectPage(this, "FrmEnterpriseFileManage.modifyFolder");
                }

                String msg = jspPage.getValue(buff, "msg");
                if (!"".equals(msg)) {
                    jspPage.setMessage(msg);
                    buff.setValue("msg", "");
                }
            }
            return jspPage;
        }
    }

    // 转换一下查询内容
    private Map<String, DataSet> convertfolderMap(DataSet dataOut, boolean level, String parentFolder) {
        // 转换一下查询内容
        Map<String, DataSet> map = new LinkedHashMap<>();
        // Groups the search rows by file_cabinet_name_ into one DataSet per cabinet. LinkedHashMap
        // keeps cabinets in first-seen order. fetch walks dataOut to its end.
        while (dataOut.fetch()) {
            String key = dataOut.getString("file_cabinet_name_");
            DataSet dataSet = new DataSet();
            // Rows of a cabinet already seen go into that cabinet's existing DataSet. Otherwise a
            // fresh one is started.
            if (map.containsKey(key)) {
                dataSet = map.get(key);
            }

            // Tree view: each source path is split into segments. Only the segment directly below
            // parentFolder becomes a row, with parent_folder_name_ holding the prefix before it.
            if (level) {
                String originalFolderName = dataOut.getString("folder_name_");
                String[] arr = originalFolderName.split("/");
                // 用于保存最终获取到的parentFolder
                String compareFolder = "";
                // A null parentFolder means the top level, which the empty starting prefix
                // matches. For example, "A/B" then yields row A with parent "" and no end_detail_.
                parentFolder = parentFolder == null ? "" : parentFolder;
                int i = 1;
                for (String folder : arr) {
                    // Segments are skipped, extending the prefix, until the prefix equals
                    // parentFolder. The next segment is the child to show. After it the prefix no
                    // longer equals parentFolder, so deeper segments are skipped too, and each
                    // source row adds at most one row. Paths outside parentFolder add nothing.
                    if (!compareFolder.equals(parentFolder)) {
                        if (Utils.isEmpty(compareFolder)) {
                            compareFolder = folder;
                        } else {
                            compareFolder = compareFolder + "/" + folder;
                        }
                        i++;
                    } else {
                        // 二次校验
                        if (dataSet.locate("folder_name_;parent_folder_name_", folder, compareFolder)) {
                            dataSet.setValue("folder_num_",
                                    dataSet.getDouble("folder_num_") + dataOut.getDouble("folder_num_"));
                            dataSet.setValue("folder_size_",
                                    dataSet.getDouble("folder_size_") + dataOut.getDouble("folder_size_"));
                            dataSet.setValue("data_traffic_",
                                    dataSet.getDouble("data_traffic_") + dataOut.getDouble("data_traffic_"));
                        } else {
                            // A new child row copies every column of the source row. It then
                            // replaces folder_name_ with the single segment, so the grid shows B
                            // rather than A/B/C.
                            dataSet.append();
                            dataSet.copyRecord(dataOut.current());
                            dataSet.setValue("folder_name_", folder);
                            // 组合parentFolder 用于点击后能获取到正确的文件夹
                            dataSet.setValue("parent_folder_name_", compareFolder);
                            // 判断是否为路径最后 最后
                            if (i == arr.length) {
                                // Here i is the 1-based position of the current segment. The flag
                                // is set only when the child is the last segment of its path, e.g.
                                // "A/B" under "A", and such a row is rendered with a modify link
                                // instead of a drill-down.
                                dataSet.setValue("end_detail_", true);
                            }
                        }
                        if (Utils.isEmpty(compareFolder)) {
                            compareFolder = folder;
                        } else {
                            compareFolder = compareFolder + "/" + folder;
                        }
                        i++;
                    }
                }
            } else {
                // Flat view: every source row is copied as it is and marked as a leaf, so its full
                // path is shown and its folder can be opened or edited directly.
                dataSet.append();
                dataSet.copyRecord(dataOut.current());
                dataSet.setValue("end_detail_", true);
            }
            // The cabinet is stored only when the cursor is not at eof. A cabinet whose rows all
            // fell outside parentFolder is not stored as an empty set, so it gets no heading or
            // grid.
            if (!dataSet.eof()) {
                map.put(key, dataSet);
            }
        }
        return map;
    }

    // 用于管理文件
    public IPage manageFile() {
        // Lists the files of one folder, grouped by classification on desktop and paged 50 at a
        // time. It also checks the user's right to the folder's cabinet.
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("查看文件"));
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("用于管理文件"));
        // Opens its own buffer for folder_no_, folder_type_ and the message, plus the list page's
        // buffer, which receives the denial message when access is refused.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(),
                "FrmEnterpriseFileManage.manageFile")) {
            try (MemoryBuffer buffE = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(),
                    "FrmEnterpriseFileManage")) {
                // 增加查看js
                jspPage.addScriptFile("js/FrmFileChangeApply.js");
                jspPage.addSummerScriptFile("js/viewer/viewer-jquery.min.js");
                jspPage.addSummerCssFile("css/viewer/viewer.min.css");
                // The injected script binds the jQuery viewer plugin to #grid, reading each
                // image's full-size URL from its data-original attribute. It also stops clicks on
                // .imgGridClass icons from bubbling up.
                jspPage.addScriptCode(html -> {
                    html.println("$('#grid').viewer({");
                    html.println("  url: 'data-original',");
                    html.println("  rotatable: true,");
                    html.println("  scalable: false,");
                    html.println("  fullscreen: false,");
                    html.println("  title: false,");
                    html.println("});");
                    html.println("$('.imgGridClass').click(function(event) {");
                    html.println("  event.stopPropagation();");
                    html.println("});");
                });
                DataRow current = new DataRow();
                VuiForm search = new VuiForm(jspPage.getContent());
                // Both folder_no_ and folder_type_ are required. The redirects back from
                // modifyFile, uploadsFile and copyFile pass neither, so they have to be recovered
                // through buff.
                String folderNo = jspPage.getValue(buff, "folder_no_");
                if (Utils.isEmpty(folderNo)) {
                    jspPage.setMessage(Lang.as("文件夹代码为空，请重新进入！"));
                    return jspPage;
                }
                String folderType = jspPage.getValue(buff, "folder_type_");
                if (Utils.isEmpty(folderType)) {
                    jspPage.setMessage(Lang.as("文件夹类型为空，请重新进入！"));
                    return jspPage;
                }
                current.setValue("folder_type_", folderType);
                current.setValue("folder_no_", folderNo);
                search.dataRow(current);
                // Searching with folder_no_ set gives the folder record. Its type, cabinet and
                // details drive the permission check and fill the read-only fields below.
                DataSet svr = SpringBean.get(SvrEnterpriseFileManage.class).searchFolder(this, current);
                if (svr.isFail()) {
                    jspPage.setMessage(svr.message());
                    return jspPage;
                }
                FolderTypeEnum folderTypeEnum = svr.getEnum("folder_type_", FolderTypeEnum.class);

                // The permission code is normally the cabinet name. For 专用文件夹, the folder number
                // is sent to ApiSystemMenu.download and the ProcCode_ in the returned head is used
                // instead.
                String procCode = svr.getString("file_cabinet_name_");
                if (folderTypeEnum == FolderTypeEnum.专用文件夹) {
                    DataSet dataOut = CspServer.target(ApiSystemMenu.class).download(this, folderNo);
                    procCode = dataOut.head().getString("ProcCode_");
                }

                // 除了个人文件夹 全部需要加权限
                if (folderTypeEnum != FolderTypeEnum.个人文件夹) {
                    PassportRecord ps = new PassportRecord(this, procCode);
                    if (!ps.isExecute()) {
                        buffE.setValue("msg", Lang.as("您没有访问该文件柜的权限，请获得权限后访问！"));
                        return new RedirectPage(this, "FrmEnterpriseFileManage");
                    }
                }
                search.buffer(buff);
                // The action repeats folder_no_ and folder_type_ in the query string, so a search
                // submit reaches this method with both present.
                search.action(
                        String.format("%s.manageFile?folder_no_=%s&folder_type_=%s", this.getClass().getSimpleName(),
                                folderNo, folderType));
                // 输入框
                search.templateId(this.getClass().getSimpleName() + "_manageFile");
                if (!isPhone()) {
                    search.templateId(this.getClass().getSimpleName() + "_manageFile_pc");
                }
                SsrFormStyleDefault style = search.defaultStyle();
                int display = ViewDisplay.强制显示.ordinal();

                search.addBlock(new SsrFormStyleExtends()
                        .getCustomSearchButton(style.getString(Lang.as("文件查询"), "file_").placeholder("请输入文件名称")));
                search.addBlock(style.getString(Lang.as("分类查询"), "class_"));
                search.addBlock(style.getString(Lang.as("文件柜"), "file_cabinet_name_").readonly(true)).display(display);
                // Each read-only block is paired with a value copied from svr into current, so the
                // header shows the folder's own data. The same current row is then the filter for
                // searchFileList.
                current.setValue("file_cabinet_name_", svr.getString("file_cabinet_name_"));
                search.addBlock(style.getString(Lang.as("文件夹"), "folder_name_").readonly(true)).display(display);
                current.setValue("folder_name_", svr.getString("folder_name_"));
                search.addBlock(style.getString(Lang.as("文件数量"), "folder_num_").readonly(true)).display(display);
                current.setValue("folder_num_", svr.getDouble("folder_num_"));
                search.addBlock(style.getNumber(Lang.as("文件类型"), "folder_type_").toList(FolderTypeEnum.values())
                        .readonly(true)).display(display);
                // folder_type_ is overwritten with the int from svr to match the numeric choice
                // block built from FolderTypeEnum.values().
                current.setValue("folder_type_", svr.getInt("folder_type_"));
                search.addBlock(style.getString(Lang.as("备注"), "remark_").readonly(true)).display(display);
                current.setValue("remark_", svr.getString("remark_"));

                // The share flag is shown, read-only, only for 通用文件夹.
                if (folderTypeEnum == FolderTypeEnum.通用文件夹) {
                    search.addBlock(style.getBoolean(Lang.as("是否可以分享"), "share_")).option("_readonly", "1")
                            .display(display);
                    current.setValue("share_", svr.getBoolean("share_"));
                }
                search.loadConfig(this);

                // readAll runs after the folder values are in place, adding the file_ and class_
                // conditions typed by the user.
                search.strict(false);
                search.readAll(getRequest(), "submit");
                // The same page size is used by convertfileMap and SheetMutiPage, so the desktop
                // grids and the pager agree on 50 rows per page.
                int pageSize = 50;
                DataSet dataOut = SpringBean.get(SvrEnterpriseFileManage.class).searchFileList(this, current);
                if (dataOut.isFail()) {
                    jspPage.setMessage(dataOut.message());
                    return jspPage;
                }
                // pageno defaults to 1. Any other value must parse as an int, or Integer.valueOf
                // throws NumberFormatException.
                String pageno = getRequest().getParameter("pageno");
                Map<String, DataSet> fileMap = convertfileMap(dataOut, Utils.isEmpty(pageno) ? 1 : Integer.valueOf(pageno), pageSize);

                // The phone layout binds the whole dataOut, so it shows every file without the
                // page slice or the classification grouping.
                if (this.getClient().isPhone()) {
                    VuiChunk chunk = new VuiChunk(jspPage.getContent());
                    chunk.dataSet(dataOut);
                    chunk.strict(false);
                    SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();
                    SsrChunkStyleCommon chunkCommonStyle = new SsrChunkStyleCommon();
                    VuiBlock3101 block1 = new VuiBlock3101(chunk);
                    block1.slot0(chunkStyle.getIt());
                    // Image files show only their escaped name. Other files link to url_ and open
                    // in a new tab.
                    block1.slot1(chunkCommonStyle.getCustomRowString(Lang.as("文件名"), "name_", () -> {
                        String myUrl = dataOut.getString("url_");
                        if (FileIcon.isImage(myUrl)) {
                            return escapeHtml(dataOut.getString("name_"));
                        } else {
                            UrlRecord url = new UrlRecord();
                            url.setSite(myUrl);
                            url.setTarget("_blank");
                            return String.format("<a href=\"%s\">%s</a>", url.getUrl(), escapeHtml(dataOut.getString("name_")));
                        }
                    }));
                    if (folderTypeEnum != FolderTypeEnum.专用文件夹) {
                        block1.slot2(chunkStyle.getOpera(() -> {
                            // url
                            UrlRecord url = new UrlRecord();
                            url.setSite("FrmEnterpriseFileManage.modifyFile");
                            url.putParam("file_id_", dataOut.getString("file_id_"));
                            url.putParam("folder_no_", folderNo);
                            return url.getUrl();
                        }));
                    }
                    VuiBlock1101 block2 = new VuiBlock1101(chunk);
                    // Non-images get a small icon tagged imgGridClass, whose clicks the page
                    // script stops. Images get a 2rem-high tag with no class.
                    block2.slot0(chunkCommonStyle.getCustomRowString(Lang.as("文件缩略图"), "imageBox", () -> {
                        String myUrl = dataOut.getString("url_");
                        String imgGridClass = "imgGridClass";
                        String iconString = "<img style='max-height:1.25rem;' src='%s' class='%s'>";
                        if (FileIcon.isImage(myUrl)) {
                            imgGridClass = "";
                            iconString = "<img style='height: 2rem;width: auto;' src='%s' class='%s'>";
                        }
                        String icon = FileIcon.getIcon(myUrl);
                        return String.format(iconString, icon, imgGridClass);
                    }));
                    VuiBlock1101 block3 = new VuiBlock1101(chunk);
                    // For 专用文件夹 the classification links to the owning record's page, built by
                    // getHref from data0_.
                    block3.slot0(chunkCommonStyle.getCustomRowString(Lang.as("文件分类"), "type_name_", () -> {
                        if (folderTypeEnum == FolderTypeEnum.专用文件夹) {
                            return String.format("<a href=\"%s\" target=\"_blank\">%s</a>",
                                    getHref(folderNo, dataOut.getString("data0_")), dataOut.getString("type_name_"));
                        } else {
                            return escapeHtml(dataOut.getString("type_name_"));
                        }
                    }));
                    VuiBlock1101 block4 = new VuiBlock1101(chunk);
                    block4.slot0(chunkStyle.getRowNumber(Lang.as("文件大小(MB)"), "size_"));
                    VuiBlock1101 block5 = new VuiBlock1101(chunk);
                    block5.slot0(chunkStyle.getRowString(Lang.as("上传时间"), "create_time_"));
                } else {
                    // Adds one heading and one grid per classification group of the current page,
                    // in the sorted order from convertfileMap.
                    for (Entry<String, DataSet> item : fileMap.entrySet()) {
                        UILabel lb1 = new UILabel(jspPage.getContent());
                        String key = item.getKey();
                        DataSet data = item.getValue();
                        // For 专用文件夹 the group key is the owning record's key, so the heading links
                        // to that record and shows type_name_ from the group's current row.
                        if (folderTypeEnum == FolderTypeEnum.专用文件夹) {
                            lb1.setText(String.format("<a href=\"%s\" target=\"_blank\">%s</a>", getHref(folderNo, key),
                                    data.getString("type_name_")));
                        } else {
                            lb1.setText(String.format("<b>%s</b>", escapeHtml(item.getKey())));
                        }

                        VuiGrid grid1 = new VuiGrid(jspPage.getContent());
                        grid1.templateId(this.getClass().getSimpleName() + "manageFile_grid");
                        grid1.dataSet(data);
                        SsrGridStyleDefault style1 = grid1.defaultStyle();
                        grid1.addBlock(style1.getIt());

                        // The file name calls the page's openImage JavaScript function with the
                        // file URL, the folder number, the file id and the ordinal of
                        // RecordTypeEnum.查看.
                        grid1.addBlock(style1.getString(Lang.as("文件名"), "name_", 5).url(() -> {
                            String myUrl = data.getString("url_");
                            UrlRecord url = new UrlRecord();
                            url.setSite(String.format("javascript:openImage(\"%s\",\"%s\",\"%s\",%s)", myUrl,
                                    svr.getString("folder_no_"), data.getString("file_id_"),
                                    FileAuditRecordEntity.RecordTypeEnum.查看.ordinal()));
                            url.setTarget("_blank");
                            return url.getUrl();
                        }));

                        grid1.addBlock(style1.getNumber(Lang.as("文件大小(MB)"), "size_", 5).align(AlginEnum.right));
                        grid1.addBlock(style1.getString(Lang.as("上传时间"), "create_time_", 5).align(AlginEnum.center));
                        // Files in 专用文件夹 cannot be edited here, so their modify column is left
                        // out.
                        if (folderTypeEnum != FolderTypeEnum.专用文件夹) {
                            grid1.addBlock(style1.getOpera(2)).onCallback("url", () -> {
                                // url
                                UrlRecord url = new UrlRecord();
                                url.setSite("FrmEnterpriseFileManage.modifyFile");
                                url.putParam("file_id_", data.getString("file_id_"));
                                url.putParam("folder_no_", folderNo);
                                return url.getUrl();
                            }).display(ViewDisplay.强制显示.ordinal());
                        }
                        grid1.loadConfig(this);
                    }
                }

                // 需要加分页
                SheetMutiPage mutiPage = new SheetMutiPage();
                mutiPage.setPageSize(pageSize);
                mutiPage.init(this, dataOut);
                jspPage.setPages(mutiPage);

                // 底部按钮
                if (folderTypeEnum != FolderTypeEnum.专用文件夹) {
                    UIFooter footer = jspPage.getFooter();
                    String url = UrlRecord.builder("FrmEnterpriseFileManage.appendFile").put("folder_no_", folderNo)
                            .build().getUrl();
                    footer.addButton(Lang.as("上传"), url);
                }

                // Shows a message parked by modifyFile, uploadsFile or copyFile before their
                // redirect, then clears it.
                String msg = jspPage.getValue(buff, "msg");
                if (!"".equals(msg)) {
                    jspPage.setMessage(msg);
                    buff.setValue("msg", "");
                }

            }
            return jspPage;
        }
    }

    // 转换一下查询内容
    private Map<String, DataSet> convertfileMap(DataSet dataOut, int pageNo, int size) {
        // 转换一下查询内容
        Map<String, DataSet> map = new LinkedHashMap<>();
        // Page window in 1-based record numbers, exclusive at the start and inclusive at the end.
        // Page 2 with size 50 keeps recNo 51 to 100.
        int stratIndex = (pageNo - 1) * size;
        int endIndex = pageNo * size;

        // Sorting by data0_ first keeps each classification together, so groups come out in sorted
        // order and the slice is taken from the sorted rows.
        dataOut.setSort("data0_");
        while (dataOut.fetch()) {
            if (dataOut.recNo() > stratIndex && dataOut.recNo() <= endIndex) {
                String key = dataOut.getString("data0_");
                // Files with no classification are collected under the 未分类 key.
                if (Utils.isEmpty(key)) {
                    key = "未分类";
                }
                DataSet dataSet = new DataSet();
                if (map.containsKey(key)) {
                    dataSet = map.get(key);
                }
                dataSet.append();
                dataSet.copyRecord(dataOut.current());
                map.put(key, dataSet);
            }
        }
        return map;
    }

    // 针对专用文件夹进行重设
    private String getHref(String folderNo, String key) {
        // Maps a 专用文件夹 number, which names its owning form, to a link for the record a file group
        // belongs to; key is that group's data0_. Some forms take the key under their own
        // parameter name. The listed forms return just their name, and TFrmSetCorp goes to a fixed
        // page. Any other form falls back to "%s.modify?tbNo=%s", e.g. FrmX and K1 give
        // FrmX.modify?tbNo=K1.
        switch (folderNo) {
            case "TFrmCusInfo":
                return String.format("TFrmCusInfo.modify?code=%s", key);
            case "TFrmSupInfo":
                return String.format("TFrmSupInfo.modify?code=%s", key);
            case "TFrmPartInfo":
                return String.format("TFrmPartInfo.modify?partCode=%s", key);
            case "FrmIssueApply":
                return String.format("FrmIssueApply.modify?applyNo=%s", key);
            case "TFrmPartBrand":
                return String.format("TFrmPartBrand.modify?brand=%s", key);
            case "TFrmCheckAR":
            case "TFrmCheckAP":
            case "TFrmInsteadPay":
            case "FrmLinkShop":
            case "FrmEntrustCus":
            case "FrmCusFollowUp":
            case "FrmAttendance":
            case "FrmStudentFileManage":
            case "FrmCsmAccess":
            case "FrmLowerAdvertisement":
                return folderNo;
            case "TFrmSetCorp":
                return "TFrmSetCorp.ourImages";
            default:
                return String.format("%s.modify?tbNo=%s", folderNo, key);
        }
    }

    // 修改文件信息
    public IPage modifyFile() {
        // Edit, delete and copy entry page for one file, reached from the modify column of
        // manageFile.
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmEnterpriseFileManage.manageFile", "查看文件");
        header.setPageTitle(Lang.as("修改文件"));
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("修改文件的信息"));
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(),
                "FrmEnterpriseFileManage.modifyFile")) {
            // The manageFile buffer receives the message after a delete, because that case
            // redirects to the file list.
            try (MemoryBuffer buffM = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(),
                    "FrmEnterpriseFileManage.manageFile")) {
                // Both ids are required. The save redirect passes no parameters, so on that reload
                // they come back through buff.
                String fileId = jspPage.getValue(buff, "file_id_");
                String folderNo = jspPage.getValue(buff, "folder_no_");
                if (Utils.isEmpty(fileId)) {
                    jspPage.setMessage(Lang.as("文件ID不允许为空！"));
                    return jspPage;
                }
                if (Utils.isEmpty(folderNo)) {
                    jspPage.setMessage(Lang.as("文件夹代码不允许为空！"));
                    return jspPage;
                }

                // Loaded only for its folder_type_, which decides whether the copy link is
                // offered. A failure shows its message but does not stop the page.
                DataSet dataOut = SpringBean.get(SvrEnterpriseFileSettings.class).searchFolder(this,
                        DataRow.of("folder_no_", folderNo));
                if (dataOut.isFail()) {
                    jspPage.setMessage(dataOut.message());
                }

                DataSet svr1 = SpringBean.get(SvrEnterpriseFileManage.class).searchFile(this,
                        DataRow.of("file_id_", fileId, "folder_no_", folderNo));
                if (svr1.isFail()) {
                    jspPage.setMessage(svr1.message());
                    return jspPage;
                }
                UIFormVertical form1 = jspPage.createForm();
                form1.setRecord(svr1.current());
                form1.setAction("FrmEnterpriseFileManage.modifyFile");
                UIFooter footer = jspPage.getFooter();
                footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','modify')", form1.getId()));
                footer.addButton(Lang.as("删除"), String.format("javascript:submitForm('%s','delete')", form1.getId()));
                // Only the classification can be edited. Name and size are shown read-only.
                new StringField(form1, Lang.as("文件分类"), "data0_");
                new StringField(form1, Lang.as("文件名"), "name_").setReadonly_2(true);
                new DoubleField(form1, Lang.as("文件大小(MB)"), "size_").setReadonly_2(true);
                // 个人文件夹中的文件可复制
                if (dataOut.getEnum("folder_type_", FolderTypeEnum.class) == FolderTypeEnum.个人文件夹) {
                    UISheetUrl section1 = new UISheetUrl(toolbar);
                    section1.addUrl().setName(Lang.as("复制文件")).setSite("FrmEnterpriseFileManage.selectFolder")
                            .putParam("file_id_", fileId).putParam("folder_no_", folderNo).putParam("file_type_",
                                    svr1.getString("data0_"));
                }
                if (!Utils.isEmpty(form1.readAll())) {
                    String submit = getRequest().getParameter("opera");
                    // The form has no fields for file_id_ or folder_no_, so both are put back on
                    // the record before either service call.
                    form1.current().setValue("file_id_", fileId);
                    form1.current().setValue("folder_no_", folderNo);
                    if ("delete".equals(submit)) {
                        DataSet svr = SpringBean.get(SvrEnterpriseFileManage.class).deleteFile(this, form1.current());
                        if (svr.isFail()) {
                            jspPage.setMessage(svr.message());
                            return jspPage;
                        }
                        // After a delete the file no longer exists here. The message goes to
                        // manageFile, whose buffered folder number lets the redirect show the
                        // right folder.
                        buffM.setValue("msg", Lang.as("删除成功！"));
                        return new RedirectPage(this, "FrmEnterpriseFileManage.manageFile");
                    }

                    DataSet svr = SpringBean.get(SvrEnterpriseFileManage.class).modifyFile(this, form1.current());
                    if (svr.isFail()) {
                        jspPage.setMessage(svr.message());
                        return jspPage;
                    }
                    // Post-redirect-get: the message is kept in this page's buffer and shown once
                    // after reloading.
                    buff.setValue("msg", Lang.as("修改文件信息成功"));
                    return new RedirectPage(this, "FrmEnterpriseFileManage.modifyFile");
                }

                String msg = jspPage.getValue(buff, "msg");
                if (!"".equals(msg)) {
                    jspPage.setMessage(msg);
                    buff.setValue("msg", "");
                }
            }
            return jspPage;
        }
    }

    // 上传文件
    public IPage appendFile() {
        // Upload form for one folder. It posts to uploadsFile, which does the storing.
        Vine012Upload jspPage = new Vine012Upload(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmEnterpriseFileManage.manageFile", "查看文件");
        header.setPageTitle(Lang.as("上传文件"));
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("温馨提示：图片大小建议在500K左右！"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(),
                "FrmEnterpriseFileManage.appendFile")) {
            try (MemoryBuffer buffM = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(),
                    "FrmEnterpriseFileManage.manageFile")) {
                // The folder number comes from the upload link in manageFile, or from buff after
                // uploadsFile redirects back here with an error.
                String folderNo = jspPage.getValue(buff, "folder_no_");
                if (Utils.isEmpty(folderNo)) {
                    jspPage.setMessage(Lang.as("文件夹代码为空，请重新进入！"));
                    return jspPage;
                }

                DataSet svr = SpringBean.get(SvrEnterpriseFileSettings.class).searchFolder(this,
                        DataRow.of("folder_no_", folderNo));
                if (svr.isFail()) {
                    jspPage.setMessage(svr.message());
                    return jspPage;
                }
                FolderTypeEnum folderTypeEnum = svr.getEnum("folder_type_", FolderTypeEnum.class);
                // 除了个人文件夹 全部需要加权限
                if (folderTypeEnum != FolderTypeEnum.个人文件夹) {
                    // Folders other than 个人文件夹 need append permission on their cabinet name. A
                    // refused user goes back to manageFile with a message.
                    PassportRecord ps = new PassportRecord(this, svr.getString("file_cabinet_name_"));
                    if (!ps.isAppend()) {
                        buffM.setValue("msg", Lang.as("您没有该文件柜增加的权限，请获得权限后再操作！"));
                        return new RedirectPage(this, "FrmEnterpriseFileManage.manageFile");
                    }
                }

                // The hidden folder_no_, the file_type_ text and the file slot are the fields
                // uploadsFile reads back out of the multipart request.
                UploadView upload = jspPage.createUploadView(buff);
                upload.setSearchTitle("上传文件");
                upload.setAction("FrmEnterpriseFileManage.uploadsFile");
                upload.addHidden("folder_no_", folderNo);
                new StringField(upload, Lang.as("文件分类"), "file_type_");
                new UploadField(upload, Lang.as("选择文件"), OtherFile);
                new ButtonField(upload.getButtons(), Lang.as("确认上传"), "submit", "upload");

                String msg = jspPage.getValue(buff, "msg");
                if (!"".equals(msg)) {
                    jspPage.setMessage(msg);
                    buff.setValue("msg", "");
                }
            }
            return jspPage;
        }
    }

    // 上传文件并刷入数据库
    public IPage uploadsFile() throws FileUploadException, DataValidateException, IOException, WorkingException {
        // Handles the upload POST. Errors go to appendFile's buffer with a redirect there, and
        // success goes to manageFile's buffer.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(),
                "FrmEnterpriseFileManage.manageFile")) {
            try (MemoryBuffer buffA = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(),
                    "FrmEnterpriseFileManage.appendFile")) {
                // All multipart items, files and plain fields alike, come back in one list. The
                // file is then picked by the name "file1", the same name as OtherFile's constant.
                List<DiskFileItem> uploadFiles = MultipartFiles.get(this);
                List<DiskFileItem> list = uploadFiles.stream().filter(item -> "file1".equals(item.getFieldName()))
                        .toList();
                // list.get(0) throws IndexOutOfBoundsException if the request has no file1 part at
                // all.
                DiskFileItem fileItem = list.get(0);
                // An empty file input arrives with size 0. It is sent back to appendFile with a
                // prompt to choose a file.
                if (!fileItem.isFormField() && fileItem.getSize() != 0) {
                    // folder_no_ and file_type_ are read from the first plain field with each
                    // name. Optional.get throws NoSuchElementException when one is missing.
                    String folderNo = uploadFiles.stream().filter(item -> "folder_no_".equals(item.getFieldName()))
                            .findFirst().get().getString();
                    String fileType = new String(uploadFiles.stream()
                            .filter(item -> "file_type_".equals(item.getFieldName())).findFirst().get().getString());
                    MyOss oss = new MyOss(this);
                    // The file is stored through MyOss first. The id it returns is what the record
                    // saved by SvrEnterpriseFileManage.uploadsFile refers to.
                    String fileId = oss.upload(fileItem);
                    DataRow current = new DataRow();
                    current.setValue("file_id_", fileId);
                    current.setValue("file_type_", fileType);
                    current.setValue("folder_no_", folderNo);
                    DataSet svr = SpringBean.get(SvrEnterpriseFileManage.class).uploadsFile(this, current);
                    if (svr.isFail()) {
                        buffA.setValue("msg", svr.message());
                        return new RedirectPage(this, "FrmEnterpriseFileManage.appendFile");
                    }
                } else {
                    buffA.setValue("msg", Lang.as("请选择需要上传的文件！"));
                    return new RedirectPage(this, "FrmEnterpriseFileManage.appendFile");
                }
                buff.setValue("msg", Lang.as("上传成功"));
                return new RedirectPage(this, "FrmEnterpriseFileManage.manageFile");
            }
        }
    }

    // 复制文件之前选择文件夹
    public IPage selectFolder() {
        // Target picker for copying a file. It lists only 通用文件夹, and each row links to copyFile.
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("选择目标文件夹"));
        header.addLeftMenu("FrmEnterpriseFileManage.manageFile", Lang.as("查看文件"));
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("用于复制文件到目标文件夹"));
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(),
                "FrmEnterpriseFileManage.selectFolder")) {
            DataRow current = new DataRow();
            VuiForm search = new VuiForm(jspPage.getContent());
            search.dataRow(current);
            // The file id, classification and source folder come from the copy link on modifyFile,
            // or from buff after a search submit.
            String fileId = jspPage.getValue(buff, "file_id_");
            String fileType = jspPage.getValue(buff, "file_type_");
            String folderNo = jspPage.getValue(buff, "folder_no_");
            if (Utils.isEmpty(fileId)) {
                jspPage.setMessage(Lang.as("文件ID为空，请重新进入！"));
                return jspPage;
            }
            search.buffer(buff);
            search.action(this.getClass().getSimpleName() + ".selectFolder");
            // 搜索
            search.templateId(this.getClass().getSimpleName() + "_selectFolder");
            if (!isPhone()) {
                search.templateId(this.getClass().getSimpleName() + "_selectFolder_pc");
            }
            SsrFormStyleDefault style = search.defaultStyle();
            search.addBlock(new SsrFormStyleExtends()
                    .getCustomSearchButton(style.getString(Lang.as("查询条件"), "file_").placeholder("请输入文件柜或者文件夹")));
            search.loadConfig(this);
            search.strict(false);
            search.readAll(getRequest(), "submit");
            // 只取通用的文件夹
            current.setValue("folder_type_", FolderTypeEnum.通用文件夹);
            // A failed search only shows its message. The page is still rendered with what dataOut
            // holds.
            DataSet dataOut = SpringBean.get(SvrEnterpriseFileSettings.class).searchFolder(this, current);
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
                block1.slot1(chunkStyle.getRowString(Lang.as("文件夹"), "folder_name_"));
                // The 选择 link passes the target folder from the current row together with the file
                // id and classification.
                block1.slot2(chunkStyle.getOpera(() -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmEnterpriseFileManage.copyFile");
                    url.putParam("folder_no_", dataOut.getString("folder_no_"));
                    url.putParam("file_id_", fileId);
                    url.putParam("file_type_", fileType);
                    return url.getUrl();
                }).text("选择"));
                VuiBlock2101 block2 = new VuiBlock2101(chunk);
                block2.slot0(chunkStyle.getRowString(Lang.as("文件柜"), "file_cabinet_name_"));
                block2.slot1(chunkStyle.getRowNumber(Lang.as("文件数量"), "folder_num_"));
                VuiBlock1101 block3 = new VuiBlock1101(chunk);
                block3.slot0(chunkStyle.getRowString(Lang.as("最后更新"), "update_time_"));
                VuiBlock2101 block4 = new VuiBlock2101(chunk);
                block4.slot0(chunkStyle.getRowString(Lang.as("更新人"), "update_user_name_").url(() -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("UserInfo");
                    url.putParam("code", dataOut.getString("update_user_"));
                    return url.getUrl();
                }));
                block4.slot1(chunkStyle.getRowBoolean(Lang.as("是否可以分享"), "share_"));
                VuiBlock1101 block5 = new VuiBlock1101(chunk);
                block5.slot0(chunkStyle.getRowString(Lang.as("备注"), "remark_"));
            } else {
                VuiGrid grid1 = new VuiGrid(jspPage.getContent());
                grid1.templateId(this.getClass().getSimpleName() + "selectFolder_grid");
                grid1.dataSet(dataOut);
                SsrGridStyleDefault style1 = grid1.defaultStyle();
                SsrGridStyleCommon style2 = new SsrGridStyleCommon();
                // The desktop 选择 link also passes the source folder as old_folder_no_, alongside
                // the target folder, file id and classification.
                grid1.addBlock(style1.getOpera(2)).onCallback("url", () -> {
                    // 加url
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmEnterpriseFileManage.copyFile");
                    url.putParam("folder_no_", dataOut.getString("folder_no_"));
                    url.putParam("file_id_", fileId);
                    url.putParam("file_type_", fileType);
                    url.putParam("old_folder_no_", folderNo);
                    return url.getUrl();
                }).option("_content", "选择");
                grid1.addBlock(style1.getIt());
                grid1.addBlock(style1.getString(Lang.as("文件柜"), "file_cabinet_name_", 6));
                grid1.addBlock(style1.getString(Lang.as("文件夹"), "folder_name_", 6));
                grid1.addBlock(style1.getNumber(Lang.as("文件数量"), "folder_num_", 3).align(AlginEnum.right));
                grid1.addBlock(style1.getBoolean(Lang.as("是否可以分享"), "share_", 3));
                // Puts the updater link and the update time in one cell, separated by " / ".
                grid1.addBlock(style2.getCustomString(Lang.as("最后更新"), "update_time_", () -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("UserInfo");
                    url.putParam("code", dataOut.getString("update_user_"));
                    String format = String.format("<a href='%s'>%s</a>", url.getUrl(),
                            dataOut.getString("update_user_name_"));
                    return String.format("%s / %s", format, dataOut.getString("update_time_"));
                }, 8));
                grid1.addBlock(style1.getString(Lang.as("备注"), "remark_", 8));
                grid1.loadConfig(this);
            }

            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    // 在选择文件夹后需要把文件信息复制
    public IPage copyFile() {
        // Works only from request parameters. Every outcome is written into manageFile's buffer,
        // and the method always redirects there.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(),
                "FrmEnterpriseFileManage.manageFile")) {
            String fileId = getRequest().getParameter("file_id_");
            String folderNo = getRequest().getParameter("folder_no_");
            String fileType = getRequest().getParameter("file_type_");
            String oldFolderNo = getRequest().getParameter("old_folder_no_");
            if (Utils.isEmpty(fileId)) {
                buff.setValue("msg", Lang.as("文件ID不允许为空！"));
                return new RedirectPage(this, "FrmEnterpriseFileManage.manageFile");
            }
            if (Utils.isEmpty(folderNo)) {
                buff.setValue("msg", Lang.as("文件夹代码不允许为空！"));
                return new RedirectPage(this, "FrmEnterpriseFileManage.manageFile");
            }
            DataRow dataRow = new DataRow();
            dataRow.setValue("file_id_", fileId);
            dataRow.setValue("folder_no_", folderNo);
            dataRow.setValue("file_type_", fileType);
            dataRow.setValue("old_folder_no_", oldFolderNo);
            // Reuses SvrEnterpriseFileManage.uploadsFile with the existing file_id_ and copy_ set
            // to true. Unlike uploadsFile on this form, nothing is sent to MyOss here.
            dataRow.setValue("copy_", true);
            DataSet svr = SpringBean.get(SvrEnterpriseFileManage.class).uploadsFile(this, dataRow);
            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
            } else {
                buff.setValue("msg", Lang.as("复制成功！"));
            }
        }
        return new RedirectPage(this, "FrmEnterpriseFileManage.manageFile");
    }

    // 创建文件夹
    public IPage appendFolder() {
        // Creation page for a personal folder, reached from the 增加 button on the list page.
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("新建文件夹"));
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("新建文件夹"));

        // Only the list page's buffer is opened, because the sole message here is the success note
        // shown after the redirect to the list.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(),
                "FrmEnterpriseFileManage")) {
            UIFormVertical form1 = jspPage.createForm();
            UIFooter footer = jspPage.getFooter();
            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','append')", form1.getId()));
            form1.setAction("FrmEnterpriseFileManage.appendFolder");
            new StringField(form1, Lang.as("文件夹"), "folder_name_");
            new StringField(form1, Lang.as("备注"), "remark_");
            if (!Utils.isEmpty(form1.readAll())) {
                // Type and cabinet are forced after readAll. Every folder made here is a 个人文件夹 in
                // the SvrEnterpriseFileManage.我的文件柜 cabinet, whatever the request sent.
                form1.current().setValue("folder_type_", FolderTypeEnum.个人文件夹);
                form1.current().setValue("file_cabinet_name_", SvrEnterpriseFileManage.我的文件柜);
                DataSet svr = SpringBean.get(SvrEnterpriseFileSettings.class).appendFolder(this, form1.current());
                if (svr.isFail()) {
                    jspPage.setMessage(svr.message());
                    return jspPage;
                }
                buff.setValue("msg", Lang.as("新建文件夹成功"));
                return new RedirectPage(this, "FrmEnterpriseFileManage");
            }
            return jspPage;
        }
    }

    /**
     * Passes the requested function name to the inherited callDefault and returns its result.
     */
    public String _call(String inFunc) throws Exception {
        return super.callDefault(inFunc);
    }

}
