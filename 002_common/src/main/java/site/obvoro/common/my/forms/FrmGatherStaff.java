/*
 * Builds a selection page for picking staff members while browsing the department tree. exec
 * restores the search text and department code through a MemoryBuffer keyed by user and action,
 * then calls the page's local service with them. It splits the returned rows into department
 * links, which reload this page one level down, and staff rows. A breadcrumb of the department's
 * ancestors is built from fixed-width code prefixes and escaped with escapeHtml before being set
 * as block text. The opera flag, true by default, decides whether staff rows get checkboxes and
 * whether the footer gets select-all and an append button.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.mvc.AbstractPage;
import cn.cerc.ui.phone.Block101;
import cn.cerc.ui.phone.Block104;
import cn.cerc.ui.phone.Block106;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.ext.UIGroupBox;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.ui.Block403;
import site.obvoro.common.my.forms.ui.SelectPage;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;

@Component
@Scope("prototype")
public class FrmGatherStaff extends SelectPage {
    /**
     * Selection mode. Set it through setOpera before exec runs, because exec reads it while
     * building the rows and the footer.
     */
    private boolean opera = true;

    @Override
    public AbstractPage exec(Object... args) {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addCssFile("css/FrmGatherStaff.css");
        jspPage.getHeader().setPageTitle(getName());
        UIFooter footer = jspPage.getFooter();

        // The try-with-resources closes the buffer whenever exec returns, including the early
        // return after a failed service call.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), action)) {
            String searchText = jspPage.getValue(buff, "SearchText_");
            String deptCode = jspPage.getValue(buff, "deptCode");

            UIForm search = new UIForm(jspPage.getContent());

            Block104 block104 = new Block104(search);
            block104.getInput().setName("SearchText_");
            block104.getInput().setValue(searchText);

            // An empty code falls back to 1005, the same code the head-office breadcrumb link
            // uses.
            if ("".equals(deptCode)) {
                deptCode = "1005";
            }

            // serviceCode and action come from the base class. A failed call shows its message and
            // returns the page without the breadcrumb or the lists.
            ServiceSign svr = new ServiceSign(serviceCode)
                    .callLocal(this, DataRow.of("SearchText_", searchText, "DeptCode_", deptCode));
            //判断调用数据结果
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }
            DataSet dataOut = svr.dataOut();

            StringBuffer deptNavigation = new StringBuffer();
            UrlRecord url = new UrlRecord(action, Lang.as("总公司"));
            url.putParam("deptCode", "1005");
            // The breadcrumb is assembled as raw HTML and set as block text, so every URL and name
            // goes through escapeHtml first.
            deptNavigation.append(String.format("<a href='%s'>%s</a>",
                    escapeHtml(url.getUrl()), escapeHtml(url.getName())));
            deptNavigation.append(">");

            BatchCache<DeptEntity> findBatch = EntityQuery.findBatch(this, DeptEntity.class);

            // 逐级拼接各上级部门的导航链接
            for (int i = 8; i <= deptCode.length(); i += 4) {
                String subCode = deptCode.substring(0, i);
                // Names are read through one batch entity cache, not one query per level;
                // getOrDefault covers a prefix with no matching department.
                String deptName = findBatch.getOrDefault(DeptEntity::getName_, subCode);
                url = new UrlRecord(action, deptName);
                url.putParam("deptCode", subCode);
                //拼接字符串
                deptNavigation.append(String.format("<a href='%s'>%s</a>",
                        escapeHtml(url.getUrl()), escapeHtml(url.getName())));
                deptNavigation.append(">");
            }

            UIForm form = new UIForm(jspPage.getContent());
            form.setId("form1");
            // The current department code is posted with the form, together with the checked
            // staffCode values.
            form.addHidden("deptCode", deptCode);

            Block106 block106 = new Block106(form);
            block106.getContent().setText(deptNavigation.toString());

            // 选框
            UIGroupBox departmentBox = new UIGroupBox(form);
            departmentBox.setCssClass("departmentBox");
            UIGroupBox staffBox = new UIGroupBox(form);
            staffBox.setCssClass("staffBox");
            // 循环输出部门和人员
            while (dataOut.fetch()) {
                //如果为部门则type为true
                if (dataOut.getBoolean("type")) {
                    Block101 block = new Block101(departmentBox);
                    block.getTitle().setText(dataOut.getString("Name_"));
                    block.getUrl().setSite(action);
                    block.getUrl().putParam("deptCode", dataOut.getString("Code_"));
                } else {
                    Block403 block403 = new Block403(staffBox);
                    String leftText = dataOut.getString("Name_");
                    // In selection mode each staff row posts its Code_ as staffCode and also shows
                    // Position_. Otherwise it shows only the name.
                    if (opera) {
                        block403.setCheckBox("staffCode", dataOut.getString("Code_"));
                        block403.addLine().setLineContent(leftText, dataOut.getString("Position_"));
                    } else {
                        block403.addLine().setLineContent(leftText);
                    }
                }
            }
            if (opera) {
                // Select-all targets the staffCode checkboxes, and the button submits form1 with
                // the append action.
                footer.setCheckAllTargetId("staffCode");
                footer.addButton(Lang.as("添加"),
                        String.format("javascript:submitForm('%s','append')", form.getId()));
            }
        }

        return jspPage;
    }

    public boolean isOpera() {
        return opera;
    }

    public void setOpera(boolean opera) {
        this.opera = opera;
    }

    /**
     * Replaces the five HTML-significant characters with entities, so Tom & Co's becomes Tom &amp;
     * Co&#39;s. A null value becomes the text "null" through String.valueOf.
     */
    private static String escapeHtml(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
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

    /**
     * Hands dispatch by function code to the base class's callDefault.
     */
    public String _call(String funcCode) throws Exception {
        return super.callDefault(funcCode);
    }

}
