/*
 * Provides a user's sales-order view with two layouts, plus two actions that act on lines selected
 * in the phone layout. execute builds a search form whose values go to a trade service, and shows
 * the detail rows in a grid with a hidden remark line under each row. execute_phone groups the
 * rows returned by SvrMyOrder into one card per order, and adds checkboxes whose values encode
 * order number and line. postData closes the checked lines and makeBC builds a document from them.
 * All four methods open the same MemoryBuffer, keyed by the user code and the class name, so an
 * error stored under "msg" by an action is shown the next time execute_phone runs.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.core.ViewDisplay;
import cn.cerc.ui.fields.DateField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ExpendField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.grid.lines.AbstractGridLine;
import cn.cerc.ui.ssr.form.FormStringField;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UIInput;
import cn.cerc.ui.vcl.UILabel;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.UIUrl;
import cn.cerc.ui.vcl.ext.UIGroupBox;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.crm.forms.ui.CusField;
import site.obvoro.common.make.form.CorpConfig;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.TBLinkField;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.UINoData;
import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.forms.ui.other.Block_Img_div;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;
import site.obvoro.common.my.services.SvrMyOrder;
import site.obvoro.common.pdm.forms.ui.DescSpecField;
import site.obvoro.common.trade.TradeServices;

/**
 * Registers the form under module "TOrd" and requires a permission check. Prototype scope makes
 * Spring create a new instance on each lookup, so the per-request state of CustomForm is not
 * shared between requests.
 */
@Webform(module = "TOrd", name = "我的销售订单", group = MenuGroupEnum.其它工具)
@Permission
@Component
@Scope("prototype")
public class FrmMyODOrder extends CustomForm {

    /**
     * Supplies the icon names that the search template reads from the data row as date_Icon and
     * search_Icon.
     */
    @Autowired
    private ImageConfig imageConfig;

    /**
     * Reads the search filters from the request and the buffer, normalises the order number and
     * the product class, and calls OrdPlanDetail. The returned rows are rendered as a grid. If the
     * service fails, the page carries only its message and no grid is built.
     */
    @Override
    public IPage execute() {
        UICustomPage jspPage = new UICustomPage(this);

        // Closing the buffer at the end of the try block is what keeps the filter values typed in
        // this request for the next visit.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), FrmMyODOrder.class.getSimpleName())) {
            // Holds the default filters: order prefix "OD*", the last six months, and unfinished
            // orders only. readAll may overwrite them from the request or the buffer.
            DataRow current = new DataRow();
            current.setValue("TBNo_", "OD*");
            current.setValue("TBDate_From", new FastDate().inc(Datetime.DateType.Month, -6));
            current.setValue("TBDate_To", new FastDate());
            current.setValue("Finish_", "0");

            String dateIcon = imageConfig.DATE_ICON();
            String searchIcon = imageConfig.SEARCH_ICON();
            current.setValue("date_Icon", dateIcon);
            current.setValue("search_Icon", searchIcon);

            VuiForm search = new VuiForm(jspPage.getContent());
            search.buffer(buff);
            search.dataRow(current);
            search.strict(false);

            // The ordinal of a ViewDisplay constant is passed to display() for the optional
            // filters. Phones start with them hidden and use a separate template.
            int display;
            if (isPhone()) {
                display = ViewDisplay.默认隐藏.ordinal();
                search.templateId(this.getClass().getSimpleName() + "_execute_search");
            } else {
                display = ViewDisplay.选择显示.ordinal();
                search.templateId(this.getClass().getSimpleName() + "_execute_search_pc");
            }

            SsrFormStyleDefault style = search.defaultStyle();
            search.addBlock(style.getSearchTextButton().field("SearchText_"));
            // The order number and the document date range use the fixed display values 1 and 0
            // instead of the device-dependent value.
            search.addBlock(style.getString(Lang.as("订单单号"), "TBNo_")).display(1);
            search.addBlock(style.getDateRange(Lang.as("单号起始"), "TBDate_From", "TBDate_To").required(true)).display(0);
            search.addBlock(style.getCodeName(Lang.as("客户简称"), "CusCode_", new String[]{DialogConfig.showCusDialog()})).display(display);
            search.addBlock(style.getCodeName(Lang.as("收货客户"), "RecCode_", new String[]{DialogConfig.showCusDialog()})).display(display);
            search.addBlock(style.getString(Lang.as("商品类别"), "partClass").dialog(new String[]{DialogConfig.showProductClassDialog()})).display(display);
            FormStringField finishString = style.getString(Lang.as("完成否"), "Finish_");
            // The map keys are the values stored in Finish_. The empty key stands for any status,
            // and "0" is the default set above.
            finishString.toMap("", Lang.as("所有状态"));
            finishString.toMap("0", Lang.as("未完成"));
            finishString.toMap("1", Lang.as("已完成"));
            finishString.toMap("2", Lang.as("已结案"));
            search.addBlock(finishString).display(display);
            FormStringField processString = style.getString(Lang.as("出货进度"), "Process_");
            // Here "-1" rather than the empty string stands for any shipping progress.
            processString.toMap("-1", Lang.as("所有状态"));
            processString.toMap("0", Lang.as("等待出货"));
            processString.toMap("2", Lang.as("全部出货"));
            processString.toMap("3", Lang.as("未完成出货"));
            search.addBlock(processString).display(display);

            // 业务员过滤
            search.dataRow().setValue("SalesCode_", this.getUserCode());

            search.addBlock(style.getBoolean(Lang.as("库存大于0"), "NotZero_")).display(display);
            search.addBlock(style.getDateRange(Lang.as("交期起始"), "OutDate_From", "OutDate_To")).display(display);
            search.addBlock(style.getString(Lang.as("出货仓别"), "CWCode_").dialog(new String[]{DialogConfig.showPartStockDialog()})).display(display);

            // The config must be loaded and the blocks added before readAll, because readAll fills
            // the data row only for the registered fields.
            search.loadConfig(this);
            search.readAll(this.getRequest(), "submit", "search");

            // An entry of the form order-line is split. For example, "OD123-5" gives TBNo_ "OD123"
            // and It_ "5". The default "OD*" has no dash and is left as it is.
            String tbNo = current.getString("TBNo_");
            if (!"".equals(tbNo)) {
                String[] arr = tbNo.split("-");
                current.setValue("TBNo_", arr[0]);
                if (arr.length > 1)
                    current.setValue("It_", arr[1]);
            }

            // 分类过滤
            String[] partClass = jspPage.getValue(buff, "partClass").split("->");
            // A class path like "A->B->C" gives Class1_ "A", Class2_ "B" and Class3_ "C". An empty
            // value splits into one empty part, so Class1_ becomes an empty string.
            if (partClass.length > 0)
                current.setValue("Class1_", partClass[0]);
            if (partClass.length > 1)
                current.setValue("Class2_", partClass[1]);
            if (partClass.length > 2)
                current.setValue("Class3_", partClass[2]);

            // 传递参数下方服务
            ServiceSign svr = TradeServices.TAppTranDA.OrdPlanDetail.callLocal(this, current);
            // Returning early shows the service message in place of the grid.
            if (svr.isFail()) {
                jspPage.setMessage(svr.message());
                return jspPage;
            }
            DataSet dataOut = svr.dataOut();

            // 交期变更
            UIForm form2 = new UIForm(jspPage.getContent());
            form2.setId("detail");
            form2.setAction("TSchOrdPlan.updateOutDate");
            form2.addHidden("ordOriUP", "");
            form2.addHidden("changeOriUPRemark", "");

            // 创建表格
            DataGrid grid = jspPage.createGrid(form2, dataOut);
            new ItField(grid);

            // 订单单号
            new TBLinkField(grid, Lang.as("订单单号"), "TBNo_", "It_");

            // 客户
            new CusField(grid, Lang.as("客户简称"), "CusCode_", "CusName");

            // 商品图片
            if (CorpConfig.showPartImage(this)) {
                // Built only when the company setting enables product images. Rows with an empty
                // URL print nothing in the cell.
                StringField col17 = new StringField(grid, Lang.as("商品图片"), "PDFImageUrl_", 5);
                col17.createText((record, html) -> {
                    String url = record.getString("PDFImageUrl_");
                    if (!"".equals(url)) {
                        UIImage image = new UIImage();
                        image.setSrc(url).setWidth("100").setHeight("100");
                        image.output(html);
                    } else
                        html.print("");
                });
            }

            // 品名规格
            DescSpecField col3 = new DescSpecField(grid, Lang.as("品名规格"), "PartCode_");
            // An empty short name is set for this column.
            col3.setShortName("");

            // 交期
            new DateField(grid, Lang.as("交期"), "OutDate_");

            // 订单数量
            new DoubleField(grid, String.format(Lang.as("订单%s数量"), "<br>"), "Num_", 3);

            // 已出数量
            new DoubleField(grid, String.format(Lang.as("已出%s数量"), "<br>"), "OutNum_", 3);

            // 生产欠交
            DoubleField col23 = new DoubleField(grid, String.format(Lang.as("生产%s欠交"), "<br>"), "NotFMakeNum", 3);
            col23.setShortName(Lang.as("欠交数量"));
            // Only a positive shortfall is highlighted, with up to four decimals, so 2.5 prints as
            // a red "2.5". Zero and negative values both print a plain "0".
            col23.createText((record, html) -> {
                var notFMakeNum = record.getDouble("NotFMakeNum");
                if (notFMakeNum > 0)
                    html.print("<font style=\"color: red;\">%s</font>", Utils.formatFloat("0.####", notFMakeNum));
                else
                    html.print("0");
            });

            // 管理编号
            new StringField(grid, Lang.as("管理编号"), "ManageNo_", 6);

            // 生产状态
            var col25 = new StringField(grid, Lang.as("生产状态"), "MKFinish_", 4);
            col25.setAlign("center");
            // 0, 1 and 2 get fixed labels. Any other production state prints its raw number.
            col25.createText((record, html) -> {
                int mkFinish = record.getInt("MKFinish_");
                switch (mkFinish) {
                    case 0:
                        html.print("<font style=\"color: red;\">%s</font>", Lang.as("未完成"));
                        break;
                    case 1:
                        html.print("<font style=\"color: #18de51;\">%s</font>", Lang.as("已完成"));
                        break;
                    case 2:
                        html.print(Lang.as("已结案"));
                        break;
                    default:
                        html.print(mkFinish + "");
                }

            });

            // 订单状态
            StringField col11 = new StringField(grid, Lang.as("结案否"), "Finish_", 4);
            col11.setAlign("center");
            // Unlike the production column, a Finish_ value outside 0, 1 and 2 prints nothing.
            col11.createText((record, html) -> {
                int val = record.getInt("Finish_");
                if (val == 0)
                    html.print("<font color=\"red\">%s</font>", Lang.as("未完成"));
                else if (val == 1)
                    html.print(Lang.as("已完成"));
                else if (val == 2)
                    html.print(Lang.as("已结案"));
            });

            // 第二行数据
            AbstractGridLine line1 = grid.getLine(1);
            new StringField(line1, "", "_blank");
            new StringField(line1, Lang.as("单据备注"), "Remark_", 2).setReadonly_2(true);
            line1.getCell(1).setColSpan(grid.getMasterLine().getFields().size());

            // 更多
            new ExpendField(grid, "更多", "_opera_", 3);
            new DateField(grid.getExpender(), Lang.as("单据日期"), "TBDate_");
            StringField col15 = new StringField(grid.getExpender(), Lang.as("客户订单"), "CusPurNo_");
            col15.createText((record, html) -> {
                String purNo = record.getString("CusPurNo_");
                // Joins the customer PO number and line with a dash, for example "P100-2". A dash
                // is printed even when both values are empty.
                html.print("%s-%s", purNo, record.getString("CusPurIt_"));
            });
            new DoubleField(grid.getExpender(), Lang.as("库存数量"), "Stock_");
            new StringField(grid.getExpender(), Lang.as("结案备注"), "FinishRemark_");

            // 查看
            OperaField opera2 = new OperaField(grid);
            opera2.setWidth(3).setField("opera2");
            opera2.setValue(Lang.as("备注")).setName(Lang.as("查看")).setShortName("");
            // The link runs a script with the record number, so record 3 switches 'tr3_1'.
            opera2.createUrl((record, url) -> {
                url.setSite(String.format("javascript:displaySwitchID('tr%d_1')", record.dataSet().recNo()));
            });

            // Hides the second line when Remark_ is empty, so a toggle link only reveals something
            // when a remark exists.
            grid.setBeforeOutput(line -> line.setVisible(!"".equals(line.dataSet().getString("Remark_"))));

            // 工具列
            UIToolbar toolbar = jspPage.getToolBar(this);
            UISheetHelp section = new UISheetHelp(toolbar);
            section.addLine(Lang.as("用于查询销售订单和客户的采购订单明细"));
            section.addLine(Lang.as("红色表示未结案"));

        }
        return jspPage;
    }

    /**
     * Builds the phone layout. A status tab filters the orders, and each order becomes a card
     * listing its products. Tabs 1, 2 and 3 add checkboxes and a footer button that posts the
     * checked lines to postData or makeBC. The method ends by showing, and then clearing, any
     * message left in the buffer by those actions.
     */
    public IPage execute_phone() throws Exception {
        UICustomPage page = new UICustomPage(this);

        page.addCssFile("css/my/FrmMyODOrder.css");
        page.addScriptFile("js/my/FrmMyODOrder.js");

        // The help line speaks of half a year, while the default date range below goes back two
        // months.
        page.getToolBar().getSheetHelp().addLine(Lang.as("只展示近半年的销售订单，如需查询半年之前的订单，请前往订单进度查询进行查询。"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), FrmMyODOrder.class.getSimpleName())) {
            // The tab picked last time comes back through the buffer. If it is empty, the first
            // tab, "0", is used.
            String status = page.getValue(buff, "Status_");
            if (Utils.isEmpty(status))
                status = "0";

            VuiForm search = new VuiForm(page.getContent());
            search.dataRow(DataRow.of(
                    "Status_", status
                    , "TBDate_From", new FastDate().inc(Datetime.DateType.Month, -2)
                    , "TBDate_To", new FastDate()
            ));
            search.strict(false);
            search.templateId(this.getClass().getSimpleName() + "_execute_search");

            SsrFormStyleDefault style = search.defaultStyle();
            // 订单状态页签
            Map<String, String> statuMap = new LinkedHashMap<>();
            statuMap.put("0", Lang.as("草稿"));
            statuMap.put("1", Lang.as("待排产"));
            statuMap.put("2", Lang.as("生产中"));
            statuMap.put("3", Lang.as("待发货"));
            statuMap.put("4", Lang.as("已完成"));
            search.addBlock(new SsrFormStyleExtends().getCustomSearchTabs("Status_", style.getDateRange(Lang.as("单号起始"), "TBDate_From", "TBDate_To").required(true))).toMap(statuMap);
            search.addBlock(style.getCodeName(Lang.as("客户简称"), "CusCode_", new String[]{DialogConfig.showCusDialog()}));
            search.loadConfig(this);

            search.readAll(this.getRequest(), "submit", "search");

            DataSet dataOut = SpringBean.get(SvrMyOrder.class).search(this, search.dataRow()).elseThrow(page);
            UIForm form2 = new UIForm(page.getContent());
            form2.setId("orderForm");

            UIGroupBox orderList = new UIGroupBox(form2);
            orderList.setCssClass("order_list");
            //    声明变量
            LinkedHashMap<String, UIComponent> shopMap = new LinkedHashMap<>();
            // shopNum counts the product rows of the current order, and orderItem is that order's
            // card. Both are reset each time a new order number appears.
            int shopNum = 0;
            UIGroupBox orderItem = null;
            String orderNumText = Lang.as("订单数量：");
            String outNumText = Lang.as("已出数量：");
            String inNumText = Lang.as("生产完工数：");
            String stockNumText = Lang.as("仓存量：");
            String totalNumText = Lang.as("共%s种商品");
            String totalText = Lang.as("总金额: %s");
            String makeTimeText = Lang.as("下单日期：%s");
            String operaText = Lang.as("查看订单");
            // Rows of one order must arrive next to each other. The summary test below only looks
            // at the next row, and orderItem always points at the latest card.
            while (dataOut.fetch()) {
                String currentTbNo = dataOut.getString("TBNo_");
                UIComponent item = shopMap.get(currentTbNo);
                if (item == null) {
                    //              另起订单项
                    shopNum = 0;
                    orderItem = new UIGroupBox(orderList);
                    orderItem.setCssClass("order_item");
                    //            单号信息栏
                    UIGroupBox orderTb = new UIGroupBox(orderItem);
                    orderTb.setCssClass("order_tbno");
                    //                序号与单号
                    new UISpan(orderTb).setText(String.format("%s、%s", shopMap.size() + 1, currentTbNo));
                    // These hidden inputs repeat on every order card, so the posted form carries
                    // one cusCode and tbNo value per card.
                    new UIInput(orderTb).setInputType("hidden").setName("cusCode").setValue(dataOut.getString("CusCode_"));
                    new UIInput(orderTb).setInputType("hidden").setName("tbNo").setValue(dataOut.getString("TBNo_"));
                    //                客户名
                    new UISpan(orderTb).setText(dataOut.getString("CusName_"));
                    //        建立商品信息列表
                    item = new UIGroupBox(orderItem);
                    item.setCssClass("order_shop");
                    shopMap.put(currentTbNo, item);
                }
                //        填充商品信息列表
                shopNum++;
                Block_Img_div imgDiv = new Block_Img_div(item);
                //            商品简介
                UIDiv descBox = new UIDiv(imgDiv).setCssClass("desc");
                new UISpan(descBox).setText(String.format("%s,%s", dataOut.getString("Desc_"), dataOut.getString("Spec_")));
                new UISpan(descBox).setText(String.format("<span>%s%s</span><span>%s%s</span>", orderNumText, Utils.formatFloat("#.##", dataOut.getDouble("Num_")), inNumText, Utils.formatFloat("#.##", dataOut.getDouble("InNum_"))));

                // Colours the shipped quantity: Finish_ "1" gives green, "2" gives orange, and
                // anything else gets no class.
                String makeClass = "";
                if ("1".equals(dataOut.getString("Finish_"))) {
                    makeClass = "green";
                } else if ("2".equals(dataOut.getString("Finish_"))) {
                    makeClass = "orange";
                }
                if ("3".equals(status)) {
                    // Only the "3" tab shows stock and adds a checkbox valued TBNo`It`WaitNum.
                    // makeBC splits that value on the backtick and reads all three parts.
                    new UISpan(descBox).setText(String.format("<span>%s%s</span><span>%s<em class='%s'>%s</em></span>", stockNumText, Utils.formatFloat("#.##", dataOut.getDouble("Stock_")), outNumText, makeClass, Utils.formatFloat("#.##", dataOut.getDouble("OutNum_"))));
                    new UIInput(new UILabel(imgDiv)).setInputType("checkbox").setValue(String.join("`", dataOut.getString("TBNo_"), dataOut.getString("It_"), dataOut.getString("WaitNum"))).setId("checkValues");
                } else if ("2".equals(status) || "1".equals(status)) {
                    new UISpan(descBox).setText(String.format("<span>%s<em class='%s'>%s</em></span>", outNumText, makeClass, Utils.formatFloat("#.##", dataOut.getDouble("OutNum_"))));
                    // The "1" and "2" tabs post TBNo`It, which postData requires to have at least
                    // two parts. Tabs "0" and "4" get no checkbox.
                    new UIInput(new UILabel(imgDiv)).setInputType("checkbox").setValue(String.join("`", dataOut.getString("TBNo_"), dataOut.getString("It_"))).setId("checkValues");
                }
                // recNo counts from one, so records().get(recNo()) is the row after the current
                // one. The summary is added after the last row of each order, either at the end of
                // the data or when the next row has a different number.
                if (orderItem != null && (dataOut.recNo() == dataOut.size() || !dataOut.records().get(dataOut.recNo()).getString("TBNo_").equals(currentTbNo))) {
                    UIGroupBox boxItemInfo = new UIGroupBox(orderItem);
                    boxItemInfo.setCssClass("order_amount");
                    //                总数
                    new UISpan(boxItemInfo).setText(totalNumText, shopNum);
                    //                总金额
                    new UISpan(boxItemInfo).setText(totalText, Utils.formatFloat("#.##", dataOut.getDouble("TOriAmount_")));
                    UIGroupBox box2_2 = new UIGroupBox(orderItem);
                    box2_2.setCssClass("order_time");
                    //                下单日期
                    new UISpan(box2_2).setText(makeTimeText, dataOut.getFastDate("TBDate_").getDate());
                    new UIUrl(box2_2).setText(operaText).setHref(String.format("TFrmTranOD.modify?bgu=%s&tbNo=%s", this.getClass().getSimpleName(), dataOut.getString("TBNo_")));
                }
            }

            UIFooter footer = page.getFooter();
            footer.addButton(Lang.as("去下单"), "FrmCusCatalog?bgu=FrmMyODOrder");
            // When eof() reports true, a no-data block replaces the action buttons. Otherwise the
            // form action and button depend on the tab.
            if (dataOut.eof()) {
                new UINoData(page.getContent());
            } else {
                // Settling posts to postData with an empty remark_ field. The script behind the
                // button is expected to fill it, because postData rejects an empty remark.
                if ("2".equals(status) || "1".equals(status)) {
                    form2.setAction("FrmMyODOrder.postData");
                    form2.addHidden("remark_", "");
                    footer.addButton(Lang.as("结案"), String.format("javascript:settleOrder('%s')", form2.getId()));
                } else if ("3".equals(status)) {
                    form2.setAction("FrmMyODOrder.makeBC");
                    footer.addButton(Lang.as("生成销售单"), String.format("javascript:makeBC('%s')", form2.getId()));
                }
            }
            // The message is cleared after it is shown, so it appears only on the first render
            // after the redirect.
            String msg = buff.getString("msg");
            if (Utils.isNotEmpty(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
            return page;
        }
    }

    /**
     * Closes the checked order lines. Every outcome redirects back to this form, and any error
     * text is stored under "msg" for execute_phone to show.
     */
    public IPage postData() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), FrmMyODOrder.class.getSimpleName())) {
            // 选中项
            String[] checkValues = getRequest().getParameterValues("checkValues");
            if (checkValues == null) {
                buff.setValue("msg", Lang.as("明细为空，不允许执行此操作！"));
                return new RedirectPage(this, FrmMyODOrder.class.getSimpleName());
            }
            // 结案备注
            String remark = getRequest().getParameter("remark_");
            // The remark is required and is copied onto every submitted line as FinishRemark_.
            if (Utils.isEmpty(remark)) {
                buff.setValue("msg", Lang.as("您没有输入结案备注，请输入后再结案！"));
                return new RedirectPage(this, FrmMyODOrder.class.getSimpleName());
            }
            DataSet dataIn = new DataSet();
            if (checkValues != null && checkValues.length > 0) {
                for (String checkValue : checkValues) {
                    // Each value must split on the backtick into at least order and line. The
                    // first bad value stops the whole request before the service is called, so no
                    // line is closed.
                    String[] arr = checkValue.split("`");
                    if (arr.length < 2) {
                        buff.setValue("msg", String.format(Lang.as("%s 订单编号传值有误，请确认后再结案"), checkValue));
                        return new RedirectPage(this, FrmMyODOrder.class.getSimpleName());
                    }
                    // Value is set to 2 on every line sent to update_finish.
                    dataIn.append().setValue("TBNo_", arr[0]).setValue("It_", arr[1]).setValue("Value", 2).setValue("FinishRemark_", remark);
                }
            }
            // On success nothing is stored, so the redirect shows no message.
            ServiceSign svr = TradeServices.TAppTranOD.update_finish.callLocal(this, dataIn);
            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
            }
            return new RedirectPage(this, FrmMyODOrder.class.getSimpleName());
        }
    }

    /**
     * Turns the checked lines of the "3" tab into a new document through SvrMyOrder.makeBCOrder.
     * On success it opens TFrmTranBC.modify for the returned number. On failure it goes back here
     * with the message in the buffer.
     */
    public IPage makeBC() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), FrmMyODOrder.class.getSimpleName())) {
            // The customer code is read from the request parameter "opera", not from the hidden
            // cusCode inputs.
            String cusCode = getRequest().getParameter("opera");
            if (Utils.isEmpty(cusCode)) {
                buff.setValue("msg", "客户代码为空，不允许执行此操作！");
                return new RedirectPage(this, FrmMyODOrder.class.getSimpleName());
            }
            String[] checkValues = getRequest().getParameterValues("checkValues");
            if (checkValues == null) {
                buff.setValue("msg", Lang.as("明细为空，不允许执行此操作！"));
                return new RedirectPage(this, FrmMyODOrder.class.getSimpleName());
            }
            DataSet dataIn = new DataSet();
            dataIn.head().setValue("CusCode_", cusCode);
            // Each checkbox value becomes one row. For example, "OD1`3`10" gives OrdNo_ "OD1",
            // OrdIt_ "3" and WaitNum_ "10". The customer code goes in the head, not on the rows.
            for (String checkValue : checkValues) {
                String[] list = checkValue.split("`");
                dataIn.append();
                dataIn.setValue("OrdNo_", list[0]);
                dataIn.setValue("OrdIt_", list[1]);
                dataIn.setValue("WaitNum_", list[2]);
            }
            DataSet dataOut = SpringBean.get(SvrMyOrder.class).makeBCOrder(this, dataIn);
            if (dataOut.isFail()) {
                buff.setValue("msg", dataOut.message());
                return new RedirectPage(this, FrmMyODOrder.class.getSimpleName());
            } else
                return new RedirectPage(this, "TFrmTranBC.modify").put("tbNo", dataOut.head().getString("TBNo_"));
        }
    }

    /**
     * Routes a function id to the matching method through the default dispatch of the parent
     * class.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
