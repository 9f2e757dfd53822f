/*
 * Renders the landing page for an interconnection QR code, open to guests. The code parameter is
 * resolved through the QR service. A failed lookup, a missing row or an expired code redirects to
 * "install". Otherwise the issuing corp, read from the code's JSON payload, is shown as a card.
 * When a logged-on user of another corp opens the page, a second card for their own corp and two
 * submit buttons appear. A pressed button first adds the issuing corp as a customer or supplier,
 * then files a link request, and reports the outcome through a per-user memory buffer and a
 * redirect.
 */
package site.obvoro.common.crm.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.Permission;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UIP;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.admin.other.CorpNotFindException;
import site.obvoro.common.admin.other.OurInfoAgent;
import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.my.forms.ui.UILoginPage;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.crm.CrmServices;
import site.obvoro.common.sign.ScmServices;
import site.obvoro.csp.api.ApiApplyLink;
import site.obvoro.csp.api.ApiOurInfo;
import site.obvoro.csp.api.ApiQRCode;
import site.obvoro.csp.api.CspServer;

/**
 * 互联二维码解码页面，对访客开放
 */
@Description("互联二维码解码器")
@Permission("guest")
@Component
@Scope("prototype")
@LastModified(name = "王明", date = "2023-10-23")
public class FrmLinkDecoder extends AbstractForm {

    private static final Logger log = LoggerFactory.getLogger(FrmLinkDecoder.class);
    /**
     * Source of the viewer's own corp details for the right-hand card; a corp absent from it
     * raises CorpNotFindException.
     */
    @Autowired
    private OurInfoList ourInfoList;
    @Autowired
    private ImageConfig imageConfig;

    @Override
    @Permission("guest")
    public IPage execute() throws Exception {
        ISession session = getSession();
        String code = getRequest().getParameter("code");
        // Only the raw code is passed here; validity is judged by the three checks below, each
        // logging at its own level and ending in the same install redirect.
        DataSet svr = CspServer.target(ApiQRCode.class).scanCodeNoJudgment(this, DataRow.of("code_", code));

        if (svr.isFail()) {
            log.error(svr.message());
            return new RedirectPage(this, "install");
        }
        if (svr.eof()) {
            log.warn("{} 二维码不存在", code);
            return new RedirectPage(this, "install");
        }
        // The code counts as expired only when now is later than expiration_time_; a scan at
        // exactly the expiration instant still passes, because only compareTo > 0 redirects.
        if (new Datetime().compareTo(svr.getDatetime("expiration_time_")) > 0) {
            log.info("{} 二维码已过期", code);
            return new RedirectPage(this, "install");
        }

        // The payload may name the corp under corpNo or corp_no_; corpNo wins when both are
        // present.
        DataRow data = new DataRow().setJson(svr.getString("data_"));
        String corp = data.hasValue("corpNo") ? data.getString("corpNo")
                : data.getString("corp_no_");

        OurInfoAgent ourInfoAgent = Application.getBean(OurInfoAgent.class);
        // Details of the issuing corp fill the left card; its address line joins Area1_ to Area4_
        // and Address_ with no separators.
        DataSet corpInfo = CspServer.target(ApiOurInfo.class).getBaseOurInfoByCorpNo(this, corp);
        UILoginPage page = new UILoginPage(this);
        page.addCssFile("css/auth/wxAuth.css");

        String corpLogo = ourInfoAgent.getCorpLogo(this, corp);
        UIDiv authContent = new UIDiv(page.getContent()).setCssClass("authContent authInter");
        UIDiv authTop = new UIDiv(authContent).setCssClass("authTop");
        UIDiv authBox1 = new UIDiv(authTop).setCssClass("authBox");
        new UIImage(new UIDiv(authBox1).setCssClass("authImage")).setSrc(corpLogo);
        new UIP(authBox1).setText(corpInfo.getString("ShortName_")).setCssClass("authName");
        new UIP(authBox1).setText(String.format(Lang.as("帐套:%s"), corp));
        new UIP(authBox1).setText(String.format(Lang.as("行业:%s"), corpInfo.getString("Industry_")));
        new UIP(authBox1).setText(String.format(Lang.as("联系人:%s/%s"), corpInfo.getString("Contact_"), corpInfo.getString("Tel_")));
        new UIP(authBox1).setText(String.format(Lang.as("地址:%s%s%s%s%s"), corpInfo.getString("Area1_"), corpInfo.getString("Area2_"), corpInfo.getString("Area3_"), corpInfo.getString("Area4_"), corpInfo.getString("Address_")));

        // Guests and users of the issuing corp itself get only the single card; the link actions
        // need a logged-on session from another corp.
        if (session.logon() && !corp.equals(getCorpNo())) {
            // On phones the form goes into the page content instead of the auth block.
            UIForm form = new UIForm(getClient().isPhone() ? page.getContent() : authContent);
            form.setId("interconnectionForm");

            // The left card takes an extra class as the left box of the pair, since a right box is
            // added below.
            authBox1.setCssClass("authBox authLeftBox");

            UIDiv interconnectionIcon = new UIDiv(authTop).setCssClass("interconnectionIcon");
            new UIImage(interconnectionIcon).setSrc(imageConfig.icon_Interconnection());
            new UIImage(interconnectionIcon).setSrc(imageConfig.icon_Interconnection());

            OurInfoEntity cusCorpInfo = ourInfoList.get(getCorpNo())
                    .orElseThrow(() -> new CorpNotFindException(getCorpNo()));

            UIDiv authBox2 = new UIDiv(authTop).setCssClass("authBox authRightBox");
            new UIImage(new UIDiv(authBox2).setCssClass("authImage")).setSrc(ourInfoAgent.getCorpLogo(this));
            new UIP(authBox2).setText(cusCorpInfo.getShortName_()).setCssClass("authName");
            new UIP(authBox2).setText(String.format(Lang.as("帐套:%s"), getCorpNo()));
            new UIP(authBox2).setText(String.format(Lang.as("行业:%s"), cusCorpInfo.getIndustry_()));
            new UIP(authBox2).setText(String.format(Lang.as("联系人:%s/%s"), cusCorpInfo.getContact_(), cusCorpInfo.getTel_()));
            // Unlike the left card, Area4_ and Address_ are appended here only when they are
            // non-empty.
            String addressSite = String.format(Lang.as("地址:%s%s%s"), cusCorpInfo.getArea1_(), cusCorpInfo.getArea2_(), cusCorpInfo.getArea3_());
            if (Utils.isNotEmpty(cusCorpInfo.getArea4_())) {
                addressSite = addressSite + cusCorpInfo.getArea4_();
            }
            if (Utils.isNotEmpty(cusCorpInfo.getAddress_())) {
                addressSite = addressSite + cusCorpInfo.getAddress_();
            }
            new UIP(authBox2).setText(addressSite);

            // The branches below detect a press by the request parameter named after each button
            // id carrying "submit".
            form.addSubmit(Lang.as("添加到客户资料并申请互联")).setId("createCusInfoAndApplyLink");
            form.addSubmit(Lang.as("添加到供应商资料并申请互联")).setId("createSupInfoAndApplyLink");

            if ("submit".equals(getRequest().getParameter("createCusInfoAndApplyLink"))) {
                if (getCorpNo().equals(corp)) {
                    throw new WorkingException(Lang.as("不能把自己添加为客户"));
                }
                // The viewer's own industry code is read here because, once the customer is added,
                // it decides whether a link request is made at all.
                String industryCode = cusCorpInfo.getIndustryCode_();

                DataSet dataIn = new DataSet();
                dataIn.append().setValue("CusCode_", corp);
                // The customer record is appended through a remote call carrying a token for the
                // viewer's corp; its result row supplies the new customer's Code_.
                ServiceSign appendCus = CrmServices.TAppCusInfo.AppendCusInfoByCusVineCorp
                        .callRemote(new RemoteToken(this, getCorpNo()), dataIn);
                if (appendCus.isOk()) {
                    // The industry check runs only after the append has succeeded, so for this
                    // code the customer record exists but no link request is sent, and the page
                    // shows the message.
                    if ("YJ003".equals(industryCode)) {
                        return page.setMessage(Lang.as("普及版客户不支持与下游互联"));
                    } else {
                        DataSet applySvr = CspServer.target(ApiApplyLink.class).
                                appendAppLy(this, DataRow.of("CorpNo_", corp, "CusCode_",
                                        appendCus.elseThrow().getString("Code_")));

                        if (applySvr.isOk()) {
                            // The outcome message is stored in a memory buffer keyed by user code
                            // and TFrmCusInfo before the redirect to that form. This holds for
                            // success and for a service error. Try-with-resources closes the
                            // buffer as the redirect is returned.
                            try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmCusInfo")) {
                                buff.setValue("msg", String.format(Lang.as("互联申请已发送到 %s[%s], 请与对方确认"),
                                        corpInfo.getString("Name_"),
                                        corpInfo.getString("CorpNo_")));
                                return new RedirectPage(this).setUrl("TFrmCusInfo");
                            }
                        } else {
                            try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmCusInfo")) {
                                buff.setValue("msg", applySvr.message());
                                return new RedirectPage(this).setUrl("TFrmCusInfo");
                            }
                        }
                    }
                } else {
                    // An append failure stays on this page with the service message, and no link
                    // request is made.
                    return page.setMessage(appendCus.message());
                }
            } else if ("submit".equals(getRequest().getParameter("createSupInfoAndApplyLink"))) {
                if (getCorpNo().equals(corp)) {
                    throw new WorkingException(Lang.as("不能把自己添加为供应商"));
                }

                DataSet dataIn = new DataSet();
                dataIn.append().setValue("SupCode_", corp);
                // The supplier path mirrors the customer one, but it appends locally via
                // callLocal, has no industry check, and calls createApplyToSup with the new
                // supplier's Code_.
                ServiceSign appendSup = ScmServices.TAppSupInfo.AppendSupInfoByCusVineCorp
                        .callLocal(this, dataIn);
                if (appendSup.isOk()) {
                    DataSet applySvr = CspServer.target(ApiApplyLink.class).
                            createApplyToSup(this, DataRow.of("CorpNo_", corp, "SupCode_",
                                    appendSup.elseThrow().getString("Code_")));
                    if (applySvr.isOk()) {
                        // Messages for this path are buffered under the TWebSup key, while the
                        // redirect goes to TFrmSupInfo.
                        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                                getUserCode(), "TWebSup")) {
                            buff.setValue("msg", String.format(Lang.as("互联申请已发送到 %s [%s], " +
                                            "请与对方确认"), corpInfo.getString("Name_"),
                                    corpInfo.getString("CorpNo_")));
                            return new RedirectPage(this).setUrl("TFrmSupInfo");
                        }
                    } else {
                        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                                getUserCode(), "TWebSup")) {
                            buff.setValue("msg", applySvr.message());
                            return new RedirectPage(this).setUrl("TFrmSupInfo");
                        }
                    }
                } else {
                    return page.setMessage(appendSup.message());
                }
            }
            // Reached on a plain view of the page, when neither button was pressed.
            return page;
        }
        return page;
    }

    /**
     * Routes funcId through AbstractForm's default call handling.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
