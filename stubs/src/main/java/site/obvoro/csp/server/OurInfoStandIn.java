// Stand-in for the csp server's ApiOurInfo: the corps (ourinfo) and their authorised-device tokens (t_authorize_token).
package site.obvoro.csp.server;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServerSimple;
import site.obvoro.csp.api.ApiOurInfo;
import site.obvoro.trade.api.ApiPartStock;

@Component
public class OurInfoStandIn extends StandInHandler {
    private static final String[] EDITABLE = { "ShortName_", "Name_", "Contact_", "Tel_", "Fax_", "Area1_", "Area2_",
            "Area3_", "Area4_", "Address_", "FastContact_", "FastTel_", "FastAddress_", "PostalCode_", "Website_",
            "CorpMailbox_", "MainGoods_", "Brand_", "Remark_", "Longitude_", "Latitude_" };

    @Override
    public Class<?> api() {
        return ApiOurInfo.class;
    }

    // In: head with a new corp's Industry_, IndustryCode_, Original_, ShortName_, Name_, Contact_, MaxUserNum_, Tel_,
    // ManagerPhone_, Area1_..Area4_, Address_, PaymentType_, Status_, Remark_. Makes the enabled corp under the next
    // corp number (after the highest six-digit one), with its default warehouse (the trade server's
    // ApiPartStock.appendDefault). Out: the corp's record, also in head (CorpNo_).
    public DataSet Append(IHandle handle, DataSet dataIn) {
        DataRow headIn = StandInDb.headIn(dataIn);
        String last = StandInDb.string(
                "SELECT MAX(CAST(CorpNo_ AS UNSIGNED)) FROM ourinfo WHERE CorpNo_ REGEXP '^[0-9]{6}$'");
        String corpNo = String.valueOf(last.isEmpty() ? 100001 : Long.parseLong(last) + 1);
        List<Object> args = new ArrayList<>();
        StringBuilder fields = new StringBuilder("CorpNo_, Enabled_, AppUser_, AppDate_, UpdateUser_, UpdateDate_");
        Datetime now = new Datetime();
        args.addAll(List.of(corpNo, 1, handle.getUserCode(), now, handle.getUserCode(), now));
        for (String field : new String[] { "Industry_", "IndustryCode_", "Original_", "ShortName_", "Name_", "Contact_",
                "MaxUserNum_", "Tel_", "ManagerPhone_", "Area1_", "Area2_", "Area3_", "Area4_", "Address_", "PaymentType_",
                "Status_", "Remark_" }) {
            if (headIn.exists(field)) {
                fields.append(", ").append(field);
                args.add(headIn.getString(field));
            }
        }
        StandInDb.update("INSERT INTO ourinfo (" + fields + ") VALUES (" + "?, ".repeat(args.size() - 1) + "?)",
                args.toArray());
        DataSet cw = StandInServers.target(ApiPartStock.class, new ServerSimple(StandInServers.ownHost()))
                .appendDefault(handle, corpNo);
        if (cw.isFail())
            return cw;
        return CspAccounts.single(CspAccounts.corp(corpNo));
    }

    // The corps whose manager's mobile (ManagerPhone_) is that one.
    public DataSet checkManagerPhone(IHandle handle, String mobile) {
        return StandInDb.query("SELECT CorpNo_, ShortName_, ManagerPhone_ FROM ourinfo WHERE ManagerPhone_=?", mobile);
    }

    // The corp's record.
    public DataSet download(IHandle handle, String corpNo) {
        return StandInDb.query("SELECT * FROM ourinfo WHERE CorpNo_=?", corpNo);
    }

    // In: CorpNo_ (default the caller's corp). Out: the corp's record, also in head.
    public DataSet DownloadSingle(IHandle handle, DataSet dataIn) {
        String corpNo = StandInDb.headIn(dataIn).hasValue("CorpNo_") ? StandInDb.headIn(dataIn).getString("CorpNo_") : handle.getCorpNo();
        DataRow corp = CspAccounts.corp(corpNo);
        if (corp == null)
            return StandInDb.fail(String.format("帐套 %s 不存在", corpNo));
        return CspAccounts.single(corp);
    }

    public DataSet Modify(IHandle handle, DataSet dataIn) {
        return modifyOurInfo(handle, dataIn);
    }

    // Writes the corp's contact and address fields handed in (head).
    public DataSet modifyOurInfo(IHandle handle, DataSet dataIn) {
        DataRow headIn = StandInDb.headIn(dataIn);
        String corpNo = headIn.hasValue("CorpNo_") ? headIn.getString("CorpNo_") : handle.getCorpNo();
        List<Object> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("UPDATE ourinfo SET UpdateUser_=?, UpdateDate_=?");
        args.add(handle.getUserCode());
        args.add(new Datetime());
        for (String field : EDITABLE) {
            if (headIn.exists(field)) {
                sql.append(", ").append(field).append("=?");
                args.add(headIn.getString(field));
            }
        }
        sql.append(" WHERE CorpNo_=?");
        args.add(corpNo);
        if (StandInDb.update(sql.toString(), args.toArray()) == 0)
            return StandInDb.fail(String.format("帐套 %s 不存在", corpNo));
        return DownloadSingle(handle, DataRow.of("CorpNo_", corpNo).toDataSet());
    }

    // In: CorpNo_. Out: the corp's base record (ShortName_, Name_, Industry_ ...), also in head.
    public DataSet getBaseOurInfoByCorpNo(IHandle handle, DataRow headIn) {
        DataRow corp = CspAccounts.corp(headIn.getString("CorpNo_"));
        if (corp == null)
            return StandInDb.fail(String.format("帐套 %s 不存在", headIn.getString("CorpNo_")));
        return CspAccounts.single(corp);
    }

    // Out: each enabled corp (CorpNo_) with UseClient, 1 when the corp has authorised client devices (t_authorize_token).
    public DataSet getCorpLoginClient(IHandle handle) {
        return StandInDb.query("SELECT o.CorpNo_, CASE WHEN EXISTS (SELECT 1 FROM t_authorize_token t WHERE t.CorpNo_=o.CorpNo_)"
                + " THEN 1 ELSE 0 END AS UseClient FROM ourinfo o WHERE o.Enabled_=1 ORDER BY o.CorpNo_");
    }

    // In: CorpNo_. Out: head industry, the cluster the corp runs in.
    public DataSet findIndustry(IHandle handle, DataRow headIn) {
        DataRow corp = CspAccounts.corp(headIn.getString("CorpNo_"));
        if (corp == null)
            return StandInDb.fail(String.format("帐套 %s 不存在", headIn.getString("CorpNo_")));
        DataSet dataOut = new DataSet();
        String industry = corp.getString("Industry_");
        dataOut.head().setValue("industry", industry.isEmpty() ? corp.getString("IndustryCode_") : industry);
        return dataOut.setOk();
    }

    // The enabled corps of an industry (records with CorpNo_).
    public DataSet getIndustryCorpNos(IHandle handle, String industry) {
        return StandInDb.query("SELECT CorpNo_, ShortName_, Name_ FROM ourinfo WHERE (Industry_=? OR IndustryCode_=?)"
                + " AND Enabled_=1 ORDER BY CorpNo_", industry, industry);
    }

    // The corps a group corp pays for (PayCorpNo_), when it is a group (IsGroup_).
    public DataSet getGroupCompanyList(IHandle handle, String corpNo) {
        return StandInDb.query("SELECT o.CorpNo_, o.ShortName_, o.Name_ FROM ourinfo o JOIN ourinfo g ON g.CorpNo_=o.PayCorpNo_"
                + " WHERE g.CorpNo_=? AND g.IsGroup_=1 AND o.CorpNo_<>g.CorpNo_ ORDER BY o.CorpNo_", corpNo);
    }

    // In: CorpNo_ and MachineCode_ or Token_. Out: the matching device tokens.
    public DataSet downloadERPToken(IHandle handle, DataSet dataIn) {
        DataRow headIn = StandInDb.headIn(dataIn);
        List<Object> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT * FROM t_authorize_token WHERE CorpNo_=?");
        args.add(headIn.hasValue("CorpNo_") ? headIn.getString("CorpNo_") : handle.getCorpNo());
        for (String field : new String[] { "MachineCode_", "Token_", "UserCode_" }) {
            if (headIn.hasValue(field)) {
                sql.append(" AND ").append(field).append("=?");
                args.add(headIn.getString(field));
            }
        }
        return StandInDb.query(sql.toString(), args.toArray());
    }

    // In: CorpNo_, UserCode_, Computer_, MachineCode_, Permissions_, Remark_. Out: head Token_, the new token.
    public DataSet appendERPToken(IHandle handle, DataSet dataIn) {
        DataRow headIn = StandInDb.headIn(dataIn);
        String token = headIn.hasValue("Token_") ? headIn.getString("Token_") : UUID.randomUUID().toString().replace("-", "");
        Datetime now = new Datetime();
        StandInDb.update("INSERT INTO t_authorize_token (CorpNo_, UserCode_, Token_, MachineCode_, Computer_, Permissions_,"
                + " CallBackToken_, Remark_, UpdateUser_, UpdateDate_, AppUser_, AppDate_) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                headIn.hasValue("CorpNo_") ? headIn.getString("CorpNo_") : handle.getCorpNo(), headIn.getString("UserCode_"),
                token, headIn.getString("MachineCode_"), headIn.getString("Computer_"), headIn.getString("Permissions_"),
                headIn.getString("CallBackToken_"), headIn.getString("Remark_"), handle.getUserCode(), now,
                handle.getUserCode(), now);
        DataSet dataOut = new DataSet();
        dataOut.head().setValue("Token_", token);
        dataOut.head().setValue("Viability_", 1);
        return dataOut.setOk();
    }

    // In: Token_ and the fields to change (Permissions_, Computer_, CallBackToken_, Remark_).
    public DataSet modifyERPToken(IHandle handle, DataSet dataIn) {
        DataRow headIn = StandInDb.headIn(dataIn);
        List<Object> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("UPDATE t_authorize_token SET UpdateUser_=?, UpdateDate_=?");
        args.add(handle.getUserCode());
        args.add(new Datetime());
        for (String field : new String[] { "Permissions_", "Computer_", "CallBackToken_", "Remark_", "MachineCode_" }) {
            if (headIn.exists(field)) {
                sql.append(", ").append(field).append("=?");
                args.add(headIn.getString(field));
            }
        }
        sql.append(" WHERE Token_=?");
        args.add(headIn.getString("Token_"));
        if (StandInDb.update(sql.toString(), args.toArray()) == 0)
            return StandInDb.fail(String.format("token %s 不存在", headIn.getString("Token_")));
        DataSet dataOut = new DataSet();
        dataOut.head().setValue("token", headIn.getString("Token_"));
        return dataOut.setOk();
    }

    public DataSet deleteERPToken(IHandle handle, String token) {
        if (StandInDb.update("DELETE FROM t_authorize_token WHERE Token_=? AND CorpNo_=?", token, handle.getCorpNo()) == 0)
            return StandInDb.fail(String.format("token %s 不存在", token));
        return StandInDb.ok();
    }

    // Marks the device token as used now.
    public DataSet refreshT1000Token(IHandle handle, String token) {
        StandInDb.update("UPDATE t_authorize_token SET UpdateDate_=? WHERE Token_=?", new Datetime(), token);
        return StandInDb.ok();
    }
}
