/*
 * Builds reusable column renderers for server-side rendered grids. Each factory returns an
 * ISupplierBlock; when the grid requests it, it adds a header block keyed "head.<title>" and a
 * body block keyed "body.<title>", and returns the body block. Body templates pull per-row values
 * through named callbacks (${callback(name)}), which read the DataSet captured when the renderer
 * was created, so that DataSet's current record drives each cell. The TB-number renderers derive a
 * status image from status and flow fields. The custom-string renderers defer entirely to a caller
 * supplier, and SupplierDescSpecField composes a product link with badges, an optional manual link
 * and escaped spec text.
 */
package site.obvoro.common.style;

import cn.cerc.db.core.DataSet;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.ssr.core.ISupplierBlock;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.editor.ISsrBoard;

import java.util.function.Supplier;

import site.obvoro.common.core.ImageConfig;
import site.obvoro.common.core.TBType;
import site.obvoro.common.core.other.ExternalUrl;
import site.obvoro.common.core.other.TBStatus;
import site.obvoro.common.ui.TBNoFieldNew;

public class SsrGridStyleCommon {

    /**
     * 用于处理目标情况下 TB_N的取得值
     *
     * @param dataOut    行数据
     * @param title      头名称
     * @param field      处理的字段
     * @param statusField 状态字段
     * @param fieldWidth 宽度
     * @param url        url
     * @return 返回TB_No的渲染块
     */
    public ISupplierBlock getTBNo(DataSet dataOut, String title, String field, String statusField, int fieldWidth, Supplier<String> url) {
        return grid -> {
            // The header block is added and then the variable is reassigned, so the align, id,
            // display and callback settings below apply to the body block only; the header's width
            // and sort column are fixed into its string by String.format.
            SsrBlock ssr = grid.addBlock("head." + title, String.format("<th style='width: %sem' onclick=\"gridSort(this,'%s')\" title='%s'><div>%s</div></th>", fieldWidth, field, title, title));
            // role carries the field name and ${%s} becomes a placeholder for that same field, so
            // the cell shows the field's value after the status image, both inside the link.
            ssr = grid.addBlock("body." + title, String.format("<td align='${align}' role='%s'><a href='${callback(url)}'><img src='${callback(_img)}'>${%s}</a></td>", field, field));
            ssr.option("align", "center");
            ssr.id(title);
            ssr.display(1);
            ssr.onCallback("url", url);
            // Evaluated for each rendered row: the status code comes from statusField and the flow
            // user is always set, while flow list, description and reply are copied only for the
            // RA, RB, PA and PB document types; any other TB_ value gets an image from status and
            // flow user alone.
            ssr.onCallback("_img", () -> {
                TBStatus status = new TBStatus(dataOut.getInt(statusField));
                status.setFlowUser(dataOut.getString("FlowUser_"));
                if (TBType.RA.name().equals(dataOut.getString("TB_")) || TBType.RB.name().equals(dataOut.getString("TB_"))
                        || TBType.PA.name().equals(dataOut.getString("TB_")) || TBType.PB.name().equals(dataOut.getString("TB_"))) {
                    status.setFlowList(dataOut.getString("FlowList_"));
                    status.setDescription(dataOut.getString("Description_"));
                    status.setReply(dataOut.getString("Reply_"));
                }
                return status.getImage();
            });
            return ssr;
        };
    }
    
    /**
     * 用于处理目标情况下 TB_N的取得值
     *
     * @param dataOut    行数据
     * @param title      头名称
     * @param field      处理的字段
     * @param statusField 状态字段
     * @param fieldWidth 宽度
     * @param url        url
     * @return 返回TB_No的渲染块
     */
    public ISupplierBlock getTBNoNew(DataSet dataOut, String title, String field, String statusField, int fieldWidth, Supplier<String> url) {
        return grid -> {
            SsrBlock ssr = grid.addBlock("head." + title, String.format("<th style='width: %sem' onclick=\"gridSort(this,'%s')\" title='%s'><div>%s</div></th>", fieldWidth, field, title, title));
            ssr = grid.addBlock("body." + title, String.format("<td align='${align}' role='%s'><a href='${callback(url)}'><img src='${callback(_img)}'>${%s}</a></td>", field, field));
            ssr.option("align", "center");
            ssr.id(title);
            ssr.display(1);
            ssr.onCallback("url", url);
            ssr.onCallback("_img", () -> {
                // Layout and callbacks are identical to getTBNo; only the status class differs, so
                // the two renderers differ only in how that class maps these fields to an image.
                TBNoFieldNew.TBStatus status = new TBNoFieldNew.TBStatus(dataOut.getInt(statusField));
                status.setFlowUser(dataOut.getString("FlowUser_"));
                if (TBType.RA.name().equals(dataOut.getString("TB_")) || TBType.RB.name().equals(dataOut.getString("TB_"))
                        || TBType.PA.name().equals(dataOut.getString("TB_")) || TBType.PB.name().equals(dataOut.getString("TB_"))) {
                    status.setFlowList(dataOut.getString("FlowList_"));
                    status.setDescription(dataOut.getString("Description_"));
                    status.setReply(dataOut.getString("Reply_"));
                }
                return status.getImage();
            });
            return ssr;
        };
    }
    
    /**
     * 用于自定义在Grid中展示String数据时的渲染
     */
    @SuppressWarnings("all")
    public ISupplierBlock getCustomString(String title, String field, Supplier<String> value, int fieldWidth, String align) {
        return grid -> {
            String headTitle = "head." + title;
            String bodyTitle = "body." + title;

            // Here the width is a ${_width} placeholder filled through toMap rather than formatted
            // into the string.
            SsrBlock ssr = grid.addBlock(headTitle, String.format("<th style='width: ${_width}em' onclick=\"gridSort(this,'%s')\" title='%s'><div>%s</div></th>", field, title, title));
            ssr.toMap("_width", "" + fieldWidth);
            ssr.id(headTitle);
            ssr.display(1);

            // The cell content comes entirely from the caller's supplier at render time; no row is
            // passed to it, so the supplier must read its own current record.
            ssr = grid.addBlock(bodyTitle, String.format("<td align='${align}' role='%s'>${callback(_value)}</td>", field, field));
            ssr.option("align", align);
            ssr.onCallback("_value", value);
            ssr.id(bodyTitle);
            ssr.display(1);
            return ssr;
        };
    }

    /**
     * 用于自定义在Grid中展示String数据时的渲染(align=center)
     */
    @SuppressWarnings("all")
    public ISupplierBlock getCustomString(String title, String field, Supplier<String> value, int fieldWidth) {
        return getCustomString(title, field, value, fieldWidth, "center");
    }

    /**
     * Product-cell renderer whose description, spec and manual columns default to Desc_, Spec_ and
     * ReadmeUrl_; the fluent setters change them, and because the callback reads these fields at
     * render time, changes made before rows render take effect. partCode names the column holding
     * the product code, not the code itself.
     */
    public class SupplierDescSpecField implements ISupplierBlock {
        private String descField = "Desc_";// 描述
        private String specField = "Spec_";// 规格
        private String readmeField = "ReadmeUrl_";// 说明书
        private String partCode;// 产品代码
        /**
         * Header width in em; there is no setter, so every instance uses 12.
         */
        private int fieldWidth = 12;// 宽度
        private DataSet dataSet;
        private String title;
        private String field;
        private String align = "left";

        public SupplierDescSpecField(DataSet dataOut, String title, String field, String partCode) {
            super();
            this.partCode = partCode;
            this.dataSet = dataOut;
            this.title = title;
            this.field = field;
        }

        @Override
        public SsrBlock request(ISsrBoard grid) {
            String headTitle = "head." + title;
            String bodyTitle = "body." + title;

            SsrBlock block = grid.addBlock(headTitle, String.format("<th style='width: ${_width}em' onclick=\"gridSort(this,'%s')\" title='%s'><div>%s</div></th>", field, title, title));
            block.option("_width", "" + fieldWidth);
            block.id(headTitle);
            block.display(1);

            block = grid.addBlock(bodyTitle, String.format("<td align='${align}' role='%s'>${callback(_html)}</td>\n", field));
            block.option("align", align);
            block.id(bodyTitle);
            block.display(1);
            block.onCallback("_html", () -> {
                // The HTML is assembled in order: optional manual icon link, then the product
                // link, then the spec text.
                String html = "";
                // 显示说明书
                String readmeUrl = this.dataSet.getString(readmeField);
                // An empty ReadmeUrl_ skips the manual icon; otherwise the URL passes through
                // ExternalUrl and is escaped before going into the href.
                if (!"".equals(readmeUrl)) {
                    ExternalUrl url = new ExternalUrl(readmeUrl);
                    html = String.format("<a href=\"%s\"><img src='%s'></a>", escapeHtml(url.getUrl()), ImageConfig.TAOBAO());
                }
                // 显示产品代码
                UrlRecord url = new UrlRecord();
                url.setSite("PartInfo");
                // The code parameter is the value of the column named by partCode in the current
                // record, and the link opens PartInfo in a new tab.
                url.putParam("code", this.dataSet.getString(this.partCode));
                url.setTarget("_blank");
                // 描述与规格
                String desc = escapeHtml(this.dataSet.getString(descField));
                String spec = escapeHtml(this.dataSet.getString(specField));
                if (!"".equals(spec)) {
                    spec = String.format("<font style=\"color: #203346;\">%s</font>", spec);
                }

                // Each badge is prepended, so the last matching check ends up leftmost; with all
                // four true the cell reads 外发 制 促 下架 followed by the description.
                boolean lowerShelf = this.dataSet.getBoolean("LowerShelf_");
                if (lowerShelf) {
                    desc = "<span style='border: 1px solid red; color: red; padding: 0px 0.125em; margin-right: 0.25em;'>下架</span>"
                            + desc;
                }
                // The promotion badge shows when sales_ is positive or SPNo_ is non-empty.
                if (this.dataSet.getInt("sales_") > 0 || !"".equals(this.dataSet.getString("SPNo_"))) {
                    desc = "<span style='border: 1px solid red; color: red; padding: 0px 0.125em; margin-right: 0.25em;'>促</span>"
                            + desc;
                }
                if (this.dataSet.getInt("BomLevel_") > 0) {
                    desc = "<span style='border: 1px solid red; color: red; padding: 0px 0.125em; margin-right: 0.25em;'>制</span>"
                            + desc;
                }
                // This badge applies only when CorpNo_ equals this fixed code and SalesStatus_ is
                // 5.
                if ("194005".equals(dataSet.getString("CorpNo_")) && dataSet.getInt("SalesStatus_") == 5) {
                    desc = "<span style='border: 1px solid red; color: red; padding: 0px 0.125em; margin-right: 0.25em;'>外发</span>"
                            + desc;
                }
                url.setName(desc);
                // The spec follows the link after a space, so an empty spec leaves just a trailing
                // space.
                html += String.format("<a href=\"%s\" target=\"%s\">%s</a> %s", url.getUrl(), url.getTarget(), url.getName(), spec);

                return html;
            });

            return block;
        }

        public String getSpecField() {
            return specField;
        }

        public SupplierDescSpecField setSpecField(String specField) {
            this.specField = specField;
            return this;
        }

        public String getDescField() {
            return descField;
        }

        public SupplierDescSpecField setDescField(String descField) {
            this.descField = descField;
            return this;
        }

        public String getReadmeField() {
            return readmeField;
        }

        public SupplierDescSpecField setReadmeField(String readmeField) {
            this.readmeField = readmeField;
            return this;
        }

        public String getPartCode() {
            return partCode;
        }

        public SupplierDescSpecField setPartCode(String partCode) {
            this.partCode = partCode;
            return this;
        }

        public SupplierDescSpecField setAlign(String align) {
            this.align = align;
            return this;
        }
    }

    /**
     * 显示当前料号的说明及规格的字段插件，有说明书时显示说明书链接
     *
     * @param dataSet  数据集
     * @param title    标题
     * @param field    关联的字段
     * @param partCode 料号字段
     */
    public SupplierDescSpecField getDescSpecField(DataSet dataSet, String title, String field, String partCode) {
        return new SupplierDescSpecField(dataSet, title, field, partCode);
    }

    /**
     * 显示当前料号的说明及规格的字段插件，有说明书时显示说明书链接
     *
     * @param dataSet  数据集
     * @param title    标题
     * @param partCode 料号字段
     */
    public SupplierDescSpecField getDescSpecField(DataSet dataSet, String title, String partCode) {
        // Uses the literal "descSpec" as the sort field and cell role.
        return new SupplierDescSpecField(dataSet, title, "descSpec", partCode);
    }

    /**
     * Replaces the five HTML-special characters with entities; null gives an empty string, so
     * callers never append "null". Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
     */
    private static String escapeHtml(String text) {
        if (text == null)
            return "";
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
            case '&':
                sb.append("&amp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '"':
                sb.append("&quot;");
                break;
            case '\'':
                sb.append("&#39;");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }

}
