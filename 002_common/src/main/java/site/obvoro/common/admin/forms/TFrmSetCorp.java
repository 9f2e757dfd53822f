/*
 * Web form for company settings whose pages build their UI and call remote services through
 * ApiOurInfo and file storage through MyOss. The default page edits a main-goods text. The image
 * page lists the company's stored file links and posts uploads to uploadsImg. uploadsImg and
 * delete leave a result message in a per-user MemoryBuffer under the ourImages key and redirect
 * back, and ourImages shows and then clears that message. Two category pages, one laid out for
 * phones, read certification data and, when opera is posted, send a category code to setCategory.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.DiskFileItem;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.MultipartFiles;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.fields.UploadField;
import cn.cerc.ui.phone.Block107;
import cn.cerc.ui.phone.Block111;
import cn.cerc.ui.phone.Block112;
import cn.cerc.ui.phone.Block901;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.ext.UIGroupBox;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.admin.other.CorpNotFindException;
import site.obvoro.common.admin.other.OurInfoAgent;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.Vine012Upload;
import site.obvoro.common.my.forms.ui.other.UIImageList;
import site.obvoro.common.my.forms.ui.other.UploadView;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.services.MyOss;
import site.obvoro.csp.api.ApiOurInfo;
import site.obvoro.csp.api.CspServer;

/**
 * The component is prototype-scoped, so each lookup from the Spring container creates a new
 * instance of this form, and the users permission guards it.
 */
@Webform(module = "it", name = "企业相关设置", group = MenuGroupEnum.基本设置)
@Permission("users")
@Component
@Scope(ConfigurableListableBeanFactory.SCOPE_PROTOTYPE)
@LastModified(name = "张三", date = "2023-09-26")
public class TFrmSetCorp extends CustomForm {
    /**
     * Upload slots shared by two methods: ourImages binds one UploadField to each slot, and
     * uploadsImg compares getFileId() against the same constants to choose the storage key.
     */
    private static final MultipartFiles.MultipartFileEnum 商品默认图 = MultipartFiles.MultipartFileEnum.file1;
    private static final MultipartFiles.MultipartFileEnum 企业logo = MultipartFiles.MultipartFileEnum.file2;
    private static final MultipartFiles.MultipartFileEnum 证件 = MultipartFiles.MultipartFileEnum.file3;
    private static final MultipartFiles.MultipartFileEnum 印章 = MultipartFiles.MultipartFileEnum.file4;
    private static final MultipartFiles.MultipartFileEnum 看板logo = MultipartFiles.MultipartFileEnum.file5;
    /**
     * These are the key2_ values that uploadsImg writes on each file link and that ourImages
     * matches to group files. For example, a file sent in the 企业logo slot is linked with key2
     * productImage and is later listed under the 企业logo heading.
     */
    public static final String ICONIMAGE = "iconImage";// 商品默认图
    public static final String SIGNATURE = "signature";// 印章
    public static final String OURIMAGES = "ourImages";// 证件
    public static final String PRODUCTIMAGE = "productImage";// 企业logo
    public static final String KANBANLOGOIMG = "KanbanLogoImg";// 看板logo
    /**
     * Cached company records, looked up by corp number in ourImages to read the authentication
     * flag.
     */
    @Autowired
    private OurInfoList ourInfoList;

    /**
     * Builds the main-goods page. It loads the current readme_ text and renders one input with a
     * save button. When the request carries save, it updates the remote record and puts the posted
     * text back into the input.
     */
    @Override
    public IPage execute() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("系统设置"));
        header.setPageTitle(Lang.as("主营商品设置"));
        // A failed remote read throws WorkingException, so no form is rendered at all.
        DataSet svr = CspServer.target(ApiOurInfo.class).getBookReadme(this, new DataSet());
        if (svr.isFail()) {
            throw new WorkingException(svr.message());
        }

        UIForm aform = new UIForm(jspPage.getContent());
        aform.setAction("TFrmSetCorp");
        Block111 b = new Block111(aform);
        b.getLabel().setText(Lang.as("主营商品："));

        // The input name readme and the button name save are the request parameters read below
        // when the form posts back to this page.
        b.getInput().setText(svr.head().getString("readme_"));
        b.getInput().setName("readme");
        b.getSearch().setText(Lang.as("保存"));
        b.getSearch().setName("save");

        // The load runs before the save check, so on a save request the input first holds the
        // stored text and is overwritten with the posted text only after the update succeeds.
        String submit = getRequest().getParameter("save");
        if (submit != null) {
            String readme = getRequest().getParameter("readme");
            // Sends a one-row DataSet whose readme_ field carries the posted text. A failed update
            // throws, so the success message is never shown in that case.
            DataSet svr2 = CspServer.target(ApiOurInfo.class).updateBookReadme(this,
                    DataRow.of("readme_", readme).toDataSet());
            if (svr2.isFail()) {
                throw new WorkingException(svr2.message());
            }
            b.getInput().setText(readme);
            jspPage.setMessage(Lang.as("保存成功！"));
        }
        return jspPage;
    }

    /**
     * Image management page. It renders the five-slot upload form posting to uploadsImg, lists
     * each stored file link of the company under the heading that matches its key2_ with a delete
     * link per image, and finally shows any pending message.
     */
    public IPage ourImages() throws WorkingException, ServiceExecuteException, CorpNotFindException {
        Vine012Upload jspPage = new Vine012Upload(this);
        jspPage.addCssFile("css/FrmJournalism_append.css");
        jspPage.addCssFile("css/TFrmSetCorp.css");
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("企业图片管理"));

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("企业图片管理"));
        section.addLine(Lang.as("商品默认图上传尺寸为：180*224"));
        section.addLine(Lang.as("企业Logo上传尺寸为：210*95"));
        section.addLine(Lang.as("看板Logo推荐尺寸为：40*40"));
        // This buffer uses the same key as uploadsImg and delete, which is how their result
        // messages reach this page after the redirect. Try-with-resources closes the buffer before
        // the page is returned.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmSetCorp.ourImages")) {

            // 上传核心代码
            UploadView upload = new UploadView(jspPage.getDocument().getContent());
            upload.setAction("TFrmSetCorp.uploadsImg");
            new UploadField(upload, Lang.as("商品默认图"), 商品默认图);
            new UploadField(upload, Lang.as("企业logo"), 企业logo);
            new UploadField(upload, Lang.as("证件"), 证件);// 这是证件
            new UploadField(upload, Lang.as("印章"), 印章);
            new UploadField(upload, Lang.as("看板logo"), 看板logo);
            new ButtonField(upload.getButtons(), Lang.as("上传图片"), "submit", "upload");
            upload.readAll();
            MyOss myOss = new MyOss(this);
            // Fetches the company's file links. Each row supplies key2_, file_id_ and url_ for the
            // grouping loop below.
            DataSet setCorpFile = myOss.getFileLinkList(getCorpNo(), true);
            // 显示图片
            UIGroupBox group = new UIGroupBox(jspPage.getContent());
            group.setCssClass("scrollArea image_block");

            // Throws CorpNotFindException when the corp number is not in the cache, which aborts
            // the whole page.
            OurInfoEntity ourinfo = ourInfoList.get(getCorpNo())
                    .orElseThrow(() -> new CorpNotFindException(getCorpNo()));
            // The inverted authentication flag is passed as the third argument to every image list
            // add below.
            boolean authentication = !ourinfo.getAuthentication_();

            UIImageList iconFiles = new UIImageList(group, Lang.as("商品默认图"));
            UIImageList productFiles = new UIImageList(group, Lang.as("企业logo"));
            UIImageList ourFiles = new UIImageList(group, Lang.as("证件图片"));// 证件图片
            UIImageList signatureFiles = new UIImageList(group, Lang.as("印章图片"));
            UIImageList kanbanFiles = new UIImageList(group, Lang.as("看板logo"));
            // Each row lands in at most one list, and a row whose key2_ matches none of the five
            // keys is skipped. The delete URL carries both the key2_ value and the file id as
            // parameters, so delete can name the exact link to remove.
            while (setCorpFile.fetch()) {
                String fileField = setCorpFile.getString("key2_");
                String fileId = setCorpFile.getString("file_id_");
                String url = setCorpFile.getString("url_");
                UrlRecord deleteUrl = new UrlRecord();
                deleteUrl.setSite("TFrmSetCorp.delete");
                deleteUrl.putParam("fileField", fileField);
                deleteUrl.putParam("fileId", fileId);
                if (ICONIMAGE.equals(fileField))
                    iconFiles.add(url, deleteUrl.getUrl(), authentication);
                if (PRODUCTIMAGE.equals(fileField))
                    productFiles.add(url, deleteUrl.getUrl(), authentication);
                if (OURIMAGES.equals(fileField))
                    ourFiles.add(url, deleteUrl.getUrl(), authentication);
                if (SIGNATURE.equals(fileField))
                    signatureFiles.add(url, deleteUrl.getUrl(), authentication);
                if (KANBANLOGOIMG.equals(fileField))
                    kanbanFiles.add(url, deleteUrl.getUrl(), authentication);
            }
            //查看上传文件后测提示信息
            String msg = jspPage.getValue(buff, "msg");
            // An empty string means no message is pending; only a non-empty value is displayed.
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");// 提示完成型，在提示过之后，应再清除一遍
            }
        }
        return jspPage;
    }

    /**
     * Handles the multipart post from ourImages. It counts file parts and rejects a post that has
     * none. For each non-empty file it checks the extension, uploads the file and links it under
     * the key for its slot. The normal path and the empty-post path both redirect to ourImages,
     * which shows the message stored here.
     */
    public IPage uploadsImg() throws Exception {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmSetCorp.ourImages")) {
            // 获取程序的路径，用于存放文件
            String path = getRequest().getServletContext().getRealPath("uploads");
            String filePath = path + "\\";
            if (!new File(filePath).isDirectory()) {
                new File(filePath).mkdirs();
            }
            // 计算总的文件个数
            int total = 0;
            // Counts only file parts and ignores plain form fields such as the submit button.
            // Parts of zero size still count here.
            for (DiskFileItem fileItem : MultipartFiles.get(this)) {
                if (!fileItem.isFormField())
                    total++;
            }
            // With no file parts at all, only the message is stored and the browser is redirected,
            // so nothing is uploaded and the agent flush below is not reached.
            if (total == 0) {
                buff.setValue("msg", Lang.as("请选择需要上传的文件"));
                return new RedirectPage(this, "TFrmSetCorp.ourImages");
            }
            List<DiskFileItem> uploadFiles = MultipartFiles.get(this);
            for (int i = 0; i < uploadFiles.size(); i++) {
                DiskFileItem fileItem = uploadFiles.get(i);
                if (!fileItem.isFormField()) {
                    // Slots left blank arrive as zero-size parts and are skipped. A post that
                    // fills only the 印章 slot therefore touches only the signature link. If every
                    // slot is blank, total is still nonzero, nothing is uploaded, and the success
                    // message is set anyway.
                    if (fileItem.getSize() == 0)
                        continue;
                    // Lower-casing makes the check case-insensitive: photo.PNG passes, while
                    // photo.jpeg and photo.gif throw. The exception stops the remaining files;
                    // files earlier in the list are already uploaded, and no message or redirect
                    // is set.
                    String fileName = fileItem.getName().toLowerCase();
                    if (!fileName.endsWith(".jpg") && !fileName.endsWith(".png")) {
                        throw new DataValidateException(Lang.as("上传失败,请确认上传的文件存在并且类型是图片!"));
                    }
                    MyOss myOss = new MyOss(this);
                    // menuCode is the simple class name TFrmSetCorp. It is stored as key1 on every
                    // new link and used as a filter when looking up existing links.
                    String menuCode = TFrmSetCorp.class.getSimpleName();
                    // Single-image slot: any existing link for this key is removed before the new
                    // one is appended, so the upload replaces it. Only the first row returned by
                    // the lookup is removed. The 印章, 企业logo and 看板logo branches follow the same
                    // steps with their own keys.
                    if (fileItem.getFileId() == 商品默认图) {
                        DataSet linkShopFile = myOss.getFileLinkList(null, getCorpNo(), menuCode, ICONIMAGE);
                        if (!linkShopFile.eof()) {
                            myOss.deleteLink(linkShopFile.getString("file_id_"), getCorpNo(), item -> {
                                item.key2(ICONIMAGE);
                            });
                        }
                        String fileId = myOss.upload(fileItem);
                        myOss.appendLink(fileId, getCorpNo(), item -> {
                            item.key1(menuCode);
                            item.key2(ICONIMAGE);
                            item.data0(Lang.as("商品默认图"));
                        });
                    } else if (fileItem.getFileId() == 印章) {
                        DataSet linkShopFile = myOss.getFileLinkList(null, getCorpNo(), menuCode, SIGNATURE);
                        if (!linkShopFile.eof()) {
                            myOss.deleteLink(linkShopFile.getString("file_id_"), getCorpNo(), item -> {
                                item.key2(SIGNATURE);
                            });
                        }
                        String fileId = myOss.upload(fileItem);
                        myOss.appendLink(fileId, getCorpNo(), item -> {
                            item.key1(menuCode);
                            item.key2(SIGNATURE);
                            item.data0(Lang.as("印章"));
                        });
                    } else if (fileItem.getFileId() == 证件) {
                        String fileId = myOss.upload(fileItem);
                        myOss.appendLink(fileId, getCorpNo(), item -> {
                            item.key1(menuCode);
                            item.key2(OURIMAGES);
                            item.data0(Lang.as("证件"));
                        });
                    } else if (fileItem.getFileId() == 企业logo) {
                        DataSet linkShopFile = myOss.getFileLinkList(null, getCorpNo(), menuCode, PRODUCTIMAGE);
                        if (!linkShopFile.eof()) {
                            myOss.deleteLink(linkShopFile.getString("file_id_"), getCorpNo(), item -> {
                                item.key2(PRODUCTIMAGE);
                            });
                        }
                        String fileId = myOss.upload(fileItem);
                        myOss.appendLink(fileId, getCorpNo(), item -> {
                            item.key1(menuCode);
                            item.key2(PRODUCTIMAGE);
                            item.data0(Lang.as("企业logo"));
                        });
                    } else if (fileItem.getFileId() == 看板logo) {
                        DataSet linkShopFile = myOss.getFileLinkList(null, getCorpNo(), menuCode, KANBANLOGOIMG);
                        if (!linkShopFile.eof()) {
                            myOss.deleteLink(linkShopFile.getString("file_id_"), getCorpNo(), item -> {
                                item.key2(KANBANLOGOIMG);
                            });
                        }
                        String fileId = myOss.upload(fileItem);
                        myOss.appendLink(fileId, getCorpNo(), item -> {
                            item.key1(menuCode);
                            item.key2(KANBANLOGOIMG);
                            item.data0(Lang.as("看板logo"));
                        });
                    }
                }
            }
            // Reached only when no file threw; the message is set even if every file part was
            // skipped for zero size.
            buff.setValue("msg", Lang.as("图片上传成功！"));
        }
        // Runs after the buffer is closed and only on the normal path, not after the early
        // empty-post return or an exception.
        Application.getBean(OurInfoAgent.class).flush(this);
        return new RedirectPage(this, "TFrmSetCorp.ourImages");
    }

    /**
     * Removes the single file link named by the fileId and fileField request parameters for the
     * current company. The success message is written first and is replaced by the exception
     * message if deleteLink throws. The failure is not rethrown, so the page always redirects with
     * some message to show.
     */
    public IPage delete() throws DataValidateException {
        String corpNo = getCorpNo();
        String fileField = getRequest().getParameter("fileField");
        String fileId = getRequest().getParameter("fileId");
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmSetCorp.ourImages")) {
            buff.setValue("msg", Lang.as("该图片已删除！"));
            try {
                MyOss myOss = new MyOss(this);
                myOss.deleteLink(fileId, corpNo, item -> {
                    item.key2(fileField);
                });
            } catch (Exception e) {
                buff.setValue("msg", e.getMessage());
            }
        }
        // The flush and the redirect run whether or not the delete succeeded.
        Application.getBean(OurInfoAgent.class).flush(this);
        return new RedirectPage(this, "TFrmSetCorp.ourImages");
    }

    /**
     * Desktop category page. If the certification read fails, the page returns with only the error
     * message. Otherwise, an uncertified company gets a selectable list plus a save button, and a
     * certified one sees the category label read-only with a notice. A request carrying opera
     * saves the posted code.
     */
    public IPage changeCategory() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("变更认证类别"));

        DataSet svr = CspServer.target(ApiOurInfo.class).DownloadSingle(this, new DataSet());
        if (svr.isFail()) {
            jspPage.setMessage(svr.message());
            return jspPage;
        }
        // Authentication_ decides the layout: false allows editing, and true makes the category
        // read-only with no save button.
        boolean authentication = svr.head().getBoolean("Authentication_");
        int attestCategory = svr.head().getInt("attestCategory_");
        String attestName = svr.head().getString("attestName_");
        String attestDate = svr.head().getString("attestDate_");

        UIFormVertical form = jspPage.createForm();
        form.setAction("TFrmSetCorp.changeCategory");
        UIFooter footer = jspPage.getFooter();
        if (!authentication) {
            // The save branch further down checks the opera request parameter, not a button name.
            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','modify')", form.getId()));
        }
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        Map<String, Integer> attestCategorys = getAttestCategoryList();

        if (!authentication) {
            OptionField fd = new OptionField(form, Lang.as("认证类别"), "attestCategory");


            // Each option maps the code text to its label, for example "2" to 店铺. The form's
            // current value is set to the entry whose code equals the stored category, so that
            // entry is preselected.
            for (String key : attestCategorys.keySet()) {
                if (attestCategorys.get(key) == attestCategory)
                    form.current().setValue(fd.getField(), attestCategorys.get(key));
                fd.put(Utils.intToStr(attestCategorys.get(key)), key);
            }
            section.addLine(Lang.as("变更认证类别，根据实际情况选择相应的类别"));
        } else {
            String attestCategoryName = "";
            StringField col = new StringField(form, Lang.as("认证类别"), "attestCategory");
            col.setReadonly_2(true);


            // Finds the label for the stored code. If no code matches, the name stays empty and
            // the notice shows an empty category.
            for (String key : attestCategorys.keySet()) {
                if (attestCategorys.get(key) == attestCategory) {
                    attestCategoryName = key;
                    form.current().setValue(col.getField(), key);
                }
            }
            // The placeholders are filled in order with the certifier name, the certification
            // date, the category label, and the opening and closing anchor tags around the contact
            // link.
            section.addLine(String.format(Lang.as("您的帐套类别已被华软客服 %s 于%s 认证为 %s 类型，若有误，请您即联络客服修改，按此 %s查看客服联络方式%s"),
                    attestName, attestDate, attestCategoryName, "<a href=\"TFrmContact\">", "</a>"));
        }

        form.readAll();
        String submit = getRequest().getParameter("opera");
        if (submit != null) {
            // A missing or non-numeric parameter makes parseInt throw NumberFormatException. The
            // label lookup turns the code back into a name for the confirmation, so a posted 3
            // yields 代理商. The widgets above were filled before this save, so they still show the
            // category loaded earlier.
            attestCategory = Integer.parseInt(getRequest().getParameter("attestCategory"));
            String name = "";

            for (String key : attestCategorys.keySet()) {
                if (attestCategorys.get(key) == attestCategory)
                    name = key;
            }
            // The code is sent as a decimal string, and a failed call shows the service message
            // instead of the confirmation.
            DataSet svr2 = CspServer.target(ApiOurInfo.class).setCategory(this, String.valueOf(attestCategory));
            if (svr2.isFail()) {
                jspPage.setMessage(svr2.message());
            } else {
                jspPage.setMessage(Lang.as("您已将认证类别设置为：") + name);
            }
        }
        return jspPage;
    }

    /**
     * Phone layout of the same page. Its select is a Block107 whose items are category labels, so
     * the posted attestCategory is a label rather than a code and is mapped back through the same
     * table. The save runs before the widgets are built, so the new code preselects the input in
     * the same response.
     */
    public IPage changeCategory_phone() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("变更认证类别"));
        //获取认证信息
        DataSet svr = CspServer.target(ApiOurInfo.class).DownloadSingle(this, new DataSet());
        if (svr.isFail()) {
            jspPage.setMessage(svr.message());
            return jspPage;
        }
        boolean authentication = svr.head().getBoolean("Authentication_");
        int attestCategory = svr.head().getInt("attestCategory_");
        String attestName = svr.head().getString("attestName_");
        String attestDate = svr.head().getString("attestDate_");


        UIGroupBox box1 = new UIGroupBox(jspPage.getContent());

        UIForm form = new UIForm(box1);
        form.setAction("TFrmSetCorp.changeCategory");
        form.setId("form");
        UIFooter footer = jspPage.getFooter();
        if (!authentication)
            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','modify')", form.getId()));

        Map<String, Integer> attestCategorys = getAttestCategoryList();

        String submit = getRequest().getParameter("opera");
        if (submit != null) {
            String name = getRequest().getParameter("attestCategory");
            // Looks up the code by label, so 品牌商 gives 4. The result replaces the loaded category,
            // so the widgets below show the new choice.
            attestCategory = attestCategorys.get(name);
            DataSet svr2 = CspServer.target(ApiOurInfo.class).setCategory(this, String.valueOf(attestCategory));
            if (svr2.isFail()) {
                jspPage.setMessage(svr2.message());
            } else {
                jspPage.setMessage(Lang.as("您已将认证类别设置为：") + name);
            }
        }

        if (!authentication) {
            Block107 block2 = new Block107(form);
            block2.getCaption().setText(Lang.as("认证类别："));
            block2.getInput().setName("attestCategory");
            block2.getInput().setPlaceholder(Lang.as("请点击选择认证类别"));


            // Items are added as labels in table order, and the label whose code matches the
            // current category becomes the input value.
            for (String key : attestCategorys.keySet()) {

                if (attestCategorys.get(key) == attestCategory)
                    block2.getInput().setValue(key);
                block2.getItems().add(key);
            }
        } else {
            // Certified companies get a read-only label row instead of a picker. If no code
            // matches, the label row stays without right text and the notice shows an empty
            // category.
            String attestCategoryName = "";
            Block112 line1 = new Block112(box1);
            line1.setLeftText(Lang.as("认证类别："));


            for (String key : attestCategorys.keySet()) {

                if (attestCategorys.get(key) == attestCategory) {
                    attestCategoryName = key;
                    line1.setRightText(key);
                }
            }

            Block901 bk901 = new Block901(jspPage.getContent());
            bk901.addLine(String.format(Lang.as("您的帐套类别已被华软客服 %s 于%s 认证为 %s 类型，若有误，请您即联络客服修改，按此 %s查看客服联络方式%s"),
                    attestName, attestDate, attestCategoryName, "<a href=\"TFrmContact\">", "</a>"));
        }

        return jspPage;
    }

    /**
     * Label-to-code table for the certification categories, codes 0 to 4. The LinkedHashMap keeps
     * insertion order, which sets the option order on both category pages. Labels go through
     * Lang.as, so the keys depend on the current language, and a label posted by the phone page
     * must match them to find its code.
     */
    private Map<String, Integer> getAttestCategoryList() {
        Map<String, Integer> items = new LinkedHashMap<>();
        items.put(Lang.as("普通用户"), 0);
        items.put(Lang.as("地藤会员"), 1);
        items.put(Lang.as("店铺"), 2);
        items.put(Lang.as("代理商"), 3);
        items.put(Lang.as("品牌商"), 4);
        return items;
    }

    /**
     * Forwards the function id to the inherited default dispatcher and returns its result
     * directly.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
