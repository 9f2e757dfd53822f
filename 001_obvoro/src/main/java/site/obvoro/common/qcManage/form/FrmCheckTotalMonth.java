/*
 * Monthly pass-rate report page. It asks for a required start and end year-month, both defaulting
 * to the current month, and remembers them in a per-user buffer. It sends the search row to
 * SvrCheckTotalMonth.search and shows the result as a grid of month, part and three percentage
 * columns. On phones the same columns are regrouped into three lines.
 */
package site.obvoro.common.qcManage.form;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.form.DatetimeKindEnum;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.pdm.forms.ui.DescSpecField;
import site.obvoro.common.qcManage.QCManageServices;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;

@Webform(module = "FrmQCManage", name = "每月验收合格率统计表", group = MenuGroupEnum.管理报表)
@Component
@Scope("prototype")
@Permission("qc.base.manage")
@LastModified(name = "李明", date = "2023-11-1")
public class FrmCheckTotalMonth extends CustomForm {

    @Override
    public IPage execute() {
        UICustomPage jspPage = new UICustomPage(this);
        // The buffer key is a string literal rather than the class name, so renaming the class
        // leaves saved searches under the old key.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmCheckTotalMonth")) {
            // Both bounds start with this single value, so the default range covers just the
            // current month.
            String ym = new FastDate().getYearMonth();

            VuiForm search = new VuiForm(jspPage.getContent());
            search.buffer(buff).dataRow(new DataRow()).strict(false);
            SsrFormStyleDefault style = search.defaultStyle();
            search.templateId(this.getClass().getSimpleName() + "_execute_search");

            // Only the start field is wrapped in the custom search button; the end field is added
            // as a plain block.
            search.addBlock(new SsrFormStyleExtends().getCustomSearchButton(
                    style.getDate("起始年月", "start_ym_")
                    .setKind(DatetimeKindEnum.YearMonth)
                    .required(true)));
            search.addBlock(style.getDate("截止年月", "end_ym_")
                    .setKind(DatetimeKindEnum.YearMonth)
                    .required(true));

            search.dataRow().setValue("start_ym_", ym);
            search.dataRow().setValue("end_ym_", ym);

            // loadConfig and readAll run after the defaults are set, so their values can replace
            // them.
            search.loadConfig(this);
            search.readAll(getRequest(), "submit");
            // 调用服务查询
            ServiceSign svr = QCManageServices.SvrCheckTotalMonth.search.callLocal(this, search.dataRow());
            if (svr.isFail()) {
                // Unlike the daily detail page, a failure here returns showError instead of
                // setMessage.
                return jspPage.showError(svr.message());
            }
            DataSet dataOut = svr.dataOut();
            // The grid is attached directly to the page content, with no UIForm wrapper.
            DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
            ItField itField = new ItField(grid);
            StringField col1 = new StringField(grid, "年月", "ym_", 3);
            DescSpecField col2 = new DescSpecField(grid, "品名规格", "part_code_");
            DoubleField col3 = new DoubleField(grid, "良品率（%）", "good_rate_");
            DoubleField col4 = new DoubleField(grid, "不良品率（%）", "defect_rate_");
            DoubleField col5 = new DoubleField(grid, "废品率（%）", "reject_rate_");
            // Only on phones are the columns grouped: row number with part, month with good rate,
            // then defect rate with reject rate.
            if (isPhone()) {
                grid.addLine().addItem(itField, col2);
                grid.addLine().addItem(col1, col3).setTable(true);
                grid.addLine().addItem(col4, col5).setTable(true);
            }
        }

        return jspPage;
    }

    /**
     * The function id is passed to the parent's callDefault.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
