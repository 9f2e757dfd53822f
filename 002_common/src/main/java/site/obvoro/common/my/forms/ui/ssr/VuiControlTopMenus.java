/*
 * Writes a top-menu container holding an empty ul. It follows the container with a script that,
 * once the page is ready, passes the module code to initTopMenus.
 */
package site.obvoro.common.my.forms.ui.ssr;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.ui.ssr.core.VuiCommonComponent;
import cn.cerc.ui.ssr.core.VuiContainer;
import cn.cerc.ui.ssr.other.ISupportModule;

import jakarta.persistence.Column;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 置顶菜单，菜单内容由前端脚本 initTopMenus 加载
 */
@Component
@Description("置顶菜单")
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
@LastModified(name = "张三", date = "2023-09-15")
@VuiCommonComponent
public class VuiControlTopMenus extends VuiContainer<VuiControlTopMenus> implements ISupportModule {

    // 所属模块
    @Column(name = "模组代码")
    String module = "";

    @Override
    public void output(HtmlWriter html) {
        var props = this.properties();
        html.print("<div id='topMenus'");
        if (props.has("v_style")) {
            // The style attribute is written only when a v_style property exists, and its text is
            // inserted as given between single quotes.
            html.print(" style='%s'", props.get("v_style").asText());
        }
        html.println(">");
        html.println("<span>%s</span>", Lang.as("置顶菜单"));
        html.println("<ul>");
        html.println("</ul>");
        html.println("</div>");
        // The module field is inserted into the script call between single quotes.
        html.print("<script type='text/javascript'>$(function(){initTopMenus('%s');})</script>", module);
    }

}
