/*
 * Signals that a membership card number could not be loaded, carrying the card number and, once
 * set, the corporation. setCorpNo returns the exception so it can be chained where it is built,
 * and getData exposes both values as "key: value" strings.
 */
package site.obvoro.common.crm;

import cn.cerc.db.core.ServiceException;
import cn.cerc.mis.exception.IKnowall;

import java.util.ArrayList;
import java.util.List;

public class VipCardNotFoundException extends ServiceException implements IKnowall {
    private static final long serialVersionUID = 4321550737604344060L;
    private final String vipCard;
    private String corpNo;

    public VipCardNotFoundException(String vipCard) {
        super("找不到会员卡号：" + vipCard);
        this.vipCard = vipCard;
    }

    public String getVipCard() {
        return vipCard;
    }

    public String getCorpNo() {
        return corpNo;
    }

    public VipCardNotFoundException setCorpNo(String corpNo) {
        this.corpNo = corpNo;
        return this;
    }

    @Override
    public String[] getData() {
        // A corporation that was never set appears as "corpNo: null".
        List<String> list = new ArrayList<>();
        list.add("corpNo: " + this.getCorpNo());
        list.add("vipCard: " + this.getVipCard());
        return list.toArray(new String[]{});
    }

}
