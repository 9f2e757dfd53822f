package site.obvoro.common.crm.services;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import cn.cerc.db.core.Lang;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.CustomService;
import site.obvoro.common.admin.services.options.corp.BEDefaultVipCard;
import site.obvoro.common.crm.entity.VipCardEntity;

/**
 * 会员卡: only the signs of CrmServices.TAppVipCard that SvrCollector calls (getDefaultVipCard; DownloadSingle, by
 * GetVipProductPrice).
 */
@Description("会员卡")
@Component
@Scope("prototype")
public class TAppVipCard extends CustomService {

    /**
     * 零售默认会员: head CardNo_, CusCode_, Name_ of the firm's card marked default (vipcard.Default_), else of
     * the card the option BEDefaultVipCard names.
     */
    public boolean getDefaultVipCard() {
        MysqlQuery query = new MysqlQuery(this);
        query.add("select Code_ as CardNo_,CusCode_,Name_ from %s", "vipcard");
        query.addWhere().eq("CorpNo_", getCorpNo()).eq("Default_", true).build();
        query.add("order by Code_");
        query.openReadonly();
        if (query.eof()) {
            String code = Application.getBean(BEDefaultVipCard.class).getValue(this);
            query = new MysqlQuery(this);
            query.add("select Code_ as CardNo_,CusCode_,Name_ from %s", "vipcard");
            query.addWhere().eq("CorpNo_", getCorpNo()).eq("Code_", code).build();
            query.openReadonly();
            if (query.eof())
                return fail(Lang.as("没有设置零售默认会员"));
        }
        dataOut().head().copyValues(query.current());
        return true;
    }

    /** 会员卡资料: head CardNo_ -> head the card (vipcard) as VipCardEntity reads it. */
    public boolean DownloadSingle() {
        String cardNo = dataIn().head().getString("CardNo_");
        EntityOne<VipCardEntity> card = EntityOne.open(this, VipCardEntity.class, cardNo);
        if (card.isEmpty())
            return fail(Lang.as("没有找到会员卡号：") + cardNo);
        dataOut().head().copyValues(card.dataSet().current());
        return true;
    }
}
