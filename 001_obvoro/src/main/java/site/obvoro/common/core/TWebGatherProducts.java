/*
 * Builds the product-picking page, where a user searches parts and adds the checked ones to the
 * current order type held in tb. exec fills the header and scripts and opens a per-user
 * MemoryBuffer, keyed by the page action, that backs the search form. It packs serviceCode, tb,
 * changeIt and the caller's key/value params into a hidden auiParams field. When a query or page
 * number is requested, the form values feed the service named by serviceCode and its rows fill a
 * grid. When tabs are shown and the component tab is active, getPartAssemblyPage builds a
 * component list instead.
 */
package site.obvoro.common.core;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.BooleanField;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.CustomField;
import cn.cerc.ui.fields.DateField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.mvc.AbstractPage;
import cn.cerc.ui.other.AliyunOssProcess;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UIText;

import java.util.LinkedHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.admin.services.options.corp.AvailableStockOption;
import site.obvoro.common.admin.services.options.user.AddPartBySelectSort;
import site.obvoro.common.core.entity.PartAssemblyHEntity;
import site.obvoro.common.pdm.utils.ExternalUrl;
import site.obvoro.common.admin.other.exception.TBNotSupportException;
import site.obvoro.common.admin.other.mall.ShoppingImpl;
import site.obvoro.common.pdm.PdmServices;
import site.obvoro.common.make.form.CorpConfig;
import site.obvoro.common.ord.other.ShoppingRecord;
import site.obvoro.common.my.forms.ui.SelectPage;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.mvc.PageHelp;
import site.obvoro.common.my.forms.ui.other.UIInputText;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.admin.other.TBType;

@LastModified(name = "王明", date = "2024-03-07")
@Component
@Scope("prototype")
public class TWebGatherProducts extends SelectPage {
    private static final Logger log = LoggerFactory.getLogger(TWebGatherProducts.class);

    // 共用页面
    @Override
    public AbstractPage exec(Object... params) throws TBNotSupportException {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        this.setParam("formNo", "998");
        this.setParam("title", "选择商品");
        // 提供默认的 menuPath
        if (menuPath.size() == 0) {
            header.addLeftMenu("TFrmPartInfo", "商品资料维护");
        } else {
            // 遍历maps添加URL和标签
            for (String url : menuPath.keySet()) {
                header.addLeftMenu(url, menuPath.get(url));
            }
        }
        // 设置页头标题
        header.setPageTitle("选择商品料号");
        this.setName("选择商品料号");
        // 选择商品
        jspPage.addScriptFile("js/base/product/TWebGatherProducts-2.js");
        // When the user option is on, initCheckBoxSort is added to the page script so checked rows
        // can be sorted client side.
        if (AddPartBySelectSort.isOn(this)) {
            jspPage.addScriptCode(html -> {
                html.println("initCheckBoxSort();");
            });
        }

        // Keyed by user code and action, so each page that reuses this selector keeps its own
        // saved search values. The finally block closes it on every return path.
        MemoryBuffer buff1 = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), this.action);
        try {
            // 这3个参数放在 auiParams 内
            DataRow row = new DataRow();
            row.setValue("serviceCode", this.serviceCode);
            row.setValue("tb", this.tb);
            row.setValue("changeIt", this.isChangeIt());
            buff1.setValue("serviceCode", this.serviceCode);

            if (params != null && params.length > 0) {
                // All params are joined with a backtick and the trailing one is dropped by the
                // substring. For example, ("CusCode_", "C01") is stored as "CusCode_`C01".
                StringBuilder strBuffer = new StringBuilder();
                for (Object o : params) {
                    strBuffer.append(o).append("`");
                }
                String p = strBuffer.toString();
                buff1.setValue("params", p.substring(0, p.length() - 1));
                // 添加传递的可变参数
                for (int i = 0; i < params.length; i += 2) {
                    row.setValue(params[i].toString(), params[i + 1]);
                }
            }
            jspPage.addScriptCode(html -> {
                boolean shopStatus = false;
                // Any exception while reading the shopping record, including one from
                // TBType.ofElseThrow, is only logged as a warning. shopStatus then stays false and
                // the page script still starts.
                try {
                    // 读取当前购物单状态
                    ShoppingImpl shop1 = Application.getBean(this, ShoppingImpl.class);
                    shopStatus = shop1.read(TBType.ofElseThrow(this.tb)) != null;
                } catch (Exception e) {
                    log.warn(e.getMessage());
                }
                // select_main is told whether an order of type tb is already open, plus the type
                // itself.
                html.println("select_main(%b, '%s');", shopStatus, this.tb);
                html.println("clearNearHidden();");
                html.println("trCheck();");
                html.println("trPosition();");
                html.println("addShortcuts();");
                // 点击数量框时全选内容
                html.println("$('#num').click(function(){this.select();});");
                // 修改成移动输入键盘
                html.println("$('#num').prop('type','number');");
            });

            // 生成查询表单
            UIFormHorizontal search = jspPage.createSearch(buff1);
            search.setAction(this.action);
            search.addHidden("auiParams", row.json());
            DataRow current = search.current();
            if (this.showTabs) {
                String searchTab = jspPage.getValue(buff1, "searchTab");
                // Tab keys are enum ordinals as strings. A LinkedHashMap keeps the ordinary-part
                // tab ahead of the component tab.
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                map.put(String.valueOf(PartAssemblyHEntity.PartAssemblyTabEnum.普通料品.ordinal()), PartAssemblyHEntity.PartAssemblyTabEnum.普通料品.name());
                map.put(String.valueOf(PartAssemblyHEntity.PartAssemblyTabEnum.料品组件.ordinal()), PartAssemblyHEntity.PartAssemblyTabEnum.料品组件.name());
                search.addTabs(map);
                // 未选择页签时默认为普通料品
                current.setValue("searchTab", Utils.isEmpty(searchTab) ? PartAssemblyHEntity.PartAssemblyTabEnum.普通料品.ordinal() : searchTab);
                PartAssemblyHEntity.PartAssemblyTabEnum type = current.getEnum("searchTab", PartAssemblyHEntity.PartAssemblyTabEnum.class);
                // The component tab returns early, before any product field is added. buff1 is
                // still closed by the finally block.
                if(type == PartAssemblyHEntity.PartAssemblyTabEnum.料品组件){
                    return getPartAssemblyPage(jspPage,search,buff1);
                }
                // The date and condition fields shared with the component tab are kept hidden
                // here. The dates are filled from FastDate.toMonthBof and toMonthEof.
                DateField fdStartDate = new DateField(search, "起始时间", "start_date_");
                fdStartDate.setHidden(true);
                current.setValue(fdStartDate.getField(), new FastDate().toMonthBof());
                DateField fdEndDate = new DateField(search, "截止时间", "end_date_");
                fdEndDate.setHidden(true);
                current.setValue(fdEndDate.getField(), new FastDate().toMonthEof());
                StringField fdSearchText = new StringField(search, "查询条件", "search_text_");
                fdSearchText.setHidden(true);
            }
            {
                StringField fdBrand = new StringField(search, "商品品牌", "Brand_");
                fdBrand.setDialog(DialogConfig.showBrandDialog());
                fdBrand.setPlaceholder("请点击选择商品品牌");
            }
            // The class field is read-only and is filled by the class dialog. Its value is later
            // split on "->" into up to three levels.
            StringField fdPartClass = new StringField(search, "商品类别", "PartClass_");
            fdPartClass.setPlaceholder("请点击选择大类");
            fdPartClass.setReadonly(true);
            fdPartClass.setDialog("showProductClassDialog");
            AbstractField fdSearchText = new StringField(search, "商品查询", "SearchText_");
            // Autofocus is applied only when the client is not a phone.
            fdSearchText.setAutofocus(!isPhone());
            new StringField(search, "品名搜索", "Desc_");
            new StringField(search, "规格搜索", "Spec_");
            StringField fdListUP = null;
            // fdListUP stays null unless showPrice is set. Every later use is guarded by the same
            // flag.
            if (this.showPrice) {
                fdListUP = new StringField(search, "售价范围", "listUP");
                fdListUP.setPlaceholder("起始售价 - 截止售价");
            }
            new BooleanField(search, "库存不等于零", "Stock_");
            // Both flags create a checkbox bound to BomLevel_ and default it to checked.
            if (showBomLevelSearch) {
                BooleanField fdBomLevelSearch = new BooleanField(search, "非制成品不显示", "BomLevel_");
                search.current().setValue(fdBomLevelSearch.getField(), true);
            }
            if (this.showBomLevel) {
                BooleanField fdBomLevel = new BooleanField(search, "制成品不显示", "BomLevel_");
                search.current().setValue(fdBomLevel.getField(), true);
            }
            StringField fdMaxRecord = new StringField(search, "载入笔数", "MaxRecord_");
            // Defaults to 500 rows. The value is checked below against the 50000 limit.
            search.current().setValue(fdMaxRecord.getField(), 500);
            new ButtonField(search.getButtons(), "查询", "submit", "search");
            UIFooter footer = jspPage.getFooter();
            // Check-all in the footer toggles the chkPartCode checkboxes rendered by the select
            // column.
            footer.setCheckAllTargetId("chkPartCode");
            if (this.showInput) {
                new UIText(footer.getOperation()).setText("&nbsp;数量：");
                new UIInputText().setValue("1").setStyle("width:3em;").setOwner(footer.getOperation());
            }
            // Each button passes tb to the page script. The first boolean of postPartCode is false
            // for a normal add and true for the spare button.
            footer.addButton("添加", String.format("javascript:postPartCode(false, false, '%s')", this.tb));
            if (this.showBackButton)
                footer.addButton("添加并返回", String.format("javascript:postPartCodeBack('%s','%s')", this.ownerPage, this.tb));
            if (this.showSpare)
                footer.addButton("赠品", String.format("javascript:postPartCode(true, false, '%s')", this.tb));
            // readAll loads the posted values. A non-null result is treated below as the query
            // button having been pressed.
            ButtonField button = search.readAll();
            String code = "";
            // Scans params for the CusCode_ key and takes the value after it. An empty string
            // means no cusCode parameter is added to detail links.
            if (params != null && params.length > 1) {
                for (int i = 0; i < params.length; i++) {
                    if ("CusCode_".equals(params[i])) {
                        code = (String) params[i + 1];
                        break;
                    }

                }
            }
            // Copied into a local that is never reassigned, because the lambda below cannot
            // capture code, which is reassigned.
            String cusCode = code;
            DataSet dataOut = new DataSet();
            boolean isGeneral = false;
            // A query runs only on a button press or a paging request. Otherwise the grid is built
            // over an empty DataSet.
            if (button != null || this.getRequest().getParameter("pageno") != null) {
                // 准备查询条件
                DataRow headIn = new DataRow();
                headIn.copyValues(search.current());
                // Classify_ is forced to 1 in the request sent to the service.
                headIn.setValue("Classify_", 1);
                if (this.showPrice) {
                    // For example, "10 - 20" splits on "-" into "10 " and " 20", which become
                    // PriceFm 10 and PriceTo 20 after trimming. Input without a dash sets neither
                    // bound. A non-numeric side returns a message page.
                    String[] list = fdListUP.getString().trim().split("-");
                    if (list.length > 1) {
                        if (!Utils.isNumeric(list[0].trim()) || !Utils.isNumeric(list[1].trim())) {
                            return jspPage.setMessage(
                                    String.format("售价范围 %s 输入有误，请输入正确的售价范围！", fdListUP.getString()));
                        }
                        headIn.setValue("PriceFm", list[0].trim());
                        headIn.setValue("PriceTo", list[1].trim());
                    }
                }
                // "A->B->C" fills Class1_, Class2_ and Class3_. An empty field splits to one empty
                // string, so Class1_ is set to "".
                String[] partClass = fdPartClass.getString().split("->");
                if (partClass.length > 0) {
                    headIn.setValue("Class1_", partClass[0]);
                }
                if (partClass.length > 1) {
                    headIn.setValue("Class2_", partClass[1]);
                }
                if (partClass.length > 2) {
                    headIn.setValue("Class3_", partClass[2]);
                }
                // 赋值可变参数
                for (int i = 0; i < params.length; i += 2) {
                    headIn.setValue(params[i].toString(), params[i + 1]);
                }
                // Rejects a non-numeric row count, and any count above 50000, before the service
                // is called.
                if (headIn.hasValue("MaxRecord_")) {
                    String maxRecord = headIn.getString("MaxRecord_");
                    if (!Utils.isNumeric(maxRecord)) {
                        return jspPage.setMessage("载入笔数，请输入数字");
                    }
                    if (headIn.getInt("MaxRecord_") > 50000) {
                        return jspPage.setMessage(String.format("本次请求的记录数超出了系统最大笔数为 %d 的限制！", 50000));
                    }
                }
                headIn.setValue("TB_", this.getTb());
                // Calls the service named by serviceCode locally, with the form values, class
                // levels, params and TB_. A failure returns its message as the page.
                ServiceSign svr = new ServiceSign(this.serviceCode).callLocal(this, headIn);
                if (svr.isFail()) {
                    return jspPage.setMessage(svr.message());
                }
                // 存在借调公司时显示借调方库存
                isGeneral = headIn.hasValue("LendCorpNo_");
                // 连接 DataSet
                dataOut.appendDataSet(svr.dataOut());
                // The "no products" message is shown only after an explicit search, not when
                // paging returns nothing.
                if (dataOut.size() == 0 && button != null) {
                    jspPage.setMessage("暂无该种类商品，请重新选择条件进行搜索！");
                }
            }
            // Moves to the first record before the grid is created over the DataSet.
            dataOut.first();
            // 数据展示
            DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
            grid.setDataSet(dataOut);
            AbstractField select = new CustomField(grid, "选择", 2).setAlign("center").setShortName("");
            select.setField("select");
            select.createText((record, html) -> {
                // Only rows with Classify_ 0 get a chkPartCode checkbox. Other rows carry their
                // code in a hidden partCode span. The code is HTML-escaped in both cases.
                if (record.getInt("Classify_") == 0) {
                    html.print("<input type=\"checkbox\" name=\"chkPartCode\" value=\"%s\"/>",
                            escapeHtml(record.getString("Code_")));
                } else {
                    html.print("<span role='partCode' style='display: none;'>%s</span>",
                            escapeHtml(record.getString("Code_")));
                }
            });
            // 展示序号栏
            ItField it = new ItField(grid);
            // 展示排序栏
            if (this.isChangeIt()) {
                StringField newIt = new StringField(grid, "排序", "newIt_", 4);
                newIt.setReadonly(false);
                newIt.getEditor().setOnUpdate("changeNewIt()");
            }
            // 品牌
            StringField col1 = new StringField(grid, "品牌", "Brand_", 6);
            {
                // One OSS process (width 200, quality 80) is shared by every row's image. A row
                // with an empty ImgUrl_ prints nothing in the cell.
                if (CorpConfig.showPartImage(this)) {
                    AliyunOssProcess process = new AliyunOssProcess().setWidth(200).setQuality(80);
                    StringField col17 = new StringField(grid, "商品图片", "ImgUrl_", 5);
                    col17.createText((ds, html) -> {
                        String url1 = ds.getString("ImgUrl_");
                        if (!"".equals(url1)) {
                            UIImage image = new UIImage();
                            image.setProcess(process);
                            image.setSrc(url1)
                                    .setWidth("100")
                                    .setHeight("100");
                            image.output(html);
                        } else {
                            html.print("");
                        }
                    });
                }
            }
            // 商品编号
            StringField col10 = new StringField(grid, "商品编号", "Code_", 5);
            // 品名规格
            StringField col2 = new StringField(grid, "品名规格", "descSpec", 12);
            col2.setShortName("");
            col2.createText((record, html) -> {
                String readmeUrl = record.getString("ReadmeUrl_");
                String desc;
                // A non-empty ReadmeUrl_ adds a linked image in front of the product link.
                if (!"".equals(readmeUrl)) {
                    ExternalUrl url = new ExternalUrl(readmeUrl);
                    html.println("<a href=\"%s\"><img src='%s'></a>", escapeHtml(url.getUrl()), Application.getBean(ImageConfig.class).TAOBAO());
                }
                // The name links to the product detail page with partCode and tb, plus cusCode
                // when one was passed, and opens in a new tab.
                UrlRecord url = new UrlRecord();
                url.setSite("TFrmTranSP.productDetail");
                url.putParam("partCode", record.getString("Code_"));
                url.putParam("tb", tb);
                if (!"".equals(cusCode)) {
                    url.putParam("cusCode", cusCode);
                }
                url.setTarget("_blank");
                desc = escapeHtml(record.getString("Desc_"));
                String spec = record.getString("Spec_");
                if (!"".equals(spec)) {
                    spec = String.format("<font style=\"color: #666666;\">%s</font>", escapeHtml(spec));
                }
                boolean lowerShelf = record.getBoolean("LowerShelf_");
                // Badges are prepended, so the last one added appears first. A made, on-sale,
                // delisted row reads 制, 促, 下架, then the name.
                if (lowerShelf)
                    desc = "<span style='border: 1px solid red; color: red; padding: 0px 0.125em; margin-right: 0.25em;'>下架</span>" + desc;
                // The on-sale badge appears when sales_ is positive or SPNo_ is non-empty.
                if (record.getInt("sales_") > 0 || !"".equals(record.getString("SPNo_")))
                    desc = "<span style='border: 1px solid red; color: red; padding: 0px 0.125em; margin-right: 0.25em;'>促</span>" + desc;
                if (record.getInt("SalesStatus_") > 0) {
                    StringBuilder salesStatus = new StringBuilder();
                    salesStatus.append("<span style='border: 1px solid red; color: red; ");
                    salesStatus.append("padding: 0px 0.125em; margin-right: 0.25em;'>");
                    // SalesStatus_ values 1 to 4 pick a label. Other positive values leave the
                    // badge span empty.
                    if (record.getInt("SalesStatus_") == 1)
                        salesStatus.append("新品");
                    else if (record.getInt("SalesStatus_") == 2)
                        salesStatus.append("热销");
                    else if (record.getInt("SalesStatus_") == 3)
                        salesStatus.append("特价");
                    else if (record.getInt("SalesStatus_") == 4)
                        salesStatus.append("经典");
                    salesStatus.append("</span>");
                    desc = salesStatus.toString() + desc;
                }
                // Rows with a positive Classify_ get the page action added to their link. Their
                // badge has onclick returning false, so clicking the badge does not follow the
                // link.
                if (record.getInt("Classify_") > 0) {
                    url.putParam("action", action);
                    StringBuilder classify = new StringBuilder();
                    classify.append("<span style='border: 1px solid red; color: red; ");
                    classify.append("padding: 0px 0.125em; margin-right: 0.25em;' ");
                    classify.append("onclick='return false;'>");
                    if (record.getInt("Classify_") == 1) {
                        classify.append("型号");
                    } else if (record.getInt("Classify_") == 2) {
                        classify.append("子项");
                    }
                    classify.append("</span>");
                    desc = classify.toString() + desc;
                }
                if (record.getInt("BomLevel_") > 0) {
                    desc = "<span style='border: 1px solid red; color: red; padding: 0px 0.125em; margin-right: 0.25em;'>制</span>" + desc;
                }

                // The link text holds the badge markup unescaped. The name and spec are escaped
                // where they are read.
                url.setName(desc);
                html.println("<a href=\"%s\" target=\"%s\">%s</a> %s", escapeHtml(url.getUrl()), url.getTarget(),
                        url.getName(), spec);
            });

            // 默认单位
            AbstractField col7 = new StringField(grid, "单位", "Unit_", 3);
            // 库存量：启用可用库存选项时显示可用库存
            boolean avaiStockOption = AvailableStockOption.isOn(this);
            AbstractField col3;
            // The available-stock label is used only when the page asks for it and the corporate
            // option is on. Both columns read Stock_.
            if (this.showAvaiSubject && avaiStockOption) {
                col3 = new DoubleField(grid, "可用库存", "Stock_", 3);
            } else {
                col3 = new DoubleField(grid, "库存量", "Stock_", 3);
            }
            // 借调方库存
            AbstractField col9 = null;
            // col9 stays null unless borrowed stock was requested above.
            if (isGeneral) {
                col9 = new DoubleField(grid, "借调方库存", "LendStock", 4);
            }
            AbstractField col6 = null;
            if (this.showPrice) {
                // 标准单价
                col6 = new StringField(grid, "标准价", "GoodUP_", 3).setAlign("right");
            }
            // 包装单位及包装量
            AbstractField col4 = new StringField(grid, "包装单位", "Unit1_", 4);
            AbstractField col5 = new DoubleField(grid, "包装量", "Rate1_", 3);
            AbstractField col8 = null;
            // The default storage-location column depends on a corporate setting, so col8 may stay
            // null.
            if (CorpConfig.showPartDefaultCW(this)) {
                col8 = new StringField(grid, "储位", "DefaultCW_", 3);
            }

            // 当终端为手机时，将表单重新拆分
            if (this.getClient().isPhone()) {
                grid.addLine().addItem(select, it, col2);
                grid.addLine().addItem(col1, col8).setTable(true);
                grid.addLine().addItem(col3, col7).setTable(true);
                grid.addLine().addItem(col4, col5).setTable(true);
                if (this.showPrice) {
                    grid.addLine().addItem(col6).setTable(true);
                }
                grid.addLine().addItem(col9, col10).setTable(true);
            }

            // The toolbar shows page help and the order type. The order number is added only when
            // a shopping record exists for tb.
            UIToolbar toolbar = jspPage.getToolBar(this);
            PageHelp.get(toolbar, "TWebGatherProducts");
            // 购物单信息
            UISheetHelp section = new UISheetHelp(toolbar);
            section.setCaption("订单信息");
            section.addLine("当前单别：%s", this.tb);
            ShoppingImpl shop = Application.getBean(this, ShoppingImpl.class);
            ShoppingRecord record = shop.read(TBType.ofElseThrow(this.tb));
            if (record != null) {
                String tbNo = record.getTbNo();
                section.addLine("当前单号：%s", tbNo);
            }
            return jspPage;
        } finally {
            // Runs on every return path, including the message pages and the component page.
            buff1.close();
        }
    }

    /**
     * Builds the component list for the component tab on the same search form, then calls the
     * part-assembly search service and renders a grid with a select link per component. The
     * product-tab fields are re-created hidden, so their saved values stay in the form. enable_ is
     * set to true in the search row. A one-time message stored under msg in the buffer is shown
     * and then cleared.
     */
    private AbstractPage getPartAssemblyPage(UICustomPage jspPage,UIFormHorizontal search,MemoryBuffer buff)
            throws TBNotSupportException {
        DateField fdStartDate = new DateField(search, "起始日期", "start_date_");
        fdStartDate.setRequired(true);
        DateField fdEndDate = new DateField(search, "截止日期", "end_date_");
        fdEndDate.setRequired(true);
        StringField fdSearchText = new StringField(search, "查询条件", "search_text_");

        new StringField(search, "商品品牌", "Brand_").setHidden(true);
        new StringField(search, "商品类别", "PartClass_").setHidden(true);
        new StringField(search, "商品查询", "SearchText_").setHidden(true);
        new StringField(search, "品名搜索", "Desc_").setHidden(true);
        new StringField(search, "规格搜索", "Spec_").setHidden(true);
        new StringField(search, "售价范围", "listUP").setHidden(true);
        new StringField(search, "载入笔数", "MaxRecord_").setHidden(true);
        search.current().setValue("enable_",true);
        new ButtonField(search.getButtons(), "查询", "submit", "search");
        // The return value is ignored, so unlike the product tab the search service runs on every
        // request.
        search.readAll();

        // The whole form row, including the dates and search_text_, is passed to the part-assembly
        // search.
        ServiceSign svr = PdmServices.SvrPartAssembly.search.callLocal(this, search.current());
        if (svr.isFail()) {
            return jspPage.setMessage(svr.message());
        }
        DataSet dataOut = svr.dataOut();

        DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);

        ItField itField = new ItField(grid);
        StringField col1 = new StringField(grid, "组件编号", "code_", 4);
        StringField col2 = new StringField(grid, "组件名称", "name_", 4);
        StringField col3 = new StringField(grid, "组件材料", "material", 10);
        StringField col4 = new StringField(grid, "备注", "remark_", 6);

        // Each row's select link opens the BOM append page with that component's code.
        new OperaField(grid).setValue("选择").createUrl((ds,url)->
                url.setSite("TFrmBOM.assemblyAppendBody").putParam("code",ds.getString("code_")));

        UIToolbar toolbar = jspPage.getToolBar(this);
        PageHelp.get(toolbar, "TWebGatherProducts");
        // 购物单信息
        UISheetHelp section = new UISheetHelp(toolbar);
        section.setCaption("订单信息");
        section.addLine("当前单别：%s", this.tb);
        ShoppingImpl shop = Application.getBean(this, ShoppingImpl.class);
        ShoppingRecord record = shop.read(TBType.ofElseThrow(this.tb));
        if (record != null) {
            String tbNo = record.getTbNo();
            section.addLine("当前单号：%s", tbNo);
        }

        // A message left in the buffer is shown once and then blanked, so it does not appear again
        // on the next load.
        String msg = buff.getString("msg");
        if (!Utils.isEmpty(msg)) {
            jspPage.setMessage(msg);
            buff.setValue("msg", "");
        }

        // 当终端为手机时，将表单重新拆分
        if (this.isPhone()) {
            grid.addLine().addItem(itField);
            grid.addLine().addItem(col1, col2).setTable(true);
            grid.addLine().addItem(col3, col4).setTable(true);
        }
        return jspPage;
    }

    /**
     * Delegates function dispatch to the default handler of SelectPage.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

    /**
     * Escapes the five HTML-special characters for use in text and quoted attributes. null becomes
     * an empty string. For example, `a<b"` becomes `a&lt;b&quot;`.
     */
    private static String escapeHtml(String text) {
        if (text == null)
            return "";
        // Capacity starts at the input length and grows as entities add characters.
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
            case '&' -> sb.append("&amp;");
            case '<' -> sb.append("&lt;");
            case '>' -> sb.append("&gt;");
            case '"' -> sb.append("&quot;");
            case '\'' -> sb.append("&#39;");
            default -> sb.append(c);
            }
        }
        return sb.toString();
    }

}
