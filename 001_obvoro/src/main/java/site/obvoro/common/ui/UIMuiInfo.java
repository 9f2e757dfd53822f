/*
 * Renders a tabbed info block: titles and name/value lines are added as children in order, and
 * output sorts them into two lists. Each line belongs to the most recent title added before it,
 * and the title at index defaultNum is the active one. Only lines under that title stay visible.
 * Both lists carry matching muiNo_N role values so titles and their lines can be paired.
 */
package site.obvoro.common.ui;

import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UILi;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.UIUl;

public class UIMuiInfo extends UIComponent {

    // 默认激活的标题序号（从 0 开始）
    private int defaultNum = 0;

    public UIMuiInfo(UIComponent owner) {
        super(owner);
    }

    public UILi addTitle(String title) {
        // The title's position comes only from its order among the children. The muiTitle class
        // set here is how output tells titles from lines.
        UILi li = new UILi(this);
        li.setText(title).setCssClass("muiTitle");
        return li;
    }

    public UILi addLine(String name, String value) {
        // One span holds the name and one holds the value, in that order.
        UILi li = new UILi(this);
        li.setCssClass("muiLine");
        new UISpan(li).setText(name);
        new UISpan(li).setText(value);
        return li;
    }

    @Override
    public void output(HtmlWriter html) {
        // 组装数据
        UIUl titleList = new UIUl(null);
        titleList.setCssClass("muiTitleList");
        UIUl lineList = new UIUl(null);
        lineList.setCssClass("muiInfoList");
        // The title count so far is the tab index. Example with defaultNum 0: the first title gets
        // "muiTitle active" and muiNo_1, and lines after it stay visible as muiNo_1. Lines before
        // any title get muiNo_0 and are hidden.
        for (UIComponent component : this.getComponents()) {
            if ("muiTitle".equals(component.getCssClass())) {
                if (titleList.getComponents().size() == defaultNum) {
                    component.setCssClass("muiTitle active");
                }
                component.setCssProperty("role", String.format("muiNo_%s", titleList.getComponents().size() + 1));
                titleList.addComponent(component);
            } else {
                if (titleList.getComponents().size() != defaultNum + 1) {
                    component.setCssClass(String.format("%s hideLine", component.getCssClass()));
                }
                component.setCssProperty("role", String.format("muiNo_%s", titleList.getComponents().size()));
                lineList.addComponent(component);
            }
        }
        // An empty list writes nothing, not even its ul tag.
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
