/*
 * Groups IBufferKey enums: Mall, with one constant, returns starting point 1500 and minimum and
 * maximum 1. User, with four constants, returns starting point 1600, minimum 0 and maximum 3.
 */
package site.obvoro.common.admin.other;

import cn.cerc.mis.core.IBufferKey;

public class VineBufferType {

	public enum Mall implements IBufferKey {
		CorpList;

		@Override
		public int getStartingPoint() {
			return 1500;
		}

		@Override
		public int getMinimumNumber() {
			return 1;
		}

		@Override
		public int getMaximumNumber() {
			return 1;
		}

	}

	public enum User implements IBufferKey {
		MenuHit, MCMenu, NormalMenu, ExecService;

		@Override
		public int getStartingPoint() {
			return 1600;
		}

		@Override
		public int getMinimumNumber() {
			return 0;
		}

		@Override
		public int getMaximumNumber() {
			return 3;
		}
	}

}
