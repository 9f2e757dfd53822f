/*
 * Service exception for an unsupported type code; a null or empty code instead reports that the
 * code must not be empty.
 */
package site.obvoro.common.core.other;

import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.Utils;

// 不支持的作业单别异常

public class TBNotSupportException extends ServiceException {
	private static final long serialVersionUID = 1245407884380442249L;

	private final String tb;

	public TBNotSupportException(String tb) {
		super(Utils.isEmpty(tb) ? "单别不允许为空！" : "不支持的作业单别：" + tb);
		this.tb = tb;
	}

	public String getTb() {
		return tb;
	}
}
