/*
 * Renders a read-only cell that joins a part's description and specification into HTML. The lambda
 * set up in the constructor writes an optional readme icon link first. It then writes a link to
 * the PartInfo site carrying the part code, with red badges placed before the escaped description,
 * and the escaped, coloured specification after it. getText reuses that lambda when one is
 * present, and otherwise joins the two fields as plain text.
 */
package site.obvoro.common.pdm.ui;

import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.AbstractField;

import site.obvoro.common.core.ImageConfig;
import site.obvoro.common.core.other.ExternalUrl;

// 品名规格字段合并显示，并附带说明链接
public class DescSpecField extends AbstractField {
    /**
     * Column names are read from the record at render time, so the setters below take effect on
     * later renders.
     */
    private String descField = "Desc_";
    private String specField = "Spec_";
    private String readmeField = "ReadmeUrl_";
    /**
     * The render lambda captures the constructor argument, so changing this field later does not
     * change which column supplies the link code.
     */
    private String partCode;

    public DescSpecField(UIComponent owner, String name, String partCode) {
        this(owner, name, "descSpec", partCode);
    }

    public DescSpecField(UIComponent owner, String name, String field, String partCode) {
        super(owner, name, field, 12);
        this.partCode = partCode;

        this.setShortName("");;
        this.createText((record, html) -> {
            // 说明链接
            String readmeUrl = record.getString(readmeField);
            // An empty readme column skips the icon link entirely.
            if (!"".equals(readmeUrl)) {
                var url = new ExternalUrl(readmeUrl);
                html.println("<a href=\"%s\"><img src='%s'></a>", url.getUrl(), ImageConfig.TAOBAO());
            }
            // 品名
            var url = new UrlRecord();
            url.setSite("PartInfo");
            url.putParam("code", record.getString(partCode));
            url.setTarget("_blank");
            // Values are escaped before any markup is added, so the badges and the font tag stay
            // live HTML while a < in record data shows as text.
            var desc = escapeHtml(record.getString(descField));
            var spec = escapeHtml(record.getString(specField));
            if (!"".equals(spec))
                spec = String.format("<font style=\"color: #203346;\">%s</font>", spec);

            // 下架物料特殊标注
            boolean lowerShelf = record.getBoolean("LowerShelf_");
            // Each badge is prepended, so a badge added by a later check ends up further left; a
            // part that is off-shelf with BomLevel_ 1 shows 制, then 下架, then the description.
            if (lowerShelf) {
                desc = "<span style='border: 1px solid red; color: red; padding: 0px 0.125em; margin-right: 0.25em;'>下架</span>" + desc;
            }
            // 促销物料标注
            if(record.getInt("sales_") > 0 || !"".equals(record.getString("SPNo_"))) {
                desc = "<span style='border: 1px solid red; color: red; padding: 0px 0.125em; margin-right: 0.25em;'>促</span>" + desc;
            }
            // BOM 阶次大于0的物料标注
            if(record.getInt("BomLevel_") > 0) {
                desc = "<span style='border: 1px solid red; color: red; padding: 0px 0.125em; margin-right: 0.25em;'>制</span>" + desc;
            }
            // 指定帐套中销售状态为外发的物料标注
            if( "194005".equals(record.getString("CorpNo_")) && record.getInt("SalesStatus_") == 5 ) {
                desc = "<span style='border: 1px solid red; color: red; padding: 0px 0.125em; margin-right: 0.25em;'>外发</span>" + desc;
            }
            url.setName(desc);
            html.println("<a href=\"%s\" target=\"%s\">%s</a> %s", url.getUrl(), url.getTarget(), url.getName(), spec);
        });
    }

    /**
     * Maps the five HTML-special characters to entities and turns null into an empty string; for
     * example a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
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
        // With a builder present, the current record is rendered to HTML. Without one, desc Bolt
        // and spec M6 give "Bolt，M6", and an empty spec gives just "Bolt".
        if (this.getBuildText() != null) {
            HtmlWriter html = new HtmlWriter();
            this.getBuildText().outputText(current(), html);
            return html.toString();
        } else {
            String descSpec = current().getString(descField);
            String sepc = current().getString(specField);
            if (!"".equals(sepc))
                descSpec = descSpec + "，" + sepc;
            return descSpec;
        }
    }

    @Override
    public DescSpecField setReadonly(boolean readonly) {
        // The argument is ignored, so the field stays read-only whatever is passed.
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
