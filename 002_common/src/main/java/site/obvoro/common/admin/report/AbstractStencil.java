package site.obvoro.common.admin.report;

import cn.cerc.db.core.DataSet;
import cn.cerc.ui.core.UIComponent;

/**
 * 智能报表的显示模板：报表服务存入 ReportMsg.Data_ 的数据（DataSet 的 json），由 FrmReport 交给名为 Class_ + "Format" 的模板绘制
 */
public abstract class AbstractStencil extends UIComponent {
    private final DataSet dataSet = new DataSet();

    public void setData(String data) {
        dataSet.setJson(data);
    }

    public DataSet dataSet() {
        return dataSet;
    }

}
