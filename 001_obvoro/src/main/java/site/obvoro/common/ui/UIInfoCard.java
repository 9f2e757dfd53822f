/*
 * Renders key/value pairs as a list, one li with two spans per pair. The LinkedHashMap keeps
 * insertion order. Adding an existing key replaces its value but keeps its first position.
 */
package site.obvoro.common.ui;

import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

import java.util.LinkedHashMap;
import java.util.Map;

public class UIInfoCard extends UIComponent {
	
	private Map<String, String> infoMap = new LinkedHashMap<String, String>();

	public UIInfoCard(UIComponent owner) {
		super(owner);
	}
	
	public UIInfoCard addInfoLine(String Key, String value) {
		infoMap.put(Key, value);
		return this;
	}

	@Override
	public void output(HtmlWriter html) {
		// With no pairs, nothing at all is written, not even an empty ul.
		if(infoMap.size() <= 0) {
			return;
		}
		html.println("<ul class='infoCard'>");
		for(Map.Entry<String, String> entry : infoMap.entrySet()) {

			html.println("<li>");
			html.println("<span>%s</span>", entry.getKey());
			html.println("<span>%s</span>", entry.getValue());
			html.println("</li>");
		}
		html.println("</ul>");
	}
	
}
