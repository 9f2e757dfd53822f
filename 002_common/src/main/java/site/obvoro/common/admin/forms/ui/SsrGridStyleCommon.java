/*
 * Builds reusable column suppliers for server-rendered grids. Each supplier, when the board
 * requests it, registers a header cell block under "head.<title>" and a body cell block under
 * "body.<title>". Body cells are templates whose ${callback(...)} placeholders are filled by
 * lambdas. These lambdas read the supplied DataSet each time they run, not when the supplier is
 * built. The bill-number variants combine a link, a status icon and, in one variant, a
 * transfer-status link. SupplierDescSpecField renders a description and spec cell with badge
 * prefixes, escaping data text through escapeHtml.
 */
package site.obvoro.common.admin.forms.ui;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.ssr.core.ISupplierBlock;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.editor.ISsrBoard;

import java.util.function.Supplier;

import site.obvoro.common.admin.other.TBStatus;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.ar.entity.ToBillTypeEnum;
import site.obvoro.common.my.forms.ui.TBNoFieldNew;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.pdm.utils.ExternalUrl;

public class SsrGridStyleCommon {

    /**
     * 单号（有申请状态，可点击打开）
     *
     * @param dataOut     数据集
     * @param title       标题
     * @param field       数据集字段名称
     * @param statusField 状态字段名
     * @param fieldWidth  宽度
     * @param url         链接
     * @return ISupplierBlock
     */
    public ISupplierBlock getTBNo(DataSet dataOut, String title, String field, String statusField,
                                  int fieldWidth, Supplier<String> url) {
        // The lambda runs when the board asks for the column. The head block is registered first,
        // then ssr is reassigned to the body block, so the returned block and every option and
        // callback below apply only to the body cell.
        return (ISsrBoard grid) -> {
            // The header width is fieldWidth in em, and a click calls the page's gridSort with the
            // field name. title fills both the tooltip and the label.
            var ssr = grid.addBlock("head." + title, String.format(
                    "<th style='width: %sem' onclick=\"gridSort(this,'%s')\" title='%s'><div>%s</div></th>",
                    fieldWidth, field, title, title));
            // The ${%s} is formatted to ${<field>}, so the cell text is that field's value. The
            // image src comes from the _img callback and the href from the url callback.
            ssr = grid.addBlock("body." + title, String.format(
                    "<td align='${align}' role='%s'>" +
                            "<a href='${callback(url)}'><img src='${callback(_img)}'>${%s}</a>" +
                            "</td>", field, field));
            // This option fills the template's ${align} placeholder.
            ssr.option("align", "center");
            ssr.id(title);
            ssr.display(1);
            ssr.onCallback("url", url);
            // The status icon is computed per row. TBStatus is built from statusField's integer
            // plus FlowUser_. Only when TB_ is RA, RB, PA or PB are the flow list, description and
            // reply also set before getImage chooses the picture. For example, TB_ = "PB" sets all
            // three, while any other TB_ sets only status and flow user.
            ssr.onCallback("_img", () -> {
                TBStatus status = new TBStatus(dataOut.getInt(statusField));
                status.setFlowUser(dataOut.getString("FlowUser_"));
                if (TBType.RA.name().equals(dataOut.getString("TB_"))
                        || TBType.RB.name().equals(dataOut.getString("TB_"))
                        || TBType.PA.name().equals(dataOut.getString("TB_"))
                        || TBType.PB.name().equals(dataOut.getString("TB_"))) {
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
     * 单号（有申请状态，可点击打开）新样式
     *
     * @param dataOut     数据集
     * @param title       标题
     * @param field       数据集字段名称
     * @param statusField 状态字段名
     * @param fieldWidth  宽度
     * @param url         链接
     * @return ISupplierBlock
     */
    public ISupplierBlock getTBNoNew(DataSet dataOut, String title, String field, String statusField,
                                  int fieldWidth, Supplier<String> url) {
        // Same layout, link and callbacks as getTBNo. The only difference is that the icon comes
        // from TBNoFieldNew.TBStatus and its getImage.
        return (ISsrBoard grid) -> {
            var ssr = grid.addBlock("head." + title, String.format(
                    "<th style='width: %sem' onclick=\"gridSort(this,'%s')\" title='%s'><div>%s</div></th>",
                    fieldWidth, field, title, title));
            ssr = grid.addBlock("body." + title, String.format(
                    "<td align='${align}' role='%s'>" +
                            "<a href='${callback(url)}'><img src='${callback(_img)}'>${%s}</a>" +
                            "</td>", field, field));
            ssr.option("align", "center");
            ssr.id(title);
            ssr.display(1);
            ssr.onCallback("url", url);
            ssr.onCallback("_img", () -> {
                var status = new TBNoFieldNew.TBStatus(dataOut.getInt(statusField));
                status.setFlowUser(dataOut.getString("FlowUser_"));
                if (TBType.RA.name().equals(dataOut.getString("TB_"))
                        || TBType.RB.name().equals(dataOut.getString("TB_"))
                        || TBType.PA.name().equals(dataOut.getString("TB_"))
                        || TBType.PB.name().equals(dataOut.getString("TB_"))) {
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
     * 单号（有申请状态，可点击打开），并显示抛转状态
     *
     * @param dataOut     数据集
     * @param title       标题
     * @param field       数据集字段名称
     * @param statusField 状态字段名
     * @param fieldWidth  宽度
     * @param url         链接
     * @return ISupplierBlock
     */
    public ISupplierBlock getTBNoQueque(DataSet dataOut, String title, String field, String statusField,
                                        int fieldWidth, Supplier<UrlRecord> url) {
        return (ISsrBoard grid) -> {
            var ssr = grid.addBlock("head." + title, String.format(
                    "<th style='width: %sem' onclick=\"gridSort(this,'%s')\" title='%s'><div>%s</div></th>",
                    fieldWidth, field, title, title));
            // The _quequeStatus output sits after the closing anchor, so the transfer marker is a
            // separate link next to the bill number.
            ssr = grid.addBlock("body." + title, String.format(
                    "<td align='${align}' role='%s'>" +
                            "<a href='${callback(url)}'><img src='${callback(_img)}'>${%s}</a>" +
                            "${callback(_quequeStatus)}" +
                            "</td>", field, field));
            ssr.option("align", "center");
            ssr.id(title);
            ssr.display(1);
            // Here url supplies a UrlRecord, and the href uses its getUrl string.
            ssr.onCallback("url", () -> url.get().getUrl());
            ssr.onCallback("_img", () -> {
                TBStatus status = new TBStatus(dataOut.getInt(statusField));
                status.setFlowUser(dataOut.getString("FlowUser_"));
                if (TBType.RA.name().equals(dataOut.getString("TB_"))
                        || TBType.RB.name().equals(dataOut.getString("TB_"))
                        || TBType.PA.name().equals(dataOut.getString("TB_"))
                        || TBType.PB.name().equals(dataOut.getString("TB_"))) {
                    status.setFlowList(dataOut.getString("FlowList_"));
                    status.setDescription(dataOut.getString("Description_"));
                    status.setReply(dataOut.getString("Reply_"));
                }
                return status.getImage();
            });
            // When ToBill_ is 抛转中, the record from url.get() gets a toBill parameter with
            // ToBill_'s integer value, and the marker links there. When it is 异常单据, a fresh record
            // points to FrmTaskFailedList with order=TBNo_ and opens in the target of the same
            // name. Any other value returns an empty string, so nothing is appended.
            ssr.onCallback("_quequeStatus", () -> {
                String str = "";
                var urlRecord = new UrlRecord();
                if (dataOut.getEnum("ToBill_", ToBillTypeEnum.class)
                        == ToBillTypeEnum.抛转中) {
                    urlRecord = url.get();
                    urlRecord.putParam("toBill", "" + dataOut.getInt("ToBill_"));
                    str = String.format("<a href=\"%s\">(抛转中)</a>", urlRecord.getUrl());
                } else if (dataOut.getEnum("ToBill_", ToBillTypeEnum.class) == ToBillTypeEnum.异常单据) {
                    urlRecord.setSite("FrmTaskFailedList");
                    urlRecord.putParam("order", dataOut.getString("TBNo_"));
                    str = String.format("<a href=\"%s\" target=\"%s\">(抛转失败)</a>", urlRecord.getUrl(), "FrmTaskFailedList");
                }
                return str;
            });
            return ssr;
        };
    }

    /**
     * The header width goes through the _width map value instead of being formatted inline. The
     * body text is whatever the value supplier returns, aligned by align. The body block is
     * returned, and each block gets its full "head."/"body." key as id.
     */
    public ISupplierBlock getCustomString(String title, String field, Supplier<String> value, int fieldWidth, String align) {
        return (ISsrBoard grid) -> {
            // 桌面端表格
            String headTitle = "head." + title;
            String bodyTitle = "body." + title;
            var ssr = grid.addBlock(headTitle, String.format(
                    "<th style='width: ${_width}em' onclick=\"gridSort(this,'%s')\" title='%s'><div>%s</div></th>",
                    field, title, title));
            // toMap supplies the ${_width} placeholder used in the header template.
            ssr.toMap("_width", fieldWidth + "");
            ssr.id(headTitle);
            ssr.display(1);

            ssr = grid.addBlock(bodyTitle, String.format(
                    "<td align='${align}' role='%s'>${callback(_value)}</td>", field, field));
            ssr.option("align", align);
            ssr.onCallback("_value", value);
            ssr.id(bodyTitle);
            ssr.display(1);
            return ssr;
        };
    }

    /**
     * Overload that centres the cell.
     */
    public ISupplierBlock getCustomString(String title, String field, Supplier<String> value, int fieldWidth) {
        return getCustomString(title, field, value, fieldWidth, "center");
    }

    /**
     * Column supplier for a description/spec cell. Field names default to Desc_, Spec_ and
     * ReadmeUrl_, and can be changed through fluent setters that return this. align is read inside
     * request, so it must be set before that. The field-name members are read inside the callback,
     * so changes apply whenever the cell renders.
     */
    public class SupplierDescSpecField implements ISupplierBlock {
        private String descField = "Desc_";
        private String specField = "Spec_";
        private String readmeField = "ReadmeUrl_";
        /**
         * Holds the name of the DataSet field that contains the part code, not the code itself;
         * the callback passes it to getString.
         */
        private String partCode;
        private int fieldWidth = 12;
        private DataSet dataSet;
        private String title;
        private String field;
        private String align = "left";

        public SupplierDescSpecField(DataSet dataOut, String title, String field, String partCode) {
            this.partCode = partCode;
            this.dataSet = dataOut;
            this.title = title;
            this.field = field;
        }

        @Override
        public SsrBlock request(ISsrBoard grid) {
            // ImageConfig is fetched from Spring once per request call and captured by the
            // callback.
            var imageConfig = SpringBean.get(ImageConfig.class);
            // 桌面端表格
            String headTitle = "head." + title;
            String bodyTitle = "body." + title;
            var block = grid.addBlock(headTitle, String.format(
                    "<th style='width: ${_width}em' onclick=\"gridSort(this,'%s')\" title='%s'><div>%s</div></th>",
                    field, title, title));
            // Feeds ${_width} in the header template; fieldWidth stays at its default of 12
            // because no setter changes it.
            block.option("_width", fieldWidth + "");
            block.id(headTitle);
            block.display(1);
            block = grid.addBlock(bodyTitle, String.format(
                    "<td align='${align}' role='%s'>${callback(_html)}</td>\n", field));
            block.option("align", align);
            block.id(bodyTitle);
            block.display(1);
            // The cell HTML is an optional readme icon link, then the part link whose text is the
            // description with badges, then a space and the spec.
            block.onCallback("_html", () -> {
                String html = "";
                String readmeUrl = dataSet.getString(readmeField);
                // An empty ReadmeUrl_ skips the icon. Otherwise the value is wrapped in
                // ExternalUrl and shown with the TAOBAO image.
                if (!"".equals(readmeUrl)) {
                    var url = new ExternalUrl(readmeUrl);
                    html = String.format("<a href=\"%s\"><img src='%s'></a>", url.getUrl(), imageConfig.TAOBAO());
                }
                var url = new UrlRecord();
                url.setSite("PartInfo");
                url.putParam("code", dataSet.getString(partCode));
                url.setTarget("_blank");
                // Description and spec are escaped before badge markup is added, so the badges'
                // own tags survive while data text cannot inject markup.
                var desc = escapeHtml(dataSet.getString(descField));
                var spec = dataSet.getString(specField);
                if (!"".equals(spec)) {
                    spec = String.format("<font style=\"color: #203346;\">%s</font>", escapeHtml(spec));
                }
                var lowerShelf = dataSet.getBoolean("LowerShelf_");
                // Each badge is prepended in turn, so the last one applied ends up leftmost. For
                // example, with LowerShelf_ true and BomLevel_ 2, the text reads 制, then 下架, then
                // the description.
                if (lowerShelf) {
                    desc = String.format("<span style='border: 1px solid red; color: red; padding: 0px 0.125em; margin-right: 0.25em;'>%s</span>%s", Lang.as("下架"), desc);
                }
                // The 促 badge appears when sales_ is positive or SPNo_ is non-empty.
                if (dataSet.getInt("sales_") > 0
                        || !"".equals(dataSet.getString("SPNo_"))) {
                    desc = String.format("<span style='border: 1px solid red; color: red; padding: 0px 0.125em; margin-right: 0.25em;'>%s</span>%s", Lang.as("促"), desc);
                }
                if (dataSet.getInt("BomLevel_") > 0) {
                    desc = String.format("<span style='border: 1px solid red; color: red; padding: 0px 0.125em; margin-right: 0.25em;'>%s</span>%s", Lang.as("制"), desc);
                }
                // The 外发 badge needs both this exact CorpNo_ value and SalesStatus_ equal to 5.
                if ("194005".equals(dataSet.getString("CorpNo_")) && dataSet.getInt("SalesStatus_") == 5) {
                    desc = String.format("<span style='border: 1px solid red; color: red; padding: 0px 0.125em; margin-right: 0.25em;'>%s</span>%s", Lang.as("外发"), desc);
                }
                // The badge-prefixed description becomes the link name, and the PartInfo link
                // opens in _blank with code taken from the partCode field.
                url.setName(desc);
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
     * SupplierDescSpecField is an inner non-static class, so it must be created through an
     * SsrGridStyleCommon instance, which these factories provide.
     */
    public SupplierDescSpecField getDescSpecField(DataSet dataSet, String title, String field, String partCode) {
        return new SupplierDescSpecField(dataSet, title, field, partCode);
    }

    /**
     * Uses "descSpec" as the column field; this value appears only in the header's gridSort call
     * and the cell's role attribute.
     */
    public SupplierDescSpecField getDescSpecField(DataSet dataSet, String title, String partCode) {
        return new SupplierDescSpecField(dataSet, title, "descSpec", partCode);
    }

    /**
     * Replaces &, <, >, double quote and single quote with entities. Null returns null, and an
     * empty string returns empty. For example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
     */
    private static String escapeHtml(String text) {
        if (text == null)
            return null;
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
            case '&' -> sb.append("&amp;");
            case '<' -> sb.append("&lt;");
            case '>' -> sb.append("&gt;");
            case '"' -> sb.append("&quot;");
            case '\'' -> sb.append("&#39;");
            default -> sb.append(c);
            }
        }
        return sb.toString();
    }
}
