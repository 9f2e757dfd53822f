/*
 * Grid field that renders a product's description and specification as a link to the PartInfo
 * page. The constructor installs a render callback. It prints an optional readme image link, then
 * the escaped description with status badges in front, then the specification in a coloured font.
 * getText falls back to plain description-and-specification text when no callback is set. The
 * description, specification and readme column names can be changed through setters and are read
 * at render time.
 */
package site.obvoro.common.pdm.forms.ui;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.AbstractField;

import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.pdm.utils.ExternalUrl;

public class DescSpecField extends AbstractField {
    private String descField = "Desc_";
    private String specField = "Spec_";
    private String readmeField = "ReadmeUrl_"; // 规格型号明细外部地址

    /**
     * Name of the column whose value becomes the link's code parameter. The render callback
     * captures the constructor argument, not this field, so setPartCode after construction does
     * not change the link.
     */
    private String partCode;

    public DescSpecField(UIComponent owner, String name, String partCode) {
        this(owner, name, "descSpec", partCode);
    }

    public DescSpecField(UIComponent owner, String name, String field, String partCode) {
        super(owner, name, field, 12);
        this.partCode = partCode;
        setShortName("");

        // 自定义显示内容
        createText((record, html) -> {
            String readmeUrl = record.getString(readmeField);
            // The readme link appears only when the readme column is non-empty; its URL comes from
            // ExternalUrl and the icon from ImageConfig.
            if (!"".equals(readmeUrl)) {
                ImageConfig imageConfig = SpringBean.get(ImageConfig.class);
                ExternalUrl url = new ExternalUrl(readmeUrl);
                html.println("<a href=\"%s\"><img src='%s'></a>", url.getUrl(), imageConfig.TAOBAO());
            }

            // 超链接显示
            UrlRecord url = new UrlRecord();
            url.setSite("PartInfo");
            url.putParam("code", record.getString(partCode));
            url.setTarget("_blank");
            // 拼接说明
            String desc = escapeHtml(record.getString(descField));
            // 显示规格名称
            String spec = record.getString(specField);
            if (!"".equals(spec)) {
                // The specification is escaped and wrapped only when present, so an empty one adds
                // nothing after the link.
                spec = String.format("<font style=\"color: #203346;\">%s</font>", escapeHtml(spec));
            }
            boolean lowerShelf = record.getBoolean("LowerShelf_");
            if (lowerShelf) {
                // Each badge is prepended, so later checks end up leftmost: an item that is off
                // the shelf, promoted and made in-house reads 制 促 下架 and then the description.
                desc = String.format("<span style='border: 1px solid red; color: red; padding: 0px 0.125em; margin-right: 0.25em;'>%s</span>%s", Lang.as("下架"), desc);
            }
            // The promotion badge shows when sales_ is positive or SPNo_ is non-empty.
            if (record.getInt("sales_") > 0 || !"".equals(record.getString("SPNo_"))) {
                desc = String.format("<span style='border: 1px solid red; color: red; padding: 0px 0.125em; margin-right: 0.25em;'>%s</span>%s", Lang.as("促"), desc);
            }
            if (record.getInt("BomLevel_") > 0) {
                desc = String.format("<span style='border: 1px solid red; color: red; padding: 0px 0.125em; margin-right: 0.25em;'>%s</span>%s", Lang.as("制"), desc);
            }
            // This badge applies only to the one corporation code and sales status 5 tested here.
            if ("194005".equals(record.getString("CorpNo_")) && record.getInt("SalesStatus_") == 5) {
                desc = String.format("<span style='border: 1px solid red; color: red; padding: 0px 0.125em; margin-right: 0.25em;'>%s</span>%s", Lang.as("外发"), desc);
            }
            url.setName(desc);
            html.println("<a href=\"%s\" target=\"%s\">%s</a> %s", url.getUrl(), url.getTarget(), url.getName(), spec);
        });
    }

    /**
     * Replaces the five HTML special characters with entities, and null yields an empty string;
     * a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
     */
    private static String escapeHtml(String text) {
        if (text == null)
            return "";
        StringBuilder sb = new StringBuilder(text.length());
        for (char ch : text.toCharArray()) {
            switch (ch) {
            case '&' -> sb.append("&amp;");
            case '<' -> sb.append("&lt;");
            case '>' -> sb.append("&gt;");
            case '"' -> sb.append("&quot;");
            case '\'' -> sb.append("&#39;");
            default -> sb.append(ch);
            }
        }
        return sb.toString();
    }

    public String getSpecField() {
        return specField;
    }

    public void setSpecField(String specField) {
        this.specField = specField;
    }

    @Override
    public String getText() {
        if (getBuildText() != null) {
            HtmlWriter html = new HtmlWriter();
            getBuildText().outputText(current(), html);
            return html.toString();
        } else {
            // 显示名称
            String descSpec = current().getString(descField);
            // 显示规格
            String sepc = current().getString(specField);
            if (!"".equals(sepc)) {
                // Joined with a full-width comma, and only when the specification is non-empty.
                descSpec = descSpec + "，" + sepc;
            }

            return descSpec;
        }
    }

    @Override
    public DescSpecField setReadonly(boolean readonly) {
        // The argument is ignored; the field is always set read-only.
        super.setReadonly(true);
        return this;
    }


    public String getDescField() {
        return descField;
    }

    public void setDescField(String descField) {
        this.descField = descField;
    }

    public String getReadmeField() {
        return readmeField;
    }

    public void setReadmeField(String readmeField) {
        this.readmeField = readmeField;
    }

    public String getPartCode() {
        return partCode;
    }

    public void setPartCode(String partCode) {
        this.partCode = partCode;
    }

}
