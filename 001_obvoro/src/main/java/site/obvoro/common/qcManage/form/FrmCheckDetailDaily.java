/*
 * Query page that lists inspection results for a date range. It builds a search form whose values
 * are remembered per user and per form, sends the search row to SvrCheckDetailDaily.search, and
 * renders the returned dataset. Phones get stacked blocks per record; other clients get a grid.
 * Both layouts decode the JSON in value_ the same way and show plain numbers alongside user names
 * looked up through UserList. If the service fails, the page comes back with its message and no
 * results.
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
import cn.cerc.ui.fields.RadioField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UIUrl;

import java.util.LinkedHashMap;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.pdm.forms.ui.DescSpecField;
import site.obvoro.common.qcManage.QCManageServices;
import site.obvoro.common.qcManage.entity.QCCheckRegisterHEntity;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;

@Webform(module = "FrmQCManage", name = "每日验收明细查询", group = MenuGroupEnum.管理报表)
@Component
@Scope("prototype")
@Permission("qc.base.manage")
@LastModified(main = "李明", name = "李明", date = "2024-02-19")
public class FrmCheckDetailDaily extends CustomForm {

    @Override
    public IPage execute() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);
        // 查询条件
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                FrmCheckDetailDaily.class.getSimpleName())) {
            // The MemoryBuffer is keyed by buffer type, user code and class simple name. Every
            // user therefore gets their own saved search for this form, and the try block closes
            // the buffer when the page is done.
            VuiForm search = new VuiForm(jspPage.getContent());
            search.buffer(buff).dataRow(new DataRow()).strict(false);
            SsrFormStyleDefault style = search.defaultStyle();
            // The template id resolves to "FrmCheckDetailDaily_execute_search".
            search.templateId(this.getClass().getSimpleName() + "_execute_search");

            // 检验结果
            LinkedHashMap<String, String> rejectMap = new LinkedHashMap<>();
            // LinkedHashMap keeps insertion order, so the "全部" choice with an empty key appears
            // first, ahead of the enum entries.
            rejectMap.put("", "全部");
            // Keys are the enum ordinals as strings and labels are the constant names, so the
            // first constant becomes "0", the second "1", and so on. Reordering
            // QCCheckRegisterReject changes the keys this form sends.
            for (Enum<?> item : QCCheckRegisterHEntity.QCCheckRegisterReject.values()) {
                rejectMap.put(String.valueOf(item.ordinal()), item.name());
            }
            search.addBlock(new SsrFormStyleExtends().getCustomSearchButton(
                    style.getString("检验结果", "reject_")
                            .toMap(rejectMap)));

            // 日期
            search.addBlock(style.getDateRange("日期范围", "start_date_", "end_date_").required(true));
            // Both range ends default to today. They are set before loadConfig and readAll, so
            // those later steps can replace them.
            search.dataRow().setValue("start_date_", new FastDate());
            search.dataRow().setValue("end_date_", new FastDate());

            search.loadConfig(this);
            search.readAll(getRequest(), "submit");
            // 调用服务查询
            ServiceSign svr = QCManageServices.SvrCheckDetailDaily.search.callLocal(this, search.dataRow());
            // On failure the page is returned with the service message only; no grid or blocks are
            // built.
            if (svr.isFail()) {
                return jspPage.setMessage(svr.message());
            }
            DataSet dataOut = svr.dataOut();

            UIForm form = new UIForm(jspPage.getContent());
            // The client type picks the layout. Both branches read the same dataOut.
            if (getClient().isPhone()) {
                // 手机版展示明细
                VuiChunk chunk = new VuiChunk(form);
                chunk.dataSet(dataOut);
                chunk.strict(false);
                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();
                SsrChunkStyleCommon chunkCommonStyle = new SsrChunkStyleCommon();

                // 单头信息
                VuiBlock2101 block11 = new VuiBlock2101(chunk);
                block11.slot0(chunkStyle.getIt());
                // The lambda runs while a record is being rendered and builds its link from
                // dataOut.current(), with tb_it_ as the link text.
                block11.slot1(chunkCommonStyle.getCustomString("", "tb_it_", () -> {
                    return QCCheckRegisterHEntity.QCCheckRegisterType.buildUrl(dataOut.current(), new UIUrl(null))
                            .setText(dataOut.getString("tb_it_"))
                            .toString();
                }));

                // 商品名称
                new VuiBlock1101(chunk).slot0(chunkCommonStyle.getDescSpecField(dataOut, "商品名称：", "descSpec", "part_code_"));

                VuiBlock2101 block2 = new VuiBlock2101(chunk);
                block2.slot0(chunkStyle.getRowNumber("单据类型", "type_")
                        .toList(QCCheckRegisterHEntity.QCCheckRegisterType.values()));
                block2.slot1(chunkStyle.getRowString2("标准值", "standard_value_"));

                // 检验值
                VuiBlock2101 block3 = new VuiBlock2101(chunk);
                // value_ holds a JSON object whose fields are joined with commas. A field whose
                // code starts with "value" is shown as is; any other field is treated as a user
                // code and shown as UserList.getName of it. For example,
                // {"value1":"3.2","value2":"3.4","user":"U01"} gives "3.2,3.4," followed by the
                // name of U01.
                block3.slot0(chunkCommonStyle.getCustomRowString("检验值", "val", () -> {
                    String json = dataOut.getString("value_");
                    DataRow row2 = new DataRow().setJson(json);
                    String value = row2.fields()
                            .getItems()
                            .stream()
                            .map(item -> {
                                String val = row2.getString(item.code());
                                if (item.code().startsWith("value")) {
                                    return val;
                                }
                                return UserList.getName(val);
                            })
                            .collect(Collectors.joining(","));
                    return value;
                }));
                block3.slot1(chunkStyle.getRowNumber("平均值", "avg_value_"));

                // 检验结果
                new VuiBlock1101(chunk).slot0(chunkStyle.getRowNumber("检验结果", "reject_")
                        .toList(QCCheckRegisterHEntity.QCCheckRegisterReject.values()));
            } else {
                // Desktop layout: a grid bound to dataOut. Each field constructor below adds a
                // column in the order written.
                DataGrid grid = jspPage.createGrid(form, dataOut);

                // 单头信息
                new ItField(grid);
                // The document-number link is built by QCCheckRegisterType.buildUrl from the
                // current row, the same helper used in the phone layout.
                new StringField(grid, "单据编号", "tb_it_", 6).setAlign("center")
                        .createUrl((ds, url) -> QCCheckRegisterHEntity.QCCheckRegisterType.buildUrl(ds, url));
                new RadioField(grid, "单据类型", "type_", 4).add(QCCheckRegisterHEntity.QCCheckRegisterType.values());

                // 商品信息
                new DescSpecField(grid, "商品名称", "part_code_");
                // The category links to FrmQCCheckPlan.modifyQCCategory and the check item to
                // FrmQCCheckCode.modify, each passing the row's code as code_.
                new StringField(grid, "品管类别", "category_name_")
                        .createUrl((ds, url) -> url.setSite("FrmQCCheckPlan.modifyQCCategory").putParam("code_", ds.getString("category_code_")));

                // 检验项目
                new StringField(grid, "检验项目", "check_name_")
                        .createUrl((ds, url) -> url.setSite("FrmQCCheckCode.modify").putParam("code_", ds.getString("check_code_")));
                new StringField(grid, "标准值", "standard_value_", 6);
                new StringField(grid, "", "value_");
                // This uses the same decoding as the phone block: fields starting with "value" are
                // printed raw, other fields as user names, all comma-joined into the cell.
                new StringField(grid, "检验值", "val", 6).createText((ds, html) -> {
                    String json = ds.getString("value_");
                    DataRow row2 = new DataRow().setJson(json);
                    String value = row2.fields()
                            .getItems()
                            .stream()
                            .map(item -> {
                                String val = row2.getString(item.code());
                                if (item.code().startsWith("value")) {
                                    return val;
                                }
                                return UserList.getName(val);
                            })
                            .collect(Collectors.joining(","));
                    html.print(value);
                });
                new DoubleField(grid, "平均值", "avg_value_");

                // 检验结果
                new RadioField(grid, "检验结果", "reject_", 6).add(QCCheckRegisterHEntity.QCCheckRegisterReject.values()).setAlign("center");
            }
        }
        // The page is returned with the search form plus whichever layout was built.
        return jspPage;
    }

    /**
     * The function id is passed to the parent's callDefault.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
