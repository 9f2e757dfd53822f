package site.obvoro.common.make.report;

import cn.cerc.db.core.LastModified;
import cn.cerc.mis.plugins.Plugin;

// 显示打印次数的插件
@LastModified(name="张三", date="2023-09-25")
public interface Plugin_ProProcessShowPrintTimes extends Plugin {

}
