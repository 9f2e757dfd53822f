package site.obvoro.common.make.form;

import cn.cerc.db.core.LastModified;
import cn.cerc.mis.plugins.Plugin;

/*
 * 选单时，工件不能超出生产数量
 */
@LastModified(name = "王明", date = "2023-09-25")
public interface Plugin_VerifyWPNumMoreMakeNum extends Plugin {
    
}
