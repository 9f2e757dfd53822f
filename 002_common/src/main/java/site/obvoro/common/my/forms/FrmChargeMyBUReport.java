/*
 * Shows the current user's list of items they have taken. The user code is resolved to an employee
 * code and name, and a search form is built, seeded with those values and backed by a per-user
 * memory buffer. The form is then read from the request. Only when a submit parameter is present
 * and the employee code is set is the finance service called. Its dataset is rendered either as
 * scrolling card blocks on phones or as a paged grid with a remark line on other clients. Any
 * service failure is shown as a page message.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.fields.BooleanField;
import cn.cerc.ui.fields.DateField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.RadioField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.grid.lines.AbstractGridLine;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiBlock310101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.ui.FlipMutiPage;
import site.obvoro.common.my.forms.ui.ScrollMutiPage;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;
import site.obvoro.common.hr.entity.PhrEntity;
import site.obvoro.common.finance.FinanceServices;

@Webform(module = "my", group = MenuGroupEnum.管理报表, name = "我的领用物品清单")
@Permission(value = "base.account.update")
@Component
@Scope("prototype")
public class FrmChargeMyBUReport extends CustomForm {
    /**
     * The user list is injected by Spring and is used only to map the login user code to an
     * employee (person) code.
     */
    @Autowired
    private UserList userList;

    @Override
    public IPage execute() throws Exception {
        UICustomPage page = new UICustomPage(this);

        UIToolbar right = page.getToolBar();

        UISheetHelp section = new UISheetHelp(right);
        section.addLine(Lang.as("查询物品领用明细"));

        // The buffer key is the user code plus this form's name, so each user keeps their own
        // saved search values. try-with-resources closes the buffer on every return path below.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                this.getUserCode(), "FrmChargeMyBUReport")) {
            // A user missing from the list aborts the page with UserNotFindException. A user who
            // exists but has no person code continues with an empty hCode, which is checked after
            // submit.
            String hCode = this.userList.get(getUserCode())
                    .orElseThrow(() -> new UserNotFindException(getUserCode())).getPersonCode_();
            BatchCache<PhrEntity> phr = EntityQuery.findBatch(this, PhrEntity.class);
            // The display name is read through a batch cache of PhrEntity records using hCode, and
            // it fills the read-only name field below.
            String codeName = phr.getOrDefault(PhrEntity::getName_, hCode);
            {
                VuiForm search = new VuiForm(page.getContent());
                search.action("FrmChargeMyBUReport");
                search.buffer(buff);
                search.strict(false);
                // The template id is the class name plus a suffix chosen by client type, e.g.
                // "FrmChargeMyBUReport_execute_search" on phones and "…_search_pc" otherwise.
                if (this.isPhone())
                    search.templateId(this.getClass().getSimpleName() + "_execute_search");
                else
                    search.templateId(this.getClass().getSimpleName() + "_execute_search_pc");
                {
                    // The row is seeded before readAll, so MyName and HCode_ are present in the
                    // dataRow sent to the service even though only WareName_ and MyName are shown
                    // as fields.
                    DataRow row = new DataRow();
                    row.setValue("MyName", codeName);
                    row.setValue("HCode_", hCode);
                    search.dataRow(row);
                }

                SsrFormStyleDefault style = search.defaultStyle();

                // The item-name field is the only editable input. It gets focus and is wrapped
                // with the custom search button.
                search.addBlock(new SsrFormStyleExtends().getCustomSearchButton(
                        style.getString(Lang.as("物品查询"), "WareName_").autofocus(true)));

                search.addBlock(style.getString(Lang.as("员工姓名"), "MyName").readonly(true));

                search.loadConfig(this);
                // readAll fills the form row from the request and buffer, using "submit" as the
                // name of the submit parameter.
                search.readAll(this.getRequest(), "submit");
                // 底部提交
                String submit = this.getRequest().getParameter("submit");
                // On first open there is no submit parameter, so only the search form is returned
                // and no query runs.
                if (Utils.isEmpty(submit))
                    return page;

                // Without a bound employee code the query would have no owner to filter on, so the
                // page shows a binding hint instead of calling the service.
                if (Utils.isEmpty(hCode)) {
                    page.setMessage(Lang.as("你还没有绑定员工工号,请在账号权限设置-用户资料中添加!"));
                    return page;
                }
                // The service is called locally with the form's row, which carries HCode_ from the
                // seed plus whatever the request supplied.
                ServiceSign svr = FinanceServices.SvrChargeInfo.searchReport.callLocal(this, search.dataRow());
                if (!svr.isFail()) {
                    DataSet dataOut = svr.dataOut();
                    // The layout is chosen by getClient().isPhone(), which is a separate check
                    // from the isPhone() used to pick the search template above.
                    if (this.getClient().isPhone()) {
                        VuiChunk chunk = new VuiChunk(page.getContent());

                        ScrollMutiPage muti = new ScrollMutiPage();
                        // Phone results scroll in pages of 50 rows. The PC grid below uses a flip
                        // pager with its default size.
                        muti.setPageSize(50);
                        chunk.setPage(muti);
                        chunk.dataSet(dataOut);
                        chunk.strict(false);

                        SsrBlockStyleDefault style4 = chunk.defaultStyle();
                        SsrChunkStyleCommon style5 = new SsrChunkStyleCommon();
                        // task-1
                        {
                            VuiBlock310101 block = new VuiBlock310101(chunk);
                            block.slot0(style4.getIt());
                            block.slot1(style4.getString("", "Name_"));
                        }
                        // task-2
                        {
                            VuiBlock2101 block = new VuiBlock2101(chunk);
                            block.slot0(style4.getRowString(Lang.as("职位"), "Position_"));
                            block.slot1(style4.getRowString(Lang.as("部门"), "DeptName_"));
                        }
                        // task-3
                        {
                            VuiBlock2101 block = new VuiBlock2101(chunk);
                            block.slot0(style4.getRowString(Lang.as("手机"), "Mobile_"));
                            block.slot1(style4.getRowString(Lang.as("入职日期"), "EntryDate_"));
                        }
                        // task-4
                        {
                            VuiBlock2101 block = new VuiBlock2101(chunk);
                            // WorkStatus_ is numeric and is shown as one of three labels: not yet
                            // joined, employed, or left.
                            block.slot0(style4.getRowNumber(Lang.as("在职状态"), "WorkStatus_").toList(Lang.as("未入职"), Lang.as("在职中"), Lang.as("已离职")));
                            block.slot1(style4.getRowString(Lang.as("名称"), "WareName_"));
                        }
                        // task-5
                        {
                            VuiBlock2101 block = new VuiBlock2101(chunk);
                            block.slot0(style4.getRowString(Lang.as("规格"), "WareSpec_"));
                            // Stock_ is rendered by a supplier that reads the current dataOut row
                            // as a double, so a quantity of 3 displays as "3.0".
                            block.slot1(style5.getCustomRowString(Lang.as("数量"), "Stock_", () -> {
                                return String.valueOf(dataOut.getDouble("Stock_"));
                            }));
                        }
                        // task-6
                        {
                            VuiBlock2101 block = new VuiBlock2101(chunk);
                            block.slot0(style4.getRowString(Lang.as("单位"), "Unit_"));
                            // IsSerialNumber_ is shown as a check mark or as nothing, which is the
                            // same text pair the PC grid uses for the "must return" column.
                            block.slot1(style4.getRowNumber(Lang.as("需要归还"), "IsSerialNumber_").toList("√", ""));
                        }
                        // task-7
                        {
                            VuiBlock1101 block = new VuiBlock1101(chunk);
                            block.slot0(style4.getRowString(Lang.as("领用时间"), "OutDate_"));
                        }
                        return page;
                    } else {
                        // The grid binds straight to the service dataset and adds the row-number
                        // column first.
                        DataGrid grid = new DataGrid(page.getContent()).setDataSet(dataOut);

                        FlipMutiPage muti = new FlipMutiPage();
                        grid.setPage(muti);
                        new ItField(grid);
                        // HCode_ is kept as a hidden column. It still counts in the master line's
                        // field total used for the remark span below.
                        new StringField(grid, Lang.as("员工工号"), "HCode_").setHidden(true);
                        StringField col1 = new StringField(grid, Lang.as("姓名"), "Name_", 2);
                        col1.setShortName("");
                        new StringField(grid, Lang.as("职位"), "Position_", 4);
                        new StringField(grid, Lang.as("部门"), "DeptName_", 4);
                        new StringField(grid, Lang.as("手机"), "Mobile_", 4);
                        new DateField(grid, Lang.as("入职日期"), "EntryDate_", 3);
                        RadioField col7 = new RadioField(grid, Lang.as("在职状态"), "WorkStatus_", 2);
                        col7.add(Lang.as("未入职"), Lang.as("在职中"), Lang.as("已离职"));
                        StringField col8 = new StringField(grid, Lang.as("名称"), "WareName_", 4);
                        col8.setShortName("");
                        new StringField(grid, Lang.as("规格"), "WareSpec_", 2);
                        new DoubleField(grid, Lang.as("数量"), "Stock_", 2);
                        new StringField(grid, Lang.as("单位"), "Unit_", 2);
                        BooleanField col12 = new BooleanField(grid, Lang.as("需要归还"), "IsSerialNumber_", 2);
                        col12.setAlign("center");
                        col12.setBooleanText("√", "");
                        new StringField(grid, Lang.as("领用时间"), "OutDate_", 3);
                        AbstractGridLine line1 = grid.getLine(1);
                        new StringField(line1, "", "blank");
                        new StringField(line1, Lang.as("备注"), "Remark_", 12);
                        // The master line holds 14 fields (the index column, hidden HCode_ and 12
                        // visible columns). The remark cell therefore spans 13 columns, and
                        // together with the blank cell the remark row covers the full 14-column
                        // width.
                        line1.getCell(1).setColSpan(grid.getMasterLine().getFields().size() - 1);
                        // The remark row is hidden for any record whose Remark_ is exactly the
                        // empty string.
                        grid.setBeforeOutput(line -> {
                            String remark = line.dataSet().getString("Remark_");
                            line.setVisible(!"".equals(remark));
                        });
                    }
                    return page;
                } else {
                    // On failure the service's own message is shown, and no grid or card list is
                    // built.
                    page.setMessage(svr.dataOut().message());
                    return page;
                }
            }
        }

    }

    /**
     * Every function id is passed to the parent's callDefault.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
