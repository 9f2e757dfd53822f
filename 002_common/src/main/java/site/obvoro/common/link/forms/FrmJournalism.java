/*
 * Runs the news admin screens. execute lists and filters news items. append and modify show an
 * editing form and, when it is posted back with an opera value, upload a cover image and send the
 * fields to the TAppJournalism services. delete removes an item by title, and upImage stores
 * images for the editor. Items are identified between pages only by their title. Messages survive
 * redirects in per-user MemoryBuffer entries keyed by page name; each page reads msg from its own
 * buffer, shows it once and blanks it.
 */
package site.obvoro.common.link.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.mongo.MongoOSS;
import cn.cerc.mis.core.DiskFileItem;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.mis.core.MultipartFiles;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.DateTimeField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.RadioField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.fields.TextAreaField;
import cn.cerc.ui.fields.UploadField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiBlock310101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.ext.UIGroupBox;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.apache.commons.fileupload2.core.FileUploadException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.crm.entity.JournalismEntity;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;
import site.obvoro.common.my.services.ObvoroOss;
import site.obvoro.common.my.services.FileUpload;
import site.obvoro.common.my.utils.FileUtils;
import site.obvoro.common.oa.OaServices;

/**
 * Registered as a web form behind the conn.base.manage permission; prototype scope makes Spring
 * create a new instance each time the form is requested from the container.
 */
@Webform(module = "TLink", name = "新闻管理", group = MenuGroupEnum.选购菜单)
@Permission("conn.base.manage")
@Component
@Scope("prototype")
public class FrmJournalism extends CustomForm {

    /**
     * Upload slot for the cover image; append and modify both register its name with FileUpload
     * and read the stored file address back from it.
     */
    private static final MultipartFiles.MultipartFileEnum NewsUrl_ = MultipartFiles.MultipartFileEnum.file1;

    /**
     * Used only by upImage, to prefix stored editor images with the public host.
     */
    @Autowired
    private ObvoroOss obvoroOss;

    /**
     * Reads the filters into a search row, calls the search service, and renders the result as
     * chunk cards on phones or as a grid elsewhere.
     */
    @Override
    public IPage execute() throws Exception {
        UICustomPage page = new UICustomPage(this);
        // 页头
        UIHeader header = page.getHeader();
        header.setPageTitle(Lang.as("新闻管理"));
        // 页尾
        UIFooter footer = page.getFooter();
        footer.addButton(Lang.as("增加"), "FrmJournalism.append");

        // 顶部菜单
        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("新闻管理"));
        // Shares the FrmJournalism key with delete, which leaves its outcome message here to be
        // shown after its redirect back to this list.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmJournalism")) {
            page.addScriptCode(html -> {
                html.println("clearNearHidden();");
                html.println("trPosition();");
                html.println("$('.dbgrid td').css('word-break','break-all');");
            });

            // 通用查询区域
            VuiForm search = new VuiForm(page.getContent());
            search.action("FrmJournalism");
            search.strict(false);
            search.buffer(buff);
            DataRow dataIn = new DataRow();
            search.dataRow(dataIn);
            search.templateId(this.getClass().getSimpleName() + "_execute_search");

            SsrFormStyleDefault style = search.defaultStyle();
            search.addBlock(new SsrFormStyleExtends().getCustomSearchButton(
                    style.getString(Lang.as("标题查询"), "SearchText_").autofocus(true)));

            // The Type_ filter is offered only for this one corporation code; it starts at -1, the
            // please-choose option, on every request.
            if ("224018".equals(getCorpNo())) {
                search.addBlock(style.getString(Lang.as("类型"), "Type_").toMap("-1", Lang.as("请选择"))
                        .toMap(JournalismEntity.JournalismType.getOptionByHeritage()));
                search.dataRow().setValue("Type_", "-1");
            }

            // Status codes: empty means all, 0 pinned, 1 normal, 2 delisted; the list columns and
            // the edit forms use the same 0, 1, 2 order.
            search.addBlock(style.getString(Lang.as("状态"), "Status_").toMap("", Lang.as("全部"))
                    .toMap("0", Lang.as("置顶")).toMap("1", Lang.as("正常")).toMap("2", Lang.as("下架")));
            search.loadConfig(this);
            // readAll pulls the request values into dataIn, and that row is exactly what the
            // search service receives.
            search.readAll(getRequest(), "submit");

            // On failure the page shows only the service message and renders no list.
            var svr = OaServices.TAppJournalism.search.callLocal(this, search.dataRow());
            if (svr.isFail()) {
                page.setMessage(svr.dataOut().message());
                return page;
            }
            DataSet dataOut = svr.dataOut();

            if (getClient().isPhone()) {
                // 手机版
                page.addSummerScriptFile("js/viewer/viewer-jquery.min.js");
                page.addSummerCssFile("css/viewer/viewer.min.css");
                page.addScriptCode(html -> html.println(
                        "$('ul[role=chunkBoxItem]').viewer({\n" + "        url: 'data-original',\n"
                                + "        rotatable: false,\n" + "        scalable: false,\n"
                                + "        fullscreen: false,\n" + "        title: false,\n"
                                + "        zoomRatio : 0.1,\n" + "        minZoomRatio : 0.3,\n"
                                + "        maxZoomRatio : 2," + "});"));

                VuiChunk chunk = new VuiChunk(page.getContent());
                chunk.dataSet(dataOut);
                chunk.strict(false);
                SsrBlockStyleDefault blockStyle = chunk.defaultStyle();
                SsrChunkStyleCommon blockStyle2 = new SsrChunkStyleCommon();

                // ================= 自动化区块 ==================
                var block2 = new VuiBlock310101(chunk);
                block2.slot0(blockStyle.getIt());
                block2.slot1(blockStyle.getRowString(Lang.as("标题"), "Title_"));
                // The lambda reads the title from dataOut's current record while each card
                // renders, so both links point at the item on that card.
                block2.slot2(blockStyle2.getCustomHideTitle(Lang.as("操作"), "opera", () -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmJournalism.modify").setName(Lang.as("内容"));
                    url.putParam("title", dataOut.getString("Title_"));

                    UrlRecord url2 = new UrlRecord();
                    url2.setSite("FrmJournalism.delete").setName(Lang.as("删除"));
                    url2.putParam("title", dataOut.getString("Title_"));
                    return String.format("<a href='%s' style='margin: 0.8em;'>%s</a>"
                            + "<a href='%s'>%s</a>", url.getUrl(), url.getName(), url2.getUrl(), url2.getName());
                }));

                // ================= 整行数据 ==================
                var block11 = new VuiBlock1101(chunk);
                // An empty or null address produces no markup, so records without a cover show
                // nothing in this row.
                block11.slot0(blockStyle2.getCustomRowString(Lang.as("封面图"), "NewsUrl_", () -> {
                    String url = dataOut.getString("NewsUrl_");
                    if ("".equals(url) || url == null) {
                        return "";
                    }
                    return String.format("<img src=\"%s\" style=\"width:4rem; height: 2rem;\"/>", url);
                }));

                // ================= 自动2列区块 ==================
                var block21 = new VuiBlock2101(chunk);
                // toList maps Status_ to a label by position, e.g. 2 shows as the third label,
                // delisted.
                block21.slot0(blockStyle.getRowNumber(Lang.as("状态"), "Status_")
                        .toList(new String[] {Lang.as("置顶"), Lang.as("正常"), Lang.as("下架")}));
                block21.slot1(blockStyle.getRowString(Lang.as("链接"), "LinkUrl_"));

                var block3 = new VuiBlock1101(chunk);
                block3.slot0(blockStyle.getRowString(Lang.as("更新时间"), "UpdateDate_"));

                var block4 = new VuiBlock1101(chunk);
                block4.slot0(blockStyle.getRowString(Lang.as("备注"), "Remark_"));
            } else {
                // 网页版
                DataGrid grid = page.createGrid(page.getContent(), dataOut);
                new ItField(grid);
                StringField img = new StringField(grid, Lang.as("封面图"), "NewsUrl_", 3);
                // The image is output only when NewsUrl_ is non-empty; otherwise the cell stays
                // blank.
                img.createText((dataRow, html) -> {
                    String url = dataRow.getString("NewsUrl_");
                    UIImage image = new UIImage();
                    if (!"".equals(url) && url != null) {
                        image.setSrc(url);
                        image.output(html);
                    }
                }).setShortName("");

                new StringField(grid, Lang.as("标题"), "Title_", 6);
                RadioField col3 = new RadioField(grid, Lang.as("状态"), "Status_", 2);
                // Labels are picked by Status_ value in the same 0, 1, 2 order as the search
                // options.
                col3.add(new String[] {Lang.as("置顶"), Lang.as("正常"), Lang.as("下架")});
                new StringField(grid, Lang.as("链接"), "LinkUrl_", 4);
                new StringField(grid, Lang.as("备注"), "Remark_", 4);

                new DateTimeField(grid, Lang.as("更新时间"), "UpdateDate_", 5);
                OperaField opera = new OperaField(grid);
                opera.setShortName("");
                // Each row gets a content link to modify and a delete link, both keyed only by the
                // row's title.
                opera.createText((dataRow, html) -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmJournalism.modify").setName(Lang.as("内容"));
                    url.putParam("title", dataRow.getString("Title_"));
                    html.print("<a href='%s' style='margin: 0.8em;'>%s</a>", url.getUrl(), url.getName());

                    UrlRecord url2 = new UrlRecord();
                    url2.setSite("FrmJournalism.delete").setName(Lang.as("删除"));
                    url2.putParam("title", dataRow.getString("Title_"));
                    html.print("<a href='%s'>%s</a>", url2.getUrl(), url2.getName());
                });
            }
            // 显示错误提示
            String msg = page.getValue(buff, "msg");
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return page;
    }

    /**
     * Without an opera value it only renders the form. With one it uploads the cover, calls the
     * append service and redirects: back to this form on failure, or to modify on success.
     */
    public IPage append() throws FileUploadException, IOException {
        UICustomPage page = new UICustomPage(this);
        page.addCssFile("css/FrmJournalism_append.css");
        page.addScriptFile("js/ckeditor/ckeditor.js");
        page.addScriptFile("js/editor.js");

        // 页头
        UIHeader header = page.getHeader();
        header.addLeftMenu("FrmJournalism", Lang.as("新闻管理"));
        header.setPageTitle(Lang.as("新增新闻"));

        // 菜单
        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("新增新闻"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmJournalism.append")) {
            UIFormVertical form = page.createForm();
            // Prefills from the buffer, which holds the submitted values after a failed save so
            // the user does not retype them.
            form.setRecord(buff.getRecord());
            form.setAction("FrmJournalism.append");
            form.setId("append");
            form.setEnctype("multipart/form-data");

            UIFooter footer = page.getFooter();
            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s')", form.getId()));

            new StringField(form, Lang.as("标题"), "Title_");
            new TextAreaField(form, Lang.as("内容"), "Value_");
            new StringField(form, Lang.as("链接（若有维护此栏位，商城查看新闻时，会直接跳转到此链接，不再显示内容中的信息）"), "LinkUrl_");
            if ("224018".equals(getCorpNo())) {
                new OptionField(form, Lang.as("类型"), "Type_").put("-1", Lang.as("请选择"))
                        .copyValues(JournalismEntity.JournalismType.getOptionByHeritage());
            }
            new OptionField(form, Lang.as("状态"), "Status_").put("0", Lang.as("置顶")).put("1", Lang.as("正常"))
                    .put("2", Lang.as("下架"));
            new StringField(form, Lang.as("备注"), "Remark_");
            new UploadField(form, Lang.as("图片"), NewsUrl_);
            form.readAll();

            // 上传
            var up = new FileUpload(this);
            // Lists every multipart field FileUpload should read, including the opera flag that
            // marks a real submission rather than a plain page view.
            up.setFieldName("opera", "Title_", "Value_", "LinkUrl_", "Type_", "Status_", "Remark_", NewsUrl_.name());
            String submit = up.getValue("opera");
            if (submit != null && !"".equals(submit)) {
                // Covers are limited to .jpg, .jpeg and .png and stored under the corporation's
                // brandLogo folder, e.g. corporation X stores into X/brandLogo.
                up.setFolderName(String.format("%s/brandLogo", getCorpNo()));
                up.setFileType(".jpg", ".jpeg", ".png");
                up.upload();
                String newsUrl = null;

                // Only the first uploaded file is used; when no file list comes back, NewsUrl_ is
                // sent as null.
                List<FileUpload.FileInfo> list = up.getFileList(NewsUrl_);
                if (list != null) {
                    newsUrl = list.get(0).getAddress();
                }

                DataRow head = new DataRow();
                head.setValue("Title_", up.getValue("Title_"));
                head.setValue("Value_", up.getValue("Value_"));
                head.setValue("Type_", up.getValue("Type_"));
                head.setValue("Status_", up.getValue("Status_"));
                head.setValue("LinkUrl_", up.getValue("LinkUrl_"));
                head.setValue("Remark_", up.getValue("Remark_"));
                head.setValue("NewsUrl_", newsUrl);

                var svr = OaServices.TAppJournalism.append.callLocal(this, head);
                if (svr.isFail()) {
                    // Copies every field of head, plus the error message, into this form's buffer
                    // so the redirected form is refilled and explains why saving failed.
                    head.getFields().forEach(key -> {
                        buff.setValue(key.code(), head.getValue(key.code()));
                    });
                    buff.setValue("msg", svr.dataOut().message());
                    return new RedirectPage(this, "FrmJournalism.append");
                }
                // After success the saved input is dropped, and the success message is put in
                // modify's buffer, because the redirect lands there with the new title.
                buff.clear();
                try (MemoryBuffer buff1 = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                        "FrmJournalism.modify")) {
                    buff1.setValue("msg", Lang.as("新闻新增成功！"));
                }
                return new RedirectPage(this, "FrmJournalism.modify").put("title", up.getValue("Title_"));
            }
            // 显示错误提示
            String msg = page.getValue(buff, "msg");
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return page;
    }

    /**
     * Loads the item named by title through the search service and fills the form from its current
     * record. On a posted save it calls the modify service with the new values.
     */
    public IPage modify() throws FileUploadException, IOException {
        UICustomPage page = new UICustomPage(this);
        page.addCssFile("css/FrmJournalism_append.css");
        page.addScriptFile("js/ckeditor/ckeditor.js");
        page.addScriptFile("js/editor.js");

        // 页头
        UIHeader header = page.getHeader();
        header.addLeftMenu("FrmJournalism", Lang.as("新闻管理"));
        header.setPageTitle(Lang.as("修改新闻"));

        // 菜单
        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("修改新闻"));
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmJournalism.modify")) {
            // The title arrives from the list link or the append redirect parameter and is read
            // through this page's buffer.
            String title = page.getValue(buff, "title");
            var svrSearch = OaServices.TAppJournalism.search.callLocal(this, DataRow.of("Title_", title));
            if (svrSearch.isFail()) {
                page.setMessage(svrSearch.dataOut().message());
                return page;
            }

            UIFormVertical form = page.createForm();
            form.setAction("FrmJournalism.modify");
            form.setEnctype("multipart/form-data");

            // Title is made read-only below because it is the key the modify service receives to
            // find the item.
            form.current().copyValues(svrSearch.dataOut().current());
            UIFooter footer = page.getFooter();
            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','append')", form.getId()));
            StringField coll1 = new StringField(form, Lang.as("标题"), "Title_");
            coll1.setReadonly_2(true).setCssClass("input_item");

            TextAreaField coll2 = new TextAreaField(form, Lang.as("内容"), "Value_");
            coll2.setCssClass("input_item");

            StringField col6 = new StringField(form,
                    Lang.as("链接（若有维护此栏位，商城查看新闻时，会直接跳转到此链接，不再显示内容中的信息）"), "LinkUrl_");
            col6.setCssClass("input_item");

            if ("224018".equals(getCorpNo())) {
                new OptionField(form, Lang.as("类型"), "Type_").put("-1", Lang.as("请选择"))
                        .copyValues(JournalismEntity.JournalismType.getOptionByHeritage()).setCssClass("input_item");
            }

            OptionField coll3 = new OptionField(form, Lang.as("状态"), "Status_").put("0", Lang.as("置顶"))
                    .put("1", Lang.as("正常")).put("2", Lang.as("下架"));
            coll3.setCssClass("input_item");

            StringField coll4 = new StringField(form, Lang.as("备注"), "Remark_");
            coll4.setCssClass("input_item");

            UploadField coll5 = new UploadField(form, Lang.as("图片"), NewsUrl_);
            coll5.setCssClass("input_item");

            // Shows the currently stored cover from the search result alongside the form.
            UIGroupBox box = new UIGroupBox(page.getContent());
            box.setCssClass("input_item");
            new UIImage(box).setSrc(svrSearch.dataOut().current().getString("NewsUrl_"));

            form.readAll();

            // 保存
            FileUpload up = new FileUpload(this);
            up.setFieldName("opera", "Title_", "Value_", "LinkUrl_", "Type_", "Status_", "Remark_", NewsUrl_.name());
            String submit = up.getValue("opera");
            if (submit != null && !"".equals(submit)) {
                up.setFolderName(String.format("%s/brandLogo", getCorpNo()));
                up.setFileType(".jpg", ".jpeg", ".png");
                up.upload();
                // When no new file is uploaded, newsUrl stays null and is passed as such to the
                // modify service.
                String newsUrl = null;

                List<FileUpload.FileInfo> list = up.getFileList(NewsUrl_);
                if (list != null) {
                    newsUrl = list.get(0).getAddress();
                }

                DataRow head = new DataRow();
                head.setValue("Title_", up.getValue("Title_"));
                head.setValue("Value_", up.getValue("Value_"));
                head.setValue("Type_", up.getValue("Type_"));
                head.setValue("Status_", up.getValue("Status_"));
                head.setValue("Remark_", up.getValue("Remark_"));
                head.setValue("LinkUrl_", up.getValue("LinkUrl_"));
                head.setValue("NewsUrl_", newsUrl);

                var svr = OaServices.TAppJournalism.modify.callLocal(this, head);
                // Unlike append, a failure is shown directly on this page and the submitted input
                // is not kept in the buffer.
                if (svr.isFail()) {
                    page.setMessage(svr.dataOut().message());
                    return page;
                }
                // The success message goes into this page's own buffer and is shown once after the
                // redirect reloads it.
                buff.setValue("msg", Lang.as("修改成功！"));
                return new RedirectPage(this, "FrmJournalism.modify");
            }
            // 显示错误提示
            String msg = page.getValue(buff, "msg");
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return page;
    }

    /**
     * Deletes by the title request parameter and redirects to the list in both outcomes, leaving
     * the result message in the list's buffer.
     */
    public IPage delete() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmJournalism")) {
            String title = this.getRequest().getParameter("title");
            var svr = OaServices.TAppJournalism.delete.callLocal(this, DataRow.of("Title_", title));
            if (svr.isFail()) {
                buff.setValue("msg", svr.dataOut().message());
                // On failure the title is kept in the list's buffer next to the error message.
                buff.setValue("title", title);
                return new RedirectPage(this, "FrmJournalism");
            }
            // Success text embeds the title, e.g. title abc reads 新闻标题【abc】删除成功！.
            buff.setValue("msg", String.format(Lang.as("新闻标题【%s】删除成功！"), title));
            return new RedirectPage(this, "FrmJournalism");
        }
    }

    /**
     * 编辑器图片上传方法
     */
    public IPage upImage() throws Exception {
        // Returns JSON for the editor. Each non-empty image file part is stored in MongoDB under
        // notice/IMG/ with a UUID-based name, and the keys describe the last file stored. If no
        // part qualifies, the JSON carries none of the keys.
        JsonPage page = new JsonPage(this);
        String imageAddress = "";
        List<DiskFileItem> uploadFiles = MultipartFiles.get(this);
        for (DiskFileItem fileItem : uploadFiles) {
            // Skips ordinary form fields and empty files; names are lowercased before the image
            // check and the rename.
            if (!fileItem.isFormField() && fileItem.getSize() > 0) {
                String fileName = fileItem.getName().toLowerCase();
                if (FileUtils.isImage(fileName)) {
                    // 文件名编码，防止文件名冲突
                    String fileKey = "notice/IMG/" + FileUtils.rename(fileName, UUID.randomUUID().toString());
                    // 上传文件到mongodb
                    MongoOSS.upload(fileKey, fileItem.getInputStream(), null);
                    // The address joins the OSS host and key with a slash, e.g. host h and key
                    // notice/IMG/x.png give h/notice/IMG/x.png.
                    imageAddress = obvoroOss.host() + "/" + fileKey;
                    // 上传文件成功
                    page.put("uploaded", 1);
                    // fileName drops the notice/IMG/ prefix and reports only the renamed file.
                    page.put("fileName", fileKey.substring("notice/IMG/".length()));
                    page.put("url", imageAddress);
                }
            }
        }
        return page;
    }

    /**
     * Dispatches the named function through CustomForm's default handling.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
