/*
 * Builds reusable server-side-rendered field blocks for list and detail pages. Each factory method
 * or inner class yields an ISupplierBlock whose request returns an SsrBlock. That block carries an
 * HTML template, named options and named callbacks. Row data comes either from a DataSet captured
 * at construction or from block.dataSet(). Callbacks are Suppliers, so fields are read when the
 * block evaluates them, not when the block is built. The inner classes take fluent settings that
 * request reads, so those settings must be applied before request is called.
 */
package site.obvoro.common.ui.style;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.ssr.core.ISupplierBlock;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.editor.ISsrBoard;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.UIUrl;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

import site.obvoro.common.core.ImageConfig;
import site.obvoro.common.core.TBType;
import site.obvoro.common.core.other.ExternalUrl;
import site.obvoro.common.core.other.TBStatus;
import site.obvoro.common.finance.FinanceTools;
import site.obvoro.common.ui.TBNoFieldNew;

/**
 * Keeps no state of its own. The inner block classes are non-static, so they need an enclosing
 * instance, and the get* factory methods supply it.
 */
@LastModified(name = "王小明", date = "2023-11-23")
public class SsrChunkStyleCommon {

    /**
     * Returns null for null input. Otherwise it replaces the five HTML-special characters with
     * entities, so "a<b & 'c'" becomes "a&lt;b &amp; &#39;c&#39;". Callers can then wrap the
     * result in their own markup without the data breaking it.
     */
    private static String escapeHtml(String text) {
        // Null passes straight through as null, so a caller that compares the result with "" sees
        // a null field as non-empty.
        if (text == null) {
            return null;
        }
        // The initial capacity is the input length; the builder grows whenever an entity is longer
        // than the character it replaces.
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            // Ampersand is escaped like the rest, so text that already holds entities is escaped
            // again: "&lt;" becomes "&amp;lt;".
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

    /**
     * Returns a lambda, so a new SsrBlock is built on every request. Title and field are formatted
     * into the template as given, so they must already be valid markup and a valid element id. The
     * span's content comes from the value supplier registered under _value.
     */
    public ISupplierBlock getCustomString(String title, String field, Supplier<String> value) {
        return chunk -> {
            SsrBlock block = new SsrBlock(String.format(
                    "<div style='flex: ${_ratio};'>\n"
                            + "    <label>%s</label>\n"
                            + "    <span id='%s'>${callback(_value)}</span>\n"
                            + "</div>\n",
                    title, field));
            // An empty ratio leaves "flex: ;" in the style unless the option is replaced later.
            block.option("_ratio", "");
            // The supplier's string goes into the span as produced, with no escaping in this
            // method.
            block.onCallback("_value", value);
            return block;
        };
    }

    public ISupplierBlock getCustomRowString(String title, String field, Supplier<String> value) {
        // Adds a full-width colon for the side-by-side layout, so "客户" renders as "客户：".
        return this.getCustomString(title + "：", field, value);
    }

    /**
     * 不显示 label
     * @param title label
     * @param field id field
     * @param value span value
     */
    public ISupplierBlock getCustomHideTitle(String title, String field, Supplier<String> value) {
        // Keeps an empty label element so the span takes the same slot it would in
        // getCustomString.
        return chunk -> {
            SsrBlock block = new SsrBlock(String.format(
                    "<div style='flex: ${_ratio};'>\n"
                            + "    <label></label>\n"
                            + "    <span id='%s'>${callback(_value)}</span>\n"
                            + "</div>\n",
                    field));
            block.option("_ratio", "");
            block.onCallback("_value", value);
            return block;
        };
    }

    /**
     * The field name keys both the href callback and the ${field} value, so the link text is the
     * record's own value and the target comes from url. The status icon is computed lazily from
     * statusField.
     */
    public ISupplierBlock getTBNo(DataSet dataSet, String title, String field, String statusField,
            Supplier<String> url) {
        return chunk -> {
            SsrBlock block = new SsrBlock(String.format(
                    "<div style='flex: ${_ratio};'>\n"
                            + "    <label>%s</label>\n"
                            + "    <img src='${callback(_img)}'>\n"
                            + "    <a href='${callback(%s)}'>${%s}</a>\n"
                            + "</div>\n",
                    title, field, field));
            // Both options share one chained call; the _enabled_ option is named after the field,
            // as in the other link blocks here.
            block.option(String.format("_enabled_%s", field), "1").option("_ratio", "1");
            block.onCallback(field, url);
            // Runs only when the template evaluates _img, so it reads whichever record the
            // captured DataSet is on at that moment.
            block.onCallback("_img", () -> {
                TBStatus status = new TBStatus(dataSet.getInt(statusField));
                if (dataSet != null) {
                    status.setFlowUser(dataSet.getString("FlowUser_"));
                    // Only RA, RB, PA and PB documents copy flow list, description and reply into
                    // the status. Other types carry just the status code and flow user.
                    if (TBType.RA.name().equals(dataSet.getString("TB_"))
                            || TBType.RB.name().equals(dataSet.getString("TB_"))
                            || TBType.PA.name().equals(dataSet.getString("TB_"))
                            || TBType.PB.name().equals(dataSet.getString("TB_"))) {
                        status.setFlowList(dataSet.getString("FlowList_"));
                        status.setDescription(dataSet.getString("Description_"));
                        status.setReply(dataSet.getString("Reply_"));
                    }
                }
                return status.getImage();
            });
            return block;
        };
    }

    /**
     * Same template and data flow as getTBNo. The icon comes from TBNoFieldNew.TBStatus instead of
     * TBStatus.
     */
    public ISupplierBlock getNewTBNo(DataSet dataSet, String title, String field, String statusField,
            Supplier<String> url) {
        return chunk -> {
            SsrBlock block = new SsrBlock(String.format(
                    "<div style='flex: ${_ratio};'>\n"
                            + "    <label>%s</label>\n"
                            + "    <img src='${callback(_img)}'>\n"
                            + "    <a href='${callback(%s)}'>${%s}</a>\n"
                            + "</div>\n",
                    title, field, field));
            block.option(String.format("_enabled_%s", field), "1").option("_ratio", "1");
            block.onCallback(field, url);
            // The flow fields copied here match getTBNo, so any change to the type list should be
            // made in both methods.
            block.onCallback("_img", () -> {
                TBNoFieldNew.TBStatus status = new TBNoFieldNew.TBStatus(dataSet.getInt(statusField));
                if (dataSet != null) {
                    status.setFlowUser(dataSet.getString("FlowUser_"));
                    if (TBType.RA.name().equals(dataSet.getString("TB_"))
                            || TBType.RB.name().equals(dataSet.getString("TB_"))
                            || TBType.PA.name().equals(dataSet.getString("TB_"))
                            || TBType.PB.name().equals(dataSet.getString("TB_"))) {
                        status.setFlowList(dataSet.getString("FlowList_"));
                        status.setDescription(dataSet.getString("Description_"));
                        status.setReply(dataSet.getString("Reply_"));
                    }
                }
                return status.getImage();
            });
            return block;
        };
    }

    /**
     * 左侧单选按钮，右侧显示行号
     */
    public ISupplierBlock getCustomCheckIt(Supplier<String> checkBoxHtml) {
        return chunk -> {
            // The supplier's markup, normally a checkbox, goes first. ${dataset.rec} puts the
            // record's number after it inside a span.
            SsrBlock block = new SsrBlock(
                    "<div role='checkboxIt'>${callback(checkBoxHtml)}<span>${dataset.rec}</span></div>");
            block.onCallback("checkBoxHtml", checkBoxHtml);
            return block;
        };
    }

    /**
     * A linked field that shows an account-age colour marker, the record value, a level badge and
     * an optional link icon. Set url and setRow before request, which reads both.
     */
    public class SupplierLinkBothField implements ISupplierBlock {

        /**
         * Stays null unless url() is called. In that case request sets the _enabled_ option to "0"
         * and registers no href callback.
         */
        private Supplier<String> url;
        private boolean row = false;
        private String title;
        private String field;
        private DataSet dataSet;

        public SupplierLinkBothField(DataSet dataSet, String title, String field) {
            this.dataSet = dataSet;
            this.title = title;
            this.field = field;
        }

        public SupplierLinkBothField(DataSet dataSet, String title, String field, String level, String repayCode) {
            this.dataSet = dataSet;
            this.title = title;
            this.field = field;
        }

        @Override
        public SsrBlock request(ISsrBoard owner) {
            // The ${if setRow_} switch adds a colon after the title in row layout. The value
            // placeholder and the href callback share the field name.
            SsrBlock block = new SsrBlock(String.format(
                    "<div style='flex: ${_ratio};'>\n"
                            + "    <label>%s${if setRow_}：${endif}</label>\n"
                            + "    <a href='${callback(%s)}'>\n"
                            + "    ${callback(css)}${%s}${callback(levelImg)}\n"
                            + "    ${if VineCorp_}\n"
                            + "    <img src=\"${linkImg_}\" title=\"互联客户\">\n"
                            + "    ${endif}</a>\n"
                            + "</div>\n",
                    title, field, field));
            // This _enabled_ value is provisional; the url check at the end of request overwrites
            // it.
            block.option(String.format("_enabled_%s", field), "1").option("_ratio", "1");
            block.option("setRow_", row ? "1" : "0");
            // Supplies the image path the template shows inside the VineCorp_ condition.
            block.option("linkImg_", ImageConfig.LINK_BOTH());

            // Builds the level badge. Like the css callback, it throws a RuntimeException when
            // AppDate_ is null or empty, so rendering fails instead of showing a badge for a
            // record with no date.
            block.onCallback("levelImg", () -> {
                String appDate = dataSet.getString("AppDate_");
                if (appDate == null || "".equals(appDate)) {
                    throw new RuntimeException("建档日期不允许为空");
                }

                String levelImg = "";
                String level = dataSet.getString("Level_");
                // An empty Level_ returns "" and also skips the repayment link below.
                if (!"".equals(level)) {
                    // Only "0", "1" and "2" produce a badge. A value such as "5" leaves levelImg
                    // empty but still goes on to the repayment check.
                    if ("0".equals(level)) {
                        levelImg = String.format(
                                "<span class=\"spanImgContent\"><img src=\"%s\" title=\"%s\"><span>%s</span></span>",
                                ImageConfig.specialCusLevel0(), "普通", "普通");
                    } else if ("1".equals(level)) {
                        levelImg = String.format(
                                "<span class=\"spanImgContent\"><img src=\"%s\" title=\"%s\"><span>%s</span></span>",
                                ImageConfig.specialCusLevel1(), "重要", "重要");
                    } else if ("2".equals(level)) {
                        levelImg = String.format(
                                "<span class=\"spanImgContent\"><img src=\"%s\" title=\"%s\"><span>%s</span></span>",
                                ImageConfig.specialCusLevel2(), "极重要", "极重要");
                    }

                    // A non-empty RepayCode_ wraps whatever levelImg holds in a link to
                    // FrmCusRepayPlan, filtered by ShortName_ with Finish_=0. With level "5" the
                    // link's content is empty.
                    if (!"".equals(dataSet.getString("RepayCode_"))) {
                        // 应收欠款图标路径
                        levelImg = String.format(
                                "<a href=\"FrmCusRepayPlan?SearchText_=%s&Finish_=0\" target=\"_blank\">%s</a>",
                                URLEncoder.encode(dataSet.getString("ShortName_"), StandardCharsets.UTF_8), levelImg);
                    }
                }
                return levelImg;
            });
            // Chooses a CSS class from how many days have passed since AppDate_. The same
            // thresholds appear in BlockDescSpecField's popularBar branch.
            block.onCallback("css", () -> {
                String appDate = dataSet.getString("AppDate_");
                if (appDate == null || "".equals(appDate)) {
                    throw new RuntimeException("建档日期不允许为空");
                }

                Datetime appdate = dataSet.getDatetime("AppDate_");
                FastDate now = new FastDate();
                // Days are counted from AppDate_ to today. The checks below give: 30 days or fewer
                // is oneMonth; 45 is threeMonth, since 30 < 45 < 90; 120 is overThreeMonth; 365 or
                // more is overOneYear.
                int days = now.subtract(Datetime.DateType.Day, appdate);
                String colorCss = "oneMonth";
                String emTitle = String.format("建档日期小于一个月(%s)", appdate.toString());
                if (days > 30 && days < 90) {
                    colorCss = "threeMonth";
                    emTitle = String.format("建档日期一至三个月(%s)", appdate.toString());
                }
                if (days >= 90 && days < 365) {
                    colorCss = "overThreeMonth";
                    emTitle = String.format("建档日期三个月至1年(%s)", appdate.toString());
                }
                if (days >= 365) {
                    colorCss = "overOneYear";
                    emTitle = String.format("建档日期大于1年(%s)", appdate.toString());
                }

                // The class picks the marker's colour, and the tooltip repeats the bracket label
                // along with the date.
                return String.format("<em 1 class=\"%s\" title='%s'>&nbsp;</em>", colorCss, emTitle);
            });
            // Decides the final _enabled_ value: "1" plus an href supplier when url was set,
            // otherwise "0".
            if (url != null) {
                block.option(String.format("_enabled_%s", field), "1");
                block.onCallback(field, url);
            } else {
                block.option(String.format("_enabled_%s", field), "0");
            }
            return block;
        }

        /**
         * Returns this so it can chain with setRow; it must run before request to take effect.
         */
        public SupplierLinkBothField url(Supplier<String> url) {
            this.url = url;
            return this;
        }

        /**
         * 左右分布，调整label的显示内容
         */
        public SupplierLinkBothField setRow(boolean row) {
            // Read only by request, where it becomes the setRow_ option as "1" or "0".
            this.row = row;
            return this;
        }

    }

    /**
     * Creates a fresh builder each call, so fluent settings never leak between fields.
     */
    public SupplierLinkBothField getLinkBothField(DataSet dataSet, String title, String field) {
        return new SupplierLinkBothField(dataSet, title, field);
    }

    public SupplierLinkBothField getLinkBothField(DataSet dataSet, String title, String field, String level,
            String repayCode) {
        return new SupplierLinkBothField(dataSet, title, field, level, repayCode);
    }

    /**
     * Shows description and spec as a link to the PartInfo page, with optional badges, a readme
     * icon, or, in popularBar mode, an account-age marker and a classify tag. Field names can be
     * changed before request.
     */
    public class BlockDescSpecField implements ISupplierBlock {

        /**
         * A single block instance lives for the builder's lifetime. row, hideTitle, title and
         * hideLink write options into it at once, and each request sets its text, re-registers
         * _html and returns the same object.
         */
        private SsrBlock block = new SsrBlock();
        private String descField = "Desc_";
        private String specField = "Spec_";
        private String readmeField = "ReadmeUrl_";
        private String appDateField = "AppDate_";
        private String partCode;
        private DataSet dataSet;
        private String title;
        private boolean popularBar = false;

        /**
         * init runs after title is assigned, so _title starts with the constructor's title.
         */
        public BlockDescSpecField(DataSet dataOut, String title, String field, String partCode) {
            this.partCode = partCode;
            this.dataSet = dataOut;
            this.title = title;
            this.init();
        }

        /**
         * An empty string marks a switch as off. The fluent methods set "1" to turn one on.
         */
        private void init() {
            this.block.option("_hideLink", "");
            this.block.option("_ratio", "1");
            this.block.option("_hideTitle", "");
            this.block.option("_row", "");
            this.block.option("_title", this.title);
        }

        @Override
        public SsrBlock request(ISsrBoard owner) {
            // descField and specField are formatted into the template when request runs, so their
            // setters only take effect if called before it. In hideLink mode the raw desc is
            // shown, followed by ",spec" only when spec is present.
            this.block.text(String.format(
                    "<div style='flex: ${_ratio};'>\n"
                            + "    ${if not _hideTitle}\n"
                            + "    <label>${_title}${if _row}：${endif}</label>\n"
                            + "    ${endif}\n"
                            + "    <span>\n"
                            + "        ${if _hideLink}\n"
                            + "            ${%s}${if %s},${%s}${endif}\n"
                            + "        ${else}\n"
                            + "            ${callback(_html)}\n"
                            + "        ${endif}\n"
                            + "    </span>\n"
                            + "</div>\n",
                    descField, specField, specField));
            // Builds the link markup. desc and spec are escaped first, and the HTML decorations
            // are added around the escaped text afterwards.
            this.block.onCallback("_html", () -> {
                String html = "";
                String desc = escapeHtml(dataSet.getString(descField));
                String spec = escapeHtml(dataSet.getString(specField));
                // The link targets the PartInfo page in a new tab. Its code parameter is read from
                // the column named by partCode.
                UrlRecord url = new UrlRecord();
                url.setSite("PartInfo");
                url.setName(desc);
                url.putParam("code", dataSet.getString(partCode));
                url.setTarget("_blank");

                UISpan classify = null;
                // popularBar mode shows a grey spec, the account-age marker and a classify tag; it
                // ignores readme and the sale badges.
                if (popularBar) {
                    if (!"".equals(spec)) {
                        spec = String.format("<font style=\"color: #666666;\">%s</font>", spec);
                    }

                    // Reads the date from appDateField, which defaults to AppDate_, with the same
                    // day thresholds as SupplierLinkBothField's css callback.
                    Datetime appdate = dataSet.getDatetime(appDateField);
                    FastDate now = new FastDate();
                    int days = now.subtract(Datetime.DateType.Day, appdate);
                    String colorCss = "oneMonth";
                    String title = String.format("建档日期小于一个月(%s)", appdate.toString());
                    if (days > 30 && days < 90) {
                        colorCss = "threeMonth";
                        title = String.format("建档日期一至三个月(%s)", appdate.toString());
                    }
                    if (days >= 90 && days < 365) {
                        colorCss = "overThreeMonth";
                        title = String.format("建档日期三个月至1年(%s)", appdate.toString());
                    }
                    if (days >= 365) {
                        colorCss = "overOneYear";
                        title = String.format("建档日期大于1年(%s)", appdate.toString());
                    }
                    // Classify_ 1 shows 型号 and 2 shows 子项. Any other positive value still creates
                    // the salesStatus span, but with no text.
                    if (dataSet.getInt("Classify_") > 0) {
                        classify = new UISpan();
                        classify.setRole("salesStatus");
                        if (dataSet.getInt("Classify_") == 1) {
                            classify.setText("型号");
                        } else if (dataSet.getInt("Classify_") == 2) {
                            classify.setText("子项");
                        }
                    }
                    // Sets html to the marker alone; the readme icon built in the other branch
                    // never appears in this mode.
                    html = String.format("<em class=\"%s\" title='%s'>&nbsp;</em>", colorCss, title);
                } else {
                    // Default mode: an optional readme icon link, a dark spec, and red badges
                    // prepended to the description.
                    String readmeUrl = dataSet.getString(this.readmeField);
                    // Only a non-empty readme URL adds the icon link, which is built through
                    // ExternalUrl.
                    if (!"".equals(readmeUrl)) {
                        ExternalUrl externalUrl = new ExternalUrl(readmeUrl);
                        html = String.format("<a href=\"%s\"><img src='%s'></a>", externalUrl.getUrl(),
                                ImageConfig.TAOBAO());
                    }
                    if (!"".equals(spec)) {
                        spec = String.format("<font style=\"color: #203346;\">%s</font>", spec);
                    }
                    // Each badge is prepended, so the last one to match shows first. A record
                    // matching all four renders as 外发, 制, 促, 下架, then the description.
                    if (dataSet.getBoolean("LowerShelf_")) {
                        desc = "<span style='border: 1px solid red; color: red; padding: 0px 0.125em; margin-right: 0.25em;'>下架</span>" + desc;
                    }
                    // 促 appears when sales_ is positive or SPNo_ is non-empty.
                    if (dataSet.getInt("sales_") > 0 || !"".equals(dataSet.getString("SPNo_"))) {

                        desc = "<span style='border: 1px solid red; color: red; padding: 0px 0.125em; margin-right: 0.25em;'>促</span>" + desc;
                    }
                    if (dataSet.getInt("BomLevel_") > 0) {
                        desc = "<span style='border: 1px solid red; color: red; padding: 0px 0.125em; margin-right: 0.25em;'>制</span>" + desc;
                    }
                    // 外发 is shown only when CorpNo_ equals this exact code and SalesStatus_ is 5.
                    if ("194005".equals(dataSet.getString("CorpNo_")) && dataSet.getInt("SalesStatus_") == 5) {
                        desc = "<span style='border: 1px solid red; color: red; padding: 0px 0.125em; margin-right: 0.25em;'>外发</span>" + desc;
                    }
                    // Needed because desc gained badges after setName was first called with the
                    // plain text.
                    url.setName(desc);
                }

                // Any marker or readme html comes first. Then the anchor holds the classify tag
                // and name, and the spec follows after a space.
                html += String.format("    <a href=\"%s\" target=\"%s\">%s%s</a> %s\n",
                        url.getUrl(), url.getTarget(),
                        classify != null ? classify.toString() : "",
                        url.getName(), spec);

                return html;
            });

            return this.block;
        }

        /**
         * The field-name accessors come in pairs: the no-argument form reads the name, and the
         * one-argument form sets it and returns this for chaining.
         */
        public String specField() {
            return specField;
        }

        public BlockDescSpecField specField(String specField) {
            this.specField = specField;
            return this;
        }

        public String descField() {
            return descField;
        }

        public BlockDescSpecField descField(String descField) {
            this.descField = descField;
            return this;
        }

        public String readmeField() {
            return readmeField;
        }

        public BlockDescSpecField readmeField(String readmeField) {
            this.readmeField = readmeField;
            return this;
        }

        public String partCode() {
            return partCode;
        }

        public BlockDescSpecField partCode(String partCode) {
            this.partCode = partCode;
            return this;
        }

        /**
         * Writes straight into the shared block, so it applies even before request is called.
         */
        public BlockDescSpecField row() {
            this.block.option("_row", "1");
            return this;
        }

        public BlockDescSpecField hideTitle() {
            this.block.option("_hideTitle", "1");
            return this;
        }

        /**
         * Updates both the field and the _title option, since init only copied the constructor's
         * title.
         */
        public BlockDescSpecField title(String title) {
            this.title = title;
            this.block.option("_title", title);
            return this;
        }

        /**
         * 流行分析显示样式：显示建档日期标记与分类标签
         *
         * @return BlockDescSpecField
         */
        public BlockDescSpecField popularBar() {
            // Switches the _html callback to its popularBar branch.
            this.popularBar = true;
            return this;
        }

        /**
         * 设置建档日期字段 仅用于popularBar()
         *
         * @param appDateField 建档日期字段名称 默认：AppDate_
         * @return BlockDescSpecField
         */
        public BlockDescSpecField appDateField(String appDateField) {
            // Read only in the popularBar branch; in other modes this setting has no effect.
            this.appDateField = appDateField;
            return this;
        }

        /**
         * Replaces the linked html with plain desc and spec text.
         */
        public BlockDescSpecField hideLink() {
            this.block.option("_hideLink", "1");
            return this;
        }

    }

    /**
     * Fixes the title to 品名规格 and uses the default Desc_, Spec_ and ReadmeUrl_ columns.
     */
    public BlockDescSpecField getDescSpecField(DataSet dataSet, String partCode) {
        return new BlockDescSpecField(dataSet, "品名规格", "descSpec", partCode);
    }

    public BlockDescSpecField getDescSpecField(DataSet dataSet, String title, String field, String partCode) {
        return new BlockDescSpecField(dataSet, title, field, partCode);
    }

    /**
     * Shows a user name linked to the UserInfo page. Values are read from block.dataSet() inside
     * the callback, not from a captured DataSet.
     */
    public class BlockUserField implements ISupplierBlock {

        private String codeName;
        private String codeField;
        private String title;
        private boolean row = false;
        private boolean hideTitle = false;
        private String target = "_blank";

        public BlockUserField(String title, String codeField, String codeName) {
            this.codeName = codeName;
            this.codeField = codeField;
            this.title = title;
        }

        @Override
        public SsrBlock request(ISsrBoard owner) {
            SsrBlock block = new SsrBlock("<div style='flex: ${_ratio};'>\n"
                    + "    ${if not _hideTitle}\n"
                    + "    <label>${_title}</label>\n"
                    + "    ${endif}\n"
                    + "    ${callback(_url)}\n"
                    + "</div>\n");
            block.option("_ratio", "1");
            // An empty string keeps the title, and "1" hides it through the template's if-not
            // test.
            block.option("_hideTitle", hideTitle ? "1" : "");
            // Row layout adds a full-width colon, as in the other blocks here.
            block.option("_title", row ? this.title + "：" : this.title);
            block.onCallback("_url", () -> {
                // The link text always comes from the codeName column, even when no link target is
                // set below.
                UIUrl url = new UIUrl().setText(block.dataSet().getString(codeName));
                url.setTarget(target);
                String userCode = block.dataSet().getString(codeField);
                // 以0000结尾的帐号不生成链接
                if (!Utils.isEmpty(userCode) && !userCode.endsWith("0000")) {
                    url.setSite("UserInfo");
                    url.putParam("code", userCode);
                }
                return url.toString();
            });
            return block;
        }

        /**
         * 左右分布，标题后加冒号
         */
        public BlockUserField row() {
            this.row = true;
            return this;
        }

        /**
         * 不显示标题
         */
        public BlockUserField hideTitle() {
            this.hideTitle = true;
            return this;
        }

        /**
         * Defaults to "_blank". The value is copied onto the link every time the callback runs.
         */
        public BlockUserField target(String target) {
            this.target = target;
            return this;
        }
    }

    public BlockUserField getUserField(String title, String codeField, String codeName) {
        return new BlockUserField(title, codeField, codeName);
    }

    /**
     * Joins up to three category columns from block.dataSet() with dashes. The column names
     * default to Class1_, Class2_ and Class3_, and the title to 商品类别.
     */
    public class BlockPartClassField implements ISupplierBlock {

        private String class1 = "Class1_";
        private String class2 = "Class2_";
        private String class3 = "Class3_";
        private String title = "商品类别";
        private boolean row = false;
        private boolean hideTitle = false;

        @Override
        public SsrBlock request(ISsrBoard owner) {
            SsrBlock block = new SsrBlock(String.format("<div style='flex: ${_ratio};'>\n"
                    + "    ${if not _hideTitle}\n"
                    + "    <label>${_title}</label>\n"
                    + "    ${endif}\n"
                    + "    <span>${callback(_classHtml)}</span>\n" + "</div>\n"));
            block.option("_ratio", "1");
            block.option("_hideTitle", hideTitle ? "1" : "");
            block.option("_title", row ? this.title + "：" : this.title);
            block.onCallback("_classHtml", () -> {
                // Each part is escaped before joining. ("A","B","C") gives "A-B-C", ("A","","C")
                // gives "A-C", and ("A","","") gives "A".
                String v1 = escapeHtml(block.dataSet().getString(class1));
                String v2 = escapeHtml(block.dataSet().getString(class2));
                String v3 = escapeHtml(block.dataSet().getString(class3));
                if (!"".equals(v2)) {
                    v1 = v1 + "-" + v2;
                }
                if (!"".equals(v3)) {
                    v1 = v1 + "-" + v3;
                }
                return v1;
            });
            return block;
        }

        public BlockPartClassField row() {
            this.row = true;
            return this;
        }

        /**
         * 不显示标题
         */
        public BlockPartClassField hideTitle() {
            this.hideTitle = true;
            return this;
        }

        public String class2() {
            return class2;
        }

        /**
         * The class setters return this. They take effect on the next request, which reads the
         * column names inside the callback.
         */
        public BlockPartClassField class2(String class2) {
            this.class2 = class2;
            return this;
        }

        public String class3() {
            return class3;
        }

        public BlockPartClassField class3(String class3) {
            this.class3 = class3;
            return this;
        }

        public String class1() {
            return class1;
        }

        public BlockPartClassField class1(String class1) {
            this.class1 = class1;
            return this;
        }

    }

    public BlockPartClassField getPartClassField() {
        return new BlockPartClassField();
    }

    /**
     * Renders a document number as a link to the page for its type. The two-argument form links
     * the bare number; the three-argument form also shows a line number.
     */
    public class BlockTBLinkField implements ISupplierBlock {

        private String title;
        private String tbNoField;
        private String itField;
        private boolean isTbField = false;
        private boolean row = false;
        private boolean hideTitle = false;

        /**
         * Setting isTbField to true enables the TC check and skips the line-number suffix.
         */
        public BlockTBLinkField(String name, String tbNoField) {
            this.title = name;
            this.tbNoField = tbNoField;
            this.isTbField = true;
        }

        /**
         * Setting isTbField to false means the callback appends the itField value to the link text
         * unless it is "0".
         */
        public BlockTBLinkField(String name, String tbNoField, String itField) {
            this.title = name;
            this.tbNoField = tbNoField;
            this.itField = itField;
            this.isTbField = false;
        }

        @Override
        public SsrBlock request(ISsrBoard owner) {
            SsrBlock block = new SsrBlock(String.format("<div style='flex: ${_ratio};'>\n"
                    + "    ${if not _hideTitle}\n"
                    + "    <label>${_title}</label>\n"
                    + "    ${endif}\n"
                    + "    ${callback(_html)}\n" + "</div>\n"));
            block.option("_ratio", "1");
            block.option("_hideTitle", hideTitle ? "1" : "");
            block.option("_title", row ? this.title + "：" : this.title);
            block.onCallback("_html", () -> {
                UIUrl url = new UIUrl();
                // The link text starts as the raw number, so paths that return early still show
                // it.
                String tbNo = block.dataSet().getString(this.tbNoField);
                url.setText(tbNo);
                // A two-character type code is taken from tbNo. The rules below may override it
                // before the URL is built.
                String tb = Utils.copy(tbNo, 1, 2);
                // TMK变更处理
                if (tbNo.startsWith(TBType.OD.name()) && tbNo.contains("-")) {
                    tb = TBType.MK.name();
                }
                // AC单号按FY处理
                if (tb.equals(TBType.AC.name())) {
                    tb = TBType.FY.name();
                }
                // 付款通知单按TC处理
                if (isTbField && FinanceTools.checkTC(tbNo)) {
                    tb = TBType.TC.name();
                }
                // 不是有效单号，则仅仅显示单号
                if (!tb.matches("[a-zA-Z]+")) {
                    return url.toString();
                }

                // The site comes from the type, followed by the tbNo parameter and a new tab.
                buildUrl(url, TBType.of(tb));
                url.putParam("tbNo", tbNo);
                url.setTarget("_blank");
                if (!isTbField) {
                    String it = block.dataSet().getString(getItField());
                    if (!"0".equals(it)) {
                        url.setText(String.format("%s-%s", tbNo, it));
                    } else {
                        url.setText(tbNo);
                    }
                }
                return url.toString();
            });
            return block;
        }

        /**
         * Maps a document type to its editing page. Groups share a name pattern with tb
         * substituted in, a few types have fixed pages, and any unlisted type gets an empty site.
         */
        public static void buildUrl(UIUrl url, TBType tb) {
            switch (tb) {
                case DA:
                case DE:
                case AB:
                case BG:
                case BC:
                case OD:
                case OC:
                case OE:
                case AG:
                case AI:
                case AE:
                case AL:
                case AH:
                case BR:
                case CC:
                case MK:
                case AD:
                case BA:
                case BE:
                case SP:
                case PY:
                case MR:
                case SN:
                    // 交易
                    url.setSite("TFrmTran%s.modify", tb);
                    break;
                case AC:
                    url.setSite("TFrmAccBook.modify");
                    break;
                case FY:
                case AP:
                case AR:
                case RA:
                case RB:
                case PA:
                case PB:
                case BM:
                case EA:
                case EB:
                case EC:
                case ED:
                case OA:
                case OB:
                case OF:
                case OG:
                    // 单据
                    url.setSite("TFrmPaid%s.modify", tb);
                    break;
                // 商品资料
                case CD:
                    url.setSite("TFrmPartSupply.modify");
                    break;
                // 工序资料
                case CE:
                    url.setSite("TFrmProcDepute.modify");
                    break;
                // 采购计划
                case MB:
                    url.setSite("TFrmPurPlan.modifyPur");
                    break;
                case OP:
                    url.setSite("TFrmBOMDayProduce.modify");
                    break;
                case OM:
                    url.setSite("TFrmBOM.modify");
                    break;
                case SD:
                    url.setSite("FrmStepDepute.modify");
                    break;
                case SA:
                    url.setSite("FrmTranSA.modify");
                    break;
                case XJ:
                    url.setSite("FrmTranXJ.modify");
                    break;
                case AO:
                    url.setSite("FrmTranAO.modify");
                    break;
                case BO:
                    url.setSite("FrmTranBO.modify");
                    break;
                case BI:
                    url.setSite("FrmTranBI.modify");
                    break;
                case WP:
                    url.setSite("FrmNewWorkPiece.modify");
                    break;
                case IW:
                case OW:
                case IS:
                case OS:
                case HP:
                case RP:
                case PR:
                case GR:
                case GP:
                case AM:
                case DB:
                case IG:
                case LG:
                case EH:
                case KS:
                case RW:
                case TF:
                case IH:
                    // 仓存
                    url.setSite("FrmTran%s.modify", tb);
                    break;
                case FB:
                case DC:
                case PZ:
                case AF:
                case BD:
                case BF:
                case AJ:
                    url.setSite("FrmWareTran%s.modify", tb);
                    break;
                // AA documents open on AB's transaction page.
                case AA:
                    url.setSite("TFrmTranAB.modify");
                    break;
                case CR:
                case CP:
                    // CR and CP add a Bill suffix after the type.
                    url.setSite("FrmTran%sBill.modify", tb);
                    break;
                case TC:
                    url.setSite("FrmArrangeCar.detail");
                    break;
                case RS:
                    // FrmRepairSettle
                    url.setSite("FrmRepairSettle.modify");
                    break;
                case AU:
                    // FrmChargeTranAU
                    url.setSite("FrmChargeTranAU.modify");
                    break;
                case ER:
                    // 费用报销
                    url.setSite("FrmChargeReimbursed.modify");
                    break;
                case PF:
                    // 付款预申请
                    url.setSite("FrmAPCashApply.modify");
                    break;
                case RF:
                    // 收款预申请
                    url.setSite("FrmARCashApply.modify");
                    break;
                case MF:
                    // 维护费
                    url.setSite("FrmMaintainFee.modify");
                    break;
                case FP:
                    // 预存款
                    url.setSite("FrmTranAdvance.modify");
                    break;
                case RN:
                    // 预存款核销
                    url.setSite("FrmTranRN.modify");
                    break;
                default:
                    // Unlisted types still get a link, but its site is empty.
                    url.setSite("");
                    break;
            }
        }

        public String getItField() {
            return itField;
        }

        /**
         * Can change the line column after construction. The callback reads it through getItField
         * when rendering.
         */
        public void setItField(String itField) {
            this.itField = itField;
        }

        public BlockTBLinkField row() {
            this.row = true;
            return this;
        }

        /**
         * 不显示标题
         */
        public BlockTBLinkField hideTitle() {
            this.hideTitle = true;
            return this;
        }

    }

    /**
     * Creates the plain-number form, with the TC check enabled.
     */
    public BlockTBLinkField getTBLinkField(String name, String tbNoField) {
        return new BlockTBLinkField(name, tbNoField);
    }

    /**
     * Creates the number-with-line form, which reads the line value from itField.
     */
    public BlockTBLinkField getTBLinkField(String name, String tbNoField, String itField) {
        return new BlockTBLinkField(name, tbNoField, itField);
    }

    /**
     * 为空自动消失
     */
    public ISupplierBlock getVisibleString(String title, String field) {
        // Hides the whole row with display:none when the field is empty. Title and field are
        // formatted in as given, and the title always gets a full-width colon.
        return chunk -> {
            SsrBlock block = new SsrBlock(String.format("<div style='flex: ${_ratio}; ${if %s is empty}display: none;${endif}'>\n"
                    + "    <label>%s：</label>\n"
                    + "    <span id='%s' style='flex: 1;'>${%s}</span>\n"
                    + "</div>\n", field, title, field, field));
            // An empty ratio leaves the flex value blank, as in getCustomString.
            block.option("_ratio", "");
            return block;
        };
    }

}
