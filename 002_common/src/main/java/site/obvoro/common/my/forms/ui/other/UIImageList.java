/*
 * Renders a titled list of images held in an internal DataSet. add appends one record per image
 * with ImageUrl, DeleteUrl and DeleteImg fields, and output walks the records, writing one list
 * item each with an optional delete link. When no records exist, a single placeholder item is
 * written instead. Plus signs in both URLs are encoded when the record is added, and the values
 * are HTML-escaped only at output time.
 */
package site.obvoro.common.my.forms.ui.other;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.ui.core.UIComponent;

@LastModified(name = "李明", date = "2024-04-23")
public class UIImageList extends UIComponent {
    /**
     * When true, every item gets a fixed inline width of 20.25rem.
     */
    private boolean minImage = false;
    private String title;
    private final DataSet dataSet;

    public UIImageList(UIComponent owner, String title) {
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
        return this.title;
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

        html.println( "<ul role='imageBox'>");
        // Rewinds the cursor so each output call starts from the first record; fetch then advances
        // one record per loop.
        dataSet.first();
        while (dataSet.fetch()) {
        	// The style attribute is opened here and closed by the next print, so with minImage
        	// false it is left empty as style=''.
        	html.println(" <li style='");
            if(minImage) {
            	html.print("width:20.25rem;");
           	}
            // The same image URL fills both data-original and src.
            html.print("'><div><img data-original=\"%s\" src=\"%s\"/></div>", escapeAttr(dataSet.getString("ImageUrl")),escapeAttr(dataSet.getString("ImageUrl")));
            // The delete link appears only for records added with deleteImg true.
            if(dataSet.getBoolean("DeleteImg")){
                 html.println(" <a href=\"%s\">%s</a>",escapeAttr(dataSet.getString("DeleteUrl")), Lang.as("删除"));
            }
            html.println("</li>");
        }
        // Tested after the loop, so the placeholder is written only when the DataSet holds no
        // records.
        if (dataSet.size() == 0)
            html.println("<li class='imageListEmpty'>%s</li>", Lang.as("暂无图片！"));

        html.println("</ul>");
        html.println("</div>");
    }

    public void add(String imageUrl, String deleteUrl) {
        // This overload always shows the delete link.
        this.add(imageUrl, deleteUrl, true);
    }
    
    public void add(String imageUrl, String url, boolean deleteImg) {
    	// Replacing + with %2B keeps a literal plus from being read as a space when the URL is
    	// decoded; for example a+b.png becomes a%2Bb.png. url and imageUrl must not be null, since
    	// contains is called on them.
    	if (url.contains("+"))
        	url = url.replaceAll("\\+", "%2B");
        if (imageUrl.contains("+"))
        	imageUrl = imageUrl.replaceAll("\\+", "%2B");
        
        dataSet.append();
        dataSet.setValue("ImageUrl", imageUrl);
        dataSet.setValue("DeleteUrl", url);
        dataSet.setValue("DeleteImg", deleteImg);
    }

    /**
     * Escapes the five characters that could end a quoted attribute or open a tag; for example a"b
     * becomes a&quot;b. Null passes through as null.
     */
    private static String escapeAttr(String text) {
        if (text == null)
            return null;
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }
    
}
