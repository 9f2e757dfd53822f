/*
 * Builds a page that lists quality-check items still waiting for inspection. A search form
 * supplies the inspector filter and keeps its values in a per-user memory buffer. The filled row
 * goes to the local searchUnchecked service, and the dataset it returns drives a grid. In that
 * grid, each document number links to the modify page of the register form for its check type.
 * Inspection values stored as JSON are flattened into one comma-separated cell.
 */
package site.obvoro.common.qcManage.form;

import cn.cerc.db.core.DataRow;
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
import cn.cerc.ui.ssr.form.FormCodeNameField;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.vcl.UIForm;

import java.util.stream.Collectors;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.pdm.forms.ui.DescSpecField;
import site.obvoro.common.qcManage.QCManageServices;
import site.obvoro.common.qcManage.entity.QCCheckRegisterHEntity;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;

@Webform(module = "FrmQCManage", name = "待检验明细查询", group = MenuGroupEnum.日常操作)
@Component
@Scope("prototype")
@Permission("qc.base.manage")
@LastModified(main = "李明", name = "李明", date = "2024-02-19")
public class FrmQCUncheckedDetail extends CustomForm {

    @Override
    public IPage execute() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);

        // The buffer is keyed by the user code and this class name, so each user keeps a separate
        // last search. Try-with-resources closes the buffer once the page is built.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), this.getClass().getSimpleName())) {
            VuiForm search = new VuiForm(jspPage.getContent());
            search.buffer(buff).dataRow(new DataRow()).strict(false);
            SsrFormStyleDefault style = search.defaultStyle();

            search.templateId(this.getClass().getSimpleName() + "_execute_search");

            //检验人员
            FormCodeNameField checkUser = style.getCodeName("检验人员", "check_user_", DialogConfig.showUserDialog()).field("check_user_,check_name_");

            // Super users get the inspector field wrapped in a custom search button, and other
            // users get the plain field. In both cases the field is prefilled with the current
            // user below.
            if (isSuperUser()) {
                search.addBlock(new SsrFormStyleExtends().getCustomSearchButton(checkUser));
            } else {
                search.addBlock(checkUser);
            }
            // The inspector defaults to the logged-in user. These values are set before loadConfig
            // and readAll, and readAll then reads the submitted request values.
            search.dataRow().setValue("check_user_", getUserCode());
            search.dataRow().setValue("check_name_", getSession().getUserName());
            search.loadConfig(this);
            search.readAll(getRequest(), "submit");

            ServiceSign svr = QCManageServices.SvrTranQC.searchUnchecked.callLocal(this, search.dataRow());
            // On failure the page shows only the service message, and no grid is built.
            if (svr.isFail()) {
                return jspPage.setMessage(svr.message());
            }

            UIForm uiForm = new UIForm(jspPage.getContent());

            DataGrid gird = jspPage.createGrid(uiForm, svr.dataOut());
            new ItField(gird);
            // The link target depends on type_: 入库检验 opens FrmInStockTranQC, 出库检验 opens
            // FrmOutStockTranQC, and 派工检验 opens FrmWorkTranQC. Any other type, including 库存检验,
            // falls back to FrmStockTranQC. Each link passes tb_no_ as tbNo.
            new StringField(gird, "单据编号", "tb_it_", 8).setAlign("center").createUrl((ds, url) -> {
                if (ds.getEnum("type_", QCCheckRegisterHEntity.QCCheckRegisterType.class) == QCCheckRegisterHEntity.QCCheckRegisterType.入库检验) {
                    url.setSite("FrmInStockTranQC.modify").putParam("tbNo", ds.getString("tb_no_"));
                } else if (ds.getEnum("type_", QCCheckRegisterHEntity.QCCheckRegisterType.class) == QCCheckRegisterHEntity.QCCheckRegisterType.出库检验) {
                    url.setSite("FrmOutStockTranQC.modify").putParam("tbNo", ds.getString("tb_no_"));
                } else if (ds.getEnum("type_", QCCheckRegisterHEntity.QCCheckRegisterType.class) == QCCheckRegisterHEntity.QCCheckRegisterType.派工检验) {
                    url.setSite("FrmWorkTranQC.modify").putParam("tbNo", ds.getString("tb_no_"));
                } else {
                    url.setSite("FrmStockTranQC.modify").putParam("tbNo", ds.getString("tb_no_"));
                }
            });
            new DescSpecField(gird, "商品名称", "part_code_");
            new StringField(gird, "品管类别", "category_name_", 6);
            new StringField(gird, "检验人员", "check_name_", 6);
            new StringField(gird, "检验项目", "name_", 4);
            new StringField(gird, "单位", "unit_", 3);
            new StringField(gird, "标准值", "standard_value_", 6);
            new StringField(gird, "", "value_");
            // Parses value_ as a JSON row and joins its field values with commas. A field whose
            // code starts with "value" is printed as is, and any other field is treated as a user
            // code and shown as that user's name. Example: {"value1":"5.2","user":"u01"} prints
            // 5.2, a comma, then the name of user u01.
            new StringField(gird, "检验值", "val", 10).createText((ds, html) -> {
                String json = ds.getString("value_");
                DataRow row = new DataRow().setJson(json);
                String value = row.fields().getItems().stream().map(item -> {
                    String val = row.getString(item.code());
                    if (item.code().startsWith("value")) {
                        return val;
                    }
                    return UserList.getName(val);
                }).collect(Collectors.joining(","));
                html.print(value);
            });
            new DoubleField(gird, "平均值", "avg_value_");
        }

        return jspPage;
    }

    /**
     * Passes the function id to the base class default dispatch.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
