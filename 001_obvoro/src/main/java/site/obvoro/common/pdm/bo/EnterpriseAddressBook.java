/*
 * Inserts or updates one PH_Book row, keyed by the handle's corp number, the source uid and the
 * SourceType ordinal. The constructor fixes the key parts. The chained setters fill phone,
 * contact, corp code, corp name and address, each defaulting to an empty string, before
 * save(handle) writes them. save returns false when uid is 0 or when an exception occurs; the
 * exception is logged and not rethrown.
 */
package site.obvoro.common.pdm.bo;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 功能描述：系统统一的通讯录（记录不存在时新增，存在时更新）<br>
 * 应用方法：(这种不是严谨的方法，只是为了统一性，各项目最好改为你们自己的方法)<br>
 * 1、引入本类，new EnterpriseAddressBook()<br>
 * 2、设置本条记录的所有字段<br>
 * 3、调用save保存数据<br>
 * 4、如果保存返回true，则代表保存成功，如果保存失败则返回false，不处理保存结果也可以，没有影响<br>
 */
public class EnterpriseAddressBook {
    private static final Logger log = LoggerFactory.getLogger(EnterpriseAddressBook.class);

    /**
     * Stored as its ordinal in Type_, so the position of each constant decides which rows match.
     */
    private SourceType srcType;
    private int uid;
    private String phone = "";
    private String contact = "";
    private String corpCode = "";
    private String corpName = "";
    private String address = "";

    public EnterpriseAddressBook(SourceType srcType, int uid) {
        this.srcType = srcType;
        this.uid = uid;
    }

    /**
     * 引入handle，读取必要的参数corpNo, userCode
     *
     * @return 保存成功返回true，否则返回false
     */
    public boolean save(IHandle handle) {
        // 验证
        if (uid == 0) return false;
        // Any failure while querying or posting is logged below and ends in a false result.
        try {
            // 写入数据
            MysqlQuery ds = new MysqlQuery(handle);
            ds.add("select * from %s ", "PH_Book");
            // uid is formatted without quotes and the type as its ordinal number; together with
            // CorpNo_ they identify the row.
            ds.add("where CorpNo_='%s' and SourceID_=%s and Type_=%d", handle.getCorpNo(), uid, srcType.ordinal());
            ds.open();
            // These columns are written only when the row is new: Group_ 1, BirthType_ 0, and the
            // creating user and time.
            if (ds.eof()) {
                ds.append();
                ds.setValue("CorpNo_", handle.getCorpNo());
                ds.setValue("Group_", 1);
                ds.setValue("SourceID_", uid);
                ds.setValue("Type_", srcType.ordinal());
                ds.setValue("BirthType_", 0);
                ds.setValue("AppUser_", handle.getUserCode());
                ds.setValue("AppDate_", new Datetime());
            }
            // edit runs on both paths, so the shared field writes below apply to either a new or
            // an existing row.
            ds.edit();
            ds.setValue("Code_", phone);
            ds.setValue("Contact_", contact);
            ds.setValue("CorpName_", corpName);
            ds.setValue("Address_", address);
            ds.setValue("ContactCorp_", corpCode);
            ds.setValue("UpdateUser_", handle.getUserCode());
            ds.setValue("UpdateDate_", new Datetime());
            // Each save stores a fresh GUID in UpdateKey_.
            ds.setValue("UpdateKey_", Utils.newGuid());
            ds.post();
            return true;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return false;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Setters return this so that calls can be chained before save.
     */
    public EnterpriseAddressBook setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getContact() {
        return contact;
    }

    public EnterpriseAddressBook setContact(String contact) {
        this.contact = contact;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public EnterpriseAddressBook setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getCorpCode() {
        return corpCode;
    }

    public EnterpriseAddressBook setCorpCode(String corpCode) {
        this.corpCode = corpCode;
        return this;
    }

    public String getCorpName() {
        return corpName;
    }

    public EnterpriseAddressBook setCorpName(String corpName) {
        this.corpName = corpName;
        return this;
    }

}
