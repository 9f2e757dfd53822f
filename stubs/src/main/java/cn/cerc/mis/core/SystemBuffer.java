// Stand-in for the framework's cn.cerc.mis.core.SystemBuffer, written from this program's callers.
package cn.cerc.mis.core;

// Buffer key groups; each group owns its own range of key numbers.
public class SystemBuffer {

    public enum Global implements IBufferKey {
        OnlineUsers, QCMenuReport, ViewPageTimeout;

        @Override
        public int getStartingPoint() {
            return 10;
        }

        @Override
        public int getMinimumNumber() {
            return 0;
        }

        @Override
        public int getMaximumNumber() {
            return 0;
        }
    }

    public enum Token implements IBufferKey {
        ReLive, UserInfoHash, UserMessage, WorkingSet;

        @Override
        public int getStartingPoint() {
            return 20;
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
        BackUrl, ExportKey, device;

        @Override
        public int getStartingPoint() {
            return 30;
        }

        @Override
        public int getMinimumNumber() {
            return 1;
        }

        @Override
        public int getMaximumNumber() {
            return 3;
        }
    }

    public enum UserObject implements IBufferKey {
        Permissions;

        @Override
        public int getStartingPoint() {
            return 40;
        }

        @Override
        public int getMinimumNumber() {
            return 1;
        }

        @Override
        public int getMaximumNumber() {
            return 2;
        }
    }

    public enum PrintService implements IBufferKey {
        MachineCode;

        @Override
        public int getStartingPoint() {
            return 50;
        }

        @Override
        public int getMinimumNumber() {
            return 1;
        }

        @Override
        public int getMaximumNumber() {
            return 3;
        }
    }

    public enum SyncServer implements IBufferKey {
        Obvoro, Diaoyou, Heritage, Tieke;

        @Override
        public int getStartingPoint() {
            return 60;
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
