/*
 * Turns fixed UI image names into resolved asset locations by handing hard-coded relative paths to
 * ObvoroOss lookups. Most helpers use getCommonFile, logo, page-variant, install and banner images
 * use getProductFile, and one contract image uses getOriginalFile. The CardGroup helpers return
 * paths with no lookup at all. Only a few helpers take arguments: getCommonMenu formats a number
 * into a file name, getMenuRoleIcon picks one of five role icons, and getAliOSSLitimg appends an
 * Aliyun OSS processing query to a URL. The class has no fields, so every call stands alone and
 * calls may come in any order.
 */
package site.obvoro.common.core;

import cn.cerc.db.core.ClassConfig;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.fields.ImageConfigImpl;
import cn.cerc.ui.other.AliyunOssProcess;

import org.springframework.stereotype.Component;

/**
 * Spring component that implements ImageConfigImpl, so the UI layer can resolve image paths
 * through an injected instance. The many static helpers below serve direct callers. Each helper
 * hands a fixed relative path to ObvoroOss and returns the resolved location. Renaming or moving
 * an asset means editing only that path string. Callers keep using the method name.
 */
@Component
@LastModified(name = "张三", date = "2024-02-19")
public class ImageConfig implements ImageConfigImpl {

	// 产品定制化Logo
	public static String Logo_bind() {
		// Logo_bind goes through getProductFile, which is a separate lookup from the getCommonFile
		// used by most helpers. Moving a helper from one lookup to the other changes which
		// resolver sees the path, even when the relative path string stays identical.
		return ObvoroOss.getProductFile("images/logo/logo_bind.png");
	}

	/**
	 * The four logo helpers at the top all read images/logo through getProductFile. Header_Menu
	 * and other helpers further on use getCommonFile, so the lookup is chosen per method and not
	 * by folder or name prefix.
	 */
	public static String Logo_WebDefault_Default() {
		return ObvoroOss.getProductFile("images/logo/logo_webdefault_default.png");
	}

	public static String Logo_Gray() {
		return ObvoroOss.getProductFile("images/logo/logo_gray.png");
	}

	public static String Header_DTLogo() {
		return ObvoroOss.getProductFile("images/logo/logo_header.png");
	}

	/**
	 * Device images live under js/aui/imgs rather than images, so they depend on that front-end
	 * folder layout. Each _Hover helper differs from its plain partner only by the _hover suffix
	 * in the file name, so both files of a pair must exist side by side in the same folder.
	 */
	public static String Device_Kanban() {
		return ObvoroOss.getCommonFile("js/aui/imgs/src/assets/img/kanban.png");
	}

	public static String Device_Kanban_Hover() {
		return ObvoroOss.getCommonFile("js/aui/imgs/src/assets/img/kanban_hover.png");
	}

	public static String Device_Pc() {
		return ObvoroOss.getCommonFile("js/aui/imgs/src/assets/img/pc.png");
	}

	public static String Device_Pc_Hover() {
		return ObvoroOss.getCommonFile("js/aui/imgs/src/assets/img/pc_hover.png");
	}

	public static String Header_Menu() {
		return ObvoroOss.getCommonFile("images/public/header_menu.png");
	}

	/**
	 * The navigation images come as plain and _Active pairs in images/navMenu, and the two files
	 * of a pair differ only by the _active suffix. Renaming one file of a pair without the other
	 * leaves the pair half resolved.
	 */
	public static String NAV_Index() {
		return ObvoroOss.getCommonFile("images/navMenu/index.png");
	}

	/**
	 * Public_Success and Public_Error read images/public and are different files from
	 * Share_Success in images/share and Icon_Error in images/icon. Choosing the helper chooses the
	 * folder.
	 */
	public static String Public_Success() {
		return ObvoroOss.getCommonFile("images/public/success.png");
	}

	public static String Public_Error() {
		return ObvoroOss.getCommonFile("images/public/error.png");
	}

	public static String NAV_Index_Active() {
		return ObvoroOss.getCommonFile("images/navMenu/index_active.png");
	}

	public static String NAV_Message() {
		return ObvoroOss.getCommonFile("images/navMenu/message.png");
	}

	public static String NAV_Message_Active() {
		return ObvoroOss.getCommonFile("images/navMenu/message_active.png");
	}

	public static String NAV_Address() {
		return ObvoroOss.getCommonFile("images/navMenu/address.png");
	}

	public static String NAV_Address_Active() {
		return ObvoroOss.getCommonFile("images/navMenu/address_active.png");
	}

	public static String NAV_My() {
		return ObvoroOss.getCommonFile("images/navMenu/my.png");
	}

	public static String NAV_My_Active() {
		return ObvoroOss.getCommonFile("images/navMenu/my_active.png");
	}

	public static String NAV_Menu() {
		return ObvoroOss.getCommonFile("images/navMenu/menu.png");
	}

	public static String NAV_Menu_Active() {
		return ObvoroOss.getCommonFile("images/navMenu/menu_active.png");
	}

	public static String NAV_Scan() {
		return ObvoroOss.getCommonFile("images/navMenu/scan.png");
	}

	public static String NAV_Scan_Active() {
		return ObvoroOss.getCommonFile("images/navMenu/scan_active.png");
	}

	public static String Header_My() {
		return ObvoroOss.getCommonFile("images/public/header_my.png");
	}

	public static String Header_Logout() {
		return ObvoroOss.getCommonFile("images/public/header_logout.png");
	}

	public static String Header_Toggle() {
		return ObvoroOss.getCommonFile("images/public/header_toggle.png");
	}

	/**
	 * The Header_ helpers do not share a folder. Header_Back reads images/icon, Header_Home sits
	 * directly under images, Header_DTLogo uses the product lookup, and Header_Menu, Header_My,
	 * Header_Logout and Header_Toggle read images/public.
	 */
	public static String Header_Back() {
		return ObvoroOss.getCommonFile("images/icon/header-back.png");
	}

	public static String Icon_TemplateConfig() {
		return ObvoroOss.getCommonFile("images/icon/templateConfig.png");
	}

	public static String Icon_TemplateConfig_hover() {
		return ObvoroOss.getCommonFile("images/icon/templateConfig_hover.png");
	}

	public static String Icon_Warn() {
		return ObvoroOss.getCommonFile("images/icon/warn.png");
	}

	public static String PlateNumber_Icon_Warn() {
		return ObvoroOss.getCommonFile("images/icon/plateNumber_icon_warn.png");
	}

	public static String PlateNumber_Icon_Error() {
		return ObvoroOss.getCommonFile("images/icon/plateNumber_icon_error.png");
	}

	public static String Icon_Error() {
		return ObvoroOss.getCommonFile("images/icon/error.png");
	}

	public static String Header_Home() {
		return ObvoroOss.getCommonFile("images/Home-phone.png");
	}

	/**
	 * BLOCK301_LEFT and block401_product pass the identical path images/logo/logo_default.png to
	 * getProductFile, so both return the same location. Changing the path in only one of them
	 * splits the two apart.
	 */
	public static String BLOCK301_LEFT() {
		return ObvoroOss.getProductFile("images/logo/logo_default.png");
	}

	/**
	 * block101-go and block301-rightIcon come from the top-level jui/phone folder instead of
	 * images, so a change to the images tree leaves these two paths untouched.
	 */
	public static String BLOCK101_GO() {
		return ObvoroOss.getCommonFile("jui/phone/block101-go.png");
	}

	/**
	 * NEW_LOGO reads logo_welcome.png through the product lookup, the same route as the other
	 * images/logo files, and not through getCommonFile.
	 */
	public static String NEW_LOGO() {
		return ObvoroOss.getProductFile("images/logo/logo_welcome.png");
	}

	public static String Edit3() {
		return ObvoroOss.getCommonFile("images/icon/edit3.png");
	}

	public static String Edit3_Hover() {
		return ObvoroOss.getCommonFile("images/icon/edit3_hover.png");
	}

	/**
	 * group_menu_0 through group_menu_9 hard-code ten numbered files and have no index-taking
	 * form. A caller that computes a number must map it onto one of these ten methods itself,
	 * unlike the common menu images reached through getCommonMenu.
	 */
	public static String group_menu_0() {
		return ObvoroOss.getCommonFile("menus/group_menu/group_menu_0.png");
	}

	public static String group_menu_1() {
		return ObvoroOss.getCommonFile("menus/group_menu/group_menu_1.png");
	}

	public static String group_menu_2() {
		return ObvoroOss.getCommonFile("menus/group_menu/group_menu_2.png");
	}

	public static String group_menu_3() {
		return ObvoroOss.getCommonFile("menus/group_menu/group_menu_3.png");
	}

	public static String group_menu_4() {
		return ObvoroOss.getCommonFile("menus/group_menu/group_menu_4.png");
	}

	public static String group_menu_5() {
		return ObvoroOss.getCommonFile("menus/group_menu/group_menu_5.png");
	}

	public static String group_menu_6() {
		return ObvoroOss.getCommonFile("menus/group_menu/group_menu_6.png");
	}

	public static String group_menu_7() {
		return ObvoroOss.getCommonFile("menus/group_menu/group_menu_7.png");
	}

	public static String group_menu_8() {
		return ObvoroOss.getCommonFile("menus/group_menu/group_menu_8.png");
	}

	public static String group_menu_9() {
		return ObvoroOss.getCommonFile("menus/group_menu/group_menu_9.png");
	}

	/**
	 * recNo is formatted with %s, which gives an int's plain decimal text, so recNo 3 yields
	 * menus/common_menu/common_menu_3.png and recNo 12 yields common_menu_12.png. There is no
	 * range check: 0 gives common_menu_0.png and -1 gives common_menu_-1.png, and whether such a
	 * file exists is left to the storage behind getCommonFile.
	 */
	public static String getCommonMenu(int recNo) {
		return ObvoroOss.getCommonFile(String.format("menus/common_menu/common_menu_%s.png", recNo));
	}

	/**
	 * The star_menu folder has just this one default image helper here and no numbered variant
	 * like the group and common menus.
	 */
	public static String star_menu_default() {
		return ObvoroOss.getCommonFile("menus/star_menu/default.png");

	}

	public static String EASY_PIC_5_PC() {
		return ObvoroOss.getCommonFile("images/easypic5-min-pc.png");
	}

	/**
	 * The four browser icons read images/welcome, the same folder as middle_background and the
	 * WelCome_ version and model images. Moving that folder affects all of them together.
	 */
	public static String Frifox() {
		return ObvoroOss.getCommonFile("images/welcome/firefox.png");
	}

	public static String Chrome() {
		return ObvoroOss.getCommonFile("images/welcome/chrome.png");
	}

	public static String Edge() {
		return ObvoroOss.getCommonFile("images/welcome/edge.png");
	}

	public static String Safire() {
		return ObvoroOss.getCommonFile("images/welcome/safair.png");
	}

	public static String middle_background() {
		return ObvoroOss.getCommonFile("images/welcome/middle_background.png");
	}

	public static String LINK_BOTH() {
		return ObvoroOss.getCommonFile("images/link-both.png");
	}

	public static String TAOBAO() {
		return ObvoroOss.getCommonFile("images/taobao.png");
	}

	public static String PART_LINK() {
		return ObvoroOss.getCommonFile("images/part-link.png");
	}

	public static String ZENG() {
		return ObvoroOss.getCommonFile("images/zeng.png");
	}

	public static String GRASS() {
		return ObvoroOss.getCommonFile("images/grass.png");
	}

	public static String FLOWER() {
		return ObvoroOss.getCommonFile("images/flower.png");
	}

	public static String STAR() {
		return ObvoroOss.getCommonFile("images/star.png");
	}

	public static String MOON() {
		return ObvoroOss.getCommonFile("images/moon.png");
	}

	public static String SUN() {
		return ObvoroOss.getCommonFile("images/sun.png");
	}

	/**
	 * SHOPPING_CAR and SHOPPING_EXIT each have a _PHONE counterpart. The cart's phone file carries
	 * a _v1 suffix and the exit's does not, so the two pairs follow no single naming pattern and
	 * each path must be edited on its own.
	 */
	public static String SHOPPING_CAR() {
		return ObvoroOss.getCommonFile("images/shopping-car.png");
	}

	public static String SHOPPING_CAR_PHONE() {
		return ObvoroOss.getCommonFile("images/shopping-car-phone_v1.png");
	}

	public static String SHOPPING_EXIT() {
		return ObvoroOss.getCommonFile("images/shopping-exit.png");
	}

	public static String SHOPPING_EXIT_PHONE() {
		return ObvoroOss.getCommonFile("images/shopping-exit-phone.png");
	}

	/**
	 * These order-status images sit directly under images. CHECK_ING has _1 and _2 variants as
	 * separate methods, so a caller choosing among them picks the method rather than passing a
	 * number.
	 */
	public static String DRAFT_STATUS() {
		return ObvoroOss.getCommonFile("images/draftStatus.png");
	}

	public static String WAIT_CHECK() {
		return ObvoroOss.getCommonFile("images/waitCheck.png");
	}

	public static String CHECK_ING() {
		return ObvoroOss.getCommonFile("images/checkIng.png");
	}

	public static String CHECK_ING_1() {
		return ObvoroOss.getCommonFile("images/checkIng_1.png");
	}

	public static String CHECK_ING_2() {
		return ObvoroOss.getCommonFile("images/checkIng_2.png");
	}

	public static String SURE_STATUS() {
		return ObvoroOss.getCommonFile("images/sureStatus.png");
	}

	public static String CANCLE_STATUS() {
		return ObvoroOss.getCommonFile("images/cancelStatus.png");
	}

	public static String WAIT_ACCEPT() {
		return ObvoroOss.getCommonFile("images/wait-accept.png");
	}

	public static String SURE_RECEIVE() {
		return ObvoroOss.getCommonFile("images/sure-receive.png");
	}

	public static String ALL_OUT() {
		return ObvoroOss.getCommonFile("images/all-out.png");
	}

	/**
	 * Wait, Route and Transit read images/shopping, the same folder as the later shopping_
	 * helpers, although their names carry no shopping prefix.
	 */
	public static String Wait() {
		return ObvoroOss.getCommonFile("images/shopping/wait.png");
	}

	public static String Route() {
		return ObvoroOss.getCommonFile("images/shopping/route.png");
	}

	public static String Transit() {
		return ObvoroOss.getCommonFile("images/shopping/transit.png");
	}

	public static String GUIDE() {
		return ObvoroOss.getCommonFile("images/guide.png");
	}

	public static String ADMIN() {
		return ObvoroOss.getCommonFile("images/admin.png");
	}

	public static String LOOK() {
		return ObvoroOss.getCommonFile("images/lock.png");
	}

	public static String SELECT_PIC() {
		return ObvoroOss.getCommonFile("images/select-pic.png");
	}

	public static String SEARCH_ICON() {
		return ObvoroOss.getCommonFile("images/searchIocn.png");
	}

	public static String EXPAND_ICON() {
		return ObvoroOss.getCommonFile("images/expandIcon.png");
	}

	public static String DATE_ICON() {
		return ObvoroOss.getCommonFile("images/dateIocn.png");
	}

	public static String COPY() {
		return ObvoroOss.getCommonFile("images/copy.png");
	}

	public static String COPY_CONTENT() {
		return ObvoroOss.getCommonFile("images/copy-content.png");
	}

	public static String PASTE() {
		return ObvoroOss.getCommonFile("images/paste.png");
	}

	public static String CLIP() {
		return ObvoroOss.getCommonFile("images/clip.png");
	}

	public static String PRINT() {
		return ObvoroOss.getCommonFile("images/print.png");
	}

	public static String USER_AVATAR() {
		return ObvoroOss.getCommonFile("images/userIcon.png");
	}
	/**
	 * MENU_REMOVE and MENU_MOVE are static final, and Java forbids a subclass from declaring a
	 * static method with the same signature, so these cannot be hidden the way non-final helpers
	 * can. MENU_REMOVE is a different file from Menu_Remove in images/menu. Java identifiers are
	 * case-sensitive, so both names coexist.
	 */
	public static final String MENU_REMOVE() {
        return ObvoroOss.getCommonFile("images/icon/mc_remove.png");
    }
    public static final String MENU_MOVE() {
        return ObvoroOss.getCommonFile("images/icon/move.png");
    }

	public static String MINUS() {
		return ObvoroOss.getCommonFile("images/minus.png");
	}

	public static String UP() {
		return ObvoroOss.getCommonFile("images/up.png");
	}

	public static String DOWN() {
		return ObvoroOss.getCommonFile("images/down.png");
	}

	/**
	 * PDF, WORD and EXCEL each have two helpers. The plain one reads directly under images and the
	 * fileSuffix_ one reads images/fileSuffix, so one document type maps to two different files.
	 * PPT, TXT, IMG and OTHER exist only in the fileSuffix folder, and OTHER points at other2.png.
	 */
	public static String PDF() {
		return ObvoroOss.getCommonFile("images/pdf.png");
	}

	public static String fileSuffix_PDF() {
		return ObvoroOss.getCommonFile("images/fileSuffix/pdf.png");
	}

	public static String WORD() {
		return ObvoroOss.getCommonFile("images/word.png");
	}

	public static String fileSuffix_WORD() {
		return ObvoroOss.getCommonFile("images/fileSuffix/word.png");
	}

	public static String EXCEL() {
		return ObvoroOss.getCommonFile("images/excel.png");
	}

	public static String fileSuffix_EXCEL() {
		return ObvoroOss.getCommonFile("images/fileSuffix/excel.png");
	}

	public static String PPT() {
		return ObvoroOss.getCommonFile("images/fileSuffix/ppt.png");
	}

	public static String TXT() {
		return ObvoroOss.getCommonFile("images/fileSuffix/txt.png");
	}

	public static String IMG() {
		return ObvoroOss.getCommonFile("images/fileSuffix/img.png");
	}

	public static String OTHER() {
		return ObvoroOss.getCommonFile("images/fileSuffix/other2.png");
	}

	public static String EYE() {
		return ObvoroOss.getCommonFile("images/eye.png");
	}

	public static String REFRESH() {
		return ObvoroOss.getCommonFile("images/refresh.png");
	}

	public static String CAD() {
		return ObvoroOss.getCommonFile("images/cad.png");
	}

	public static String TRANSPORTATION() {
		return ObvoroOss.getCommonFile("images/order/transportation.png");
	}

	public static String tickBC() {
		return ObvoroOss.getCommonFile("images/tickBC.png");
	}

	public static String block301_rightIcon() {
		return ObvoroOss.getCommonFile("jui/phone/block301-rightIcon.png");
	}

	public static String block401_product() {
		return ObvoroOss.getProductFile("images/logo/logo_default.png");
	}

	/**
	 * Payment images are split across folders. These two collection images and Pay_Err and Pay_OK
	 * are in images/pay, while WeChatPay and AliPay read files directly under images.
	 */
	public static String AliPay_Collet() {
		return ObvoroOss.getCommonFile("images/pay/alipay_collet.png");
	}

	public static String WeChat_Pay_Collet() {
		return ObvoroOss.getCommonFile("images/pay/wechat_pay_collet.png");
	}

	/**
	 * image_lock and image_unlock read images/pop. icon_Lock reads images/icon/lock.png and LOOK
	 * reads images/lock.png, so three distinct lock files exist and the helper chosen decides
	 * which one appears.
	 */
	public static String image_lock() {
		return ObvoroOss.getCommonFile("images/pop/lock.png");
	}

	public static String image_unlock() {
		return ObvoroOss.getCommonFile("images/pop/unlock.png");
	}

	public static String jayun_ScanSuc() {
		return ObvoroOss.getCommonFile("images/jayun/scan-suc.png");
	}

	public static String jayun_ScanFail() {
		return ObvoroOss.getCommonFile("images/jayun/scan-fail.png");
	}

	public static String LightNight() {
		return ObvoroOss.getCommonFile("images/lightning.png");
	}

	public static String arrow() {
		return ObvoroOss.getCommonFile("images/arrow.png");
	}

	/**
	 * loading and PurSuccess are the two helpers that point at .gif files. Nothing here derives
	 * the extension, so changing the stored format means changing the path string too.
	 */
	public static String loading() {
		return ObvoroOss.getCommonFile("images/loading.gif");
	}

	/**
	 * arrow_right and arrow_right_gray are separate files. The first is
	 * images/icon/arrow-right.png with a hyphen, and the second is images/arrow_right.png with an
	 * underscore, directly under images.
	 */
	public static String arrow_left() {
		return ObvoroOss.getCommonFile("images/icon/arrow-left.png");
	}

	public static String arrow_right() {
		return ObvoroOss.getCommonFile("images/icon/arrow-right.png");
	}

	public static String arrow_right_gray() {
		return ObvoroOss.getCommonFile("images/arrow_right.png");
	}

	public static String twoArrowDown() {
		return ObvoroOss.getCommonFile("images/icon/twoArrowDown.png");
	}

	public static String addFileImg() {
		return ObvoroOss.getCommonFile("images/addFileImg.png");
	}

	public static String feel_left() {
		return ObvoroOss.getCommonFile("images/icon/feel-left.png");
	}

	public static String feel_right() {
		return ObvoroOss.getCommonFile("images/icon/feel-right.png");
	}

	public static String arrow_up() {
		return ObvoroOss.getCommonFile("images/icon/arrow-up.png");
	}

	public static String arrow_down() {
		return ObvoroOss.getCommonFile("images/icon/arrow-down.png");
	}

	/**
	 * The switch images come as a gray and blue pair in images/icon, and the colour is the only
	 * difference in the file names.
	 */
	public static String icon_switch_gray() {
		return ObvoroOss.getCommonFile("images/icon/switch_gray.png");
	}

	public static String icon_switch_blue() {
		return ObvoroOss.getCommonFile("images/icon/switch_blue.png");
	}

	public static String icon_shopIndex() {
		return ObvoroOss.getCommonFile("images/icon/shopIndex.png");
	}

	public static String icon_classType() {
		return ObvoroOss.getCommonFile("images/icon/classType.png");
	}

	public static String icon_search() {
		return ObvoroOss.getCommonFile("images/icon/search.png");
	}

	public static String icon_call() {
		return ObvoroOss.getCommonFile("images/icon/call.png");
	}

	public static String icon_filter() {
		return ObvoroOss.getCommonFile("images/icon/filter.png");
	}

	/**
	 * icon_filter reads filter.png, while icon_search_filter reads icon_filter.png in the same
	 * folder. The method named icon_filter does not return the file named icon_filter.png, so
	 * locate assets by path string.
	 */
	public static String icon_search_filter() {
		return ObvoroOss.getCommonFile("images/icon/icon_filter.png");
	}

	public static String icon_search_filter_hover() {
		return ObvoroOss.getCommonFile("images/icon/icon_filter_hover.png");
	}

	public static String icon_call_samll() {
		return ObvoroOss.getCommonFile("images/icon/call_small.png");
	}

	/**
	 * The three menu markers menuHot, menuDefault and menuNohot are separate files in images/icon,
	 * and each needs its own helper call.
	 */
	public static String icon_MenuHot() {
		return ObvoroOss.getCommonFile("images/icon/menuHot.png");
	}

	public static String icon_MenuDefault() {
		return ObvoroOss.getCommonFile("images/icon/menuDefault.png");
	}

	public static String icon_MenuNohot() {
		return ObvoroOss.getCommonFile("images/icon/menuNohot.png");
	}

	public static String icon_Interconnection() {
		return ObvoroOss.getCommonFile("images/icon/interconnection.png");
	}

	public static String icon_Storied() {
		return ObvoroOss.getCommonFile("images/icon_storied.png");
	}

	public static String icon_Id() {
		return ObvoroOss.getCommonFile("images/icon_id.png");
	}

	/**
	 * The checkbox and radio images each come as an unchecked and checked pair whose file names
	 * differ by a _checked suffix. icon_Collect and icon_Collect_Checked follow the same pattern.
	 */
	public static String icon_CheckBox() {
		return ObvoroOss.getCommonFile("images/icon/checkbox.png");
	}

	public static String icon_CheckedBox() {
		return ObvoroOss.getCommonFile("images/icon/checkbox_checked.png");
	}

	public static String icon_Download() {
		return ObvoroOss.getCommonFile("images/icon/download.png");
	}

	public static String icon_SpanYellow() {
		return ObvoroOss.getCommonFile("images/icon/spanYellow.png");
	}

	public static String icon_StarGray() {
		return ObvoroOss.getCommonFile("images/icon/star_gray.png");
	}

	public static String icon_StarHarf() {
		return ObvoroOss.getCommonFile("images/icon/star_harf.png");
	}

	public static String icon_ZD() {
		return ObvoroOss.getCommonFile("images/icon_zd.png");
	}

	public static String icon_ShopCar() {
		return ObvoroOss.getCommonFile("images/icon/shopCar.png");
	}

	public static String icon_ShopCarWhite() {
		return ObvoroOss.getCommonFile("images/icon/shopCar_white.png");
	}

	public static String icon_Radio() {
		return ObvoroOss.getCommonFile("images/icon/radio.png");
	}

	public static String icon_Radio_Checked() {
		return ObvoroOss.getCommonFile("images/icon/radio_checked.png");
	}

	/**
	 * icon_Edit reads edit2.png with an _active hover file, while Edit3 reads edit3.png with a
	 * _hover file, so the state suffix differs between the two edit sets.
	 */
	public static String icon_Edit() {
		return ObvoroOss.getCommonFile("images/icon/edit2.png");
	}

	public static String icon_Edit_Hover() {
		return ObvoroOss.getCommonFile("images/icon/edit2_active.png");
	}

	public static String icon_Run() {
		return ObvoroOss.getCommonFile("images/icon/run.png");
	}

	public static String it_Bg() {
		return ObvoroOss.getCommonFile("images/icon/it_bg.png");
	}

	public static String icon_ailogo() {
		return ObvoroOss.getCommonFile("images/icon/ailogo.png");
	}

	public static String icon_Collect() {
		return ObvoroOss.getCommonFile("images/icon/collect.png");
	}

	public static String icon_Collect_Checked() {
		return ObvoroOss.getCommonFile("images/icon/collect_checked.png");
	}

	public static String icon_Lock() {
		return ObvoroOss.getCommonFile("images/icon/lock.png");
	}

	public static String icon_transDrop() {
		return ObvoroOss.getCommonFile("images/icon/transDrop.png");
	}

	public static String icon_statistics() {
		return ObvoroOss.getCommonFile("images/icon/statistics.png");
	}

	public static String icon_img_upload() {
		return ObvoroOss.getCommonFile("images/icon/img_upload.png");
	}

	public static String icon_img_reset() {
		return ObvoroOss.getCommonFile("images/icon/img_reset.png");
	}

	public static String icon_structure_hover() {
		return ObvoroOss.getCommonFile("images/icon/structure_hover.png");
	}

	/**
	 * expand, expand_hover and expand_blue use hyphenated names such as expand-hover.png, and
	 * EXPAND_ICON reads expandIcon.png, so these are four separate files under images.
	 */
	public static String expand() {
		return ObvoroOss.getCommonFile("images/expand.png");
	}

	public static String expand_hover() {
		return ObvoroOss.getCommonFile("images/expand-hover.png");
	}

	public static String expand_blue() {
		return ObvoroOss.getCommonFile("images/expand-blue.png");
	}

	public static String icon_RowUp() {
		return ObvoroOss.getCommonFile("images/icon/rowUp.png");
	}

	public static String CouponUse() {
		return ObvoroOss.getCommonFile("images/coupon/couponUse.png");
	}

	public static String NoCoupon() {
		return ObvoroOss.getCommonFile("images/noCoupon.png");
	}

	public static String DuiGou() {
		return ObvoroOss.getCommonFile("images/duigou.png");
	}

	/**
	 * The page_ helpers use getCommonFile, while each pageIn_ counterpart with an _in file name
	 * uses getProductFile. A pair can therefore come from two different lookups, and page_Scan has
	 * no pageIn_ counterpart.
	 */
	public static String page_Index() {
		return ObvoroOss.getCommonFile("images/pages/frmIndex.png");
	}

	public static String pageIn_Index() {
		return ObvoroOss.getProductFile("images/pages/frmIndex_in.png");
	}

	public static String page_FrmMessage() {
		return ObvoroOss.getCommonFile("images/pages/frmMessage.png");
	}

	public static String pageIn_FrmMessage() {
		return ObvoroOss.getProductFile("images/pages/frmMessage_in.png");
	}

	public static String page_Scan() {
		return ObvoroOss.getCommonFile("images/pages/scan.png");
	}

	public static String page_FrmAddress() {
		return ObvoroOss.getCommonFile("images/pages/frmAddress.png");
	}

	public static String pageIn_FrmAddress() {
		return ObvoroOss.getProductFile("images/pages/frmAddress_in.png");
	}

	public static String page_FrmMine() {
		return ObvoroOss.getCommonFile("images/pages/frmMine.png");
	}

	public static String pageIn_FrmMine() {
		return ObvoroOss.getProductFile("images/pages/frmMine_in.png");
	}

	/**
	 * FrmMine_corp_bg reads images/public and FrmMine_qr reads images/order/QR.png. Neither uses a
	 * FrmMine folder, so the method prefix does not show the folder.
	 */
	public static String FrmMine_corp_bg() {
		return ObvoroOss.getCommonFile("images/public/FrmMine_corp_bg.png");
	}

	public static String FrmMine_qr() {
		return ObvoroOss.getCommonFile("images/order/QR.png");
	}

	/**
	 * The images/default folder holds these five plus newDefaultCorpNoLogo. Their file names match
	 * the method names exactly.
	 */
	public static String process() {
		return ObvoroOss.getCommonFile("images/default/process.png");
	}

	public static String out() {
		return ObvoroOss.getCommonFile("images/default/out.png");
	}

	public static String introduction() {
		return ObvoroOss.getCommonFile("images/default/introduction.png");
	}

	public static String operation() {
		return ObvoroOss.getCommonFile("images/default/operation.png");
	}

	public static String myUsedMenu() {
		return ObvoroOss.getCommonFile("images/default/myUsedMenu.png");
	}

	/**
	 * WebDefault_HeaderBg and WebDefault_MCBg both name images/public files, but the first goes
	 * through getProductFile and the second through getCommonFile. The same folder name can
	 * therefore be resolved by two different lookups depending on the helper.
	 */
	public static String WebDefault_HeaderBg() {
		return ObvoroOss.getProductFile("images/public/header_bg.png");
	}

	public static String WebDefault_MCBg() {
		return ObvoroOss.getCommonFile("images/public/mc_bg.png");
	}

	public static String WebDefault_logoWhite() {
		return ObvoroOss.getProductFile("images/logo/frmIndex_white.png");
	}

	public static String WebDefault_driverCar() {
		return ObvoroOss.getCommonFile("images/webdefault/driver_car.png");
	}

	public static String FrmQRDedecode_upload() {
		return ObvoroOss.getCommonFile("images/public/upload.png");
	}

	/**
	 * signStatus_pending2 reads pending1.png because the method and file suffixes are numbered
	 * differently. The file name, not the method name, identifies the asset.
	 */
	public static String signStatus_pending() {
		return ObvoroOss.getCommonFile("images/signStatus/pending.png");
	}

	public static String signStatus_pending2() {
		return ObvoroOss.getCommonFile("images/signStatus/pending1.png");
	}

	public static String signStatus_audited() {
		return ObvoroOss.getCommonFile("images/signStatus/audited.png");
	}

	public static String signStatus_refuse() {
		return ObvoroOss.getCommonFile("images/signStatus/refuse.png");
	}

	public static String oc_wangwang() {
		return ObvoroOss.getCommonFile("images/wangwang.png");
	}

	public static String ErpMenuIcon_Light() {
		return ObvoroOss.getCommonFile("images/menu/erp-blue.png");
	}

	public static String Menu_Remove() {
		return ObvoroOss.getCommonFile("images/menu/remove.png");
	}

	public static String newDefaultCorpNoLogo() {
		return ObvoroOss.getCommonFile("images/default/newDefaultCorpNoLogo.png");
	}

	public static String workFlowHistoryIcon() {
		return ObvoroOss.getCommonFile("images/workFlowHistory.png");
	}

	public static String module_icon() {
		return ObvoroOss.getCommonFile("images/module/module-icon.png");
	}

	public static String menu_instructions() {
		return ObvoroOss.getCommonFile("images/menu/instructions.png");
	}

	/**
	 * menuicon and menuicon3 are sibling folders that each hold a default.png. The two helpers
	 * return different files despite the shared file name.
	 */
	public static String menuicon_default() {
		return ObvoroOss.getCommonFile("images/menuicon/default.png");
	}

	public static String menuicon3_default() {
		return ObvoroOss.getCommonFile("images/menuicon3/default.png");
	}

	public static String collect() {
		return ObvoroOss.getCommonFile("images/collect.png");
	}

	public static String collect_light() {
		return ObvoroOss.getCommonFile("images/collect-light.png");
	}

	/**
	 * Each issue mark comes as a plain and a -light file in images/icon, and the two numbered
	 * marks form two such pairs.
	 */
	public static String issue_mark1() {
		return ObvoroOss.getCommonFile("images/icon/issue-mark1.png");
	}

	public static String issue_mark1_light() {
		return ObvoroOss.getCommonFile("images/icon/issue-mark1-light.png");
	}

	public static String issue_mark2() {
		return ObvoroOss.getCommonFile("images/icon/issue-mark2.png");
	}

	public static String issue_mark2_light() {
		return ObvoroOss.getCommonFile("images/icon/issue-mark2-light.png");
	}

	public static String issue_accessory() {
		return ObvoroOss.getCommonFile("images/issue-accessory.png");
	}

	public static String staff_icon() {
		return ObvoroOss.getCommonFile("images/staff-icon.png");
	}

	public static String dependon_icon() {
		return ObvoroOss.getCommonFile("images/dependon-icon.png");
	}

	public static String trusteeship_icon() {
		return ObvoroOss.getCommonFile("images/trusteeship-icon.png");
	}

	/**
	 * The four images/affiliatedType helpers are static final, like MENU_REMOVE and MENU_MOVE, so
	 * a subclass of ImageConfig cannot declare static methods with these signatures. Most other
	 * helpers here carry no such restriction.
	 */
	public static final String owner_icon() {
        return ObvoroOss.getCommonFile("images/affiliatedType/owner_icon.png");
    }
    public static final String hire_icon() { 
        return ObvoroOss.getCommonFile("images/affiliatedType/hire_icon.png"); 
    }
    public static final String attach_icon() {
        return ObvoroOss.getCommonFile("images/affiliatedType/attach_icon.png");
    }
    public static final String deposit_icon() {
        return ObvoroOss.getCommonFile("images/affiliatedType/deposit_icon.png");
    }

	/**
	 * The order status, sender and edit images share images/order with TRANSPORTATION, FrmMine_qr,
	 * orderLoad, orderUnload and the Arrange_ helpers.
	 */
	public static String status_notShipped() {
		return ObvoroOss.getCommonFile("images/order/notShipped.png");
	}

	public static String status_shipped() {
		return ObvoroOss.getCommonFile("images/order/shipped.png");
	}

	public static String status_discharge() {
		return ObvoroOss.getCommonFile("images/order/discharge.png");
	}

	public static String status_recipient() {
		return ObvoroOss.getCommonFile("images/order/recipient.png");
	}

	public static String Order_Sender() {
		return ObvoroOss.getCommonFile("images/order/sender.png");
	}

	public static String Order_UpImg() {
		return ObvoroOss.getCommonFile("images/order/upImg.png");
	}

	public static String Order_Edit() {
		return ObvoroOss.getCommonFile("images/order/edit.png");
	}

	public static String Order_Del() {
		return ObvoroOss.getCommonFile("images/order/del.png");
	}

	public static String Order_AddFile() {
		return ObvoroOss.getCommonFile("images/order/addFile.png");
	}

	/**
	 * Driver document images come as obverse and reverses files, plus a separate other_ pair, all
	 * under images/FrmDriverNew.
	 */
	public static String DriverNew_Obverse() {
		return ObvoroOss.getCommonFile("images/FrmDriverNew/obverse.png");
	}

	public static String DriverNew_Other_Obverse() {
		return ObvoroOss.getCommonFile("images/FrmDriverNew/other_obverse.png");
	}

	public static String DriverNew_Reverses() {
		return ObvoroOss.getCommonFile("images/FrmDriverNew/reverses.png");
	}

	public static String DriverNew_Other_Reverses() {
		return ObvoroOss.getCommonFile("images/FrmDriverNew/other_reverses.png");
	}

	public static String WagonHome_custom() {
		return ObvoroOss.getCommonFile("images/FrmWagonHome/icon_custom.png");
	}

	public static String WagonHome_confirm() {
		return ObvoroOss.getCommonFile("images/FrmWagonHome/icon_confirm.png");
	}

	public static String WagonHome_again() {
		return ObvoroOss.getCommonFile("images/FrmWagonHome/icon_again.png");
	}

	public static String WagonHome_Product() {
		return ObvoroOss.getCommonFile("images/FrmWagonHome/product_img.png");
	}

	public static String WagonHome_Serve() {
		return ObvoroOss.getCommonFile("images/FrmWagonHome/serve_img.png");
	}

	public static String WagonHome_OrderForm() {
		return ObvoroOss.getCommonFile("images/FrmWagonHome/orderForm_img.png");
	}

	public static String WagonHome_IconL() {
		return ObvoroOss.getCommonFile("images/FrmWagonHome/icon_l.png");
	}

	public static String WagonHome_DetailBg() {
		return ObvoroOss.getCommonFile("images/FrmWagonHome/img_detailBg.png");
	}

	public static String WagonHome_Address() {
		return ObvoroOss.getCommonFile("images/FrmWagonHome/icon_address.png");
	}

	public static String WagonHome_Phone() {
		return ObvoroOss.getCommonFile("images/FrmWagonHome/icon_phone.png");
	}

	/**
	 * The shopping_ helpers read images/shopping. shopping_product reads newProduct.png, so the
	 * method suffix and file name differ here.
	 */
	public static String shopping_product() {
		return ObvoroOss.getCommonFile("images/shopping/newProduct.png");
	}

	public static String shopping_hotSale() {
		return ObvoroOss.getCommonFile("images/shopping/hotSale.png");
	}

	public static String shopping_specialOffer() {
		return ObvoroOss.getCommonFile("images/shopping/specialOffer.png");
	}

	public static String shopping_classic() {
		return ObvoroOss.getCommonFile("images/shopping/classic.png");
	}

	public static String shopping_promotion() {
		return ObvoroOss.getCommonFile("images/shopping/promotion.png");
	}

	public static String rotate_left() {
		return ObvoroOss.getCommonFile("images/icon/rotate_left.png");
	}

	public static String rotate_right() {
		return ObvoroOss.getCommonFile("images/icon/rotate_right.png");
	}

	/**
	 * shopping_collected reads collect-active.png, so in this folder the state suffix is -active.
	 * collect and collect-light at the images root and icon_Collect_Checked in images/icon are
	 * separate collect images.
	 */
	public static String shopping_collect() {
		return ObvoroOss.getCommonFile("images/shopping/collect.png");
	}

	public static String shopping_collected() {
		return ObvoroOss.getCommonFile("images/shopping/collect-active.png");
	}

	public static String shoppingCart() {
		return ObvoroOss.getCommonFile("images/shopping/icon-shoppingCart.png");
	}

	public static String shopping_lw_bottom() {
		return ObvoroOss.getCommonFile("images/shopping/lw_bottom.png");
	}

	public static String shopping_Telephone() {
		return ObvoroOss.getCommonFile("images/shopping/telephone.png");
	}

	public static String shopping_MyCollect() {
		return ObvoroOss.getCommonFile("images/shopping/myCollect.png");
	}

	public static String shopping_MoreRight() {
		return ObvoroOss.getCommonFile("images/shopping/more_right.png");
	}

	public static String shopping_NewsTip() {
		return ObvoroOss.getCommonFile("images/shopping/newsTip.png");
	}

	public static String shopping_Model() {
		return ObvoroOss.getCommonFile("images/shopping/model.png");
	}

	public static String shopping_Empty() {
		return ObvoroOss.getCommonFile("images/shopping/empty.png");
	}

	/**
	 * Shopping_Site and Shopping_NotData read images/Frmshopping, a different folder from the
	 * images/shopping used by Shopping_Delete and Shopping_NoData. Shopping_NotData and
	 * Shopping_NoData are two separate empty-state images despite their near-identical names.
	 */
	public static String Shopping_Site() {
		return ObvoroOss.getCommonFile("images/Frmshopping/site.png");
	}

	public static String Shopping_NotData() {
		return ObvoroOss.getCommonFile("images/Frmshopping/notDataImg.png");
	}

	public static String Shopping_Delete() {
		return ObvoroOss.getCommonFile("images/shopping/delete_icon.png");
	}

	public static String Shopping_NoData() {
		return ObvoroOss.getCommonFile("images/shopping/noData.png");
	}

	public static String Share_Success() {
		return ObvoroOss.getCommonFile("images/share/success.png");
	}

	public static String Share_Weixin() {
		return ObvoroOss.getCommonFile("images/share/weixin.png");
	}

	/**
	 * The install helpers mix lookups. Install_Download and Install_LoadIocn use getCommonFile,
	 * while Install_Logo_Login, Install_Bgtop and Install_Bgphone use getProductFile.
	 */
	public static String Install_Download() {
		return ObvoroOss.getCommonFile("images/install/download.png");
	}

	public static String Install_Logo_Login() {
		return ObvoroOss.getProductFile("images/logo/logo_login.png");
	}

	public static String Install_LoadIocn() {
		return ObvoroOss.getCommonFile("images/install/loadIocn.png");
	}

	public static String Install_Bgtop() {
		return ObvoroOss.getProductFile("images/install/background-top.png");
	}

	public static String Install_Bgphone() {
		return ObvoroOss.getProductFile("images/install/background-phone.png");
	}

	public static String QQ1() {
		return ObvoroOss.getCommonFile("images/custom-qq1.png");
	}

	public static String Phone1() {
		return ObvoroOss.getCommonFile("images/custom-phone1.png");
	}

	public static String DianNao() {
		return ObvoroOss.getCommonFile("images/diannao.png");
	}

	public static String Dayin() {
		return ObvoroOss.getCommonFile("images/dayin.png");
	}

	public static String Qita() {
		return ObvoroOss.getCommonFile("images/Qita.png");
	}

	/**
	 * The four logout images sit directly under images with logout- prefixed names and no folder
	 * of their own.
	 */
	public static String Logout_Code() {
		return ObvoroOss.getCommonFile("images/logout-code.png");
	}

	public static String Logout_UserName() {
		return ObvoroOss.getCommonFile("images/logout-userName.png");
	}

	public static String Logout_Prev() {
		return ObvoroOss.getCommonFile("images/logout-prev.png");
	}

	public static String Logout_This() {
		return ObvoroOss.getCommonFile("images/logout-this.png");
	}

	/**
	 * WelCome_Product_Bg and the Version_, Model_ and Support_ images sit in images/welcome.
	 * WelCome_Az, Yj, Sd and Kf read welcome- prefixed files directly under images, and
	 * WelCome_Suona reads images/suona.png.
	 */
	public static String WelCome_Product_Bg() {
		return ObvoroOss.getCommonFile("images/welcome/product_bg.png");
	}

	public static String WelCome_Az() {
		return ObvoroOss.getCommonFile("images/welcome-az.png");
	}

	public static String WelCome_Yj() {
		return ObvoroOss.getCommonFile("images/welcome-yj.png");
	}

	public static String WelCome_Sd() {
		return ObvoroOss.getCommonFile("images/welcome-sd.png");
	}

	public static String WelCome_Kf() {
		return ObvoroOss.getCommonFile("images/welcome-kf.png");
	}

	public static String WelCome_Suona() {
		return ObvoroOss.getCommonFile("images/suona.png");
	}

	public static String WelCome_Version_Universal() {
		return ObvoroOss.getCommonFile("images/welcome/version_universal.png");
	}

	public static String WelCome_Version_More() {
		// This path is passed exactly as written, with its .png extension, like the other
		// version images.
		return ObvoroOss.getCommonFile("images/welcome/version_more.png");
	}

	public static String WelCome_Version_Basis() {
		return ObvoroOss.getCommonFile("images/welcome/version_basis.png");
	}

	public static String WelCome_Version_Profession() {
		return ObvoroOss.getCommonFile("images/welcome/version_profession.png");
	}

	public static String WelCome_Model_Kf() {
		return ObvoroOss.getCommonFile("images/welcome/model_kf.png");
	}

	public static String WelCome_Model_Gw() {
		return ObvoroOss.getCommonFile("images/welcome/model_gw.png");
	}

	public static String WelCome_Model_Js() {
		return ObvoroOss.getCommonFile("images/welcome/model_js.png");
	}

	public static String WelCome_Model_Sh() {
		return ObvoroOss.getCommonFile("images/welcome/model_sh.png");
	}

	public static String WelCome_Model_Technology() {
		return ObvoroOss.getCommonFile("images/welcome/model_tochnology.png");
	}

	public static String WelCome_Support_Computer() {
		return ObvoroOss.getCommonFile("images/welcome/support_computer.png");
	}

	/**
	 * WelCome_Support_Printer reads model_printer.png, not a support_ file, so it shares the
	 * model_ file prefix with the Model_ helpers.
	 */
	public static String WelCome_Support_Printer() {
		return ObvoroOss.getCommonFile("images/welcome/model_printer.png");
	}

	public static String WeChatPay() {
		return ObvoroOss.getCommonFile("images/WeChatPay.png");
	}

	public static String AliPay() {
		return ObvoroOss.getCommonFile("images/AliPay.png");
	}

	public static String Pay_Err() {
		return ObvoroOss.getCommonFile("images/pay/err.png");
	}

	public static String Pay_OK() {
		return ObvoroOss.getCommonFile("images/pay/ok.png");
	}

	public static String AppImg1() {
		return ObvoroOss.getCommonFile("images/app-img1.png");
	}

	public static String AppImg2() {
		return ObvoroOss.getCommonFile("images/app-img2.png");
	}

	public static String Maintain() {
		return ObvoroOss.getCommonFile("images/maintain/maintain_index.png");
	}

	public static String Bind_WX() {
		return ObvoroOss.getCommonFile("images/public/bind_wx.png");
	}

	/**
	 * WebDefault_Banner1 goes through getProductFile, while the WebDefault_ popup images beside it
	 * use getCommonFile.
	 */
	public static String WebDefault_Banner1() {
		return ObvoroOss.getProductFile("images/banner/Banner1.png");
	}

	public static String WebDefault_PopupRight() {
		return ObvoroOss.getCommonFile("images/webdefault/popupRight.png");
	}

	public static String WebDefault_Popup2() {
		return ObvoroOss.getCommonFile("images/webdefault/popup2.png");
	}

	public static String WebDefault_Popup3() {
		return ObvoroOss.getCommonFile("images/webdefault/popup3.png");
	}

	public static String Advert() {
		return ObvoroOss.getCommonFile("images/advert/advert.png");
	}

	public static String LeftCrow() {
		return ObvoroOss.getCommonFile("images/left-crow.png");
	}

	public static String MapPoint() {
		return ObvoroOss.getCommonFile("images/mapPoint.png");
	}

	public static String QRCode() {
		return ObvoroOss.getCommonFile("images/scanQRCode.png");
	}

	public static String FinishedWayBill() {
		return ObvoroOss.getCommonFile("images/webdefault/ywcyd.png");
	}

	/**
	 * The images/FrmDriverWallet helpers include two plain and _default pairs. The two files of
	 * each pair share a base file name.
	 */
	public static String DriverWallet_Earning() {
		return ObvoroOss.getCommonFile("images/FrmDriverWallet/earning.png");
	}

	public static String DriverWallet_Expend() {
		return ObvoroOss.getCommonFile("images/FrmDriverWallet/expend.png");
	}

	public static String DriverWallet_WithdrawalRecord() {
		return ObvoroOss.getCommonFile("images/FrmDriverWallet/WithdrawalRecord.png");
	}

	public static String DriverWallet_Zfb() {
		return ObvoroOss.getCommonFile("images/FrmDriverWallet/zfb.png");
	}

	public static String DriverWallet_Zfb_Default() {
		return ObvoroOss.getCommonFile("images/FrmDriverWallet/zfb_default.png");
	}

	public static String DriverWallet_Yhk() {
		return ObvoroOss.getCommonFile("images/FrmDriverWallet/yhk.png");
	}

	public static String DriverWallet_Yhk_Defalut() {
		return ObvoroOss.getCommonFile("images/FrmDriverWallet/yhk_default.png");
	}

	public static String DriverWallet_Add() {
		return ObvoroOss.getCommonFile("images/FrmDriverWallet/add_icon.png");
	}

	public static String DriverWallet_Msg() {
		return ObvoroOss.getCommonFile("images/FrmDriverWallet/msg_icon.png");
	}

	public static String DriverWallet_NoData() {
		return ObvoroOss.getCommonFile("images/FrmDriverWallet/noData_img.png");
	}

	/**
	 * Each WagonAccountBook helper maps to an icon_ file whose lower-case code matches the
	 * upper-case suffix of the method name; for example, IconCV reads icon_cv.png. Keep both
	 * spellings in step when adding one.
	 */
	public static String WagonAccountBook_IconCV() {
		return ObvoroOss.getCommonFile("images/FrmWagonAccountBook/icon_cv.png");
	}

	public static String WagonAccountBook_IconAX() {
		return ObvoroOss.getCommonFile("images/FrmWagonAccountBook/icon_ax.png");
	}

	public static String WagonAccountBook_IconAC() {
		return ObvoroOss.getCommonFile("images/FrmWagonAccountBook/icon_ac.png");
	}

	public static String WagonAccountBook_IconAB() {
		return ObvoroOss.getCommonFile("images/FrmWagonAccountBook/icon_ab.png");
	}

	public static String WagonAccountBook_IconAN() {
		return ObvoroOss.getCommonFile("images/FrmWagonAccountBook/icon_an.png");
	}

	public static String WagonAccountBook_IconPO() {
		return ObvoroOss.getCommonFile("images/FrmWagonAccountBook/icon_po.png");
	}

	public static String WagonAccountBook_IconBJ() {
		return ObvoroOss.getCommonFile("images/FrmWagonAccountBook/icon_bj.png");
	}

	public static String WagonAccountBook_IconXG() {
		return ObvoroOss.getCommonFile("images/FrmWagonAccountBook/icon_xg.png");
	}

	public static String WagonAccountBook_IconAZ() {
		return ObvoroOss.getCommonFile("images/FrmWagonAccountBook/icon_az.png");
	}

	public static String WagonAccountBook_IconQW() {
		return ObvoroOss.getCommonFile("images/FrmWagonAccountBook/icon_qw.png");
	}

	public static String WagonAccountBook_IconLK() {
		return ObvoroOss.getCommonFile("images/FrmWagonAccountBook/icon_lk.png");
	}

	public static String WagonAccountBook_IconRM() {
		return ObvoroOss.getCommonFile("images/FrmWagonAccountBook/icon_rm.png");
	}

	public static String WagonAccountBook_IconSK() {
		return ObvoroOss.getCommonFile("images/FrmWagonAccountBook/icon_sk.png");
	}

	public static String Close() {
		return ObvoroOss.getCommonFile("images/close.png");
	}

	/**
	 * Contract is the one helper that goes through getOriginalFile, a third lookup beside
	 * getCommonFile and getProductFile. Switching it to another lookup would send the path through
	 * a different resolver.
	 */
	public static String Contract() {
		return ObvoroOss.getOriginalFile("images/FrmToSignContract/contract.png");
	}

	public static String NoPicture_HKC() {
		return ObvoroOss.getCommonFile("images/noPicture_hkc.png");
	}

	public static String PurSuccess() {
		return ObvoroOss.getCommonFile("images/purSuccess.gif");
	}

	public static String PurSuccessBg() {
		return ObvoroOss.getCommonFile("images/purSuccessBg.png");
	}

	/**
	 * The three special customer level images are fixed methods numbered 0 to 2 with no
	 * index-taking form, so a computed level must be mapped to a method by the caller.
	 */
	public static String specialCusLevel0() {
		return ObvoroOss.getCommonFile("images/specialCusLevel0.png");
	}

	public static String specialCusLevel1() {
		return ObvoroOss.getCommonFile("images/specialCusLevel1.png");
	}

	public static String specialCusLevel2() {
		return ObvoroOss.getCommonFile("images/specialCusLevel2.png");
	}

	public static String orderLoad() {
		return ObvoroOss.getCommonFile("images/order/load.png");
	}

	public static String orderUnload() {
		return ObvoroOss.getCommonFile("images/order/unload.png");
	}

	public static String productIcon() {
		return ObvoroOss.getCommonFile("images/icon/product_icon.png");
	}

	public static String customIcon() {
		return ObvoroOss.getCommonFile("images/icon/custom_icon.png");
	}

	public static String statusInvalid() {
		return ObvoroOss.getCommonFile("images/status/status_invalid.png");
	}

	/**
	 * The FrmWebShippingMC_ and FrmDriverAppState_ helpers read shared images/public files, and
	 * FrmWebFreightQRCodeDecoder_ reads images/icon. FrmAuthList_ and FrmWatermarkCamera_ have
	 * folders matching their prefixes.
	 */
	public static String FrmWebShippingMC_yellowQrCode() {
		return ObvoroOss.getCommonFile("images/public/yellowQrCode.png");
	}

	public static String FrmWebShippingMC_graySearch() {
		return ObvoroOss.getCommonFile("images/public/gray_search.png");
	}

	public static String FrmWebShippingMC_blueCar() {
		return ObvoroOss.getCommonFile("images/public/blue_car.png");
	}

	public static String FrmWebShippingMC_blueRight() {
		return ObvoroOss.getCommonFile("images/public/blue_right.png");
	}

	/**
	 * Most FrmAuthList document images have a _noData variant beside them, but IDCardReverse,
	 * driving_reverse and Vehicle_reverse have none here, while RoadTransport_reverse does.
	 */
	public static String FrmAuthList_authenticated() {
		return ObvoroOss.getCommonFile("images/FrmAuthList/authenticated.png");
	}

	public static String FrmAuthList_uploading() {
		return ObvoroOss.getCommonFile("images/FrmAuthList/uploading.png");
	}

	public static String FrmAuthList_IDCardObverse() {
		return ObvoroOss.getCommonFile("images/FrmAuthList/IDCardObverse.png");
	}

	public static String FrmAuthList_IDCardObverse_noData() {
		return ObvoroOss.getCommonFile("images/FrmAuthList/IDCardObverse_noData.png");
	}

	public static String FrmAuthList_IDCardReverse() {
		return ObvoroOss.getCommonFile("images/FrmAuthList/IDCardReverse.png");
	}

	public static String FrmAuthList_driving_obverse() {
		return ObvoroOss.getCommonFile("images/FrmAuthList/driving_obverse.png");
	}

	public static String FrmAuthList_driving_obverse_noData() {
		return ObvoroOss.getCommonFile("images/FrmAuthList/driving_obverse_noData.png");
	}

	public static String FrmAuthList_driving_reverse() {
		return ObvoroOss.getCommonFile("images/FrmAuthList/driving_reverse.png");
	}

	public static String FrmAuthList_driverWorking() {
		return ObvoroOss.getCommonFile("images/FrmAuthList/driverWorking.png");
	}

	public static String FrmAuthList_driverWorking_noData() {
		return ObvoroOss.getCommonFile("images/FrmAuthList/driverWorking_noData.png");
	}

	public static String FrmAuthList_Vehicle_obverse() {
		return ObvoroOss.getCommonFile("images/FrmAuthList/Vehicle_obverse.png");
	}

	public static String FrmAuthList_Vehicle_obverse_noData() {
		return ObvoroOss.getCommonFile("images/FrmAuthList/Vehicle_obverse_noData.png");
	}

	public static String FrmAuthList_Vehicle_reverse() {
		return ObvoroOss.getCommonFile("images/FrmAuthList/Vehicle_reverse.png");
	}

	public static String FrmAuthList_RoadTransport_obverse() {
		return ObvoroOss.getCommonFile("images/FrmAuthList/RoadTransport_obverse.png");
	}

	public static String FrmAuthList_RoadTransport_obverse_noData() {
		return ObvoroOss.getCommonFile("images/FrmAuthList/RoadTransport_obverse_noData.png");
	}

	public static String FrmAuthList_RoadTransport_reverse() {
		return ObvoroOss.getCommonFile("images/FrmAuthList/RoadTransport_reverse.png");
	}

	public static String FrmAuthList_RoadTransport_reverse_noData() {
		return ObvoroOss.getCommonFile("images/FrmAuthList/RoadTransport_reverse_noData.png");
	}

	public static String FrmAuthList_Other_Obverse() {
		return ObvoroOss.getCommonFile("images/FrmAuthList/other_obverse.png");
	}

	public static String FrmAuthList_Other_Obverse_noData() {
		return ObvoroOss.getCommonFile("images/FrmAuthList/other_obverse_noData.png");
	}

	public static String FrmAuthList_uploading_small() {
		return ObvoroOss.getCommonFile("images/FrmAuthList/uploading_small.png");
	}

	public static String FrmAuthList_accountOpenPermit() {
		return ObvoroOss.getCommonFile("images/FrmAuthList/accountOpenPermit.png");
	}

	public static String FrmAuthList_businessLicense() {
		return ObvoroOss.getCommonFile("images/FrmAuthList/businessLicense.png");
	}

	/**
	 * Image_404 is a .jpg in images/public, so it differs by extension from the .png files around
	 * it.
	 */
	public static String Image_404() {
		return ObvoroOss.getCommonFile("images/public/404.jpg");
	}

	/**
	 * FrmWatermarkCamera_logo reads a common file in its own folder. It is separate from the
	 * images/logo set read through getProductFile.
	 */
	public static String FrmWatermarkCamera_card() {
		return ObvoroOss.getCommonFile("images/FrmWatermarkCamera/card.png");
	}

	public static String FrmWatermarkCamera_logo() {
		return ObvoroOss.getCommonFile("images/FrmWatermarkCamera/logo.png");
	}

	public static String FrmDriverAppState_address_site() {
		return ObvoroOss.getCommonFile("images/public/address_site.png");
	}

	public static String FrmDriverAppState_gps() {
		return ObvoroOss.getCommonFile("images/public/gps.png");
	}

	public static String FrmWebFreightQRCodeDecoder_mine() {
		return ObvoroOss.getCommonFile("images/icon/mine.png");
	}

	public static String FrmWebFreightQRCodeDecoder_clock() {
		return ObvoroOss.getCommonFile("images/icon/clock.png");
	}

	/**
	 * Kanban_Header reads images/FrmAchievements/kanban_header.png, while Kanban_Header_Bg reads
	 * images/kanban/kanban_header.png. They share a file name but sit in different folders and are
	 * different files.
	 */
	public static String Kanban_Header() {
		return ObvoroOss.getCommonFile("images/FrmAchievements/kanban_header.png");
	}

	public static String Kanban_light() {
		return ObvoroOss.getCommonFile("images/FrmAchievements/kanban_light.png");
	}

	public static String Kanban_department() {
		return ObvoroOss.getCommonFile("images/FrmAchievements/department.png");
	}

	public static String Kanban_finished() {
		return ObvoroOss.getCommonFile("images/FrmAchievements/finished.png");
	}

	public static String Kanban_maxTask() {
		return ObvoroOss.getCommonFile("images/FrmAchievements/maxTask.png");
	}

	public static String Kanban_minTask() {
		return ObvoroOss.getCommonFile("images/FrmAchievements/minTask.png");
	}

	public static String Kanban_online() {
		return ObvoroOss.getCommonFile("images/FrmAchievements/online.png");
	}

	public static String Kanban_overTime() {
		return ObvoroOss.getCommonFile("images/FrmAchievements/overTime.png");
	}

	public static String Kanban_peopleNum() {
		return ObvoroOss.getCommonFile("images/FrmAchievements/peopleNum.png");
	}

	public static String DefaultPage_Default() {
		return ObvoroOss.getCommonFile("images/FrmDefaultPage/default.png");
	}

	public static String DefaultPage_Custom() {
		return ObvoroOss.getCommonFile("images/FrmDefaultPage/custom.png");
	}

	/**
	 * The images/FrmCargoOrder folder is shared by the CargoOrder_ and arrangeCar_ helpers and by
	 * Pond_Num_Img, so the method prefix does not show which folder a path uses.
	 */
	public static String CargoOrder_Send() {
		return ObvoroOss.getCommonFile("images/FrmCargoOrder/send.png");
	}

	public static String CargoOrder_Receive() {
		return ObvoroOss.getCommonFile("images/FrmCargoOrder/receive.png");
	}

	public static String CargoOrder_Site() {
		return ObvoroOss.getCommonFile("images/FrmCargoOrder/site.png");
	}

	public static String arrangeCar_call_phone() {
		return ObvoroOss.getCommonFile("images/FrmCargoOrder/call_phone.png");
	}

	/**
	 * DriverArrange_icon1 to icon8 are fixed numbered files in images/driver with no index-taking
	 * form.
	 */
	public static String DriverArrange_bg() {
		return ObvoroOss.getCommonFile("images/driver/driverArrange_bg.png");
	}

	public static String DriverArrange_icon1() {
		return ObvoroOss.getCommonFile("images/driver/driverArrange_icon1.png");
	}

	public static String DriverArrange_icon2() {
		return ObvoroOss.getCommonFile("images/driver/driverArrange_icon2.png");
	}

	public static String DriverArrange_icon3() {
		return ObvoroOss.getCommonFile("images/driver/driverArrange_icon3.png");
	}

	public static String DriverArrange_icon4() {
		return ObvoroOss.getCommonFile("images/driver/driverArrange_icon4.png");
	}

	public static String DriverArrange_icon5() {
		return ObvoroOss.getCommonFile("images/driver/driverArrange_icon5.png");
	}

	public static String DriverArrange_icon6() {
		return ObvoroOss.getCommonFile("images/driver/driverArrange_icon6.png");
	}

	public static String DriverArrange_icon7() {
		return ObvoroOss.getCommonFile("images/driver/driverArrange_icon7.png");
	}

	public static String DriverArrange_icon8() {
		return ObvoroOss.getCommonFile("images/driver/driverArrange_icon8.png");
	}

	public static String DriverArrange_product() {
		return ObvoroOss.getCommonFile("images/driver/driverArrange_product.png");
	}

	public static String DriverArrange_allow_right() {
		return ObvoroOss.getCommonFile("images/driver/driverArrange_allow_right.png");
	}

	public static String arrangeCar_car_number() {
		return ObvoroOss.getCommonFile("images/FrmCargoOrder/car_number.png");
	}

	public static String arrangeCar_driver_img() {
		return ObvoroOss.getCommonFile("images/FrmCargoOrder/driver_img.png");
	}

	public static String CargoOrder_Amount_Img() {
		return ObvoroOss.getCommonFile("images/FrmCargoOrder/amount_img.png");
	}

	public static String CargoOrder_Car_Num_Img() {
		return ObvoroOss.getCommonFile("images/FrmCargoOrder/car_num_img.png");
	}

	public static String CargoOrder_Payee_Img() {
		return ObvoroOss.getCommonFile("images/FrmCargoOrder/payee_img.png");
	}

	public static String Pond_Num_Img() {
		return ObvoroOss.getCommonFile("images/FrmCargoOrder/pond_num_img.png");
	}

	public static String Arrange_Combine_Img() {
		return ObvoroOss.getCommonFile("images/order/combine.png");
	}

	public static String Arrange_More_Img() {
		return ObvoroOss.getCommonFile("images/order/more.png");
	}

	/**
	 * Menu_More, signatoryTB and draftTB read from a top-level menu folder. It is distinct from
	 * the images/menu folder used by Menu_Remove and menu_instructions, and from the menus folder
	 * used by the group and common menu images.
	 */
	public static String Menu_More() {
		return ObvoroOss.getCommonFile("menu/FrmMCMenus.png");
	}

	/**
	 * generalMenuRoleIcon0 reads menu_role5.png, while helpers 1 to 4 read menu_role1 to
	 * menu_role4, so index 0 maps to file 5. getMenuRoleIcon relies on this method for 0 and for
	 * every unmatched index.
	 */
	public static String generalMenuRoleIcon0() {
		return ObvoroOss.getCommonFile("images/icon/menu_role5.png");
	}

	public static String generalMenuRoleIcon1() {
		return ObvoroOss.getCommonFile("images/icon/menu_role1.png");
	}

	public static String generalMenuRoleIcon2() {
		return ObvoroOss.getCommonFile("images/icon/menu_role2.png");
	}

	public static String generalMenuRoleIcon3() {
		return ObvoroOss.getCommonFile("images/icon/menu_role3.png");
	}

	public static String generalMenuRoleIcon4() {
		return ObvoroOss.getCommonFile("images/icon/menu_role4.png");
	}

	public static String signatoryTB() {
		return ObvoroOss.getCommonFile("menu/signatoryTB.png");
	}

	public static String draftTB() {
		return ObvoroOss.getCommonFile("menu/draftTB.png");
	}

	public static String Kanban_Header_Bg() {
		return ObvoroOss.getCommonFile("images/kanban/kanban_header.png");
	}

	/**
	 * Kanban_Icon_Pc and Kanban_Icon_Kanban use pc1 and kanban1 files in images/icon, each with
	 * its own _hover pair. They are separate from the Device_Pc and Device_Kanban images under
	 * js/aui.
	 */
	public static String Kanban_Icon_Pc() {
		return ObvoroOss.getCommonFile("images/icon/pc1.png");
	}

	public static String Kanban_Icon_Pc_Hover() {
		return ObvoroOss.getCommonFile("images/icon/pc1_hover.png");
	}

	public static String Kanban_Icon_Kanban() {
		return ObvoroOss.getCommonFile("images/icon/kanban1.png");
	}

	public static String Kanban_Icon_Kanban_Hover() {
		return ObvoroOss.getCommonFile("images/icon/kanban1_hover.png");
	}

	public static String Kanban_Bg() {
		return ObvoroOss.getCommonFile("images/kanban/kanban_bg.png");
	}

	/**
	 * Report logo files are named by a numeric code that also appears in the method name. 214001
	 * and 214009 are .jpg while the other Report_ files are .png, so the extension cannot be
	 * assumed when adding one.
	 */
	public static String Report_214001_Logo() {
		return ObvoroOss.getCommonFile("images/stdReport/214001_logo.jpg");
	}

	public static String Report_214009_Logo() {
		return ObvoroOss.getCommonFile("images/stdReport/214009_logo.jpg");
	}

	public static String Report_171005_Sign() {
		return ObvoroOss.getCommonFile("images/stdReport/171005_sign.png");
	}

	public static String Report_184023_Logo() {
		return ObvoroOss.getCommonFile("images/stdReport/184023_logo.png");
	}

	public static String Report_194008_Logo() {
		return ObvoroOss.getCommonFile("images/stdReport/194008_logo.png");
	}

	public static String Report_204001_Logo() {
		return ObvoroOss.getCommonFile("images/stdReport/204001_logo.png");
	}

	public static String Report_204012_Logo() {
		return ObvoroOss.getCommonFile("images/stdReport/204012_logo.png");
	}

	public static String Report_204017_Logo() {
		return ObvoroOss.getCommonFile("images/stdReport/204017_logo.png");
	}

	public static String Report_204019_Logo() {
		return ObvoroOss.getCommonFile("images/stdReport/204019_logo.png");
	}

	public static String Report_212017_Logo() {
		return ObvoroOss.getCommonFile("images/stdReport/212017_logo.png");
	}

	public static String Report_214011_Logo() {
		return ObvoroOss.getCommonFile("images/stdReport/214011_logo.png");
	}

	public static String Report_silverAngel() {
		return ObvoroOss.getCommonFile("images/stdReport/silverAngel.png");
	}

	public static String Report_creatJobOrder() {
		return ObvoroOss.getCommonFile("images/stdReport/creatJobOrder.png");
	}

	public static String Report_DMR() {
		return ObvoroOss.getCommonFile("images/stdReport/DMR.png");
	}

	public static String Report_icode_172005() {
		return ObvoroOss.getCommonFile("images/stdReport/icode_172005.png");
	}

	public static String Report_icon_R() {
		return ObvoroOss.getCommonFile("images/stdReport/icon_R.png");
	}

	// 分组图标
	public static String CardGroup1() {
		// Unlike the helpers above, the CardGroup methods return a bare relative path without
		// going through ObvoroOss. Callers must resolve it themselves. Prefixing it here would
		// double-resolve for callers that already do.
		return "group/icon1.png";
	}

	/**
	 * For all eighteen CardGroup helpers, the number in the method name equals the number in the
	 * group/iconN.png file name. There is no index-taking form like getCommonMenu, so a computed
	 * number needs its own mapping.
	 */
	public static String CardGroup2() {
		return "group/icon2.png";
	}

	public static String CardGroup3() {
		return "group/icon3.png";
	}

	public static String CardGroup4() {
		return "group/icon4.png";
	}

	public static String CardGroup5() {
		return "group/icon5.png";
	}

	public static String CardGroup6() {
		return "group/icon6.png";
	}

	public static String CardGroup7() {
		return "group/icon7.png";
	}

	public static String CardGroup8() {
		return "group/icon8.png";
	}

	public static String CardGroup9() {
		return "group/icon9.png";
	}

	public static String CardGroup10() {
		return "group/icon10.png";
	}

	public static String CardGroup11() {
		return "group/icon11.png";
	}

	public static String CardGroup12() {
		return "group/icon12.png";
	}

	public static String CardGroup13() {
		return "group/icon13.png";
	}

	public static String CardGroup14() {
		return "group/icon14.png";
	}

	public static String CardGroup15() {
		return "group/icon15.png";
	}

	public static String CardGroup16() {
		return "group/icon16.png";
	}

	public static String CardGroup17() {
		return "group/icon17.png";
	}

	public static String CardGroup18() {
		return "group/icon18.png";
	}

	/**
	 * Maps an index to one of five role icons. 1 to 4 return generalMenuRoleIcon1 to 4, and every
	 * other int falls to generalMenuRoleIcon0, including 0, negatives and 5 or more. So
	 * getMenuRoleIcon(7) and getMenuRoleIcon(0) both give the menu_role5 file.
	 */
	public static String getMenuRoleIcon(int index) {
		switch (index) {
		case 1:
			return generalMenuRoleIcon1();
		case 2:
			return generalMenuRoleIcon2();
		case 3:
			return generalMenuRoleIcon3();
		case 4:
			return generalMenuRoleIcon4();
		// case 0 has no body and falls through into default, so 0 and any unmatched index take the
		// same branch.
		case 0:
		default:
			return generalMenuRoleIcon0();
		}
	}

	/**
	 * Builds a resized-image URL: url, then ?x-oss-process=image, then whatever
	 * AliyunOssProcess.getCommand returns for the given width and quality. For url a/b.png and
	 * width 200, the result begins a/b.png?x-oss-process=image and ends with that command text.
	 * url is used as given and not passed through ObvoroOss, so callers hand in an already
	 * resolved location.
	 */
	public static String getAliOSSLitimg(String url, int width) {
		AliyunOssProcess process = new AliyunOssProcess();
		process.setWidth(width);
		// Quality is set to 80 on every call, so only the width varies between results.
		process.setQuality(80);
		StringBuilder builder = new StringBuilder();
		// StringBuilder.append(String) writes the text null for a null argument, so a null url
		// yields a string starting with null rather than throwing.
		builder.append(url);
		builder.append("?x-oss-process=image");
		builder.append(process.getCommand());
		return builder.toString();
	}

	/**
	 * Builds a fresh ClassConfig from owner and packageId on each call, so nothing is cached here.
	 * It reads key with defaultValue passed along, then resolves the value that read returns
	 * through getCommonFile. The key itself is never resolved, so stored values have to be paths
	 * the common lookup understands.
	 */
	@Override
	public String getClassProperty(Class<?> owner, String packageId, String key, String defaultValue) {
		ClassConfig conf = new ClassConfig(owner, packageId);
		return ObvoroOss.getCommonFile(conf.getClassProperty(key, defaultValue));
	}

	/**
	 * The instance methods below delegate to the same ObvoroOss lookups as the static helpers.
	 * Code holding an ImageConfigImpl therefore resolves paths the same way as direct static
	 * calls.
	 */
	public String getCommonFile(String src) {
		return ObvoroOss.getCommonFile(src);
	}

	/**
	 * getSummerFile forwards to ObvoroOss.getSummerCommonFile, a lookup that none of the static
	 * helpers here use. The method name differs from the target's name, so trace it by the target.
	 */
	public String getSummerFile(String src) {
		return ObvoroOss.getSummerCommonFile(src);
	}

	public String getProductFile(String src) {
		return ObvoroOss.getProductFile(src);
	}

}
