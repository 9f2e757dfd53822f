/*
 * Runs the news admin pages, with five actions: a filtered list, add and edit forms, delete by
 * title, and an image upload that returns JSON. The list's per-row links call modify and delete
 * with the row's title. Title_ is the only key passed to the service's search, modify and delete
 * calls. Each action opens a per-user MemoryBuffer named after a page. Messages written there
 * before a redirect are shown once by the target page and then cleared, and a failed add also
 * saves its input there so the form can be filled again.
 */
package site.obvoro.common.crm.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.mongo.MongoOSS;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.JsonPage;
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

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.BufferType;
import site.obvoro.common.core.ObvoroOss;
import site.obvoro.common.core.FileUpload;
import site.obvoro.common.core.FileUtils;
import site.obvoro.common.core.entity.JournalismEntity;
import site.obvoro.common.oa.OaServices;
import site.obvoro.common.ui.CustomForm;
import site.obvoro.common.ui.UICustomPage;
import site.obvoro.common.ui.parts.UIFooter;
import site.obvoro.common.ui.parts.UIFormVertical;
import site.obvoro.common.ui.parts.UIHeader;
import site.obvoro.common.ui.parts.UISheetHelp;
import site.obvoro.common.ui.parts.UIToolbar;
import site.obvoro.common.ui.style.SsrChunkStyleCommon;
import site.obvoro.common.ui.style.SsrFormStyleExtends;

@Webform(module = "TLink", name = "新闻管理", group = MenuGroupEnum.选购菜单)
@Permission("conn.base.manage")
@Component
@Scope("prototype")
public class FrmJournalism extends CustomForm {
    /**
     * Builds the list page: a search form, a call to the service's search, then either a mobile
     * chunk list or a desktop grid, and finally any message that delete left in this page's
     * buffer.
     */
    @Override
    public IPage execute() throws Exception {

        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle("新闻管理");

        UIFooter footer = jspPage.getFooter();
        footer.addButton("增加", "FrmJournalism.append");

        UIToolbar toolbar = jspPage.getToolBar(this);

        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine("新闻管理");

        // Delete writes to a buffer with this same page name, so the success or error message it
        // leaves is read and cleared at the end of this method.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                "FrmJournalism")) {
            jspPage.addScriptCode((html) -> {
                html.println("clearNearHidden();");
                html.println("trPosition();");
                html.println("$('.dbgrid td').css('word-break','break-all');");
            });

            VuiForm search = new VuiForm(jspPage.getContent());

            search.action("FrmJournalism");
            search.strict(false);
            search.buffer(buff);
            DataRow dataIn = new DataRow();
            search.dataRow(dataIn);

            // Template id is the class's simple name plus a suffix, so each page keeps its own
            // saved search layout.
            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            SsrFormStyleDefault style = search.defaultStyle();
            search.addBlock(new SsrFormStyleExtends().getCustomSearchButton(style.getString("标题查询", "SearchText_").autofocus(true)));
            // The Type_ filter is offered only when the corporation number equals this one fixed
            // code. For every other corporation the search row has no Type_ value.
            if ("224018".equals(getCorpNo())) {
                search
                        .addBlock(style.getString("类型", "Type_")
                                .toMap("-1", "请选择")
                                .toMap(JournalismEntity.JournalismType.getOptionByHeritage()));
                // Defaults Type_ to the "-1" placeholder before readAll, so the filter starts at
                // "please select" unless the request carries a value.
                search.dataRow().setValue("Type_", "-1");
            }

            // An empty code means all statuses; 0, 1 and 2 are pinned, normal and taken down. The
            // grid and chunk labels below use the same order.
            search
                    .addBlock(style.getString("状态", "Status_")
                            .toMap("", "全部")
                            .toMap("0", "置顶")
                            .toMap("1", "正常")
                            .toMap("2", "下架"));

            // Config is loaded before readAll, so values from the request are applied on top of
            // the stored settings.
            search.loadConfig(this);
            search.readAll(this.getRequest(), "submit");

            ServiceSign svr = OaServices.TAppJournalism.search.callLocal(this,
                    search.dataRow());
            // On a service failure the page returns with only the search form and the error; the
            // grid or chunk is never built.
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }

            DataSet dataOut = svr.dataOut();

            // Phones get a card list with a zoomable image viewer; other clients get a column grid
            // with the same fields.
            if (getClient().isPhone()) {
                // 追加viewer组件显示
                jspPage.addSummerScriptFile("js/viewer/viewer-jquery.min.js");
                jspPage.addSummerCssFile("css/viewer/viewer.min.css");
                jspPage.addScriptCode(html -> {
                    // Attaches the viewer plugin to every chunk item and takes each full image
                    // from its data-original attribute. Zoom steps are 0.1, limited to between 0.3
                    // and 2 times, with rotate, scale, fullscreen and title turned off.
                    html.println("$('ul[role=chunkBoxItem]').viewer({\n" +
                            "        url: 'data-original',\n" +
                            "        rotatable: false,\n" +
                            "        scalable: false,\n" +
                            "        fullscreen: false,\n" +
                            "        title: false,\n" +
                            "        zoomRatio : 0.1,\n" +
                            "        minZoomRatio : 0.3,\n" +
                            "        maxZoomRatio : 2,});");
                });

                // 手机端列表
                VuiChunk chunk = new VuiChunk(jspPage.getContent());
                chunk.dataSet(dataOut);
                chunk.strict(false);

                SsrBlockStyleDefault blockStyle = chunk.defaultStyle();
                SsrChunkStyleCommon blockStyle2 = new SsrChunkStyleCommon();
                {
                    // 序号、标题、操作
                    VuiBlock310101 block = new VuiBlock310101(chunk);
                    block.slot0(blockStyle.getIt());
                    block.slot1(blockStyle.getRowString2("标题", "Title_"));
                    // The lambda reads dataOut, not a record argument, so the title in both links
                    // comes from whichever row dataOut's cursor is on when the slot is drawn.
                    block.slot2(blockStyle2.getCustomHideTitle("操作", "opera", () -> {
                        UrlRecord url = new UrlRecord();
                        url.setSite("FrmJournalism.modify").setName("内容");
                        url.putParam("title",dataOut.getString("Title_"));
                        UrlRecord url2 = new UrlRecord();
                        url2.setSite("FrmJournalism.delete").setName("删除");
                        url2.putParam("title",dataOut.getString("Title_"));

                        return String.format("<a href='%s' style='margin: 0.8em;'>%s</a>" +
                                "<a href='%s'>%s</a>", url.getUrl(), url.getName(), url2.getUrl(), url2.getName());
                    }));
                }
                {
                    // 封面图
                    VuiBlock1101 block = new VuiBlock1101(chunk);
                    // Draws a 4rem by 2rem thumbnail only when NewsUrl_ is non-empty; otherwise
                    // the slot is left blank.
                    block.slot0(blockStyle2.getCustomRowString("封面图", "NewsUrl_", () -> {
                        String url = dataOut.getString("NewsUrl_");
                        if (!"".equals(url) && url != null) {
                            return String.format("<img src=\"%s\" style=\"width:4rem; height: 2rem;\"/>", url);
                        } else {
                            return "";
                        }
                    }));
                }
                {
                    // 状态、链接
                    VuiBlock2101 block = new VuiBlock2101(chunk);
                    // The labels map by position to the status codes 0, 1 and 2 offered in the
                    // search filter.
                    block.slot0(blockStyle.getRowNumber("状态", "Status_").toList("置顶","正常","下架"));
                    block.slot1(blockStyle.getRowString2("链接", "LinkUrl_"));
                }
                {
                    // 更新时间
                    VuiBlock1101 block = new VuiBlock1101(chunk);
                    block.slot0(blockStyle.getRowString2("更新时间", "UpdateDate_"));
                }
                {
                    // 备注
                    VuiBlock1101 block = new VuiBlock1101(chunk);
                    block.slot0(blockStyle.getRowString2("备注", "Remark_"));
                }
            } else {
                DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
                new ItField(grid);
                StringField img = new StringField(grid, "封面图", "NewsUrl_", 3);
                // Writes an image tag only for a non-empty URL, so rows without a cover leave the
                // cell empty. The header label is cleared with setShortName.
                img.createText((record, html) -> {
                    String url = record.getString("NewsUrl_");
                    UIImage image = new UIImage();
                    if (!"".equals(url) && url != null) {
                        image.setSrc(url);
                        image.output(html);
                    }
                }).setShortName("");
                new StringField(grid, "标题", "Title_", 6);
                RadioField col3 = new RadioField(grid, "状态", "Status_", 2);
                // Array order gives position 0 = pinned, 1 = normal, 2 = taken down, matching the
                // status codes.
                col3.add(new String[]{"置顶", "正常", "下架"});
                new StringField(grid, "链接", "LinkUrl_", 4);
                new StringField(grid, "备注", "Remark_", 4);
                new DateTimeField(grid, "更新时间", "UpdateDate_", 5);
                OperaField opera = new OperaField(grid);
                opera.setShortName("");
                // Each row gets an edit link and a delete link, both passing the row's Title_ as
                // the title parameter that modify and delete read.
                opera.createText((record, html) -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmJournalism.modify").setName("内容");
                    url.putParam("title", record.getString("Title_"));
                    html.print("<a href='%s' style='margin: 0.8em;'>%s</a>", url.getUrl(), url.getName());
                    UrlRecord url2 = new UrlRecord();
                    url2.setSite("FrmJournalism.delete").setName("删除");
                    url2.putParam("title", record.getString("Title_"));
                    html.print("<a href='%s'>%s</a>", url2.getUrl(), url2.getName());
                });
            }

            // 错误信息提示
            String msg = jspPage.getValue(buff, "msg");
            // The message is cleared after it is shown, so a reload does not show it again.
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return jspPage;
    }

    /**
     * Shows the add form and saves it in the same request. The form is only drawn until the
     * multipart post carries a non-empty "opera" value; then the image is uploaded, the record is
     * added, and the user is redirected.
     */
    public IPage append() throws FileUploadException, IOException {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addCssFile("css/FrmJournalism_append.css");
        jspPage.addScriptFile("js/ckeditor/ckeditor.js");
        jspPage.addScriptFile("js/editor.js");

        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmJournalism", "新闻管理");
        header.setPageTitle("新增新闻");

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine("新增新闻");

        // This buffer holds the user's previous input and error after a failed save, so the
        // redirect back here can refill the form.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmJournalism.append")) {
            UIFormVertical form = jspPage.createForm();
            // Binding the form to the buffer record is what shows the values saved by a failed
            // save.
            form.setRecord(buff.getRecord());
            form.setAction("FrmJournalism.append");
            form.setId("append");
            // Multipart encoding is needed because the form carries the NewsUrl_ image file along
            // with the text fields.
            form.setEnctype("multipart/form-data");

            UIFooter footer = jspPage.getFooter();
            footer.addButton("保存", String.format("javascript:submitForm('%s')", form.getId()));

            //标题
            new StringField(form, "标题", "Title_");

            //内容
            new TextAreaField(form, "内容", "Value_");

            //链接
            new StringField(form, "链接（若有维护此栏位，商城查看新闻时，会直接跳转到此链接，不再显示内容中的信息）", "LinkUrl_");

            //类型
            if ("224018".equals(getCorpNo())) {
                // The type selector appears only for the same fixed corporation code as the list
                // filter. Type_ is still read from the upload and sent either way.
                new OptionField(form, "类型", "Type_")
                        .put("-1", "请选择")
                        .copyValues(JournalismEntity.JournalismType.getOptionByHeritage());
            }

            //状态
            new OptionField(form, "状态", "Status_")
                    .put("0", "置顶")
                    .put("1", "正常")
                    .put("2", "下架");

            //备注
            new StringField(form, "备注", "Remark_");

            //图片
            new UploadField(form, "图片", "NewsUrl_");

            form.readAll();

            // Fields are read through FileUpload rather than the plain request, since a multipart
            // body is not exposed as normal request parameters.
            FileUpload up = new FileUpload(this);
            up.setFieldName("opera", "Title_", "Value_", "LinkUrl_", "Type_",
                    "Status_", "Remark_", "NewsUrl_");
            //新增按钮
            String submit = up.getValue("opera");
            // An empty or absent "opera" means a plain page load, so the form is only displayed.
            if (submit != null && !"".equals(submit)) {
                //设置存储目录
                up.setFolderName(String.format("%s/brandLogo", getCorpNo()));
                //设置文件类型
                up.setFileType(".jpg", ".jpeg", ".png");
                //开始上传
                up.upload();

                String newsUrl = null;

                // Only the first uploaded NewsUrl_ file is used. If no list comes back, NewsUrl_
                // is saved as null.
                List<FileUpload.FileInfo> list = up.getFileList("NewsUrl_");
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

                ServiceSign svr = OaServices.TAppJournalism.append.callLocal(this, head);
                // On failure, every value sent is copied into this page's buffer with the error
                // message. The redirect back to append then shows both through setRecord and the
                // message check below.
                if (svr.isFail()) {
                    head.getFields().forEach(key ->
                            buff.setValue(key.code(), head.getValue(key.code())));
                    //保留输入内容和错误提示，跳转后显示
                    buff.setValue("msg", svr.dataOut().message());
                    return new RedirectPage(this, "FrmJournalism.append");
                } else {
                    // On success, this page's leftover input is cleared, and the success message
                    // goes into modify's buffer, which modify shows after the redirect. The
                    // redirect passes the new title so modify can load that record.
                    buff.clear();
                    try (MemoryBuffer buff1 = new MemoryBuffer(BufferType.getUserForm,
                            getUserCode(), "FrmJournalism.modify")) {
                        buff1.setValue("msg", "新闻新增成功！");
                    }
                    return new RedirectPage(this, "FrmJournalism.modify").put("title", up.getValue("Title_"));
                }
            }

            // 错误信息提示
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }

        }
        return jspPage;
    }

    /**
     * Loads one article by title through the service's search and shows it in an editable form. On
     * a multipart submit with "opera" set, it uploads any new image and sends every field to the
     * service's modify.
     */
    public IPage modify() throws FileUploadException, IOException {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addCssFile("css/FrmJournalism_append.css");
        jspPage.addScriptFile("js/ckeditor/ckeditor.js");
        jspPage.addScriptFile("js/editor.js");

        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmJournalism", "新闻管理");
        header.setPageTitle("修改新闻");

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine("修改新闻");

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                "FrmJournalism.modify")) {

            // The title arrives from the list's edit link or from append's redirect, and is the
            // only search key here.
            String title = jspPage.getValue(buff, "title");
            ServiceSign svrSearch = OaServices.TAppJournalism.search.callLocal(this,
                    DataRow.of("Title_", title));
            // If the lookup fails, only the error is shown and no form is built.
            if (svrSearch.isFail()) {
                jspPage.setMessage(svrSearch.dataOut().message());
                return jspPage;
            }

            UIFormVertical form = jspPage.createForm();
            form.setAction("FrmJournalism.modify");
            form.setEnctype("multipart/form-data");

            // Fills the form from the record the search found before the fields are added, so they
            // show the stored values.
            form.current().copyValues(svrSearch.dataOut().current());
            UIFooter footer = jspPage.getFooter();
            footer.addButton("保存", String.format("javascript:submitForm('%s','append')", form.getId()));

            //标题
            StringField coll1 = new StringField(form, "标题", "Title_");
            // The title stays read-only because it is the value that identifies the record in
            // search, modify and delete.
            coll1.setReadonly(true);
            coll1.setCssClass("input_item");

            //内容
            TextAreaField coll2 = new TextAreaField(form, "内容", "Value_");
            coll2.setCssClass("input_item");

            //链接
            StringField col6 = new StringField(form, "链接（若有维护此栏位，商城查看新闻时，会直接跳转到此链接，不再显示内容中的信息）", "LinkUrl_");
            col6.setCssClass("input_item");

            //类型
            if ("224018".equals(getCorpNo())) {
                // The same corporation-code condition as in append and the list decides whether
                // the type selector is shown.
                new OptionField(form, "类型", "Type_")
                        .put("-1", "请选择")
                        .copyValues(JournalismEntity.JournalismType.getOptionByHeritage()).setCssClass("input_item");
            }

            //状态
            OptionField coll3 = new OptionField(form, "状态", "Status_")
                    .put("0", "置顶")
                    .put("1", "正常")
                    .put("2", "下架");
            coll3.setCssClass("input_item");

            //备注
            StringField coll4 = new StringField(form, "备注", "Remark_");
            coll4.setCssClass("input_item");


            UploadField coll5 = new UploadField(form, "图片", "NewsUrl_");
            coll5.setCssClass("input_item");

            //展示图片
            UIGroupBox box = new UIGroupBox(jspPage.getContent());
            box.setCssClass("input_item");
            // Shows the current cover image from the record found by the lookup, outside the form.
            new UIImage(box).setSrc(svrSearch.dataOut().current().getString("NewsUrl_"));

            form.readAll();


            //获取上传数据
            FileUpload up = new FileUpload(this);
            up.setFieldName("opera", "Title_", "Value_", "LinkUrl_", "Type_",
                    "Status_", "Remark_", "NewsUrl_");
            //保存按钮
            String submit = up.getValue("opera");
            if (submit != null && !"".equals(submit)) {
                //设置存储目录
                up.setFolderName(String.format("%s/brandLogo", getCorpNo()));
                //设置文件类型
                up.setFileType(".jpg", ".jpeg", ".png");
                //开始上传
                up.upload();

                // If no new file is uploaded, NewsUrl_ is sent as null along with the other
                // fields.
                String newsUrl = null;

                List<FileUpload.FileInfo> list = up.getFileList("NewsUrl_");
                if (list != null) {
                    newsUrl = list.get(0).getAddress();
                }
                DataRow head = new DataRow();
                head.setValue("Title_", up.getValue("Title_"));
                head.setValue("Value_", up.getValue("Value_"));
                head.setValue("Type_", up.getValue("Type_"));
                head.setValue("Status_", up.getValue("Status_"));
                head.setValue("Remark_",up.getValue("Remark_"));
                head.setValue("LinkUrl_", up.getValue("LinkUrl_"));
                head.setValue("NewsUrl_", newsUrl);
                ServiceSign svr = OaServices.TAppJournalism.modify.callLocal(this, head);

                // A failed save shows the error on the page that was just built, with no redirect.
                // A successful one stores the message in this page's buffer for the redirect to
                // show.
                if (svr.isFail()) {
                    jspPage.setMessage(svr.dataOut().message());
                    return jspPage;
                } else {
                    buff.setValue("msg", "修改成功！");
                    return new RedirectPage(this, "FrmJournalism.modify");
                }
            }

            // 错误信息提示
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }

        }
        return jspPage;
    }

    /**
     * Deletes by the title request parameter and always redirects to the list. The result message
     * is written to the list page's buffer, which execute reads and clears.
     */
    public IPage delete() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmJournalism")) {

            String title = getRequest().getParameter("title");

            ServiceSign svr = OaServices.TAppJournalism.delete.callLocal(this, DataRow.of("Title_", title));

            // On failure, the title is stored with the error in the list buffer next to the
            // message.
            if (svr.isFail()) {
                buff.setValue("msg", svr.dataOut().message());
                buff.setValue("title", title);
                return new RedirectPage(this, "FrmJournalism");
            }

            buff.setValue("msg", String.format("新闻标题【%s】删除成功！", title));
            return new RedirectPage(this, "FrmJournalism");
        }
    }

    /**
     * 上传内容的图片至oss
     */
    public IPage upImage() throws Exception {
        JsonPage page = new JsonPage(this);

        String imageAddress = "";
        List<FileItem> uploadFiles = parseUploadRequest(this.getRequest());
        for (FileItem fileItem : uploadFiles) {
            // Form fields and zero-byte parts are skipped. Only names that FileUtils.isImage
            // accepts are stored, using the lower-cased file name.
            if (!fileItem.isFormField() && fileItem.getSize() > 0) {
                String fileName = fileItem.getName().toLowerCase();
                if (FileUtils.isImage(fileName)) {
                    String fileKey = "notice/IMG/" + FileUtils.rename(fileName, UUID.randomUUID().toString());
                    MongoOSS.upload(fileKey, fileItem.getInputStream(), null);
                    // The public address is the OSS host, a slash, then the storage key. When
                    // several images are posted, the JSON keeps the last one's url.
                    imageAddress = ObvoroOss.host() + "/" + fileKey;
                    page.put("uploaded", 1);
                    page.put("fileName", 1);
                    page.put("url", imageAddress);
                }

            }
        }
        // When no part qualifies, the returned page carries none of these keys.
        return page;
    }

    /**
     * Parses the request with commons-fileupload. Parts above the 5 * 1024 = 5120 byte threshold
     * are written to temporary files instead of memory. A parse failure is rethrown as an
     * unchecked RuntimeException with the same message and cause.
     */
    private List<FileItem> parseUploadRequest(HttpServletRequest request) {
        List<FileItem> fileItems;
        try {
            DiskFileItemFactory factory = new DiskFileItemFactory();
            factory.setSizeThreshold(5 * 1024);
            ServletFileUpload upload = new ServletFileUpload(factory);
            fileItems = upload.parseRequest(request);
        } catch (FileUploadException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        return fileItems;
    }

    /**
     * Passes the function id straight to the parent's callDefault.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
