// Stand-in for the csp server's devices of the users (accountverify): a device a user signs in with is
// recorded and allowed (Used_ 1); an administrator may stop it (Used_ 2) or set it back to waiting (Used_ 0).
package site.obvoro.csp.server;

import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import site.obvoro.csp.api.ApiDeviceVerify;
import site.obvoro.csp.api.ApiUserDevice;

public final class DeviceStandIn {

    private DeviceStandIn() {
    }

    // Records the device the user signed in with (new: waits to be verified, Used_ 0), and answers its Used_.
    static int signIn(DataRow user, String machineCode, String device) {
        Datetime now = new Datetime();
        DataRow row = StandInDb.one("SELECT * FROM accountverify WHERE UserCode_=? AND MachineCode_=?", user.getString("Code_"),
                machineCode);
        if (row == null) {
            StandInDb.update("INSERT INTO accountverify (UserID_, CorpNo_, UserCode_, MachineType_, MachineCode_, MachineName_,"
                    + " FirstTime_, LastTime_, Used_, AppUser_, AppDate_) VALUES (?, ?, ?, 0, ?, ?, ?, ?, 0, ?, ?)", user.getString("ID_"),
                    user.getString("CorpNo_"), user.getString("Code_"), machineCode, device, now, now, user.getString("Code_"), now);
            return 1;
        }
        StandInDb.update("UPDATE accountverify SET LastTime_=? WHERE UID_=?", now, row.getInt("UID_"));
        return row.getInt("Used_");
    }

    @Component
    public static class UserDevice extends StandInHandler {

        @Override
        public Class<?> api() {
            return ApiUserDevice.class;
        }

        // In: UserCode_, MachineCode_. Out: the device's record with Used_ (none: never signed in with it).
        public DataSet check(IHandle handle, DataRow headIn) {
            return StandInDb.query("SELECT * FROM accountverify WHERE UserCode_=? AND MachineCode_=?", headIn.getString("UserCode_"),
                    headIn.getString("MachineCode_"));
        }
    }

    @Component
    public static class DeviceVerify extends StandInHandler {

        @Override
        public Class<?> api() {
            return ApiDeviceVerify.class;
        }

        // In: UserId_. Out: the user's devices (MachineCode_, MachineName_, LastTime_, Used_).
        public DataSet loadAllVerify(IHandle handle, DataSet dataIn) {
            return StandInDb.query("SELECT * FROM accountverify WHERE UserID_=? ORDER BY LastTime_ DESC",
                    StandInDb.headIn(dataIn).getString("UserId_"));
        }

        // In: UserId_, MachineCode_, Used_.
        public DataSet ModifyVerifyCodeUsed(IHandle handle, DataSet dataIn) {
            DataRow headIn = StandInDb.headIn(dataIn);
            if (StandInDb.update("UPDATE accountverify SET Used_=?, UpdateUser_=?, UpdateDate_=? WHERE UserID_=? AND MachineCode_=?",
                    headIn.getInt("Used_"), handle.getUserCode(), new Datetime(), headIn.getString("UserId_"),
                    headIn.getString("MachineCode_")) == 0)
                return StandInDb.fail(String.format("设备 %s 不存在", headIn.getString("MachineCode_")));
            return StandInDb.ok();
        }

        // In: UserCode_. Out: the user's devices (MachineName_ ...).
        public DataSet DownloadAccountVerify(IHandle handle, DataSet dataIn) {
            return StandInDb.query("SELECT * FROM accountverify WHERE UserCode_=? ORDER BY LastTime_ DESC",
                    StandInDb.headIn(dataIn).getString("UserCode_"));
        }

        // In: UserCode_, Used_. Out: a record with Count_, the user's devices in that state.
        public DataSet getAllAvailableVerifyCode(IHandle handle, DataSet dataIn) {
            DataRow headIn = StandInDb.headIn(dataIn);
            DataRow row = new DataRow();
            row.setValue("Count_", StandInDb.count("SELECT COUNT(*) FROM accountverify WHERE UserCode_=? AND Used_=?",
                    headIn.getString("UserCode_"), headIn.getInt("Used_")));
            return CspAccounts.single(row);
        }

        // In: CorpNo_, UserCode_. Out: the user's allowed devices to push a message to (MachineCode_, MachineType_).
        public DataSet getMachineToJiGuang(IHandle handle, DataSet dataIn) {
            DataRow headIn = StandInDb.headIn(dataIn);
            return StandInDb.query("SELECT * FROM accountverify WHERE CorpNo_=? AND UserCode_=? AND Used_=1 ORDER BY LastTime_ DESC",
                    headIn.getString("CorpNo_"), headIn.getString("UserCode_"));
        }
    }
}
