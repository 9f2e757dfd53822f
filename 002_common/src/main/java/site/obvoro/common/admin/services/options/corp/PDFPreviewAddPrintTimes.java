/*
 * Declares an on/off book option and a static check that fetches this class's bean through
 * Application.getBean and compares its value.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class PDFPreviewAddPrintTimes extends OptionBoolean  implements IBookOption{
	
	/**
	 * Only the exact string "on" counts as enabled; empty or any other value returns false.
	 */
	public static boolean isOn(IHandle handle) {
		return "on".equals(Application.getBean(PDFPreviewAddPrintTimes.class).getValue(handle));
	}

	@Override
	public String getTitle() {		
		return "是否开启PDF报表预览记入打印次数";
	}
}
