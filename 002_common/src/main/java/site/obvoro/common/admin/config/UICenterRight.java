/*
 * Adds shopping-cart links to a form's menu bar when the current user has a cart open. Both
 * enrollMenu and buildMenusBar read the newest shopping record through Shopping and do nothing
 * when there is none. Otherwise each produces the same pair: an exit link to the close page, then
 * a cart link to the shop page. The cart label comes from buildShopName, which reads the record
 * again by its type and shows the item count; phone clients get image-only labels.
 */
package site.obvoro.common.admin.config;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.IForm;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.mvc.IMenuBar;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBRecord;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.mall.Shopping;
import site.obvoro.common.admin.other.mall.ShoppingConfig;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.ord.other.ShoppingRecord;

/**
 * Prototype scope gives each lookup from Spring a new instance; the class holds no fields, so
 * nothing is carried between calls.
 */
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class UICenterRight implements IMenuBar {

    /**
     * Returns how many entries it appended to menus: 0 when no cart is open, otherwise 2, with the
     * exit link first and the cart link second.
     */
    @Override
    public int enrollMenu(IForm form, List<UrlRecord> menus) {
        Shopping shopping = new Shopping(form);
        ShoppingRecord shoppingRow = shopping.getNewest();
        if (shoppingRow == null) {
            return 0;
        }

        HttpServletRequest request = form.getRequest();

        // These request attributes carry the cart's type, the localized label for the
        // add-to-document button and a flag that cart menus are shown, so later rendering of the
        // same request can read them.
        request.setAttribute("shopTB", shoppingRow.getTb());
        request.setAttribute("shopAppendButton", Lang.as("加入单据明细"));
        request.setAttribute("shopMenus", true);

        boolean isPhone = form.getClient().isPhone();
        String exitCarName = buildExistUrl(isPhone);
        String shopName = buildShopName(form, shoppingRow.getTb(), isPhone);

        UrlRecord urlRecord = new UrlRecord();
        urlRecord.setSite(shopping.getShopPage(shoppingRow));
        urlRecord.setName(shopName);

        menus.add(new UrlRecord(shopping.getClosePage(shoppingRow), exitCarName));
        menus.add(urlRecord);
        return 2;
    }

    /**
     * Renders the same two links as enrollMenu into one div with class site, or returns an empty
     * string when no cart is open; the link names already hold image markup and are inserted as
     * they are.
     */
    @Override
    public String buildMenusBar(AbstractForm form) {
        Shopping shopping = new Shopping(form);
        ShoppingRecord shoppingRow = shopping.getNewest();
        if (shoppingRow == null) {
            return "";
        }

        boolean isPhone = form.getClient().isPhone();
        String exitCarName = buildExistUrl(isPhone);
        String shopName = buildShopName(form, shoppingRow.getTb(), isPhone);
        // 退出购物车
        UrlRecord exitURL = new UrlRecord(shopping.getClosePage(shoppingRow), exitCarName);
        UrlRecord carURL = new UrlRecord(shopping.getShopPage(shoppingRow), shopName);

        StringBuilder builder = new StringBuilder();
        builder.append("<div class=\"site\">");
        builder.append(String.format("<a href=\"%s\">%s</a>", exitURL.getUrl(), exitURL.getName()));
        builder.append(String.format("<a href=\"%s\">%s</a>", carURL.getUrl(), carURL.getName()));
        builder.append("</div>");

        return builder.toString();
    }

    /**
     * On desktop the exit label is the exit image followed by the localized text; on a phone it is
     * only the phone-sized image.
     */
    private String buildExistUrl(boolean isPhone) {
        var imageConfig = SpringBean.get(ImageConfig.class);

        String exitCarName = String.format("<img src=\"%s\"/>%s", imageConfig.SHOPPING_EXIT(), Lang.as("退出购物车"));
        if (isPhone)
            exitCarName = String.format("<img src=\"%s\"/>", imageConfig.SHOPPING_EXIT_PHONE());
        return exitCarName;
    }

    /**
     * Reads the record for tbType again and throws when the user is not in cart mode or when
     * ShoppingConfig has no entry for the type. For a count of 3 the result is the cart image
     * followed by a span with role and class shopNums that holds 3.
     */
    public String buildShopName(IHandle handle, String tbType, boolean isPhone) {
        Shopping shop = new Shopping(handle);
        ShoppingRecord record = shop.read(TBType.of(tbType));
        if (record == null) {
            throw new RuntimeException(Lang.as("未在购物车模式不能调用子函数！"));
        }

        var imageConfig = SpringBean.get(ImageConfig.class);
        String carImage = imageConfig.SHOPPING_CAR();
        if (isPhone)
            carImage = imageConfig.SHOPPING_CAR_PHONE();

        TBRecord tbRecord = ShoppingConfig.get(record.getTb());
        if (tbRecord == null)
            throw new RuntimeException(Lang.as("不支持的购物类别：") + record.getTb());

        String nums = String.format("<span role=\"shopNums\" class=\"shopNums\">%d</span>", record.getCount());

        return String.format("<img src=\"%s\"/>%s", carImage, nums);
    }
}
