/*
 * Renders a 选择数据主题 module picker with one list item per row of the supplied data set. Each item
 * shows the module icon and name with an optional subject count. The item whose module code equals
 * the configured code is marked selected. The data set and count map must be set through the
 * chained setters before output, while the url supplier and code may stay null.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.core.UIComponent;

import java.util.Map;
import java.util.function.Supplier;

import site.obvoro.common.core.ObvoroOss;
import site.obvoro.common.my.forms.ui.parts.UISheet;

@LastModified(name = "张三", date = "2024-03-11")
public class UISheetModuleMenus extends UISheet {
	private DataSet dataSet;
	private Supplier<String> url;
	/**
	 * Module code of the current item; when it is empty or null, no item is selected.
	 */
	private String code;
	private Map<String, Long> setSubjectNumMap;

	/** 自定义模块菜单 */
	public UISheetModuleMenus(UIComponent owner) {
		super(owner);
		// 显示区域构造
		setRootLabel("section");
	}

	@Override
    public void output(HtmlWriter html) {
        super.beginOutput(html);
        html.println("<div>选择数据主题</div>");
        html.println("<ul>");
        while (dataSet.fetch()) {
            String moduleName = dataSet.getString("module_name_");
            String moduleCode = dataSet.getString("module_code_");

            String moduleIcon = dataSet.getString("module_icon_");

            html.print("<li");
            // Matches on exact string equality with the row's module_code_.
            boolean isCurrent = Utils.isNotEmpty(code) && code.equals(moduleCode);
            if (isCurrent) {
                html.print(" class='selected'");
            }
            html.print(">");
            
            // The supplier is called once for each row; without one the anchor points at
            // javascript:void(0).
            html.print("<a href='%s' title='%s'>", url != null ? url.get() : "javascript:void(0)", escapeHtml(moduleName));
            // The icon path from the row is resolved through ObvoroOss before escaping.
            html.print("<img src=\"%s\" />", escapeHtml(ObvoroOss.getCommonFile(moduleIcon)));
            html.print("<span>%s", escapeHtml(moduleName));
            
            // A module missing from the count map gets an empty em with no parentheses, and a
            // module present shows its count in parentheses. Example: count 5 renders name(<em
            // class='subjectNum'>5</em>).
            Long subjectNum = this.setSubjectNumMap.get(moduleCode);
            if (subjectNum != null) {
                html.print("(");
            }
            html.print("<em class='subjectNum'>%s</em>", subjectNum != null ? subjectNum : "");

            if (subjectNum != null) {
                html.print(")");
            }
            html.print("</span>");
            html.print("</a>");
            
            html.print("</li>");
        }
        html.println("</ul>");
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
		return this.setSubjectNumMap;
	}

	public UISheetModuleMenus setSubjectNumMap(Map<String, Long> setSubjectNumMap) {
		this.setSubjectNumMap = setSubjectNumMap;
		return this;
	}

	/**
	 * Maps &, <, >, double quote and single quote to entities and leaves other characters
	 * unchanged; null returns null.
	 */
	private static String escapeHtml(String text) {
		if (text == null)
			return null;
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
