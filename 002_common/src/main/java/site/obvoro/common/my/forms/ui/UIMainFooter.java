package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.plugins.Plugin;
import cn.cerc.mis.plugins.PluginFactory;
import cn.cerc.ui.core.UIComponent;

import java.util.ArrayList;
import java.util.List;

import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.services.ObvoroOss;
import site.obvoro.csp.api.ApiMessages;
import site.obvoro.csp.api.CspServer;

@LastModified(name = "张三", date = "2023-09-05")
public class UIMainFooter extends UIComponent {
    private static final List<Menu> menus = new ArrayList<>();
    private IHandle handle;
    private int currentNum = 0;

    public UIMainFooter(IHandle handle, UIComponent owner) {
        super(owner);
        this.handle = handle;
    }

    public void setCurrentNum(int num) {
        this.currentNum = num;
    }

    @Override
    public void output(HtmlWriter html) {
        html.println("<link rel='stylesheet' type='text/css' href='%s'/>",
                SpringBean.get(ObvoroOss.class)
                        .getProductFile("css/WebDefault_color.css"));
        int unread = CspServer.target(ApiMessages.class)
                .unread(this.handle)
                .elseThrow()
                .getInt("UnRead_");
        html.println("<script>$(function() {startSetIconBadge(%s)})</script>",
                unread);

        html.println("<div class='mainFooter'>");
        List<Menu> items = this.getMenus();
        List<Plugin_UIMainFooter_output> pluginsList = PluginFactory.getPlugins(this.handle, Plugin_UIMainFooter_output.class);
        for (int i = 0; i < items.size(); i++) {
            Menu menu = items.get(i);
            boolean isMessageNav = Lang.get("obvoro.info",
                    this.getClass().getSimpleName() + ".output.1",
                    "消息").equals(menu.text);
            if (i == this.currentNum) {
                html.println("<a href='%s' class='pageIn%s'>",
                        menu.link,
                        isMessageNav ? " messageNav" : "");
                html.println("<img src='%s'>", menu.selImage);
            } else {
                String a = String.format("<a href='%s'%s>",
                        menu.link,
                        isMessageNav ? " class='messageNav'" : "");
                for (Plugin_UIMainFooter_output item : pluginsList) {
                    String temp = item.output_attachAHref(this.handle, menu, isMessageNav);
                    if (!Utils.isEmpty(temp)) {
                        a = temp;
                    }
                }
                html.println(a);
                if (Lang.get("obvoro.info",
                                this.getClass().getSimpleName() + ".output.1",
                                "消息").equals(menu.text)
                        && unread > 0) {
                    html.println("<img src='%s'>", menu.defImage);
                } else {
                    html.println("<img src='%s'>", menu.defImage);
                }
            }
            html.println("<span>%s</span>", menu.text);
            if (isMessageNav && unread > 0) {
                html.println("<i class='shopNums'>%s</i>", unread > 99 ? 99 : unread);
            }
            html.println("</a>");
        }
        html.println("</div>");
    }

    private List<Menu> getMenus() {
        if (menus.size() == 0) {
            ImageConfig imageConfig = SpringBean.get(ImageConfig.class);
            menus.add(new Menu("FrmDefault", Lang.get("obvoro.info",
                    UIMainFooter.class.getSimpleName() + ".UIMainFooter.1",
                    "首页"), imageConfig.page_Index(), imageConfig.pageIn_Index()));
            menus.add(new Menu("FrmMyMessage", Lang.get("obvoro.info",
                    UIMainFooter.class.getSimpleName() + ".UIMainFooter.2", "消息"),
                    imageConfig.page_FrmMessage(), imageConfig.pageIn_FrmMessage()));
            menus.add(new Menu("FrmMyContact", Lang.get("obvoro.info",
                    UIMainFooter.class.getSimpleName() + ".UIMainFooter.3", "通讯"),
                    imageConfig.page_FrmAddress(), imageConfig.pageIn_FrmAddress()));
            menus.add(new Menu("javascript:mainFooterScan(\"FrmQRDedecode\")",
                    Lang.get("obvoro.info",
                            UIMainFooter.class.getSimpleName() + ".UIMainFooter.4", "扫码"),
                    imageConfig.page_Scan(), imageConfig.page_Scan()));
            menus.add(new Menu("my", Lang.get("obvoro.info",
                    UIMainFooter.class.getSimpleName() + ".UIMainFooter.5", "我的"),
                    imageConfig.page_FrmMine(), imageConfig.pageIn_FrmMine()));
        }
        return menus;
    }

    public static class Menu {
        private final String link;
        private final String text;
        private final String defImage;
        private final String selImage;

        public Menu(String link, String text, String image, String selectImage) {
            this.link = link;
            this.text = text;
            this.defImage = image;
            this.selImage = selectImage;
        }

        public String getText() {
            return text;
        }
    }

    public interface Plugin_UIMainFooter_output extends Plugin {
        String output_attachAHref(IHandle handle, Menu menu, boolean isMessageNav);
    }
}
