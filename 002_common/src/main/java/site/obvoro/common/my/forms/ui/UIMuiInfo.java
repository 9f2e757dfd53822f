/*
 * Renders an info panel as two lists. The title items and name/value lines added as children are
 * split at output time into a title list and a line list. defaultNum, counting from zero, picks
 * which title is marked active, and only the lines that follow that title stay visible while the
 * others get hideLine. Each element receives a muiNo_ role that ties a line to the title before
 * it.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UILi;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.UIUl;

import java.util.List;

public class UIMuiInfo extends UIComponent {
    private int defaultNum = 0;

    public UIMuiInfo(UIComponent owner) {
        super(owner);
    }

    public UILi addTitle(String title) {
        UILi li = new UILi(this);
        li.setText(title).setCssClass("muiTitle");
        return li;
    }

    public UILi addLine(String name, String value) {
        UILi li = new UILi(this);
        li.setCssClass("muiLine");

        new UISpan(li).setText(name);
        new UISpan(li).setText(value);
        return li;
    }

    @Override
    public void output(HtmlWriter html) {
        UIUl titleList = new UIUl(null);
        titleList.setCssClass("muiTitleList");

        UIUl lineList = new UIUl(null);
        lineList.setCssClass("muiInfoList");
        // Example with defaultNum 1 and children T, L, T, L: the first T finds 0 titles collected,
        // stays inactive, gets muiNo_1; the first L finds 1, and 1 is not 2, so it is hidden with
        // muiNo_1; the second T finds 1 and becomes active with muiNo_2; the second L finds 2 and
        // stays visible with muiNo_2.
        for (UIComponent item : (List<UIComponent>) (List) this.getComponents()) {
            if ("muiTitle".equals(item.getCssClass())) {
                if (titleList.getComponents().size() == this.defaultNum) {
                    item.setCssClass("muiTitle active");
                }
                item.setCssProperty("role",
                        String.format("muiNo_%s", titleList.getComponents().size() + 1));
                titleList.addComponent(item);
            } else {
                // Lines placed before any title find a count of 0, so they get muiNo_0 and are
                // shown only when defaultNum is -1.
                if (titleList.getComponents().size() != this.defaultNum + 1) {
                    item.setCssClass(String.format("%s hideLine", item.getCssClass()));
                }
                item.setCssProperty("role",
                        String.format("muiNo_%s", titleList.getComponents().size()));
                lineList.addComponent(item);
            }
        }

        // An empty list is skipped so no bare ul element is written.
        if (!titleList.getComponents().isEmpty()) {
            titleList.output(html);
        }
        if (!lineList.getComponents().isEmpty()) {
            lineList.output(html);
        }
    }

    public int getDefaultNum() {
        return defaultNum;
    }

    public void setDefaultNum(int defaultNum) {
        this.defaultNum = defaultNum;
    }
}
