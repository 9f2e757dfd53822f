/*
 * Produces a cloud-bean (云豆) usage report for the current account and a companion page of charge
 * standards. execute builds a search form, collects the expense project and a start and end
 * year-month, and sends them with the account code to ApiCorpExpenseReport.getEndAmount. It then
 * shows the returned rows as scrolling blocks on phones or as a paged grid elsewhere. list does
 * the same for ApiCharge.Standard2, and export hands report output to an Excel export queue. Each
 * page keeps its search state and a one-shot "msg" in a per-user MemoryBuffer named after its
 * action.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.other.SumRecord;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.BooleanField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.other.StrongItem;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock1201;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiBlock2201;
import cn.cerc.ui.ssr.block.VuiBlock310101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.core.AlginEnum;
import cn.cerc.ui.ssr.form.DatetimeKindEnum;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.ssr.grid.SsrGridStyleDefault;
import cn.cerc.ui.ssr.grid.VuiGrid;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.utils.FinanceTools2;
import site.obvoro.common.admin.config.ExpenseProjectEnum;
import site.obvoro.common.admin.forms.ui.SsrGridStyleCommon;
import site.obvoro.common.admin.other.excel.ExportExcelQueue;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.ui.FlipMutiPage;
import site.obvoro.common.my.forms.ui.ScrollMutiPage;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetLine;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;
import site.obvoro.csp.api.ApiCharge;
import site.obvoro.csp.api.ApiCorpExpenseReport;
import site.obvoro.csp.api.CspServer;

/**
 * The form is registered under the management-report menu group, and the acc.data.report
 * permission gates it; prototype scope gives each lookup a fresh bean, so nothing on the instance
 * outlives one request.
 */
@Webform(module = "it", name = "云豆使用明细表", group = MenuGroupEnum.管理报表)
@Permission("acc.data.report")
@Component
@Scope("prototype")
public class TSchVIPPayTB extends CustomForm {

    /**
     * Used only by the desktop grid, to supply the icon for its Excel-export template
     * configuration.
     */
    @Autowired
    private ImageConfig imageConfig;

    @Override
    public IPage execute() {
        UICustomPage page = new UICustomPage(this);

        UIHeader header = page.getHeader();
        header.setPageTitle("云豆" + Lang.as("使用明细表"));

        UIToolbar toolbar = page.getToolBar(this);
        new UISheetHelp(toolbar).addLine(Lang.as("查询%s使用明细").formatted("云豆"));

        // The buffer is keyed by user code plus "TSchVIPPayTB", so each user's last search
        // survives between visits and stays apart from the list page's buffer; try-with-resources
        // closes it when rendering ends.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TSchVIPPayTB")) {
            VuiForm search = new VuiForm(page.getContent());
            search.buffer(buff).action("TSchVIPPayTB").dataRow(new DataRow()).strict(false);
            SsrFormStyleDefault style = search.defaultStyle();

            //  查询条件
            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            // LinkedHashMap keeps the options in enum declaration order, and each key is the
            // constant's ordinal as text, so the first constant submits "0" and the second "1".
            Map<String, String> map = new LinkedHashMap<>();
            for (ExpenseProjectEnum item : ExpenseProjectEnum.values()) {
                map.put("" + item.ordinal(), item.name());
            }
            search.addBlock(new SsrFormStyleExtends().getCustomSearchButton(
                    style.getString(Lang.as("消费类型"), "expense_project_")
                            .toMap("", Lang.as("全部"))
                            .toMap(map)));
            search.addBlock(style.getDate(Lang.as("起始年月"), "ym_from_")
                    .setKind(DatetimeKindEnum.YearMonth));
            search.addBlock(style.getDate(Lang.as("截止年月"), "ym_end_")
                    .setKind(DatetimeKindEnum.YearMonth));
            // Both months default to the current year-month, and this happens before loadConfig
            // and readAll, so values read from the request or buffer afterwards replace the
            // defaults.
            search.dataRow().setValue("ym_from_", new Datetime().getYearMonth());
            search.dataRow().setValue("ym_end_", new Datetime().getYearMonth());
            search.loadConfig(this);
            search.readAll(getRequest(), "submit");

            DataRow headIn = new DataRow();
            headIn.setValue("obj_code_", getCorpNo());
            // Only expense_project_ and ym_from_ are copied unchanged; the end month is handled
            // separately below.
            headIn.copyValues(search.dataRow(), new String[]{"expense_project_", "ym_from_"});
            if (search.dataRow().hasValue("ym_end_")) {
                // The end month is widened to its last day, so the whole month is included; an end
                // month of March becomes the date of 31 March.
                headIn.setValue("ym_end_", search.dataRow().getDatetime("ym_end_").toMonthEof().toFastDate());
            }
            DataSet dataOut = CspServer.target(ApiCorpExpenseReport.class).getEndAmount(this, headIn.toDataSet());
            // On failure the message is shown but rendering goes on, so the page still draws the
            // controls around whatever dataOut holds.
            if (dataOut.isFail()) {
                page.setMessage(dataOut.message());
            }

            if (getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(page.getContent());
                ScrollMutiPage muti = new ScrollMutiPage();
                // Phone rows load fifty at a time as the user scrolls.
                muti.setPageSize(50);
                chunk.setPage(muti);
                chunk.strict(false);
                chunk.dataSet(dataOut);

                SsrBlockStyleDefault style1 = chunk.defaultStyle();
                SsrChunkStyleCommon styleCommon = new SsrChunkStyleCommon();

                VuiBlock2101 block11 = new VuiBlock2101(chunk);
                block11.slot0(style1.getIt());
                block11.slot1(styleCommon.getCustomString(Lang.as("单据编号"), "tb_no_",
                        () -> {
                            // The opening-balance row carries the localized marker as its tb_no_
                            // and is shown as it is; other rows add "-" plus it_ when present, so
                            // tb_no_ "X1" with it_ 3 shows "X1-3".
                            if (dataOut.getString("tb_no_").equals(Lang.as("（期初余额）"))) {
                                return Lang.as("（期初余额）");
                            } else {
                                return dataOut.getString("tb_no_") + (dataOut.current().hasValue("it_") ? "-" + dataOut.getInt("it_") : "");
                            }
                        }
                ));

                VuiBlock1101 block21 = new VuiBlock1101(chunk);
                block21.slot0(style1.getString(Lang.as("摘要"), "subject_"));

                VuiBlock2201 block3 = new VuiBlock2201(chunk);
                block3.slot0(style1.getString(Lang.as("账单日期"), "bill_date_"));
                block3.slot1(styleCommon.getCustomString(Lang.as("项目"), "expense_project_",
                        () -> {
                            // Rows that have a line number it_ are labelled as deductions, and
                            // rows without one as top-ups; a row with no expense_project_ shows an
                            // empty label instead of failing in getEnum.
                            if (dataOut.current().hasValue("expense_project_")) {
                                return dataOut.current().hasValue("it_") ? dataOut.getEnum("expense_project_", ExpenseProjectEnum.class).name() + Lang.as("（扣费）") : dataOut.getEnum("expense_project_", ExpenseProjectEnum.class).name() + Lang.as("（充值）");
                            } else {
                                return "";
                            }
                        }));

                VuiBlock1201 block7 = new VuiBlock1201(chunk);
                // The "0.##" pattern drops trailing zeros and keeps at most two decimals, so 12.50
                // shows as 12.5 and 7.00 as 7.
                block7.slot0(style1.getNumber(Lang.as("期初余额"), "init_amount_").formatStyle("0.##"));

                VuiBlock2201 block4 = new VuiBlock2201(chunk);
                block4.slot0(style1.getNumber(Lang.as("本期增加"), "add_amount_").formatStyle("0.##"));
                block4.slot1(style1.getNumber(Lang.as("本期减少"), "finish_amount_").formatStyle("0.##"));
                VuiBlock1201 block5 = new VuiBlock1201(chunk);
                block5.slot0(style1.getNumber(Lang.as("期末余额"), "end_amount_").formatStyle("0.##"));

            } else {
                // On desktop the same dataset goes into a page-flipping grid, whose template id
                // ties its layout and export settings to this form.
                VuiGrid grid = new VuiGrid(page.getContent());
                grid.setPage(new FlipMutiPage());
                grid.templateId(this.getClass().getSimpleName() + "execute_grid");
                grid.dataSet(dataOut);

                SsrGridStyleDefault style2 = grid.defaultStyle();
                SsrGridStyleCommon style3 = new SsrGridStyleCommon();

                grid.addBlock(FinanceTools2.getIt().sum());
                // This repeats the phone's document-number rule in a four-wide, left-aligned
                // column.
                grid.addBlock(style3.getCustomString(Lang.as("单号"), "tb_no_",
                        () -> {
                            if (dataOut.getString("tb_no_").equals(Lang.as("（期初余额）"))) {
                                return Lang.as("（期初余额）");
                            }
                            return dataOut.getString("tb_no_") + (dataOut.current().hasValue("it_") ? "-" + dataOut.getInt("it_") : "");
                        }, 4, AlginEnum.left.name()));
                grid.addBlock(style2.getDate(Lang.as("账单日期"), "bill_date_"));
                grid.addBlock(style2.getString(Lang.as("摘要"), "subject_", 6));
                // This uses the same deduction and top-up rule as the phone block, so the two
                // lambdas must be changed together.
                grid.addBlock(style3.getCustomString(Lang.as("项目"), "expense_project_",
                        () -> {
                            if (dataOut.current().hasValue("expense_project_")) {
                                return dataOut.current().hasValue("it_") ? dataOut.getEnum("expense_project_", ExpenseProjectEnum.class).name() + Lang.as("（扣费）") : dataOut.getEnum("expense_project_", ExpenseProjectEnum.class).name() + Lang.as("（充值）");
                            } else {
                                return "";
                            }
                        }, 4, AlginEnum.left.name()));
                // The increase and decrease columns are summed over the dataset's rows.
                grid.addBlock(FinanceTools2.getNumber(Lang.as("本期增加"), "add_amount_", 4).sum());
                grid.addBlock(FinanceTools2.getNumber(Lang.as("本期减少"), "finish_amount_", 4).sum());
                // The closing-balance column's sum is given the head's end_amount_ rather than
                // being left to total the column by itself.
                grid.addBlock(FinanceTools2.getNumber(Lang.as("期末余额"), "end_amount_", 4).sum(dataOut.head().getDouble("end_amount_")));
                // Each grid template receives the template-config icon under "templateConfigImg"
                // before loadConfig applies the saved configuration used for Excel export.
                grid.template().forEach(t -> t.toMap("templateConfigImg", imageConfig.Icon_TemplateConfig()));//模板导出excel配置
                grid.loadConfig(this);//模板导出excel配置
            }

            // Phones get no grid footer, so totals appear in the side toolbar. The increase and
            // decrease totals come from SumRecord over all rows, while the opening and closing
            // balances are read from the dataset head.
            if (getClient().isPhone()) {
                UIToolbar toolBar = page.getToolBar();
                var section1 = new UISheetLine(toolBar);
                section1.setCaption(Lang.as("数据合计"));
                var sr = new SumRecord(dataOut);
                sr.addField("add_amount_", "finish_amount_").run();
                new StrongItem(new UIComponent(section1)).setName(Lang.as("期初余额")).setValue(dataOut.head().getDouble("init_amount_"));
                new StrongItem(new UIComponent(section1)).setName(Lang.as("本期增加")).setValue(sr.getDouble("add_amount_"));
                new StrongItem(new UIComponent(section1)).setName(Lang.as("本期减少")).setValue(sr.getDouble("finish_amount_"));
                new StrongItem(new UIComponent(section1)).setName(Lang.as("期末余额")).setValue(dataOut.head().getDouble("end_amount_"));
            }

            // This links to the charge-standard page served by list below.
            var secton2 = new UISheetUrl(toolbar);
            secton2.addUrl().setName(Lang.as("收费标准")).setSite("TSchVIPPayTB.list");

            // A message left in the buffer under "msg" shows once and is then cleared, so it does
            // not come back on the next load.
            var msg = page.getValue(buff, "msg");
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return page;
    }

    /**
     * Lists the charge standards for a chosen standard year-month, using the same phone and
     * desktop split as execute.
     */
    public IPage list() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        UIToolbar toolbar = jspPage.getToolBar(this);

        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("收费标准明细"));
        // The help line states that the beans charged each month are the yearly amount divided by
        // 12, so a standard of 1200 gives 100 a month.
        section1.addLine(Lang.as("每月应扣云豆（金额）=云豆（金额）") + "/12");

        // The first block stores the current account code in the list buffer and closes it. The
        // second block opens the same key, so the hidden CorpNo_ field bound to that buffer can
        // pick the code up.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TSchVIPPayTB.list")) {
            String corpNo = getCorpNo();
            buff.setValue("CorpNo_", corpNo);
        }

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TSchVIPPayTB.list")) {
            header.setPageTitle(Lang.as("收费标准明细"));

            var search = new VuiForm(jspPage.getContent());
            search.buffer(buff);
            search.action("TSchVIPPayTB.list");
            search.dataRow(new DataRow());
            search.strict(false);
            search.templateId("TSchVIPPayTB_list_search");
            var style = search.defaultStyle();
            search.addBlock(new SsrFormStyleExtends().getCustomSearchButton(
                    style.getString(Lang.as("标准年月"), "StartYM_").dialog(DialogConfig.showYMDialog())));

            search.addBlock(style.getHiddenField(Lang.as("帐套"), "CorpNo_"));
            search.loadConfig(this);
            // Request values are read when either the "submit" or the "search" parameter triggers
            // them.
            search.readAll(getRequest(), "submit", "search");

            // The whole search row, including the hidden CorpNo_, is the request; on failure the
            // page returns at once with only the message and no result list.
            DataSet dataOut = CspServer.target(ApiCharge.class).Standard2(this, search.dataRow());
            if (dataOut.isFail()) {
                jspPage.setMessage(dataOut.message());
                return jspPage;
            }
            if (getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(jspPage.getContent());
                ScrollMutiPage muti = new ScrollMutiPage();
                // Standards also scroll in pages of fifty on phones.
                muti.setPageSize(50);
                chunk.setPage(muti);
                chunk.dataSet(dataOut);
                chunk.strict(false);
                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();
                VuiBlock310101 block11 = new VuiBlock310101(chunk);
                block11.slot0(chunkStyle.getIt());
                block11.slot1(chunkStyle.getRowString(Lang.as("标准年月"), "StartYM_"));
                VuiBlock2201 block2 = new VuiBlock2201(chunk);
                // Tcoin_ is the yearly bean amount and PayStandard_ the yearly charge, both shown
                // with at most two decimals.
                block2.slot0(chunkStyle.getNumber("云豆" + Lang.as("/年"), "Tcoin_").formatStyle("0.##"));
                block2.slot1(chunkStyle.getNumber(Lang.as("收费金额/年"), "PayStandard_").formatStyle("0.##"));
                VuiBlock2101 block3 = new VuiBlock2101(chunk);
                block3.slot0(chunkStyle.getRowBoolean(Lang.as("免费"), "Free_"));
            } else {
                // Desktop uses the older DataGrid field classes; each field attaches itself to the
                // grid in its constructor, so the column order follows the order of these lines.
                DataGrid grid = new DataGrid(jspPage.getContent()).setDataSet(dataOut);
                grid.setPage(new FlipMutiPage());
                new ItField(grid);
                StringField col1 = new StringField(grid, Lang.as("标准年月"), "StartYM_", 4);
                col1.setShortName("");
                new DoubleField(grid, "云豆" + Lang.as("/年"), "Tcoin_", 4);
                new DoubleField(grid, Lang.as("收费金额/年"), "PayStandard_", 4);
                new BooleanField(grid, Lang.as("免费"), "Free_", 3);
            }

            var msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    public IPage export() throws WorkingException {
        // The export is queued under the "TSchVIPPayTB" key, with "TSchVIPPayTB.export" as the
        // action that produces its content.
        return new ExportExcelQueue(this).export("TSchVIPPayTB", "TSchVIPPayTB.export");
    }

    public String _call(String funcId) throws Exception {
        // Function ids are resolved entirely by the inherited default dispatcher.
        return super.callDefault(funcId);
    }
}
