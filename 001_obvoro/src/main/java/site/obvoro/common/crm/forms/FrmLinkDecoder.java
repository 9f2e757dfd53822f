/*
 * Decodes a scanned link QR code and builds a page that lets the logged-in user link with the
 * company behind it. The code from the request is resolved by a central service and checked for
 * expiry, and its JSON payload yields a corp number whose basic details fill the left box of a
 * login-style page. When nobody is logged in, or the code belongs to the viewer's own corp, the
 * page stops there. Otherwise the viewer's own corp details fill a right box and two submit
 * buttons are added; the pressed button decides whether the scanned corp is added as a customer
 * through a remote call or as a supplier through a local call. A link application is then sent
 * through the central service, and its outcome is written to a per-user buffer before redirecting
 * to the customer or supplier page.
 */
package site.obvoro.common.crm.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.ISession;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.Permission;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UIP;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.admin.RemoteToken;
import site.obvoro.common.admin.bo.CorpNotFindException;
import site.obvoro.common.admin.core.agent.OurInfoAgent;
import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.core.BufferType;
import site.obvoro.common.core.ImageConfig;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.crm.CrmServices;
import site.obvoro.common.scm.ScmServices;
import site.obvoro.common.ui.UILoginPage;

@Description("互联二维码解码器")
@Permission("guest")
@Component
@Scope("prototype")
@LastModified(name = "李四", date = "2023-10-23")
public class FrmLinkDecoder extends AbstractForm {
    /**
     * The logger records why a scan was redirected to the install page, since the user sees no
     * message in that case.
     */
    private final static Logger log = LoggerFactory.getLogger(FrmLinkDecoder.class);

    @Override
    @Permission("guest")
    public IPage execute() throws Exception {
        ISession session = getSession();
        String code = getRequest().getParameter("code");
        ServiceSign svr = AdminServices.SvrQRCode.scanCodeNoJudgment.callRemote(new CenterToken(this),
                DataRow.of(
                        "code_", code));
        // A failed lookup is logged rather than shown, and the user is sent to the install page.
        if (svr.isFail()) {
            log.error(svr.dataOut().message());
            return new RedirectPage(this, "install");
        }

        // A positive comparison means the current time is after the stored expiry, for example
        // expiry 10:00 and now 10:01; a scan at exactly the expiry time still passes.
        if (new Datetime().compareTo(svr.dataOut().getDatetime("expiration_time_")) > 0) {
            log.error("{} 二维码已过期", code);
            return new RedirectPage(this, "install");
        }

        DataRow data = new DataRow().setJson(svr.dataOut().getString("data_"));
        // The payload may carry the corp number under either key; corpNo is used when it has a
        // value, otherwise corp_no_.
        String corp = data.hasValue("corpNo") ? data.getString("corpNo") : data.getString("corp_no_");
        OurInfoAgent ourInfoAgent = Application.getBean(OurInfoAgent.class);

        ServiceSign call = AdminServices.TAppOurInfo.getBaseOurInfoByCorpNo.callRemote(new CenterToken(this),
                DataRow.of(
                        "CorpNo_", corp));
        DataSet corpInfo = call.getDataOutElseThrow();

        UILoginPage page = new UILoginPage(this);
        page.addCssFile("css/auth/wxAuth.css");

        // 扫描的二维码申请信息
        String corpLogo = ourInfoAgent.getCorpLogo(this, corp);
        UIDiv authContent = new UIDiv(page.getContent()).setCssClass("authContent authInter");
        UIDiv authTop = new UIDiv(authContent).setCssClass("authTop");

        // 左框
        UIDiv authBox1 = new UIDiv(authTop).setCssClass("authBox");
        new UIImage(new UIDiv(authBox1).setCssClass("authImage")).setSrc(corpLogo);
        new UIP(authBox1).setText(corpInfo.getString("ShortName_")).setCssClass("authName");
        new UIP(authBox1).setText(String.format("帐套:%s", corp));
        new UIP(authBox1).setText(String.format("行业:%s", corpInfo.getString("Industry_")));
        new UIP(authBox1).setText(String.format("联系人:%s/%s", corpInfo.getString("Contact_"), corpInfo.getString("Tel_")));
        new UIP(authBox1).setText(String.format("地址:%s%s%s%s%s",
                corpInfo.getString("Area1_"),
                corpInfo.getString("Area2_"),
                corpInfo.getString("Area3_"),
                corpInfo.getString("Area4_"),
                corpInfo.getString("Address_")));

        // Only a logged-in user scanning another corp's code goes on to the linking part; everyone
        // else sees just the scanned corp's details.
        if (!session.logon() || corp.equals(this.getCorpNo())) {
            // 未登录或二维码属于本帐套时，只展示对方信息
            return page;
        }

        // On phones the form sits in the page content, below the boxes; elsewhere it sits inside
        // the auth container next to them.
        UIForm form = new UIForm(getClient().isPhone() ? page.getContent() : authContent);
        form.setId("interconnectionForm");
        // 修改左框样式
        authBox1.setCssClass("authBox authLeftBox");

        // 互联图标
        UIDiv interconnectionIcon = new UIDiv(authTop).setCssClass("interconnectionIcon");
        new UIImage(interconnectionIcon).setSrc(ImageConfig.icon_Interconnection());
        new UIImage(interconnectionIcon).setSrc(ImageConfig.icon_Interconnection());

        // 被申请方信息框
        OurInfoEntity cusCorpInfo = OurInfoList.get(getCorpNo()).orElseThrow(() -> new CorpNotFindException(this.getCorpNo()));
        UIDiv authBox2 = new UIDiv(authTop).setCssClass("authBox authRightBox");
        new UIImage(new UIDiv(authBox2).setCssClass("authImage")).setSrc(ourInfoAgent.getCorpLogo(this));
        new UIP(authBox2).setText(cusCorpInfo.getShortName_()).setCssClass("authName");
        new UIP(authBox2).setText(String.format("帐套:%s", this.getCorpNo()));
        new UIP(authBox2).setText(String.format("行业:%s", cusCorpInfo.getIndustry_()));
        new UIP(authBox2).setText(String.format("联系人:%s/%s", cusCorpInfo.getContact_(), cusCorpInfo.getTel_()));
        new UIP(authBox2).setText(String.format("地址:%s%s%s%s%s",
                cusCorpInfo.getArea1_(),
                cusCorpInfo.getArea2_(),
                cusCorpInfo.getArea3_(),
                cusCorpInfo.getArea4_(),
                cusCorpInfo.getAddress_()));

        // Each submit's id is also the request parameter checked below with the value "submit",
        // which is how the pressed button is detected; the customer button is checked first.
        form.addSubmit("添加到客户资料并申请互联").setId("createCusInfoAndApplyLink");
        form.addSubmit("添加到供应商资料并申请互联").setId("createSupInfoAndApplyLink");

        if ("submit".equals(getRequest().getParameter("createCusInfoAndApplyLink"))) {
            if (this.getCorpNo().equals(corp)) {
                throw new WorkingException("不能把自己添加为客户");
            }

            // The industry code is the viewer's own, not the scanned corp's.
            String industryCode = cusCorpInfo.getIndustryCode_();
            DataSet dataIn = new DataSet();
            dataIn.append().setValue("CusCode_", corp);
            // The customer record is appended under the viewer's own corp through a remote token,
            // before the industry check, so it is kept even when no application follows.
            ServiceSign appendCus = CrmServices.TAppCusInfo.AppendCusInfoByCusVineCorp.callRemote(
                    new RemoteToken(this, this.getCorpNo()),
                    dataIn);
            if (appendCus.isOk()) {
                // For either of the two listed industry codes the application is skipped and the
                // page shows a message instead.
                if (!"YJ003".equals(industryCode) && !"HZJS01".equals(industryCode)) {
                    ServiceSign applySvr = AdminServices.SvrApplyLink.appendAppLy.callRemote(new CenterToken(this),
                            DataRow.of(
                                    "CorpNo_", corp,
                                    "CusCode_", appendCus.getDataOutElseThrow().getString("Code_")));
                    if (applySvr.isOk()) {
                        // The message is stored under the key of the customer page that the
                        // redirect opens, and the buffer is closed by try-with-resources before
                        // the redirect object is returned.
                        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmCusInfo")) {
                            buff.setValue("msg",
                                    String.format("互联申请已发送到 %s[%s], 请与对方确认", corpInfo.getString("Name_"), corpInfo.getString("CorpNo_")));
                            return new RedirectPage(this).setUrl("TFrmCusInfo");
                        }
                    } else {
                        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmCusInfo")) {
                            buff.setValue("msg", applySvr.dataOut().message());
                            return new RedirectPage(this).setUrl("TFrmCusInfo");
                        }
                    }
                } else {
                    return page.setMessage("普及版客户不支持与下游互联");
                }
            } else {
                // When appending the customer fails, the page is re-rendered with the service's
                // message and no link application is sent.
                return page.setMessage(appendCus.dataOut().message());
            }
        } else if ("submit".equals(getRequest().getParameter("createSupInfoAndApplyLink"))) {
            if (this.getCorpNo().equals(corp)) {
                throw new WorkingException("不能把自己添加为供应商");
            }
            DataSet dataIn = new DataSet();
            dataIn.append().setValue("SupCode_", corp);
            // Unlike the customer branch, the supplier record is appended by a local service call.
            ServiceSign appendSup = ScmServices.TAppSupInfo.AppendSupInfoByCusVineCorp.callLocal(this, dataIn);
            if (appendSup.isOk()) {
                // The application uses the supplier code returned by the append call together with
                // the scanned corp number.
                ServiceSign applySvr = AdminServices.SvrApplyLink.createApplyToSup.callRemote(new CenterToken(this),
                        DataRow.of(
                                "CorpNo_", corp,
                                "SupCode_", appendSup.getDataOutElseThrow().getString("Code_")
                        ));
                if (applySvr.isOk()) {
                    try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TWebSup")) {
                        buff.setValue("msg", String.format("互联申请已发送到 %s [%s], 请与对方确认", corpInfo.getString("Name_"), corpInfo.getString("CorpNo_")));
                        return new RedirectPage(this).setUrl("TFrmSupInfo");
                    }
                } else {
                    try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TWebSup")) {
                        buff.setValue("msg", applySvr.dataOut().message());
                        return new RedirectPage(this).setUrl("TFrmSupInfo");
                    }
                }
            } else {
                // When appending the supplier fails, the page is shown again with that service's
                // message.
                return page.setMessage(appendSup.dataOut().message());
            }
        }
        // This is reached when no button was pressed, and it renders the page again.
        return page;
    }

    /**
     * The function id is passed unchanged to the base class's default handling.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
