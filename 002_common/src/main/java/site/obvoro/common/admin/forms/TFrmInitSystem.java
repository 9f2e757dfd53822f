/*
 * Lists the system initialization steps returned by the finance TAppInitSystem service and lets
 * the user mark each step as completed or undo that mark. execute shows any pending message,
 * builds a search form with a keyword and a completion-status filter, sends the form's row to
 * TAppInitSystem.Download, and renders the steps as phone cards or a grid. Each row's operation
 * links point either to the step's own InitMenu_ page or back to updateStatus with the step code
 * and an fnl flag. updateStatus calls TAppInitSystem.UpdateStatus, writes a result message into
 * the buffer it shares with execute, and redirects back so that execute shows the message once.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.DateField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;
import site.obvoro.common.finance.FinanceServices;

/**
 * The class is a prototype-scoped Spring bean guarded by the base.product.manage permission, so a
 * new instance is created for each lookup.
 */
@Webform(module = "it", name = "系统初始化", group = MenuGroupEnum.其它工具)
@Permission("base.product.manage")
@Component
@Scope("prototype")
public class TFrmInitSystem extends CustomForm {

    @Override
    public IPage execute() {
        UICustomPage jspPage = new UICustomPage(this);
        UIToolbar toolbar = jspPage.getToolBar(this);
        var section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("系统初始化操作。"));

        // The buffer is keyed by user code and form name, the same key updateStatus writes to. A
        // message stored there before updateStatus redirects is therefore found here.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                getUserCode(), "TFrmInitSystem")) {
            // The message is read and cleared before anything else, so the result of the last
            // status change appears even when the later Download call fails.
            String msg = buff.getString("msg");
            if (!Utils.isEmpty(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }

            jspPage.addScriptCode(html -> {
                html.println("clearNearHidden();");
            });

            VuiForm search = new VuiForm(jspPage.getContent());
            // An empty DataRow with strict(false) lets the form start with no values. The row it
            // collects is sent unchanged as the Download input.
            search.buffer(buff).action("TFrmInitSystem").dataRow(new DataRow()).strict(false);
            SsrFormStyleDefault searchStyle = search.defaultStyle();

            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            search.addBlock(searchStyle.getSearchTextButton().field("SearchText_").autofocus(true));
            // The filter maps the empty string to all states and the strings true and false to
            // completed and not run. Final_ therefore reaches the service as one of those three
            // strings.
            search.addBlock(searchStyle.getString(Lang.as("执行状态"), "Final_")
                    .toMap("", Lang.as("所有状态"))
                    .toMap("true", Lang.as("已完成"))
                    .toMap("false", Lang.as("未执行")));

            search.loadConfig(this);
            // Reads the submitted values into search.dataRow(). This must happen before that row
            // is passed to Download below.
            search.readAll(getRequest(), "submit");

            // 查询
            ServiceSign svr = FinanceServices.TAppInitSystem.Download.callLocal(this, search.dataRow());
            // A failed Download ends rendering here, leaving only the search form and the service
            // message on the page.
            if (svr.isFail()) {
                jspPage.setMessage(svr.message());
                return jspPage;
            }

            DataSet dataOut = svr.dataOut();
            // The labels are translated once here and captured by the per-row lambdas, instead of
            // being looked up again for every row.
            String lang1 = Lang.as("执行");
            String lang2 = Lang.as("标识");
            String lang3 = Lang.as("取消");
            String lang4 = Lang.as("已完成");
            String lang5 = Lang.as("未执行");
            if (getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(jspPage.getContent());
                // 绑定数据
                chunk.dataSet(dataOut);
                chunk.strict(false);
                SsrBlockStyleDefault style = chunk.defaultStyle();
                SsrChunkStyleCommon style2 = new SsrChunkStyleCommon();

                // 第一块ui
                VuiBlock2101 block11 = new VuiBlock2101(chunk);
                block11.slot0(style.getIt());
                block11.slot1(style.getString("", "Name_"));

                // 第二块ui
                VuiBlock2101 block2 = new VuiBlock2101(chunk);
                block2.slot0(style.getRowString(Lang.as("更新人员"), "UpdateName")
                        .url(() -> {
                            UrlRecord url = new UrlRecord();
                            url.setSite("UserInfo");
                            url.putParam("code", dataOut.getString("UpdateUser_"));
                            return url.getUrl();
                        }));
                block2.slot1(style2.getCustomString("", "UpdateDate_", () ->
                        String.valueOf(dataOut.getFastDate("UpdateDate_"))));

                // 第三块ui
                VuiBlock2101 block3 = new VuiBlock2101(chunk);
                // The three links follow one rule. The execute label links to InitMenu_ only when
                // InitMenu_ is non-empty. The mark label links to updateStatus with fnl=1 only
                // when Final_ is false. The cancel label links with fnl=0 only when Final_ is
                // true. Inactive labels are grey anchors without an href. For example, an empty
                // InitMenu_ with Final_ false gives a grey execute, a mark link and a grey cancel.
                block3.slot0(style2.getCustomRowString(Lang.as("操作"), "", () -> {
                    String url = "";
                    String initMenu = dataOut.getString("InitMenu_");
                    boolean fnl = dataOut.getBoolean("Final_");
                    String code = dataOut.getString("Code_");
                    //需开启初始化 开启完成标识
                    if (!"".equals(initMenu) && fnl) {
                        url = "<a href='" + initMenu + "'>" + lang1 + "</a>"
                                + " | <a style='color:#a4a4a4;'>" + lang2 + "</a> |"
                                + "<a href='TFrmInitSystem.updateStatus?code=" + code + "&fnl=0'>" + lang3 + "</a>";
                    } else if (!"".equals(initMenu) && !fnl) {
                        //需开启初始化 未开启完成标识
                        url = "<a href='" + initMenu + "'>" + lang1 + "</a>"
                                + " | <a href='TFrmInitSystem.updateStatus?code=" + code + "&fnl=1'>" + lang2 + "</a> |"
                                + "<a style='color:#a4a4a4;'>" + lang3 + "</a>";
                    } else if ("".equals(initMenu) && fnl) {
                        //无需开启初始化 已开启完成标识
                        url = "<a style='color:#a4a4a4;'>" + lang1 + "</a>"
                                + " | <a style='color:#a4a4a4;'>" + lang2 + "</a> |"
                                + "<a href='TFrmInitSystem.updateStatus?code=" + code + "&fnl=0'>" + lang3 + "</a>";
                    } else {
                        //无需开启初始化 未开启完成标识,显示灰索执行按钮
                        url = "<a style='color:#a4a4a4;'>" + lang1 + "</a>" + " | "
                                + "<a href='TFrmInitSystem.updateStatus?code=" + code + "&fnl=1'>" + lang2 + "</a>"
                                + " |" + "<a style='color:#a4a4a4;'>" + lang3 + "</a>";
                    }
                    return url;
                }));
                // Shows the completed or not-run label in place of the raw Final_ boolean.
                block3.slot1(style2.getCustomRowString(Lang.as("状态"), "Final_", () -> {
                    boolean fnl = dataOut.getBoolean("Final_");
                    String fnlName = fnl ? lang4 : lang5;
                    return fnlName;
                }));

                VuiBlock1101 block4 = new VuiBlock1101(chunk);
                block4.slot0(style.getRowString(Lang.as("备注"), "Remark_"));
            } else {
                // On the desktop path the same fields as the cards are laid out as grid columns.
                DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
                new ItField(grid);
                StringField col1 = new StringField(grid, Lang.as("数据表"), "Name_", 4);
                col1.setShortName("");
                StringField col2 = new StringField(grid, Lang.as("状态"), "Final_", 2);
                col2.setAlign("center");
                col2.createText((record, html) -> {
                    boolean fnl = record.getBoolean("Final_");
                    String fnlName = fnl ? lang4 : lang5;
                    html.print(fnlName);
                });

                StringField col3 = new StringField(grid, Lang.as("更新人员"), "UpdateName", 2);
                col3.setAlign("center");
                // Each row's updater name links to UserInfo, with that row's UpdateUser_ as the
                // code.
                col3.createUrl((record, url) -> {
                    url.setSite("UserInfo");
                    url.putParam("code", record.getString("UpdateUser_"));
                });

                DateField col4 = new DateField(grid, Lang.as("更新时间"), "UpdateDate_");
                col4.setAlign("center");
                col4.setShortName("");
                new StringField(grid, Lang.as("备注"), "Remark_", 6);

                // The field name is empty, so the cell content comes only from createText. It
                // applies the same link rule as the operation block on the phone cards.
                StringField col6 = new StringField(grid, Lang.as("操作"), "", 4);
                col6.setAlign("center");
                col6.createText((record, html) -> {
                    String initMenu = record.getString("InitMenu_");
                    boolean fnl = record.getBoolean("Final_");
                    String code = record.getString("Code_");
                    if (!"".equals(initMenu) && fnl) {
                        html.println("<a href='" + initMenu + "'>" + lang1 + "</a>"
                                + " | <a style='color:#a4a4a4;'>" + lang2 + "</a> |"
                                + "<a href='TFrmInitSystem.updateStatus?code=" + code + "&fnl=0'>" + lang3 + "</a>");
                    } else if (!"".equals(initMenu) && !fnl) {
                        html.println("<a href='" + initMenu + "'>" + lang1 + "</a>"
                                + " | <a href='TFrmInitSystem.updateStatus?code=" + code + "&fnl=1'>" + lang2 + "</a> |"
                                + "<a style='color:#a4a4a4;'>" + lang3 + "</a>");
                    } else if ("".equals(initMenu) && fnl) {
                        //无需开启初始化 已开启完成标识
                        html.println("<a style='color:#a4a4a4;'>" + lang1 + "</a>"
                                + " | <a style='color:#a4a4a4;'>" + lang2 + "</a> |"
                                + "<a href='TFrmInitSystem.updateStatus?code=" + code + "&fnl=0'>" + lang3 + "</a>");
                    } else {
                        //无需开启初始化 未开启完成标识,显示灰索执行按钮
                        html.println("<a style='color:#a4a4a4;'>" + lang1 + "</a>" + " | "
                                + "<a href='TFrmInitSystem.updateStatus?code=" + code + "&fnl=1'>" + lang2 + "</a>"
                                + " |" + "<a style='color:#a4a4a4;'>" + lang3 + "</a>");
                    }
                });

            }
        }
        return jspPage;
    }

    public IPage updateStatus() {

        // Both values come straight from the operation links built in execute.
        String code = getRequest().getParameter("code");
        String fnl = getRequest().getParameter("fnl");

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                getUserCode(), "TFrmInitSystem")) {
            DataRow headIn = DataRow.of("Code_", code);
            // Only the exact string 1 marks the step complete. A value of 0, any other value or a
            // missing fnl clears the mark.
            if ("1".equals(fnl)) {
                headIn.setValue("Final_", true);
            } else {
                headIn.setValue("Final_", false);
            }
            ServiceSign svr = FinanceServices.TAppInitSystem.UpdateStatus.callLocal(this, headIn);
            if (svr.isFail()) {
                // On failure the service message is stored for execute to show, and the user is
                // still sent back to the list.
                buff.setValue("msg", svr.message());
                return new RedirectPage(this, "TFrmInitSystem");
            }
            // The message template follows fnl and is filled with Name_ from the head of the
            // service's output. For example, fnl=1 for a step named Stock gives the completed
            // template with [Stock].
            buff.setValue("msg", String.format(
                    "1".equals(fnl) ? Lang.as("[%s]标识初始化完成") : Lang.as("[%s]已取消标记初始化"),
                    svr.dataOut().head().getString("Name_")));
            // The redirect leaves the browser on the list page, so reloading it repeats the list
            // query rather than the status change.
            return new RedirectPage(this, "TFrmInitSystem");
        }

    }

    /**
     * Hands the function id to the base class's callDefault and returns its result unchanged.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
