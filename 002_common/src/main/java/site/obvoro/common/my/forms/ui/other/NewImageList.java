/*
 * Renders a captioned list of images held as rows in an internal DataSet: each add appends one
 * row, and output walks every row. For each row it prints a caption item and then an image item
 * with optional delete, modify and copy links. The title is shared by all rows and prefixes each
 * row's summary, and an empty set prints a single no-images message.
 */
package site.obvoro.common.my.forms.ui.other;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.Lang;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.core.UrlRecord;

public class NewImageList extends UIComponent {
    /**
     * When true, each image item is limited to 80px wide.
     */
    private boolean minImage = false;
    private String title;
    private DataSet dataSet;

    public NewImageList(UIComponent owner, String title) {
        super(owner);
        this.title = title;
        this.dataSet = new DataSet();
    }

    //缩略图显示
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
        // The cursor is rewound first so that repeated output calls render every row again, not
        // only the rows after the last fetch.
        this.dataSet.first();
        while (dataSet.fetch()) {
            html.println(" <li>%s：%s</li>", this.title, dataSet.getString("Summary_"));
            html.println(" <li style='padding:0.5em;");
            if (minImage)
                html.print("width:80px;");
            html.print(" text-align: center;list-style: outside none none;'>");
            html.print("<img data-original='%s' ", escapeAttr(dataSet.getString("ImageUrl")));
            html.println("src='%s' style='display: block;margin: 0 auto;'>", escapeAttr(dataSet.getString("ImageUrl")));

            // DeleteImg shows both a delete link taken from the row's DeleteUrl and a modify link
            // built from the row's UID.
            if (dataSet.getBoolean("DeleteImg")) {
                html.println(" <a href='%s'>%s</a>", escapeAttr(dataSet.getString("DeleteUrl")), Lang.as("删除"));
                html.println(" <a href='%s'>%s</a>", escapeAttr(String.format("FrmLowerAdvertisement.modify?uid=%s", dataSet.getString("UID"))), Lang.as("修改"));
            }

            //复制图片
            if (dataSet.getBoolean("CopyImg")) {
                // The whole img tag is escaped into a hidden input whose id is copy plus the row
                // number, and the link passes that id to the page's copy function; row 3 gives id
                // copy3.
                String img = String.format("<img src=\"%s\"/>", dataSet.getString("ImageUrl"));
                html.println("<input id='copy%d' type='text' value='%s' style='opacity:0;'/>", dataSet.recNo(), escapeAttr(img));
                html.println("<a href='javascript:copy(\"copy%d\");'>%s", dataSet.recNo(), Lang.as("复制"));
                html.println("</a>");
            }

            html.println("</li>");
        }
        if (dataSet.size() == 0)
            html.println("<li style='text-align: center;list-style: outside none none;'>%s</li>", Lang.as("暂无图片！"));
        html.println("</ul>");
        html.println("</div>");
    }

    public void add(String imageUrl, UrlRecord delurl, String uid, String summary) {
        // Delete links are on by default in this form.
        add(imageUrl, delurl, true, uid, summary);
    }

    /**
     * delurl must be non-null, since its URL is read at once.
     */
    public void add(String imageUrl, UrlRecord delurl, boolean deleteImg, String uid, String summary) {
        dataSet.append();
        dataSet.setValue("ImageUrl", imageUrl);
        dataSet.setValue("DeleteUrl", delurl.getUrl());
        dataSet.setValue("DeleteImg", deleteImg);
        dataSet.setValue("UID", uid);
        dataSet.setValue("Summary_", summary);
    }

    /**
     * Only this form sets CopyImg, and it sets no UID or Summary_.
     */
    public void add(String imageUrl, UrlRecord delurl, boolean deleteImg, boolean copyImg) {
        dataSet.append();
        dataSet.setValue("ImageUrl", imageUrl);
        dataSet.setValue("DeleteUrl", delurl.getUrl());
        dataSet.setValue("DeleteImg", deleteImg);
        dataSet.setValue("CopyImg", copyImg);
    }

    private static String escapeAttr(String value) {
        if (value == null)
            return null;
        return value.replace("&", "&amp;")
                .replace("\"", "&quot;")
                .replace("'", "&#39;")
                .replace("<", "&lt;")
                .replace(">", "&gt;");
    }
}
