/*
 * Thrown when a membership card number cannot be found. The message is the localized lookup text
 * followed by the card number. The company code is optional and can be attached afterwards through
 * a chained setter. getData reports both values as "label: value" strings.
 */
package site.obvoro.common.retail.other;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.Lang;
import cn.cerc.db.exception.IKnowall;

import java.util.ArrayList;
import java.util.List;

public class VipCardNotFoundException extends DataException implements IKnowall {
    private static final long serialVersionUID = 4321550737604344060L;
    private final String vipCard;
    private String corpNo;

    public VipCardNotFoundException(String vipCard) {
        super(Lang.as("找不到会员卡号：") + vipCard);
        this.vipCard = vipCard;
    }

    public String getVipCard() {
        return vipCard;
    }

    public String getCorpNo() {
        return corpNo;
    }

    /**
     * Returns this so the company code can be set in the same throw expression; if it is never
     * set, getData reports "corpNo: null".
     */
    public VipCardNotFoundException setCorpNo(String corpNo) {
        this.corpNo = corpNo;
        return this;
    }

    @Override
    public String[] getData() {
        List<String> list = new ArrayList<>();
        list.add("corpNo: " + this.getCorpNo());
        list.add("vipCard: " + this.getVipCard());
        return list.toArray(new String[]{});
    }
}
