/*
 * Builds server-side-rendered form blocks for search, filter and status areas of a page. Each
 * public getter returns an ISupplierBlock lambda; when the form invokes it, the lambda formats an
 * HTML template with the given field names, adds it to the form under a key, and sets the options
 * and bound fields that the template reads through ${...} placeholders. Several builders ask the
 * owning UIPage whether the client is a phone and switch layout, using the phone layout when no
 * page is found. Icons come from the ImageConfig bean or from the date-dialog icon resolved in the
 * constructor, and labels come from Lang lookups. getStatus and getEnumAndAll instead return ready
 * string fields whose key/value maps list the choices.
 */
package site.obvoro.common.my.forms.ui.style;

import cn.cerc.db.core.ClassConfig;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.mis.core.Application;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.core.ViewDisplay;
import cn.cerc.ui.fields.DateField;
import cn.cerc.ui.fields.ImageConfigImpl;
import cn.cerc.ui.ssr.core.ISupplierBlock;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.form.FormStringField;
import cn.cerc.ui.ssr.form.ISupportField;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;

import java.util.LinkedHashMap;

import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.forms.ui.page.UIPage;
import site.obvoro.common.my.services.ObvoroOss;

@LastModified(name = "王五", date = "2023-10-16")
public class SsrFormStyleExtends {
    /**
     * Class-level config for DateField in the "summer-ui" namespace; it is only read when no
     * ImageConfigImpl bean is available.
     */
    private static final ClassConfig DateConfig = new ClassConfig(DateField.class, "summer-ui");
    /**
     * Icon URL shown beside date inputs by getYearMonth and getCustomDateRange. It is resolved
     * once per instance in the constructor and is "" when neither source supplies an icon.
     */
    private String dateDialogIcon;
    /**
     * Static cache shared by every instance. Only getCustomSearchButton fills and reads it, on its
     * first call; the other builders look up ImageConfig again on each call.
     */
    private static ImageConfig imageConfig;

    public SsrFormStyleExtends() {
        super();
        // A registered ImageConfigImpl bean takes precedence over the class config, so the same
        // "icon" property can be overridden per application. When the lookup returns null, the
        // static DateConfig is used instead.
        ImageConfigImpl cfg = Application.getBean(ImageConfigImpl.class);
        if (cfg != null)
            dateDialogIcon = cfg.getClassProperty(DateField.class, "summer-ui", "icon", "");
        else
            dateDialogIcon = DateConfig.getClassProperty("icon", "");
    }

    /**
     * 模板配置，支持pc与手机
     */
    public ISupplierBlock getTabs(String field) {
        // Resolved when getTabs is called, outside the lambda, so every render of the returned
        // supplier reuses this one config instance for both icon URLs.
        ImageConfig imgCfg = SpringBean.get(ImageConfig.class);
        return form -> {
            // Starts as true, so a form that is not a UIComponent, or has no UIPage owner, gets
            // the phone layout.
            boolean isPhone = true;
            if (form instanceof UIComponent) {
                UIPage page = ((UIComponent) form).findOwner(UIPage.class);
                if (page != null) {
                    isPhone = page.isPhone();
                }
            }
            SsrBlock ssr;
            if (isPhone) {
                // Phone layout: a dedicated <form> whose hidden input, named after the field,
                // carries the current tab value. The map loop renders one span per entry and marks
                // it checked when its key equals the field's value; updateTab receives the key.
                // For field "TB_" the three %s produce name="TB_", value="${TB_}" and ${if
                // map.key==TB_}. The block ends inside an open div and ul, which block2 closes.
                String block1 = String.format("<form method='post' action='${action}' role='search' class='vuiForm formTabs'>\n"
                                + "    <nav class=\"tabs\">\n"
                                + "    <input type=\"hidden\" name=\"%s\" value=\"${%s}\">\n"
                                + "    ${map.begin}\n"
                                + "    <span ${if map.key==%s}class=\"checked\"${endif} onclick=\"updateTab(this, '${map.key}')\">${map.value}</span>\n"
                                + "    ${map.end}\n"
                                + "    </nav>\n"
                                + "<div class=\"divTabs\">\n<ul>\n"
                        , field, field, field);
                // Added under the key "form.begin"; the options set below the if/else go to this
                // block on phones.
                ssr = form.addBlock("form.begin", block1);
                // Closes the ul, div and form opened by block1. It adds the search button when
                // _isShowSearchButton is set, and the template-config link only when templateId is
                // non-empty. The two %s are the default and hover icon URLs.
                String block2 = String.format("</ul>\n"
                                + "      ${if _isShowSearchButton}\n"
                                + "      <div class='searchHead' ${if _style}style='${_style}' ${endif}>\n"
                                + "          <div class=\"searchFormButtonDiv\">\n"
                                + "              <button name=\"submit\" value=\"search\">${_title}</button>\n"
                                + "              ${if templateId}\n"
                                + "              <a role=\"configTemplate\" type=\"button\" onclick=\"showSsrConfigDialog('${templateId}')\">\n"
                                + "                  <img class=\"default\" src=\"%s\"/>\n"
                                + "                  <img class=\"hover\" src=\"%s\"/>\n"
                                + "              </a>\n"
                                + "              ${endif}\n"
                                + "          </div>\n"
                                + "      </div>\n"
                                + "    ${endif}\n"
                                + "  </div>\n"
                                + "</form>\n"
                        , imgCfg.Icon_TemplateConfig(), imgCfg.Icon_TemplateConfig_hover());
                SsrBlock end = form.addBlock("form.end", block2);
                // The end block carries its own options, because the options set further down apply
                // only to the opening block.
                end.option("_isShowSearchButton", "1");
                end.option("_title", Lang.get("obvoro.info", this.getClass().getSimpleName() + ".getTabs.1", "查询"));
                end.option("_style", "");
            } else {
                // Desktop layout: a single self-contained div with no <form> wrapper, holding the
                // tabs and the search button side by side. Format arguments are the field three
                // times, then the two icon URLs, in placeholder order.
                String block3 = String.format("<div class='searchHead tabsHead' ${if _style}style='${_style}'${endif}>\n"
                                + "        <nav class=\"tabs\">\n"
                                + "            <input type=\"hidden\" name=\"%s\" value=\"${%s}\">\n"
                                + "            ${map.begin}\n"
                                + "            <span ${if map.key==%s}class=\"checked\"${endif} onclick=\"updateTab(this, '${map.key}')\">${map.value}</span>\n"
                                + "            ${map.end}\n"
                                + "        </nav>\n"
                                + "        ${if _isShowSearchButton}\n"
                                + "        <div class=\"searchFormButtonDiv tabsSearchBtn\">\n"
                                + "          <button name=\"submit\" value=\"search\">${_title}</button>\n"
                                + "          ${if templateId}\n"
                                + "            <a role=\"configTemplate\" type=\"button\" onclick=\"showSsrConfigDialog('${templateId}')\">\n"
                                + "                <img class=\"default\" src=\"%s\" />\n"
                                + "                <img class=\"hover\" src=\"%s\" />\n"
                                + "            </a>\n"
                                + "          ${endif}\n"
                                + "        </div>\n"
                                + "        ${endif}\n"
                                + "    </div>\n"
                        , field, field, field, imgCfg.Icon_TemplateConfig(), imgCfg.Icon_TemplateConfig_hover());
                // On desktop only this block exists, so every option below lands on it.
                ssr = form.addBlock("formStart", block3);
            }
            // An empty templateId makes ${if templateId} false, which hides the config link until
            // a caller sets a real id.
            ssr.option("templateId", "");
            // Lang keys are built from the runtime class's simple name, so a subclass looks up
            // keys such as "SubClass.getTabs.1" rather than "SsrFormStyleExtends.getTabs.1".
            ssr.option("_title", Lang.get("obvoro.info", this.getClass().getSimpleName() + ".getTabs.1", "查询"));
            ssr.option("action", "");
            ssr.option("_style", "");
            ssr.option("_isShowSearchButton", "1");
            ssr.id("form.begin");
            // Binds the tab field so the template's ${field} placeholders resolve to its current
            // value.
            ssr.fields(field);
            return ssr;
        };
    }

    /**
     * Passes "" for the record-count field, so ${if _maxRecordField is not empty} is false and no
     * count input is rendered.
     */
    public ISupplierBlock getSearchTabs(String tabField, String field) {
        return getSearchTabs(tabField, field, "");
    }

    /**
     * Tabs, a free-text search box and an optional record-count input in one block, with the count
     * input placed before or after the text box depending on the device.
     */
    public ISupplierBlock getSearchTabs(String tabField, String field, String maxRecordField) {
        ImageConfig imgCfg = SpringBean.get(ImageConfig.class);
        return form -> {
            boolean isPhone = true;
            // Same device detection as getTabs: phone layout unless an owning UIPage reports
            // otherwise.
            if (form instanceof UIComponent) {
                UIPage page = ((UIComponent) form).findOwner(UIPage.class);
                if (page != null) {
                    isPhone = page.isPhone();
                }
            }

            // The record-count li appears twice, guarded by _isPhone and not _isPhone, so exactly
            // one copy renders: before the search text on phones, after it on desktop. The eight
            // format arguments fill the placeholders in order: tabField three times for the tab
            // input and checked test, two icon URLs, maxRecordField for the phone copy, field for
            // the text box, and maxRecordField for the desktop copy.
            String str = String.format("    <div class=\"searchTabs\">\n" +
                            "        <nav class=\"tabs\">\n" +
                            "            <input type=\"hidden\" name=\"%s\" value=\"${%s}\">\n" +
                            "            ${map.begin}\n" +
                            "            <span ${if map.key==%s}class=\"checked\"${endif} onclick=\"updateTab(this, '${map.key}')\">${map.value}</span>\n" +
                            "            ${map.end}\n" +
                            "        </nav>\n" +
                            "        <div class=\"searchHead searchTextButton\" ${if _style}style='${_style}'${endif}>\n" +
                            "            <a role=\"configTemplate\" type=\"button\" onclick=\"showSsrConfigDialog('${templateId}')\">\n" +
                            "                <img class=\"default\" src=\"%s\" />\n" +
                            "                <img class=\"hover\" src=\"%s\" />\n" +
                            "            </a>\n" +
                            "            ${if _isPhone}\n" +
                            "                ${if _maxRecordField is not empty}\n" +
                            "                <li class=\"searchTextDiv searchMaxRecord\">\n" +
                            "                    <label>${_maxRecordTitle}</label>\n" +
                            "                    <div>\n" +
                            "                        <input type=\"number\" name=\"${_maxRecordField}\" id=\"${_maxRecordField}\" value=\"${%s}\" autocomplete=\"off\" placeholder=\"${_maxRecordPlaceholder}\" onclick=\"this.select();\">\n" +
                            "                        <span role=\"suffix-icon\"></span>\n" +
                            "                    </div>\n" +
                            "                </li>\n" +
                            "                ${endif}\n" +
                            "            ${endif}\n" +
                            "            <li class=\"searchTextDiv\">\n" +
                            "                <label>${_searchTextTitle}</label>\n" +
                            "                <div>\n" +
                            "                    <input type=\"text\" name=\"${_field}\" id=\"${_field}\" value=\"${%s}\" autocomplete=\"off\" placeholder=\"${_placeholder}\">\n" +
                            "                    <span role=\"suffix-icon\"></span>\n" +
                            "                </div>\n" +
                            "            </li>\n" +
                            "            ${if not _isPhone}\n" +
                            "                ${if _maxRecordField is not empty}\n" +
                            "                <li class=\"searchTextDiv searchMaxRecord\">\n" +
                            "                    <label>${_maxRecordTitle}</label>\n" +
                            "                    <div>\n" +
                            "                        <input type=\"number\" name=\"${_maxRecordField}\" id=\"${_maxRecordField}\" value=\"${%s}\" autocomplete=\"off\" placeholder=\"${_maxRecordPlaceholder}\" onclick=\"this.select();\">\n" +
                            "                        <span role=\"suffix-icon\"></span>\n" +
                            "                    </div>\n" +
                            "                </li>\n" +
                            "                ${endif}\n" +
                            "            ${endif}\n" +
                            "            <div class=\"searchFormButtonDiv\">\n" +
                            "                <button name=\"submit\" value=\"search\">${_buttonTitle}</button>\n" +
                            "            </div>\n" +
                            "        </div>\n" +
                            "    </div>\n"
                    , tabField, tabField, tabField, imgCfg.Icon_TemplateConfig()
                    , imgCfg.Icon_TemplateConfig_hover(), maxRecordField, field, maxRecordField);
            // Added under "formStart"; the template-config link is not guarded by ${if templateId}
            // here, so it renders even while templateId is "".
            SsrBlock ssr = form.addBlock("formStart", str);
            ssr.option("templateId", "");
            ssr.option("action", "");
            ssr.option("_style", "");
            ssr.option("_maxRecordTitle", Lang.get("obvoro.info", this.getClass().getSimpleName() + ".searchTabs.2", "载入笔数"));
            // Phones get the shorter placeholder text, because the count input sits in a narrower
            // row there.
            ssr.option("_maxRecordPlaceholder", isPhone ? Lang.get("obvoro.info", this.getClass().getSimpleName() + ".searchTabs.3", "笔数") : Lang.get("obvoro.info", this.getClass().getSimpleName() + ".searchTabs.4", "请输入载入笔数"));
            ssr.option("_searchTextTitle", Lang.get("obvoro.info", this.getClass().getSimpleName() + ".searchTabs.5", "查询条件"));
            ssr.option("_placeholder", Lang.get("obvoro.info", this.getClass().getSimpleName() + ".searchTabs.6", "请输入查询条件"));
            ssr.option("_buttonTitle", Lang.get("obvoro.info", this.getClass().getSimpleName() + ".searchTabs.1", "查询"));
            // The text box's name and id come from _field, while its value binding was already
            // fixed into the template by String.format.
            ssr.option("_field", field);
            // An empty string stands for false, so exactly one of ${if _isPhone} and ${if not
            // _isPhone} is true.
            ssr.option("_isPhone", isPhone ? "1" : "");
            ssr.option("_maxRecordField", maxRecordField);
            ssr.id("formStart");
            // Binds all three fields, so the tab, search text and count placeholders all resolve
            // to current values.
            ssr.fields(tabField, field, maxRecordField);
            return ssr;
        };
    }

    /**
     * 状态栏
     *
     * @param saveUrl 保存数据的url
     **/
    public ISupplierBlock getStatusButton(String saveUrl) {
        // Fixed field name read by the template's status conditions; the bound dataset must
        // provide a Status_ column.
        final String field = "Status_";
        return form -> {
            String title = "form.begin";
            // With status '0' the template shows save (saveTran posts to saveUrl), activate (value
            // 1) and void (value -1). With status '1' it shows a single revoke button that sends
            // 0. Any other value shows no buttons. The markup ends inside an open form and ul.
            String html = String.format("    <form method='post' action='${action}' role='search'>\n"
                            + "    <input autocomplete=\"off\" name=\"%s\" id=\"%s\" type=\"hidden\" value=\"${%s}\" readonly=\"readonly\">\n"
                            + "    <div>\n"
                            + "        <span>${_title}</span>\n"
                            + "        <div class=\"searchFormButtonDiv\">\n"
                            + "        ${if %s=='0'}\n"
                            + "        <button type=\"button\" name=\"status\" value=\"save\" onclick=\"saveTran('%s',this)\" >${_buttonTitle1}</button>\n"
                            + "        <button name=\"status\" value=\"1\" onclick=\"updateStatus()\">${_buttonTitle2}</button>\n"
                            + "        <button name=\"status\" value=\"-1\" onclick=\"cancelAlter(this)\">${_buttonTitle3}</button>\n"
                            + "        ${endif}\n"
                            + "        ${if %s=='1'}\n"
                            + "        <button name=\"status\" value=\"0\" class=\"revoke\" onclick=\"updateStatus()\">${_buttonTitle4}</button>\n"
                            + "        ${endif}\n"
                            + "        </div>\n"
                            + "    </div>\n"
                            + "    <ul>\n"
                    , field, field, field, field, saveUrl, field);
            // Added under the key "form.begin"; unlike most builders here no id is set.
            SsrBlock ssr = form.addBlock(title, html);
            // option returns the block itself, which lets the labels be set in one chain.
            ssr.option("action", "")
                    .option("_title", Lang.get("obvoro.info", this.getClass().getSimpleName() + ".getStatus2.1", "查询条件"))
                    .option("_buttonTitle1", Lang.get("obvoro.info", this.getClass().getSimpleName() + ".getStatus2.2", "保存"))
                    .option("_buttonTitle2", Lang.get("obvoro.info", this.getClass().getSimpleName() + ".getStatus2.3", "生效"))
                    .option("_buttonTitle3", Lang.get("obvoro.info", this.getClass().getSimpleName() + ".getStatus2.4", "作废"))
                    .option("_buttonTitle4", Lang.get("obvoro.info", this.getClass().getSimpleName() + ".getStatus2.5", "撤销"))
            ;
            ssr.fields(field);
            return ssr;
        };
    }

    /**
     * @param field 传入栏位名，也用作栏位id
     */
    public ISupplierBlock getYearMonth(String title, String field) {
        return form -> {
            // The title serves as the visible label, the block key and the block id, so two
            // year-month blocks with the same title collide. The field fills the label's for, the
            // input's name, id and value binding, and the showYMDialog argument.
            String html = String.format("<li>\n" +
                            "    <label for=\"%s\"><em>%s</em></label>\n" +
                            "    <div data-dialog='true'>\n" +
                            "        <input autocomplete=\"off\" name=\"%s\" id=\"%s\" type=\"text\" value=\"${%s}\" placeholder=\"yyyyMM\"\n" +
                            "        ${if pattern}pattern=\"${pattern}\"${endif} ${if required}required${endif} ${if readonly}readonly${endif}/>\n" +
                            "        <span role=\"suffix-icon\">\n" +
                            "            <a href=\"javascript:showYMDialog('%s')\">\n" +
                            "                <img src=\"${dialogIcon}\" />\n" +
                            "            </a>\n" +
                            "        </span>\n" +
                            "    </div>\n" +
                            "</li>\n"
                    , field, title, field, field, field, field);
            SsrBlock ssr = form.addBlock(title, html);
            // The icon is passed as an option instead of being formatted into the HTML, so a
            // caller can replace it later on the returned block.
            ssr.option("dialogIcon", dateDialogIcon);
            // Six digits: four for the year, then two for the month, matching the yyyyMM
            // placeholder.
            ssr.option("pattern", "\\d{4}\\d{2}");
            ssr.option("required", "false");
            // The input renders read-only, so the value is normally set through the showYMDialog
            // link rather than typed.
            ssr.option("readonly", "true");

            ssr.fields(field).option("option", "1");
            ssr.id(title);
            return ssr;
        };
    }

    public ISupplierBlock getSiteArea() {
        // Default of 3 renders the province, city and county inputs and leaves out the fourth
        // (street) level.
        return getSiteArea("Area1_", "Area2_", "Area3_", "Area4_", 3);
    }

    /**
     * areaSize controls how many inputs render: 2 shows only Area1_ and Area2_, 4 shows all four,
     * and 0 or less renders just the scripts.
     */
    public ISupplierBlock getSiteArea(int areaSize) {
        return getSiteArea("Area1_", "Area2_", "Area3_", "Area4_", areaSize);
    }

    /**
     * The title and the styleSiteArea.js URL are resolved once per call, outside the lambda, and
     * are shared by every render of the returned supplier.
     */
    private ISupplierBlock getSiteArea(String area1, String area2, String area3, String area4, int areaSize) {
        String title = Lang.get("obvoro.info", this.getClass().getSimpleName() + ".getSite.1", "省市县");
        ObvoroOss obvoroOss = SpringBean.get(ObvoroOss.class);
        String styleSiteArea = obvoroOss.getCommonFile("js/style/styleSiteArea.js");
        return form -> {
            // The first script loads the area helper; the second calls initSiteArea with all four
            // field names when the DOM is ready, whatever areaSize is. Each li is guarded by
            // _areaSize greater than n, so areaSize 3 passes >0, >1 and >2 and fails >3. Field
            // names reach the markup twice: through the _areaN options for id and name, and
            // through String.format for the value binding.
            String html = String.format("<script src=\"%s\"></script>\n"
                            + "<script>$(function(){initSiteArea(\"${_area1}\", \"${_area2}\", \"${_area3}\", \"${_area4}\");})</script>\n"
                            + "${if _areaSize>0}\n"
                            + "<li>\n"
                            + "    <label for=\"${_area1}\"><em>${_area1Title}</em></label>\n"
                            + "    <div>\n"
                            + "        <input type=\"text\" autocomplete=\"off\" id=\"${_area1}\" name=\"${_area1}\" value=\"${%s}\" />\n"
                            + "        <span role=\"suffix-icon\"></span>\n"
                            + "    </div>\n"
                            + "</li>\n"
                            + "${endif}\n"
                            + "${if _areaSize>1}\n"
                            + "<li>\n"
                            + "    <label for=\"${_area2}\"><em>${_area2Title}</em></label>\n"
                            + "    <div>\n"
                            + "        <input type=\"text\" autocomplete=\"off\" id=\"${_area2}\" name=\"${_area2}\" value=\"${%s}\" />\n"
                            + "        <span role=\"suffix-icon\"></span>\n"
                            + "    </div>\n"
                            + "</li>\n"
                            + "${endif}\n"
                            + "${if _areaSize>2}\n"
                            + "<li>\n"
                            + "    <label for=\"${_area3}\"><em>${_area3Title}</em></label>\n"
                            + "    <div>\n"
                            + "        <input type=\"text\" autocomplete=\"off\" id=\"${_area3}\" name=\"${_area3}\" value=\"${%s}\" />\n"
                            + "        <span role=\"suffix-icon\"></span>\n"
                            + "    </div>\n"
                            + "</li>\n"
                            + "${endif}\n"
                            + "${if _areaSize>3}\n"
                            + "<li>\n"
                            + "    <label for=\"${_area4}\"><em>${_area4Title}</em></label>\n"
                            + "    <div>\n"
                            + "        <input type=\"text\" autocomplete=\"off\" id=\"${_area4}\" name=\"${_area4}\" value=\"${%s}\" />\n"
                            + "        <span role=\"suffix-icon\"></span>\n"
                            + "    </div>\n"
                            + "</li>\n"
                            + "${endif}\n"
                    , styleSiteArea, area1, area2, area3, area4);
            SsrBlock ssr = form.addBlock(title, html);
            ssr.id(title);
            ssr.display(1);
            // 要显示多少个区
            ssr.option("_areaSize", String.valueOf(areaSize));

            ssr.option("_area1", area1);
            ssr.option("_area2", area2);
            ssr.option("_area3", area3);
            ssr.option("_area4", area4);
            // 各区的名称
            ssr.option("_area1Title", Lang.get("obvoro.info", this.getClass().getSimpleName() + ".getSite.2", "省份"));
            ssr.option("_area2Title", Lang.get("obvoro.info", this.getClass().getSimpleName() + ".getSite.3", "城市"));
            ssr.option("_area3Title", Lang.get("obvoro.info", this.getClass().getSimpleName() + ".getSite.4", "县区"));
            ssr.option("_area4Title", Lang.get("obvoro.info", this.getClass().getSimpleName() + ".getSite.5", "街道"));

            // Unlike the other builders, the fields go in as one comma-joined string such as
            // "Area1_,Area2_,Area3_,Area4_". All four are bound even when fewer inputs render.
            ssr.fields(String.format("%s,%s,%s,%s", area1, area2, area3, area4));
            return ssr;
        };
    }

    /**
     * Passes "" for the record-count field, so no count input renders.
     */
    public ISupplierBlock getCustomSearchButton(ISupportField field) {
        return getCustomSearchButton(field, "");
    }

    public ISupplierBlock getCustomSearchButton(ISupportField field, String maxRecordField) {
        // The first call from any instance fills the static cache, and later calls from every
        // instance reuse it.
        if (imageConfig == null)
            imageConfig = SpringBean.get(ImageConfig.class);

        return form -> {
            boolean isPhone = true;
            if (form instanceof UIComponent) {
                UIPage page = ((UIComponent) form).findOwner(UIPage.class);
                if (page != null) {
                    isPhone = page.isPhone();
                }
            }

            // Generic search bar: config link, optional record-count input, a ${callback(_html)}
            // slot where the supplied field's own markup goes, and a submit button whose name
            // comes from _submitField. The format arguments are the two icon URLs, then
            // maxRecordField twice for the phone and desktop count inputs.
            String str = String.format("<div class=\"searchHead searchTextButton searchCustom\" ${if _style}style='${_style}'${endif}>\n"
                            + "    <a role=\"configTemplate\" class=\"hoverImageBox\" type=\"button\" onclick=\"showSsrConfigDialog('${templateId}')\">\n"
                            + "        <img src=\"%s\" />\n"
                            + "        <img src=\"%s\" />\n"
                            + "    </a>\n"
                            + "    ${if _isPhone}\n"
                            + "        ${if _maxRecordField is not empty}\n"
                            + "        <li class=\"searchTextDiv searchMaxRecord\">\n"
                            + "            <label>${_maxRecordTitle}</label>\n"
                            + "            <div>\n"
                            + "                <input type=\"number\" name=\"${_maxRecordField}\" id=\"${_maxRecordField}\" value=\"${%s}\" autocomplete=\"off\" placeholder=\"${_maxRecordPlaceholder}\" onclick=\"this.select();\">\n"
                            + "                <span role=\"suffix-icon\"></span>\n"
                            + "        </div>\n"
                            + "        </li>\n"
                            + "        ${endif}\n"
                            + "    ${endif}\n"
                            + "    ${callback(_html)}\n"
                            + "    ${if not _isPhone}\n"
                            + "        ${if _maxRecordField is not empty}\n"
                            + "        <li class=\"searchTextDiv searchMaxRecord\">\n"
                            + "            <label>${_maxRecordTitle}</label>\n"
                            + "            <div>\n"
                            + "                <input type=\"number\" name=\"${_maxRecordField}\" id=\"${_maxRecordField}\" value=\"${%s}\" autocomplete=\"off\" placeholder=\"${_maxRecordPlaceholder}\" onclick=\"this.select();\">\n"
                            + "                <span role=\"suffix-icon\"></span>\n"
                            + "            </div>\n"
                            + "        </li>\n"
                            + "        ${endif}\n"
                            + "    ${endif}\n"
                            + "    <div class=\"searchFormButtonDiv\">\n"
                            + "        <button name=\"${_submitField}\" value=\"search\">${_submitTitle}</button>\n"
                            + "    </div>\n"
                            + "</div>\n"
                    , imageConfig.Icon_TemplateConfig()
                    , imageConfig.Icon_TemplateConfig_hover(), maxRecordField, maxRecordField);

            SsrBlock ssr = form.addBlock("formStart", str);
            ssr.option("templateId", "");
            ssr.option("_style", "");
            // An empty string stands for false, so only one of the two record-count copies
            // renders.
            ssr.option("_isPhone", isPhone ? "1" : "");
            ssr.option("_maxRecordField", maxRecordField);
            ssr.option("_maxRecordTitle", Lang.get("obvoro.info", this.getClass().getSimpleName() + ".search.2", "载入笔数"));
            ssr.option("_maxRecordPlaceholder", isPhone ? Lang.get("obvoro.info", this.getClass().getSimpleName() + ".search.3", "笔数") : Lang.get("obvoro.info", this.getClass().getSimpleName() + ".search.4", "请输入载入笔数"));
            ssr.option("_submitTitle", Lang.get("obvoro.info", this.getClass().getSimpleName() + ".search.1", "查询"));
            // The button is named "submit" by default; a caller can rename it through this option
            // on the returned block.
            ssr.option("_submitField", "submit");
            // Runs while the block renders. It asks the supplied field to build its block against
            // the same form and inlines that block's HTML at ${callback(_html)}.
            ssr.onCallback("_html", () -> {
                SsrBlock request = field.request(form);
                return request.html();
            });
            ssr.id("formStart");
            // Binds the custom field's own fields plus the record-count field, so both sets of
            // placeholders resolve.
            ssr.fields(field.fields(), maxRecordField);
            return ssr;
        };
    }

    /**
     * dialog is the name of a JavaScript function, called with the begin and end field names. The
     * label's for attribute is always "start_date_", whatever the field names are.
     */
    public ISupplierBlock getCustomDateRange(String title, String beginDate, String endDate, String dialog) {
        return form -> {
            // Format arguments fill the label text, the begin and end value bindings, the dialog
            // function name and the date icon. The icon is baked into the HTML here, unlike
            // getYearMonth, where it is an option.
            String html = String.format("<li>\n" +
                            "    <label for=\"start_date_\"><em>%s</em></label>\n" +
                            "    <div class=\"dateArea\">\n" +
                            "        <input autocomplete=\"off\" name=\"${_beginDate}\" id=\"${_beginDate}\" type=\"text\" class=\"dateAreaInput\" value=\"${%s}\" />\n" +
                            "        <span>/</span>\n" +
                            "        <input autocomplete=\"off\" name=\"${_endDate}\" id=\"${_endDate}\" type=\"text\" class=\"dateAreaInput\" value=\"${%s}\" />\n" +
                            "        <span role=\"suffix-icon\">\n" +
                            "            <a href=\"javascript:%s('${_beginDate}', '${_endDate}')\">\n" +
                            "            <img src=\"%s\" />\n" +
                            "            </a>\n" +
                            "        </span>\n" +
                            "    </div>\n" +
                            "</li>\n"
                    , title, beginDate, endDate, dialog, dateDialogIcon);

            // The title is both the block key and its id, as in getYearMonth.
            SsrBlock ssr = form.addBlock(title, html);
            ssr.id(title);
            ssr.option("_beginDate", beginDate);
            ssr.option("_endDate", endDate);
            // fields returns the block, so the display mode, given as the ordinal of
            // ViewDisplay.选择显示, is set in the same chain.
            ssr.fields(beginDate, endDate).display(ViewDisplay.选择显示.ordinal());
            return ssr;
        };
    }

    /**
     * Passes "" for the record-count field, so no count input renders.
     */
    public ISupplierBlock getCustomSearchTabs(String tabField, ISupportField field) {
        return getCustomSearchTabs(tabField, field, "");
    }

    /**
     * Tabs on top of the generic search bar from getCustomSearchButton. Here the hidden tab
     * input's name comes from the _tabField option, so only its value binding and the checked test
     * use String.format.
     */
    public ISupplierBlock getCustomSearchTabs(String tabField, ISupportField field, String maxRecordField) {
        ImageConfig imgCfg = SpringBean.get(ImageConfig.class);
        return form -> {
            boolean isPhone = true;
            if (form instanceof UIComponent) {
                UIPage page = ((UIComponent) form).findOwner(UIPage.class);
                if (page != null) {
                    isPhone = page.isPhone();
                }
            }

            // Format arguments fill, in order: the tab value binding, the checked test, the two
            // icon URLs, and maxRecordField twice for the phone and desktop count inputs.
            String str = String.format("<div class=\"searchTabs\">\n"
                            + "    <nav class=\"tabs\">\n"
                            + "        <input type=\"hidden\" name=\"${_tabField}\" value=\"${%s}\">\n"
                            + "        ${map.begin}\n"
                            + "        <span ${if map.key==%s}class=\"checked\"${endif} onclick=\"updateTab(this, '${map.key}')\">${map.value}</span>\n"
                            + "        ${map.end}\n"
                            + "    </nav>\n"
                            + "    <div class=\"searchHead searchTextButton\" ${if _style}style='${_style}'${endif}>\n"
                            + "        <a role=\"configTemplate\" type=\"button\" onclick=\"showSsrConfigDialog('${templateId}')\">\n"
                            + "            <img class=\"default\" src=\"%s\" />\n"
                            + "            <img class=\"hover\" src=\"%s\" />\n"
                            + "        </a>\n"
                            + "        ${if _isPhone}\n"
                            + "            ${if _maxRecordField is not empty}\n"
                            + "            <li class=\"searchTextDiv searchMaxRecord\">\n"
                            + "                <label>${_maxRecordTitle}</label>\n"
                            + "                <div>\n"
                            + "                    <input type=\"number\" name=\"${_maxRecordField}\" id=\"${_maxRecordField}\" value=\"${%s}\" autocomplete=\"off\" placeholder=\"${_maxRecordPlaceholder}\" onclick=\"this.select();\">\n"
                            + "                    <span role=\"suffix-icon\"></span>\n"
                            + "                </div>\n"
                            + "            </li>\n"
                            + "            ${endif}\n"
                            + "        ${endif}\n"
                            + "        ${callback(_html)}\n"
                            + "        ${if not _isPhone}\n"
                            + "            ${if _maxRecordField is not empty}\n"
                            + "            <li class=\"searchTextDiv searchMaxRecord\">\n"
                            + "                <label>${_maxRecordTitle}</label>\n"
                            + "                <div>\n"
                            + "                    <input type=\"number\" name=\"${_maxRecordField}\" id=\"${_maxRecordField}\" value=\"${%s}\" autocomplete=\"off\" placeholder=\"${_maxRecordPlaceholder}\" onclick=\"this.select();\">\n"
                            + "                    <span role=\"suffix-icon\"></span>\n"
                            + "                </div>\n"
                            + "            </li>\n"
                            + "            ${endif}\n"
                            + "        ${endif}\n"
                            + "        <div class=\"searchFormButtonDiv\">\n"
                            + "            <button name=\"${_submitField}\" value=\"search\">${_submitTitle}</button>\n"
                            + "        </div>\n"
                            + "    </div>\n"
                            + "</div>\n"
                    , tabField, tabField, imgCfg.Icon_TemplateConfig(), imgCfg.Icon_TemplateConfig_hover()
                    , maxRecordField, maxRecordField);
            SsrBlock ssr = form.addBlock("formStart", str);
            ssr.option("templateId", "");
            ssr.option("_style", "");
            // An empty string stands for false, so only one of the two record-count copies
            // renders.
            ssr.option("_isPhone", isPhone ? "1" : "");
            ssr.option("_tabField", tabField);
            ssr.option("_maxRecordField", maxRecordField);
            ssr.option("_maxRecordTitle", Lang.get("obvoro.info", this.getClass().getSimpleName() + ".searchTabs.2", "载入笔数"));
            ssr.option("_maxRecordPlaceholder", isPhone ? Lang.get("obvoro.info", this.getClass().getSimpleName() + ".searchTabs.3", "笔数") : Lang.get("obvoro.info", this.getClass().getSimpleName() + ".searchTabs.4", "请输入载入笔数"));
            ssr.option("_submitTitle", Lang.get("obvoro.info", this.getClass().getSimpleName() + ".search.1", "查询"));
            ssr.option("_submitField", "submit");
            // Inlines the supplied field's own block HTML at render time, as in
            // getCustomSearchButton.
            ssr.onCallback("_html", () -> {
                SsrBlock request = field.request(form);
                return request.html();
            });
            ssr.id("formStart");
            // Binds the custom field's fields plus the record-count field; the tab field itself is
            // not passed here.
            ssr.fields(field.fields(), maxRecordField);
            return ssr;
        };
    }

    /**
     * Builds a string field for document status with fixed choices: "" for all documents, "-2" for
     * valid documents, "0" draft, "1" effective and "-1" voided. The 0, 1 and -1 codes match the
     * values that getStatusButton tests and submits.
     */
    public FormStringField getStatus(String status) {
        FormStringField field = new SsrFormStyleDefault().getString(
                Lang.get("obvoro.info", this.getClass().getSimpleName() + ".getStatus.1", "单据状态"), status);
        // Entries are added in display order; "" comes first so that an empty value selects the
        // all-documents choice.
        field.toMap("", Lang.get("obvoro.info", this.getClass().getSimpleName() + ".getStatus.2", "所有单据"));
        field.toMap("-2", Lang.get("obvoro.info", this.getClass().getSimpleName() + ".getStatus.3", "有效单据"));
        field.toMap("0", Lang.get("obvoro.info", this.getClass().getSimpleName() + ".getStatus.4", "草稿状态"));
        field.toMap("1", Lang.get("obvoro.info", this.getClass().getSimpleName() + ".getStatus.5", "生效状态"));
        field.toMap("-1", Lang.get("obvoro.info", this.getClass().getSimpleName() + ".getStatus.6", "作废状态"));
        return field;
    }

    public FormStringField getEnumAndAll(String title, String fieldCode, Enum<?>[] items) {
        // A LinkedHashMap keeps insertion order, so the "全部" entry comes first and the enum
        // constants follow in array order.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // This label is a fixed literal, not a Lang lookup, so it is not translated like the other
        // labels in this class.
        map.put("", "全部");
        // Keys are ordinals as strings and values are constant names. For items {A, B} the map
        // becomes {"": "全部", "0": "A", "1": "B"}, so the submitted value is the ordinal, not the
        // name.
        for (Enum<?> item : items)
            map.put("" + item.ordinal(), item.name());
        // Passes the whole map to the new field at once instead of calling toMap once per entry as
        // getStatus does.
        return new SsrFormStyleDefault().getString(title, fieldCode).toMap(map);
    }
}
