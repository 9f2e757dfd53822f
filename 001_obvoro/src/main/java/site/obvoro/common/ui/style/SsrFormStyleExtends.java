/*
 * Builds reusable form sections for server-rendered search and edit forms. Each public method
 * returns an ISupplierBlock lambda that runs when given a form. The lambda fills an HTML text
 * block with String.format: the %s slots take field names and icon URLs right away, while the
 * ${...} tags are left for the renderer to resolve from the block's options and field values. It
 * then adds the result to the form as an SsrBlock under a key and sets default options. Several
 * suppliers look up the owning UIPage to choose phone or desktop markup. The date dialog icon is
 * resolved once per instance and shared by the year-month and date-range suppliers.
 */
package site.obvoro.common.ui.style;

import cn.cerc.db.core.ClassConfig;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.core.ViewDisplay;
import cn.cerc.ui.fields.DateField;
import cn.cerc.ui.fields.ImageConfigImpl;
import cn.cerc.ui.ssr.core.ISupplierBlock;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.form.ISupportField;

import site.obvoro.common.core.ObvoroOss;
import site.obvoro.common.core.ImageConfig;
import site.obvoro.common.ui.page.UIPage;

@LastModified(name = "李明", date = "2023-10-16")
public class SsrFormStyleExtends {
    /**
     * Class-level settings of DateField under the "summer-ui" key. The constructor reads these
     * only when no ImageConfigImpl bean is available.
     */
    private static final ClassConfig DateConfig = new ClassConfig(DateField.class, "summer-ui");
    
    // 日期控件默认图片
    private String dateDialogIcon;

    /**
     * Resolves the date dialog icon once, so every block built by this instance reuses it. A
     * registered ImageConfigImpl bean is preferred over the static class config. Both lookups fall
     * back to an empty string when the "icon" property is absent.
     */
    public SsrFormStyleExtends() {
        ImageConfigImpl imageConfigImpl = Application.getBean(ImageConfigImpl.class);
        if (imageConfigImpl != null) {
            this.dateDialogIcon = imageConfigImpl.getClassProperty(DateField.class, "summer-ui", "icon", "");
        } else {
            this.dateDialogIcon = DateConfig.getClassProperty("icon", "");
        }
    }

    /**
     *  查询条件(新样式 带tab切换)
     *
     * @param field tab字段
     */
    public ISupplierBlock getTabs(String field) {
        // The phone flag defaults to true. It only becomes false when the form is a UIComponent
        // whose owner chain contains a UIPage that reports a non-phone client, so forms outside a
        // UIPage always get the phone layout.
        return form -> {
            var isPhone = true;
            if (form instanceof UIComponent uiComponent) {
                UIPage uiPage = uiComponent.findOwner(UIPage.class);
                if (uiPage != null) {
                    isPhone = uiPage.isPhone();
                }
            }
            SsrBlock ssrBlock;
            // On phones the markup is split into two blocks. The begin text leaves the <form>, the
            // divTabs div and a <ul> open, and the end text closes them, so the two blocks only
            // make valid HTML as a pair. On desktop a single header div is used with no <form>
            // wrapper.
            if (isPhone) {
                String block_begin = """
                    <form method='post' action='${action}' role='search' class='vuiForm formTabs'>
                        <nav class="tabs">
                        <input type="hidden" name="%s" value="${%s}">
                        ${map.begin}
                        <span ${if map.key==%s}class="checked"${endif} onclick="updateTab(this, '${map.key}')">${map.value}</span>
                        ${map.end}
                        </nav>
                    <div class="divTabs">
                    <ul>
                    """;
                // All three slots take the tab field. For field "Tab_" this gives name="Tab_" and
                // value="${Tab_}" on the hidden input, and the test ${if map.key==Tab_}, which
                // marks the span whose key equals the current value as checked.
                block_begin = String.format(block_begin, field, field, field);
                ssrBlock = form.addBlock("form.begin", block_begin);
                // 结束模板
                String block_end = """
                </ul>
                      ${if _isShowSearchButton}
                      <div class='searchHead' ${if _style}style='${_style}' ${endif}>
                          <div class="searchFormButtonDiv">
                              <button name="submit" value="search">查询</button>
                              ${if templateId}
                              <a role="configTemplate" type="button" onclick="showSsrConfigDialog('${templateId}')">
                                  <img class="default" src="%s"/>
                                  <img class="hover" src="%s"/>
                              </a>
                              ${endif}
                          </div>
                      </div>
                    ${endif}
                  </div>
                </form>
                """;
                // The two slots take the normal and hover images of the template-config link,
                // shown only when templateId is set.
                block_end = String.format(block_end, ImageConfig.Icon_TemplateConfig(), ImageConfig.Icon_TemplateConfig_hover());
                SsrBlock ssrBlock_end = form.addBlock("form.end", block_end);
                // The end block needs its own flag because the defaults set after this branch go
                // only to ssrBlock, which is the begin block on phones. No other option is set on
                // the end block, so its _style and templateId tests get no defaults here.
                ssrBlock_end.option("_isShowSearchButton", "1");
            } else {
                String block_start = """
                    <div class='searchHead tabsHead' ${if _style}style='${_style}'${endif}>
                            <nav class="tabs">
                                <input type="hidden" name="%s" value="${%s}">
                                ${map.begin}
                                <span ${if map.key==%s}class="checked"${endif} onclick="updateTab(this, '${map.key}')">${map.value}</span>
                                ${map.end}
                            </nav>
                            ${if _isShowSearchButton}
                            <div class="searchFormButtonDiv tabsSearchBtn">
                              <button name="submit" value="search">${_title}</button>
                              ${if templateId}
                                <a role="configTemplate" type="button" onclick="showSsrConfigDialog('${templateId}')">
                                    <img class="default" src="%s" />
                                    <img class="hover" src="%s" />
                                </a>
                              ${endif}
                            </div>
                            ${endif}
                        </div>
                    """;
                // Five slots in order: the tab field three times, as in the phone branch, then the
                // default and hover config icons.
                block_start = String.format(block_start, field, field, field, ImageConfig.Icon_TemplateConfig(), ImageConfig.Icon_TemplateConfig_hover());
                // The block is added under "formStart" here, but the id call at the end of this
                // lambda renames it "form.begin" in both branches.
                ssrBlock = form.addBlock("formStart", block_start);
            }
            // These defaults apply to whichever block was built. Only the phone text reads
            // ${action}, and only the desktop text reads ${_title` for the button label; the phone
            // button label is fixed.
            ssrBlock.option("templateId", "");
            ssrBlock.option("_title", "查询");
            ssrBlock.option("action", "");
            ssrBlock.option("_style", "");
            ssrBlock.option("_isShowSearchButton", "1");
            ssrBlock.id("form.begin").fields(field);
            return ssrBlock;
        };
    }


    /**
     * 查询条件(新样式 带tab切换)，一个查询条件
     *
     * @param tabField tab字段
     * @param field 查询字段
     * @param maxRecordField 最大记录数，传空不生效
     */
    public ISupplierBlock getSearchTabs(String tabField, String field, String maxRecordField) {
        // Builds one header: a tab strip plus a single text search input, with an optional "max
        // records" number input. The phone check is the same as in getTabs, defaulting to phone.
        return form -> {
            var isPhone = true;
            if (form instanceof UIComponent uiComponent) {
                UIPage uiPage = uiComponent.findOwner(UIPage.class);
                if (uiPage != null) {
                    isPhone = uiPage.isPhone();
                }
            }
            // The max-records item appears twice, guarded by opposite _isPhone tests. On phones it
            // renders before the search input, and on desktop after it. Either copy renders only
            // when _maxRecordField is not empty. Its placeholder test therefore always picks the
            // short label on phones and the long one on desktop.
            String format = """
                        <div class="searchTabs">
                            <nav class="tabs">
                                <input type="hidden" name="%s" value="${%s}">
                                ${map.begin}
                                <span ${if map.key==%s}class="checked"${endif} onclick="updateTab(this, '${map.key}')">${map.value}</span>
                                ${map.end}
                            </nav>
                            <div class="searchHead searchTextButton" ${if _style}style='${_style}'${endif}>
                                <a role="configTemplate" type="button" onclick="showSsrConfigDialog('${templateId}')">
                                    <img class="default" src="%s" />
                                    <img class="hover" src="%s" />
                                </a>
                                ${if _isPhone}
                                    ${if _maxRecordField is not empty}
                                    <li class="searchTextDiv searchMaxRecord">
                                        <label>载入笔数</label>
                                        <div>
                                            <input type="number" name="${_maxRecordField}" id="${_maxRecordField}" value="${%s}" autocomplete="off" placeholder="${if _isPhone}笔数${else}请输入载入笔数${endif}" onclick="this.select();">
                                            <span role="suffix-icon"></span>
                                        </div>
                                    </li>
                                    ${endif}
                                ${endif}
                                <li class="searchTextDiv">
                                    <label>查询条件</label>
                                    <div>
                                        <input type="text" name="${_field}" id="${_field}" value="${%s}" autocomplete="off" placeholder="${_placeholder}">
                                        <span role="suffix-icon"></span>
                                    </div>
                                </li>
                                ${if not _isPhone}
                                    ${if _maxRecordField is not empty}
                                    <li class="searchTextDiv searchMaxRecord">
                                        <label>载入笔数</label>
                                        <div>
                                            <input type="number" name="${_maxRecordField}" id="${_maxRecordField}" value="${%s}" autocomplete="off" placeholder="${if _isPhone}笔数${else}请输入载入笔数${endif}" onclick="this.select();">
                                            <span role="suffix-icon"></span>
                                        </div>
                                    </li>
                                    ${endif}
                                ${endif}
                                <div class="searchFormButtonDiv">
                                    <button name="submit" value="search">查询</button>
                                </div>
                            </div>
                        </div>
                    """;
            // Eight slots in order: tabField three times, the two config icons, maxRecordField for
            // the phone copy's value, field for the search input's value, then maxRecordField for
            // the desktop copy's value. For tabField "Tab_", field "Text_" and maxRecordField
            // "Max_", the inputs read ${Text_} and ${Max_}.
            format = String.format(format, tabField, tabField, tabField, ImageConfig.Icon_TemplateConfig(),
                    ImageConfig.Icon_TemplateConfig_hover(), maxRecordField, field, maxRecordField);
            SsrBlock formStart = form.addBlock("formStart", format);
            formStart.option("templateId", "");
            formStart.option("action", "");
            formStart.option("_style", "");
            formStart.option("_placeholder", "请输入查询条件");
            formStart.option("_field", field);
            // Stored as "1" or an empty string, which are the two values the template's _isPhone
            // tests tell apart.
            formStart.option("_isPhone", (isPhone ? "1" : ""));
            formStart.option("_maxRecordField", maxRecordField);
            // Binds all three fields. The max-records field is passed even when it is an empty
            // string, as the two-argument overload does.
            formStart.id("formStart").fields(tabField, field, maxRecordField);
            return formStart;
        };
    }

    /**
     * 查询条件(新样式 带tab切换)，一个查询条件
     * @param tabField tab字段
     * @param field 查询字段
     */
    public ISupplierBlock getSearchTabs(String tabField, String field) {
        // Same as the three-argument form with an empty max-records field, so both max-records
        // items are skipped.
        return getSearchTabs(tabField, field, "");
    }


    /**
     * 按钮转状态(保存、生效、作废，撤销)
     *
     * @param saveUrl 保存地址
     */
    public ISupplierBlock getStatusButton(String saveUrl) {
        // The status field name is fixed. Each form using this block must therefore carry a
        // "Status_" field.
        String field = "Status_";
        return form -> {
            String formStart = "form.begin";
            // Like the phone tabs begin block, this leaves the <form> and a trailing <ul> open for
            // later blocks to close.
            String format = """
                <form method='post' action='${action}' role='search'>
                <input autocomplete="off" name="%s" id="%s" type="hidden" value="${%s}" readonly="readonly">
                <div>
                    <span>查询条件</span>
                    <div class="searchFormButtonDiv">
                    ${if %s=='0'}
                    <button type="button" name="status" value="save" onclick="saveTran('%s',this)" >保存</button>
                    <button name="status" value="1" onclick="updateStatus()">生效</button>
                    <button name="status" value="-1" onclick="cancelAlter(this)">作废</button>
                    ${endif}
                    ${if %s=='1'}
                    <button name="status" value="0" class="revoke" onclick="updateStatus()">撤销</button>
                    ${endif}
                    </div>
                </div>
                <ul>
            """;
            // Six slots: "Status_" for the hidden input's name, id and value and for the first
            // status test, saveUrl as saveTran's first argument, then "Status_" again for the
            // second test. A status of '0' shows save, confirm and void buttons, '1' shows only
            // revoke, and any other value shows no buttons.
            format = String.format(format, field, field, field, field, saveUrl, field);
            // Added under the "form.begin" key with no id call. Only action gets a default, so
            // ${action} renders empty unless the caller sets it.
            SsrBlock ssrBlock = form.addBlock(formStart, format);
            ssrBlock.option("action", "");
            ssrBlock.fields(field);
            return ssrBlock;
        };
    }


    /**
     * 年月选择
     *
     * @param text 标题
     * @param field 字段
     */
    public ISupplierBlock getYearMonth(String text, String field) {
        // Builds one list item with a text input for a year-month value and a link that opens the
        // year-month dialog for that field.
        return form -> {
            String format = """
                   <li>
                       <label for="%s"><em>%s</em></label>
                       <div data-dialog='true'>
                           <input autocomplete="off" name="%s" id="%s" type="text" value="${%s}" placeholder="yyyyMM"
                           ${if pattern}pattern="${pattern}"${endif} ${if required}required${endif} ${if readonly}readonly${endif}/>
                           <span role="suffix-icon">
                               <a href="javascript:showYMDialog('%s')">
                                   <img src="${dialogIcon}" />
                               </a>
                           </span>
                       </div>
                   </li>
                   """;
            // Slots in order: field for the label's for, text for the label, field for the input's
            // name, id and value, then field as the showYMDialog argument.
            format = String.format(format, field, text, field, field, field, field);
            // The title text serves as both block key and id. Two year-month blocks with the same
            // title in one form therefore share a key.
            SsrBlock ssr = form.addBlock(text, format);
            // 控件默认图片
            ssr.option("dialogIcon", dateDialogIcon);
            // Written into the input's pattern attribute. It requires four digits followed by two,
            // six digits in all, matching the yyyyMM placeholder.
            ssr.option("pattern", "\\d{4}\\d{2}");
            ssr.option("required", "false");
            // With readonly set, the input renders read-only, so the dialog link is the way the
            // value gets filled in.
            ssr.option("readonly", "true");
            ssr.fields(field).option("option", "1");
            ssr.id(text);
            return ssr;
        };
    }


    /**
     * Uses the default field names Area1_ to Area4_ and shows three levels: province, city and
     * county.
     */
    public ISupplierBlock getSiteArea() {
        return getSiteArea("Area1_", "Area2_", "Area3_", "Area4_", 3);
    }

    /**
     * Same field names as the no-argument form, with the number of visible levels chosen by the
     * caller.
     */
    public ISupplierBlock getSiteArea(int count) {
        return getSiteArea("Area1_", "Area2_", "Area3_", "Area4_", count);
    }

    /**
     * areaSize decides how many of the four inputs render through the ${if areaSize>n} tests. For
     * example, 2 shows province and city only, 0 or less shows none, and anything above 4 shows
     * all four. The init script still receives all four ids in every case.
     */
    private ISupplierBlock getSiteArea(String fieldArea1, String fieldArea2, String fieldArea3, String fieldArea4, int areaSize) {
        String area = "省市县";
        // The script URL is resolved once when the supplier is created, not each time it is
        // applied to a form.
        String styleSiteArea = ObvoroOss.getCommonFile("js/style/styleSiteArea.js");
        // 通用的省市县
        return form -> {
            String format = """
                    <script src="%s"></script>
                    <script>$(function(){initSiteArea("${area1}", "${area2}", "${area3}", "${area4}");})</script>
                    ${if areaSize>0}
                    <li>
                        <label for="${area1}"><em>省份</em></label>
                        <div>
                            <input type="text" autocomplete="off" id="${area1}" name="${area1}" value="${%s}" />
                            <span role="suffix-icon"></span>
                        </div>
                    </li>
                    ${endif}
                    ${if areaSize>1}
                    <li>
                        <label for="${area2}"><em>城市</em></label>
                        <div>
                            <input type="text" autocomplete="off" id="${area2}" name="${area2}" value="${%s}" />
                            <span role="suffix-icon"></span>
                        </div>
                    </li>
                    ${endif}
                    ${if areaSize>2}
                    <li>
                        <label for="${area3}"><em>县区</em></label>
                        <div>
                            <input type="text" autocomplete="off" id="${area3}" name="${area3}" value="${%s}" />
                            <span role="suffix-icon"></span>
                        </div>
                    </li>
                    ${endif}
                    ${if areaSize>3}
                    <li>
                        <label for="${area4}"><em>街道</em></label>
                        <div>
                            <input type="text" autocomplete="off" id="${area4}" name="${area4}" value="${%s}" />
                            <span role="suffix-icon"></span>
                        </div>
                    </li>
                    ${endif}
                    """;
            // Five slots: the script URL, then each area field as the value reference of its own
            // input. The ids and names come from the area1 to area4 options set below.
            format = String.format(format, styleSiteArea, fieldArea1, fieldArea2, fieldArea3, fieldArea4);
            // The key and id are the fixed string held in area, so each form has one block under
            // that key.
            SsrBlock ssr = form.addBlock(area, format);
            ssr.id(area);
            ssr.display(1);
            ssr.option("area1", fieldArea1).option("area2", fieldArea2).option("area3", fieldArea3).option("area4", fieldArea4);
            ssr.option("areaSize", String.valueOf(areaSize));
            // The four field names go in as one comma-joined string, for example
            // "Area1_,Area2_,Area3_,Area4_". The other suppliers pass separate arguments instead.
            ssr.fields(String.format("%s,%s,%s,%s", fieldArea1, fieldArea2, fieldArea3, fieldArea4));
            return ssr;
        };
    }

    /**
     * 自定义查询条件(样式)
     *
     * @param blockField 自定义查询区块
     * @param maxRecordField 载入笔数，传空不生效
     */
    public ISupplierBlock getCustomSearchButton(ISupportField blockField, String maxRecordField) {
        // Wraps a caller-supplied search block in the standard search header with the config link,
        // submit button and optional max-records input. The phone check and max-records placement
        // work as in getSearchTabs.
        return form -> {
            var isPhone = true;
            if (form instanceof UIComponent uiComponent) {
                UIPage uiPage = uiComponent.findOwner(UIPage.class);
                if (uiPage != null) {
                    isPhone = uiPage.isPhone();
                }
            }
            // ${callback(_html)} is where the caller's block is inserted. On phones the
            // max-records item sits before it, and on desktop after it.
            String format = """
                    <div class="searchHead searchTextButton searchCustom" ${if _style}style='${_style}'${endif}>
                        <a role="configTemplate" class="hoverImageBox" type="button" onclick="showSsrConfigDialog('${templateId}')">
                            <img src="%s" />
                            <img src="%s" />
                        </a>
                        ${if _isPhone}
                            ${if _maxRecordField is not empty}
                            <li class="searchTextDiv searchMaxRecord">
                                <label>载入笔数</label>
                                <div>
                                    <input type="number" name="${_maxRecordField}" id="${_maxRecordField}" value="${%s}" autocomplete="off" placeholder="${if _isPhone}笔数${else}请输入载入笔数${endif}" onclick="this.select();">
                                    <span role="suffix-icon"></span>
                            </div>
                            </li>
                            ${endif}
                        ${endif}
                        ${callback(_html)}
                        ${if not _isPhone}
                            ${if _maxRecordField is not empty}
                            <li class="searchTextDiv searchMaxRecord">
                                <label>载入笔数</label>
                                <div>
                                    <input type="number" name="${_maxRecordField}" id="${_maxRecordField}" value="${%s}" autocomplete="off" placeholder="${if _isPhone}笔数${else}请输入载入笔数${endif}" onclick="this.select();">
                                    <span role="suffix-icon"></span>
                                </div>
                            </li>
                            ${endif}
                        ${endif}
                        <div class="searchFormButtonDiv">
                            <button name="${_submitField}" value="search">查询</button>
                        </div>
                    </div>
                    """;
            // Four slots: the two config icons, then maxRecordField as the value reference of the
            // phone copy and of the desktop copy.
            format = String.format(format, ImageConfig.Icon_TemplateConfig(), ImageConfig.Icon_TemplateConfig_hover(), maxRecordField, maxRecordField);
            SsrBlock formStart = form.addBlock("formStart", format);
            formStart.option("templateId", "");
            formStart.option("_style", "");
            formStart.option("_isPhone", (isPhone ? "1" : ""));
            formStart.option("_maxRecordField", maxRecordField);
            // Sets the name of the submit button, which the template reads through
            // ${_submitField}.
            formStart.option("_submitField", "submit");
            // Each time the _html callback is evaluated, it asks blockField for a block on this
            // same form and returns that block's HTML. The custom content is therefore built at
            // render time, not when the supplier runs.
            formStart.onCallback("_html", () -> {
                SsrBlock request = blockField.request(form);
                return request.html();
            });
            // The bound fields are the custom block's fields plus the max-records field. The
            // latter is an empty string when the one-argument overload is used.
            formStart.id("formStart").fields(blockField.fields(), maxRecordField);
            return formStart;
        };
    }


    /**
     * 自定义查询条件(样式)
     *
     * @param blockField 自定义查询区块
     */
    public ISupplierBlock getCustomSearchButton(ISupportField blockField) {
        // Same as the two-argument form with an empty max-records field, so no max-records input
        // renders.
        return getCustomSearchButton(blockField, "");
    }


    /**
     * 自定义查询条件(日期范围)
     *
     * @param title 标题
     * @param beginDate 开始日期字段
     * @param endDate 结束日期字段
     * @param dialog 日期弹窗函数名
     */
    public ISupplierBlock getCustomDateRange(String title, String beginDate, String endDate, String dialog) {
        // Builds one list item holding a begin-date and an end-date input side by side, and a link
        // that calls the named dialog function with both field names.
        return form -> {
            String format = """
                <li>
                    <label for="start_date_"><em>%s</em></label>
                    <div class="dateArea">
                        <input autocomplete="off" name="${_beginDate}" id="${_beginDate}" type="text" class="dateAreaInput" value="${%s}" />
                        <span>/</span>
                        <input autocomplete="off" name="${_endDate}" id="${_endDate}" type="text" class="dateAreaInput" value="${%s}" />
                        <span role="suffix-icon">
                            <a href="javascript:%s('${_beginDate}', '${_endDate}')">
                            <img src="%s" />
                            </a>
                        </span>
                    </div>
                </li>
                """;
            // Slots in order: title, beginDate and endDate as value references, the dialog
            // function name, and the icon from the constructor. With beginDate "From_" and endDate
            // "To_", the link calls the dialog function with 'From_' and 'To_', since the
            // _beginDate and _endDate options resolve to those names.
            format = String.format(format, title, beginDate, endDate, dialog, dateDialogIcon);
            SsrBlock ssr = form.addBlock(title, format);
            ssr.id(title);
            ssr.option("_beginDate", beginDate);
            ssr.option("_endDate", endDate);
            // Both date fields are bound, and the block's display is set to the ordinal of the
            // 选择显示 constant.
            ssr.fields(beginDate, endDate).display(ViewDisplay.选择显示.ordinal());
            return ssr;
        };
    }
}
