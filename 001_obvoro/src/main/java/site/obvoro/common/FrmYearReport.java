/*
 * Provides an abstract page for a yearly report with one column per month. execute seeds a search
 * row with the current year, the subclass's getTB value and a 500-row cap, then lets request
 * values override them. It splits the product class path into levels, calls the search service
 * locally, and shows a grid of twelve monthly columns and a total, with a summary line of the
 * column sums. compute reads year_ from the same per-user, per-form MemoryBuffer that the search
 * form is bound to, queues an asynchronous statistics job, leaves a message in the buffer and
 * redirects back to the form. Subclasses must supply getTB and may override the protected hooks.
 */
package site.obvoro.common;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.queue.AsyncService;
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

import site.obvoro.common.core.BufferType;
import site.obvoro.common.core.DialogConfig;
import site.obvoro.common.core.TBType;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.core.excel.ExportExcelQueue;
import site.obvoro.common.pdm.ui.DescSpecField;
import site.obvoro.common.trade.TradeServices;
import site.obvoro.common.ui.CustomForm;
import site.obvoro.common.ui.UICustomPage;
import site.obvoro.common.ui.parts.UIFooter;
import site.obvoro.common.ui.parts.UISheetExportUrl;
import site.obvoro.common.ui.parts.UISheetHelp;
import site.obvoro.common.ui.parts.UISheetLine;
import site.obvoro.common.ui.parts.UIToolbar;

@LastModified(main = "王明", name = "张华", date = "2024-03-27")
public abstract class FrmYearReport extends CustomForm {

    protected abstract TBType getTB();

    /**
     * Used twice: as the caption of the total column and as the key of its entry in the summary
     * line. Both read "总" plus this suffix, so overriding it renames them together.
     */
    protected String dataSuffix() {
        return "数量";
    }

    // 根据实际情况设置其他查询条件
    protected void initSearchForm(VuiForm search, DataRow headIn, SsrFormStyleDefault style, int display) {
        search.addBlock(style.getString("商品类别", "partClass")
                        .dialog("showProductClassDialog")
                        .readonly(true))
                .display(display);

        search.addBlock(style.getString("商品品牌", "Brand_")
                        .dialog(DialogConfig.showBrandDialog()))
                .display(display);
        search.addBlock(style.getString("品名搜索", "Desc_"))
                .display(display);
        search.addBlock(style.getString("规格搜索", "Spec_"))
                .display(display);
    }

    // 根据实际需要设置业务主键列的名称与内容
    protected List<AbstractField> tbCusField(DataGrid grid, DataSet dataOut) {
        DescSpecField col1 = new DescSpecField(grid, "品名规格", "obj_code_");
        col1.setShortName("");
        return List.of(col1);
    }

    // 根据实际情况添加帮助说明
    protected void initHelp(UISheetHelp section) {
        section.addLine("若查询年份无数据，请先点击下方按钮，进行统计");
    }

    /**
     * The action is the form id plus ".compute", which routes the button to compute().
     */
    protected void footerButton(UIFooter footer) {
        footer.addButton("统计", this.getId() + ".compute");
    }

    protected ServiceSign searchSign() {
        return TradeServices.SvrYearReport.search;
    }

    /**
     * Runs after the grid, toolbar and summary are built but before the phone line layout. colList
     * holds the thirteen numeric fields, twelve months plus the total.
     */
    protected void afterAttach(UICustomPage page, DataGrid grid,
                               List<AbstractField> colList, DataRow headIn, DataSet dataOut) throws DataValidateException {

    }

    /**
     * Runs after the asynchronous job has been submitted and before the confirmation message is
     * stored.
     */
    protected void afterCompute(String year) {

    }

    @Override
    public IPage execute() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);
        UIFooter footer = jspPage.getFooter();
        footerButton(footer);

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), getId())) {
            DataRow headIn = new DataRow();
            // 暂时写定这些，作为默认查询条件
            headIn.setValue("year_", new FastDate().getYear());
            headIn.setValue("tb_", getTB());
            // This cap is bound to the search text button through maxRecord("MaxRecord_").
            headIn.setValue("MaxRecord_", 500);

            VuiForm search = new VuiForm(jspPage.getContent());
            // Phones get the hidden-by-default mode and the phone template. Other clients switch
            // to selectable display and the "_pc" template.
            int display = ViewDisplay.默认隐藏.ordinal();
            search.templateId(this.getId() + "_execute_search");

            if (!isPhone()) {
                display = ViewDisplay.选择显示.ordinal();
                search.templateId(this.getId() + "_execute_search_pc");
            }
            search.buffer(buff).dataRow(headIn);

            //设置查询表单
            search.action(getId());

            SsrFormStyleDefault style = search.defaultStyle();
            //设置关键字查询
            search.addBlock(style.getSearchTextButton().field("SearchText_").maxRecord("MaxRecord_"));
            //设置查询初始年份
            search.addBlock(style.getString("查询年份", "year_")).display(display);

            initSearchForm(search, headIn, style, display);

            search.loadConfig(this);
            search.strict(false);
            search.readAll(this.getRequest(), "submit");

            // A value such as "A->B->C" fills Class1_ with A, Class2_ with B and Class3_ with C.
            // Any level after the third is ignored.
            String[] partClass = headIn.getString("partClass").split("->");
            if (partClass.length > 0)
                headIn.setValue("Class1_", partClass[0]);
            if (partClass.length > 1)
                headIn.setValue("Class2_", partClass[1]);
            if (partClass.length > 2)
                headIn.setValue("Class3_", partClass[2]);

            //call service
            ServiceSign svr = searchSign().callLocal(this, headIn);
            // On failure the service message goes onto the page, which is returned without a grid
            // or toolbar sections.
            if (svr.isFail(jspPage::setMessage)) {
                return jspPage;
            }
            DataSet dataOut = svr.dataOut();

            //设置表头帮助信息
            UIToolbar toolbar = jspPage.getToolBar(this);
            UISheetHelp section = new UISheetHelp(toolbar);
            initHelp(section);

            var grid = jspPage.createGrid(jspPage.getContent(), dataOut);
            ItField it = new ItField(grid);
            List<AbstractField> tbCusField = tbCusField(grid, dataOut);

            List<AbstractField> colList = new ArrayList<>();
            // A LinkedHashMap keeps insertion order, so the summary line lists 1月 through 12月 and
            // then the total.
            Map<String, Double> map = new LinkedHashMap<>();
            for (int i = 1; i <= 12; i++) {
                colList.add(new DoubleField(grid, i + "月", String.format("num%d_", i), 4));
                map.put(i + "月", 0.00);
            }
            map.put("总" + dataSuffix(), 0.00);
            colList.add(new DoubleField(grid, "总" + dataSuffix(), "total_num_", 4));

            dataOut.first();
            while (dataOut.fetch()) {
                for (int i = 1; i <= 12; i++) {
                    // Each month sums num1_ to num12_ over every row. For example, two rows with
                    // num3_ of 2 and 5 make 3月 equal to 7.
                    map.put(i + "月", map.get(i + "月") + dataOut.getDouble(String.format("num%d_", i)));
                }
                map.put("总" + dataSuffix(), map.get("总" + dataSuffix()) + dataOut.getDouble("total_num_"));
            }

            UISheetExportUrl section2 = new UISheetExportUrl(toolbar);
            // The export request carries the search service id and its export key as parameters.
            section2.addUrl().setName("导出到Excel").setSite(this.getId() + ".export")
                    .putParam("service", svr.id())
                    .putParam("exportKey", svr.getExportKey());

            UISheetLine sectionLine = new UISheetLine(toolbar);
            sectionLine.setCaption("数据汇总");
            map.forEach((k, v) -> new StrongItem(sectionLine).setName(k).setValue(v));

            // A message stored by compute is shown once here. It is then blanked so it does not
            // appear again on the next load.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }

            afterAttach(jspPage, grid, colList, headIn, dataOut);

            // 手机端需要手动设置每行显示内容
            if (this.getClient().isPhone()) {
                // 将ItField和自定义字段设置为同一行，其余数值列每3个一行
                PhoneLine line = grid.addLine();
                line.addItem(it);
                tbCusField.forEach(item -> line.addItem(item));
                for (int i = 0; i < colList.size(); i += 3) {
                    int endIndex = Math.min(i + 3, colList.size());
                    PhoneLine addLine = grid.addLine();
                    colList.subList(i, endIndex).forEach(item -> {
                        addLine.addItem(item).setTable(true);
                    });
                }
            }
            return jspPage;
        }
    }

    public IPage compute() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), this.getId())) {
            // If the buffer has no year yet, the current year is used and written back so later
            // reads see the same value.
            String year = buff.getString("year_");
            if ("".equals(year)) {
                year = new Datetime().format("yyyy");
                buff.setValue("year_", year);
            }

            // The statistics run in the background with this year and TB type. This method returns
            // as soon as the job is submitted.
            AsyncService svr = new AsyncService(this);
            svr.setSign(TradeServices.SvrYearReport.compute);
            svr.dataIn().head().setValue("year_", year);
            svr.dataIn().head().setValue("tb_", getTB());
            svr.setSubject(String.format("统计%s年每月的销售接单金额", year));
            svr.exec();

            afterCompute(year);

            buff.setValue("msg", "您的统计申请已发送成功，服务器正在处理中，处理完成后，系统会发消息给您，谢谢！");
            return new RedirectPage(this, this.getId());
        }
    }

    // 导出时调用的函数
    public IPage export() throws WorkingException {
        // Delegates to the Excel export queue under the "FrmYearReport.export" key, for every
        // subclass alike.
        return new ExportExcelQueue(this).export(this.getId(), "FrmYearReport.export");
    }
}
