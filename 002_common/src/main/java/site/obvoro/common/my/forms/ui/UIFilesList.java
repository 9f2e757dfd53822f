/*
 * Renders an attachment list from a DataSet. Rows whose url_ is an image go into a preview strip
 * with left and right arrows, and the other rows become download links built from one shared
 * UrlRecord. The three-argument constructor also creates a multipart POST form, whose file input
 * is added at output time, and registers viewer script, CSS and an init call on the enclosing
 * page. setDataSet must be called before output, and setUploadSite and addHidden rely on the form
 * that only that constructor creates.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.MultipartFiles;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UIInput;

import java.util.List;

import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.forms.ui.page.UIPage;
import site.obvoro.common.my.forms.ui.utils.FileIcon;

public class UIFilesList extends UIComponent {

    private DataSet dataSet;
    private String uploadPage;
    private UIForm form;
    private UrlRecord downloadUrl;
    /**
     * Multipart part to upload into; its name becomes the id of the file input.
     */
    private MultipartFiles.MultipartFileEnum partFile = MultipartFiles.MultipartFileEnum.file1;

    public UIFilesList(UIComponent owner) {
        super(owner);
        this.setRootLabel("div").setRole("UIFilesList");
        this.setCssClass("UIFilesList");
        this.downloadUrl = new UrlRecord();
        // Every download link points at this site; setFormId adds formId to the same record, and
        // output adds the per-row parameters.
        downloadUrl.setSite("FrmUploadAnnex.download");
    }

    public UIFilesList(UIComponent owner, String uploadSite, String uploadForm) {
        this(owner);
        this.uploadPage = uploadForm;
        this.form = new UIForm(this);
        form.setEnctype("multipart/form-data");
        form.setMethod("post");
        form.setAction(uploadSite);

        // When the component is not inside a UIPage, no script or CSS is registered.
        var uiPage = findOwner(UIPage.class);
        if (uiPage != null) {
            uiPage.addSummerScriptFile("js/viewer/viewer-jquery.min.js");
            uiPage.addSummerCssFile("css/viewer/viewer.min.css");
            uiPage.addScriptCode(html -> html.print("initFilesListEvent();"));
        }
    }

    @Override
    public void output(HtmlWriter html) {
        super.beginOutput(html);
        if (form != null) {
            UIInput input = new UIInput(form);
            // The file input is added before the eof check, so it is present both in the
            // upload-only view and in the full list.
            input.setInputType("file").setCssProperty("autocomplete", "off").setId(partFile.name());
            // With a form and a data set at eof, only the upload trigger and the form are written,
            // and output stops here.
            if (dataSet.eof()) {
                html.print("<span onclick='uploadFilesListFile(this)'>%s</span>", Lang.as("上传附件"));
                this.form.output(html);
                super.endOutput(html);
                return;
            }
        }
        ImageConfig config = SpringBean.get(ImageConfig.class);

        if (Utils.isNotEmpty(uploadPage)) {
            // Header row with a link to the upload page, the localized attachment count (e.g.
            // three rows show 3) and the upload icon.
            html.print("<div><a href='%s'>%s</a><img src='%s' onclick='uploadFilesListFile(this)' title='%s' /></div>", uploadPage, String.format(Lang.as("附件%s个："), dataSet.size()), config.Icon_Upload(), Lang.as("上传附件"));
        }
        // Image rows are picked by FileIcon.isImage on url_; the left arrow starts disabled.
        List<DataRow> imageData = dataSet.records().stream().filter(dataRow -> FileIcon.isImage(dataRow.getText("url_"))).toList();
        if (imageData.size() > 0) {
            html.print("<div class='imageBox'>");

            html.println("<img src='%s' onclick='prevFilesList(this)' class='disabled' />", config.arrow_left());

            html.print("<div>");
            html.print("<ul>");
            for (DataRow dataRow : imageData) {
                html.print("<li><img src='%s' /></li>", escapeHtml(dataRow.getText("url_")));
            }
            html.print("</ul>");
            html.print("</div>");

            html.println("<img src='%s' onclick='nextFilesList(this)' />", config.arrow_right());
            html.println("</div>");
        }
        html.print("<ul>");
        for (DataRow dataRow : dataSet) {
            String url = dataRow.getText("url_");
            // Image rows are skipped here because the strip above already shows them.
            if (FileIcon.isImage(url)) continue;
            // putParam on the shared record replaces fileId and fileName on each row, so each link
            // carries only its own file.
            downloadUrl.putParam("fileId", dataRow.getText("file_id_"));
            downloadUrl.putParam("fileName", dataRow.getText("name_"));
            html.print("<li><a href='%s'>%s</a></li>", escapeHtml(downloadUrl.getUrl()),
                    escapeHtml(dataRow.getText("name_")));
        }
        html.print("</ul>");
        if (this.form != null) {
            this.form.output(html);
        }
        super.endOutput(html);
    }

    public UIFilesList setDataSet(DataSet dataSet) {
        this.dataSet = dataSet;
        return this;
    }

    public UIFilesList setUploadSite(String uploadSite) {
        // Requires the form made by the three-argument constructor.
        this.form.setAction(uploadSite);
        return this;
    }

    public UIFilesList setUploadForm(String uploadForm) {
        this.uploadPage = uploadForm;
        return this;
    }

    public UIFilesList setFormId(String formId) {
        this.downloadUrl.putParam("formId", formId);
        return this;
    }

    public UIFilesList addHidden(String key, String value) {
        this.form.addHidden(key, value);
        return this;
    }

    /**
     * Returns the live record, so changes to it affect every link written afterwards.
     */
    public UrlRecord getDonwloadUrl() {
        return downloadUrl;
    }

    public UIFilesList setPartFile(MultipartFiles.MultipartFileEnum partFile) {
        this.partFile = partFile;
        return this;
    }

    /**
     * Returns an empty string for null and escapes the five HTML-significant characters, e.g. a<b
     * & 'c' becomes a&lt;b &amp; &#39;c&#39;.
     */
    private static String escapeHtml(String text) {
        if (text == null)
            return "";
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
            case '<' -> sb.append("&lt;");
            case '>' -> sb.append("&gt;");
            case '&' -> sb.append("&amp;");
            case '"' -> sb.append("&quot;");
            case '\'' -> sb.append("&#39;");
            default -> sb.append(c);
            }
        }
        return sb.toString();
    }
}
