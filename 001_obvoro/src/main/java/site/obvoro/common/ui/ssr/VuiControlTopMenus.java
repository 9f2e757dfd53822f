/*
 * Writes the container for a pinned menu with an optional inline style, then a script that calls
 * initTopMenus with the configured module code once jQuery reports the page ready.
 */
package site.obvoro.common.ui.ssr;

import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.ssr.core.VuiCommonComponent;
import cn.cerc.ui.ssr.core.VuiContainer;
import cn.cerc.ui.ssr.other.ISupportModule;

import com.fasterxml.jackson.databind.node.ObjectNode;

import javax.persistence.Column;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 置顶菜单
 */
@Component
@Description("置顶菜单")
@Scope("prototype")
@LastModified(name = "张三", date = "2023-09-15")
@VuiCommonComponent
public class VuiControlTopMenus extends VuiContainer<VuiControlTopMenus> implements ISupportModule {
    // 对应模块层
    @Column(name = "模组代码")
    String module = "";

    @Override
    public void output(HtmlWriter html) {
        ObjectNode props = properties();
        html.print("<div id='topMenus'");
        // The style is added only when the v_style property exists, and its text is inserted as
        // given.
        if (props.has("v_style"))
            html.print(" style='%s'", props.get("v_style").asText());
        html.println(">");
        html.println("<span>置顶菜单</span>");
        html.println("<ul>");

        // The list is written empty; nothing in this method adds items to it.
        html.println("</ul>");
        html.println("</div>");

        // 渲染置顶菜单
        html.print("<script type='text/javascript'>$(function(){initTopMenus('%s');})</script>", module);
    }

}
