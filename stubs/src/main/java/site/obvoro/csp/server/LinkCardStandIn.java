// Stand-in for the csp server's ApiLinkCard: the link cards between a supplier corp and a customer corp (SCMNetAccredit).
package site.obvoro.csp.server;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import site.obvoro.csp.api.ApiLinkCard;

@Component
public class LinkCardStandIn extends StandInHandler {
    private static final String TABLE = "SCMNetAccredit";

    @Override
    public Class<?> api() {
        return ApiLinkCard.class;
    }

    // In: SupCorpNo_ (or SupCode_), CusCorpNo_ (or CusCode_), CardNo_; any of them. Out: the matching cards.
    public DataSet getLinkCard(IHandle handle, DataRow headIn) {
        List<Object> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT * FROM " + TABLE + " WHERE 1=1");
        where(sql, args, "SupCode_", CspAccounts.text(headIn, "SupCorpNo_", "SupCode_"));
        where(sql, args, "CusCode_", CspAccounts.text(headIn, "CusCorpNo_", "CusCode_"));
        where(sql, args, "CardNo_", headIn.getString("CardNo_"));
        if (args.isEmpty())
            return StandInDb.fail("缺少查询条件");
        return StandInDb.query(sql.append(" ORDER BY CardNo_").toString(), args.toArray());
    }

    // In: CardNo_ (or LinkCard_). Out: that card, also in head.
    public DataSet getLinkCardByCardNo(IHandle handle, DataRow headIn) {
        String cardNo = card(headIn);
        DataSet dataOut = StandInDb.query("SELECT * FROM " + TABLE + " WHERE CardNo_=?", cardNo);
        if (dataOut.eof())
            return StandInDb.fail(String.format("互联卡 %s 不存在", cardNo));
        dataOut.head().copyValues(dataOut.current());
        return dataOut;
    }

    // In: LinkCard_ or CardNo_, SupCode_. Out: the card.
    public DataSet getLinkBySupCodeCardNo(IHandle handle, DataRow headIn) {
        List<Object> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT * FROM " + TABLE + " WHERE CardNo_=?");
        args.add(card(headIn));
        where(sql, args, "SupCode_", headIn.getString("SupCode_"));
        return StandInDb.query(sql.toString(), args.toArray());
    }

    // In: SupCorpNo_. Out: the supplier's cards.
    public DataSet getLinkBySupCode(IHandle handle, DataRow headIn) {
        return StandInDb.query("SELECT * FROM " + TABLE + " WHERE SupCode_=? ORDER BY CardNo_", CspAccounts.text(headIn, "SupCorpNo_", "SupCode_"));
    }

    // In: CusCorpNo_. Out: the customer's cards.
    public DataSet getLinkInfo(IHandle handle, DataRow headIn) {
        return StandInDb.query("SELECT * FROM " + TABLE + " WHERE CusCode_=? ORDER BY CardNo_", CspAccounts.text(headIn, "CusCorpNo_", "CusCode_"));
    }

    // In: SupCode_. Out: the supplier's active (Final_) cards.
    public DataSet getRedLinkCard(IHandle handle, DataRow headIn) {
        return StandInDb.query("SELECT * FROM " + TABLE + " WHERE SupCode_=? AND Final_=1 ORDER BY CardNo_", headIn.getString("SupCode_"));
    }

    // In: CardNo_, DownCusCode_, Final_ (optional), and the customer's Code_/ShortName_/Currency_ kept with it.
    public DataSet updateDownCusCode(IHandle handle, DataRow headIn) {
        String sql = "UPDATE " + TABLE + " SET DownCusCode_=?, UpdateUser_=?, UpdateDate_=?"
                + (headIn.exists("Final_") ? ", Final_=" + (headIn.getBoolean("Final_") ? 1 : 0) : "") + " WHERE CardNo_=?";
        return change(handle, sql, headIn.getString("DownCusCode_"), user(handle), new Datetime(), card(headIn));
    }

    // In: CardNo_, UpSupCode_.
    public DataSet updateUpSupCode(IHandle handle, DataRow headIn) {
        return change(handle, "UPDATE " + TABLE + " SET UpSupCode_=?, UpdateUser_=?, UpdateDate_=? WHERE CardNo_=?",
                headIn.getString("UpSupCode_"), user(handle), new Datetime(), card(headIn));
    }

    // In: CardNo_, CusPassword_: the customer activates the card with its password; or CardNo_, SupPassword_ and
    // DownCusCode_ (optional, the supplier's code for the customer): the supplier activates it with its own.
    public DataSet cusLinkActive(IHandle handle, DataRow headIn) {
        DataRow card = StandInDb.one("SELECT * FROM " + TABLE + " WHERE CardNo_=?", card(headIn));
        if (card == null)
            return StandInDb.fail(String.format("互联卡 %s 不存在", card(headIn)));
        String password = headIn.hasValue("SupPassword_") ? "SupPassword_" : "CusPassword_";
        if (!card.getString(password).equals(headIn.getString(password)))
            return StandInDb.fail("互联卡密码错误");
        String downCusCode = headIn.hasValue("DownCusCode_") ? headIn.getString("DownCusCode_") : null;
        return change(handle, "UPDATE " + TABLE + " SET Final_=1, AccStartDate_=COALESCE(AccStartDate_, NOW()), DownCusCode_=COALESCE(?, DownCusCode_),"
                + " UpdateUser_=?, UpdateDate_=? WHERE CardNo_=?", downCusCode, user(handle), new Datetime(), card.getString("CardNo_"));
    }

    // In: CardNo_ (or LinkCard_). Removes the card.
    public DataSet delLinkByCardNo(IHandle handle, DataRow headIn) {
        String cardNo = card(headIn);
        if (StandInDb.update("DELETE FROM " + TABLE + " WHERE CardNo_=?", cardNo) == 0)
            return StandInDb.fail(String.format("互联卡 %s 不存在", cardNo));
        DataSet dataOut = new DataSet();
        dataOut.head().setValue("CardNo_", cardNo);
        return dataOut.setOk();
    }

    // In: CardNo_, CusUPLevel_. The supplier withdraws the card: its price level becomes CusUPLevel_ (-1 hides it).
    public DataSet delLinkBySupCardNo(IHandle handle, DataRow headIn) {
        int level = headIn.exists("CusUPLevel_") ? headIn.getInt("CusUPLevel_") : -1;
        return change(handle, "UPDATE " + TABLE + " SET CusUPLevel_=?, Final_=0, UpdateUser_=?, UpdateDate_=? WHERE CardNo_=?",
                level, user(handle), new Datetime(), card(headIn));
    }

    private DataSet change(IHandle handle, String sql, Object... args) {
        String cardNo = String.valueOf(args[args.length - 1]);
        if (StandInDb.update(sql, args) == 0)
            return StandInDb.fail(String.format("互联卡 %s 不存在", cardNo));
        return getLinkCardByCardNo(handle, DataRow.of("CardNo_", cardNo));
    }

    private void where(StringBuilder sql, List<Object> args, String field, String value) {
        if (value.isEmpty())
            return;
        sql.append(" AND ").append(field).append("=?");
        args.add(value);
    }

    private String card(DataRow headIn) {
        return CspAccounts.text(headIn, "CardNo_", "LinkCard_");
    }

    private String user(IHandle handle) {
        return handle.getSession() == null ? "" : handle.getUserCode();
    }
}
