/*
 * Lists department notices that the current user still has to acknowledge or has already
 * acknowledged, and acknowledges a batch of them at once. execute builds a search form whose
 * receive_ status (0 pending, 1 acknowledged) decides the filters and columns. It loads rows
 * through SvrMyReceiveNotice and lays them out as blocks on phones or as a grid elsewhere. Pending
 * rows get a checkbox whose value encodes which backend call updateReceive must make for that row.
 * Both methods use one memory buffer keyed by user code and form name: updateReceive writes a
 * "msg" summary and redirects, and execute shows it once and clears it.
 */
package site.obvoro.common.doc.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.core.ViewDisplay;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.ssr.grid.SsrGridStyleDefault;
import cn.cerc.ui.ssr.grid.VuiGrid;
import cn.cerc.ui.vcl.UIForm;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.forms.ui.SsrGridStyleCommon;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.doc.entity.DeptNoticeBEntity;
import site.obvoro.common.doc.services.SvrDeptNoticeIF;
import site.obvoro.common.doc.services.SvrMyReceiveNotice;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;
import site.obvoro.csp.api.ApiMessages;
import site.obvoro.csp.api.CspServer;

@Webform(module = "doc", name = "我的待收通知", group = MenuGroupEnum.日常操作)
@Permission("users")
@Component
@Scope("prototype")
public class FrmMyReceiveNotice extends CustomForm {

    /**
     * Builds the page in a fixed order: toolbar help, scripts, the hidden advice dialog, the
     * search form, the data load, then the list and footer. The buffer message is read last so
     * that any failure message set by the search is replaced by it.
     */
    @Override
    public IPage execute() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("查看需要我签收的通知单"));

        // The key must match the one in updateReceive, or the acknowledgement summary would never
        // reach this page.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                new String[] {getUserCode(), "FrmMyReceiveNotice"})) {

            // The advice div below and the footer button call functions from this script.
            jspPage.addScriptFile("js/FrmDeptNoticeIF.js");

            // 执行js。判断是否勾选
            jspPage.addScriptCode(html -> {
                html.print("trCheck();");
            });

            // 收签意见div
            jspPage.appendContent(html -> {
                html.println("<div id='Advice' style='display: none;'>");
                html.println("<div style='margin-bottom: 1rem;'>");
                html.println(
                        "签收意见：<input style='width: 200px;' id='newAdvice' name='newAdvice' placeholder='请输入签收意见，可以为空'/>");
                html.println("</div>");
                html.println(
                        "<button onclick='AdviceSubmit(\"form2\",\"FrmMyReceiveNotice.updateReceive\")'>确认</button>");
                html.println("</div>");
            });

            // The status comes from the request first, then from the value remembered in the
            // buffer, and falls back to "0".
            String searchReceive = this.getRequest().getParameter("receive_");
            if (Utils.isEmpty(searchReceive)) {
                searchReceive = Utils.isEmpty(buff.getString("receive_")) ? "0" : buff.getString("receive_");
            }
            // receive_ is seeded with "0", but the layout below uses the value read back from
            // current after search.readAll, so searchReceive only decides which extra filters and
            // defaults exist.
            DataRow current = new DataRow();
            current.setValue("receive_", "0");

            // The acknowledged view can grow without bound, so it starts capped at 500 rows and
            // limited to the current month, from the month's first day to its last.
            if ("1".equals(searchReceive)) {
                current.setValue("maxRecord", 500);
                current.setValue("date_from_", new FastDate().toMonthBof());
                current.setValue("date_to_", new FastDate().toMonthEof().toFastDate());
            }
            VuiForm search = new VuiForm(jspPage.getContent());
            search.dataRow(current);
            search.buffer(buff);
            search.action(this.getClass().getSimpleName());
            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            // Phones start with the extra filters hidden. Other clients can choose to show them
            // and use a separate template id.
            int display = ViewDisplay.默认隐藏.ordinal();
            if (!isPhone()) {
                display = ViewDisplay.选择显示.ordinal();
                search.templateId(this.getClass().getSimpleName() + "_execute_search_pc");
            }

            SsrFormStyleDefault style = search.defaultStyle();
            // The insertion order keeps "0" before "1" in the status buttons or tabs.
            Map<String, String> receiveMap = new LinkedHashMap<>();
            receiveMap.put("0", "待签收");
            receiveMap.put("1", "已签收");
            if (getClient().isPhone()) {
                search.addBlock(new SsrFormStyleExtends()
                        .getCustomSearchButton(style.getString(Lang.as("签收状态"), "receive_").toMap(receiveMap)));
                search.addBlock(style.getString(Lang.as("查询条件"), "searchText_"));
            } else {
                search.addBlock(new SsrFormStyleExtends().getSearchTabs("receive_", "searchText_")).toMap(receiveMap);
            }

            // These filters are added only for the acknowledged view, matching the defaults set
            // above.
            if ("1".equals(searchReceive)) {
                search.addBlock(style.getDateRange(Lang.as("通知日期"), "date_from_", "date_to_").placeholder("yyyy-MM-dd")
                        .pattern("\\d{4}-\\d{2}-\\d{2}")).display(display);
                search.addBlock(style.getNumber(Lang.as("标签名"), "label_name_")
                        .toList(DeptNoticeBEntity.LabelEnum.values())).display(display);
                search.addBlock(style.getCodeName(Lang.as("标签搜索"), "label_key_", new String[] {"labelDialog"})
                        .readonly(true)).display(display);
                search.addBlock(style.getNumber(Lang.as("载入笔数"), "maxRecord"));
            }

            search.loadConfig(this);
            search.strict(false);
            search.readAll(this.getRequest(), "submit");

            // The search runs with current as filled by readAll. A failure only sets the page
            // message, and the page is still built from dataOut.
            DataSet dataOut = SpringBean.get(SvrMyReceiveNotice.class).search(this, current);
            if (dataOut.isFail()) {
                jspPage.setMessage(dataOut.message());
            }

            UIForm form = new UIForm(jspPage.getContent());
            // The id "form2" is the form that the advice dialog's AdviceSubmit call posts to
            // updateReceive. The hidden advice field is empty here.
            form.setId("form2");
            form.addHidden("advice", "");

            // Read after readAll, so this reflects the submitted or buffered status rather than
            // the "0" seed.
            String receive = current.getString("receive_");
            if (getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(form);
                chunk.dataSet(dataOut);
                chunk.strict(false);
                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();

                VuiBlock2101 block1 = new VuiBlock2101(chunk);
                if ("0".equals(receive)) {
                    // Checkbox value example: tb_no_ "N1", UID_ "u9" and no msg_uid_ give
                    // "N1`u9`true", three parts. With msg_uid_ "m5" the value is "N1`m5", two
                    // parts. updateReceive picks its backend call by that part count.
                    block1.slot0(chunkStyle.getCheckboxIt("checkBoxName", () -> {
                        String tbNo = dataOut.getString("tb_no_");
                        String uid = dataOut.getString("UID_");
                        String msgUid = dataOut.getString("msg_uid_");
                        if (Utils.isEmpty(msgUid)) {
                            return tbNo + "`" + uid + "`true";
                        } else {
                            return tbNo + "`" + msgUid;
                        }
                    }));
                } else {
                    // Acknowledged rows cannot be selected, so the first slot shows the row
                    // indicator instead of a checkbox.
                    block1.slot0(chunkStyle.getIt());
                }
                // The notice number opens the notice in FrmDeptNoticeIF.modify, keyed by tbNo.
                block1.slot1(chunkStyle.getString(Lang.as(""), "tb_no_").url(() -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmDeptNoticeIF.modify");
                    url.putParam("tbNo", dataOut.getString("tb_no_"));
                    return url.getUrl();
                }));
                VuiBlock1101 block2 = new VuiBlock1101(chunk);
                block2.slot0(chunkStyle.getRowString(Lang.as("通知日期"), "tb_date_"));
                VuiBlock2101 block3 = new VuiBlock2101(chunk);
                block3.slot0(chunkStyle.getRowString(Lang.as("发出部门"), "send_dept_name_"));
                // The sender name links to the UserInfo page, using the send_user_ code.
                block3.slot1(chunkStyle.getRowString(Lang.as("发出人"), "send_user_name_").url(() -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("UserInfo");
                    url.putParam("code", dataOut.getString("send_user_"));
                    return url.getUrl();
                }));
                VuiBlock1101 block4 = new VuiBlock1101(chunk);
                block4.slot0(chunkStyle.getRowString(Lang.as("主题"), "title_"));
                VuiBlock1101 block5 = new VuiBlock1101(chunk);
                block5.slot0(chunkStyle.getRowString(Lang.as("正文"), "content_"));
                // Pending rows show how long the notice has been waiting, and acknowledged rows
                // show when it was acknowledged.
                if ("0".equals(receive)) {
                    VuiBlock1101 block6 = new VuiBlock1101(chunk);
                    block6.slot0(chunkStyle.getRowString(Lang.as("通知时长"), "interval_time_"));
                }
                if ("1".equals(receive)) {
                    VuiBlock1101 block7 = new VuiBlock1101(chunk);
                    block7.slot0(chunkStyle.getRowString(Lang.as("签收时间"), "receive_time_"));
                }
            } else {
                // VuiGrid
                VuiGrid grid = new VuiGrid(form);
                // Each status has its own grid template id. A status other than "0" or "1" leaves
                // the template id unset.
                if ("0".equals(receive)) {
                    grid.templateId(this.getClass().getSimpleName() + "execute_grid_receive_0");
                } else if ("1".equals(receive)) {
                    grid.templateId(this.getClass().getSimpleName() + "execute_grid_receive_1");
                }
                grid.dataSet(dataOut);
                SsrGridStyleDefault gridStyle = grid.defaultStyle();
                SsrGridStyleCommon commonGridStyle = new SsrGridStyleCommon();
                if ("0".equals(receive)) {
                    // Builds the same backtick-joined value as the phone checkbox, but as raw HTML
                    // so it posts under the name checkBoxName.
                    grid.addBlock(commonGridStyle.getCustomString(Lang.as("选择"), "checkBoxName", () -> {
                        String tbNo = dataOut.getString("tb_no_");
                        String uid = dataOut.getString("UID_");
                        String msgUid = dataOut.getString("msg_uid_");
                        String value;
                        if (Utils.isEmpty(msgUid)) {
                            value = tbNo + "`" + uid + "`true";
                        } else {
                            value = tbNo + "`" + msgUid;
                        }
                        return String.format(
                                "<input type=\"checkbox\" id=\"checkBoxName\" name=\"checkBoxName\" value=\"%s\" />",
                                value);
                    }, 2));
                }
                // The row indicator column comes after the optional checkbox column, so it is the
                // second column in the pending view.
                grid.addBlock(gridStyle.getIt());

                grid.addBlock(gridStyle.getString(Lang.as("通知单号"), "tb_no_", 5).url(() -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmDeptNoticeIF.modify");
                    url.putParam("tbNo", dataOut.getString("tb_no_"));
                    return url.getUrl();
                })).option("_target", "1");
                grid.addBlock(gridStyle.getDate(Lang.as("通知日期"), "tb_date_"));
                grid.addBlock(gridStyle.getString(Lang.as("发出部门"), "send_dept_name_", 4));
                grid.addBlock(gridStyle.getString(Lang.as("发出人"), "send_user_name_", 4).url(() -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("UserInfo");
                    url.putParam("code", dataOut.getString("send_user_"));
                    return url.getUrl();
                }));
                grid.addBlock(gridStyle.getString(Lang.as("主题"), "title_", 8));
                grid.addBlock(gridStyle.getString(Lang.as("正文"), "content_", 10));
                // As on phones, the last column depends on status: waiting time for pending rows,
                // acknowledgement time for acknowledged ones.
                if ("0".equals(receive)) {
                    grid.addBlock(gridStyle.getString(Lang.as("通知时长"), "interval_time_", 5));
                }
                if ("1".equals(receive)) {
                    grid.addBlock(gridStyle.getString(Lang.as("签收时间"), "receive_time_", 5));
                }
                grid.loadConfig(this);
            }

            // The acknowledge button appears only in the pending view, because only there do rows
            // carry checkboxes.
            if ("0".equals(receive)) {
                UIFooter footer = jspPage.getFooter();
                footer.addButton(Lang.as("签收"), "javascript:Advice('true');");
            }

            // The message left by updateReceive is shown once and then cleared, so a reload does
            // not repeat it.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Acknowledges every checked row using the shared advice text, then redirects back to the list
     * with a summary in the buffer.
     */
    public IPage updateReceive() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                new String[] {getUserCode(), "FrmMyReceiveNotice"})) {
            // Holds one value per checked row, encoded by execute as tb_no_ joined by backticks to
            // a uid.
            String[] items = getRequest().getParameterValues("checkBoxName");
            String advice = getRequest().getParameter("advice");
            // With nothing checked, no backend call is made; the page only shows a prompt after
            // the redirect.
            if (Utils.isEmpty(items)) {
                buff.setValue("msg", Lang.as("请先选择要签收的记录"));
                return new RedirectPage(this, "FrmMyReceiveNotice");
            }
            StringBuilder msg = new StringBuilder();
            // The summary always opens with the completion line. Only failed notices are added
            // after it, each naming its notice number and the returned reason.
            msg.append(Lang.as("签收完成<br/>"));
            for (String item : items) {
                String[] arr = item.split("`");
                // A three-part value such as "N1`u9`true" goes to the notice service with its UID_
                // as detail_uid_. A two-part value such as "N1`m5" goes to the message API with
                // its msg_uid_ as uid.
                if (arr.length > 2) {
                    DataSet svr = SpringBean.get(SvrDeptNoticeIF.class)
                            .receiveUpdate(this, DataRow.of("detail_uid_", arr[1], "advice_", advice));
                    if (svr.isFail())
                        msg.append(String.format(Lang.as("通知单 %s 签收失败，失败原因：%s<br/>"), escapeHtml(arr[0]),
                                svr.message()));
                } else {
                    DataSet svr = CspServer.target(ApiMessages.class).acknowledge(this,
                            DataRow.of("uid", arr[1], "advice_", advice));
                    if (svr.isFail())
                        msg.append(String.format(Lang.as("通知单 %s 签收失败，失败原因：%s<br/>"), escapeHtml(arr[0]),
                                svr.message()));
                }
            }
            // The summary is stored in the buffer because the redirect starts a new request, and
            // execute reads it there.
            buff.setValue("msg", msg.toString());
            return new RedirectPage(this, "FrmMyReceiveNotice");
        }
    }

    /**
     * Routes the requested function id through the base form's default dispatch.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

    /**
     * Escapes the five HTML-special characters, and returns an empty string for null. Replacing &
     * first keeps the entities added later from being escaped again; for example, "a<b" becomes
     * "a&lt;b".
     */
    private static String escapeHtml(String text) {
        if (text == null)
            return "";
        return text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

}
