/*
 * Builds the image maintenance pages for one image category chosen by srcType, plus the mall
 * advertisement pages that reuse it: a gallery with upload and delete, a list filtered by source
 * and link type, add and modify forms, and a form with six promotion image slots. Every page
 * method except delSalesImageUrl opens a MemoryBuffer keyed by the user code and ownerPage, reads
 * the required "source" from it, and returns early with a message when it is empty. Uploads go
 * through FileUpload into getfolder(corp, srcType)/source, and records are then written through
 * SvrImage local services. Status text is parked in the buffer's "msg" key and shown and cleared
 * on the next render, so it survives the RedirectPage returned after a save or delete. The
 * constructor sets the defaults, and setDeleteFile, setMaxFileNumber and add adjust the page
 * before a page method runs.
 */
package site.obvoro.common.pdm.bo;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Handle;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.LocalService;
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

import org.apache.commons.fileupload.FileUploadException;

import site.obvoro.common.core.BufferType;
import site.obvoro.common.core.DialogConfig;
import site.obvoro.common.core.FileUpload;
import site.obvoro.common.pdm.PdmServices;
import site.obvoro.common.ui.UICustomPage;
import site.obvoro.common.ui.Vine012Upload;
import site.obvoro.common.ui.other.NewImageList;
import site.obvoro.common.ui.other.UIImageList;
import site.obvoro.common.ui.other.UploadView;
import site.obvoro.common.ui.parts.UIFooter;
import site.obvoro.common.ui.parts.UIFormHorizontal;
import site.obvoro.common.ui.parts.UIFormVertical;
import site.obvoro.common.ui.parts.UIHeader;
import site.obvoro.common.ui.parts.UISheetHelp;
import site.obvoro.common.ui.parts.UISheetUrl;
import site.obvoro.common.ui.parts.UIToolbar;

/**
 * Page builder bound to one form, one srcType and one ownerPage. It extends Handle so that the
 * SvrImage calls made with this as the handle run in the form's session, which the constructor
 * adopts.
 */
public class ImageGather extends Handle {
    /**
     * srcType codes. Each value is also the key that folders uses for its folder name, so a new
     * code also needs a folders entry. Without one, getfolder formats the null it gets back as the
     * text "null" in the path.
     */
    public static final int sample = 0;
    public static final int inquiry = 1;
    public static final int attendance = 2;
    public static final int studentPlan = 3;
    public static final int enterpriseInformation = 4;
    public static final int lowerAdvertisement = 5;
    public static final int customClass = 6;
    public static final int followUp = 7;
    public static final int staffMan = 8;
    public static final int installTask = 9;
    public static final int fgscLowerAdvertisement = 10;
    /**
     * Maps each srcType code to its storage folder name under the corp folder, used by getfolder.
     * Code 7 maps to "followup" with a lowercase u. Codes 0 to 10 are registered here.
     */
    public static Map<Integer, String> folders = new LinkedHashMap<>();
    /**
     * Maps the slot codes 1 to 4, 98 and 99 to the six promotion image column names that
     * salesAppendUrl also lists in its urls array.
     */
    private static Map<String, String> items;

    static {
        folders.put(0, "sample");
        folders.put(1, "inquiry");
        folders.put(2, "attendance");
        folders.put(3, "studentPlan");
        folders.put(4, "enterpriseInformation");
        folders.put(5, "lowerAdvertisement");
        folders.put(6, "customClass");
        folders.put(7, "followup");
        folders.put(8, "staffMan");
        folders.put(9, "installTask");
        folders.put(10, "fgscLowerAdvertisement");
    }

    /**
     * Supplies the user code, corp number, client device, session and request. append, modify and
     * salesAppendUrl declare a local UIFormVertical named form, so inside them this field must be
     * written this.form.
     */
    private AbstractForm form;
    private int srcType;
    /**
     * Left header menu entries, mapping a url to its caption in insertion order. The constructor
     * replaces this map with the caller's map. That map must not be null, because exec, newExec
     * and salesAppendUrl call size() on it.
     */
    private Map<String, String> menuPath = new LinkedHashMap<>();
    /**
     * Target page that the forms post back to. Together with the user code it also keys the
     * MemoryBuffer, so every method built for the same owner page shares the buffered "source",
     * "uid" and "msg" values.
     */
    private String ownerPage;
    /**
     * When false, exec and newExec skip the toolbar form, the upload, query and delete handling,
     * and the footer links. The value is also passed to every image list entry.
     */
    private boolean deleteFile;
    // 页脚按钮列表
    private List<UrlRecord> urlList;
    // 上传图片上限
    private int maxFileNumber;

    static {
        // 定义可操作的图片类型
        items = new LinkedHashMap<>();
        items.put("98", "ToppingUrl_");
        items.put("1", "NewProUrl_");
        items.put("2", "HotMeltUrl_");
        items.put("3", "SaleUrl_");
        items.put("4", "ClassicsUrl_");
        items.put("99", "PromotionUrl_");
    }

    /**
     * Renders the gallery for srcType and the buffered source. When deleteFile is set, it first
     * handles a posted submit of "upload" or "delete". It then searches and lists the images, so
     * the list already shows any change made in the same request.
     */
    public AbstractPage exec() throws FileUploadException, IOException {
        Vine012Upload jspPage = new Vine012Upload(form);
        UIHeader header = jspPage.getHeader();
        // Menu entries are added in the map's insertion order.
        if (menuPath.size() != 0) {
            for (String url : this.menuPath.keySet())
                header.addLeftMenu(url, this.menuPath.get(url));
        }
        header.setPageTitle("图片管理");
        UIToolbar toolbar = jspPage.getToolBar();
        UISheetHelp section = new UISheetHelp(toolbar);
        // The limit shown here is the same maxFileNumber that the upload branch checks against the
        // stored count.
        section.addLine(String.format("图片维护！PC端和移动端分别允许最多上传%s张图片！", maxFileNumber));

        // Only the lowerAdvertisement type gets size hints, because only that type offers the PC
        // and mobile choice in the upload form below.
        if (srcType == ImageGather.lowerAdvertisement) {
            section.addLine("PC端广告图建议尺寸为：1250*220");
            section.addLine("移动端广告图建议尺寸为：750*320");
            section.addLine("上传广告图时请注意选择需要上传的类型，避免上传错误！");
        }

        UISheetUrl section2 = new UISheetUrl(toolbar);
        section2.addUrl().setName("商城广告维护").setSite("FrmLowerAdvertisement.newExecute");

        // 手机端图片放大显示
        if (form.getClient().isPhone()) {
            jspPage.addSummerScriptFile("js/viewer/viewer-jquery.min.js");
            jspPage.addScriptFile("js/underscore.js");
            jspPage.addScriptFile("js/pinchZoom.js");
            jspPage.addSummerCssFile("css/viewer/viewer.min.css");

            // Binds the viewer to every ul[role=imageBox] list. The viewer takes the full-size
            // source from data-original, and zoom is limited to a ratio between 0.3 and 2 in steps
            // of 0.1.
            jspPage.addScriptCode(html -> {
                html.println("$('ul[role=imageBox]').viewer({");
                html.println("  url: 'data-original',");
                html.println("  rotatable: false,");
                html.println("  scalable: false,");
                html.println("  fullscreen: false,");
                html.println("  title: false,");

                html.println("  zoomRatio : 0.1,");
                // 设置图片最小收缩率
                html.println("  minZoomRatio : 0.3,");
                // 设置图片最大放大率
                html.println("  maxZoomRatio : 2,");
                // On Android only, each viewer canvas is wrapped in PinchZoom (0.5 to 5) every
                // time the viewer is shown, and the zoom container is stretched to full size.
                if ("android".equals(form.getClient().getDevice())) {
                    html.println("  shown: function () {");
                    html.println("    $('.viewer-canvas').each(function () {");
                    html.println("        new RTP.PinchZoom($(this), {");
                    html.println("            maxZoom : 5,");
                    html.println("            minZoom : 0.5");
                    html.println("        });");
                    html.println("        $('.pinch-zoom-container').css({'width':'100%','height':'100%'});");
                    html.println("      });");
                    html.println("  }");
                }
                html.println("});");
            });
        }

        // try-with-resources closes the buffer on every exit path, including the early returns
        // with a message.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, form.getUserCode(), ownerPage)) {

            // An empty source stops the page before any upload, delete or listing, because source
            // is both a search filter and a folder segment.
            String source = jspPage.getValue(buff, "source");
            if ("".equals(source)) {
                jspPage.setMessage("来源不允许为空!");
                return jspPage;
            }

            // 是否允许上传及删除图片
            if (deleteFile) {
                // 新增工具区管理上传按钮
                UploadView upload = jspPage.createUploadView(buff);
                // The form posts back to ownerPage as multipart, so that FileUpload can parse both
                // the files and the plain fields.
                upload.setAction(ownerPage);
                upload.setEnctype("multipart/form-data");
                UploadField field1 = new UploadField(upload, "添加图片", "FileUrl_");
                field1.setMultiple(true);
                // The type selector is only offered for lowerAdvertisement, matching the branch
                // below that takes source from the request for that type.
                if (srcType == ImageGather.lowerAdvertisement) {
                    OptionField field2 = new OptionField(upload, "图片类型", "source");
                    field2.put("pc", "PC端").put("phone", "移动端");
                }
                ButtonField field3 = new ButtonField(upload.getButtons(), "上传图片", "submit", "upload");

                // Runs after all fields are defined, so that every field is populated.
                upload.readAll();

                FileUpload up = new FileUpload(form);
                // Names the plain multipart fields that getValue can read. Without this, uid,
                // submit and source would not be readable from the upload request.
                up.setFieldName("uid", "submit", "source");
                String opear = up.getValue("submit");

                // 上传操作
                if ("upload".equals(opear)) {
                    DataRow headIn = new DataRow();
                    // 主要考虑商城广告中，有些类型的数据无需存放此字段，需对该参数进行单独处理
                    if (srcType == ImageGather.lowerAdvertisement) {
                        source = up.getValue("source");
                        buff.setValue("source", source);
                    } else {
                        headIn.setValue("Source_", source);
                    }
                    // source becomes a folder segment below, so a name with a slash, a backslash
                    // or ".." is rejected before anything is written.
                    if (!isFolderSegment(source)) {
                        return jspPage.setMessage("图片类型不正确!");
                    }
                    headIn.setValue("SrcType_", srcType);
                    ServiceSign check = PdmServices.SvrImage.search.callLocal(this, headIn);
                    if (check.isFail()) {
                        return jspPage.setMessage(check.message());
                    }
                    DataSet dataTemp = check.dataOut();
                    // Existing plus newly chosen files must not exceed maxFileNumber. For example,
                    // with a limit of 10, 8 stored and 3 chosen gives 11, so only the over-limit
                    // message is buffered. 7 stored and 3 chosen gives 10, which passes.
                    int fileTemp = dataTemp.size();
                    fileTemp += up.getFileNumber();
                    if (fileTemp <= maxFileNumber) {
                        // For example, corp "A01" with lowerAdvertisement and source "pc" stores
                        // the files under enclosure/A01/lowerAdvertisement/pc.
                        up.setFolderName(String.format("%s/%s", getfolder(form.getCorpNo(), srcType), source));
                        up.setFileType(".jpg", ".jpeg", ".png");
                        up.upload();
                        DataSet dataIn = new DataSet();
                        dataIn.head().setValue("Source_", source);
                        dataIn.head().setValue("SrcType_", srcType);
                        // A null list is treated as no file chosen. Otherwise each file becomes
                        // one row under a head that carries Source_ and SrcType_.
                        List<FileUpload.FileInfo> list = up.getFileList("FileUrl_");
                        if (list == null) {
                            jspPage.setMessage("请选择要上传的图片!");
                        } else {
                            for (FileUpload.FileInfo fileInfo : list) {
                                dataIn.append();
                                dataIn.setValue("FileName_", fileInfo.getName());
                                dataIn.setValue("Size_", fileInfo.getSize());
                                dataIn.setValue("FileUrl_", fileInfo.getAddress());
                            }
                            // On a failed append the method returns the bare message page without
                            // the image list.
                            ServiceSign dacp = PdmServices.SvrImage.append.callLocal(this, dataIn);
                            if (dacp.isFail()) {
                                return jspPage.setMessage(dacp.message());
                            }
                            buff.setValue("msg", "保存成功!");
                        }
                    } else {
                        // This message is shown later in this same request by the msg block at the
                        // end of the method.
                        buff.setValue("msg", "图片数量超过上限，请先删除后再上传！");
                    }

                } else if ("delete".equals(opear)) {
                    // 删除图片操作
                    String uid = up.getValue("uid");
                    // The uid comes from the delete link that the listing loop below builds for
                    // each image.
                    ServiceSign dacp = PdmServices.SvrImage.delete.callLocal(this, DataRow.of("UID_", uid));
                    if (dacp.isFail()) {
                        jspPage.setMessage(dacp.message());
                    } else {
                        jspPage.setMessage("图片删除成功！");
                    }
                }
                // 页脚菜单，如：返回
                if (urlList != null && urlList.size() > 0) {
                    UIFooter footer = jspPage.getFooter();
                    for (UrlRecord url : urlList) {
                        footer.addButton(url.getName(), url.getSite());
                    }
                }
            }

            // The listing mirrors the upload rule: lowerAdvertisement lists all of its images
            // without a Source_ filter.
            DataRow headIn = new DataRow();
            // 主要考虑商城广告中，有些类型的数据无需存放此字段，需对该参数进行单独处理
            if (srcType != ImageGather.lowerAdvertisement) {
                headIn.setValue("Source_", source);
            }
            headIn.setValue("SrcType_", srcType);
            ServiceSign dacp = PdmServices.SvrImage.search.callLocal(this, headIn);
            if (dacp.isFail()) {
                jspPage.setMessage(dacp.message());
                return jspPage;
            }
            DataSet dataOut = dacp.dataOut();
            UIGroupBox group = new UIGroupBox(jspPage.getContent());
            group.setCssClass("scrollArea");

            UIImageList imageList = new UIImageList(group, "图片展示");
            while (dataOut.fetch()) {
                UrlRecord urlRecord = new UrlRecord();
                urlRecord.setSite(ownerPage);
                // Each delete link points back to ownerPage with uid and submit=delete. The
                // "delete" branch above reads both values on the next request.
                urlRecord.putParam("uid", dataOut.getBigInteger("UID_").toString());
                urlRecord.putParam("submit", "delete");
                imageList.add(dataOut.getString("FileUrl_"), urlRecord.getUrl(), deleteFile);
            }

            // Shows the buffered message once and clears it, so a message stored before a redirect
            // appears exactly once.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    // 商城广告维护页面
    public AbstractPage newExec() throws FileUploadException, IOException {
        Vine012Upload jspPage = new Vine012Upload(form);
        jspPage.addCssFile("css/FrmJournalism_append.css");
        UIHeader header = jspPage.getHeader();
        if (menuPath.size() != 0) {
            for (String url : this.menuPath.keySet())
                header.addLeftMenu(url, this.menuPath.get(url));
        }
        header.setPageTitle("商城广告维护");
        UIToolbar toolbar = jspPage.getToolBar();
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(String.format("图片维护！PC端和移动端分别允许最多上传%s张图片！", maxFileNumber));

        UISheetUrl section2 = new UISheetUrl(toolbar);
        section2.addUrl().setName("促销类型图片维护").setSite("FrmLowerAdvertisement.salesAppendUrl");

        // 手机端图片放大显示
        if (form.getClient().isPhone()) {
            jspPage.addSummerScriptFile("js/viewer/viewer-jquery.min.js");
            jspPage.addScriptFile("js/underscore.js");
            jspPage.addScriptFile("js/pinchZoom.js");
            jspPage.addSummerCssFile("css/viewer/viewer.min.css");

            jspPage.addScriptCode(html -> {
                html.println("$('ul[role=imageBox]').viewer({");
                html.println("  url: 'data-original',");
                html.println("  rotatable: false,");
                html.println("  scalable: false,");
                html.println("  fullscreen: false,");
                html.println("  title: false,");

                html.println("  zoomRatio : 0.1,");
                // 设置图片最小收缩率
                html.println("  minZoomRatio : 0.3,");
                // 设置图片最大放大率
                html.println("  maxZoomRatio : 2,");
                if ("android".equals(form.getClient().getDevice())) {
                    html.println("  shown: function () {");
                    html.println("    $('.viewer-canvas').each(function () {");
                    html.println("        new RTP.PinchZoom($(this), {");
                    html.println("            maxZoom : 5,");
                    html.println("            minZoom : 0.5");
                    html.println("        });");
                    html.println("        $('.pinch-zoom-container').css({'width':'100%','height':'100%'});");
                    html.println("      });");
                    html.println("  }");
                }
                html.println("});");
            });
        }

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, form.getUserCode(), ownerPage)) {
            String source = jspPage.getValue(buff, "source");
            // The link type defaults to "0", the internal link option in the selector below.
            String urlType = "0";
            if ("".equals(source)) {
                jspPage.setMessage("来源不允许为空!");
                return jspPage;
            }

            // 是否允许删除图片
            if (deleteFile) {
                // 新增工具区管理查询按钮
                UIFormHorizontal upload = jspPage.createSearch(buff);
                upload.setAction(ownerPage);
                FileUpload up = new FileUpload(form);
                up.setFieldName("uid", "submit", "source", "UrlType_");
                // 请求中同时带有来源和链接类型时，以请求的值为准
                if (up.getValue("source") == null || "".equals(up.getValue("source"))) {

                } else if (up.getValue("UrlType_") == null || "".equals(up.getValue("UrlType_"))) {
                    // 如果没有值，默认显示内部链接的数据
                } else {
                    source = up.getValue("source");
                    urlType = up.getValue("UrlType_");
                }
                // The effective urlType and source are written into the current record after
                // readAll, so the selectors display the values that the search actually uses.
                upload.readAll();
                OptionField field3 = new OptionField(upload, "链接类型", "UrlType_");
                field3.put("0", "内部").put("1", "外部");
                upload.current().setValue(field3.getField(), urlType);

                OptionField field1 = new OptionField(upload, "图片类型", "source");
                field1.put("pc", "PC端").put("phone", "移动端");
                upload.current().setValue(field1.getField(), source);

                // The query button posts submit=upload, which no branch here acts on. A query
                // simply re-renders with the posted filters picked up above.
                ButtonField field2 = new ButtonField(upload.getButtons(), "查询", "submit", "upload");
                String opear = up.getValue("submit");
                // 删除图片操作
                if ("delete".equals(opear)) {
                    String uid = up.getValue("uid");
                    ServiceSign call = PdmServices.SvrImage.delete.callLocal(this, DataRow.of("UID_", uid));
                    if (call.isFail()) {
                        jspPage.setMessage(call.message());
                    } else {
                        jspPage.setMessage("图片删除成功！");
                    }
                }
                // 页脚菜单，如：返回
                if (urlList != null && urlList.size() > 0) {
                    UIFooter footer = jspPage.getFooter();
                    for (UrlRecord url : urlList) {
                        footer.addButton(url.getName(), url.getSite());
                    }
                }
            }
            // Unlike exec, this search always sends Source_ and UrlType_, for every srcType.
            ServiceSign call = PdmServices.SvrImage.search.callLocal(this,
                    DataRow.of("Source_", source, "SrcType_", srcType, "UrlType_", urlType));
            if (call.isFail()) {
                return jspPage.setMessage(call.message());
            }

            DataSet dataOut = call.dataOut();
            UIGroupBox group = new UIGroupBox(jspPage.getContent());
            group.setCssClass("scrollArea image_block");

            UISpan areaTitle = new UISpan(group);
            areaTitle.setText("图片展示");

            NewImageList imageList = new NewImageList(group, "摘要");
            while (dataOut.fetch()) {
                UrlRecord urlRecord = new UrlRecord();
                urlRecord.setSite(ownerPage);
                urlRecord.putParam("uid", dataOut.getBigInteger("UID_").toString());
                urlRecord.putParam("submit", "delete");
                // Unlike exec, the entry gets the UrlRecord itself plus the row's UID_ and
                // Summary_.
                imageList.add(dataOut.getString("FileUrl_"), urlRecord, deleteFile,
                        dataOut.getBigInteger("UID_").toString(), dataOut.getString("Summary_"));
            }

            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
            // The add button is placed outside the deleteFile branch, so it appears even when
            // deleting is disabled.
            UIFooter footer = jspPage.getFooter();
            footer.addButton("增加", "FrmLowerAdvertisement.append");
        }
        return jspPage;
    }

    // 新增增加页面
    public IPage append() throws Exception {
        UICustomPage jspPage = new UICustomPage(form);
        jspPage.addCssFile("css/FrmJournalism_append.css");
        // 左侧菜单栏
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmLowerAdvertisement", "下游广告");
        header.addLeftMenu("FrmLowerAdvertisement.newExecute", "商城广告维护");
        header.setPageTitle("增加图片");
        // 工具栏
        UIToolbar toolbar = jspPage.getToolBar();

        // 使用说明
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(String.format("图片维护！允许最多上传%s张图片！", maxFileNumber));
        // Only fgscLowerAdvertisement gets size hints, matching the branch below where that type
        // takes Source_ from the request.
        if (srcType == ImageGather.fgscLowerAdvertisement) {
            section.addLine("PC端广告图建议尺寸为：866*400");
            section.addLine("移动端广告图建议尺寸为：450*192");
            section.addLine("上传广告图时请注意选择需要上传的类型，避免上传错误！");
        }
        section.addLine("内部链接跳转至内部商品详情页面；外部链接跳转至：如淘宝，京东等");

        // From here on, form is the local UIFormVertical. The AbstractForm is reached through
        // this.form.
        UIFormVertical form = jspPage.createForm();
        form.setAction("FrmLowerAdvertisement.append");
        form.setEnctype("multipart/form-data");

        // 底部功能区
        UIFooter footer = jspPage.getFooter();
        footer.addButton("保存", String.format("javascript:submitForm('%s','save')", form.getId()));
        form.readAll();
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.form.getUserCode(), ownerPage)) {

            String source = jspPage.getValue(buff, "source");
            if ("".equals(source)) {
                jspPage.setMessage("来源不允许为空!");
                return jspPage;
            }

            FileUpload up = new FileUpload(this.form);
            // These fields are posted as Source_, UrlType_, PartCode_, ExternalLinks_ and
            // Summary_, not as "source". That is why setFieldName below lists them.
            OptionField field1 = new OptionField(form, "图片类型", "Source_");
            field1.put("pc", "PC端").put("phone", "移动端");
            OptionField field2 = new OptionField(form, "链接类型", "UrlType_");
            field2.put("0", "内部").put("1", "外部");
            StringField str1 = new StringField(form, "内部链接", "PartCode_");
            str1.setPlaceholder("请选择商品");
            str1.setReadonly(true);
            // 点击出现弹窗
            str1.setDialog(DialogConfig.showNewProductDialog());

            new StringField(form, "外部链接", "ExternalLinks_");
            new TextAreaField(form, "摘要", "Summary_");
            new UploadField(form, "添加图片", "FileUrl_");
            up.setFieldName("Summary_", "Source_", "UrlType_", "PartCode_", "ExternalLinks_", "opera");

            String opera = up.getValue("opera");

            // 保存图片
            if ("save".equals(opera)) {
                DataRow headIn = new DataRow();

                // For fgscLowerAdvertisement the posted Source_ replaces the buffered source and
                // is stored, and the count search is not narrowed by source. Other types use the
                // buffered source as the filter.
                if (srcType == ImageGather.fgscLowerAdvertisement) {
                    source = up.getValue("Source_");
                    buff.setValue("source", source);
                } else {
                    headIn.setValue("Source_", source);
                }
                if (!isFolderSegment(source)) {
                    return jspPage.setMessage("图片类型不正确!");
                }
                headIn.setValue("SrcType_", srcType);
                ServiceSign check = PdmServices.SvrImage.search.callLocal(this, headIn);
                if (check.isFail()) {
                    return jspPage.setMessage(check.message());
                }
                DataSet dataTemp = check.dataOut();
                // The same limit rule as exec applies. For example, 9 stored and 2 chosen with a
                // limit of 10 gives 11, which buffers the over-limit message.
                int fileTemp = dataTemp.size();
                fileTemp += up.getFileNumber();

                if (fileTemp <= maxFileNumber) {
                    up.setFolderName(String.format("%s/%s", getfolder(this.form.getCorpNo(), srcType), source));
                    up.setFileType(".jpg", ".jpeg", ".png");

                    up.upload();
                    DataSet dataIn = new DataSet();
                    // The link type, product code, external link and summary go in the head,
                    // shared by every file row appended below.
                    dataIn.head().setValue("Source_", source).setValue("SrcType_", srcType)
                            .setValue("UrlType_", up.getValue("UrlType_"))
                            .setValue("PartCode_", up.getValue("PartCode_"))
                            .setValue("ExternalLinks_", up.getValue("ExternalLinks_"))
                            .setValue("Summary_", up.getValue("Summary_"));

                    List<FileUpload.FileInfo> list = up.getFileList("FileUrl_");
                    if (list == null) {
                        jspPage.setMessage("请选择要上传的图片!");
                    } else {
                        for (FileUpload.FileInfo fileInfo : list) {
                            dataIn.append();
                            dataIn.setValue("FileName_", fileInfo.getName());
                            dataIn.setValue("Size_", fileInfo.getSize());
                            dataIn.setValue("FileUrl_", fileInfo.getAddress());
                        }
                        ServiceSign dacp = PdmServices.SvrImage.append.callLocal(this, dataIn);
                        if (dacp.isFail()) {
                            jspPage.setMessage(dacp.message());
                            // Returning here leaves any buffered msg for a later render.
                            return jspPage;
                        }
                        buff.setValue("msg", "保存成功!");
                    }
                } else {
                    buff.setValue("msg", "图片数量超过上限，请先删除后再上传！");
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

    // 修改页面
    public IPage modify() throws Exception {
        UICustomPage jspPage = new UICustomPage(form);
        jspPage.addCssFile("css/FrmJournalism_append.css");
        // 左侧菜单栏
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmLowerAdvertisement", "下游广告");
        header.addLeftMenu("FrmLowerAdvertisement.newExecute", "商城广告维护");
        header.setPageTitle("修改图片");
        // 工具栏
        UIToolbar toolbar = jspPage.getToolBar();

        // 使用说明
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(String.format("图片维护！允许最多上传%s张图片！", maxFileNumber));

        if (srcType == ImageGather.fgscLowerAdvertisement) {
            section.addLine("PC端广告图建议尺寸为：866*400");
            section.addLine("移动端广告图建议尺寸为：450*192");
            section.addLine("上传广告图时请注意选择需要上传的类型，避免上传错误！");
        }
        section.addLine("内部链接跳转至内部商品详情页面；外部链接跳转至：如淘宝，京东等");

        UIFormVertical form = jspPage.createForm();
        form.setAction("FrmLowerAdvertisement.modify");
        form.setEnctype("multipart/form-data");

        // 底部功能区
        UIFooter footer = jspPage.getFooter();
        footer.addButton("保存", String.format("javascript:submitForm('%s','modify')", form.getId()));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.form.getUserCode(), ownerPage)) {
            String source = jspPage.getValue(buff, "source");
            if ("".equals(source)) {
                jspPage.setMessage("来源不允许为空!");
                return jspPage;
            }
            // The uid is read from the shared buffer, so the page that opens this one must have
            // stored it there under ownerPage.
            String uid = jspPage.getValue(buff, "uid");

            // 根据UID读取要修改的图片
            LocalService svr = new LocalService(this.form, "SvrImage.download");
            svr.dataIn().head().setValue("UID_", uid);
            // A failed lookup stops the page, since there is no record to edit.
            if (!svr.exec()) {
                jspPage.setMessage(svr.message());
                return jspPage;
            }
            DataRow record = svr.dataOut().head();
            // The stored record is copied into the form before readAll runs, so the fields open
            // with the saved values.
            form.current().copyValues(record);
            form.readAll();

            FileUpload up = new FileUpload(this.form);
            // 隐藏的uid
            new StringField(form, "隐藏的uid", "UID_").setHidden(true);
            OptionField field1 = new OptionField(form, "图片类型", "Source_");
            field1.put("pc", "PC端").put("phone", "移动端");
            OptionField field2 = new OptionField(form, "链接类型", "UrlType_");
            field2.put("false", "内部").put("true", "外部");
            StringField str1 = new StringField(form, "内部链接", "PartCode_");
            str1.setPlaceholder("请选择商品");
            str1.setReadonly(true);
            // 点击出现弹窗
            str1.setDialog(DialogConfig.showNewProductDialog());

            new StringField(form, "外部链接", "ExternalLinks_");
            new TextAreaField(form, "摘要", "Summary_");

            // 展示图片
            UIGroupBox box = new UIGroupBox(jspPage.getContent());
            box.setCssClass("input_item");
            UIImage img = new UIImage(box);
            img.setSrc(record.getString("FileUrl_"));
            // 修改图片
            new UploadField(form, "替换图片", "FileUrl_");
            up.setFieldName("UID_", "Summary_", "Source_", "UrlType_", "PartCode_", "ExternalLinks_", "opera");
            String opera = up.getValue("opera");

            // 保存图片
            if ("modify".equals(opera)) {
                // The folder uses the buffered source, while the Source_ written to the record
                // comes from the posted field.
                if (!isFolderSegment(source)) {
                    return jspPage.setMessage("图片类型不正确!");
                }
                up.setFolderName(String.format("%s/%s", getfolder(this.form.getCorpNo(), srcType), source));
                up.setFileType(".jpg", ".jpeg", ".png");
                up.upload();

                DataSet dataIn = new DataSet();
                dataIn.head().setValue("Source_", up.getValue("Source_")).setValue("SrcType_", srcType)
                        .setValue("UID_", up.getValue("UID_"))
                        .setValue("UrlType_", up.getValue("UrlType_"))
                        .setValue("PartCode_", up.getValue("PartCode_"))
                        .setValue("ExternalLinks_", up.getValue("ExternalLinks_"))
                        .setValue("Summary_", up.getValue("Summary_"));

                List<FileUpload.FileInfo> list = up.getFileList("FileUrl_");
                // If no replacement file was chosen, dataIn holds only the head, so modify
                // receives the edited fields with no file rows.
                if (list != null) { // 更换了图片
                    for (FileUpload.FileInfo fileInfo : list) {
                        dataIn.append();
                        dataIn.setValue("FileName_", fileInfo.getName());
                        dataIn.setValue("Size_", fileInfo.getSize());
                        dataIn.setValue("FileUrl_", fileInfo.getAddress());
                    }
                }
                ServiceSign dacp = PdmServices.SvrImage.modify.callLocal(this, dataIn);
                if (dacp.isFail()) {
                    return jspPage.setMessage(dacp.message());
                }
                buff.setValue("msg", "保存成功!");
                // The redirect makes ownerPage render, and its msg block shows the buffered
                // "保存成功!".
                return new RedirectPage(this.form, ownerPage);
            }
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return jspPage;
    }

    // 专门处理促销类型图片
    public IPage salesAppendUrl() throws Exception {
        UICustomPage jspPage = new UICustomPage(form);
        jspPage.addCssFile("css/FrmJournalism_append.css");
        UIHeader header = jspPage.getHeader();
        if (menuPath.size() != 0) {
            for (String url : this.menuPath.keySet())
                header.addLeftMenu(url, this.menuPath.get(url));
        }
        header.setPageTitle("促销商品维护");
        UIToolbar toolbar = jspPage.getToolBar();
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(String.format("图片维护！允许最多上传%s张图片！", maxFileNumber));
        section.addLine("广告图建议尺寸为：972*125");
        section.addLine("上传广告图时请注意选择需要上传的类型，避免上传错误！");

        UIFormVertical form = jspPage.createForm();
        form.setAction("FrmLowerAdvertisement.salesAppendUrl");
        form.setEnctype("multipart/form-data");

        // 底部功能区
        UIFooter footer = jspPage.getFooter();
        footer.addButton("保存", String.format("javascript:submitForm('%s','save')", form.getId()));
        form.readAll();

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.form.getUserCode(), ownerPage)) {
            String source = jspPage.getValue(buff, "source");
            if ("".equals(source)) {
                jspPage.setMessage("来源不允许为空!");
                return jspPage;
            }
            // This order must match the ret array built in the save branch, because one index i
            // pairs each column with its product code.
            String[] urls = {"ToppingUrl_", "NewProUrl_", "HotMeltUrl_", "SaleUrl_", "ClassicsUrl_","PromotionUrl_"};

            new UploadField(form, "置顶", "ToppingUrl_");
            StringField str1 = new StringField(form, "内部链接", "ToppingCode_");
            str1.setPlaceholder("请选择商品");
            str1.setReadonly(true);
            // 点击出现弹窗
            str1.setDialog(DialogConfig.showNewProductDialog());

            new UploadField(form, "新品", "NewProUrl_");
            StringField str2 = new StringField(form, "内部链接", "NewProCode_");
            str2.setPlaceholder("请选择商品");
            str2.setReadonly(true);
            // 点击出现弹窗
            str2.setDialog(DialogConfig.showNewProductDialog());

            new UploadField(form, "热销", "HotMeltUrl_");
            StringField str3 = new StringField(form, "内部链接", "HotMeltCode_");
            str3.setPlaceholder("请选择商品");
            str3.setReadonly(true);
            // 点击出现弹窗
            str3.setDialog(DialogConfig.showNewProductDialog());

            new UploadField(form, "特价", "SaleUrl_");
            StringField str4 = new StringField(form, "内部链接", "SaleCode_");
            str4.setPlaceholder("请选择商品");
            str4.setReadonly(true);
            // 点击出现弹窗
            str4.setDialog(DialogConfig.showNewProductDialog());

            new UploadField(form, "经典", "ClassicsUrl_");
            StringField str5 = new StringField(form, "内部链接", "ClassicsCode_");
            str5.setPlaceholder("请选择商品");
            str5.setReadonly(true);
            // 点击出现弹窗
            str5.setDialog(DialogConfig.showNewProductDialog());

            new UploadField(form, "促销", "PromotionUrl_");
            StringField str6 = new StringField(form, "内部链接", "PromotionCode_");
            str6.setPlaceholder("请选择商品");
            str6.setReadonly(true);
            // 点击出现弹窗
            str6.setDialog(DialogConfig.showNewProductDialog());

            FileUpload up = new FileUpload(this.form);
            up.setFieldName("ToppingUrl_", "ToppingCode_", "NewProUrl_", "NewProCode_", "HotMeltUrl_", "HotMeltCode_",
                    "SaleUrl_", "SaleCode_", "ClassicsUrl_", "ClassicsCode_", "PromotionUrl_", "PromotionCode_", "opera");

            String opera = up.getValue("opera");

            // salesSearch is called with no input. Each returned row describes one filled slot.
            LocalService svr = new LocalService(this, "SvrImage.salesSearch");
            if (!svr.exec()) {
                jspPage.setMessage(svr.message());
                return jspPage;
            }

            UIGroupBox groupBox = new UIGroupBox(jspPage.getContent());
            groupBox.setCssClass("salesAppendUrl");

            DataSet dataOut = svr.dataOut();
            while (dataOut.fetch()) {
                UIGroupBox box = new UIGroupBox(groupBox);
                box.setCssClass("input_item");

                UILabel lbl = new UILabel(box);
                // Source_ holds a column name such as "SaleUrl_", which getSource turns into its
                // label, here "特价".
                String source2 = getSource(dataOut.getString("Source_")) + "：";
                lbl.setText(source2);

                UISpan span = new UISpan(box);
                span.setText("链接到%s的商品", dataOut.getString("PartCode_"));

                UIImage img = new UIImage(box);
                // The image address is read from the column named by Source_. For example, Source_
                // "SaleUrl_" reads the SaleUrl_ column, which the save branch filled at
                // headIn.setValue(url, ...).
                img.setSrc(dataOut.getString(dataOut.getString("Source_")));

                // 点击删除图片
                UIGroupBox box2 = new UIGroupBox(groupBox);
                UISpan span1 = new UISpan(box2);
                // The link passes the slot's column name as the source parameter, which
                // delSalesImageUrl reads from the request.
                span1.setText("<a href='FrmLowerAdvertisement.delSalesImageUrl?source=%s'>删除</a>",
                        dataOut.getString("Source_"));
                span1.setCssStyle("display: block;text-align: center;");
            }

            // 保存图片
            if ("save".equals(opera)) {
                // The folder segment is the buffered source, not a slot name.
                if (!isFolderSegment(source)) {
                    return jspPage.setMessage("图片类型不正确!");
                }
                up.setFolderName(String.format("%s/%s", getfolder(this.form.getCorpNo(), srcType), source));
                up.setFileType(".jpg", ".jpeg", ".png");
                // 获取写入字段值并保存图片的url
                up.upload();
                // 获取链接的商品Code，在新增图片时获取
                String[] ret = {up.getValue("ToppingCode_"), up.getValue("NewProCode_"), up.getValue("HotMeltCode_"),
                        up.getValue("SaleCode_"), up.getValue("ClassicsCode_"),up.getValue("PromotionCode_")};
                int i = 0;

                // Only the first file of each slot is used. A slot without a file sets a page
                // message and is skipped. i is still incremented for every slot so that ret stays
                // aligned with urls.
                for (String url : urls) {
                    List<FileUpload.FileInfo> list = up.getFileList(url);
                    if (list != null) {
                        DataRow headIn = new DataRow();
                        // 置顶的图片SrcType_设置为1，新品设置为2，热销设置为3，特价设置为4，经典设置为5,促销设置为6
                        headIn.setValue("SrcType_", getSourceType(url));
                        headIn.setValue("FileName_", list.get(0).getName());
                        headIn.setValue("Size_", list.get(0).getSize());
                        // The address is stored under the slot's own column, and Source_ records
                        // that column name, which lets the listing look it up.
                        headIn.setValue(url, list.get(0).getAddress());
                        headIn.setValue("Source_", url);
                        headIn.setValue("PartCode_", ret[i]);

                        ServiceSign dacp = PdmServices.SvrImage.salesAppendUrl.callLocal(this, headIn);
                        if (dacp.isFail()) {
                            return jspPage.setMessage(dacp.message());
                        }
                    } else {
                        jspPage.setMessage("请选择要上传的图片!");
                    }
                    i++;
                }
                // The success message is buffered even if some slots had no file, and it is shown
                // after the redirect.
                buff.setValue("msg", "保存成功!");
                return new RedirectPage(this.form, "FrmLowerAdvertisement.salesAppendUrl");
            }
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }
    //删除促销类型图片
    public IPage delSalesImageUrl(){
        try(MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,form.getUserCode(),ownerPage)){
            //从缓存读取来源
            String source = buff.getString("source");
            String category = form.getRequest().getParameter("source");
            LocalService svr = new LocalService(this,"SvrImage.delSalesImageUrl");
            svr.dataIn().head().setValue("Source_",category);
            if (!svr.exec()){
                buff.setValue("msg",svr.message());
                buff.setValue("source",source);
            }else {
                buff.setValue("msg",String.format("【%s】促销类型图片删除成功！",getSource(category)));
            }
            return new RedirectPage(form,"FrmLowerAdvertisement.salesAppendUrl");
        }
    }
    //前台显示的促销类型名称
    public static String getSource(String source){
        String newSource = "";
        switch (source){
            case "ToppingUrl_" : newSource = "置顶";
                break;
            case "NewProUrl_"  : newSource = "新品";
                break;
            case "HotMeltUrl_" : newSource = "热销";
                break;
            case "SaleUrl_"    : newSource = "特价";
                break;
            case "ClassicsUrl_" : newSource = "经典";
                break;
            case "PromotionUrl_" : newSource = "促销";
                default:
        }
        return newSource;
    }
    //保存到数据库的对应的值
    private  String getSourceType(String sourceType){
        String newSourceType = "";
        switch (sourceType){
            case "ToppingUrl_":newSourceType = "1";
                break;
            case "NewProUrl_":newSourceType = "2";
                break;
            case "HotMeltUrl_":newSourceType = "3";
                break;
            case "SaleUrl_":newSourceType = "4";
                break;
            case "ClassicsUrl_":newSourceType = "5";
                break;
            case "PromotionUrl_":newSourceType = "6";
                default:
        }
        return newSourceType;
    }
    /**
     * By default deleting is allowed and maxFileNumber is 10. Adopting the form's session lets the
     * local service calls made with this handle run for the form's user.
     */
    public ImageGather(AbstractForm form, int srcType, Map<String, String> menuPath, String ownerPage) {
        this.form = form;
        this.srcType = srcType;
        this.menuPath = menuPath;
        this.ownerPage = ownerPage;
        this.deleteFile = true;
        this.maxFileNumber = 10;
        this.setSession(form.getSession());
    }

    public void setDeleteFile(boolean deleteFile) {
        this.deleteFile = deleteFile;
    }

    public void setMaxFileNumber(int maxFileNumber) {
        this.maxFileNumber = maxFileNumber;
    }

    /**
     * For example, corp "A01" and srcType 2 give enclosure/A01/attendance.
     */
    public static String getfolder(String corpNo, int srcType) {
        return String.format("enclosure/%s/%s", corpNo, folders.get(srcType));
    }

    /**
     * Accepts a name only if it contains no slash or backslash and is not exactly "..". A null
     * name is accepted.
     */
    private static boolean isFolderSegment(String name) {
        return name == null || !(name.contains("/") || name.contains("\\") || "..".equals(name));
    }

    // 添加页脚
    public void add(UrlRecord record) {
        if (this.urlList == null) {
            urlList = new ArrayList<>();
        }
        this.urlList.add(record);
    }
}
