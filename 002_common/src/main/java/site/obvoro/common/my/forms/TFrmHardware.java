/*
 * Builds a hardware purchase-advice page from fixed data in two layouts. execute produces the
 * desktop version as an HTML table. Its device-group cells span several rows, and its rows are
 * filled through setWareTrFristTd and setWareTrTd. execute_phone produces a mobile version as a
 * stack of UIHardwarePhone blocks, each filled through setHardwareList and setBlockColumn. Each
 * item is written straight into the page content, so the order of calls is the order shown.
 * Signed-out visitors get a blanked user name, a hidden user area, and a footer on the desktop
 * page only.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UILabel;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.UITable;
import cn.cerc.ui.vcl.UITd;
import cn.cerc.ui.vcl.UITh;
import cn.cerc.ui.vcl.UITr;
import cn.cerc.ui.vcl.UIUl;
import cn.cerc.ui.vcl.UIUrl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.forms.ui.other.UIFoot;
import site.obvoro.common.my.forms.ui.other.UIHardwarePhone;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;

/**
 * Registers the form under module "my". The prototype scope makes Spring create a new instance on
 * each lookup instead of sharing one singleton.
 */
@Webform(module = "my", name = "硬件配置", group = MenuGroupEnum.其它工具)
@Component
@Scope("prototype")
@Permission("guest")
public class TFrmHardware extends CustomForm {

    /**
     * Supplies the header image for each phone block; only execute_phone reads it.
     */
    @Autowired
    private ImageConfig imageConfig;

    /**
     * Builds the desktop layout: header title, toolbar help line, an intro line, the advice table,
     * a closing note and, for guests, a footer.
     */
    @Override
    public IPage execute() {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addCssFile("css/FrmHardware-pc.css");
        // For a visitor who is not signed in, this sets the user name to a single space and adds a
        // script that hides elements with class user_right.
        if (!this.getSession().logon()) {
            this.getSession().setProperty("user_name", " ");
            jspPage.addScriptCode(html -> html.println("$('.user_right').hide();"));
        }
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("硬件配置"));

        UIToolbar toolBar = jspPage.getToolBar();
        UISheetHelp help = new UISheetHelp(toolBar);
        help.addLine(Lang.as("硬件配置"));

        new UIDiv(jspPage.getContent()).setText(Lang.as("系统使用设备购买建议:"));

        // The header row has five columns. Rows from setWareTrFristTd fill all five. Rows from
        // setWareTrTd fill only the last four, because the first column is still covered by an
        // earlier rowspan.
        UITable table = new UITable(jspPage.getContent());
        //head
        UITr tr = new UITr(table);
        new UITh(tr).setText(Lang.as("设备"));
        new UITh(tr).setText(Lang.as("设备类别"));
        new UITh(tr).setText(Lang.as("价格"));
        new UITh(tr).setText(Lang.as("适用于"));
        new UITh(tr).setText(Lang.as("建议购买型号(点击直接跳转到相应购买网址)"));

        // Rowspan 1 means the computer group has a single row. Each price is the bare number plus
        // the translated currency unit, so only the unit is looked up.
        setWareTrFristTd(table, Lang.as("电脑"), Lang.as("台式机"), "3500" + Lang.as("元"),
                Lang.as("前台作业人员"), Lang.as("LenovoC260r12 J2900 4G50VW(黑)"),
                Lang.as("注：方便节约前台空间"),
                "http://appserver.lenovo.com.cn/Lenovo_Product_Detail.aspx?CategoryCode=A18B07&gdsid=A1800022709",1);
        // Rowspan 4 covers this row and the three setWareTrTd printer rows that follow, ending
        // just before the scanner group row.
        setWareTrFristTd(table, Lang.as("打印机"), Lang.as("喷墨打印机"), "1280" + Lang.as("元"),
                Lang.as("使用普通A4纸，适用于所有报表打印输出，带复印功能"), Lang.as("爱普生L358，USB接口"),
                Lang.as("注：此机可换原装墨水，打印成本低"),
                "http://detail.tmall.com/item.htm?id=41732295417",4);
        // An empty label still creates an empty UILabel inside the model cell.
        setWareTrTd(table, Lang.as("针式打印机"), "1598" + Lang.as("元"),
                Lang.as("适用于多联式销售单、快递单、物流单打印"), Lang.as("爱普生 735K USB接口"),
                "", "http://detail.tmall.com/item.htm?id=8379216656");
        setWareTrTd(table, Lang.as("小票打印机"), "158" + Lang.as("元"),
                Lang.as("适用于零售小票打印"), Lang.as("爱宝A-58T小票据打印机 USB接口"),
                "", "http://detail.tmall.com/item.htm?id=12917880215");
        setWareTrTd(table, Lang.as("条码打印机"), "345" + Lang.as("元"),
                Lang.as("适用于打印商品条码标签"), Lang.as("佳博GP3120TL条码打印机 USB接口"),
                Lang.as("注：要配5*4及4*3条码标签纸。"),
                "http://detail.tmall.com/item.htm?id=15715469410");
        // Rowspan 2 pairs this row with the single wireless scanner row below it. The suit cell is
        // passed empty.
        setWareTrFristTd(table, Lang.as("扫描枪"), Lang.as("无线条码扫描枪"), "1980" + Lang.as("元"),
                "", Lang.as("霍利维尔 Honeywell,1202G"),
                "",
                "http://item.jd.com/1632588526.html", 2);
        setWareTrTd(table, Lang.as("无线条码扫描枪"), "299" + Lang.as("元"), ""
                , Lang.as("爱宝（Aibao）WI-80S 无线扫描枪"),
                "", "http://item.jd.com/1105042.html?jd_pop=a1f19c68-718d-4a48-a49a-3b5e67d50cc5&abt=0");
        // The rowspan of 7 covers this row plus the six setWareTrTd rows up to and including the
        // USB HUB row; any row inserted or removed in that run must be matched here.
        setWareTrFristTd(table, Lang.as("其他设备"), Lang.as("USB扫描枪"), "68" + Lang.as("元"),
                Lang.as("适用于商品条码扫描、单据条码扫描"), Lang.as("华尚光电激光条码扫描枪 USB接口"),
                "", "http://detail.tmall.com/item.htm?id=36855380571",7);
        setWareTrTd(table, Lang.as("收银机"), "1888" + Lang.as("元"),
                Lang.as("适用于收银操作"), Lang.as("爱宝7100收银机触摸屏"),
                Lang.as("注：请选择该网址的套餐2"),
                "https://detail.tmall.com/item.htm?id=22579427509");
        // With an empty url the link is still created, only with an empty href.
        setWareTrTd(table, Lang.as("三代采集器"), "2280" + Lang.as("元"),
                Lang.as("适用于扫码销售，盘点，与电脑信息完全相同，实现同步变更")
                , Lang.as("需华软代购"), "", "");
        setWareTrTd(table, Lang.as("无线路由器"), "499" + Lang.as("元"),
                Lang.as("适用于3台电脑+3台手机上网"),
                Lang.as("TL-WVR450G 450M企业级无线路由器"),
                "", "http://detail.tmall.com/item.htm?id=35477257067");
        setWareTrTd(table, Lang.as("路由器"), "249" + Lang.as("元"),
                Lang.as("适用于10个设备上网（含手机）"),
                Lang.as("友讯（D-Link）DI-7001 上网行为管理路由器"), "",
                "http://item.jd.com/349826.html");
        setWareTrTd(table, Lang.as("顾客显示屏"), "120" + Lang.as("元"),
                Lang.as("适用于扫描商品时顾客查看商品价格"), Lang.as("吉成GS-LED8N顾客显示屏"),
                "", "https://detail.tmall.com/item.htm?spm=a1z10.5-b.w4011-3275643738.22.a5ruE7&id=17933891353&rn=7ca1815ac28ead0d74651d629d4e6438&abbucket=10");

        // The device name is passed as a literal, without Lang.as, so it is never looked up for
        // translation.
        setWareTrTd(table, "USB HUB", "69" + Lang.as("元"),
                Lang.as("扩展电脑USB接口"), Lang.as("USB2.0HUB集线器带电源"),
                Lang.as("注：要配5*4及4*3条码标签纸。"),
                "http://detail.tmall.com/item.htm?id=22106448842");
        UIDiv div = new UIDiv(jspPage.getContent());
        div.setText(Lang.as("注：小票打印机视自己的店铺的定位与需要购买，非必需设备。"));

        // Repeats the logon test so that, for signed-out visitors only, the footer is appended
        // after the table and note, at the end of the content.
        if (!this.getSession().logon()) {
            new UIFoot(this, jspPage.getContent());
        }

        return jspPage;
    }

    /**
     * Builds the mobile layout. It sets no page title, help line or logon handling. It adds the
     * intro line and then four blocks: computer, printer, scanner and other. Each block is created
     * with an image from imageConfig and a title, then filled by setHardwareList calls in display
     * order.
     */
    public IPage execute_phone() {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addCssFile("css/FrmHardware-phone.css");

        new UIDiv(jspPage.getContent()).setText(Lang.as("系统使用设备购买建议:"));

        UIHardwarePhone computerHard = new UIHardwarePhone(jspPage.getContent()).init(imageConfig.DianNao(),
                Lang.as("电脑"));
        setHardwareList(computerHard, Lang.as("台式机"), Lang.as("3500元"), Lang.as("前台工作人员"),
                Lang.as("LenovoC260r12 J2900 4G50W(黑)"),
                "http://appserver.lenovo.com.cn/Lenovo_Product_Detail.aspx?CategoryCode=A18B07&gdsid=A1800022709",
                Lang.as("注：方便节约前台空间"));

        UIHardwarePhone printerHard = new UIHardwarePhone(jspPage.getContent()).init(imageConfig.Dayin(),
                Lang.as("打印机"));
        setHardwareList(printerHard, Lang.as("喷墨打印机"), Lang.as("1200元"),
                Lang.as("普通A4纸，所有报表打印输出，待复印 功能"), Lang.as("爱普生L358，USB接口"),
                "http://detail.tmall.com/item.htm?id=41732295417",
                Lang.as("注：此机可换原装墨水，打印成本低"));
        setHardwareList(printerHard, Lang.as("针式打印机"), Lang.as("1590元"),
                Lang.as("多联式销售单、快递单、物流打印单"), Lang.as("爱普生 375K USB接口"),
                "http://detail.tmall.com/item.htm?id=8379216656", null);
        setHardwareList(printerHard, Lang.as("小票打印机"), Lang.as("158元"),
                Lang.as("适用于零售小票打印"), Lang.as("爱宝A-58T小票据打印机 USB接口"),
                "http://detail.tmall.com/item.htm?id=12917880215", null);
        setHardwareList(printerHard, Lang.as("条码打印机"), Lang.as("345元"),
                Lang.as("适用于打印商标条码biaoqian"), Lang.as("佳博GP3120TL条码打印机 USB接口"),
                "http://detail.tmall.com/item.htm?id=15715469410", null);

        UIHardwarePhone scanningHard = new UIHardwarePhone(jspPage.getContent()).init(imageConfig.Dayin(),
                Lang.as("扫描枪"));
        // Suit is null here and empty in the next call; setHardwareList tests it with
        // Utils.isEmpty before adding the suit column.
        setHardwareList(scanningHard, Lang.as("无线条码扫描枪"), Lang.as("299元"), null,
                Lang.as("爱宝（Aibao）WI-80S 无线扫描枪"),
                "http://item.jd.com/1105042.html?jd_pop=a1f19c68-718d-4a48-a49a-3b5e67d50cc5&abt=0", null);
        setHardwareList(scanningHard, Lang.as("无线条码扫描枪"), Lang.as("1980元"), "",
                Lang.as("霍利韦尔Honeywell,1202G"), "http://item.jd.com/1632588526.html", null);

        UIHardwarePhone otherHard = new UIHardwarePhone(jspPage.getContent()).init(imageConfig.Qita(), Lang.as("其他设备"));
        setHardwareList(otherHard, Lang.as("USB扫描枪"), Lang.as("68元"),
                Lang.as("适用于商品条码扫描、单据条码扫描"), Lang.as("华尚光电激光条码扫描枪 USB接口"),
                "http://detail.tmall.com/item.htm?id=36855380571", null);
        setHardwareList(otherHard, Lang.as("收银机"), Lang.as("1888元"),
                Lang.as("收银操作"), Lang.as("爱宝7100收银机触摸屏"),
                "https://detail.tmall.com/item.htm?id=22579427509", Lang.as("注：请选择该网址的套餐2"));
        // The url is itself a javascript: value, so setHardwareList turns it into the href
        // javascript:callBrowser("javascript:void(0);").
        setHardwareList(otherHard, Lang.as("三代采集器"), Lang.as("2280元"),
                Lang.as("适用于扫描销售，盘点，与电脑信息完全相同，实现同步变更"),
                Lang.as("需要华软代购"), "javascript:void(0);", null);
        setHardwareList(otherHard, Lang.as("无线路由器"), Lang.as("499元"),
                Lang.as("适用于3台电脑+3台手机上网"), Lang.as("TL-WVR450G 450M企业级无线路由器"),
                "http://detail.tmall.com/item.htm?id=35477257067", null);
        setHardwareList(otherHard, Lang.as("路由器"), Lang.as("249元"),
                Lang.as("适用于10个设备上网（含手机）"), Lang.as("友讯（D-Link）DI-7001 上网行为管理路由器"), "http://item.jd.com/349826.html",
                null);
        setHardwareList(otherHard, Lang.as("顾客显示屏"), Lang.as("120元"),
                Lang.as("适用于扫描商品时顾客查看商品价格"), Lang.as("吉成GS-LED8N顾客显示屏"),
                "https://detail.tmall.com/item.htm?spm=a1z10.5-b.w4011-3275643738.22.a5ruE7&id=17933891353&rn=7ca1815ac28ead0d74651d629d4e6438&abbucket=10",
                null);
        setHardwareList(otherHard, "USB HUB", Lang.as("69元"),
                Lang.as("扩展电脑USB接口"), Lang.as("USB2.0HUB集线器带电源"),
                "http://detail.tmall.com/item.htm?id=22106448842", null);

        return jspPage;
    }

    /**
     * Builds one item as a UIUl created without an owner, and attaches it to the block only at the
     * end through addContent. The category and price rows always appear; the suit row and the note
     * appear only when non-empty. The model becomes a link whose href puts url in double quotes
     * inside a callBrowser call. For example, url x gives javascript:callBrowser("x").
     */
    private void setHardwareList(UIHardwarePhone hardware, String category, String price, String suit, String model,
                                 String url, String label) {
        UIUl list = new UIUl(null);
        setBlockColumn(list, Lang.as("设备类型"), category);
        // The translated pattern gets three &ensp; entities in place of %s, padding the
        // two-character label so it lines up with four-character labels such as 设备类型.
        setBlockColumn(list, String.format(Lang.as("价 %s格"), "&ensp;&ensp;&ensp;"), price);
        // The single-argument if guards only the next statement, so the suit column is skipped
        // when Utils.isEmpty reports the suit empty.
        if (!Utils.isEmpty(suit))
            setBlockColumn(list, String.format(Lang.as("适%s用%s于"), "&ensp;", "&ensp;"), suit);
        UIDiv div = new UIDiv(list);

        // One div groups the recommendation label, the model link and the optional note under one
        // CSS class.
        div.setCssClass("hasBei");
        new UISpan(div).setText(Lang.as("建议类型"));
        UIUrl uiUrl = new UIUrl(div);
        uiUrl.setText(model);
        uiUrl.setHref(String.format("javascript:callBrowser(\"%s\")", url));

        if (!Utils.isEmpty(label)) {
            new UIDiv(div).setText(label);
        }
        hardware.addContent(list);
    }

    /**
     * Adds one name/value row as a div holding two child divs, the name first and then the
     * details, appended after any rows already in the list.
     */
    private void setBlockColumn(UIUl list, String name, String details) {
        UIDiv div = new UIDiv(list);
        new UIDiv(div).setText(name);
        new UIDiv(div).setText(details);
    }

    /**
     * Starts a device group. The first cell holds the group name and spans rowspan rows, so the
     * caller must follow it with exactly rowspan minus one setWareTrTd rows. The other four cells
     * match setWareTrTd. The model cell holds a link to url followed by a UILabel with the note,
     * created even when the note is empty.
     */
    private void setWareTrFristTd(UITable table, String equipment, String category, String price, String suit,
                                  String model, String label, String url, int rowspan) {
        UITr tr = new UITr(table);
        UITd equipmentTd = new UITd(tr);
        equipmentTd.setText(equipment);
        equipmentTd.setRowspan(rowspan);
        new UITd(tr).setText(category);
        new UITd(tr).setText(price);
        new UITd(tr).setText(suit);
        UITd modelTd = new UITd(tr);
        UIUrl uiUrl = new UIUrl(modelTd);
        uiUrl.setText(model);
        uiUrl.setHref(url);
        UILabel uiLabel = new UILabel(modelTd);
        uiLabel.setText(label);
    }


    /**
     * Adds a continuation row of four cells, relying on the spanning cell of the last
     * setWareTrFristTd row to fill the first column. Without a spanning cell above it, the cells
     * would shift one column left under the header.
     */
    private void setWareTrTd(UITable table, String category, String price, String suit, String model, String label,
                             String url) {
        UITr tr = new UITr(table);
        new UITd(tr).setText(category);
        new UITd(tr).setText(price);
        new UITd(tr).setText(suit);
        UITd modelTd = new UITd(tr);
        UIUrl uiUrl = new UIUrl(modelTd);
        uiUrl.setText(model);
        uiUrl.setHref(url);
        UILabel uiLabel = new UILabel(modelTd);
        uiLabel.setText(label);
    }

    /**
     * Forwards the function id unchanged to callDefault in the parent form and returns its result;
     * any exception it throws propagates to the caller.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
