/*
 * Search page for sent text-message records. execute builds a search form with free text, a record
 * cap and a date range stored in a per-user buffer, and sends the form row to ApiSendMsg.search.
 * It shows the results as phone blocks or a desktop grid, plus an export link whose key comes from
 * the same search row. exportList then queues the Excel export using that link's parameters.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.mis.client.ServiceExport;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.DateTimeField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.VuiForm;

import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.excel.ExportExcelQueue;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UISheetExportUrl;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.csp.api.ApiSendMsg;
import site.obvoro.csp.api.CspServer;

@Webform(module = "it", name = "简讯发送查询", group = MenuGroupEnum.管理报表)
@Permission("other.addressbook")
@Component
@Scope(ConfigurableListableBeanFactory.SCOPE_PROTOTYPE)
@LastModified(name="张三", date = "2023-09-06")
public class TSchSendMessage extends CustomForm {

    @Override
    public IPage execute() {
        UICustomPage page = new UICustomPage(this);

        UIToolbar toolbar = page.getToolBar(this);
        var section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("简讯发送记录查询"));

        // The buffer is keyed by buffer type, the current user code and this class name, so the
        // search values are kept per user for this page.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                TSchSendMessage.class.getSimpleName())) {
            VuiForm search = new VuiForm(page.getContent());
            search.buffer(buff).action("TSchSendMessage").dataRow(new DataRow()).strict(false);
            var searchStyle = search.defaultStyle();

            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            search.addBlock(searchStyle.getSearchTextButton().field("SearchText_").autofocus(true).maxRecord("MaxRecord_"));
            // The defaults are a cap of 500 records and a range from the start of the current
            // month to today; they are set before readAll so that submitted values can replace
            // them.
            search.dataRow().setValue("MaxRecord_", 500);
            search.addBlock(searchStyle.getDateRange(Lang.as("时间范围"), "TBDate_From", "TBDate_To")
                    .placeholder("yyyy-MM-dd")
                    .pattern("\\d{4}-\\d{2}-\\d{2}")
            );
            // toMonthBof turns any date into the first day of its month, so the default range runs
            // from the 1st up to today.
            search.dataRow().setValue("TBDate_From", new Datetime().toMonthBof());
            search.dataRow().setValue("TBDate_To", new FastDate());
            search.loadConfig(this);

            search.readAll(getRequest(), "submit");
            // The export is built from the same search row as the query, so the exported file uses
            // the filters shown on screen.
            DataSet dataOut = CspServer.target(ApiSendMsg.class).search(this, search.dataRow());
            ServiceExport export = new ServiceExport(this, search.dataRow().toDataSet());
            // Setting the service here is what makes getService supply the service parameter for
            // the export link below.
            export.setService(ApiSendMsg.class);

            if (dataOut.isFail()) {
                page.setMessage(dataOut.message());
                return page;
            }

            if (getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(page.getContent());
                chunk.dataSet(dataOut);
                chunk.strict(false);
                SsrBlockStyleDefault style = chunk.defaultStyle();

                var block1 = new VuiBlock2101(chunk);
                block1.slot0(style.getIt());
                block1.slot1(style.getString("", "TBDate_"));

                var block2 = new VuiBlock2101(chunk);
                // The operator name links to UserInfo, using the AppUser_ code read from dataOut's
                // current record when the supplier runs.
                block2.slot0(style.getRowString(Lang.as("操作人员"), "AppName").url(() -> {
                    var urlRecord = new UrlRecord();
                    urlRecord.setSite("UserInfo");
                    urlRecord.putParam("code", dataOut.getString("AppUser_"));
                    return urlRecord.getUrl();
                }));
                block2.slot1(style.getRowString(Lang.as("收信人员"), "GetMan_"));

                var block3 = new VuiBlock1101(chunk);
                block3.slot0(style.getRowString(Lang.as("手机号码"), "Tel_"));

                var block4 = new VuiBlock1101(chunk);
                block4.slot0(style.getRowString(Lang.as("短信内容"), "Content_"));
            } else {
                DataGrid grid = page.createGrid(page.getContent(), dataOut);
                new ItField(grid);
                DateTimeField col1 = new DateTimeField(grid, Lang.as("发送时间"), "TBDate_", 6);
                col1.setAlign("center").setShortName("");
                StringField col2 = new StringField(grid, Lang.as("手机号码"), "Tel_", 6);
                col2.setAlign("center");
                new StringField(grid, Lang.as("短信内容"), "Content_", 18);
                StringField col4 = new StringField(grid, Lang.as("操作人员"), "AppName", 4);
                // The grid version gets the row record passed in and builds the same UserInfo link
                // from its AppUser_ value.
                col4.createUrl((record, url) -> {
                    url.setSite("UserInfo");
                    url.putParam("code", record.getString("AppUser_"));
                });
                new StringField(grid, Lang.as("收信人员"), "GetMan_", 4);
            }

            var section = new UISheetExportUrl(toolbar);
            UrlRecord url = section.addUrl();
            url.setName(Lang.as("导出简讯发送信息")).setSite("TSchSendMessage.exportList");
            url.putParam("service", export.getService());
            url.putParam("exportKey", export.getExportKey());

            // A one-time message stored under "msg" in the buffer is shown, then cleared so that a
            // reload does not show it again.
            String msg = page.getValue(buff, "msg");
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return page;
    }

    /**
     * Queues the Excel export using the service and exportKey carried by the link from execute.
     */
    public IPage exportList() throws Exception {
        return new ExportExcelQueue(this).export(TSchSendMessage.class.getSimpleName(), "TSchSendMessage.exportList");
    }

    /**
     * Passes the function id to the base class's default dispatch.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }


}
