package site.obvoro.common.make.form;

import cn.cerc.db.core.LastModified;
import cn.cerc.mis.plugins.Plugin;

/*
 * 工件操作界面，完工日期默认为工单的生产日期
 */
@LastModified(name = "王明", date = "2023-09-25")
public interface Plugin_WorkPieceFnlDate extends Plugin {
    
}
