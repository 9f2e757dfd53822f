/*
 * Buffer keys for Excel import and export, each reporting starting point 80 and a number range of
 * 2 to 10.
 */
package site.obvoro.common.admin.other.excel;

import cn.cerc.mis.core.IBufferKey;

public enum ExcelBuffer implements IBufferKey {

	Import, Export;

	@Override
	public int getStartingPoint() {
		return 80;
	}

	@Override
	public int getMinimumNumber() {
		return 2;
	}

	@Override
	public int getMaximumNumber() {
		return 10;
	}

}
