/*
 * Serves a per-company phone book stored in the PH_Book (cards), PH_Record (contact records per
 * card) and PH_Group (group tree) tables, with every query scoped to the caller's corporation
 * number. Each public method reads its parameters from the dataIn head, and batch methods also
 * read its rows; results go into dataOut. Methods that write open a Transaction and reach commit
 * only after all their posts succeed, so an exception thrown earlier skips the commit. Group 1 is
 * the default group: several methods create it on demand, and delete_group moves orphaned cards
 * into it. Private helpers assign new IDs as max+1 and walk the ParentGroup_ links recursively to
 * build group trees and card counts.
 */
package site.obvoro.common.crm.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.security.PassportRecord;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.utils.TStringList;
import site.obvoro.common.admin.other.exception.WorkingException;

/**
 * @name 电话簿管理
 * @description app电话簿的增、删、改、查及分组管理
 */
@Component
@Scope(value = "prototype")
public class TAppPhoneInfo extends CustomService {

    /**
     * 根据电话号码，查看该电话号码的名片以及对应的接触记录
     */
    public boolean get_phoneinfo() {
        // Finds the card whose Code_ equals the given phone number. If one exists, its fields go
        // into the output head and up to five of its newest contact records become output rows. If
        // none exists, the head gets a blank default card instead.
        BuildQuery bookQuery = new BuildQuery(this);
        BuildQuery recordQuery = new BuildQuery(this);
        String PhoneNumber = dataIn().head().getString("PhoneNumber_");
        bookQuery.byField("CorpNo_", this.getCorpNo());
        bookQuery.byField("Code_", PhoneNumber);
        bookQuery.add("select * from %s ", "PH_Book");
        bookQuery.open();
        // Reaching eof right after open means this corporation has no card with that number.
        if (!bookQuery.dataSet().eof()) {
            dataOut().head().copyValues(bookQuery.dataSet().current());
            recordQuery.byField("CorpNo_", this.getCorpNo());
            // Records link to a card through the card's numeric ID_, not its phone number, so the
            // card has to be found before its records can be queried.
            recordQuery.byField("ID_", bookQuery.dataSet().getInt("ID_"));
            // With the limit set to 5 and the order newest first, only the five latest records by
            // TBDate_ are returned.
            recordQuery.setMaximum(5);
            recordQuery.add("select * ");
            recordQuery.add("from %s ", "PH_Record");
            recordQuery.setOrderText("order by TBDate_ desc");
            recordQuery.open();
            while (!recordQuery.dataSet().eof()) {
                dataOut().append();
                dataOut().setValue("TBDate_", recordQuery.dataSet().getFastDate("TBDate_"));
                dataOut().setValue("Content_", recordQuery.dataSet().getString("Content_"));
                // The output sets MsgType_ to 0 for every row, whatever type the stored record
                // has.
                dataOut().setValue("MsgType_", 0);
                dataOut().setValue("UpdateKey_", recordQuery.dataSet().getString("UpdateKey_"));
                recordQuery.dataSet().next();
            }
        } else {
            // Defaults for an unknown number: Type_ 4, ID_ 0 and empty text fields. A client that
            // sends this head back to save_phoneinfo with ID_ 0 gets a new card, because the
            // lookup there finds no row with that ID.
            dataOut().head().setValue("Type_", 4);
            dataOut().head().setValue("ID_", 0);
            dataOut().head().setValue("BirthType_", 0);
            dataOut().head().setValue("Contact_", "");
            dataOut().head().setValue("CorpName_", "");
            dataOut().head().setValue("Sex_", "");
            dataOut().head().setValue("BirthDay_", "");
            dataOut().head().setValue("Address_", "");
            dataOut().head().setValue("Remark_", "");
        }
        return true;
    }

    /**
     * 保存名片
     */
    public boolean save_phoneinfo() {
        // Creates or updates the card identified by ID_ and then adds each input row as a contact
        // record, all in one transaction, so the card and its records are committed together.
        try (Transaction tx = new Transaction(this)) {
            Integer PHID = dataIn().head().getInt("ID_");
            MysqlQuery cdsTmp = new MysqlQuery(this);
            DataRow headIn = dataIn().head();
            // 查找是否存在，没有则新增；有则修改
            cdsTmp.clear();
            cdsTmp.add("select * from %s where CorpNo_=N'%s' and ID_=%d", "PH_Book", this.getCorpNo(), PHID);
            cdsTmp.open();
            // No card has this ID_, so a new row is made. Its ID comes from GetNextBookID (for
            // example, a highest existing ID of 7 gives 8), and the creator fields are stamped.
            // Sex_ and BirthDay_ are preset here but overwritten from the head below.
            if (cdsTmp.eof()) {
                cdsTmp.append();
                cdsTmp.setValue("CorpNo_", this.getCorpNo());
                cdsTmp.setValue("ID_", GetNextBookID());
                cdsTmp.setValue("Sex_", "");
                cdsTmp.setValue("BirthDay_", "");
                cdsTmp.setValue("AppUser_", this.getUserCode());
                cdsTmp.setValue("AppDate_", new Datetime());
            } else {
                cdsTmp.edit();
            }
            // New and existing rows get the same set of fields from the head. A fresh GUID goes
            // into UpdateKey_ on every save.
            cdsTmp.setValue("Code_", headIn.getString("PhoneNumber_"));
            cdsTmp.setValue("Group_", headIn.getInt("Group_"));
            cdsTmp.setValue("Type_", headIn.getInt("Type_"));
            cdsTmp.setValue("Contact_", headIn.getString("Contact_"));
            cdsTmp.setValue("CorpName_", headIn.getString("CorpName_"));
            cdsTmp.setValue("Sex_", headIn.getString("Sex_"));
            cdsTmp.setValue("BirthType_", headIn.getInt("BirthType_"));
            cdsTmp.setValue("BirthDay_", headIn.getString("BirthDay_"));
            cdsTmp.setValue("Address_", headIn.getString("Address_"));
            cdsTmp.setValue("Remark_", headIn.getString("Remark_"));
            cdsTmp.setValue("UpdateUser_", this.getUserCode());
            cdsTmp.setValue("UpdateDate_", new Datetime());
            cdsTmp.setValue("UpdateKey_", Utils.newGuid());
            cdsTmp.post();

            // After post, cdsTmp.getInt("ID_") returns the ID that was just assigned or the
            // existing one, so every record attaches to the right card. AppendToRecord skips rows
            // whose date and content already exist.
            dataIn().first();
            while (!dataIn().eof()) {
                AppendToRecord(cdsTmp.getInt("ID_"), dataIn().getInt("MsgType_"), dataIn().getFastDate("TBDate_"),
                        dataIn().getString("Content_"));
                dataIn().next();
            }
            tx.commit();
            return true;
        }
    }

    /**
     * 查看分组
     */
    public boolean search_group() {
        // Lists the corporation's groups, optionally narrowed to the children of RootID and/or one
        // Group_. Rows are sorted by parent and then by name converted to GBK, which orders
        // Chinese names by their GBK form rather than by Unicode code point.
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        if (dataIn().head().exists("RootID")) {
            f.byField("ParentGroup_", dataIn().head().getInt("RootID"));
        }
        if (dataIn().head().exists("Group_")) {
            f.byField("Group_", dataIn().head().getInt("Group_"));
        }
        f.add("select * from %s ", "PH_Group");
        f.setOrderText("order by ParentGroup_,convert(Name_ using gbk)");
        MysqlQuery cdsTmp = f.open();

        // A single grouped query returns card totals for every group. Each output row then finds
        // its total with locate, so there is no separate count query per group. A group with no
        // cards gets no Total_ value.
        MysqlQuery dsGroup = new MysqlQuery(this);
        dsGroup.add("select Group_,count(*) as Total from %s", "PH_Book");
        dsGroup.add("where CorpNo_='%s'", this.getCorpNo());
        dsGroup.add("Group by Group_");
        dsGroup.open();
        DataSet dataOut = dataOut();
        while (cdsTmp.fetch()) {
            dataOut.append();
            dataOut.copyRecord(cdsTmp.current());
            int groupId = cdsTmp.getInt("Group_");
            if (dsGroup.locate("Group_", groupId)) {
                dataOut.setValue("Total_", dsGroup.getInt("Total"));
            }

            // User codes for the creator and the last updater are turned into display names
            // through UserList.
            dataOut.setValue("AppName", UserList.getName(cdsTmp.getString("AppUser_")));
            dataOut.setValue("UpdateName", UserList.getName(cdsTmp.getString("UpdateUser_")));
        }
        return true;
    }

    /**
     * 根据UID_查询名片信息
     */
    public boolean add_phoneinfo() {
        // Only reads: returns every card of the caller's corporation whose UID_ equals the input
        // UID_. The value is escaped with Utils.safeString before it goes into the SQL text.
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select * from %s where CorpNo_=N'%s' and UID_=N'%s'", "PH_Book", this.getCorpNo(),
                Utils.safeString(dataIn().head().getString("UID_")));
        cdsTmp.open();
        dataOut().appendDataSet(cdsTmp);
        return true;
    }

    /**
     * 记录电话簿明细
     */
    private void AppendToRecord(int AID, int AMsgType, Datetime ATBDate, String AContent) {
        // Inserts one contact record for card AID unless a record with the same date and exact
        // content already exists. The date is compared as a yyyy/MM/dd string. When a match is
        // found, nothing is written and no error is raised.
        MysqlQuery cdsTmp = new MysqlQuery(this);
        // 查找是否存在，没有则新增
        cdsTmp.add("select * from %s where CorpNo_=N'%s' and ID_=%d and TBDate_='%s' and Content_=N'%s'", "PH_Record",
                this.getCorpNo(), AID, ATBDate.format("yyyy/MM/dd"), Utils.safeString(AContent));
        cdsTmp.open();
        if (cdsTmp.eof()) {
            cdsTmp.append();
            cdsTmp.setValue("CorpNo_", this.getCorpNo());
            cdsTmp.setValue("ID_", AID);
            cdsTmp.setValue("TBDate_", ATBDate);
            cdsTmp.setValue("Content_", AContent);
            cdsTmp.setValue("MsgType_", AMsgType);
            cdsTmp.setValue("AppUser_", this.getUserCode());
            cdsTmp.setValue("AppDate_", new Datetime());
            cdsTmp.setValue("UpdateKey_", Utils.newGuid());
            cdsTmp.post();
        }
    }

    /*
     * 查询名片列表
     */
    public boolean search_phoneinfo() {
        // Builds the filtered card list and joins each card to its group name. A Group_ of 0 means
        // no group filter. Code_, Type_ and SearchText_ each apply only when the head contains
        // them.
        BuildQuery f = new BuildQuery(this);
        f.byField("pb.CorpNo_", this.getCorpNo());
        if (dataIn().head().getInt("Group_") != 0) {
            f.byField("pb.Group_", dataIn().head().getInt("Group_"));
        }
        if (dataIn().head().exists("Code_")) {
            f.byField("pb.Code_", dataIn().head().getString("Code_"));
        }
        if (dataIn().head().exists("Type_")) {
            f.byField("pb.Type_", dataIn().head().getString("Type_"));
        }

        // Permissions decide which card types are hidden: type 1 without sell.base.manage, type 2
        // without purchase.base.manage, and types 3 and 4 without other.addressbook. A user with
        // none of the three sees only cards of the remaining types, such as type 0.
        PassportRecord psSell = new PassportRecord(this, "sell.base.manage");
        if (!psSell.isExecute()) {
            f.byParam("Type_<>1");
        }
        PassportRecord psPurchase = new PassportRecord(this, "purchase.base.manage");
        if (!psPurchase.isExecute()) {
            f.byParam("Type_<>2");
        }
        PassportRecord psOther = new PassportRecord(this, "other.addressbook");
        if (!psOther.isExecute()) {
            f.byParam("Type_<>3 and Type_<>4");
        }

        if (dataIn().head().exists("SearchText_")) {
            // The search text is matched against five columns through byLink, so a hit in any of
            // the phone number, contact, company, address or sex matches the card.
            f.byLink(new String[]{"pb.Code_", "pb.Contact_", "pb.CorpName_", "pb.Address_", "pb.Sex_"},
                    dataIn().head().getString("SearchText_"));
        }

        if (dataIn().head().exists("MaxRecord_")) {
            // A MaxRecord_ of exactly 50000 lifts the row limit by setting the dataset maximum to
            // -1. Any other value becomes the query maximum. Without MaxRecord_, the BuildQuery
            // default limit applies.
            if (dataIn().head().getInt("MaxRecord_") == 50000) {
                f.dataSet().setMaximum(-1);
            } else {
                f.setMaximum(dataIn().head().getInt("MaxRecord_"));
            }
        }
        f.add("select pb.UID_,pb.Code_,pb.Type_,pb.Group_,pb.Contact_,pb.Sex_,pb.CorpName_,pb.Address_,pb.BirthDay_,");
        f.add("pg.Name_,pb.Remark_ from %s pb", "PH_Book");
        // Because this is a left join, cards whose Group_ has no matching group row are still
        // listed, with a null Name_. The join condition also limits group rows to the caller's
        // corporation.
        f.add("left join %s pg on pg.CorpNo_='%s' and pb.Group_=pg.Group_", "PH_Group", this.getCorpNo());
        f.setOrderText("order by pb.Type_,pb.Group_,convert(pb.Contact_ using gbk)");
        f.openReadonly();
        dataOut().appendDataSet(f.dataSet());
        return true;
    }

    public boolean sendsmessage() {
        // Always returns a failure with a message saying the service is no longer offered because
        // of telecom regulations. It does no other work.
        return fail("因电信法规限制，不再支持此服务");
    }

    /**
     * 充值
     */
    public boolean paytb() {
        // Writes payment rows into VIPPayTB, one for each row of dataIn. Every row carries the
        // same Type_, Amount_, CorpNo_ and Remark_ from the head, and CorpNo_ comes from the input
        // rather than the session. Only UpdateKey_ and the timestamps differ between rows.
        try (Transaction tx = new Transaction(this)) {
            BuildQuery payQuery = new BuildQuery(this);
            DataRow Head = dataIn().head();

            Integer type = Head.getInt("Type_");
            double Amount = Head.getDouble("Amount_");
            String CorpNo = Head.getString("CorpNo_");
            String Remark = Head.getString("Remark_");

            // A maximum of 0 opens the table with no rows, which gives the column structure that
            // the appends below need.
            payQuery.setMaximum(0);
            payQuery.add("select * ");
            payQuery.add("from %s ", "VIPPayTB");
            payQuery.open();
            dataIn().first();
            while (!dataIn().eof()) {
                payQuery.dataSet().append();
                payQuery.dataSet().setValue("CorpNo_", CorpNo);
                payQuery.dataSet().setValue("Date_", new Datetime());
                payQuery.dataSet().setValue("Type_", type);
                payQuery.dataSet().setValue("Remark_", Remark);
                payQuery.dataSet().setValue("Amount_", Amount);
                payQuery.dataSet().setValue("AppUser_", this.getUserCode());
                payQuery.dataSet().setValue("AppDate_", new Datetime());
                payQuery.dataSet().setValue("UpdateKey_", Utils.newGuid());
                payQuery.dataSet().post();
                dataIn().next();
            }
            tx.commit();
        }

        return true;
    }

    /**
     * 复制名片
     */
    public boolean copy_phoneinfo() throws WorkingException {
        // Copies a card into the phone book, keyed by phone number, and merges its contact records
        // in. An empty number raises WorkingException before any query runs.
        try (Transaction tx = new Transaction(this)) {
            String phoneNumber = dataIn().head().getString("PhoneNumber_");
            Boolean cover = dataIn().head().getBoolean("Cover_");
            if ("".equals(phoneNumber)) {
                throw new WorkingException("您复制的联系号码不允许为空！");
            }
            MysqlQuery aQuery = new MysqlQuery(this);
            MysqlQuery bQuery = new MysqlQuery(this);

            aQuery.clear();
            aQuery.add("select * from %s where CorpNo_=N'%s' and Code_=N'%s'", "PH_Book", this.getCorpNo(),
                    Utils.safeString(phoneNumber));
            aQuery.open();
            // When a card with the number exists and Cover_ is false, the method returns true with
            // MsgType_ 1 and a question asking whether to overwrite, and it writes nothing. A
            // second call with Cover_ true then edits that card.
            if (!aQuery.eof()) {
                if (!cover) {
                    dataOut().head().setValue("MsgType_", 1);
                    dataOut().head().setValue("Msg_", "已经存在该联系号码的名片信息，是否覆盖？");
                    return true;
                } else {
                    aQuery.edit();
                }
            } else {
                aQuery.append();
                aQuery.setValue("CorpNo_", this.getCorpNo());
                aQuery.setValue("ID_", GetNextBookID());
                aQuery.setValue("Sex_", "");
                aQuery.setValue("BirthDay_", "");
                aQuery.setValue("AppUser_", this.getUserCode());
                aQuery.setValue("AppDate_", new Datetime());
            }
            // Group_ is not assigned here, so an overwritten card keeps its current group.
            aQuery.setValue("Code_", dataIn().head().getString("PhoneNumber_"));
            aQuery.setValue("Type_", dataIn().head().getInt("Type_"));
            aQuery.setValue("Contact_", dataIn().head().getString("Contact_"));
            aQuery.setValue("CorpName_", dataIn().head().getString("CorpName_"));
            aQuery.setValue("Sex_", dataIn().head().getString("Sex_"));
            aQuery.setValue("BirthType_", dataIn().head().getInt("BirthType_"));
            aQuery.setValue("BirthDay_", dataIn().head().getString("BirthDay_"));
            aQuery.setValue("Address_", dataIn().head().getString("Address_"));
            aQuery.setValue("Remark_", dataIn().head().getString("Remark_"));
            aQuery.setValue("UpdateUser_", this.getUserCode());
            aQuery.setValue("UpdateDate_", new Datetime());
            aQuery.setValue("UpdateKey_", Utils.newGuid());
            aQuery.post();

            // All existing records of the card are loaded once. Each input row is then checked in
            // memory with locate on TBDate_ and Content_, and only rows without a match are
            // appended.
            bQuery.clear();
            bQuery.add("select * from %s where CorpNo_=N'%s' and ID_=%d", "PH_Record", this.getCorpNo(),
                    aQuery.getInt("ID_"));
            bQuery.open();

            dataIn().first();
            while (!dataIn().eof()) {
                if (!bQuery.locate("TBDate_;Content_", dataIn().getString("TBDate_"), dataIn().getString("Content_"))) {
                    bQuery.append();
                    bQuery.setValue("CorpNo_", this.getCorpNo());
                    bQuery.setValue("ID_", aQuery.getInt("ID_"));
                    bQuery.setValue("TBDate_", dataIn().getFastDate("TBDate_"));
                    bQuery.setValue("Content_", dataIn().getString("Content_"));
                    bQuery.setValue("MsgType_", dataIn().getInt("MsgType_"));
                    bQuery.setValue("AppUser_", this.getUserCode());
                    bQuery.setValue("AppDate_", new Datetime());
                    bQuery.setValue("UpdateKey_", Utils.newGuid());
                    bQuery.post();
                }
                dataIn().next();
            }
            // MsgType_ 0 marks success, unlike the 1 that asks for confirmation above.
            dataOut().head().setValue("MsgType_", 0);
            dataOut().head().setValue("Msg_", "成功复制该联系号码的名片信息。");
            tx.commit();
            return true;
        }
    }

    /**
     * 新建分组
     */
    public boolean add_group() throws WorkingException {
        try (Transaction tx = new Transaction(this)) {
            // Adds a child group under ParentGroup_ whose Group_ is one more than the
            // corporation's current highest. If the corporation has no groups yet, default group 1
            // is created first, so the first user group becomes 2. For example, a highest Group_
            // of 5 gives 6.
            BuildQuery maxQuery = new BuildQuery(this);
            BuildQuery groupQuery = new BuildQuery(this);
            Integer ParentGroup = dataIn().head().getInt("ParentGroup_");
            String GroupName = dataIn().head().getString("Name_");
            String Remark = dataIn().head().getString("Remark_");

            if ("".equals(GroupName)) {
                throw new WorkingException("群组名称不能为空！");
            }

            maxQuery.byField("CorpNo_", this.getCorpNo());
            maxQuery.add("select ifnull(max(Group_), 0) as maxid from %s ", "PH_Group");
            maxQuery.open();
            Integer MaxGroup = maxQuery.dataSet().getInt("maxid");
            // A maximum of 0 opens an empty template for appending new group rows.
            groupQuery.setMaximum(0);
            groupQuery.add("select * ");
            groupQuery.add("from %s", "PH_Group");
            groupQuery.open();

            if (MaxGroup == 0) {
                groupQuery.dataSet().append();
                groupQuery.dataSet().setValue("CorpNo_", this.getCorpNo());
                groupQuery.dataSet().setValue("ParentGroup_", 0);
                groupQuery.dataSet().setValue("Group_", 1);
                groupQuery.dataSet().setValue("Name_", "未分组");
                groupQuery.dataSet().setValue("UpdateUser_", this.getUserCode());
                groupQuery.dataSet().setValue("UpdateDate_", new Datetime());
                groupQuery.dataSet().setValue("AppUser_", this.getUserCode());
                groupQuery.dataSet().setValue("AppDate_", new Datetime());
                groupQuery.dataSet().setValue("UpdateKey_", Utils.newGuid());
                groupQuery.dataSet().post();
                MaxGroup = 1;
            }

            groupQuery.dataSet().append();
            groupQuery.dataSet().setValue("CorpNo_", this.getCorpNo());
            groupQuery.dataSet().setValue("ParentGroup_", ParentGroup);
            groupQuery.dataSet().setValue("Group_", MaxGroup + 1);
            groupQuery.dataSet().setValue("Name_", GroupName);
            groupQuery.dataSet().setValue("Remark_", Remark);
            groupQuery.dataSet().setValue("UpdateUser_", this.getUserCode());
            groupQuery.dataSet().setValue("UpdateDate_", new Datetime());
            groupQuery.dataSet().setValue("AppUser_", this.getUserCode());
            groupQuery.dataSet().setValue("AppDate_", new Datetime());
            groupQuery.dataSet().setValue("UpdateKey_", Utils.newGuid());
            groupQuery.dataSet().post();
            // The new group row, including its assigned Group_, is returned in the output head.
            dataOut().head().copyValues(groupQuery.dataSet().current());
            tx.commit();
            return true;
        }
    }

    /**
     * 删除分组，其下名片移入默认分组
     */
    public boolean delete_group() throws WorkingException {
        // Deletes one group after moving its cards into group 1. Group 1 itself is refused. Result
        // is always true by the time it is checked, so the commit runs whenever no exception was
        // thrown.
        try (Transaction tx = new Transaction(this)) {
            boolean Result = false;
            MysqlQuery aQuery = new MysqlQuery(this);
            MysqlQuery bQuery = new MysqlQuery(this);
            Integer Group = dataIn().head().getInt("Group_");
            if (Group == 1) {
                throw new WorkingException("系统默认分组，无法删除！");
            }
            // Group 1 is created if it is missing, so the cards moved below point at a group row
            // that exists.
            aQuery.add("select * from %s where CorpNo_=N'%s' and Group_=1", "PH_Group", this.getCorpNo());
            aQuery.open();
            if (aQuery.eof()) {
                aQuery.append();
                aQuery.setValue("CorpNo_", this.getCorpNo());
                aQuery.setValue("ParentGroup_", 0);
                aQuery.setValue("Group_", 1);
                aQuery.setValue("Name_", "未分组");
                aQuery.setValue("UpdateUser_", this.getUserCode());
                aQuery.setValue("UpdateDate_", new Datetime());
                aQuery.setValue("AppUser_", this.getUserCode());
                aQuery.setValue("AppDate_", new Datetime());
                aQuery.setValue("UpdateKey_", Utils.newGuid());
                aQuery.post();
            }
            aQuery.clear();
            aQuery.add("select * from %s where CorpNo_=N'%s' and Group_=%d", "PH_Group", this.getCorpNo(), Group);
            aQuery.open();
            // A Group_ that does not exist for this corporation stops the call before any card is
            // moved.
            if (aQuery.eof()) {
                throw new WorkingException("无法找到当前群组，请尝试刷新群组！");
            }
            bQuery.add("select * from %s where CorpNo_=N'%s' and Group_=%d", "PH_Book", this.getCorpNo(), Group);
            bQuery.open();

            // Each card in the group is edited and posted one at a time, with Group_ set to 1.
            while (!bQuery.eof()) {
                bQuery.edit();
                bQuery.setValue("Group_", 1);
                bQuery.post();
                bQuery.next();
            }

            // The group row is copied into the output before it is deleted, so the caller receives
            // the data of the removed group.
            dataOut().appendDataSet(aQuery);
            aQuery.delete();
            Result = true;
            if (Result)
                tx.commit();
            return Result;
        }
    }

    /**
     * 更新分组信息
     */
    public boolean modify_group() throws WorkingException {
        // Renames or re-remarks an existing group. An empty name or an unknown Group_ raises
        // WorkingException before anything is changed.
        try (Transaction tx = new Transaction(this)) {
            Integer GroupCode = dataIn().head().getInt("Group_");
            String GroupName = dataIn().head().getString("Name_");

            if ("".equals(GroupName)) {
                throw new WorkingException("群组名称不允许为空！");
            }
            MysqlQuery cdsTmp = new MysqlQuery(this);
            cdsTmp.add("select * from %s where CorpNo_=N'%s' and Group_=%d", "PH_Group", this.getCorpNo(), GroupCode);
            cdsTmp.open();
            if (cdsTmp.eof())
                throw new WorkingException(String.format("组别代码 %s 不存在！", GroupCode));

            cdsTmp.edit();
            // Name_ and Remark_ are overwritten only when the head contains them, so leaving out
            // Remark_ keeps the stored remark.
            if (dataIn().head().exists("Name_")) {
                cdsTmp.setValue("Name_", dataIn().head().getString("Name_"));
            }
            if (dataIn().head().exists("Remark_")) {
                cdsTmp.setValue("Remark_", dataIn().head().getString("Remark_"));
            }
            cdsTmp.setValue("UpdateUser_", this.getUserCode());
            cdsTmp.setValue("UpdateDate_", new Datetime());
            cdsTmp.setValue("UpdateKey_", Utils.newGuid());
            cdsTmp.post();

            dataOut().head().copyValues(cdsTmp.current());
            tx.commit();
            return true;
        }
    }

    /**
     * 名片分组
     */
    public boolean move_cartegroup() {
        // For each input row, one UPDATE moves every card in the corporation with that row's Code_
        // into the head's Group_.
        try (Transaction tx = new Transaction(this)) {
            Integer Group = dataIn().head().getInt("Group_");

            BatchScript bs = new BatchScript(this);
            dataIn().first();
            while (!dataIn().eof()) {
                String Tel = Utils.safeString(dataIn().getString("Code_"));
                // Clearing the script before each add means each exec runs only the statement for
                // the current row.
                bs.clean();
                bs.add("update %s set Group_=%d where CorpNo_=N'%s' and Code_=N'%s'", "PH_Book", Group,
                        this.getCorpNo(), Tel);
                bs.exec();
                dataIn().next();
            }
            tx.commit();
            return true;
        }
    }

    /**
     * 查询当前群组树信息
     */
    public boolean get_groupTree() {
        // Fills dataOut with the subtree under Group_ in depth-first order. For a root of 0 with
        // no groups found, it makes sure group 1 exists and outputs that group instead.
        Integer Group = dataIn().head().getInt("Group_");
        GetOneGroup(Group);
        // 如果Group参数为0，但是dataOut中没有可用的值时，则表明当前传入的值为空
        if ((Group == 0) && (dataOut().size() == 0)) {
            // 判断一下系统默认的第一分组是否存在，如不存在则创建。
            MysqlQuery aQuery = new MysqlQuery(this);
            aQuery.add("select * from %s where CorpNo_=N'%s' and Group_=1", "PH_Group", this.getCorpNo());
            aQuery.open();
            if (aQuery.eof()) {
                aQuery.append();
                aQuery.setValue("CorpNo_", this.getCorpNo());
                aQuery.setValue("ParentGroup_", 0);
                aQuery.setValue("Group_", 1);
                aQuery.setValue("Name_", "未分组");
                aQuery.setValue("UpdateUser_", this.getUserCode());
                aQuery.setValue("UpdateDate_", new Datetime());
                aQuery.setValue("AppUser_", this.getUserCode());
                aQuery.setValue("AppDate_", new Datetime());
                aQuery.setValue("UpdateKey_", Utils.newGuid());
                aQuery.post();
            }
            // Desc_ is built as "name [count]", where the count covers the group and all its
            // descendants. For example, a group named Friends holding 12 cards gives "Friends
            // [12]".
            dataOut().append().current().copyValues(aQuery.current());
            dataOut().setValue("Desc_",
                    String.format("%s [%d]", aQuery.getString("Name_"), GetBookCount(aQuery.getInt("Group_"))));
        }
        return true;
    }

    /**
     * 获取指定父级群组下的所有子级群组
     */
    private void GetOneGroup(int AGroup) {
        // For each child of AGroup it appends the child's row and Desc_ and then recurses into
        // that child before moving to the next sibling, so descendants come right after their
        // parent (pre-order).
        MysqlQuery aQuery = new MysqlQuery(this);
        aQuery.add("select * from %s where CorpNo_=N'%s' and ParentGroup_=%d", "PH_Group", this.getCorpNo(), AGroup);
        aQuery.open();
        // Desc_ is declared only when the output has no fields yet, which happens on the first,
        // outermost call.
        if (dataOut().fields().size() == 0) {
            dataOut().fields().add("Desc_");
        }
        while (!aQuery.eof()) {
            dataOut().append().current().copyValues(aQuery.current());
            dataOut().setValue("Desc_",
                    String.format("%s [%d]", aQuery.getString("Name_"), GetBookCount(aQuery.getInt("Group_"))));
            // A group whose Group_ equals its own parent is listed but not descended into, which
            // would otherwise recurse on the same group without end.
            if (AGroup != aQuery.getInt("Group_")) {
                GetOneGroup(aQuery.getInt("Group_"));
            }
            aQuery.next();
        }
    }

    /**
     * 查看群组名片数量
     */
    private int GetBookCount(int AGroup) {
        // Counts cards in AGroup and all its descendants. The IDs are collected into a
        // comma-separated list used in an IN clause. For example, group 3 with children 5 and 7,
        // where 7 has child 9, gives "3,5,7,9". Because count(Contact_) is used, cards with a null
        // Contact_ are not counted.
        int Result = 0;
        TStringList list = new TStringList();
        MysqlQuery aQuery = new MysqlQuery(this);

        list.setDelimiter(",");
        list.add(String.format("%d", AGroup));
        GetChildGroups(AGroup, list);

        aQuery.clear();
        aQuery.add("select count(Contact_) as count from %s where CorpNo_=N'%s' and Group_ in (%s)", "PH_Book",
                this.getCorpNo(), list.getDelimitedText());
        aQuery.open();
        if (!aQuery.eof()) {
            Result = aQuery.getInt("count");
        }
        return Result;
    }

    /**
     * 使用递归方式取出当前Group下所有的子Group，用逗号分开放在List里
     */
    private void GetChildGroups(int AGroup, TStringList AList) {
        // Appends each direct child's Group_ to AList and then recurses into that child, so AList
        // ends up with every descendant ID. A row that is its own parent is added without
        // recursing.
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select Group_ from %s where CorpNo_=N'%s' and ParentGroup_=%d", "PH_Group", this.getCorpNo(), AGroup);
        ds.open();
        while (!ds.eof()) {
            AList.add(ds.getString("Group_"));
            if (AGroup != ds.getInt("Group_")) {
                GetChildGroups(ds.getInt("Group_"), AList);
            }
            ds.next();
        }
    }

    /**
     * 保存新建名片
     */
    public boolean save_carte() throws WorkingException {

        // Creates a new card from the head. If another card in the corporation already uses the
        // same Code_, it raises WorkingException naming that contact. The UID_ of the posted row
        // is returned in the output head.
        try (Transaction tx = new Transaction(this)) {
            boolean Result = false;
            MysqlQuery ds = new MysqlQuery(this);
            ds.add("select * from %s where CorpNo_='%s' and Code_='%s'", "PH_Book", this.getCorpNo(),
                    Utils.safeString(dataIn().head().getString("Code_")));
            ds.open();
            if (!ds.eof()) {
                throw new WorkingException(
                        String.format("存在联系号码 %s 已登记给联系人 %s！", ds.getString("Code_"), ds.getString("Contact_")));
            }
            ds.append();
            // Only the listed fields are copied from the input. CorpNo_ is then overwritten with
            // the session's corporation, so a client-supplied value has no effect.
            ds.copyRecord(dataIn().head(), new String[]{"CorpNo_", "Group_", "Contact_", "Code_", "CorpName_",
                    "Address_", "Type_", "ContactCorp_", "BirthDay_", "Remark_", "Sex_"});
            ds.setValue("CorpNo_", this.getCorpNo());
            ds.setValue("ID_", GetNextBookID());
            // BirthType_ is not in the copied list, so the new row defaults to 0 when it holds no
            // value.
            if (ds.isNull("BirthType_")) {
                ds.setValue("BirthType_", 0);
            }
            ds.setValue("AppUser_", this.getUserCode());
            ds.setValue("AppDate_", new Datetime());
            ds.setValue("UpdateUser_", this.getUserCode());
            ds.setValue("UpdateDate_", new Datetime());
            ds.setValue("UpdateKey_", Utils.newGuid());
            ds.post();
            Result = true;
            dataOut().head().setValue("UID_", ds.getInt("UID_"));
            if (Result)
                tx.commit();
            return Result;
        }
    }

    /**
     * 获取下一个名片ID
     */
    private int GetNextBookID() {
        // Returns the corporation's highest card ID_ plus one. ifnull turns an empty table into 0,
        // so the first card gets 1.
        int Result = 1;
        MysqlQuery aQuery = new MysqlQuery(this);
        aQuery.add("select ifnull(max(ID_), 0) as maxid from %s where CorpNo_=N'%s'", "PH_Book", this.getCorpNo());
        aQuery.open();
        if (!aQuery.eof()) {
            Result = aQuery.getInt("maxid") + 1;
        }
        return Result;
    }

    /**
     * 名片删除，仅允许删除手动建立的名片
     */
    public boolean delete_carte() throws DataValidateException {
        // Deletes cards by UID_, one input row at a time. A UID_ that is not found is skipped.
        // Only cards with Type_ 4 may be deleted. Any other type makes stopRun throw with that
        // type's label, which abandons the whole batch before the commit.
        try (Transaction tx = new Transaction(this)) {
            MysqlQuery cdsTmp = new MysqlQuery(this);
            // Labels indexed by Type_ 0 to 4, used only in the refusal message.
            String[] types = new String[]{"员工档", "客户档", "供应商档", "会员档", "手动建立"};
            dataIn().first();
            while (!dataIn().eof()) {
                cdsTmp.clear();
                cdsTmp.add("select * from %s", "PH_Book");
                cdsTmp.add("where CorpNo_='%s' and UID_='%s'", this.getCorpNo(), dataIn().getInt("UID_"));
                cdsTmp.open();
                if (!cdsTmp.eof()) {
                    int type = cdsTmp.getInt("Type_");
                    DataValidateException.stopRun(String.format("来源于【%s】不允许删除", types[type]), type != 4);
                    cdsTmp.delete();
                }
                dataIn().next();
            }
            tx.commit();
        }
        return true;
    }

    /**
     * 根据组别查联系人
     */
    public boolean get_groupbook() {
        // Returns the cards of exactly one group, ordered by Type_ and then Code_. Cards in child
        // groups are not included, unlike the counts from GetBookCount.
        MysqlQuery aQuery = new MysqlQuery(this);
        Integer Group = dataIn().head().getInt("Group_");
        aQuery.add("select * from %s where CorpNo_=N'%s' and Group_=%d order by Type_,Code_", "PH_Book",
                this.getCorpNo(), Group);
        aQuery.open();
        dataOut().appendDataSet(aQuery);
        return true;
    }

    /**
     * 根据组别查组别名称/联系人数量
     */
    public boolean get_groupDesc() throws WorkingException {
        // Puts "name [count]" for one group into the output head's Desc_, with the count including
        // descendant groups. An unknown group raises WorkingException.
        boolean Result = false;
        Integer aGroup = dataIn().head().getInt("Group_");
        MysqlQuery aQuery = new MysqlQuery(this);
        aQuery.add("select * from %s where CorpNo_=N'%s' and Group_=%d", "PH_Group", this.getCorpNo(), aGroup);
        aQuery.open();
        dataOut().head().fields().add("Desc_");
        if (!aQuery.eof()) {
            // 给Out里的Desc_赋值
            dataOut().head().setValue("Desc_",
                    String.format("%s [%d]", aQuery.getString("Name_"), GetBookCount(aGroup)));
            Result = true;
        } else {
            throw new WorkingException("无法找到当前群组，请尝试刷新群组！");
        }
        return Result;
    }

    /**
     * 查看联系人分组，如无则新建默认分组
     */
    public boolean get_groupinfo() {
        // Returns every group of the corporation. If there are none, it first posts default group
        // 1, outside any transaction and without an UpdateKey_, and that new row appears in the
        // output.
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select * from %s where CorpNo_=N'%s'", "PH_Group", this.getCorpNo());
        cdsTmp.open();
        if (cdsTmp.eof()) {
            cdsTmp.append();
            cdsTmp.setValue("CorpNo_", this.getCorpNo());
            cdsTmp.setValue("ParentGroup_", 0);
            cdsTmp.setValue("Group_", 1);
            cdsTmp.setValue("Name_", "未分组");
            cdsTmp.setValue("AppUser_", this.getUserCode());
            cdsTmp.setValue("AppDate_", new Datetime());
            cdsTmp.setValue("UpdateUser_", this.getUserCode());
            cdsTmp.setValue("UpdateDate_", new Datetime());
            cdsTmp.post();
        }
        dataOut().appendDataSet(cdsTmp);
        return true;
    }

    /*
     * 根据分组名称唯一获取分组信息 如存在返回分组Group_, 如不存在则新增并返回
     */
    public boolean get_groupno() {
        // Looks up a group by exact name and returns its Group_. A missing name creates a
        // top-level group numbered max+1 (a highest of 4 gives 5). If several groups share the
        // name, the first row returned supplies the Group_.
        MysqlQuery cdsTmp = new MysqlQuery(this);
        MysqlQuery cdsMax = new MysqlQuery(this);
        cdsTmp.add("select * from %s where CorpNo_=N'%s' and Name_='%s'", "PH_Group", this.getCorpNo(),
                Utils.safeString(dataIn().head().getString("Name_")));
        cdsTmp.open();
        if (cdsTmp.eof()) {
            cdsMax.add("select ifnull(MAX(Group_),0) as Max_ from %s where CorpNo_=N'%s'", "PH_Group",
                    this.getCorpNo());
            cdsMax.open();
            cdsTmp.append();
            cdsTmp.setValue("CorpNo_", this.getCorpNo());
            cdsTmp.setValue("ParentGroup_", 0);
            cdsTmp.setValue("Group_", cdsMax.getInt("Max_") + 1);
            cdsTmp.setValue("Name_", dataIn().head().getString("Name_"));
            cdsTmp.setValue("AppUser_", this.getUserCode());
            cdsTmp.setValue("AppDate_", new Datetime());
            cdsTmp.setValue("UpdateUser_", this.getUserCode());
            cdsTmp.setValue("UpdateDate_", new Datetime());
            cdsTmp.post();
        }
        dataOut().head().setValue("Group_", cdsTmp.getInt("Group_"));
        return true;
    }

    /**
     * 编辑保存修改名片
     */
    public boolean modify_carte() throws DataValidateException {
        // Edits the card identified by UID_. A non-empty NewCode that differs from Code_ must pass
        // validatePhone before the card is loaded, so a number already in use stops the edit
        // early.
        try (Transaction tx = new Transaction(this)) {
            boolean Result = false;
            DataRow headIn = this.dataIn().head();
            String code = headIn.getString("Code_");
            String newCode = headIn.getString("NewCode");
            int uid = headIn.getInt("UID_");
            if (!"".equals(newCode) && !code.equals(newCode))
                validatePhone(newCode);

            MysqlQuery cdsTmp = new MysqlQuery(this);
            cdsTmp.add("select * from %s", "PH_Book");
            cdsTmp.add("where CorpNo_='%s' and UID_='%s'", this.getCorpNo(), uid);
            cdsTmp.open();
            DataValidateException.stopRun("您修改的名片不存在！", cdsTmp.eof());

            cdsTmp.edit();
            cdsTmp.copyRecord(this.dataIn().head(), new String[]{"Group_", "Contact_", "CorpName_", "Address_",
                    "Type_", "ContactCorp_", "BirthType_", "BirthDay_", "Remark_", "Sex_"});
            // Code_ is replaced only when NewCode is non-empty. Otherwise the card keeps its
            // stored number, whatever Code_ the head carries.
            if (!"".equals(newCode))
                cdsTmp.setValue("Code_", newCode);
            // BirthType_ is written back as its integer reading, so the column gets an integer
            // whatever form the value took when copied from the input.
            cdsTmp.setValue("BirthType_", cdsTmp.getInt("BirthType_"));
            cdsTmp.setValue("UpdateUser_", this.getUserCode());
            cdsTmp.setValue("UpdateDate_", new Datetime());
            cdsTmp.setValue("UpdateKey_", Utils.newGuid());
            cdsTmp.post();
            Result = true;
            tx.commit();
            return Result;
        }
    }

    /**
     * 校验新号码不能与已有号码重复
     *
     * @param newCode 新号码
     */
    protected void validatePhone(String newCode) throws DataValidateException {
        // Throws DataValidateException when any card in the caller's corporation already has
        // newCode. The caller skips this check when the number is unchanged, so a card never
        // collides with itself.
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select * from %s", "PH_Book");
        cdsTmp.add("where CorpNo_='%s' and Code_='%s'", this.getCorpNo(), Utils.safeString(newCode));
        cdsTmp.open();

        DataValidateException.stopRun(String.format("手机号码【%s】已存在，不允许修改！", newCode), !cdsTmp.eof());
    }

    /**
     * 根据id来源于的表，查询并返回相应的id的
     *
     * @return 返回id的code_
     */
    public boolean uidToCode() throws WorkingException {
        // Maps a source record's UID_ to its Code_. Type_ selects the source: 1 cusinfo, 2
        // supinfo, 3 vipcard, and 0 a remote call through AdminServices. Any other type raises
        // WorkingException before any lookup.
        DataRow headIn = dataIn().head();
        MysqlQuery ds = new MysqlQuery(this);
        DataSet dataSet = new DataSet();

        String table = "";
        switch (headIn.getInt("Type_")) {
            case 0: // 员工档，从中心服务获取
                break;
            case 1:
                table = "cusinfo";
                break;
            case 2:
                table = "supinfo";
                break;
            case 3:
                table = "vipcard";
                break;
            default:
                throw new WorkingException(String.format("不支持【%s】类型！", headIn.getInt("Type_")));
        }

        if (headIn.getInt("Type_") == 0) {
            // Type 0 records are resolved by the central service's getCodeByUID, called with a
            // CenterToken made from this service.
            ServiceSign svr = AdminServices.ApiUserInfo.getCodeByUID.callRemote(new CenterToken(this),
                    DataRow.of("CorpNo_", this.getCorpNo(), "UID_", headIn.getInt("UID_")));
            // A failed remote call is turned into a WorkingException carrying the service's own
            // message.
            if (svr.isFail()) {
                throw new WorkingException(svr.dataOut().message());
            }
            dataSet.appendDataSet(svr.dataOut());
        } else {
            ds.add("select Code_ from %s ", table);
            ds.add("where CorpNo_='%s' and UID_=%d", this.getCorpNo(), headIn.getInt("UID_"));
            ds.open();
            dataSet.appendDataSet(ds);
        }
        // An empty result from either path means no record has that UID_. Otherwise the first
        // row's Code_ goes into the output head.
        if (dataSet.eof())
            throw new WorkingException(String.format("没有查找到id为【%s】相对应的资料！", headIn.getInt("UID_")));
        dataOut().head().setValue("Code_", dataSet.getString("Code_"));
        return true;
    }
}
