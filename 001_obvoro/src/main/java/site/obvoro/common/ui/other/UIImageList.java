/*
 * Renders a titled list of images as HTML. add stores each image URL, delete URL and delete flag
 * as one record in a private DataSet. output walks those records in the order they were added,
 * writing one li per image and a delete link only where the flag is set. With no records it writes
 * a single placeholder li instead.
 */
package site.obvoro.common.ui.other;

import cn.cerc.db.core.DataSet;
import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.core.UIComponent;

@LastModified(name = "李明", date = "2024-04-23")
public class UIImageList extends UIComponent {

    /**
     * When true, each li gets an inline width of 20.25rem; otherwise its style attribute is left
     * empty.
     */
    private boolean minImage = false;
    private String title;
    private final DataSet dataSet;

    public UIImageList(UIComponent owner, String title) {
        super(owner);
        this.title = title;
        this.dataSet = new DataSet();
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
        html.println("<div class='UIImageList'>");
        html.println("  <div class='clear title'>");
        html.println("      %s：", title);
        html.println("  </div>");
        html.println("<ul role='imageBox'>");

        // Resets the cursor before the fetch loop, so calling output a second time walks the
        // records again.
        dataSet.first();
        while (dataSet.fetch()) {
            html.println(" <li style='");
            if (minImage) {
                html.print("width:20.25rem;");
            }
            // The same escaped URL fills both data-original and src.
            html.print("'><div><img data-original=\"%s\" src=\"%s\"/></div>",
                    escapeAttr(dataSet.getString("ImageUrl")), escapeAttr(dataSet.getString("ImageUrl")));
            if (dataSet.getBoolean("DeleteImg")) {
                html.println(" <a href=\"%s\">删除</a>", escapeAttr(dataSet.getString("DeleteUrl")));
            }
            html.println("</li>");
        }

        if (dataSet.size() == 0) {
            html.println("<li class='imageListEmpty'>暂无图片！</li>");
        }

        html.println("</ul>");
        html.println("</div>");
    }

    /**
     * & is replaced first so the entities made by the later replacements are not escaped again;
     * null passes through unchanged.
     */
    private static String escapeAttr(String text) {
        if (text == null)
            return null;
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    public void add(String imageUrl, String deleteUrl) {
        add(imageUrl, deleteUrl, true);
    }

    /**
     * Both URLs must be non-null. Plus signs become %2B, so a+b.png is stored as a%2Bb.png and the
     * plus is not read as a space when the URL is decoded.
     */
    public void add(String imageUrl, String url, boolean deleteImg) {
        if (url.contains("+")) {
            url = url.replaceAll("\\+", "%2B");
        }

        if (imageUrl.contains("+")) {
            imageUrl = imageUrl.replaceAll("\\+", "%2B");
        }

        dataSet.append();
        dataSet.setValue("ImageUrl", imageUrl);
        dataSet.setValue("DeleteUrl", url);
        dataSet.setValue("DeleteImg", deleteImg);
    }

}
