/*
 * Maps named UI images to location strings by handing a fixed relative path to the injected
 * ObvoroOss resolver and returning its answer unchanged. Most methods go through getCommonFile,
 * and a smaller set goes through getProductFile. A few first wrap the path with the static
 * ObvoroOss.getLangFile, one uses getOriginalFile, and one uses getSummerCommonFile. The CardGroup
 * methods skip the resolver and return the bare relative path. Nothing is cached here, so each
 * resolver-backed call asks ObvoroOss again, and its result depends only on that resolver. A
 * handful of helpers add real logic: choosing a menu-role icon by level, formatting a numbered
 * common-menu path, appending an OSS image-processing suffix to a URL, and reading a per-class
 * property before resolving it.
 */
package site.obvoro.common.my.forms.ui.config;

import cn.cerc.db.core.ClassConfig;
import cn.cerc.db.core.LastModified;
import cn.cerc.ui.fields.ImageConfigImpl;
import cn.cerc.ui.other.AliyunOssProcess;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.services.ObvoroOss;

/**
 * Spring builds this class as a managed component and fills obvoroOss through field injection. An
 * instance created with new would keep obvoroOss null, and every resolver-backed method would then
 * throw NullPointerException on its first call. Obtain it from the container, or inject it as the
 * ImageConfigImpl it implements.
 */
@Component
@LastModified(name = "张三", date = "2024-02-19")
public class ImageConfig implements ImageConfigImpl {
    /**
     * This is the single collaborator that every path-returning method delegates to, apart from
     * the CardGroup methods and getAliOSSLitimg. It is injected after construction and is not
     * final, so no constructor or field initializer in this class may use it.
     */
    @Autowired
    private ObvoroOss obvoroOss;

    /**
     * This logo and the other images/logo paths go to getProductFile rather than getCommonFile.
     * Moving one of them to getCommonFile keeps the relative path but changes which resolver
     * decides the final location, so the string that callers receive can differ even though the
     * path text looks identical.
     */
    public String Logo_bind() {
        return obvoroOss.getProductFile("images/logo/logo_bind.png");
    }

    public String Logo_WebDefault_Default() {
        return obvoroOss.getProductFile("images/logo/logo_webdefault_default.png");
    }

    public String Logo_Gray() {
        return obvoroOss.getProductFile("images/logo/logo_gray.png");
    }

    /**
     * Although this is named like the Header_ icons, it resolves through getProductFile under
     * images/logo. The other Header_ methods use getCommonFile under images/public or images/icon.
     */
    public String Header_DTLogo() {
        return obvoroOss.getProductFile("images/logo/logo_header.png");
    }

    /**
     * The Device_ icons live under js/aui/imgs/src/assets/img, not under images. Each plain icon
     * is paired with a _Hover method whose file name only adds _hover, so a caller can swap
     * between the two states. The Kanban_Icon_ methods further down point at a separate set of
     * files (pc1, kanban1).
     */
    public String Device_Kanban() {
        return obvoroOss.getCommonFile("js/aui/imgs/src/assets/img/kanban.png");
    }

    public String Device_Kanban_Hover() {
        return obvoroOss.getCommonFile("js/aui/imgs/src/assets/img/kanban_hover.png");
    }

    public String Device_Pc() {
        return obvoroOss.getCommonFile("js/aui/imgs/src/assets/img/pc.png");
    }

    public String Device_Pc_Hover() {
        return obvoroOss.getCommonFile("js/aui/imgs/src/assets/img/pc_hover.png");
    }

    /**
     * The Header_ icons here come from the common images/public folder. Header_Back is the
     * exception: it reads images/icon/header-back.png, so any code that relocates header art by
     * folder has to treat it separately.
     */
    public String Header_Menu() {
        return obvoroOss.getCommonFile("images/public/header_menu.png");
    }

    // menu
    public String NAV_Index() {
        // The NAV_ methods come in pairs. The plain name returns the idle icon, and the _Active
        // name returns the same file name with _active appended, all under images/navMenu. Keep
        // both members of a pair in step when adding or renaming a menu entry.
        return obvoroOss.getCommonFile("images/navMenu/index.png");
    }

    /**
     * Public_Success and Public_Error read from images/public. Share_Success reads
     * images/share/success.png and Icon_Error reads images/icon/error.png, and those are different
     * files even though the names overlap.
     */
    public String Public_Success() {
        return obvoroOss.getCommonFile("images/public/success.png");
    }

    public String Public_Error() {
        return obvoroOss.getCommonFile("images/public/error.png");
    }

    public String NAV_Index_Active() {
        return obvoroOss.getCommonFile("images/navMenu/index_active.png");
    }

    public String NAV_Message() {
        return obvoroOss.getCommonFile("images/navMenu/message.png");
    }

    public String NAV_Message_Active() {
        return obvoroOss.getCommonFile("images/navMenu/message_active.png");
    }

    public String NAV_Address() {
        return obvoroOss.getCommonFile("images/navMenu/address.png");
    }

    public String NAV_Address_Active() {
        return obvoroOss.getCommonFile("images/navMenu/address_active.png");
    }

    public String NAV_My() {
        return obvoroOss.getCommonFile("images/navMenu/my.png");
    }

    public String NAV_My_Active() {
        return obvoroOss.getCommonFile("images/navMenu/my_active.png");
    }

    public String NAV_Menu() {
        return obvoroOss.getCommonFile("images/navMenu/menu.png");
    }

    public String NAV_Menu_Active() {
        return obvoroOss.getCommonFile("images/navMenu/menu_active.png");
    }

    public String NAV_Scan() {
        return obvoroOss.getCommonFile("images/navMenu/scan.png");
    }

    public String NAV_Scan_Active() {
        return obvoroOss.getCommonFile("images/navMenu/scan_active.png");
    }

    /**
     * These three header icons share the images/public folder with Header_Menu. The methods are
     * independent, so their order carries no meaning.
     */
    public String Header_My() {
        return obvoroOss.getCommonFile("images/public/header_my.png");
    }

    public String Header_Logout() {
        return obvoroOss.getCommonFile("images/public/header_logout.png");
    }

    public String Header_Toggle() {
        return obvoroOss.getCommonFile("images/public/header_toggle.png");
    }

    public String Header_Back() {
        return obvoroOss.getCommonFile("images/icon/header-back.png");
    }

    public String Icon_TemplateConfig() {
        return obvoroOss.getCommonFile("images/icon/templateConfig.png");
    }

    public String Icon_TemplateConfig_hover() {
        return obvoroOss.getCommonFile("images/icon/templateConfig_hover.png");
    }

    public String Icon_Warn() {
        return obvoroOss.getCommonFile("images/icon/warn.png");
    }

    public String PlateNumber_Icon_Warn() {
        return obvoroOss.getCommonFile("images/icon/plateNumber_icon_warn.png");
    }

    public String PlateNumber_Icon_Error() {
        return obvoroOss.getCommonFile("images/icon/plateNumber_icon_error.png");
    }

    public String Icon_Error() {
        return obvoroOss.getCommonFile("images/icon/error.png");
    }

    public String Icon_Upload() {
        return obvoroOss.getCommonFile("images/icon/upload.png");
    }

    /**
     * This resolves a top-level images file (Home-phone.png), unlike the other header images,
     * which sit in subfolders.
     */
    public String Header_Home() {
        return obvoroOss.getCommonFile("images/Home-phone.png");
    }

    /**
     * BLOCK301_LEFT and block401_product both return
     * getProductFile("images/logo/logo_default.png"). They are separate methods with duplicated
     * literals, so changing the path in one leaves the other on the old file.
     */
    public String BLOCK301_LEFT() {
        return obvoroOss.getProductFile("images/logo/logo_default.png");
    }

    /**
     * The jui/phone folder is also used by block301_rightIcon. These paths do not start with
     * images/, so they are resolved relative to a different subtree of the common root.
     */
    public String BLOCK101_GO() {
        return obvoroOss.getCommonFile("jui/phone/block101-go.png");
    }

    /**
     * The path goes through ObvoroOss.getLangFile first and only then through getProductFile. This
     * lets the language-specific variant of the welcome logo be resolved under the product root.
     * Swapping the two calls would change which path is looked up.
     */
    public String NEW_LOGO() {
        return obvoroOss.getProductFile(ObvoroOss.getLangFile("images/logo/logo_welcome.png"));
    }

    /**
     * Edit3 and Edit3_Hover form a hover pair under images/icon. icon_Edit and icon_Edit_Hover use
     * edit2.png and edit2_active.png, which are separate files with a different suffix convention.
     */
    public String Edit3() {
        return obvoroOss.getCommonFile("images/icon/edit3.png");
    }

    public String Edit3_Hover() {
        return obvoroOss.getCommonFile("images/icon/edit3_hover.png");
    }

    /**
     * The ten group_menu_N methods are fixed, one per file from 0 to 9. No method takes an index
     * for this folder, so adding an eleventh group icon needs a new method, unlike getCommonMenu,
     * which builds its path from a number.
     */
    public String group_menu_0() {
        return obvoroOss.getCommonFile("menus/group_menu/group_menu_0.png");
    }

    public String group_menu_1() {
        return obvoroOss.getCommonFile("menus/group_menu/group_menu_1.png");
    }

    public String group_menu_2() {
        return obvoroOss.getCommonFile("menus/group_menu/group_menu_2.png");
    }

    public String group_menu_3() {
        return obvoroOss.getCommonFile("menus/group_menu/group_menu_3.png");
    }

    public String group_menu_4() {
        return obvoroOss.getCommonFile("menus/group_menu/group_menu_4.png");
    }

    public String group_menu_5() {
        return obvoroOss.getCommonFile("menus/group_menu/group_menu_5.png");
    }

    public String group_menu_6() {
        return obvoroOss.getCommonFile("menus/group_menu/group_menu_6.png");
    }

    public String group_menu_7() {
        return obvoroOss.getCommonFile("menus/group_menu/group_menu_7.png");
    }

    public String group_menu_8() {
        return obvoroOss.getCommonFile("menus/group_menu/group_menu_8.png");
    }

    public String group_menu_9() {
        return obvoroOss.getCommonFile("menus/group_menu/group_menu_9.png");
    }

    /**
     * The int is boxed and formatted with %s, so recNo 3 yields
     * "menus/common_menu/common_menu_3.png" before resolution. There is no range check: 0 gives
     * common_menu_0.png and -1 gives common_menu_-1.png. Whether a file exists for a given number
     * is left to the resolver and the storage behind it.
     */
    public String getCommonMenu(int recNo) {
        return obvoroOss.getCommonFile(String.format("menus/common_menu/common_menu_%s.png", recNo));
    }

    /**
     * Both star_menu methods read from menus/star_menu. TFrmTranOD is a specific file beside
     * default.png, not a fallback chosen by this code.
     */
    public String star_menu_default() {
        return obvoroOss.getCommonFile("menus/star_menu/default.png");
    }

    public String TFrmTranOD() {
        return obvoroOss.getCommonFile("menus/star_menu/TFrmTranOD.png");
    }

    public String EASY_PIC_5_PC() {
        return obvoroOss.getCommonFile("images/easypic5-min-pc.png");
    }

    /**
     * These browser icons and middle_background share images/welcome and are plain common-file
     * lookups with no language or product variant.
     */
    public String Frifox() {
        return obvoroOss.getCommonFile("images/welcome/firefox.png");
    }

    public String Chrome() {
        return obvoroOss.getCommonFile("images/welcome/chrome.png");
    }

    public String Edge() {
        return obvoroOss.getCommonFile("images/welcome/edge.png");
    }

    public String Safire() {
        return obvoroOss.getCommonFile("images/welcome/safair.png");
    }

    public String middle_background() {
        return obvoroOss.getCommonFile("images/welcome/middle_background.png");
    }

    /**
     * This group of small decorative images sits directly under images/ with hyphenated or
     * single-word names. Each maps one-to-one to a file.
     */
    public String LINK_BOTH() {
        return obvoroOss.getCommonFile("images/link-both.png");
    }

    public String TAOBAO() {
        return obvoroOss.getCommonFile("images/taobao.png");
    }

    public String PART_LINK() {
        return obvoroOss.getCommonFile("images/part-link.png");
    }

    public String ZENG() {
        return obvoroOss.getCommonFile("images/zeng.png");
    }

    public String GRASS() {
        return obvoroOss.getCommonFile("images/grass.png");
    }

    public String FLOWER() {
        return obvoroOss.getCommonFile("images/flower.png");
    }

    public String STAR() {
        return obvoroOss.getCommonFile("images/star.png");
    }

    public String MOON() {
        return obvoroOss.getCommonFile("images/moon.png");
    }

    public String SUN() {
        return obvoroOss.getCommonFile("images/sun.png");
    }

    /**
     * The desktop and phone shopping images are separate files. SHOPPING_CAR_PHONE points at a
     * file carrying a _v1 suffix, so replacing that image means updating the literal here.
     */
    public String SHOPPING_CAR() {
        return obvoroOss.getCommonFile("images/shopping-car.png");
    }

    public String SHOPPING_CAR_PHONE() {
        return obvoroOss.getCommonFile("images/shopping-car-phone_v1.png");
    }

    public String SHOPPING_EXIT() {
        return obvoroOss.getCommonFile("images/shopping-exit.png");
    }

    public String SHOPPING_EXIT_PHONE() {
        return obvoroOss.getCommonFile("images/shopping-exit-phone.png");
    }

    /**
     * The order-status badges all resolve from the images/ root. CHECK_ING, CHECK_ING_1 and
     * CHECK_ING_2 are three distinct files, and no method chooses among them by state.
     */
    public String DRAFT_STATUS() {
        return obvoroOss.getCommonFile("images/draftStatus.png");
    }

    public String WAIT_CHECK() {
        return obvoroOss.getCommonFile("images/waitCheck.png");
    }

    public String CHECK_ING() {
        return obvoroOss.getCommonFile("images/checkIng.png");
    }

    public String CHECK_ING_1() {
        return obvoroOss.getCommonFile("images/checkIng_1.png");
    }

    public String CHECK_ING_2() {
        return obvoroOss.getCommonFile("images/checkIng_2.png");
    }

    public String SURE_STATUS() {
        return obvoroOss.getCommonFile("images/sureStatus.png");
    }

    public String CANCLE_STATUS() {
        return obvoroOss.getCommonFile("images/cancelStatus.png");
    }

    public String WAIT_ACCEPT() {
        return obvoroOss.getCommonFile("images/wait-accept.png");
    }

    public String SURE_RECEIVE() {
        return obvoroOss.getCommonFile("images/sure-receive.png");
    }

    public String ALL_OUT() {
        return obvoroOss.getCommonFile("images/all-out.png");
    }

    /**
     * Wait, Route and Transit read from images/shopping, the same folder as the shopping_ methods
     * further down.
     */
    public String Wait() {
        return obvoroOss.getCommonFile("images/shopping/wait.png");
    }

    public String Route() {
        return obvoroOss.getCommonFile("images/shopping/route.png");
    }

    public String Transit() {
        return obvoroOss.getCommonFile("images/shopping/transit.png");
    }

    public String GUIDE() {
        return obvoroOss.getCommonFile("images/guide.png");
    }

    public String ADMIN() {
        return obvoroOss.getCommonFile("images/admin.png");
    }

    /**
     * LOOK returns images/lock.png. image_lock reads images/pop/lock.png and icon_Lock reads
     * images/icon/lock.png, so three different lock images exist under three folders.
     */
    public String LOOK() {
        return obvoroOss.getCommonFile("images/lock.png");
    }

    public String SELECT_PIC() {
        return obvoroOss.getCommonFile("images/select-pic.png");
    }

    /**
     * SEARCH_ICON reads images/searchIocn.png. icon_search reads images/icon/search.png, which is
     * a different file, so pick the method by the exact image wanted.
     */
    public String SEARCH_ICON() {
        return obvoroOss.getCommonFile("images/searchIocn.png");
    }

    public String EXPAND_ICON() {
        return obvoroOss.getCommonFile("images/expandIcon.png");
    }

    public String DATE_ICON() {
        return obvoroOss.getCommonFile("images/dateIocn.png");
    }

    public String COPY() {
        return obvoroOss.getCommonFile("images/copy.png");
    }

    public String COPY_CONTENT() {
        return obvoroOss.getCommonFile("images/copy-content.png");
    }

    public String PASTE() {
        return obvoroOss.getCommonFile("images/paste.png");
    }

    public String CLIP() {
        return obvoroOss.getCommonFile("images/clip.png");
    }

    public String PRINT() {
        return obvoroOss.getCommonFile("images/print.png");
    }

    public String USER_AVATAR() {
        return obvoroOss.getCommonFile("images/userIcon.png");
    }

    /**
     * MENU_REMOVE and MENU_MOVE are final, so a subclass cannot override them, unlike most methods
     * here. Menu_Remove further down reads images/menu/remove.png, which is a different file from
     * images/icon/mc_remove.png.
     */
    public final String MENU_REMOVE() {
        return obvoroOss.getCommonFile("images/icon/mc_remove.png");
    }

    public final String MENU_MOVE() {
        return obvoroOss.getCommonFile("images/icon/move.png");
    }

    public String MINUS() {
        return obvoroOss.getCommonFile("images/minus.png");
    }

    public String UP() {
        return obvoroOss.getCommonFile("images/up.png");
    }

    public String DOWN() {
        return obvoroOss.getCommonFile("images/down.png");
    }

    /**
     * PDF, WORD and EXCEL each have a second version under images/fileSuffix, exposed as
     * fileSuffix_PDF, fileSuffix_WORD and fileSuffix_EXCEL. PPT, TXT, IMG, OTHER and FILES exist
     * only in the fileSuffix folder.
     */
    public String PDF() {
        return obvoroOss.getCommonFile("images/pdf.png");
    }

    public String fileSuffix_PDF() {
        return obvoroOss.getCommonFile("images/fileSuffix/pdf.png");
    }

    public String WORD() {
        return obvoroOss.getCommonFile("images/word.png");
    }

    public String fileSuffix_WORD() {
        return obvoroOss.getCommonFile("images/fileSuffix/word.png");
    }

    public String EXCEL() {
        return obvoroOss.getCommonFile("images/excel.png");
    }

    public String fileSuffix_EXCEL() {
        return obvoroOss.getCommonFile("images/fileSuffix/excel.png");
    }

    public String PPT() {
        return obvoroOss.getCommonFile("images/fileSuffix/ppt.png");
    }

    public String TXT() {
        return obvoroOss.getCommonFile("images/fileSuffix/txt.png");
    }

    public String IMG() {
        return obvoroOss.getCommonFile("images/fileSuffix/img.png");
    }

    /**
     * OTHER resolves other2.png, not other.png, so a lookup by method name alone will not find the
     * file.
     */
    public String OTHER() {
        return obvoroOss.getCommonFile("images/fileSuffix/other2.png");
    }

    public String FILES() {
        return obvoroOss.getCommonFile("images/fileSuffix/files.png");
    }

    public String EYE() {
        return obvoroOss.getCommonFile("images/eye.png");
    }

    public String REFRESH() {
        return obvoroOss.getCommonFile("images/refresh.png");
    }

    public String CAD() {
        return obvoroOss.getCommonFile("images/cad.png");
    }

    /**
     * TRANSPORTATION shares images/order with the status_, Order_ and order load icons defined
     * later.
     */
    public String TRANSPORTATION() {
        return obvoroOss.getCommonFile("images/order/transportation.png");
    }

    public String tickBC() {
        return obvoroOss.getCommonFile("images/tickBC.png");
    }

    /**
     * Like BLOCK101_GO, this path sits under jui/phone rather than images.
     */
    public String block301_rightIcon() {
        return obvoroOss.getCommonFile("jui/phone/block301-rightIcon.png");
    }

    public String block401_product() {
        return obvoroOss.getProductFile("images/logo/logo_default.png");
    }

    /**
     * The _Collet payment images live under images/pay. AliPay and WeChatPay further down read
     * AliPay.png and WeChatPay.png at the images root, so both pairs coexist and are not
     * interchangeable.
     */
    public String AliPay_Collet() {
        return obvoroOss.getCommonFile("images/pay/alipay_collet.png");
    }

    public String WeChat_Pay_Collet() {
        return obvoroOss.getCommonFile("images/pay/wechat_pay_collet.png");
    }

    public String image_lock() {
        return obvoroOss.getCommonFile("images/pop/lock.png");
    }

    public String image_unlock() {
        return obvoroOss.getCommonFile("images/pop/unlock.png");
    }

    /**
     * The two jayun scan results form a success/failure pair in their own images/jayun folder.
     */
    public String jayun_ScanSuc() {
        return obvoroOss.getCommonFile("images/jayun/scan-suc.png");
    }

    public String jayun_ScanFail() {
        return obvoroOss.getCommonFile("images/jayun/scan-fail.png");
    }

    public String LightNight() {
        return obvoroOss.getCommonFile("images/lightning.png");
    }

    public String arrow() {
        return obvoroOss.getCommonFile("images/arrow.png");
    }

    /**
     * This is the only .gif in this stretch. Code that builds or checks file names assuming a .png
     * extension will not match it; PurSuccess and icon_Collect_GIF are the other .gif entries.
     */
    public String loading() {
        return obvoroOss.getCommonFile("images/loading.gif");
    }

    /**
     * arrow_left and arrow_right read images/icon/arrow-*.png with hyphens. arrow_right_gray reads
     * images/arrow_right.png with an underscore at the images root, so the three arrows come from
     * two folders.
     */
    public String arrow_left() {
        return obvoroOss.getCommonFile("images/icon/arrow-left.png");
    }

    public String arrow_right() {
        return obvoroOss.getCommonFile("images/icon/arrow-right.png");
    }

    public String arrow_right_gray() {
        return obvoroOss.getCommonFile("images/arrow_right.png");
    }

    public String twoArrowDown() {
        return obvoroOss.getCommonFile("images/icon/twoArrowDown.png");
    }

    public String addFileImg() {
        return obvoroOss.getCommonFile("images/addFileImg.png");
    }

    // 左右箭头
    public String feel_left() {
        return obvoroOss.getCommonFile("images/icon/feel-left.png");
    }

    public String feel_right() {
        return obvoroOss.getCommonFile("images/icon/feel-right.png");
    }

    public String arrow_up() {
        return obvoroOss.getCommonFile("images/icon/arrow-up.png");
    }

    public String arrow_down() {
        return obvoroOss.getCommonFile("images/icon/arrow-down.png");
    }

    /**
     * The gray and blue switch icons form an off/on pair. The choice between them belongs to the
     * caller; this class only returns both paths.
     */
    public String icon_switch_gray() {
        return obvoroOss.getCommonFile("images/icon/switch_gray.png");
    }

    public String icon_switch_blue() {
        return obvoroOss.getCommonFile("images/icon/switch_blue.png");
    }

    public String icon_shopIndex() {
        return obvoroOss.getCommonFile("images/icon/shopIndex.png");
    }

    public String icon_classType() {
        return obvoroOss.getCommonFile("images/icon/classType.png");
    }

    public String icon_search() {
        return obvoroOss.getCommonFile("images/icon/search.png");
    }

    public String icon_call() {
        return obvoroOss.getCommonFile("images/icon/call.png");
    }

    public String icon_filter() {
        return obvoroOss.getCommonFile("images/icon/filter.png");
    }

    /**
     * icon_search_filter and its hover variant read icon_filter.png and icon_filter_hover.png.
     * icon_filter reads filter.png, a separate image in the same images/icon folder.
     */
    public String icon_search_filter() {
        return obvoroOss.getCommonFile("images/icon/icon_filter.png");
    }

    public String icon_search_filter_hover() {
        return obvoroOss.getCommonFile("images/icon/icon_filter_hover.png");
    }

    public String icon_call_samll() {
        return obvoroOss.getCommonFile("images/icon/call_small.png");
    }

    public String icon_MenuHot() {
        return obvoroOss.getCommonFile("images/icon/menuHot.png");
    }

    public String icon_MenuDefault() {
        return obvoroOss.getCommonFile("images/icon/menuDefault.png");
    }

    public String icon_MenuNohot() {
        return obvoroOss.getCommonFile("images/icon/menuNohot.png");
    }

    public String icon_Interconnection() {
        return obvoroOss.getCommonFile("images/icon/interconnection.png");
    }

    public String icon_Storied() {
        return obvoroOss.getCommonFile("images/icon_storied.png");
    }

    public String icon_Id() {
        return obvoroOss.getCommonFile("images/icon_id.png");
    }

    /**
     * The checkbox and, further down, the radio icons come as unchecked/checked pairs whose
     * checked file adds _checked to the base name.
     */
    public String icon_CheckBox() {
        return obvoroOss.getCommonFile("images/icon/checkbox.png");
    }

    public String icon_CheckedBox() {
        return obvoroOss.getCommonFile("images/icon/checkbox_checked.png");
    }

    public String icon_Download() {
        return obvoroOss.getCommonFile("images/icon/download.png");
    }

    public String icon_SpanYellow() {
        return obvoroOss.getCommonFile("images/icon/spanYellow.png");
    }

    public String icon_StarGray() {
        return obvoroOss.getCommonFile("images/icon/star_gray.png");
    }

    public String icon_StarHarf() {
        return obvoroOss.getCommonFile("images/icon/star_harf.png");
    }

    public String icon_ZD() {
        return obvoroOss.getCommonFile("images/icon_zd.png");
    }

    public String icon_ShopCar() {
        return obvoroOss.getCommonFile("images/icon/shopCar.png");
    }

    public String icon_ShopCarWhite() {
        return obvoroOss.getCommonFile("images/icon/shopCar_white.png");
    }

    public String icon_Radio() {
        return obvoroOss.getCommonFile("images/icon/radio.png");
    }

    public String icon_Radio_Checked() {
        return obvoroOss.getCommonFile("images/icon/radio_checked.png");
    }

    public String icon_Edit() {
        return obvoroOss.getCommonFile("images/icon/edit2.png");
    }

    public String icon_Edit_Hover() {
        return obvoroOss.getCommonFile("images/icon/edit2_active.png");
    }

    public String icon_Run() {
        return obvoroOss.getCommonFile("images/icon/run.png");
    }

    public String it_Bg() {
        return obvoroOss.getCommonFile("images/icon/it_bg.png");
    }

    public String icon_ailogo() {
        return obvoroOss.getCommonFile("images/icon/ailogo.png");
    }

    /**
     * icon_Collect, icon_Collect_Checked and icon_Collect_GIF are three states under images/icon.
     * collect, collect_light and shopping_collect are further separate files elsewhere.
     */
    public String icon_Collect() {
        return obvoroOss.getCommonFile("images/icon/collect.png");
    }

    public String icon_Collect_Checked() {
        return obvoroOss.getCommonFile("images/icon/collect_checked.png");
    }

    public String icon_Collect_GIF() {
        return obvoroOss.getCommonFile("images/icon/collect.gif");
    }

    public String icon_Lock() {
        return obvoroOss.getCommonFile("images/icon/lock.png");
    }

    public String icon_transDrop() {
        return obvoroOss.getCommonFile("images/icon/transDrop.png");
    }

    public String icon_statistics() {
        return obvoroOss.getCommonFile("images/icon/statistics.png");
    }

    public String icon_img_upload() {
        return obvoroOss.getCommonFile("images/icon/img_upload.png");
    }

    public String icon_img_reset() {
        return obvoroOss.getCommonFile("images/icon/img_reset.png");
    }

    public String icon_structure_hover() {
        return obvoroOss.getCommonFile("images/icon/structure_hover.png");
    }

    /**
     * The three expand variants (plain, hover, blue) share a hyphenated naming scheme at the
     * images root. EXPAND_ICON reads expandIcon.png, a separate image.
     */
    public String expand() {
        return obvoroOss.getCommonFile("images/expand.png");
    }

    public String expand_hover() {
        return obvoroOss.getCommonFile("images/expand-hover.png");
    }

    public String expand_blue() {
        return obvoroOss.getCommonFile("images/expand-blue.png");
    }

    public String icon_RowUp() {
        return obvoroOss.getCommonFile("images/icon/rowUp.png");
    }

    public String CouponUse() {
        return obvoroOss.getCommonFile("images/coupon/couponUse.png");
    }

    public String NoCoupon() {
        return obvoroOss.getCommonFile("images/noCoupon.png");
    }

    public String DuiGou() {
        return obvoroOss.getCommonFile("images/duigou.png");
    }

    /**
     * The page_ methods use getCommonFile while their pageIn_ partners use getProductFile with an
     * _in suffix, so each pair mixes two resolvers. page_Scan has no pageIn_ counterpart.
     */
    public String page_Index() {
        return obvoroOss.getCommonFile("images/pages/frmIndex.png");
    }

    public String pageIn_Index() {
        return obvoroOss.getProductFile("images/pages/frmIndex_in.png");
    }

    public String page_FrmMessage() {
        return obvoroOss.getCommonFile("images/pages/frmMessage.png");
    }

    public String pageIn_FrmMessage() {
        return obvoroOss.getProductFile("images/pages/frmMessage_in.png");
    }

    public String page_Scan() {
        return obvoroOss.getCommonFile("images/pages/scan.png");
    }

    public String page_FrmAddress() {
        return obvoroOss.getCommonFile("images/pages/frmAddress.png");
    }

    public String pageIn_FrmAddress() {
        return obvoroOss.getProductFile("images/pages/frmAddress_in.png");
    }

    public String page_FrmMine() {
        return obvoroOss.getCommonFile("images/pages/frmMine.png");
    }

    public String pageIn_FrmMine() {
        return obvoroOss.getProductFile("images/pages/frmMine_in.png");
    }

    /**
     * These two FrmMine images come from unrelated folders, images/public and images/order.
     */
    public String FrmMine_corp_bg() {
        return obvoroOss.getCommonFile("images/public/FrmMine_corp_bg.png");
    }

    public String FrmMine_qr() {
        return obvoroOss.getCommonFile("images/order/QR.png");
    }

    /**
     * The images/default group holds standalone illustrations with no hover or active variants.
     */
    public String process() {
        return obvoroOss.getCommonFile("images/default/process.png");
    }

    public String out() {
        return obvoroOss.getCommonFile("images/default/out.png");
    }

    public String introduction() {
        return obvoroOss.getCommonFile("images/default/introduction.png");
    }

    public String operation() {
        return obvoroOss.getCommonFile("images/default/operation.png");
    }

    public String myUsedMenu() {
        return obvoroOss.getCommonFile("images/default/myUsedMenu.png");
    }

    /**
     * WebDefault_HeaderBg and WebDefault_logoWhite resolve through getProductFile, while
     * WebDefault_MCBg, WebDefault_driverCar and the popup images use getCommonFile.
     */
    public String WebDefault_HeaderBg() {
        return obvoroOss.getProductFile("images/public/header_bg.png");
    }

    public String WebDefault_MCBg() {
        return obvoroOss.getCommonFile("images/public/mc_bg.png");
    }

    public String WebDefault_logoWhite() {
        return obvoroOss.getProductFile("images/logo/frmIndex_white.png");
    }

    public String WebDefault_driverCar() {
        return obvoroOss.getCommonFile("images/webdefault/driver_car.png");
    }

    public String FrmQRDedecode_upload() {
        return obvoroOss.getCommonFile("images/public/upload.png");
    }

    /**
     * The numbers do not line up: signStatus_pending2 reads pending1.png and signStatus_pending
     * reads pending.png. The two remaining methods map to audited.png and refuse.png in the same
     * folder.
     */
    public String signStatus_pending() {
        return obvoroOss.getCommonFile("images/signStatus/pending.png");
    }

    public String signStatus_pending2() {
        return obvoroOss.getCommonFile("images/signStatus/pending1.png");
    }

    public String signStatus_audited() {
        return obvoroOss.getCommonFile("images/signStatus/audited.png");
    }

    public String signStatus_refuse() {
        return obvoroOss.getCommonFile("images/signStatus/refuse.png");
    }

    public String oc_wangwang() {
        return obvoroOss.getCommonFile("images/wangwang.png");
    }

    public String ErpMenuIcon_Light() {
        return obvoroOss.getCommonFile("images/menu/erp-blue.png");
    }

    /**
     * Menu_Remove reads images/menu/remove.png, distinct from MENU_REMOVE's
     * images/icon/mc_remove.png.
     */
    public String Menu_Remove() {
        return obvoroOss.getCommonFile("images/menu/remove.png");
    }

    public String newDefaultCorpNoLogo() {
        return obvoroOss.getCommonFile("images/default/newDefaultCorpNoLogo.png");
    }

    public String workFlowHistoryIcon() {
        return obvoroOss.getCommonFile("images/workFlowHistory.png");
    }

    public String module_icon() {
        return obvoroOss.getCommonFile("images/module/module-icon.png");
    }

    public String menu_instructions() {
        return obvoroOss.getCommonFile("images/menu/instructions.png");
    }

    /**
     * menuicon_default and menuicon3_default are the default images of two separate folders,
     * images/menuicon and images/menuicon3.
     */
    public String menuicon_default() {
        return obvoroOss.getCommonFile("images/menuicon/default.png");
    }

    public String menuicon3_default() {
        return obvoroOss.getCommonFile("images/menuicon3/default.png");
    }

    public String collect() {
        return obvoroOss.getCommonFile("images/collect.png");
    }

    public String collect_light() {
        return obvoroOss.getCommonFile("images/collect-light.png");
    }

    /**
     * Each issue mark has a _light variant under images/icon. issue_accessory sits at the images
     * root.
     */
    public String issue_mark1() {
        return obvoroOss.getCommonFile("images/icon/issue-mark1.png");
    }

    public String issue_mark1_light() {
        return obvoroOss.getCommonFile("images/icon/issue-mark1-light.png");
    }

    public String issue_mark2() {
        return obvoroOss.getCommonFile("images/icon/issue-mark2.png");
    }

    public String issue_mark2_light() {
        return obvoroOss.getCommonFile("images/icon/issue-mark2-light.png");
    }

    public String issue_accessory() {
        return obvoroOss.getCommonFile("images/issue-accessory.png");
    }

    public String staff_icon() {
        return obvoroOss.getCommonFile("images/staff-icon.png");
    }

    public String dependon_icon() {
        return obvoroOss.getCommonFile("images/dependon-icon.png");
    }

    public String trusteeship_icon() {
        return obvoroOss.getCommonFile("images/trusteeship-icon.png");
    }

    /**
     * The four affiliatedType icons are final, so subclasses cannot replace them. They read
     * sibling files in images/affiliatedType.
     */
    public final String owner_icon() {
        return obvoroOss.getCommonFile("images/affiliatedType/owner_icon.png");
    }

    public final String hire_icon() {
        return obvoroOss.getCommonFile("images/affiliatedType/hire_icon.png");
    }

    public final String attach_icon() {
        return obvoroOss.getCommonFile("images/affiliatedType/attach_icon.png");
    }

    public final String deposit_icon() {
        return obvoroOss.getCommonFile("images/affiliatedType/deposit_icon.png");
    }

    // 业务的图标 start
    public String status_notShipped() {
        // The status_ and Order_ methods all read from images/order. Each method maps to one file;
        // no method picks a status icon from a value.
        return obvoroOss.getCommonFile("images/order/notShipped.png");
    }

    public String status_shipped() {
        return obvoroOss.getCommonFile("images/order/shipped.png");
    }

    public String status_discharge() {
        return obvoroOss.getCommonFile("images/order/discharge.png");
    }

    public String status_recipient() {
        return obvoroOss.getCommonFile("images/order/recipient.png");
    }

    public String Order_Sender() {
        return obvoroOss.getCommonFile("images/order/sender.png");
    }

    public String Order_UpImg() {
        return obvoroOss.getCommonFile("images/order/upImg.png");
    }

    public String Order_Edit() {
        return obvoroOss.getCommonFile("images/order/edit.png");
    }

    public String Order_Del() {
        return obvoroOss.getCommonFile("images/order/del.png");
    }

    public String Order_AddFile() {
        return obvoroOss.getCommonFile("images/order/addFile.png");
    }

    // 业务的图标 end

    // 司机新增图标 start
    public String DriverNew_Obverse() {
        // The four FrmDriverNew images split into obverse and reverses, each with an other_
        // variant, for four distinct files.
        return obvoroOss.getCommonFile("images/FrmDriverNew/obverse.png");
    }

    public String DriverNew_Other_Obverse() {
        return obvoroOss.getCommonFile("images/FrmDriverNew/other_obverse.png");
    }

    public String DriverNew_Reverses() {
        return obvoroOss.getCommonFile("images/FrmDriverNew/reverses.png");
    }

    public String DriverNew_Other_Reverses() {
        return obvoroOss.getCommonFile("images/FrmDriverNew/other_reverses.png");
    }

    // 司机新增图标 end


    // Wagon Home start
    public String WagonHome_custom() {
        // The WagonHome images live in images/FrmWagonHome. Icon files use an icon_ prefix and
        // larger images an _img suffix.
        return obvoroOss.getCommonFile("images/FrmWagonHome/icon_custom.png");
    }

    public String WagonHome_confirm() {
        return obvoroOss.getCommonFile("images/FrmWagonHome/icon_confirm.png");
    }

    public String WagonHome_again() {
        return obvoroOss.getCommonFile("images/FrmWagonHome/icon_again.png");
    }

    public String WagonHome_Product() {
        return obvoroOss.getCommonFile("images/FrmWagonHome/product_img.png");
    }

    public String WagonHome_Serve() {
        return obvoroOss.getCommonFile("images/FrmWagonHome/serve_img.png");
    }

    public String WagonHome_OrderForm() {
        return obvoroOss.getCommonFile("images/FrmWagonHome/orderForm_img.png");
    }

    public String WagonHome_IconL() {
        return obvoroOss.getCommonFile("images/FrmWagonHome/icon_l.png");
    }

    public String WagonHome_DetailBg() {
        return obvoroOss.getCommonFile("images/FrmWagonHome/img_detailBg.png");
    }

    public String WagonHome_Address() {
        return obvoroOss.getCommonFile("images/FrmWagonHome/icon_address.png");
    }

    public String WagonHome_Phone() {
        return obvoroOss.getCommonFile("images/FrmWagonHome/icon_phone.png");
    }

    // Wagon Home end

    // thing start
    public String shopping_product() {
        // shopping_product reads newProduct.png, so the method name and file name differ. The rest
        // of the images/shopping entries follow their method names.
        return obvoroOss.getCommonFile("images/shopping/newProduct.png");
    }

    public String shopping_hotSale() {
        return obvoroOss.getCommonFile("images/shopping/hotSale.png");
    }

    public String shopping_specialOffer() {
        return obvoroOss.getCommonFile("images/shopping/specialOffer.png");
    }

    public String shopping_classic() {
        return obvoroOss.getCommonFile("images/shopping/classic.png");
    }

    public String shopping_promotion() {
        return obvoroOss.getCommonFile("images/shopping/promotion.png");
    }

    /**
     * rotate_left and rotate_right read from images/icon even though they sit among the shopping
     * methods.
     */
    public String rotate_left() {
        return obvoroOss.getCommonFile("images/icon/rotate_left.png");
    }

    public String rotate_right() {
        return obvoroOss.getCommonFile("images/icon/rotate_right.png");
    }

    public String shopping_collect() {
        return obvoroOss.getCommonFile("images/shopping/collect.png");
    }

    public String shopping_collected() {
        return obvoroOss.getCommonFile("images/shopping/collect-active.png");
    }

    public String shoppingCart() {
        return obvoroOss.getCommonFile("images/shopping/icon-shoppingCart.png");
    }

    public String shopping_Telephone() {
        return obvoroOss.getCommonFile("images/shopping/telephone.png");
    }

    public String shopping_MyCollect() {
        return obvoroOss.getCommonFile("images/shopping/myCollect.png");
    }

    public String shopping_MoreRight() {
        return obvoroOss.getCommonFile("images/shopping/more_right.png");
    }

    public String shopping_NewsTip() {
        return obvoroOss.getCommonFile("images/shopping/newsTip.png");
    }

    public String shopping_Model() {
        return obvoroOss.getCommonFile("images/shopping/model.png");
    }

    public String shopping_Empty() {
        return obvoroOss.getCommonFile("images/shopping/empty.png");
    }

    /**
     * Shopping_Site and Shopping_NotData read from images/Frmshopping, while Shopping_Delete and
     * Shopping_NoData read from images/shopping. Shopping_NotData and Shopping_NoData are
     * therefore different files.
     */
    public String Shopping_Site() {
        return obvoroOss.getCommonFile("images/Frmshopping/site.png");
    }

    public String Shopping_NotData() {
        return obvoroOss.getCommonFile("images/Frmshopping/notDataImg.png");
    }

    public String Shopping_Delete() {
        return obvoroOss.getCommonFile("images/shopping/delete_icon.png");
    }

    public String Shopping_NoData() {
        return obvoroOss.getCommonFile("images/shopping/noData.png");
    }

    // thing social start
    public String Share_Success() {
        // Both share images resolve from images/share with no product or language variant.
        return obvoroOss.getCommonFile("images/share/success.png");
    }

    public String Share_Weixin() {
        return obvoroOss.getCommonFile("images/share/weixin.png");
    }

    // thing social end

    // thing End

    // Install start [install]
    public String Install_Download() {
        // Install_Download and Install_LoadIocn are common files, while Install_Logo_Login uses
        // getProductFile under images/logo like the other logos.
        return obvoroOss.getCommonFile("images/install/download.png");
    }

    public String Install_Logo_Login() {
        return obvoroOss.getProductFile("images/logo/logo_login.png");
    }

    public String Install_LoadIocn() {
        return obvoroOss.getCommonFile("images/install/loadIocn.png");
    }

    /**
     * This uses the same nesting as NEW_LOGO. getLangFile is static on ObvoroOss and runs first on
     * the raw path, then the injected instance resolves its result, so only the outer call depends
     * on injection.
     */
    public String Install_Bgtop() {
        return obvoroOss.getProductFile(ObvoroOss.getLangFile("images/install/background-top.png"));
    }

    /**
     * The phone background follows the same language-then-product path as Install_Bgtop.
     */
    public String Install_Bgphone() {
        return obvoroOss.getProductFile(ObvoroOss.getLangFile("images/install/background-phone.png"));
    }

    // Install end

    // WelCome data: [window.open]
    public String QQ1() {
        // These window.open images all resolve from the images root as common files.
        return obvoroOss.getCommonFile("images/custom-qq1.png");
    }

    public String Phone1() {
        return obvoroOss.getCommonFile("images/custom-phone1.png");
    }

    public String DianNao() {
        return obvoroOss.getCommonFile("images/diannao.png");
    }

    public String Dayin() {
        return obvoroOss.getCommonFile("images/dayin.png");
    }

    public String Qita() {
        return obvoroOss.getCommonFile("images/Qita.png");
    }

    // WelCome data: [landing]
    public String Logout_Code() {
        // The four logout images share a logout- prefix at the images root.
        return obvoroOss.getCommonFile("images/logout-code.png");
    }

    public String Logout_UserName() {
        return obvoroOss.getCommonFile("images/logout-userName.png");
    }

    public String Logout_Prev() {
        return obvoroOss.getCommonFile("images/logout-prev.png");
    }

    public String Logout_This() {
        return obvoroOss.getCommonFile("images/logout-this.png");
    }

    /**
     * The welcome images mix two layouts: product_bg.png sits in images/welcome, while the
     * two-letter welcome- files and suona.png sit at the images root.
     */
    public String WelCome_Product_Bg() {
        return obvoroOss.getCommonFile("images/welcome/product_bg.png");
    }

    public String WelCome_Az() {
        return obvoroOss.getCommonFile("images/welcome-az.png");
    }

    public String WelCome_Yj() {
        return obvoroOss.getCommonFile("images/welcome-yj.png");
    }

    public String WelCome_Sd() {
        return obvoroOss.getCommonFile("images/welcome-sd.png");
    }

    public String WelCome_Kf() {
        return obvoroOss.getCommonFile("images/welcome-kf.png");
    }

    public String WelCome_Suona() {
        return obvoroOss.getCommonFile("images/suona.png");
    }

    // WelCome data: [pricing]
    public String WelCome_Version_Universal() {
        // WelCome_Model_Technology reads model_tochnology.png, and WelCome_Support_Printer reads
        // model_printer.png rather than a support_ file, so these literals do not follow the
        // method names.
        return obvoroOss.getCommonFile("images/welcome/version_universal.png");
    }

    public String WelCome_Version_More() {
        return obvoroOss.getCommonFile("images/welcome/version_more.png");
    }

    public String WelCome_Version_Basis() {
        return obvoroOss.getCommonFile("images/welcome/version_basis.png");
    }

    public String WelCome_Version_Profession() {
        return obvoroOss.getCommonFile("images/welcome/version_profession.png");
    }

    public String WelCome_Model_Kf() {
        return obvoroOss.getCommonFile("images/welcome/model_kf.png");
    }

    public String WelCome_Model_Gw() {
        return obvoroOss.getCommonFile("images/welcome/model_gw.png");
    }

    public String WelCome_Model_Js() {
        return obvoroOss.getCommonFile("images/welcome/model_js.png");
    }

    public String WelCome_Model_Sh() {
        return obvoroOss.getCommonFile("images/welcome/model_sh.png");
    }

    public String WelCome_Model_Technology() {
        return obvoroOss.getCommonFile("images/welcome/model_tochnology.png");
    }

    public String WelCome_Support_Computer() {
        return obvoroOss.getCommonFile("images/welcome/support_computer.png");
    }

    public String WelCome_Support_Printer() {
        return obvoroOss.getCommonFile("images/welcome/model_printer.png");
    }

    public String WeChatPay() {
        return obvoroOss.getCommonFile("images/WeChatPay.png");
    }

    public String AliPay() {
        return obvoroOss.getCommonFile("images/AliPay.png");
    }

    /**
     * Pay_Err and Pay_OK share images/pay with the _Collet images.
     */
    public String Pay_Err() {
        return obvoroOss.getCommonFile("images/pay/err.png");
    }

    public String Pay_OK() {
        return obvoroOss.getCommonFile("images/pay/ok.png");
    }

    // WelCome data: [app]
    public String AppImg1() {
        // AppImg1 and AppImg2 are fixed, numbered files; no method takes the number as an
        // argument.
        return obvoroOss.getCommonFile("images/app-img1.png");
    }

    public String AppImg2() {
        return obvoroOss.getCommonFile("images/app-img2.png");
    }

    // WelCome data: [maintain]
    public String Maintain() {
        // Maintain and Develop read different files in images/maintain.
        return obvoroOss.getCommonFile("images/maintain/maintain_index.png");
    }

    public String Develop() {
        return obvoroOss.getCommonFile("images/maintain/developing.png");
    }

    // WelCome data: [weixin]
    public String Bind_WX() {
        return obvoroOss.getCommonFile("images/public/bind_wx.png");
    }

    // Old index data: [Banner 1]
    public String WebDefault_Banner1() {
        // Banner1 goes through the language wrapper before getProductFile, so each language can
        // have its own banner under the product location.
        return obvoroOss.getProductFile(ObvoroOss.getLangFile("images/banner/Banner1.png"));
    }

    // Old index data [Popup 图片]
    public String WebDefault_PopupRight() {
        // The popup images all read from images/webdefault as common files, with no language
        // wrapping, unlike WebDefault_Banner1.
        return obvoroOss.getCommonFile("images/webdefault/popupRight.png");
    }

    public String WebDefault_Popup2() {
        return obvoroOss.getCommonFile("images/webdefault/popup2.png");
    }

    public String WebDefault_Popup3() {
        return obvoroOss.getCommonFile("images/webdefault/popup3.png");
    }

    // Advert
    public String Advert() {
        // The four advert images live together in images/advert.
        return obvoroOss.getCommonFile("images/advert/advert.png");
    }

    public String Advert_TV() {
        return obvoroOss.getCommonFile("images/advert/tv.png");
    }

    public String Advert_DES() {
        return obvoroOss.getCommonFile("images/advert/des.png");
    }

    public String Advert_BG() {
        return obvoroOss.getCommonFile("images/advert/bg.png");
    }

    // conn start
    public String LeftCrow() {
        // LeftCrow, MapPoint and QRCode read from the images root, while FinishedWayBill reads
        // from images/webdefault.
        return obvoroOss.getCommonFile("images/left-crow.png");
    }

    public String MapPoint() {
        return obvoroOss.getCommonFile("images/mapPoint.png");
    }

    public String QRCode() {
        return obvoroOss.getCommonFile("images/scanQRCode.png");
    }

    public String FinishedWayBill() {
        return obvoroOss.getCommonFile("images/webdefault/ywcyd.png");
    }

    //conn end

    // DriverWallet start
    public String DriverWallet_Earning() {
        // The wallet icons live in images/FrmDriverWallet. Two payment icons have a _default
        // variant alongside the plain one, giving two files per method pair.
        return obvoroOss.getCommonFile("images/FrmDriverWallet/earning.png");
    }

    public String DriverWallet_Expend() {
        return obvoroOss.getCommonFile("images/FrmDriverWallet/expend.png");
    }

    public String DriverWallet_WithdrawalRecord() {
        return obvoroOss.getCommonFile("images/FrmDriverWallet/WithdrawalRecord.png");
    }

    public String DriverWallet_Zfb() {
        return obvoroOss.getCommonFile("images/FrmDriverWallet/zfb.png");
    }

    public String DriverWallet_Zfb_Default() {
        return obvoroOss.getCommonFile("images/FrmDriverWallet/zfb_default.png");
    }

    public String DriverWallet_Yhk() {
        return obvoroOss.getCommonFile("images/FrmDriverWallet/yhk.png");
    }

    public String DriverWallet_Yhk_Defalut() {
        return obvoroOss.getCommonFile("images/FrmDriverWallet/yhk_default.png");
    }

    public String DriverWallet_Add() {
        return obvoroOss.getCommonFile("images/FrmDriverWallet/add_icon.png");
    }

    public String DriverWallet_Msg() {
        return obvoroOss.getCommonFile("images/FrmDriverWallet/msg_icon.png");
    }

    public String DriverWallet_NoData() {
        return obvoroOss.getCommonFile("images/FrmDriverWallet/noData_img.png");
    }

    // DriverWallet end

    // WagonAccount: [FrmWagonAccountBook]
    public String WagonAccountBook_IconCV() {
        // The thirteen WagonAccountBook_Icon methods each lower-case their two-letter suffix into
        // icon_<suffix>.png under images/FrmWagonAccountBook. For example, WagonAccountBook_IconCV
        // becomes icon_cv.png.
        return obvoroOss.getCommonFile("images/FrmWagonAccountBook/icon_cv.png");
    }

    public String WagonAccountBook_IconAX() {
        return obvoroOss.getCommonFile("images/FrmWagonAccountBook/icon_ax.png");
    }

    public String WagonAccountBook_IconAC() {
        return obvoroOss.getCommonFile("images/FrmWagonAccountBook/icon_ac.png");
    }

    public String WagonAccountBook_IconAB() {
        return obvoroOss.getCommonFile("images/FrmWagonAccountBook/icon_ab.png");
    }

    public String WagonAccountBook_IconAN() {
        return obvoroOss.getCommonFile("images/FrmWagonAccountBook/icon_an.png");
    }

    public String WagonAccountBook_IconPO() {
        return obvoroOss.getCommonFile("images/FrmWagonAccountBook/icon_po.png");
    }

    public String WagonAccountBook_IconBJ() {
        return obvoroOss.getCommonFile("images/FrmWagonAccountBook/icon_bj.png");
    }

    public String WagonAccountBook_IconXG() {
        return obvoroOss.getCommonFile("images/FrmWagonAccountBook/icon_xg.png");
    }

    public String WagonAccountBook_IconAZ() {
        return obvoroOss.getCommonFile("images/FrmWagonAccountBook/icon_az.png");
    }

    public String WagonAccountBook_IconQW() {
        return obvoroOss.getCommonFile("images/FrmWagonAccountBook/icon_qw.png");
    }

    public String WagonAccountBook_IconLK() {
        return obvoroOss.getCommonFile("images/FrmWagonAccountBook/icon_lk.png");
    }

    public String WagonAccountBook_IconRM() {
        return obvoroOss.getCommonFile("images/FrmWagonAccountBook/icon_rm.png");
    }

    public String WagonAccountBook_IconSK() {
        return obvoroOss.getCommonFile("images/FrmWagonAccountBook/icon_sk.png");
    }

    public String Close() {
        return obvoroOss.getCommonFile("images/close.png");
    }

    /**
     * Contract is the only method that resolves through getOriginalFile. Switching it to
     * getCommonFile would keep the path but hand it to a different resolver.
     */
    public String Contract() {
        return obvoroOss.getOriginalFile("images/FrmToSignContract/contract.png");
    }

    public String NoPicture_HKC() {
        return obvoroOss.getCommonFile("images/noPicture_hkc.png");
    }

    //购买成功
    public String PurSuccess() {
        return obvoroOss.getCommonFile("images/purSuccess.gif");
    }

    /**
     * PurSuccessBg is a .png background paired with the .gif PurSuccess.
     */
    public String PurSuccessBg() { return obvoroOss.getCommonFile("images/purSuccessBg.png"); }

    //等级图标
    public String specialCusLevel0(){ return obvoroOss.getCommonFile("images/specialCusLevel0.png"); }

    /**
     * The three specialCusLevel icons (0 through 2) are separate fixed methods, so a new level
     * needs a new method.
     */
    public String specialCusLevel1() {
        return obvoroOss.getCommonFile("images/specialCusLevel1.png");
    }

    public String specialCusLevel2() {
        return obvoroOss.getCommonFile("images/specialCusLevel2.png");
    }

    //装货卸货图标
    public String orderLoad() {
        // The load and unload icons share images/order with the status and Order_ icons.
        return obvoroOss.getCommonFile("images/order/load.png");
    }

    public String orderUnload() {
        return obvoroOss.getCommonFile("images/order/unload.png");
    }

    //产品和货主图标
    public String productIcon() {
        // Both icons read from images/icon with an _icon suffix.
        return obvoroOss.getCommonFile("images/icon/product_icon.png");
    }

    public String customIcon() {
        return obvoroOss.getCommonFile("images/icon/custom_icon.png");
    }

    //失效状态图标
    public String statusInvalid() {
        // statusInvalid is the only method reading from images/status.
        return obvoroOss.getCommonFile("images/status/status_invalid.png");
    }

    //公共图标
    public String FrmWebShippingMC_yellowQrCode() {
        // The FrmWebShippingMC images come from the shared images/public folder rather than a
        // page-specific one.
        return obvoroOss.getCommonFile("images/public/yellowQrCode.png");
    }

    public String FrmWebShippingMC_graySearch() {
        return obvoroOss.getCommonFile("images/public/gray_search.png");
    }

    public String FrmWebShippingMC_blueCar() {
        return obvoroOss.getCommonFile("images/public/blue_car.png");
    }

    public String FrmWebShippingMC_blueRight() {
        return obvoroOss.getCommonFile("images/public/blue_right.png");
    }

    /**
     * Most FrmAuthList document images have a _noData variant. IDCardReverse, driving_reverse and
     * Vehicle_reverse do not, while RoadTransport_reverse does, so callers cannot assume a _noData
     * partner for every side.
     */
    public String FrmAuthList_authenticated() {
        return obvoroOss.getCommonFile("images/FrmAuthList/authenticated.png");
    }

    public String FrmAuthList_uploading() {
        return obvoroOss.getCommonFile("images/FrmAuthList/uploading.png");
    }

    public String FrmAuthList_IDCardObverse() {
        return obvoroOss.getCommonFile("images/FrmAuthList/IDCardObverse.png");
    }

    public String FrmAuthList_IDCardObverse_noData() {
        return obvoroOss.getCommonFile("images/FrmAuthList/IDCardObverse_noData.png");
    }

    public String FrmAuthList_IDCardReverse() {
        return obvoroOss.getCommonFile("images/FrmAuthList/IDCardReverse.png");
    }

    public String FrmAuthList_driving_obverse() {
        return obvoroOss.getCommonFile("images/FrmAuthList/driving_obverse.png");
    }

    public String FrmAuthList_driving_obverse_noData() {
        return obvoroOss.getCommonFile("images/FrmAuthList/driving_obverse_noData.png");
    }

    public String FrmAuthList_driving_reverse() {
        return obvoroOss.getCommonFile("images/FrmAuthList/driving_reverse.png");
    }

    public String FrmAuthList_driverWorking() {
        return obvoroOss.getCommonFile("images/FrmAuthList/driverWorking.png");
    }

    public String FrmAuthList_driverWorking_noData() {
        return obvoroOss.getCommonFile("images/FrmAuthList/driverWorking_noData.png");
    }

    public String FrmAuthList_Vehicle_obverse() {
        return obvoroOss.getCommonFile("images/FrmAuthList/Vehicle_obverse.png");
    }

    public String FrmAuthList_Vehicle_obverse_noData() {
        return obvoroOss.getCommonFile("images/FrmAuthList/Vehicle_obverse_noData.png");
    }

    public String FrmAuthList_Vehicle_reverse() {
        return obvoroOss.getCommonFile("images/FrmAuthList/Vehicle_reverse.png");
    }

    public String FrmAuthList_RoadTransport_obverse() {
        return obvoroOss.getCommonFile("images/FrmAuthList/RoadTransport_obverse.png");
    }

    public String FrmAuthList_RoadTransport_obverse_noData() {
        return obvoroOss.getCommonFile("images/FrmAuthList/RoadTransport_obverse_noData.png");
    }

    public String FrmAuthList_RoadTransport_reverse() {
        return obvoroOss.getCommonFile("images/FrmAuthList/RoadTransport_reverse.png");
    }

    public String FrmAuthList_RoadTransport_reverse_noData() {
        return obvoroOss.getCommonFile("images/FrmAuthList/RoadTransport_reverse_noData.png");
    }

    public String FrmAuthList_Other_Obverse() {
        return obvoroOss.getCommonFile("images/FrmAuthList/other_obverse.png");
    }

    public String FrmAuthList_Other_Obverse_noData() {
        return obvoroOss.getCommonFile("images/FrmAuthList/other_obverse_noData.png");
    }

    public String FrmAuthList_uploading_small() {
        return obvoroOss.getCommonFile("images/FrmAuthList/uploading_small.png");
    }

    public String FrmAuthList_accountOpenPermit() {
        return obvoroOss.getCommonFile("images/FrmAuthList/accountOpenPermit.png");
    }

    public String FrmAuthList_businessLicense() {
        return obvoroOss.getCommonFile("images/FrmAuthList/businessLicense.png");
    }

    //404图标
    public String Image_404() {
        // Image_404 is a .jpg under images/public.
        return obvoroOss.getCommonFile("images/public/404.jpg");
    }

    //watermark-camera
    public String FrmWatermarkCamera_card() {
        // The watermark-camera images have their own images/FrmWatermarkCamera folder.
        return obvoroOss.getCommonFile("images/FrmWatermarkCamera/card.png");
    }

    public String FrmWatermarkCamera_logo() {
        return obvoroOss.getCommonFile("images/FrmWatermarkCamera/logo.png");
    }

    /**
     * Both DriverAppState images come from images/public.
     */
    public String FrmDriverAppState_address_site() {
        return obvoroOss.getCommonFile("images/public/address_site.png");
    }

    public String FrmDriverAppState_gps() {
        return obvoroOss.getCommonFile("images/public/gps.png");
    }

    //FrmWebFreightQRCodeDecoder
    public String FrmWebFreightQRCodeDecoder_mine() {
        // Both decoder images come from the shared images/icon folder.
        return obvoroOss.getCommonFile("images/icon/mine.png");
    }

    public String FrmWebFreightQRCodeDecoder_clock() {
        return obvoroOss.getCommonFile("images/icon/clock.png");
    }

    //认证标识
    public String Plate_Certified() {
        return obvoroOss.getCommonFile("images/icon/plate_certified.png");
    }

    //经营看板
    public String Kanban_Header() {
        // The Kanban_ images here read from images/FrmAchievements. Kanban_Header_Bg later reads
        // images/kanban/kanban_header.png, a different file with the same name in another folder.
        return obvoroOss.getCommonFile("images/FrmAchievements/kanban_header.png");
    }

    public String Kanban_light() {
        return obvoroOss.getCommonFile("images/FrmAchievements/kanban_light.png");
    }

    public String Kanban_department() {
        return obvoroOss.getCommonFile("images/FrmAchievements/department.png");
    }

    public String Kanban_finished() {
        return obvoroOss.getCommonFile("images/FrmAchievements/finished.png");
    }

    public String Kanban_maxTask() {
        return obvoroOss.getCommonFile("images/FrmAchievements/maxTask.png");
    }

    public String Kanban_minTask() {
        return obvoroOss.getCommonFile("images/FrmAchievements/minTask.png");
    }

    public String Kanban_online() {
        return obvoroOss.getCommonFile("images/FrmAchievements/online.png");
    }

    public String Kanban_overTime() {
        return obvoroOss.getCommonFile("images/FrmAchievements/overTime.png");
    }

    public String Kanban_peopleNum() {
        return obvoroOss.getCommonFile("images/FrmAchievements/peopleNum.png");
    }

    //默认首页自定义
    public String DefaultPage_Default() {
        // The two default-page images are a default/custom pair in images/FrmDefaultPage.
        return obvoroOss.getCommonFile("images/FrmDefaultPage/default.png");
    }

    public String DefaultPage_Custom() {
        return obvoroOss.getCommonFile("images/FrmDefaultPage/custom.png");
    }

    //FrmCargoOrder
    public String CargoOrder_Send() {
        // The cargo-order images, and the arrangeCar_ and CargoOrder_ images below, share
        // images/FrmCargoOrder.
        return obvoroOss.getCommonFile("images/FrmCargoOrder/send.png");
    }

    public String CargoOrder_Receive() {
        return obvoroOss.getCommonFile("images/FrmCargoOrder/receive.png");
    }

    public String CargoOrder_Site() {
        return obvoroOss.getCommonFile("images/FrmCargoOrder/site.png");
    }

    //安排车
    public String arrangeCar_call_phone() {
        return obvoroOss.getCommonFile("images/FrmCargoOrder/call_phone.png");
    }

    /**
     * The semicolon after each DriverArrange method body is an empty member declaration that Java
     * accepts and ignores. The eight numbered icons are fixed methods with no index variant.
     */
    public String DriverArrange_bg(){
        return obvoroOss.getCommonFile("images/driver/driverArrange_bg.png");
    };

    public String DriverArrange_icon1(){
        return obvoroOss.getCommonFile("images/driver/driverArrange_icon1.png");
    };

    public String DriverArrange_icon2(){
        return obvoroOss.getCommonFile("images/driver/driverArrange_icon2.png");
    };

    public String DriverArrange_icon3(){
        return obvoroOss.getCommonFile("images/driver/driverArrange_icon3.png");
    };

    public String DriverArrange_icon4(){
        return obvoroOss.getCommonFile("images/driver/driverArrange_icon4.png");
    };

    public String DriverArrange_icon5(){
        return obvoroOss.getCommonFile("images/driver/driverArrange_icon5.png");
    };

    public String DriverArrange_icon6(){
        return obvoroOss.getCommonFile("images/driver/driverArrange_icon6.png");
    };

    public String DriverArrange_icon7(){
        return obvoroOss.getCommonFile("images/driver/driverArrange_icon7.png");
    };

    public String DriverArrange_icon8(){
        return obvoroOss.getCommonFile("images/driver/driverArrange_icon8.png");
    };

    public String DriverArrange_product(){
        return obvoroOss.getCommonFile("images/driver/driverArrange_product.png");
    };

    public String DriverArrange_allow_right(){
        return obvoroOss.getCommonFile("images/driver/driverArrange_allow_right.png");
    };

    public String arrangeCar_car_number() {
        return obvoroOss.getCommonFile("images/FrmCargoOrder/car_number.png");
    }

    public String arrangeCar_driver_img() { return obvoroOss.getCommonFile("images/FrmCargoOrder/driver_img.png"); }

    public String CargoOrder_Amount_Img(){
        return obvoroOss.getCommonFile("images/FrmCargoOrder/amount_img.png");
    }

    public String CargoOrder_Car_Num_Img(){
        return obvoroOss.getCommonFile("images/FrmCargoOrder/car_num_img.png");
    }

    public String CargoOrder_Payee_Img(){
        return obvoroOss.getCommonFile("images/FrmCargoOrder/payee_img.png");
    }

    public String Pond_Num_Img(){
        return obvoroOss.getCommonFile("images/FrmCargoOrder/pond_num_img.png");
    }

    /**
     * Arrange_Combine_Img and Arrange_More_Img read from images/order, not from FrmCargoOrder like
     * their neighbours.
     */
    public String Arrange_Combine_Img(){
        return obvoroOss.getCommonFile("images/order/combine.png");
    }

    public String Arrange_More_Img(){
        return obvoroOss.getCommonFile("images/order/more.png");
    }

    /**
     * Menu_More, signatoryTB and draftTB pass paths starting with menu/ rather than images/ or
     * menus/, so they resolve into yet another subtree of the common location.
     */
    public String Menu_More(){
        return obvoroOss.getCommonFile("menu/FrmMCMenus.png");
    }

    /**
     * 默认 《菜单权限》图标
     */
    public String generalMenuRoleIcon0() {
        // generalMenuRoleIcon0 reads menu_role5.png, not menu_role0.png. It is also what
        // getMenuRoleIcon returns for any level outside 1 to 4.
        return obvoroOss.getCommonFile("images/icon/menu_role5.png");
    }

    /**
     * 浅蓝 《菜单权限》图标
     */
    public String generalMenuRoleIcon1() {
        // Levels 1 to 4 map directly onto menu_role1.png to menu_role4.png through
        // getMenuRoleIcon.
        return obvoroOss.getCommonFile("images/icon/menu_role1.png");
    }

    /**
     * 深紫 《菜单权限》图标
     */
    public String generalMenuRoleIcon2() {
        return obvoroOss.getCommonFile("images/icon/menu_role2.png");
    }

    /**
     * 橙 《菜单权限》图标
     */
    public String generalMenuRoleIcon3() {
        return obvoroOss.getCommonFile("images/icon/menu_role3.png");
    }

    /**
     * 深蓝 《菜单权限》图标
     */
    public String generalMenuRoleIcon4() {
        return obvoroOss.getCommonFile("images/icon/menu_role4.png");
    }

    public String signatoryTB(){
        return obvoroOss.getCommonFile("menu/signatoryTB.png");
    }

    public String draftTB(){
        return obvoroOss.getCommonFile("menu/draftTB.png");
    }

    //新经营大屏
    public String Kanban_Header_Bg(){
        // Kanban_Header_Bg and Kanban_Bg read from images/kanban, while the Kanban_Icon_ methods
        // read pc1 and kanban1 images under images/icon.
        return obvoroOss.getCommonFile("images/kanban/kanban_header.png");
    }

    public String  Kanban_Icon_Pc(){
        return obvoroOss.getCommonFile("images/icon/pc1.png");
    }

    public String  Kanban_Icon_Pc_Hover(){
        return obvoroOss.getCommonFile("images/icon/pc1_hover.png");
    }

    public String Kanban_Icon_Kanban(){
        return obvoroOss.getCommonFile("images/icon/kanban1.png");
    }

    public String Kanban_Icon_Kanban_Hover(){
        return obvoroOss.getCommonFile("images/icon/kanban1_hover.png");
    }

    public String Kanban_Bg(){
        return obvoroOss.getCommonFile("images/kanban/kanban_bg.png");
    }

    /**
     * The Report_ images read from images/stdReport. Only the first two are .jpg and the rest are
     * .png, so the extension in each literal must match the stored file.
     */
    public String Report_214001_Logo(){
        return obvoroOss.getCommonFile("images/stdReport/214001_logo.jpg");
    }

    public String Report_214009_Logo(){
        return obvoroOss.getCommonFile("images/stdReport/214009_logo.jpg");
    }

    public String Report_171005_Sign(){ return obvoroOss.getCommonFile("images/stdReport/171005_sign.png"); }

    public String Report_184023_Logo() { return obvoroOss.getCommonFile("images/stdReport/184023_logo.png"); }

    public String Report_194008_Logo() { return obvoroOss.getCommonFile("images/stdReport/194008_logo.png"); }

    public String Report_204001_Logo() { return obvoroOss.getCommonFile("images/stdReport/204001_logo.png"); }

    public String Report_204012_Logo() { return obvoroOss.getCommonFile("images/stdReport/204012_logo.png"); }

    public String Report_204017_Logo() { return obvoroOss.getCommonFile("images/stdReport/204017_logo.png"); }

    public String Report_204019_Logo() { return obvoroOss.getCommonFile("images/stdReport/204019_logo.png"); }

    public String Report_212017_Logo() { return obvoroOss.getCommonFile("images/stdReport/212017_logo.png"); }

    public String Report_214011_Logo() { return obvoroOss.getCommonFile("images/stdReport/214011_logo.png"); }

    public String Report_silverAngel() { return obvoroOss.getCommonFile("images/stdReport/silverAngel.png"); }

    public String Report_creatJobOrder() { return obvoroOss.getCommonFile("images/stdReport/creatJobOrder.png"); }

    public String Report_DMR() { return obvoroOss.getCommonFile("images/stdReport/DMR.png"); }

    public String Report_icode_172005() { return obvoroOss.getCommonFile("images/stdReport/icode_172005.png"); }

    public String Report_icon_R() { return obvoroOss.getCommonFile("images/stdReport/icon_R.png"); }

    /**
     * UIPhone_Bg and PurSearchPassword are plain common-file lookups.
     */
    public String UIPhone_Bg() { return obvoroOss.getCommonFile("images/public/phone.png"); }

    public String PurSearchPassword() { return obvoroOss.getCommonFile("images/purSearchPassword.png"); }

    //各应用独有图标
    public String CardGroup1() { return "group/icon1.png"; }

    /**
     * CardGroup1 to CardGroup18 return the bare relative path without calling obvoroOss. Callers
     * receive, for example, "group/icon2.png" exactly as written and must resolve it themselves.
     * These methods also work on an instance whose resolver was never injected.
     */
    public String CardGroup2() { return "group/icon2.png"; }

    public String CardGroup3() { return "group/icon3.png"; }

    public String CardGroup4() { return "group/icon4.png"; }

    public String CardGroup5() { return "group/icon5.png"; }

    public String CardGroup6() { return "group/icon6.png"; }

    public String CardGroup7() { return "group/icon7.png"; }

    public String CardGroup8() { return "group/icon8.png"; }

    public String CardGroup9() { return "group/icon9.png"; }

    public String CardGroup10() { return "group/icon10.png"; }

    public String CardGroup11() { return "group/icon11.png"; }

    public String CardGroup12() { return "group/icon12.png"; }

    public String CardGroup13() { return "group/icon13.png"; }

    public String CardGroup14() { return "group/icon14.png"; }

    public String CardGroup15() { return "group/icon15.png"; }

    public String CardGroup16() { return "group/icon16.png"; }

    public String CardGroup17() { return "group/icon17.png"; }

    public String CardGroup18() { return "group/icon18.png"; }

    /**
     * LoginBgTip reads from images/login through the common resolver.
     */
    public String LoginBgTip() { return obvoroOss.getCommonFile("images/login/login_bg_tip.png"); }


    /**
     * This maps a level to a role icon. Levels 1 to 4 delegate to the matching generalMenuRoleIcon
     * method, and every other value falls to generalMenuRoleIcon0. For example, level 2 yields the
     * resolved images/icon/menu_role2.png, while 0, 5 or -1 all yield the resolved
     * images/icon/menu_role5.png.
     */
    public String getMenuRoleIcon(int level) {
        switch (level) {
            case 1:
                return this.generalMenuRoleIcon1();
            case 2:
                return this.generalMenuRoleIcon2();
            case 3:
                return this.generalMenuRoleIcon3();
            case 4:
                return this.generalMenuRoleIcon4();
            default:
                return this.generalMenuRoleIcon0();
        }
    }

    /**
     * This builds a resized-image URL for Aliyun OSS image processing without calling the
     * resolver. The url is used as given and must not already carry a query string, because the
     * suffix starts with "?".
     */
    public String getAliOSSLitimg(String url, int width) {
        // A fresh AliyunOssProcess is created on each call, so concurrent callers share no
        // processing settings.
        AliyunOssProcess aliyunOssProcess = new AliyunOssProcess();
        aliyunOssProcess.setWidth(width);
        // Quality is fixed at 80 for every call. Only the width varies, and it is passed through
        // without range checks.
        aliyunOssProcess.setQuality(80);

        // The result is the url, then "?x-oss-process=image", then whatever getCommand renders
        // from the width and quality set above. For url "a.png" and width 200, the text starts
        // with "a.png?x-oss-process=image".
        return url + "?x-oss-process=image" + aliyunOssProcess.getCommand();
    }

    /**
     * This implements the ImageConfigImpl hook. It looks up a per-class property and always
     * resolves the result as a common file.
     */
    @Override
    public String getClassProperty(Class<?> owner, String packageId, String key, String defaultValue) {
        // ClassConfig is keyed by the owning class and packageId, so the same key can hold
        // different paths for different owners.
        ClassConfig config = new ClassConfig(owner, packageId);
        // The default also goes through getCommonFile. When the key is absent and defaultValue is
        // "images/x.png", the method returns getCommonFile("images/x.png"), so defaults must be
        // written as relative paths, not full URLs.
        return obvoroOss.getCommonFile(config.getClassProperty(key, defaultValue));
    }

    /**
     * Thin pass-through so callers can resolve arbitrary common-root paths without holding
     * ObvoroOss.
     */
    public String getCommonFile(String file) {
        return obvoroOss.getCommonFile(file);
    }

    /**
     * This is the only route to getSummerCommonFile. Its name differs from the ObvoroOss method it
     * calls, so search by the callee when tracing it.
     */
    public String getSummerFile(String file) {
        return obvoroOss.getSummerCommonFile(file);
    }

    /**
     * getProductFile gives callers the same resolver that the logo and pageIn_ methods use, for
     * paths not covered by a named method.
     */
    public String getProductFile(String file) {
        return obvoroOss.getProductFile(file);
    }

}
