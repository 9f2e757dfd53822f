/*
 * Holds one contact's phone, name, company and address and writes it to the PH_Book table for the
 * handle's corporation. save looks up the row matching the source id and source type and creates
 * it with the creation fields when absent. It then overwrites the contact fields and the update
 * stamp. Setters return this so values can be chained before save, and fields left unset are
 * stored as empty strings.
 */
package site.obvoro.common.pdm.forms;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnterpriseAddressBook {
    private static final Logger log = LoggerFactory.getLogger(EnterpriseAddressBook.class);

    /**
     * Stored as its ordinal in Type_, so reordering SourceType constants changes which rows later
     * lookups match.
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

    public boolean save(IHandle handle) {
        // 没有有效编号时不进行保存
        if (uid == 0) {
            return false;
        }

        try {
            // 保存到新建或能找到的数据中
            MysqlQuery ds = new MysqlQuery(handle);
            ds.add("select * from %s ", "PH_Book");
            // One row per corporation, source id and source type; for example, uid 42 with the
            // constant at ordinal 1 matches SourceID_=42 and Type_=1.
            ds.add("where CorpNo_='%s' and SourceID_=%s and Type_=%d", handle.getCorpNo(), uid, srcType.ordinal());
            ds.open();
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
            // Reached for both new and existing rows, so every save refreshes the contact fields
            // and stamps a new UpdateKey_.
            ds.edit();
            ds.setValue("Code_", phone);
            ds.setValue("Contact_", contact);
            ds.setValue("CorpName_", corpName);
            ds.setValue("Address_", address);
            ds.setValue("ContactCorp_", corpCode);
            ds.setValue("UpdateUser_", handle.getUserCode());
            ds.setValue("UpdateDate_", new Datetime());
            ds.setValue("UpdateKey_", Utils.newGuid());
            ds.post();
            return true;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return false;
        }
    }

    public String getPhone() {
        return phone;
    }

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
