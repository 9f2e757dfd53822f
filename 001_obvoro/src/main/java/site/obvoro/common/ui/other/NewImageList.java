/*
 * Shows a list of images held as rows in a private DataSet, one row per add call, each with a
 * caption, the image, and optional delete, edit and copy links. output walks the rows from the
 * first and reads fixed column names, so the add overloads and output must agree on those names.
 * With no rows, a single "no images" item is written instead.
 */
package site.obvoro.common.ui.other;

import cn.cerc.db.core.DataSet;
import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.core.UrlRecord;

public class NewImageList extends UIComponent {
    /**
     * When set, each image item is limited to 80px wide.
     */
    private boolean minImage = false;
    private String title;
    private DataSet dataSet;

    public NewImageList(UIComponent owner, String title) {
        super(owner);
        this.title = title;
        dataSet = new DataSet();
    }

    public boolean isMinImage() {
        return minImage;
    }

    public void setMinImage(boolean minImage) {
        this.minImage = minImage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void output(HtmlWriter html) {
        html.println("<div>");
        html.println("<ul role='imageBox'>");
        // first() positions the cursor before the rows and fetch() advances until none remain, so
        // every row is visited once in insertion order.
        for (dataSet.first(); dataSet.fetch(); ) {
            // Each row begins with its own caption item of the form title：summary.
            html.println(" <li>%s：%s</li>", this.title, dataSet.getString("Summary_"));
            html.println(" <li style='padding:0.5em;");
            if (this.minImage)
                html.print("width:80px;");
            html.print(" text-align: center;list-style: outside none none;'>");
            html.print("<img data-original='%s' ", dataSet.getString("ImageUrl"));
            html.println("src='%s' style='display: block;margin: 0 auto;'>", dataSet.getString("ImageUrl"));
            // Rows with DeleteImg set get a delete link to the stored URL and an edit link built
            // from the row's UID.
            if (dataSet.getBoolean("DeleteImg")) {
                html.println(" <a href='%s'>删除</a>", dataSet.getString("DeleteUrl"));
                html.println(" <a href='%s'>修改</a>",
                        String.format("FrmLowerAdvertisement.modify?uid=%s", dataSet.getString("UID")));
            }
            // For copying, the image's own HTML tag is placed in a transparent input whose id
            // includes the row number, for example copy1 for the first row, so each link targets
            // its own row.
            if (dataSet.getBoolean("CopyImg")) {
                String img = String.format("<img src=\"%s\"/>", dataSet.getString("ImageUrl"));
                html.println("<input id='copy%d' type='text' value='%s' style='opacity:0;'/>", dataSet.recNo(), img);
                html.println("<a href='javascript:copy(\"copy%d\");'>复制", dataSet.recNo());
                html.println("</a>");
            }
            html.println("</li>");
        }
        if (dataSet.size() == 0)
            html.println("<li style='text-align: center;list-style: outside none none;'>暂无图片！</li>");
        html.println("</ul>");
        html.println("</div>");
    }

    /**
     * @param imageUrl   图片url
     * @param deleteUrl  删除
     * @param uid        uid
     * @param summaryImg 摘要
     */
    public void add(String imageUrl, UrlRecord deleteUrl, String uid, String summaryImg) {
        // Delegates with deleteImg set to true, so the delete and edit links always appear for
        // rows added this way.
        this.add(imageUrl, deleteUrl, true, uid, summaryImg);
    }

    /**
     * deleteUrl must not be null since its URL is read immediately; it is stored as a plain
     * string.
     */
    public void add(String imageUrl, UrlRecord deleteUrl, boolean deleteImg, String uid, String summaryImg) {
        dataSet.append();
        dataSet.setValue("ImageUrl", imageUrl);
        dataSet.setValue("DeleteUrl", deleteUrl.getUrl());
        dataSet.setValue("DeleteImg", deleteImg);
        dataSet.setValue("UID", uid);
        dataSet.setValue("Summary_", summaryImg);
    }

    /**
     * Rows from this overload store no UID or summary, only the image, delete link and flags, and
     * are the only rows that can set CopyImg.
     */
    public void add(String imageUrl, UrlRecord deleteUrl, boolean deleteImg, boolean copyImg) {
        dataSet.append();
        dataSet.setValue("ImageUrl", imageUrl);
        dataSet.setValue("DeleteUrl", deleteUrl.getUrl());
        dataSet.setValue("DeleteImg", deleteImg);
        dataSet.setValue("CopyImg", copyImg);
    }


}
