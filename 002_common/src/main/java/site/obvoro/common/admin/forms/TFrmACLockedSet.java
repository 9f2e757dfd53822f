/*
 * Web form for viewing and setting per-month lock flags (business, finance subsystem and general
 * ledger) through the TAppACLockedSet finance services. execute lists months from a chosen start
 * year-month and links each row to detail with its ym value. detail renders one month as an
 * editable form posting to acLockedModify, which turns checkbox parameters into flags, calls
 * Modify and redirects. All three methods open a MemoryBuffer keyed by user code and class name;
 * acLockedModify writes the outcome to its "msg" entry, and execute or detail shows it once and
 * then clears it.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.BooleanField;
import cn.cerc.ui.fields.DateTimeField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock310101;
import cn.cerc.ui.ssr.block.VuiBlock3201;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.DatetimeKindEnum;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.vcl.UIText;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.UserField;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;
import site.obvoro.common.finance.FinanceServices;

/**
 * The permission code gates every entry point of the form, and prototype scope gives each Spring
 * lookup a new instance, so no request state is kept in fields.
 */
@Webform(module = "it", name = "系统关账设置", group = MenuGroupEnum.日常操作)
@Permission("base.account.manage")
@Component
@Scope("prototype")
@LastModified(name = "李明", date = "2023-09-06")
public class TFrmACLockedSet extends CustomForm {

    /**
     * Flow is search form, then InitYM, then Download filtered by the start month, then a phone
     * card layout or a desktop grid over the same result columns; any service failure returns the
     * page early with only the service message.
     */
    @Override
    public IPage execute() {
        UICustomPage jspPage = new UICustomPage(this);

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("用于对系统的相关单据进行锁账及解锁操作"));

        // Same buffer key as detail and acLockedModify, so the "msg" entry they write is visible
        // here.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                TFrmACLockedSet.class.getSimpleName())) {
            jspPage.addScriptCode(html -> {
                html.println("trPosition();");
            });
            // 搜索
            VuiForm search = new VuiForm(jspPage.getContent());
            search.buffer(buff).action(TFrmACLockedSet.class.getSimpleName()).dataRow(new DataRow()).strict(false);
            SsrFormStyleDefault searchStyle = search.defaultStyle();
            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            // YMFrom is required and must match six digits in yyyyMM order, e.g. 202401.
            search.addBlock(new SsrFormStyleExtends().getCustomSearchButton(searchStyle
                    .getDate(Lang.as("起始年月"), "YMFrom")
                    .setKind(DatetimeKindEnum.YearMonth).pattern("\\d{4}\\d{2}").placeholder("yyyyMM").required(true)));

            // Default start is three months back: for a current month of March this yields
            // December of the previous year in yyyyMM form. It is set before loadConfig and
            // readAll so that stored config or submitted values can replace it.
            search.dataRow().setValue("YMFrom", new Datetime().inc(Datetime.DateType.Month, -3).getYearMonth());
            search.loadConfig(this); // 加载本地配置
            search.readAll(this.getRequest(), "submit");

            // InitYM runs with an empty dataset before every Download; a failure here skips the
            // listing.
            ServiceSign svr1 = FinanceServices.TAppACLockedSet.InitYM.callLocal(this, new DataSet());
            if (svr1.isFail()) {
                jspPage.setMessage(svr1.dataOut().message());
                return jspPage;
            }

            DataRow dataIn = new DataRow();
            String YM = search.dataRow().getString("YMFrom");
            // An empty start month leaves the "YM" key out entirely, so Download gets no filter
            // value rather than an empty one.
            if (!"".equals(YM)) {
                dataIn.setValue("YM", YM);
            }

            DataSet dataOut;
            ServiceSign svr2 = FinanceServices.TAppACLockedSet.Download.callLocal(this, dataIn);
            if (svr2.isFail()) {
                jspPage.setMessage(svr2.dataOut().message());
                return jspPage;
            }
            dataOut = svr2.dataOut();
            // Phone clients get stacked blocks per record; other clients get a grid with the same
            // fields plus widths.
            if (this.getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(jspPage.getContent());
                chunk.dataSet(dataOut);
                chunk.strict(false);
                SsrBlockStyleDefault style = chunk.defaultStyle();
                VuiBlock310101 block1 = new VuiBlock310101(chunk);
                block1.slot0(style.getIt());
                block1.slot1(style.getRowString(Lang.as("年月"), "YM_"));
                // The link lambda reads YM_ from dataOut when it is evaluated, so it takes the
                // month from whichever record the chunk is rendering at that time.
                block1.slot2(style.getOpera(() -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("TFrmACLockedSet.detail");
                    url.putParam("ym", dataOut.getString("YM_"));
                    return url.getUrl();
                }));
                VuiBlock3201 block2 = new VuiBlock3201(chunk);
                block2.slot0(style.getBoolean(Lang.as("业务关账"), "Locked_"));
                block2.slot1(style.getBoolean(Lang.as("财务子系统关帐"), "AcLocked_"));
                block2.slot2(style.getBoolean(Lang.as("总帐关帐"), "GaccLocked_"));
                VuiBlock3201 block3 = new VuiBlock3201(chunk);
                block3.slot0(style.getBoolean(Lang.as("同步警告"), "CostWarning_"));
                // User names are shown, but links use the matching code columns UpdateUser_ and
                // AppUser_.
                block3.slot1(style.getString(Lang.as("更新人员"), "UpdateName").url(() -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("UserInfo");
                    url.putParam("code", dataOut.getString("UpdateUser_"));
                    return url.getUrl();
                }));
                block3.slot2(style.getString(Lang.as("建档人员"), "AppName").url(() -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("UserInfo");
                    url.putParam("code", dataOut.getString("AppUser_"));
                    return url.getUrl();
                }));
                VuiBlock1101 block4 = new VuiBlock1101(chunk);
                block4.slot0(style.getRowString(Lang.as("更新日期"), "UpdateDate_"));
                VuiBlock1101 block5 = new VuiBlock1101(chunk);
                block5.slot0(style.getRowString(Lang.as("建档日期"), "AppDate_"));
            } else {
                DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);

                new ItField(grid);

                // YM_ holds the month value that the operation column passes on as the detail
                // page's ym parameter.
                StringField col1 = new StringField(grid, Lang.as("年月"), "YM_", 4);
                col1.setAlign("center");
                new BooleanField(grid, Lang.as("业务关帐"), "Locked_", 6);
                new BooleanField(grid, Lang.as("财务子系统关帐"), "AcLocked_", 6);
                new BooleanField(grid, Lang.as("总帐关帐"), "GaccLocked_", 6);
                new BooleanField(grid, Lang.as("同步警告"), "CostWarning_", 5);

                new UserField(grid, Lang.as("更新人员"), "UpdateUser_", "UpdateName");
                new DateTimeField(grid, Lang.as("更新日期"), "UpdateDate_");

                new UserField(grid, Lang.as("建档人员"), "AppUser_", "AppName");
                new DateTimeField(grid, Lang.as("建档日期"), "AppDate_");

                // Empty short name gives the operation column no caption; each row links to detail
                // with that row's YM_ as ym.
                OperaField operaField = new OperaField(grid);
                operaField.setShortName("");
                operaField.createUrl((record, url) -> {
                    url.setSite("TFrmACLockedSet.detail");
                    url.putParam("ym", record.getString("YM_"));
                });
            }

            // Shows a message left by acLockedModify once, then blanks it so a reload does not
            // repeat it.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }

        }
        return jspPage;
    }

    /**
     * Edit page for one month: loads its record, shows lock checkboxes and two submit buttons, and
     * posts to acLockedModify.
     */
    public IPage detail() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TFrmACLockedSet", Lang.as("系统关账设置"));
        header.setPageTitle(Lang.as("修改关账状态"));
        UIFooter footer = jspPage.getFooter();

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("请勾选财务子系统关帐或业务关帐后再执行锁定操作"));
        section.addLine(Lang.as("注意："));
        section.addLine(Lang.as("① 总帐关帐时需先检查本期是否还存在草稿单"));
        section.addLine(Lang.as("② 总帐关帐时需先检查本期是否损益结转"));
        section.addLine(Lang.as("③ 总帐关帐时需先检查存货成本是否计算"));

        // 内容
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                TFrmACLockedSet.class.getSimpleName())) {
            // The redirects from acLockedModify pass no ym, so on those returns the month shown
            // depends on what getValue yields for "ym" with this buffer.
            String ym = jspPage.getValue(buff, "ym");
            // Here the filter key is "YM_", while execute sends "YM"; the form is bound to the
            // current record of the result.
            ServiceSign svr = FinanceServices.TAppACLockedSet.Download.callLocal(this, DataRow.of("YM_", ym));
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }
            DataSet dataOut = svr.dataOut();
            UIFormVertical search = new UIFormVertical(jspPage.getContent());
            search.setAction("TFrmACLockedSet.acLockedModify");
            search.setId("modify");
            search.setRecord(dataOut.current());

            // YM_ is read back by acLockedModify as a request parameter to identify the month
            // being changed.
            new StringField(search, Lang.as("关账年月"), "YM_").setReadonly(true);
            new UserField(search, Lang.as("建档人员"), "AppUser_", "AppName").setReadonly(true);
            new StringField(search, Lang.as("建档日期"), "AppDate_").setReadonly(true);
            new BooleanField(search, Lang.as("业务关帐"), "Locked_");
            new BooleanField(search, Lang.as("财务子系统关帐"), "AcLocked_");
            BooleanField gAccLockedBF = new BooleanField(search, Lang.as("总帐关帐"), "GaccLocked_");
            gAccLockedBF.setMark(
                    new UIText().setText(Lang.as("注意：① 总帐关帐时需先检查本期是否还存在草稿单 ② 总帐关帐时需先检查本期是否损益结转")));

            // The second argument of submitForm is the opera value; acLockedModify compares it
            // against exactly "lock" and "unlock".
            footer.addButton(Lang.as("锁定"), String.format("javascript:submitForm('%s','lock')", search.getId()));
            footer.addButton(Lang.as("解除锁定"),
                    String.format("javascript:submitForm('%s','unlock')", search.getId()));

            search.readAll();

            // Link to the profit and loss carry-forward page, one of the checks listed in the help
            // text before a ledger close.
            UISheetUrl section2 = new UISheetUrl(toolbar);
            section2.addUrl().setSite("FrmProfitLossCarry").setName(Lang.as("损益结转"))
                    .setTarget("FrmProfitLossCarry");

            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }

        }
        return jspPage;
    }

    /**
     * Converts the posted checkboxes into boolean flags, validates them against the requested
     * operation, calls Modify, and stores the outcome message in the buffer before redirecting.
     */
    public IPage acLockedModify() {

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                TFrmACLockedSet.class.getSimpleName())) {

            DataRow headIn = new DataRow();
            String ym = this.getRequest().getParameter("YM_");
            headIn.setValue("YM_", ym);

            // An unchecked checkbox is not submitted, so null or empty means false and any other
            // value means true; for example "on" becomes true.
            String locked = this.getRequest().getParameter("Locked_");
            if (locked == null || "".equals(locked)) {
                headIn.setValue("Locked_", false);
            } else {
                headIn.setValue("Locked_", true);
            }

            String acLocked = this.getRequest().getParameter("AcLocked_");
            if (acLocked == null || "".equals(acLocked)) {
                headIn.setValue("AcLocked_", false);
            } else {
                headIn.setValue("AcLocked_", true);
            }

            String gAccLocked = this.getRequest().getParameter("GaccLocked_");
            if (gAccLocked == null || "".equals(gAccLocked)) {
                headIn.setValue("GaccLocked_", false);
            } else {
                headIn.setValue("GaccLocked_", true);
            }

            String submit = this.getRequest().getParameter("opera");
            if (submit != null && "lock".equals(submit)) {
                // Lock is refused only when all three parameters are absent; an empty but present
                // parameter counts as selected here even though it became false above.
                if (locked == null && acLocked == null && gAccLocked == null) {
                    buff.setValue("msg", Lang.as("请勾选总帐关账，财务子系统关帐或业务关帐后再执行锁定操作！"));
                    return new RedirectPage(this, "TFrmACLockedSet.detail");
                }
                // ATag_ tells Modify which operation to apply: true for lock, false for unlock.
                // For any other opera value it stays unset and Modify is still called.
                headIn.setValue("ATag_", true);
            }
            if (submit != null && "unlock".equals(submit)) {
                // Unlock is refused only when all three boxes are checked; with at least one box
                // unchecked the request goes through.
                if (locked != null && acLocked != null && gAccLocked != null) {
                    buff.setValue("msg", Lang.as("请取消勾选总帐关账，财务子系统关帐或业务关帐后再执行解冻操作！"));
                    return new RedirectPage(this, "TFrmACLockedSet.detail");
                }
                headIn.setValue("ATag_", false);
            }

            // 提交锁定或解锁
            ServiceSign svr = FinanceServices.TAppACLockedSet.Modify.callLocal(this, headIn);
            // On failure the service message goes into the buffer and the user returns to detail,
            // which displays it once.
            if (svr.isFail()) {
                buff.setValue("msg", svr.dataOut().message());
                return new RedirectPage(this, "TFrmACLockedSet.detail");
            }

            // Any opera value other than "lock" reports the unlock success text.
            if (submit != null && "lock".equals(submit)) {
                buff.setValue("msg", Lang.as("已成功锁定当前年月！"));
            } else {
                buff.setValue("msg", Lang.as("已成功解冻当前年月！"));
            }
        }

        // Success returns to the list page, where execute shows and clears the stored message.
        return new RedirectPage(this, "TFrmACLockedSet");
    }

    // 交由父类的默认分发处理
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
