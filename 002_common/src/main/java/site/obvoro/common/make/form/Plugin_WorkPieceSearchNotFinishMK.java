package site.obvoro.common.make.form;

import cn.cerc.db.core.LastModified;
import cn.cerc.mis.plugins.Plugin;

/*
 * 工件显示未完工生产中订单
 */
@LastModified(name = "王明", date = "2023-09-25")
public interface Plugin_WorkPieceSearchNotFinishMK extends Plugin {
    
}
