/*
 * Builds server-rendered HTML cells for forms and grids. Each public method or inner class returns
 * an ISupplierBlock whose request creates an SsrBlock from a template with ${...} placeholders,
 * sets its options and registers callbacks that fill those placeholders when the block is output.
 * Some callbacks read the record from a DataSet passed in up front, so that DataSet must sit on
 * the row being drawn. Others read from the block's own dataSet(). The inner classes are set up
 * through chained setters before request is called, and the private escapeHtml encodes record text
 * before it goes into markup.
 */
package site.obvoro.common.my.forms.ui.style;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.ssr.block.BlockStringField;
import cn.cerc.ui.ssr.core.ISupplierBlock;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.editor.ISsrBoard;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.UIUrl;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

import site.obvoro.common.accounting.utils.FinanceTools2;
import site.obvoro.common.admin.other.TBStatus;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.my.forms.ui.TBNoFieldNew;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.pdm.utils.ExternalUrl;

@LastModified(name = "王明", date = "2023-11-23")
public class SsrChunkStyleCommon {

    /**
     * 自定义String
     *
     * @param title    title
     * @param field    field
     * @param callback 字符组
     * @return ChunkString
     */
    public ISupplierBlock getCustomString(String title, String field, Supplier<String> callback) {
        // The lambda ignores its board argument and builds a fresh block on every request. Title
        // and field are formatted into the template once, so the label text and the span id are
        // fixed for the life of the returned supplier.
        return chunk -> {
            SsrBlock block = new SsrBlock(String.format(
                    """
                            <div style='flex: ${_ratio};'>
                                <label>%s</label>
                                <span id='%s'>${callback(_value)}</span>
                            </div>
                            """, title, field));
            // _ratio is left empty here, whereas the link builders below set it to 1, so the flex
            // style takes whatever value replaces ${_ratio} at output time.
            block.option("_ratio", "");
            // The span content comes from the supplier at render time, under the key _value that
            // matches ${callback(_value)}. The supplier takes no arguments, so it has to find the
            // current record by itself.
            block.onCallback("_value", callback);
            return block;
        };
    }

    /**
     * 自定义String
     *
     * @param title    text
     * @param field    field
     * @param callback 字符组
     * @return ChunkString
     */
    public ISupplierBlock getCustomRowString(String title, String field, Supplier<String> callback) {
        // Only appends a full-width colon so the label reads as a row caption, e.g. title Name
        // becomes Name：; the block itself is built by getCustomString.
        return getCustomString(title + "：", field, callback);
    }

    /**
     * 自定义String(隐藏标题)
     *
     * @param title    text
     * @param field    field
     * @param callback 字符组
     * @return ChunkString
     */
    public ISupplierBlock getCustomHideTitle(String title, String field, Supplier<String> callback) {
        // Same layout as getCustomString, but the label element is emitted empty, so the title
        // argument never reaches the markup. The cell still keeps the label-plus-span structure.
        return chunk -> {
            SsrBlock block = new SsrBlock(String.format(
                    """
                            <div style='flex: ${_ratio};'>
                                <label></label>
                                <span id='%s'>${callback(_value)}</span>
                            </div>
                            """, field));
            block.option("_ratio", "");
            block.onCallback("_value", callback);
            return block;
        };
    }

    /**
     * Renders a document-number cell: a status image from the _img callback, then a link whose
     * href comes from the caller's callback and whose text is the raw field value. The field name
     * appears twice in the template, once as a callback key and once as a plain placeholder, so
     * one field drives both the href and the visible number.
     */
    public ISupplierBlock getTBNo(DataSet dataSet, String title, String field, String flowField, Supplier<String> callback) {
        return chunk -> {
            SsrBlock block = new SsrBlock(String.format(
                    """
                            <div style='flex: ${_ratio};'>
                                <label>%s</label>
                                <img src='${callback(_img)}'>
                                <a href='${callback(%s)}'>${%s}</a>
                            </div>
                            """, title, field, field));
            // The enable flag is keyed by field name, e.g. field TBNo_ gives the option
            // _enabled_TBNo_ set to 1, and the ratio is fixed at 1.
            block.option(String.format("_enabled_%s", field), "1").option("_ratio", "1");
            block.onCallback(field, callback);
            // The image is chosen at render time from the DataSet captured by this method, not
            // from block.dataSet(). The caller must therefore keep that DataSet positioned on the
            // record being output.
            block.onCallback("_img", () -> {
                TBStatus status = new TBStatus(dataSet.getInt(flowField));
                if (dataSet != null) {
                    status.setFlowUser(dataSet.getString("FlowUser_"));
                    // Flow list, description and reply are copied only when TB_ is RA, RB, PA or
                    // PB. For every other type the image depends on the flow-state value and
                    // FlowUser_ alone.
                    if (TBType.RA.name().equals(dataSet.getString("TB_")) || TBType.RB.name().equals(dataSet.getString("TB_")) || TBType.PA.name().equals(dataSet.getString("TB_")) || TBType.PB.name().equals(dataSet.getString("TB_"))) {
                        status.setFlowList(dataSet.getString("FlowList_"));
                        status.setDescription(dataSet.getString("Description_"));
                        status.setReply(dataSet.getString("Reply_"));
                    }
                }
                // The image path that TBStatus picks from the gathered state becomes the img src.
                return status.getImage();
            });
            return block;
        };
    }

    /**
     * Same as getTBNo except that the status object is TBNoFieldNew.TBStatus, so only the image it
     * picks from the same inputs can differ.
     */
    public ISupplierBlock getNewTBNo(DataSet dataSet, String title, String field, String flowField, Supplier<String> callback) {
        return chunk -> {
            SsrBlock block = new SsrBlock(String.format(
                    """
                            <div style='flex: ${_ratio};'>
                                <label>%s</label>
                                <img src='${callback(_img)}'>
                                <a href='${callback(%s)}'>${%s}</a>
                            </div>
                            """, title, field, field));
            block.option(String.format("_enabled_%s", field), "1").option("_ratio", "1");
            block.onCallback(field, callback);
            block.onCallback("_img", () -> {
                TBNoFieldNew.TBStatus status = new TBNoFieldNew.TBStatus(dataSet.getInt(flowField));
                if (dataSet != null) {
                    status.setFlowUser(dataSet.getString("FlowUser_"));
                    // Same four-type rule as in getTBNo: extra flow details are copied only for
                    // RA, RB, PA and PB.
                    if (TBType.RA.name().equals(dataSet.getString("TB_")) || TBType.RB.name().equals(dataSet.getString("TB_")) || TBType.PA.name().equals(dataSet.getString("TB_")) || TBType.PB.name().equals(dataSet.getString("TB_"))) {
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
     * 带勾选框的行号
     */
    public ISupplierBlock getCustomCheckIt(Supplier<String> callback) {
        // Row-number cell. The caller supplies the checkbox markup through checkBoxHtml, and
        // ${dataset.rec} prints the row number after it.
        return chunk -> {
            SsrBlock block = new SsrBlock(
                    "<div role='checkboxIt'>${callback(checkBoxHtml)}<span>${dataset.rec}</span></div>");
            block.onCallback("checkBoxHtml", callback);
            return block;
        };
    }

    /**
     * Linked name cell with up to three decorations, all drawn from the captured DataSet: a
     * coloured marker for the age of AppDate_, an importance badge chosen by the level field, and
     * a link icon shown when VineCorp_ is set on the row. The level and repay-code field names
     * default to Level_ and RepayCode_, and only the five-argument constructor replaces them.
     */
    public class SupplierLinkBothField implements ISupplierBlock {

        /**
         * Optional href supplier; when it stays null, request turns the field link off by setting
         * _enabled_ to 0.
         */
        private Supplier<String> url;
        /**
         * When true, the setRow_ option is 1 and the label gets a trailing full-width colon from
         * the template.
         */
        private boolean row = false;
        private String title;
        private String field;
        private DataSet dataSet;
        private String levelField = "Level_";
        private String repayCodeField = "RepayCode_";

        public SupplierLinkBothField(DataSet dataSet, String title, String field) {
            this.dataSet = dataSet;
            this.title = title;
            this.field = field;
        }

        public SupplierLinkBothField(DataSet dataSet, String title, String field, String level, String repayCode) {
            this.dataSet = dataSet;
            this.levelField = level;
            this.repayCodeField = repayCode;
            this.title = title;
            this.field = field;
        }

        @Override
        public SsrBlock request(ISsrBoard owner) {
            // ImageConfig is looked up in the Spring context on every request, so a running
            // context is required whenever the block is built.
            var imageConfig = SpringBean.get(ImageConfig.class);
            // Inside the anchor the age marker comes first, then the field value, then the level
            // badge. The translated title on the link icon is resolved once, when the template is
            // formatted.
            var block = new SsrBlock(String.format(
                    """
                            <div style='flex: ${_ratio};'>
                                <label>%s${if setRow_}：${endif}</label>
                                <a href='${callback(%s)}'>
                                ${callback(css)}${%s}${callback(levelImg)}
                                ${if VineCorp_}
                                <img src="${linkImg_}" title="%s">
                                ${endif}</a>
                            </div>
                            """, title, field, field, Lang.as("互联客户")));
            // This _enabled_ value is overwritten by the url check at the end of request, so the
            // final value depends only on whether url was set.
            block.option(String.format("_enabled_%s", field), "1").option("_ratio", "1");
            block.option("setRow_", row ? "1" : "0");
            block.option("linkImg_", imageConfig.LINK_BOTH());
            // Throws a RuntimeException when AppDate_ is null or empty. Every row output through
            // this block must therefore carry a creation date, even though the badge itself does
            // not use it.
            block.onCallback("levelImg", () -> {
                String appDate = dataSet.getString("AppDate_");
                if (appDate == null || "".equals(appDate)) {
                    throw new RuntimeException(Lang.as("建档日期不允许为空"));
                }
                String levelImg = "";
                String level = dataSet.getString(levelField);
                // An empty level yields no badge and also skips the repay-plan link. Levels other
                // than 0, 1 and 2 yield an empty badge string, which can still be wrapped in that
                // link.
                if (!"".equals(level)) {
                    if ("0".equals(level)) {
                        levelImg = String.format("<span class=\"spanImgContent\"><img src=\"%s\" title=\"%s\"><span>%s</span></span>", imageConfig.specialCusLevel0(), Lang.as("普通"), Lang.as("普通"));
                    } else if ("1".equals(level)) {
                        levelImg = String.format("<span class=\"spanImgContent\"><img src=\"%s\" title=\"%s\"><span>%s</span></span>", imageConfig.specialCusLevel1(), Lang.as("重要"), Lang.as("重要"));
                    } else if ("2".equals(level)) {
                        levelImg = String.format("<span class=\"spanImgContent\"><img src=\"%s\" title=\"%s\"><span>%s</span></span>", imageConfig.specialCusLevel2(), Lang.as("极重要"), Lang.as("极重要"));
                    }
                    // A non-empty repay code wraps the badge in a link to FrmCusRepayPlan,
                    // filtered by the URL-encoded ShortName_ with Finish_=0 and opened in a new
                    // tab. For example, short name A&B becomes SearchText_=A%26B.
                    if (!"".equals(dataSet.getString(repayCodeField))) {
                        levelImg = String.format("<a href=\"FrmCusRepayPlan?SearchText_=%s&Finish_=0\" target=\"_blank\">%s</a>", URLEncoder.encode(dataSet.getString("ShortName_"), StandardCharsets.UTF_8), levelImg);
                    }
                }
                return levelImg;
            });

            // Same empty-date check as the badge callback, because either callback may be
            // evaluated first and both need AppDate_.
            block.onCallback("css", () -> {
                String appdate = dataSet.getString("AppDate_");
                if (appdate == null || "".equals(appdate)) {
                    throw new RuntimeException(Lang.as("建档日期不允许为空"));
                }
                Datetime appdate2 = dataSet.getDatetime("AppDate_");
                FastDate now = new FastDate();
                // The day count between today and AppDate_ comes from FastDate.subtract. It maps
                // to buckets: 30 or less gives oneMonth, 31 to 89 gives threeMonth, 90 to 364
                // gives overThreeMonth, and 365 or more gives overOneYear. For example, 45 days
                // yields threeMonth.
                int days = now.subtract(Datetime.DateType.Day, appdate2);
                String colorCss = "oneMonth";
                String emTitle = String.format(Lang.as("建档日期小于一个月(%s)"), appdate2.toString());
                // The ranges do not overlap, so at most one of the following tests overrides the
                // oneMonth default.
                if (days > 30 && days < 90) {
                    colorCss = "threeMonth";
                    emTitle = String.format(Lang.as("建档日期一至三个月(%s)"), appdate2.toString());
                }
                if (days >= 90 && days < 365) {
                    colorCss = "overThreeMonth";
                    emTitle = String.format(Lang.as("建档日期三个月至1年(%s)"), appdate2.toString());
                }
                if (days >= 365) {
                    colorCss = "overOneYear";
                    emTitle = String.format(Lang.as("建档日期大于1年(%s)"), appdate2.toString());
                }
                // The marker is an empty em element whose class gives the colour and whose title
                // shows the bucket text with the date.
                return String.format("<em class=\"%s\" title='%s'>&nbsp;</em>", colorCss, emTitle);
            });
            // Sets the href callback under the field name and re-enables the link only when url
            // was given beforehand.
            if (url != null) {
                block.option(String.format("_enabled_%s", field), "1");
                block.onCallback(field, url);
            } else {
                block.option(String.format("_enabled_%s", field), "0");
            }
            return block;
        }

        /**
         * Must be called before request, because request reads url only once, when it builds the
         * block.
         */
        public SupplierLinkBothField url(Supplier<String> callback) {
            this.url = callback;
            return this;
        }

        /**
         * Also must precede request, because row is turned into the setRow_ option at build time.
         */
        public SupplierLinkBothField setRow(boolean row) {
            this.row = row;
            return this;
        }

    }

    /**
     * @param dataSet = 含有AppDate_建档日期字段
     * @param title   title
     * @param field   field
     * @return LinkBothField
     */
    public SupplierLinkBothField getLinkBothField(DataSet dataSet, String title, String field) {
        // The DataSet needs AppDate_, and ShortName_ for the repay link. The badge uses the
        // default Level_ and RepayCode_ fields.
        return new SupplierLinkBothField(dataSet, title, field);
    }

    public SupplierLinkBothField getLinkBothField(DataSet dataSet, String title, String field, String level,
            String repayCode) {
        // Same cell, but the badge reads the given level and repay-code fields in place of the
        // defaults.
        return new SupplierLinkBothField(dataSet, title, field, level, repayCode);
    }

    /**
     * Product name-and-spec cell. Unlike the other builders, it keeps one SsrBlock for its whole
     * life: options go onto that block at construction and through the chained setters, and each
     * request rewrites its template text and the _html callback, then returns that same object.
     */
    public class BlockDescSpecField implements ISupplierBlock {

        /**
         * Shared block. Options set by row(), hideTitle(), title() and hideLink() land here at
         * once, so they take effect whether they are called before or after request.
         */
        private SsrBlock block = new SsrBlock();
        private String descField = "Desc_";
        private String specField = "Spec_";
        private String readmeField = "ReadmeUrl_";
        private String appDateField = "AppDate_";
        private String partCode;
        private DataSet dataSet;
        private String title;
        /**
         * Chooses between two _html renderings: a creation-date marker with a classify tag, or a
         * product link decorated with status badges.
         */
        private boolean popularBar = false;

        /**
         * partCode is the name of the field that holds the part code, not the code itself, since
         * the callback passes it to dataSet.getString.
         */
        public BlockDescSpecField(DataSet dataOut, String title, String field, String partCode) {
            this.partCode = partCode;
            this.dataSet = dataOut;
            this.title = title;
            init();
        }

        /**
         * Defaults: link shown, ratio 1, title visible, no colon. _title takes the constructor's
         * title, and title() later updates both the field and this option.
         */
        private void init() {
            block.option("_hideLink", "");
            block.option("_ratio", "1");
            block.option("_hideTitle", "");
            block.option("_row", "");
            block.option("_title", title);
        }

        @Override
        public SsrBlock request(ISsrBoard owner) {
            // descField and specField are formatted into the template text when request runs. With
            // _hideLink the cell shows the plain desc, then a comma and the spec only when the
            // spec is non-empty. A later descField() or specField() call changes the template only
            // on the next request.
            block.text(String.format(
                    """
                            <div style='flex: ${_ratio};'>
                                ${if not _hideTitle}
                                <label>${_title}${if _row}：${endif}</label>
                                ${endif}
                                <span>
                                    ${if _hideLink}
                                        ${%s}${if %s},${%s}${endif}
                                    ${else}
                                        ${callback(_html)}
                                    ${endif}
                                </span>
                            </div>
                            """, descField, specField, specField));
            // Desc and spec are escaped first. The badge and colour markup added afterwards is
            // therefore not escaped, while the record text inside it is.
            block.onCallback("_html", () -> {
                String html = "";
                String desc = escapeHtml(dataSet.getString(descField));
                String spec = escapeHtml(dataSet.getString(specField));

                // Base link to PartInfo with the part code as the code parameter, opening in a new
                // tab. Its name starts as the escaped description.
                UrlRecord url = new UrlRecord();
                url.setSite("PartInfo");
                url.setName(desc);
                url.putParam("code", dataSet.getString(partCode));
                url.setTarget("_blank");
                UISpan classify = null;
                // Popular-bar branch: greys the spec, builds the age marker from appDateField and
                // an optional classify tag, and leaves the link name as the plain escaped
                // description.
                if (popularBar) {
                    if (!"".equals(spec)) {
                        spec = String.format("<font style=\"color: #666666;\">%s</font>", spec);
                    }
                    Datetime appdate = dataSet.getDatetime(appDateField);
                    FastDate now = new FastDate();
                    // Same day buckets as the linked name cell, e.g. 400 days gives overOneYear
                    // with the matching title text.
                    int days = now.subtract(Datetime.DateType.Day, appdate);
                    String colorCss = "oneMonth";
                    String title = String.format(Lang.as("建档日期小于一个月(%s)"), appdate.toString());
                    if (days > 30 && days < 90) {
                        colorCss = "threeMonth";
                        title = String.format(Lang.as("建档日期一至三个月(%s)"), appdate.toString());
                    }
                    if (days >= 90 && days < 365) {
                        colorCss = "overThreeMonth";
                        title = String.format(Lang.as("建档日期三个月至1年(%s)"), appdate.toString());
                    }
                    if (days >= 365) {
                        colorCss = "overOneYear";
                        title = String.format(Lang.as("建档日期大于1年(%s)"), appdate.toString());
                    }
                    // Classify_ 1 gives a model tag and 2 a sub-item tag. Any other positive value
                    // creates a salesStatus span with no text, and zero or below adds no tag.
                    if (dataSet.getInt("Classify_") > 0) {
                        classify = new UISpan();
                        classify.setRole("salesStatus");
                        if (dataSet.getInt("Classify_") == 1) {
                            classify.setText(Lang.as("型号"));
                        } else if (dataSet.getInt("Classify_") == 2) {
                            classify.setText(Lang.as("子项"));
                        }
                    }
                    // The marker starts html, and the product link is appended after it below.
                    html = String.format("<em class=\"%s\" title='%s'>&nbsp;</em>", colorCss, title);
                } else {

                    // Default branch: an optional readme icon link, a dark spec colour, and red
                    // bordered badges placed in front of the description.
                    var imageConfig = SpringBean.get(ImageConfig.class);
                    String readmeUrl = dataSet.getString(readmeField);
                    // A non-empty readme field puts an icon link in front of the product link,
                    // with the href resolved through ExternalUrl.
                    if (!"".equals(readmeUrl)) {
                        ExternalUrl externalUrl = new ExternalUrl(readmeUrl);
                        html = String.format("<a href=\"%s\"><img src='%s'></a>", externalUrl.getUrl(), imageConfig.TAOBAO());
                    }
                    if (!"".equals(spec)) {
                        spec = String.format("<font style=\"color: #203346;\">%s</font>", spec);
                    }
                    // 下架
                    boolean lowerShelf = dataSet.getBoolean("LowerShelf_");
                    // Each badge is prepended, so the last one added shows first. For example, a
                    // row that is off shelf with BomLevel_ 2 shows the 制 badge, then the off-shelf
                    // badge, then the name.
                    if (lowerShelf) {
                        desc = String.format("<span style='border: 1px solid red; color: red; padding: 0px 0.125em; margin-right: 0.25em;'>%s</span>", Lang.as("下架")) + desc;
                    }
                    // 促销
                    if (dataSet.getInt("sales_") > 0 || !"".equals(dataSet.getString("SPNo_"))) {
                        // The promotion badge appears when sales_ is positive or SPNo_ is
                        // non-empty.
                        desc = String.format("<span style='border: 1px solid red; color: red; padding: 0px 0.125em; margin-right: 0.25em;'>%s</span>", Lang.as("促")) + desc;
                    }
                    // 制
                    if (dataSet.getInt("BomLevel_") > 0) {
                        desc = String.format("<span style='border: 1px solid red; color: red; padding: 0px 0.125em; margin-right: 0.25em;'>%s</span>", Lang.as("制")) + desc;
                    }

                    // This badge applies only to the one corporation code written here, and only
                    // when SalesStatus_ is 5. It is prepended like the others.
                    if ("194005".equals(dataSet.getString("CorpNo_")) && dataSet.getInt("SalesStatus_") == 5) {
                        desc = String.format("<span style='border: 1px solid red; color: red; padding: 0px 0.125em; margin-right: 0.25em;'>%s</span>%s", Lang.as("外发"), desc);
                    }
                    // The name is reset so that the badges become part of the link text.
                    url.setName(desc);
                }
                // Final layout: the prefix (marker or readme icon), the anchor holding the
                // optional classify tag and the name, a space, then the styled spec. For example,
                // name Bolt with spec M6 ends with a link reading Bolt followed by M6 in colour.
                html += String.format(
                        "    <a href=\"%s\" target=\"%s\">%s%s</a> %s\n",
                        url.getUrl(),
                        url.getTarget(),
                        (classify != null ? classify.toString() : ""),
                        url.getName(),
                        spec);
                return html;
            });
            return block;
        }

        public String specField() {
            return specField;
        }

        /**
         * Changes both the template placeholder, on the next request, and the field that the _html
         * callback reads.
         */
        public BlockDescSpecField specField(String specField) {
            this.specField = specField;
            return this;
        }

        public String descField() {
            return descField;
        }

        /**
         * Same effect as specField for the description: the template changes on the next request,
         * and the callback reads the new field.
         */
        public BlockDescSpecField descField(String descField) {
            this.descField = descField;
            return this;
        }

        public String readmeField() {
            return readmeField;
        }

        /**
         * Read only in the default branch, where a non-empty value adds the icon link.
         */
        public BlockDescSpecField readmeField(String readmeField) {
            this.readmeField = readmeField;
            return this;
        }

        public String partCode() {
            return partCode;
        }

        /**
         * Takes a field name, which the callback resolves against the DataSet at render time.
         */
        public BlockDescSpecField partCode(String partCode) {
            this.partCode = partCode;
            return this;
        }

        public BlockDescSpecField row() {
            block.option("_row", "1");
            return this;
        }

        public BlockDescSpecField hideTitle() {
            block.option("_hideTitle", "1");
            return this;
        }

        /**
         * Updates the option at once, so it works even after request has run.
         */
        public BlockDescSpecField title(String title) {
            this.title = title;
            block.option("_title", title);
            return this;
        }

        /**
         * 显示建档日期标记与分类标签
         *
         * @return PopularBar
         */
        public BlockDescSpecField popularBar() {
            // Switches _html to the marker-and-classify rendering. The flag is read when the
            // callback runs, not when request runs.
            this.popularBar = true;
            return this;
        }

        /**
         * Used only by the popular-bar branch, which reads the date with getDatetime.
         */
        public BlockDescSpecField appDateField(String AppDateField) {
            this.appDateField = AppDateField;
            return this;
        }

        /**
         * With this set, the template prints plain desc and spec text, and the _html callback is
         * registered but not referenced.
         */
        public BlockDescSpecField hideLink() {
            block.option("_hideLink", "1");
            return this;
        }
    }

    public BlockDescSpecField getDescSpecField(DataSet dataSet, String partCode) {
        // Uses the translated product name-and-spec caption as the title.
        return new BlockDescSpecField(dataSet, Lang.as("品名规格"), "descSpec", partCode);
    }

    public BlockDescSpecField getDescSpecField(DataSet dataSet, String title, String field, String partCode) {
        return new BlockDescSpecField(dataSet, title, field, partCode);
    }

    /**
     * User name link. Unlike the builders that take a DataSet, it reads the record from the
     * block's own dataSet() at render time.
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
        public SsrBlock request(ISsrBoard sender) {
            SsrBlock block = new SsrBlock(
                    """
                            <div style='flex: ${_ratio};'>
                                ${if not _hideTitle}
                                <label>${_title}</label>
                                ${endif}
                                ${callback(_url)}
                            </div>
                            """);

            block.option("_ratio", "1");
            block.option("_hideTitle", hideTitle ? "1" : "");
            // row is resolved into the title text here, so row() must be called before request.
            block.option("_title", row ? title + "：" : title);
            block.onCallback("_url", () -> {
                UIUrl url = new UIUrl().setText(block.dataSet().getString(codeName));
                url.setTarget(target);
                String userCode = block.dataSet().getString(codeField);
                // Links to UserInfo only when the code is non-empty and does not end in 0000.
                // Otherwise no site or code parameter is set, e.g. code 12340000 gets the name
                // with no target page.
                if (!Utils.isEmpty(userCode) && !userCode.endsWith("0000")) {
                    url.setSite("UserInfo");
                    url.putParam("code", userCode);
                }
                return url.toString();
            });
            return block;
        }

        public BlockUserField row() {
            this.row = true;
            return this;
        }

        public BlockUserField hideTitle() {
            this.hideTitle = true;
            return this;
        }

        public BlockUserField target(String target) {
            this.target = target;
            return this;
        }
    }

    public BlockUserField getUserField(String title, String codeField, String nameField) {
        return new BlockUserField(title, codeField, nameField);
    }

    public BlockStringField getCusField(String title, String codeField, String nameField) {
        BlockStringField blockStringField = new BlockStringField(title, nameField);
        // The href is computed at render time from the block's current codeField value, e.g. code
        // C001 gives CusInfo?code=C001. The lambda refers to the local blockStringField, so it
        // reaches the block that url() configures.
        return blockStringField.url(() -> String.format("CusInfo?code=%s", blockStringField.block().getValue(codeField).get()));
    }

    public BlockStringField getRowCusField(String title, String codeField, String nameField) {
        // Only adds the full-width colon to the title before building the customer field.
        return getCusField(title + "：", codeField, nameField);
    }

    public BlockStringField getVipField(String title, String codeField, String nameField) {
        BlockStringField blockStringField = new BlockStringField(title, nameField);
        // Same pattern as the customer field, but it points to VipInfo.
        return blockStringField.url(() -> String.format("VipInfo?code=%s", blockStringField.block().getValue(codeField).get()));
    }

    public BlockStringField getRowVipField(String title, String codeField, String nameField) {
        return getVipField(title + "：", codeField, nameField);
    }

    /**
     * 商品种类信息
     */
    public class BlockPartClassField implements ISupplierBlock {

        /**
         * The default category field names are Class1_, Class2_ and Class3_, each replaceable
         * through its setter before the callback runs.
         */
        private String class1 = "Class1_";
        private String class2 = "Class2_";
        private String class3 = "Class3_";
        private String title = Lang.as("商品类别");
        private boolean row = false;
        private boolean hideTitle = false;

        @Override
        public SsrBlock request(ISsrBoard sender) {
            SsrBlock block = new SsrBlock(String.format(
                    """
                            <div style='flex: ${_ratio};'>
                                ${if not _hideTitle}
                                <label>${_title}</label>
                                ${endif}
                                <span>${callback(_classHtml)}</span>
                            </div>
                            """));
            block.option("_ratio", "1");
            block.option("_hideTitle", hideTitle ? "1" : "");
            // row and hideTitle are turned into options here, so their setters must be called
            // before request.
            block.option("_title", row ? title + "：" : title);

            // Joins the three levels with hyphens, skipping empty second and third levels. For
            // example, A, empty, C gives A-C, and A, B, C gives A-B-C.
            block.onCallback("_classHtml", () -> {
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

        public BlockPartClassField hideTitle() {
            this.hideTitle = true;
            return this;
        }

        public String class2() {
            return class2;
        }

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
     * Document-number link. It works out the document type from the number, picks the edit page
     * with buildUrl and, in line mode, appends the line number to the text.
     */
    public class BlockTBLinkField implements ISupplierBlock {

        private String title;
        private String tbNoField;
        private String itField;
        // true , tbField; false , lineField
        private boolean isTbField = false;
        private boolean row = false;
        private boolean hideTitle = false;


        public BlockTBLinkField(String name, String tbNoField) {
            this.title = name;
            this.tbNoField = tbNoField;
            this.isTbField = true;
        }

        public BlockTBLinkField(String name, String tbNoField, String itField) {
            this.title = name;
            this.tbNoField = tbNoField;
            this.itField = itField;
            this.isTbField = false;
        }

        public String getItField() {
            return itField;
        }

        public void setItField(String itField) {
            this.itField = itField;
        }

        @Override
        public SsrBlock request(ISsrBoard owner) {
            SsrBlock block = new SsrBlock(String.format(
                    """
                            <div style='flex: ${_ratio};'>
                                ${if not _hideTitle}
                                <label>${_title}</label>
                                ${endif}
                                ${callback(_html)}
                            </div>
                            """));

            block.option("_ratio", "1");
            block.option("_hideTitle", hideTitle ? "1" : "");
            block.option("_title", row ? title + "：" : title);
            block.onCallback("_html", () -> {
                UIUrl url = new UIUrl();
                String tbNo = block.dataSet().getString(tbNoField);
                url.setText(tbNo);
                // The type code is taken from the start of the number by Utils.copy(tbNo, 1, 2).
                String tb = Utils.copy(tbNo, 1, 2);
                // The order of these rules matters: an OD number with a hyphen becomes MK, AC
                // becomes FY, and the TC check runs last so it can override both, though only in
                // document mode.
                if (tbNo.startsWith(TBType.OD.name()) && tbNo.contains("-")) {
                    tb = TBType.MK.name();
                }
                if (tb.equals(TBType.AC.name())) {
                    tb = TBType.FY.name();
                }

                if (isTbField && FinanceTools2.checkTC(tbNo)) {
                    tb = TBType.TC.name();
                }

                // Only an all-letter type gets a site, the tbNo parameter and a new-tab target.
                // Otherwise the link carries only the number as text.
                if (tb.matches("[a-zA-Z]+")) {
                    buildUrl(url, TBType.of(tb));
                    url.putParam("tbNo", tbNo);
                    url.setTarget("_blank");
                    // 展示行号
                    if (!isTbField) {
                        String it = block.dataSet().getString(getItField());
                        if (!"0".equals(it)) {
                            url.setText(String.format("%s-%s", tbNo, it));
                        } else {
                            url.setText(tbNo);
                        }
                    }
                }
                return url.toString();
            });
            return block;
        }

        /**
         * Maps a document type to its edit page. Grouped cases insert the type name into a shared
         * pattern, e.g. DA gives TFrmTranDA.modify, AP gives TFrmPaidAP.modify and FB gives
         * FrmWareTranFB.modify, while single cases name a fixed page.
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
                    url.setSite("TFrmTran%s.modify", tb);
                    break;
                case AC:
                    url.setSite("TFrmAccBook.modify");
                    break;
                case AP:
                case AR:
                case RA:
                case RB:
                case PA:
                case PB:
                case FY:
                case BM:
                case EA:
                case EB:
                case EC:
                case ED:
                case OA:
                case OB:
                case OF:
                case OG:
                    url.setSite("TFrmPaid%s.modify", tb);
                    break;
                case CD:
                    url.setSite("TFrmPartSupply.modify");
                    break;
                case CE:
                    url.setSite("TFrmProcDepute.modify");
                    break;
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
                case FB:
                case DC:
                case PZ:
                case AF:
                case BD:
                case BF:
                case AJ:
                    url.setSite("FrmWareTran%s.modify", tb);
                    break;
                // AA shares the AB edit page.
                case AA:
                    url.setSite("TFrmTranAB.modify");
                    break;
                case CR:
                case CP:
                    // 单据主表
                    url.setSite("FrmTran%sBill.modify", tb);
                    break;
                case TC:
                    url.setSite("FrmArrangeCar.detail");
                    break;
                case RS:
                    url.setSite("FrmRepairSettle.modify");
                    break;
                case AU:
                    url.setSite("FrmChargeTranAU.modify");
                    break;
                case ER:
                    url.setSite("FrmChargeReimbursed.modify");
                    break;
                case PF:
                    url.setSite("FrmAPCashApply.modify");
                    break;
                case RF:
                    url.setSite("FrmARCashApply.modify");
                    break;
                case MF:
                    url.setSite("FrmMaintainFee.modify");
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
                    // Same pattern as the first group but without the leading T, e.g. IW gives
                    // FrmTranIW.modify.
                    url.setSite("FrmTran%s.modify", tb);
                    break;
                case FP:
                    url.setSite("FrmTranAdvance.modify");
                    break;
                case RN:
                    url.setSite("FrmTranRN.modify");
                    break;
                // Any type not listed gets an empty site.
                default:
                    url.setSite("");
                    break;
            }
        }

        public BlockTBLinkField row() {
            this.row = true;
            return this;
        }

        public BlockTBLinkField hideTitle() {
            this.hideTitle = true;
            return this;
        }
    }

    /**
     * Document mode: the TC check applies, and no line number is shown.
     */
    public BlockTBLinkField getTBLinkField(String name, String tbNoField) {
        return new BlockTBLinkField(name, tbNoField);
    }

    /**
     * Line mode: the text gets the line number, and the TC check is skipped.
     */
    public BlockTBLinkField getTBLinkField(String name, String tbNoField, String itField) {
        return new BlockTBLinkField(name, tbNoField, itField);
    }

    /**
     * 字段值为空时隐藏的控件
     * @param title title
     * @param field field
     * @return ChunkString
     */
    public ISupplierBlock getVisibleString(String title, String field) {
        // The whole cell is hidden with display:none when the field is empty. The label always
        // gets a full-width colon, and the span stretches to fill the row.
        return chunk -> {
            SsrBlock block = new SsrBlock(String.format(
                    """
                            <div style='flex: ${_ratio}; ${if %s is empty}display: none;${endif}'>
                                <label>%s：</label>
                                <span id='%s' style='flex: 1;'>${%s}</span>
                            </div>
                            """, field, title, field, field));
            // As in getCustomString, the ratio is left empty.
            block.option("_ratio", "");
            return block;
        };
    }

    /**
     * 自定义String
     *
     * @param title     text
     * @param codeField 供应商代码
     * @param nameField 供应商名称
     * @return ChunkString
     */
    public ISupplierBlock getSup(String title, String codeField, String nameField) {
        BlockStringField block = new BlockStringField(title, nameField);
        // Builds the supplier link at render time from the block's codeField value, e.g. code S01
        // gives SupInfo?code=S01.
        block.url(() -> String.format("SupInfo?code=%s", block.block().getValue(codeField).get()));
        return block;
    }

    /**
     * Returns null for null input and otherwise replaces the five HTML-special characters one at a
     * time. Output entities are never escaped again, e.g. a<b & 'c' becomes a&lt;b &amp;
     * &#39;c&#39;.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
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
}
