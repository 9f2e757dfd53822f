/*
 * Declares an on/off book option and a static check that reads the current value through the
 * Spring-managed instance of this class.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class OrdToPurFinal extends OptionBoolean  implements IBookOption{

	/**
	 * True only for the exact lowercase string "on"; empty or any other text reads as off.
	 */
	public static boolean isOn(IHandle handle) {
		return "on".equals(SpringBean.get(OrdToPurFinal.class).getValue(handle));
	}

	@Override
	public String getTitle() {		
		return "关闭订单转采购自动审核";
	}
}
