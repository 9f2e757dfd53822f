/*
 * Builds a page with one row per item and a value for each of the twelve months. execute reads the
 * search criteria into a header row and splits the chosen class path into up to three levels. It
 * then calls the search service locally and shows a grid with twelve month columns and a total, a
 * summary of column sums, an Excel export link and any waiting message. compute queues an
 * asynchronous statistics job for the year held in the same per-user buffer, stores a message
 * there and redirects back to execute, which shows that message once. Subclasses supply getTB and
 * can override the protected hooks for search fields, merged columns, help, buttons, service and
 * post-processing.
 */
package site.obvoro.common.pur.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.queue.AsyncServiceData;
import cn.cerc.ui.core.ViewDisplay;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.grid.PhoneLine;
import cn.cerc.ui.other.StrongItem;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.excel.ExportExcelQueue;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.admin.task.QueueCallRequest;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.ScrollMutiPage;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UISheetExportUrl;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetLine;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.pdm.forms.ui.DescSpecField;
import site.obvoro.common.trade.TradeServices;

@LastModified(main = "张三", name = "王五", date = "2024-03-27")
public abstract class FrmYearReport extends CustomForm {

    /**
     * 采购还是销售统计
     */
    protected abstract TBType getTB();

    /**
     * Appended to "总" to caption both the total column and its summary entry, so overriding it
     * renames both together.
     */
    protected String dataSuffix() {
        return Lang.as("数量");
    }

    /**
     * 用户额外配置搜索栏
     */
    protected void initSearchForm(VuiForm search, DataRow headIn, SsrFormStyleDefault style, int display) {
        // partClass is read-only and filled from the class dialog as a "->"-joined path, which
        // execute later splits into Class1_, Class2_ and Class3_.
        search.addBlock(style.getString(Lang.as("商品类别"), "partClass").dialog("showProductClassDialog").readonly(true)).display(display);
        search.addBlock(style.getString(Lang.as("商品品牌"), "Brand_").dialog(DialogConfig.showBrandDialog())).display(display);
        search.addBlock(style.getString(Lang.as("品名搜索"), "Desc_")).display(display);
        search.addBlock(style.getString(Lang.as("规格搜索"), "Spec_")).display(display);
    }

    /**
     * 自定义表格合并的列数据
     */
    protected List<AbstractField> tbCusField(DataGrid grid, DataSet dataOut) {
        // The default returns one combined name/spec column keyed on obj_code_; on phones the
        // returned fields share the first line with the row number.
        DescSpecField col1 = new DescSpecField(grid, Lang.as("品名规格"), "obj_code_");
        col1.setShortName("");
        return List.of(col1);
    }

    protected void initHelp(UISheetHelp section) {
        section.addLine(Lang.as("若查询年份无数据，请先点击下方按钮，进行统计"));
    }

    /**
     * 按钮
     */
    protected void footerButton(UIFooter footer) {
        // The button posts to this form's compute method, which queues the statistics job for the
        // buffered year.
        footer.addButton(Lang.as("统计"), getId() + ".compute");
    }

    /**
     * 查询服务
     */
    protected ServiceSign searchSign() {
        // execute calls this service locally with the header row (year_, tb_, class levels and
        // search fields) as its input.
        return TradeServices.SvrYearReport.search;
    }

    /**
     * 表格的其他属性
     */
    protected void afterAttach(UICustomPage page, DataGrid grid, List<AbstractField> colList, DataRow headIn, DataSet dataOut) throws DataValidateException {

    }

    /**
     * 统计申请发出后的额外处理
     */
    protected void afterCompute(String year) {

    }

    /**
     * Each request rebuilds the page from the request values and the service output; the grid,
     * export and summary appear only when the search service succeeds.
     */
    @Override
    public IPage execute() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);
        UIFooter footer = jspPage.getFooter();

        // button
        footerButton(footer);

        // The buffer is keyed by user code and form id and shared with compute, so the year and
        // the message survive the redirect; try-with-resources closes it on every return path.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), this.getId())) {

            // 填写初始数据
            DataRow headIn = new DataRow();
            // Defaults are set before readAll, so a request without values queries the current
            // year for this subclass's type.
            headIn.setValue("year_", new FastDate().getYear());
            headIn.setValue("tb_", getTB());

            // Search Form
            VuiForm search = new VuiForm(jspPage.getContent());
            // On phones the search fields start hidden; other clients use a separate PC template
            // and selectable display.
            int display = ViewDisplay.默认隐藏.ordinal();
            search.templateId(this.getId() + "_execute_search");
            if (!isPhone()) {
                display = ViewDisplay.选择显示.ordinal();
                search.templateId(this.getId() + "_execute_search_pc");
            }
            search.buffer(buff).dataRow(headIn);
            search.action(this.getId());
            SsrFormStyleDefault style = search.defaultStyle();
            // 实时搜索
            search.addBlock(style.getSearchTextButton().field("SearchText_"));
            // 统计年份
            search.addBlock(style.getString(Lang.as("查询年份"), "year_")).display(display);
            // 自定义表单
            initSearchForm(search, headIn, style, display);
            // 读取动态配置
            search.loadConfig(this);
            search.strict(false);
            search.readAll(getRequest(), "submit");

            // For example, "A->B->C" gives Class1_=A, Class2_=B and Class3_=C, and any fourth
            // level is ignored; an empty string splits into one empty element, so Class1_ becomes
            // empty.
            String[] partClass = headIn.getString("partClass").split("->");
            if (partClass.length > 0) {
                headIn.setValue("Class1_", partClass[0]);
            }
            if (partClass.length > 1) {
                headIn.setValue("Class2_", partClass[1]);
            }
            if (partClass.length > 2) {
                headIn.setValue("Class3_", partClass[2]);
            }

            // 服务调用
            ServiceSign svr = searchSign().callLocal(this, headIn);
            // On failure the service message is shown, and the page returns without toolbar, grid
            // or export link.
            if (svr.isFail(jspPage::setMessage)) {
                return jspPage;
            }

            DataSet dataOut = svr.dataOut();
            UIToolbar toolbar = jspPage.getToolBar(this);

            // 统计月份帮助
            UISheetHelp section1 = new UISheetHelp(toolbar);
            initHelp(section1);

            // 数据表格
            DataGrid grid = new DataGrid(jspPage.getContent());
            grid.setPage(new ScrollMutiPage());
            grid.setDataSet(dataOut);

            // 添加行号
            ItField it = new ItField(grid);

            // 添加合并列数据
            List<AbstractField> tbCusField = tbCusField(grid, dataOut);
            // 添加12月 和 合计字段
            List<AbstractField> colList = new ArrayList<>();
            // 汇总数据
            Map<String, Double> map = new LinkedHashMap<>();
            // Each month column reads num1_ to num12_ with 4 decimals, and the map keys match the
            // column captions; LinkedHashMap keeps the summary in order from month 1 to 12, then
            // the total.
            var langMsg1 = Lang.as("月");
            var langMsg2 = Lang.as("总");
            for (int i = 1; i <= 12; i++) {
                colList.add(new DoubleField(grid, i + langMsg1, String.format("num%d_", i), 4));
                map.put(i + langMsg1, 0D);
            }
            map.put(langMsg2 + dataSuffix(), 0D);
            colList.add(new DoubleField(grid, langMsg2 + dataSuffix(), "total_num_", 4));

            // 汇总计数
            dataOut.first();
            while (dataOut.fetch()) {
                for (int i = 1; i <= 12; i++) {
                    map.put(i + langMsg1, map.get(i + langMsg1) + dataOut.getDouble(String.format("num%d_", i)));
                }
                map.put(langMsg2 + dataSuffix(), map.get(langMsg2 + dataSuffix()) + dataOut.getDouble("total_num_"));
            }

            // 导出Excel
            UISheetExportUrl section = new UISheetExportUrl(toolbar);
            // The link hands the service id and its export key to export(), so the export covers
            // the same query result.
            section.addUrl()
                    .setName(Lang.as("导出到Excel"))
                    .setSite(this.getId() + ".export")
                    .putParam("service", svr.id())
                    .putParam("exportKey", svr.getExportKey());

            // 汇总数据
            UISheetLine section2 = new UISheetLine(toolbar);
            section2.setCaption(Lang.as("数据汇总"));
            map.forEach((k, v) -> {
                new StrongItem(section2).setName(k).setValue(v);
            });

            // 成功与错误信息
            String msg = jspPage.getValue(buff, "msg");
            // The message was stored by compute before its redirect; clearing it after showing
            // keeps it from appearing on later requests.
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }

            // 子类额外处理
            this.afterAttach(jspPage, grid, colList, headIn, dataOut);

            // 适应手机版
            if (this.getClient().isPhone()) {
                PhoneLine line1 = grid.addLine();
                line1.addItem(it);
                tbCusField.forEach(item -> line1.addItem(item));
                // Splits the 13 value columns three per phone line, so indices 0-2, 3-5, 6-8 and
                // 9-11 fill four lines and index 12 sits alone, with Math.min keeping the last
                // slice in range.
                for (int i = 0; i < colList.size(); i += 3) {
                    int endIndex = Math.min(i + 3, colList.size());
                    PhoneLine addLine = grid.addLine();
                    colList.subList(i, endIndex).forEach(item -> addLine.addItem(item).setTable(true));
                }
            }
            return jspPage;
        }
    }

    /**
     * 生产年报
     */
    public IPage compute() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), this.getId())) {
            String year = buff.getString("year_");
            // When no year is buffered, the current year is used and written back, so the page
            // shown after the redirect searches the same year.
            if ("".equals(year)) {
                year = new Datetime().format("yyyy");
                buff.setValue("year_", year);
            }
            // The job is appended to the local queue rather than run here, so compute returns at
            // once, and the result arrives later through the system message.
            AsyncServiceData svr = new AsyncServiceData(this);
            svr.setService(TradeServices.SvrYearReport.compute);
            svr.dataIn().head().setValue("year_", year);
            svr.dataIn().head().setValue("tb_", this.getTB());
            svr.setSubject(String.format(Lang.as("统计%s年每月的销售接单金额"), year));
            SpringBean.get(QueueCallRequest.class).appendToLocal(svr);
            // The hook runs after the job is queued and before the message and redirect.
            afterCompute(year);
            buff.setValue("msg", Lang.as("您的统计申请已发送成功，服务器正在处理中，处理完成后，系统会发消息给您，谢谢！"));
            // Redirecting to the form id runs execute again, which shows and then clears the
            // buffered message.
            return new RedirectPage(this, this.getId());
        }
    }

    public IPage export() throws WorkingException {
        // Export is delegated to ExportExcelQueue with this form's id and a fixed key, using the
        // service and exportKey parameters set on the export link.
        return new ExportExcelQueue(this).export(this.getId(), "FrmYearReport.export");
    }
}
