/*
 * Renders the bottom navigation bar from five fixed menu entries shared by every instance. Output
 * writes a stylesheet link, counts unread messages with a Handle built from the application
 * session, and hands that count to a badge script. It then writes one anchor per entry. The entry
 * at currentNum gets the pageIn class and the selected image; the others use the default image,
 * and plugins may replace their anchor tag. The entry whose text is the message label also gets
 * the messageNav class and a count badge capped at 99.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.plugins.PluginsFactory;
import cn.cerc.ui.plugins.PluginsImpl;

import java.util.ArrayList;
import java.util.List;

import site.obvoro.common.admin.bo.InstantMessage;
import site.obvoro.common.core.ObvoroOss;
import site.obvoro.common.core.ImageConfig;

@LastModified(name = "李建国", date = "2023-09-05")
public class UIMainFooter extends UIComponent {

    /**
     * Static, filled once by the initializer below and shared by all footers; list position is the
     * index that currentNum refers to.
     */
    private static final List<Menu> menus = new ArrayList<>();

    static {
        // item  1首页
        menus.add(new Menu("WebDefault", "首页", ImageConfig.page_Index(), ImageConfig.pageIn_Index()));
        // item  2消息
        menus.add(new Menu("FrmMyMessage", "消息", ImageConfig.page_FrmMessage(), ImageConfig.pageIn_FrmMessage()));
        // item  3通讯
        menus.add(new Menu("FrmMyContact", "通讯", ImageConfig.page_FrmAddress(), ImageConfig.pageIn_FrmAddress()));
        // item  4扫码
        menus.add(new Menu("javascript:mainFooterScan(\"FrmQRDedecode\")", "扫码", ImageConfig.page_Scan(), ImageConfig.page_Scan()));
        // item 5进入我的
        menus.add(new Menu("my", "我的", ImageConfig.page_FrmMine(), ImageConfig.pageIn_FrmMine()));
    }

    /**
     * Zero-based index into menus, defaulting to the first entry; a value outside 0..4, such as -1
     * or 5, leaves every entry unselected.
     */
    private int currentNum = 0;

    @Deprecated
    public UIMainFooter() {
        this(null);
    }

    public UIMainFooter(UIComponent owner) {
        super(owner);
    }

    /**
     * 设置当前选中第几个 0开始
     *
     * @param num 当前选中第几个
     */
    public void setCurrentNum(int num) {
        currentNum = num;
    }

    @Override
    public void output(HtmlWriter html) {
        html.println(String.format("<link rel='stylesheet' type='text/css' href='%s'/>", ObvoroOss.getProductFile("css/WebDefault_color.css")));
        // A new handle is made on each output and serves both the unread count and the plugin
        // lookup.
        IHandle handle = new Handle(Application.getBean(ISession.class));
        int unread = InstantMessage.unread(handle);
        html.println("<script>$(function() {startSetIconBadge(%s)})</script>", unread);
        html.println("<div class='mainFooter'>");
        List<Menu> items = menus;
        List<UIMainFooter_outputImpl> pluginsList = PluginsFactory.getPluginsList(handle, UIMainFooter_outputImpl.class);
        for (int i = 0; i < items.size(); i++) {
            Menu item = items.get(i);
            // The message entry is found by its display text, so changing that text removes its
            // messageNav class and badge.
            boolean isMessageNav = "消息".equals(item.text);
            if (i == currentNum) {
                html.println("<a href='%s' class='pageIn%s'>", item.link, (isMessageNav ? " messageNav" : ""));
                html.println("<img src='%s'>", item.selImage);
            } else {
                String aHref = String.format("<a href='%s'%s>", item.link, (isMessageNav ? " class='messageNav'" : ""));
                // Only unselected entries consult plugins. Each non-empty result replaces the tag
                // so far, so the last plugin returning text wins.
                for (var impl : pluginsList) {
                    String tempStr = impl.output_attachAHref(handle, item, isMessageNav);
                    if (!Utils.isEmpty(tempStr)) aHref = tempStr;
                }
                html.println(aHref);

                // item  1首页 2消息
                if ("消息".equals(item.text) && unread > 0) {
                    html.println("<img src='%s'>", item.defImage);
                } else {
                    html.println("<img src='%s'>", item.defImage);
                }
            }
            html.println("<span>%s</span>", item.text);
            if (isMessageNav && unread > 0) {
                // Badge shown for selected or unselected entries alike. An unread count of 150
                // displays 99, and 0 shows no badge.
                html.println("<i class='shopNums'>%s</i>", unread > 99 ? 99 : unread);
            }
            html.println("</a>");
        }
        html.println("</div>");
    }

    /**
     * A plugin returns a full opening a tag for the entry, or an empty value to keep the default.
     */
    public interface UIMainFooter_outputImpl extends PluginsImpl {
        String output_attachAHref(IHandle handle, Menu item, boolean isMessageNav);
    }

    /**
     * Immutable menu entry; only the text has a public getter, which plugins can use to tell
     * entries apart.
     */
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
}
