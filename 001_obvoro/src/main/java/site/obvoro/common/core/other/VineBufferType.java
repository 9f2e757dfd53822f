/*
 * Groups two sets of buffer keys that implement IBufferKey. User has four constants and Mall has
 * one. Each set reports a fixed starting point and a fixed minimum and maximum number.
 */
package site.obvoro.common.core.other;

import cn.cerc.mis.core.IBufferKey;

public class VineBufferType {

    public static enum User implements IBufferKey {
        MenuHit, MCMenu, NormalMenu, ExecService;

        @Override
        public int getStartingPoint() {
            return 0x640;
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

    public static enum Mall implements IBufferKey {
        CorpList;

        @Override
        public int getStartingPoint() {
            return 0x5dc;
        }

        @Override
        public int getMinimumNumber() {
            // Mall reports both its minimum and its maximum as 1, while User reports a range of 0
            // to 3.
            return 1;
        }

        @Override
        public int getMaximumNumber() {
            return 1;
        }

    }
}
