/*
 * Builds server-rendered image maintenance pages for one owner page: uploading, listing and
 * deleting images, editing mall advertisement images with link and summary data, and managing six
 * fixed promotion image slots. Each public page method builds its page, reads a per-user
 * MemoryBuffer keyed by the user code and ownerPage, acts on the submitted "submit" or "opera"
 * value, calls the PdmServices.SvrImage services, then lists the stored images. The srcType code
 * picks, through the static folders map, the SrcType_ value sent to every service call. filePage
 * goes to the services as OwnerPage_, while ownerPage is the buffer key and the form action.
 * Messages are put in the buffer under "msg", shown once when the page is rendered, and then
 * cleared.
 */
package site.obvoro.common.pdm.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.MultipartFiles;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.fields.TextAreaField;
import cn.cerc.ui.fields.UploadField;
import cn.cerc.ui.mvc.AbstractPage;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UILabel;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.ext.UIGroupBox;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload2.core.FileUploadException;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.Vine012Upload;
import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.my.forms.ui.other.NewImageList;
import site.obvoro.common.my.forms.ui.other.UIImageList;
import site.obvoro.common.my.forms.ui.other.UploadView;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.services.FileUpload;
import site.obvoro.common.pdm.PdmServices;

//图片采集
public class ImageGather extends Handle {
    /**
     * FileUrl_ is the general multi-image field. The other six enums each carry one promotion slot
     * in salesAppendUrl, and their constant names are the strings that getTypeName stores as
     * Source_ and that getSource turns back into labels.
     */
    private static final MultipartFiles.MultipartFileEnum FileUrl_ = MultipartFiles.MultipartFileEnum.file1;
    private static final MultipartFiles.MultipartFileEnum ToppingUrl_ = MultipartFiles.MultipartFileEnum.file2;
    private static final MultipartFiles.MultipartFileEnum NewProUrl_ = MultipartFiles.MultipartFileEnum.file3;
    private static final MultipartFiles.MultipartFileEnum HotMeltUrl_ = MultipartFiles.MultipartFileEnum.file4;
    private static final MultipartFiles.MultipartFileEnum SaleUrl_ = MultipartFiles.MultipartFileEnum.file5;
    private static final MultipartFiles.MultipartFileEnum ClassicsUrl_ = MultipartFiles.MultipartFileEnum.file6;
    private static final MultipartFiles.MultipartFileEnum PromotionUrl_ = MultipartFiles.MultipartFileEnum.file7;

    /**
     * srcType codes. Each one is a key in folders. exec and append also compare srcType against
     * lowerAdvertisement and fgscLowerAdvertisement to add size hints and a pc/phone choice.
     */
    public static final int sample = 0; // 样品
    public static final int inquiry = 1; // 询价
    public static final int attendance = 2; // 考勤
    public static final int studentPlan = 3;
    public static final int enterpriseInformation = 4;
    public static final int lowerAdvertisement = 5; // 下游广告
    public static final int customClass = 6; // 自定义分类
    public static final int followUp = 7; // 跟进
    public static final int staffMan = 8; // 员工管理
    public static final int installTask = 9; // 装机
    public static final int fgscLowerAdvertisement = 10; // 商城下游广告

    // 图片类型与存放目录的对应
    public static Map<Integer, String> folders = new LinkedHashMap<>();
    /**
     * Maps slot codes ("98", "1" to "4", "99") to the same slot names that getTypeName returns.
     * Like folders, this map is static and shared by every instance.
     */
    private static Map<String, String> items = new LinkedHashMap<>();

    /**
     * Supplies the client device, the user code and the session. append, modify and salesAppendUrl
     * declare a local variable named form, so those methods reach this field through this.form.
     */
    private AbstractForm form;
    private int srcType;
    private Map<String, String> menuPath = new LinkedHashMap<>(); // 左侧按钮
    /**
     * Used as the MemoryBuffer key and as the action and redirect target. It is distinct from
     * filePage, which is sent to the services as OwnerPage_.
     */
    private String ownerPage; // 图片的所属功能入口
    private boolean deleteFile; // 是否允许删除
    private int maxFileNumber; // 最大图片上传数量
    /**
     * Filled by add(). It becomes footer buttons only inside the deleteFile branch of exec and
     * newExec.
     */
    private List<UrlRecord> urlList; // 按钮
    private String filePage;

    static {
        // The folder names double as the SrcType_ value in service calls. followUp maps to the
        // lowercase "followup", and both the service value and the folder path use that spelling.
        folders.put(sample, "sample");
        folders.put(inquiry, "inquiry");
        folders.put(attendance, "attendance");
        folders.put(studentPlan, "studentPlan");
        folders.put(enterpriseInformation, "enterpriseInformation");
        folders.put(lowerAdvertisement, "lowerAdvertisement");
        folders.put(customClass, "customClass");
        folders.put(followUp, "followup");
        folders.put(staffMan, "staffMan");
        folders.put(installTask, "installTask");
        folders.put(fgscLowerAdvertisement, "fgscLowerAdvertisement");

        items.put("98", "ToppingUrl_"); // 置顶
        items.put("1", "NewProUrl_"); // 新品
        items.put("2", "HotMeltUrl_"); // 热销
        items.put("3", "SaleUrl_"); // 特价
        items.put("4", "ClassicsUrl_"); // 经典
        items.put("99", "PromotionUrl_"); // 促销
    }

    /**
     * The general upload page. When deleteFile is set, it handles either an upload or a delete for
     * the current request, then always lists the images for source, srcType and filePage. It
     * returns early with a message if the source is empty or a service call fails.
     */
    public AbstractPage exec() throws FileUploadException, IOException {
        var jspPage = new Vine012Upload(form);
        var header = jspPage.getHeader();
        if (menuPath.size() != 0) {
            for (var url : menuPath.keySet()) {
                header.addLeftMenu(url, menuPath.get(url));
            }
        }
        header.setPageTitle(Lang.as("图片管理"));

        var toolbar = jspPage.getToolBar();
        var section = new UISheetHelp(toolbar);
        // Fills the limit into the help line. With the default maxFileNumber of 10, the line reads
        // "...最多上传10张图片！".
        section.addLine(String.format(
                Lang.as("图片维护！PC端和移动端分别允许最多上传%s张图片！"), maxFileNumber));
        // Recommended sizes are shown only for the lowerAdvertisement type.
        if (srcType == lowerAdvertisement) {
            section.addLine(Lang.as("PC端广告图建议尺寸为：1250*220"));
            section.addLine(Lang.as("移动端广告图建议尺寸为：750*320"));
            section.addLine(Lang.as("上传广告图时请注意选择需要上传的类型，避免上传错误！"));
        }
        // 商城广告维护功能
        var urlSection = new UISheetUrl(toolbar);
        // Links to the FrmLowerAdvertisement.newExecute entry, the mall advertisement maintenance
        // page.
        urlSection.addUrl().setName(Lang.as("商城广告维护"))
                .setSite("FrmLowerAdvertisement.newExecute");

        // Phone clients only: loads the jQuery viewer plugin, underscore, the pinch-zoom script
        // and the viewer CSS, then attaches the inline script below.
        if (this.form.getClient().isPhone()) {
            jspPage.addSummerScriptFile("js/viewer/viewer-jquery.min.js");
            jspPage.addScriptFile("js/underscore.js");
            jspPage.addScriptFile("js/pinchZoom.js");
            jspPage.addSummerCssFile("css/viewer/viewer.min.css");
            // Binds the viewer to every ul whose role is imageBox. The viewer takes each full-size
            // image from the data-original attribute, disables rotate, flip, fullscreen and title,
            // and limits zoom to between 0.3 and 2 in steps of 0.1.
            jspPage.addScriptCode(html -> {
                html.println("$('ul[role=imageBox]').viewer({");
                html.println("  url: 'data-original',");
                // 旋转
                html.println("  rotatable: false,");
                // 翻转
                html.println("  scalable: false,");
                // 全屏
                html.println("  fullscreen: false,");
                // 关闭题
                html.println("  title: false,");
                // 图片缩放比例
                html.println("  zoomRatio : 0.1,");
                // 最小缩放比例
                html.println("  minZoomRatio : 0.3,");
                // 最大缩放比例
                html.println("  maxZoomRatio : 2,");
                // android端查看图片可放大缩小双指操作
                if ("android".equals(form.getClient().getDevice())) {
                    // On Android only, once the viewer is shown, each viewer canvas gets a
                    // PinchZoom with a range of 0.5 to 5, and the zoom container is stretched to
                    // fill it.
                    html.println("  shown: function () {");
                    html.println("    $('.viewer-canvas').each(function () {");
                    // 增加双指放大功能
                    html.println("        new RTP.PinchZoom($(this), {");
                    html.println("            maxZoom : 5,");
                    html.println("            minZoom : 0.5");
                    html.println("        });");
                    // 图片显示的框
                    html.println("        $('.pinch-zoom-container').css({'width':'100%','height':'100%'});");
                    html.println("      });");
                    html.println("  }");
                }
                html.println("});");
            });
        }

        // Shared state between requests travels through this buffer under the keys source, msg and
        // uid. try-with-resources closes the buffer on every return path.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, form.getUserCode(), ownerPage)) {
            var source = jspPage.getValue(buff, "source");
            // An empty source stops the page before any service call, so no upload, delete or
            // listing happens.
            if ("".equals(source)) {
                jspPage.setMessage(Lang.as("来源不允许为空!"));
                return jspPage;
            }
            // The whole upload and delete section depends on deleteFile. When it is false, the
            // page only lists images and shows no urlList buttons.
            if (deleteFile) {
                UploadView uploadView = jspPage.createUploadView(buff);
                uploadView.setAction(ownerPage);
                uploadView.setEnctype("multipart/form-data");
                // Allows several files to be chosen at once under FileUrl_. The same enum is used
                // below to fetch the uploaded file list.
                new UploadField(uploadView, Lang.as("添加图片"), FileUrl_).setMultiple(true);// 多张图片上传方式
                // The pc/phone option appears only for lowerAdvertisement. Its posted value
                // replaces source in the upload branch.
                if (srcType == lowerAdvertisement) {
                    new OptionField(uploadView, Lang.as("图片类型"), "source")
                            .put("pc", Lang.as("PC端"))
                            .put("phone", Lang.as("移动端"));
                }
                new ButtonField(uploadView.getButtons(), Lang.as("上传图片"), "submit",
                        "upload");
                uploadView.readAll();
                // 上传文件
                var uploader = new FileUpload(form);
                uploader.setUseMyOss(true);
                // Names the non-file fields the uploader reads from the multipart request.
                // getValue below is called only with these names.
                uploader.setFieldName("fileId", "submit", "source");
                var submit = uploader.getValue("submit");
                // "upload" comes from the button declared above. "delete" comes from the per-image
                // links built in the listing loop, which point back to ownerPage with
                // submit=delete.
                if ("upload".equals(submit)) {
                    // 首先判断一下图片数量是否超过上限
                    var head = new DataRow();
                    // For lowerAdvertisement, the posted pc/phone choice becomes the source and is
                    // stored in the buffer for later loads. The count query then carries no
                    // Source_, so the count is whatever the service returns for the type and owner
                    // page alone.
                    if (srcType == lowerAdvertisement) {
                        source = uploader.getValue("source");
                        buff.setValue("source", source);
                    } else {
                        head.setValue("Source_", source);
                    }
                    head.setValue("SrcType_", folders.get(srcType));
                    head.setValue("OwnerPage_", filePage);
                    var svr = PdmServices.SvrImage.search.callLocal(this, head);
                    if (svr.isFail())
                        return jspPage.setMessage(svr.message());
                    else {
                        // The limit includes the files already stored. For example, with 8 stored,
                        // 3 chosen and a maximum of 10, the total is 11, so nothing is uploaded
                        // and the over-limit message is set. With 2 chosen the total is exactly
                        // 10, which is allowed.
                        int number = svr.dataOut().size() + uploader.getFileNumber();
                        if (number <= maxFileNumber) {
                            // The allowed extensions must be set before upload() runs. getFileList
                            // is read only after the upload.
                            uploader.setFileType(".jpg", ".jpeg", ".png");
                            uploader.upload();

                            var dataIn = new DataSet();
                            dataIn.head().setValue("Source_", source);
                            dataIn.head().setValue("SrcType_", folders.get(srcType));
                            dataIn.head().setValue("OwnerPage_", filePage);
                            var fileList = uploader.getFileList(FileUrl_);
                            // A null list means no file arrived under FileUrl_. The message is
                            // then set on the page and nothing is appended.
                            if (fileList == null) {
                                jspPage.setMessage(Lang.as("请选择要上传的图片!"));
                            } else {
                                // The head carries the shared Source_, SrcType_ and OwnerPage_.
                                // Each uploaded file adds one row holding only its FileId_.
                                for (FileUpload.FileInfo file : fileList) {
                                    dataIn.append();
                                    dataIn.setValue("FileId_", file.getFileId());
                                }
                                // On failure the method returns the page with the service message
                                // and skips the listing. On success the message goes into the
                                // buffer and is shown at the end of this same request.
                                svr = PdmServices.SvrImage.append.callLocal(this, dataIn);
                                if (svr.isFail()) {
                                    return jspPage.setMessage(svr.message());
                                } else {
                                    buff.setValue("msg", Lang.as("保存成功!"));
                                }
                            }
                        } else {
                            // Over the limit, no file is uploaded or appended. Only the buffered
                            // message is set.
                            buff.setValue("msg", Lang.as("图片数量超过上限，请先删除后再上传！"));
                        }

                    }
                } else if ("delete".equals(submit)) {
                    // fileId comes from the query parameter of the delete link. The record is
                    // removed for this filePage, and the listing below then reflects the deletion.
                    var fileId = uploader.getValue("fileId");

                    var head = new DataRow();
                    head.setValue("FileId_", fileId);
                    head.setValue("OwnerPage_", filePage);
                    var svr = PdmServices.SvrImage.delete.callLocal(this, head);
                    if (svr.isFail())
                        jspPage.setMessage(svr.message());
                    else {
                        jspPage.setMessage(Lang.as("图片删除成功！"));
                    }
                }
                // Each registered UrlRecord becomes a footer button, using its name and site.
                if (urlList != null && urlList.size() > 0) {
                    var footer = jspPage.getFooter();
                    for (var url : urlList) {
                        footer.addButton(url.getName(), url.getSite());
                    }
                }
            }
            // The listing runs after any upload or delete in this request, so it shows the state
            // that results from them.
            var head = new DataRow();
            // 排除下游广告
            if (srcType != lowerAdvertisement) {
                head.setValue("Source_", source);
            }
            head.setValue("SrcType_", folders.get(srcType));
            head.setValue("OwnerPage_", filePage);
            var svr = PdmServices.SvrImage.search.callLocal(this, head);
            if (svr.isFail())
                return jspPage.setMessage(svr.message());
            var dsOut = svr.dataOut();
            var box = new UIGroupBox(jspPage.getContent());
            box.setCssClass("scrollArea");
            var uiImage = new UIImageList(box, Lang.as("图片展示"));
            // For each stored image, the list gets the url_ of the image, a delete link carrying
            // file_id_ and submit=delete, and the deleteFile flag.
            while (dsOut.fetch()) {
                var urlRecord = new UrlRecord();
                urlRecord.setSite(ownerPage);
                urlRecord.putParam("fileId", dsOut.getString("file_id_"));
                urlRecord.putParam("submit", "delete");
                uiImage.add(dsOut.getString("url_"), urlRecord.getUrl(),
                        deleteFile);
            }
            // The message is shown once: it is read, put on the page, and reset to an empty string
            // in the buffer.
            var msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
            return jspPage;
        }
    }


    // 商城广告维护
    public AbstractPage newExec() throws FileUploadException, IOException {
        // Mall advertisement list. A search form filters by link type (0 internal, 1 external) and
        // by image type pc/phone. Images can be deleted, and the footer's "增加" button leads to the
        // append entry for new ones.
        var jspPage = new Vine012Upload(form);
        jspPage.addCssFile("css/FrmJournalism_append.css");
        var header = jspPage.getHeader();
        if (menuPath.size() != 0) {
            for (var url : menuPath.keySet()) {
                header.addLeftMenu(url, menuPath.get(url));
            }
        }
        header.setPageTitle(Lang.as("商城广告维护"));

        var toolbar = jspPage.getToolBar();
        var section = new UISheetHelp(toolbar);
        section.addLine(String.format(
                Lang.as("图片维护！PC端和移动端分别允许最多上传%s张图片！"), maxFileNumber));
        // 促销类型图片维护功能
        var urlSection = new UISheetUrl(toolbar);
        urlSection.addUrl().setName(Lang.as("促销类型图片维护"))
                .setSite("FrmLowerAdvertisement.salesAppendUrl");

        if (this.form.getClient().isPhone()) {
            jspPage.addSummerScriptFile("js/viewer/viewer-jquery.min.js");
            jspPage.addScriptFile("js/underscore.js");
            jspPage.addScriptFile("js/pinchZoom.js");
            jspPage.addSummerCssFile("css/viewer/viewer.min.css");
            jspPage.addScriptCode(html -> {
                html.println("$('ul[role=imageBox]').viewer({");
                html.println("  url: 'data-original',");
                // 旋转
                html.println("  rotatable: false,");
                // 翻转
                html.println("  scalable: false,");
                // 全屏
                html.println("  fullscreen: false,");
                // 关闭题
                html.println("  title: false,");
                // 图片缩放比例
                html.println("  zoomRatio : 0.1,");
                // 最小缩放比例
                html.println("  minZoomRatio : 0.3,");
                // 最大缩放比例
                html.println("  maxZoomRatio : 2,");
                // android端查看图片可放大缩小双指操作
                if ("android".equals(form.getClient().getDevice())) {
                    html.println("  shown: function () {");
                    html.println("    $('.viewer-canvas').each(function () {");
                    // 增加双指放大功能
                    html.println("        new RTP.PinchZoom($(this), {");
                    html.println("            maxZoom : 5,");
                    html.println("            minZoom : 0.5");
                    html.println("        });");
                    // 图片显示的框
                    html.println("        $('.pinch-zoom-container').css({'width':'100%','height':'100%'});");
                    html.println("      });");
                    html.println("  }");
                }
                html.println("});");
            });
        }
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, form.getUserCode(), ownerPage)) {
            var source = jspPage.getValue(buff, "source");
            // The link type defaults to "0" (internal) unless the request supplies both filters.
            String urlType = "0"; // 默认为内部
            if ("".equals(source)) {
                jspPage.setMessage(Lang.as("来源不允许为空!"));
                return jspPage;
            }
            if (deleteFile) {
                UIFormHorizontal searchForm = jspPage.createSearch(buff);
                searchForm.setAction(ownerPage);
                var uploader = new FileUpload(form);
                uploader.setFieldName("fileId", "submit", "source", "UrlType_");
                // source and urlType are taken from the request only when both are non-empty. For
                // example, if only source=phone is posted, source stays the buffered value and
                // urlType stays "0".
                if (Utils.isNotEmpty(uploader.getValue("source")) && Utils.isNotEmpty(uploader.getValue("UrlType_"))) {
                    source = uploader.getValue("source");
                    urlType = uploader.getValue("UrlType_");
                }
                searchForm.readAll();
                OptionField urType_ = new OptionField(searchForm, Lang.as("链接类型"), "UrlType_")
                        .put("0", Lang.as("内部"))
                        .put("1", Lang.as("外部"));
                // Preselects the option with the urlType actually used for the search, so the form
                // shows the filter that is in effect.
                searchForm.current().setValue(urType_.getField(), urlType);
                OptionField urSource_ = new OptionField(searchForm, Lang.as("图片类型"), "source")
                        .put("pc", Lang.as("PC端"))
                        .put("phone", Lang.as("移动端"));
                searchForm.current().setValue(urSource_.getField(), source);
                // The button posts submit=upload, which this method uses only to re-run the
                // search. Only "delete" is acted on below.
                new ButtonField(searchForm.getButtons(), Lang.as("查询"), "submit", "upload");

                var submit = uploader.getValue("submit");
                // Same delete path as exec: fileId comes from the per-image link, and the record
                // is removed for filePage.
                if ("delete".equals(submit)) {
                    var fileId = uploader.getValue("fileId");
                    var head = new DataRow();
                    head.setValue("FileId_", fileId);
                    head.setValue("OwnerPage_", filePage);
                    var svr = PdmServices.SvrImage.delete.callLocal(this, head);
                    if (svr.isFail())
                        jspPage.setMessage(svr.message());
                    else {
                        jspPage.setMessage(Lang.as("图片删除成功！"));
                    }
                }
                if (urlList != null && urlList.size() > 0) {
                    var footer = jspPage.getFooter();
                    for (var url : urlList) {
                        footer.addButton(url.getName(), url.getSite());
                    }
                }
            }
            // Unlike exec, this search always carries Source_ and UrlType_, so only one device
            // type and one link type are listed at a time.
            var head = new DataRow();
            head.setValue("UrlType_", urlType);
            head.setValue("Source_", source);
            head.setValue("SrcType_", folders.get(srcType));
            head.setValue("OwnerPage_", filePage);
            var svr = PdmServices.SvrImage.search.callLocal(this, head);
            if (svr.isFail())
                return jspPage.setMessage(svr.message());
            var dsOut = svr.dataOut();
            var box = new UIGroupBox(jspPage.getContent());
            box.setCssClass("scrollArea image_block");
            new UISpan(box).setText(Lang.as("图片展示"));
            // NewImageList receives the UrlRecord itself, the file id and data3_ for each image,
            // rather than a prebuilt URL string.
            var uiImage = new NewImageList(box, Lang.as("摘要"));
            while (dsOut.fetch()) {
                var urlRecord = new UrlRecord();
                urlRecord.setSite(ownerPage);
                urlRecord.putParam("fileId", dsOut.getString("file_id_"));
                urlRecord.putParam("submit", "delete");
                uiImage.add(dsOut.getString("url_"), urlRecord,
                        deleteFile, dsOut.getString("file_id_"), dsOut.getString("data3_"));
            }
            var msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }

            var footer = jspPage.getFooter();
            // Opens the append page for adding a new advertisement image.
            footer.addButton(Lang.as("增加"), "FrmLowerAdvertisement.append");
            return jspPage;
        }
    }

    /**
     * Form for adding advertisement images with an image type, a link type, an internal product
     * code chosen through a dialog, an external link and a summary. On opera=save it checks the
     * count limit, uploads, and appends the images. The footer's save button posts through
     * submitForm with 'save'.
     */
    public IPage append() throws Exception {
        var jspPage = new UICustomPage(form);
        jspPage.addCssFile("css/FrmJournalism_append.css");
        var header = jspPage.getHeader();

        header.addLeftMenu("FrmLowerAdvertisement", Lang.as("下游广告"));
        header.addLeftMenu("FrmLowerAdvertisement.newExecute", Lang.as("商城广告维护"));
        header.setPageTitle(Lang.as("增加图片"));

        var toolbar = jspPage.getToolBar();
        var section = new UISheetHelp(toolbar);
        section.addLine(String.format(
                Lang.as("图片维护！允许最多上传%s张图片！"), maxFileNumber));
        if (srcType == fgscLowerAdvertisement) {
            section.addLine(Lang.as("PC端广告图建议尺寸为：866*400"));
            section.addLine(Lang.as("移动端广告图建议尺寸为：450*192"));
            section.addLine(Lang.as("上传广告图时请注意选择需要上传的类型，避免上传错误！"));
        }
        section.addLine(Lang.as("内部链接跳转至内部商品详情页面；外部链接跳转至：如淘宝，京东等"));

        // This local form hides the field of the same name, so the user code and the uploader
        // below must use this.form.
        var form = jspPage.createForm();
        form.setAction("FrmLowerAdvertisement.append");
        form.setEnctype("multipart/form-data");
        jspPage.getFooter().addButton(Lang.as("保存"),
                String.format("javascript:submitForm('%s','save')", form.getId()));
        form.readAll();
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.form.getUserCode(), ownerPage)) {
            var source = jspPage.getValue(buff, "source");
            if ("".equals(source)) {
                jspPage.setMessage(Lang.as("来源不允许为空!"));
                return jspPage;
            }
            // 上传文件
            var uploader = new FileUpload(this.form);
            new OptionField(form, Lang.as("图片类型"), "Source_")
                    .put("pc", Lang.as("PC端"))
                    .put("phone", Lang.as("移动端"));
            new OptionField(form, Lang.as("链接类型"), "UrlType_")
                    .put("0", Lang.as("内部"))
                    .put("1", Lang.as("外部"));
            StringField partCode = new StringField(form, Lang.as("内部链接"), "PartCode_");
            partCode.setPlaceholder(Lang.as("请选择商品"));
            // The product code cannot be typed in. It is filled by the product selection dialog.
            partCode.setReadonly_2(true);
            partCode.setDialog(DialogConfig.showNewProductDialog());
            new StringField(form, Lang.as("外部链接"), "ExternalLinks_");
            // 摘要
            new TextAreaField(form, Lang.as("摘要"), "Summary_");
            // 上传文件
            new UploadField(form, Lang.as("添加图片"), FileUrl_);
            uploader.setUseMyOss(true);
            // These are the text fields read from the multipart post. "opera" is set by submitForm
            // from the save button.
            uploader.setFieldName("Summary_", "Source_", "UrlType_", "PartCode_", "ExternalLinks_", "opera");

            var opera = uploader.getValue("opera");
            if ("save".equals(opera)) {

                // 首先判断一下图片数量是否超过上限
                var head = new DataRow();
                // For fgscLowerAdvertisement, the posted Source_ becomes the source and is
                // buffered, and the count search omits Source_. Other types count within the
                // buffered source.
                if (srcType == fgscLowerAdvertisement) {
                    source = uploader.getValue("Source_");
                    buff.setValue("source", source);
                } else {
                    head.setValue("Source_", source);
                }
                head.setValue("SrcType_", folders.get(srcType));
                head.setValue("OwnerPage_", filePage);
                var svr = PdmServices.SvrImage.search.callLocal(this, head);
                if (svr.isFail())
                    return jspPage.setMessage(svr.message());
                else {
                    // Same limit rule as exec. For example, 9 stored plus 2 new gives 11, which
                    // exceeds the default of 10 and causes a rejection with no upload.
                    int number = svr.dataOut().size() + uploader.getFileNumber();
                    if (number <= maxFileNumber) {
                        uploader.setFileType(".jpg", ".jpeg", ".png");
                        uploader.upload();

                        var dataIn = new DataSet();
                        // The link type, product code, external link and summary go on the head.
                        // Every uploaded file becomes a row with only FileId_, so all files in one
                        // save share these values.
                        dataIn.head().setValue("Source_", source)
                                .setValue("SrcType_", folders.get(srcType))
                                .setValue("UrlType_", uploader.getValue("UrlType_"))
                                .setValue("PartCode_", uploader.getValue("PartCode_"))
                                .setValue("ExternalLinks_", uploader.getValue("ExternalLinks_"))
                                .setValue("Summary_", uploader.getValue("Summary_"))
                                .setValue("OwnerPage_", filePage);
                        var fileList = uploader.getFileList(FileUrl_);
                        // Without a chosen file, only a message is shown and nothing is appended.
                        if (fileList == null) {
                            jspPage.setMessage(Lang.as("请选择要上传的图片!"));
                        } else {
                            for (FileUpload.FileInfo file : fileList) {
                                dataIn.append();
                                dataIn.setValue("FileId_", file.getFileId());
                            }
                            svr = PdmServices.SvrImage.append.callLocal(this, dataIn);
                            if (svr.isFail()) {
                                return jspPage.setMessage(svr.message());
                            } else {
                                buff.setValue("msg", Lang.as("保存成功!"));
                            }
                        }
                    } else {
                        buff.setValue("msg", Lang.as("图片数量超过上限，请先删除后再上传！"));
                    }
                }
            }
            var msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
            return jspPage;
        }
    }

    /**
     * Edits one advertisement record. It loads the record named by uid through the download
     * service, shows its current image, and on opera=modify uploads an optional replacement and
     * calls the modify service. It then redirects back to ownerPage with the resulting file id.
     */
    public IPage modify() throws Exception {
        var jspPage = new UICustomPage(form);
        jspPage.addCssFile("css/FrmJournalism_append.css");
        var header = jspPage.getHeader();

        header.addLeftMenu("FrmLowerAdvertisement", Lang.as("下游广告"));
        header.addLeftMenu("FrmLowerAdvertisement.newExecute", Lang.as("商城广告维护"));
        header.setPageTitle(Lang.as("修改图片"));

        var toolbar = jspPage.getToolBar();
        var section = new UISheetHelp(toolbar);
        section.addLine(String.format(
                Lang.as("图片维护！允许最多上传%s张图片！"), maxFileNumber));
        if (srcType == fgscLowerAdvertisement) {
            section.addLine(Lang.as("PC端广告图建议尺寸为：866*400"));
            section.addLine(Lang.as("移动端广告图建议尺寸为：450*192"));
            section.addLine(Lang.as("上传广告图时请注意选择需要上传的类型，避免上传错误！"));
        }
        section.addLine(Lang.as("内部链接跳转至内部商品详情页面；外部链接跳转至：如淘宝，京东等"));

        var form = jspPage.createForm();
        form.setAction("FrmLowerAdvertisement.modify");
        form.setEnctype("multipart/form-data");
        jspPage.getFooter().addButton(Lang.as("保存"),
                String.format("javascript:submitForm('%s','modify')", form.getId()));
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.form.getUserCode(), ownerPage)) {
            var source = jspPage.getValue(buff, "source");
            if ("".equals(source)) {
                jspPage.setMessage(Lang.as("来源不允许为空!"));
                return jspPage;
            }

            var head = new DataRow();
            // uid comes through the page's getValue with the buffer. It selects the record that is
            // loaded and edited.
            head.setValue("FileId_", jspPage.getValue(buff, "uid"));
            head.setValue("SrcType_", folders.get(srcType));
            head.setValue("OwnerPage_", filePage);
            var svr = PdmServices.SvrImage.download.callLocal(this, head);
            if (svr.isFail()) {
                jspPage.setMessage(svr.message());
                return jspPage;
            }
            var dsOut = svr.dataOut();
            var dr = dsOut.head();
            // The downloaded head fills the form row, so the fields declared below show the stored
            // values, including the hidden FileId_.
            form.current().copyValues(dr);
            form.readAll();
            // 上传文件
            var uploader = new FileUpload(this.form);
            // The hidden FileId_ returns the record id with the post. The save head uses it to
            // update the same record.
            new StringField(form, Lang.as("隐藏的file_id_"), "FileId_").setHidden(true);
            new OptionField(form, Lang.as("图片类型"), "Source_")
                    .put("pc", Lang.as("PC端"))
                    .put("phone", Lang.as("移动端"));
            new OptionField(form, Lang.as("链接类型"), "UrlType_")
                    .put("0", Lang.as("内部"))
                    .put("1", Lang.as("外部"));
            StringField partCode = new StringField(form, Lang.as("内部链接"), "PartCode_");
            partCode.setPlaceholder(Lang.as("请选择商品"));
            partCode.setReadonly_2(true);
            partCode.setDialog(DialogConfig.showNewProductDialog());
            new StringField(form, Lang.as("外部链接"), "ExternalLinks_");
            // 摘要
            new TextAreaField(form, Lang.as("摘要"), "Summary_");
            var box = new UIGroupBox(jspPage.getContent());
            box.setCssClass("input_item");
            var uiImage = new UIImage(box);
            // Previews the stored image from the FileUrl_ value in the downloaded head.
            uiImage.setSrc(dr.getString("FileUrl_"));
            // 上传文件
            new UploadField(form, Lang.as("替换图片"), FileUrl_);
            uploader.setUseMyOss(true);
            uploader.setFieldName("FileId_", "Summary_", "Source_", "UrlType_", "PartCode_", "ExternalLinks_", "opera");

            var opera = uploader.getValue("opera");
            if ("modify".equals(opera)) {
                // The replacement image is optional. upload() runs on every modify, but rows are
                // appended only when a file arrived.
                uploader.setFileType(".jpg", ".jpeg", ".png");
                uploader.upload();

                var dataIn = new DataSet();
                dataIn.head().setValue("Source_", uploader.getValue("Source_"))
                        .setValue("SrcType_", folders.get(srcType))
                        .setValue("FileId_", uploader.getValue("FileId_"))
                        .setValue("UrlType_", uploader.getValue("UrlType_"))
                        .setValue("PartCode_", uploader.getValue("PartCode_"))
                        .setValue("ExternalLinks_", uploader.getValue("ExternalLinks_"))
                        .setValue("Summary_", uploader.getValue("Summary_"))
                        .setValue("OwnerPage_", filePage);
                var fileList = uploader.getFileList(FileUrl_);
                // When no replacement is chosen, dataIn has no rows and only the head values are
                // sent to modify.
                if (fileList != null) {
                    for (FileUpload.FileInfo file : fileList) {
                        dataIn.append();
                        dataIn.setValue("FileId_", file.getFileId());
                    }
                }
                svr = PdmServices.SvrImage.modify.callLocal(this, dataIn);
                if (svr.isFail())
                    return jspPage.setMessage(svr.message());
                else {
                    buff.setValue("msg", Lang.as("保存成功!"));
                    // On success the message goes into the buffer and the browser is redirected to
                    // ownerPage. The uid parameter carries the FileId_ that the service returned,
                    // so the next load shows the saved record.
                    return new RedirectPage(this.form, ownerPage)
                            .put("uid", svr.dataOut().head().getString("FileId_"));
                }
            }
            var msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
            return jspPage;
        }
    }

    // 促销商品维护
    public IPage salesAppendUrl() throws Exception {
        // Maintains six promotion image slots. Each slot pairs one upload field with one product
        // code. Existing slot images are listed with delete links to delSalesImageUrl. On
        // opera=save, each slot that has a file is stored through salesAppendUrl, and the page
        // redirects back to itself.
        var jspPage = new UICustomPage(form);
        jspPage.addCssFile("css/FrmJournalism_append.css");
        var header = jspPage.getHeader();
        if (menuPath.size() != 0) {
            for (var url : menuPath.keySet()) {
                header.addLeftMenu(url, menuPath.get(url));
            }
        }
        header.setPageTitle(Lang.as("促销商品维护"));

        var toolbar = jspPage.getToolBar();
        var section = new UISheetHelp(toolbar);
        section.addLine(String.format(Lang.as("图片维护！允许最多上传%s张图片！"), maxFileNumber));
        section.addLine(Lang.as("广告图建议尺寸为：972*125"));
        section.addLine(Lang.as("上传广告图时请注意选择需要上传的类型，避免上传错误！"));

        var form = jspPage.createForm();
        form.setAction("FrmLowerAdvertisement.salesAppendUrl");
        form.setEnctype("multipart/form-data");
        jspPage.getFooter().addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','save')", form.getId()));
        form.readAll();

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.form.getUserCode(), ownerPage)) {
            var source = jspPage.getValue(buff, "source");
            if ("".equals(source)) {
                jspPage.setMessage(Lang.as("来源不允许为空!"));
                return jspPage;
            }
            // The order of this array must match partCodes below. The loop pairs them by index, so
            // slot 0 (ToppingUrl_) gets ToppingCode_, and so on.
            var urls = new MultipartFiles.MultipartFileEnum[]{ToppingUrl_, NewProUrl_,
                    HotMeltUrl_, SaleUrl_, ClassicsUrl_, PromotionUrl_};
            // 置顶
            new UploadField(form, Lang.as("置顶"), ToppingUrl_);
            StringField toppingCode_ = new StringField(form, Lang.as("内部链接"), "ToppingCode_");
            toppingCode_.setPlaceholder(Lang.as("请选择商品"));
            toppingCode_.setReadonly_2(true);
            toppingCode_.setDialog(DialogConfig.showNewProductDialog());

            // 新品
            new UploadField(form, Lang.as("新品"), NewProUrl_);
            StringField newProCode_ = new StringField(form, Lang.as("内部链接"), "NewProCode_");
            newProCode_.setPlaceholder(Lang.as("请选择商品"));
            newProCode_.setReadonly_2(true);
            newProCode_.setDialog(DialogConfig.showNewProductDialog());
            // 热销
            new UploadField(form, Lang.as("热销"), HotMeltUrl_);
            StringField hotMeltCode_ = new StringField(form, Lang.as("内部链接"), "HotMeltCode_");
            hotMeltCode_.setPlaceholder(Lang.as("请选择商品"));
            hotMeltCode_.setReadonly_2(true);
            hotMeltCode_.setDialog(DialogConfig.showNewProductDialog());
            // 特价
            new UploadField(form, Lang.as("特价"), SaleUrl_);
            StringField saleCode_ = new StringField(form, Lang.as("内部链接"), "SaleCode_");
            saleCode_.setPlaceholder(Lang.as("请选择商品"));
            saleCode_.setReadonly_2(true);
            saleCode_.setDialog(DialogConfig.showNewProductDialog());
            // 经典
            new UploadField(form, Lang.as("经典"), ClassicsUrl_);
            StringField classicCode_ = new StringField(form, Lang.as("内部链接"), "ClassicsCode_");
            classicCode_.setPlaceholder(Lang.as("请选择商品"));
            classicCode_.setReadonly_2(true);
            classicCode_.setDialog(DialogConfig.showNewProductDialog());
            // 促销
            new UploadField(form, Lang.as("促销"), PromotionUrl_);
            StringField promotionCode_ = new StringField(form, Lang.as("内部链接"), "PromotionCode_");
            promotionCode_.setPlaceholder(Lang.as("请选择商品"));
            promotionCode_.setReadonly_2(true);
            promotionCode_.setDialog(DialogConfig.showNewProductDialog());

            // 上传文件
            var uploader = new FileUpload(this.form);
            uploader.setUseMyOss(true);
            // The file fields are named by their enum names, and each is followed by its product
            // code field. "opera" comes from the save button.
            uploader.setFieldName(ToppingUrl_.name(), "ToppingCode_", NewProUrl_.name(), "NewProCode_",
                    HotMeltUrl_.name(), "HotMeltCode_", SaleUrl_.name(), "SaleCode_", ClassicsUrl_.name(),
                    "ClassicsCode_", PromotionUrl_.name(), "PromotionCode_", "opera");
            var opera = uploader.getValue("opera");
            // 查询所有图片
            var svr = PdmServices.SvrImage.salesSearch
                    .callLocal(this, DataRow.of("OwnerPage_", filePage));
            if (svr.isFail())
                return jspPage.setMessage(svr.message());

            // The listing is built from salesSearch before any save is handled. A save ends with a
            // redirect, so a fresh listing appears on the next load.
            var b = new UIGroupBox(jspPage.getContent());
            b.setCssClass("salesAppendUrl");
            var dsOut = svr.dataOut();
            while (dsOut.fetch()) {
                var box = new UIGroupBox(b);
                box.setCssClass("input_item");
                // key2_ holds the slot name, which getSource turns into a label; data1_ is the
                // linked product code. An unknown key2_ gives an empty label.
                new UILabel(box).setText(getSource(dsOut.getString("key2_")) + "：");
                new UISpan(box).setText(Lang.as("链接到%s的商品"), dsOut.getString("data1_"));
                var uiImage = new UIImage(box);
                uiImage.setSrc(dsOut.getString("url_"));
                //删除
                var divDel = new UIGroupBox(b);
                var url = new UISpan(divDel);
                // A plain anchor to delSalesImageUrl carries the slot name and the file id as
                // query parameters.
                url.setText(
                        "<a href='FrmLowerAdvertisement.delSalesImageUrl?source=%s&fileId=%s'>删除</a>",
                        dsOut.getString("key2_"), dsOut.getString("file_id_"));
                url.setCssStyle("display: block;text-align: center;");
            }
            if ("save".equals(opera)) {
                uploader.setFileType(".jpg", ".jpeg", ".png");
                uploader.upload();

                // The six product codes are read in the same order as the urls array so that they
                // can be paired by index.
                var newProCode_1 = uploader.getValue("ToppingCode_");
                var newProCode_2 = uploader.getValue("NewProCode_");
                var newProCode_3 = uploader.getValue("HotMeltCode_");
                var newProCode_4 = uploader.getValue("SaleCode_");
                var newProCode_5 = uploader.getValue("ClassicsCode_");
                var newProCode_6 = uploader.getValue("PromotionCode_");
                var partCodes = new String[]{newProCode_1, newProCode_2, newProCode_3, newProCode_4, newProCode_5, newProCode_6};
                var index = 0;
                for (var url : urls) {
                    List<FileUpload.FileInfo> fileList = uploader.getFileList(url);
                    // A slot without a file is skipped after a message is set, and the loop
                    // continues. Only the first file of a slot is used.
                    if (fileList != null) {
                        var head = new DataRow();
                        head.setValue("Source_", getTypeName(url));
                        head.setValue("PartCode_", partCodes[index]);
                        head.setValue("FileId_", fileList.get(0).getFileId()); // 目前只支持单张图片上传
                        head.setValue("OwnerPage_", filePage);
                        svr = PdmServices.SvrImage.salesAppendUrl.callLocal(this, head);
                        // A failure returns at once. Slots handled earlier in the loop stay saved.
                        if (svr.isFail()) {
                            return jspPage.setMessage(svr.message());
                        }
                    } else {
                        jspPage.setMessage(Lang.as("请选择要上传的图片!"));
                    }
                    index++;
                }

                // The success text goes into the buffer because this page object is dropped by the
                // redirect. The next load of salesAppendUrl shows the text.
                buff.setValue("msg", Lang.as("保存成功!"));
                return new RedirectPage(this.form, "FrmLowerAdvertisement.salesAppendUrl");
            }

            // Shown on the plain GET that follows the redirect, or after delSalesImageUrl, and
            // then cleared.
            var msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    // 删除促销图片
    public IPage delSalesImageUrl() {
        // Deletes one promotion image named by the fileId query parameter, records the outcome in
        // the buffer, and redirects to the salesAppendUrl page, which shows the outcome.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, form.getUserCode(), ownerPage)) {
            var source = getRequest().getParameter("source");
            var fileId = getRequest().getParameter("fileId");
            var svr = PdmServices.SvrImage.delete
                    .callLocal(this, DataRow.of("FileId_", fileId, "OwnerPage_", filePage));
            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
                buff.setValue("source", source);
            } else {
                // The message names the slot. For example, source "SaleUrl_" produces
                // "【特价】促销类型图片删除成功！".
                buff.setValue("msg", String.format(Lang.as("【%s】促销类型图片删除成功！"), getSource(source)));
            }
            return new RedirectPage(form, "FrmLowerAdvertisement.salesAppendUrl");
        }
    }

    // 用于图片按钮名称转换
    public static String getSource(String source) {
        // Turns a slot name into its display label. An unrecognised name gives an empty string.
        // source must not be null, because a switch on a null String throws NullPointerException.
        String newSource = "";
        switch (source) {
            case "ToppingUrl_" -> newSource = Lang.as("置顶");
            case "NewProUrl_" -> newSource = Lang.as("新品");
            case "HotMeltUrl_" -> newSource = Lang.as("热销");
            case "SaleUrl_" -> newSource = Lang.as("特价");
            case "ClassicsUrl_" -> newSource = Lang.as("经典");
            case "PromotionUrl_" -> newSource = Lang.as("促销");
        }
        return newSource;
    }

    // 根据 URL 类型获取对应的类型名称
    private String getTypeName(MultipartFiles.MultipartFileEnum url) {
        // Compares enum constants by identity. For example, SaleUrl_ (file5) returns "SaleUrl_",
        // and any other enum, such as FileUrl_, returns an empty string. The returned names are
        // the ones getSource accepts.
        if (url == ToppingUrl_) {
            return "ToppingUrl_";
        } else if (url == NewProUrl_) {
            return "NewProUrl_";
        } else if (url == HotMeltUrl_) {
            return "HotMeltUrl_";
        } else if (url == SaleUrl_) {
            return "SaleUrl_";
        } else if (url == ClassicsUrl_) {
            return "ClassicsUrl_";
        } else if (url == PromotionUrl_) {
            return "PromotionUrl_";
        }
        return "";
    }

    /**
     * 图片上传组件
     */
    public ImageGather(AbstractForm form, int srcType, Map<String, String> menuPath, String ownerPage, String filePage) {
        // Defaults: deletion is allowed and the maximum is 10 images. Call the setters before a
        // page method, since the help text and the count check read the fields when the method
        // runs.
        this.form = form;
        this.srcType = srcType;
        this.menuPath = menuPath;
        this.ownerPage = ownerPage;
        this.deleteFile = true;
        this.maxFileNumber = 10;
        this.filePage = filePage;

        // Shares the form's session, so the callLocal service calls made with this object as the
        // handle run under the same session.
        this.setSession(form.getSession());
    }

    /**
     * 设置是否允许删除图片
     */
    public void setDeleteFile(boolean deleteFile) {
        this.deleteFile = deleteFile;
    }

    /**
     * 设置最多可上传的图片数量
     */
    public void setMaxFileNumber(int maxFileNumber) {
        // Feeds both the help text and the limit check. For example, with a value of 3, stored
        // plus new images may total at most 3.
        this.maxFileNumber = maxFileNumber;
    }

    /**
     * 返回图片存放文件夹
     */
    public static String getfolder(String corpNo, int srcType) {
        // Builds "enclosure/<corpNo>/<folder>". For example, followUp (7) gives
        // "enclosure/<corpNo>/followup". A srcType without a folder entry gets "null" in the path,
        // because String.format prints a null argument that way.
        return String.format("enclosure/%s/%s", corpNo, folders.get(srcType));
    }

    /**
     * 增加功能按钮
     */
    public void add(UrlRecord urlRecord) {
        // The list is created on first use, so urlList stays null until a button is added, and the
        // footer code checks for that.
        if (urlList == null)
            urlList = new ArrayList<>();
        urlList.add(urlRecord);
    }

}
