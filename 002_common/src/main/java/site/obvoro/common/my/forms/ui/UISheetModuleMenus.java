/*
 * Renders data-subject modules as a list of links, marking the current one and showing a count
 * beside each name. Callers supply the rows through setDataSet, the selected code through setCode,
 * a link builder through setUrl and the counts per module code through setSubjectNumMap. output
 * reads module_name_, module_code_ and module_icon_ from each row. The dataset and the count map
 * must both be set before output, because output dereferences both.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.ui.core.UIComponent;

import java.util.Map;
import java.util.function.Supplier;

import site.obvoro.common.my.forms.ui.parts.UISheet;
import site.obvoro.common.my.services.ObvoroOss;

/**
 * 用户工作台数据主题组件<br>
 */
@LastModified(name = "张三", date = "2024-03-11")
public class UISheetModuleMenus extends UISheet {

    private DataSet dataSet;
    private Supplier<String> url;
    private String code;
    /**
     * Keyed by module_code_; a missing key means no count is shown for that module.
     */
    private Map<String, Long> setSubjectNumMap;// 各模块对应的数量

    public UISheetModuleMenus(UIComponent owner) {
        super(owner);
        this.setRootLabel("section");
    }

    @Override
    public void output(HtmlWriter html) {
        super.beginOutput(html);
        {
            html.println("<div>%s</div>", Lang.as("选择数据主题"));
            html.println("<ul>");
            {
                while (dataSet.fetch()) {
                    String moduleName = dataSet.getString("module_name_");
                    String moduleCode = dataSet.getString("module_code_");
                    String moduleIcon = dataSet.getString("module_icon_");

                    html.print("<li");
                    // A module is selected only when code is non-empty and equals the row's
                    // module_code_, so an unset code highlights nothing.
                    boolean isCurrent = Utils.isNotEmpty(code) && code.equals(moduleCode);
                    if (isCurrent) {
                        html.print(" class='selected'");
                    }
                    html.print(">");
                    {
                        // The same supplier is called once per row, so each module gets whatever
                        // URL it returns at that moment. Without a supplier the links become
                        // javascript:void(0).
                        html.print("<a href='%s' title='%s'>", url != null ? url.get() : "javascript:void(0)", moduleName);
                        html.print("<img src=\"%s\" />", SpringBean.get(ObvoroOss.class).getCommonFile(moduleIcon));
                        {
                            html.print("<span>%s", moduleName);
                            // 获取当前模块的数量
                            Long subjectNum = setSubjectNumMap.get(moduleCode);
                            {
                                // A count of 5 renders as name(<em>5</em>). With no count the em
                                // is still written, empty, and no parentheses appear.
                                if (subjectNum != null) html.print("(");
                                html.print("<em class='subjectNum'>%s</em>", subjectNum != null ? subjectNum : "");
                                if (subjectNum != null) html.print(")");
                            }
                            html.print("</span>");
                        }
                        html.print("</a>");
                    }
                    html.print("</li>");
                }
            }
            html.println("</ul>");
        }
        super.endOutput(html);
    }

    public DataSet getDataSet() {
        return dataSet;
    }

    public void setDataSet(DataSet dataSet) {
        this.dataSet = dataSet;
    }

    public Supplier<String> getUrl() {
        return url;
    }

    public UISheetModuleMenus setUrl(Supplier<String> url) {
        this.url = url;
        return this;
    }

    public String getCode() {
        return code;
    }

    public UISheetModuleMenus setCode(String code) {
        this.code = code;
        return this;
    }

    public Map<String, Long> getSubjectNum() {
        return setSubjectNumMap;
    }

    public UISheetModuleMenus setSubjectNumMap(Map<String, Long> setSubjectNumMap) {
        this.setSubjectNumMap = setSubjectNumMap;
        return this;
    }
}
