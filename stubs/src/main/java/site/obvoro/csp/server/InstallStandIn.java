// Stand-in for the csp server's ApiInstall: the client apps offered for download, from its tables t_project and t_version.
package site.obvoro.csp.server;

import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import site.obvoro.csp.api.ApiInstall;

// An app is a row of t_project (AppCode_, Name_, LogoUrl_, Remark_, CustomCorpNo_ for a corp's own app,
// IsHide_); its versions are rows of t_version (the newest is the highest UID_).
@Component
public class InstallStandIn extends StandInHandler {
    private static final String LATEST = "(SELECT MAX(v2.UID_) FROM t_version v2 WHERE v2.AppCode_=p.AppCode_)";

    @Override
    public Class<?> api() {
        return ApiInstall.class;
    }

    // In: Custom_ (true: the caller corp's own apps). Out: each shown app with its newest version
    // (AppCode_, Name_, LogoUrl_, Remark_, UID_, Version_, Size_, DownloadUrl_).
    public DataSet clients(IHandle handle, DataSet dataIn) {
        boolean custom = StandInDb.headIn(dataIn).getBoolean("Custom_");
        String sql = "SELECT p.AppCode_, p.Name_, p.LogoUrl_, p.Remark_, v.UID_, v.Version_, v.Size_, v.DownloadUrl_"
                + " FROM t_project p LEFT JOIN t_version v ON v.UID_=" + LATEST + " WHERE COALESCE(p.IsHide_, 0)=0";
        if (custom)
            return StandInDb.query(sql + " AND p.CustomCorpNo_=? ORDER BY p.UID_", handle.getCorpNo());
        return StandInDb.query(sql + " AND COALESCE(p.CustomCorpNo_, '')='' ORDER BY p.UID_");
    }

    // In: AppCode_. Out: head = the newest version with the app's LogoUrl_ and PRemark_ (the app's remark);
    // records = every version, newest first (UID_, CreateDate, Version_, Remark_).
    public DataSet findAPP(IHandle handle, DataSet dataIn) {
        String appCode = StandInDb.headIn(dataIn).getString("AppCode_");
        DataRow app = StandInDb.one("SELECT p.LogoUrl_, p.Remark_ AS PRemark_, v.UID_, v.Version_, v.Size_, v.Remark_"
                + " FROM t_project p LEFT JOIN t_version v ON v.UID_=" + LATEST + " WHERE p.AppCode_=?", appCode);
        if (app == null)
            return StandInDb.fail("应用不存在：" + appCode);
        DataSet dataOut = StandInDb.query("SELECT UID_, DATE_FORMAT(CreateDate_, '%Y-%m-%d') AS CreateDate, Version_, Remark_"
                + " FROM t_version WHERE AppCode_=? ORDER BY UID_ DESC", appCode);
        dataOut.head().copyValues(app);
        return dataOut.setOk();
    }

    // In: AppCode_, CurVersion_. Out: one record, the newest version (Version_, Remark_, Update_, IncUpdate_,
    // updateUID); fails when the app has no version.
    public DataSet client(IHandle handle, DataSet dataIn) {
        String appCode = StandInDb.headIn(dataIn).getString("AppCode_");
        DataSet dataOut = StandInDb.query("SELECT Version_, Remark_, Update_, IncUpdate_, UID_ AS updateUID FROM t_version"
                + " WHERE AppCode_=? ORDER BY UID_ DESC LIMIT 1", appCode);
        if (dataOut.size() == 0)
            return StandInDb.fail("应用没有可用的版本：" + appCode);
        return dataOut;
    }

    // In: UID_ of a version. Out: its DownloadUrl_; the version's download count goes up by one.
    public DataSet download(IHandle handle, DataSet dataIn) {
        String uid = StandInDb.headIn(dataIn).getString("UID_");
        DataSet dataOut = StandInDb.query("SELECT UID_, AppCode_, Version_, DownloadUrl_ FROM t_version WHERE UID_=?", uid);
        if (dataOut.size() == 0)
            return StandInDb.fail("版本不存在：" + uid);
        StandInDb.update("UPDATE t_version SET DownSum_=COALESCE(DownSum_, 0)+1 WHERE UID_=?", uid);
        return dataOut;
    }
}
