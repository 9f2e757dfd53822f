/*
 * Builds the "change my profile" pages for the signed-in user: a desktop summary (execute), a
 * phone layout (execute_phone), and an avatar page (udpateHeadImage) with its reset action
 * (updateDefaultImage). Data comes from injected caches for the company, the user and roles, from
 * entity batch lookups for department and staff names, and from remote services for linked
 * departments, device verification and saving the image URL. udpateHeadImage and
 * updateDefaultImage share one per-user MemoryBuffer entry: the reset writes a message there and
 * redirects, and the next avatar page shows it once and clears it. The corp number 220701 hides
 * the company section and shows the pay-password link in both layouts.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoOSS;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.vcl.UIButton;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UIInput;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.UIText;

import java.io.IOException;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.admin.other.CorpNotFindException;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.cache.RolesList;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.api.huawei2.ImageCheckUtil;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetCard;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.utils.ImageBase64;
import site.obvoro.common.my.services.ObvoroOss;
import site.obvoro.common.hr.entity.PhrEntity;
import site.obvoro.common.pdm.PdmServices;
import site.obvoro.csp.api.ApiDeviceVerify;
import site.obvoro.csp.api.ApiUserInfo;
import site.obvoro.csp.api.CspServer;

/**
 * Registered as a web form under module "my" and guarded by the permission "base.account.update";
 * prototype scope makes Spring create a new instance for each lookup.
 */
@Webform(module = "my", name = "更改我的资料", group = MenuGroupEnum.基本设置)
@Permission("base.account.update")
@Component
@Scope("prototype")
@LastModified(name = "李明", date = "2024-01-11")
public class TFrmYGTMyAccount extends CustomForm {
    /**
     * Cache of company records keyed by corp number, read only when the corp is not 220701.
     */
    @Autowired
    private OurInfoList ourInfoList;
    /**
     * Turns a role code into the role name shown in the personal account card.
     */
    @Autowired
    private RolesList rolesList;
    /**
     * User cache read by every page here; each lookup of the current user code throws
     * UserNotFindException when the user is absent.
     */
    @Autowired
    private UserList userList;
    /**
     * Supplies the host that is prefixed to an uploaded avatar's storage path to form the saved
     * URL.
     */
    @Autowired
    private ObvoroOss obvoroOss;
    /**
     * Supplies the default avatar and the icons used on the phone and avatar pages.
     */
    @Autowired
    private ImageConfig imageConfig;

    /**
     * Builds the desktop page as up to four cards in this order: company, personal account,
     * employee, login devices. It throws before rendering when the corp or the user is missing
     * from cache. A failed linked-department call or device call returns the page built so far,
     * carrying the service message, instead of the remaining cards.
     */
    @Override
    public IPage execute() throws WorkingException, UserNotFindException, ServiceExecuteException, CorpNotFindException {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("更改我的资料"));
        jspPage.addCssFile("css/sheetCard.css");

        UIToolbar toolbar = jspPage.getToolBar();
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("如您的企业注册资料有需要调整，请联系管理员或客服予以修正！"));

        // The company card is skipped for corp 220701; for any other corp a missing cache entry
        // aborts the page with CorpNotFindException.
        if (!"220701".equals(this.getCorpNo())) {
            OurInfoEntity ourinfo = ourInfoList.get(this.getCorpNo())
                    .orElseThrow(() -> new CorpNotFindException(this.getCorpNo()));

            UISheetCard section1 = new UISheetCard(jspPage.getDocument().getContent());
            section1.setCaption(Lang.as("企业资料"));
            new UIText(section1).setText(String.format(Lang.as("企业编号：%s"), ourinfo.getCorpNo_()));
            new UIText(section1).setText(String.format(Lang.as("企业名称：%s"), ourinfo.getName_()));
            new UIText(section1).setText(String.format(Lang.as("企业简称：%s"), ourinfo.getShortName_()));
            new UIText(section1).setText(String.format(Lang.as("企业负责人：%s"), ourinfo.getContact_()));
            new UIText(section1).setText(String.format(Lang.as("联系电话：%s"), ourinfo.getTel_()));
            new UIText(section1).setText(String.format(Lang.as("备注说明：%s"), ourinfo.getRemark_()));
        }

        UserInfoEntity userinfo = userList.get(this.getUserCode()).orElseThrow(() -> new UserNotFindException(this.getUserCode()));
        // One batch reader for department names, reused for the user's own department and for
        // every linked department below.
        var findDeptBatch = EntityQuery.findBatch(this, DeptEntity.class);
        String deptName = findDeptBatch.getOrDefault(DeptEntity::getName_, userinfo.getDeptCode_());
        String roleName = rolesList.getName(userinfo.getRoleCode_());

        UISheetCard section2 = new UISheetCard(jspPage.getDocument().getContent());
        // The caption holds a raw HTML link to TMyUpdateNickName; Lang.as translates only the text
        // parts around it.
        section2.setCaption(String.format("%s<a href='TMyUpdateNickName'>%s</a>", Lang.as("个人帐号"), Lang.as("修改")));
        new UIText(section2).setText(String.format(Lang.as("用户帐号：%s"), this.getUserCode()));
        new UIText(section2).setText(String.format(Lang.as("用户名称：%s"), userinfo.getName_()));
        new UIText(section2).setText(String.format(Lang.as("当前部门：%s"), deptName));

        var mobile = userinfo.getMobile_();
        var mobileText = new UIText(section2);
        // Numbers that are empty or at most 7 characters are shown as they are; longer ones go
        // through Utils.confused(mobile, 3, 4) first. A 7-digit number prints unchanged, while an
        // 11-digit one prints only in its confused form.
        if (Utils.isEmpty(mobile) || mobile.length() <= 7) {
            mobileText.setText(String.format(Lang.as("手机号码：%s"), mobile));
        } else {
            mobileText.setText(String.format(Lang.as("手机号码：%s"), Utils.confused(mobile, 3, 4)));
        }

        new UIText(section2).setText(String.format("%s<a href='FrmModifyPassword'>%s</a>",
                Lang.as("我的密码："), Lang.as("修改")));

        // The pay-password link appears only for corp 220701, the same corp that gets no company
        // card.
        if ("220701".equals(this.getCorpNo())) {
            new UIText(section2).setText(String.format("%s<a href='FrmModifyPayPassword'>%s</a>",
                    Lang.as("我的支付密码："), Lang.as("修改")));
        }

        new UIText(section2).setText(String.format(Lang.as("角色信息：%s (%s)"), roleName, userinfo.getRoleCode_()));

        // 挂靠部门信息
        StringBuilder stringBuilder = new StringBuilder();
        // Local service call for the departments linked to this user. On failure the page returns
        // here with the service message, so the employee and device cards are never added.
        var svr = PdmServices.SvrUserDeptSet.downloadDeptPermission.callLocal(this,
                DataRow.of(
                        "UserCode_", this.getUserCode()));
        if (svr.isFail()) {
            jspPage.setMessage(svr.dataOut().message());
            return jspPage;
        }
        DataSet dataOut = svr.dataOut();
        dataOut.first();
        // Each record's LinkDeptCode_ becomes a bracketed department name followed by a space, so
        // two links give "[A] [B] " with a trailing space. With no records the builder stays
        // empty, and the linked-department line then shows a setup link instead.
        while (dataOut.fetch()) {
            stringBuilder.append("[");
            stringBuilder.append(findDeptBatch.getOrDefault(DeptEntity::getName_, dataOut.getString("LinkDeptCode_")));
            stringBuilder.append("]");
            stringBuilder.append(" ");
        }

        UISheetCard section3 = new UISheetCard(jspPage.getDocument().getContent());
        section3.setCaption(Lang.as("员工信息"));
        // Batch reader for staff names, looked up by the user's person code.
        var hrName = EntityQuery.findBatch(this, PhrEntity.class);
        // An empty person code is replaced by a link to TFrmSCMAccount.modifyData for this user;
        // otherwise the code itself is shown.
        new UIText(section3).setText(String.format(Lang.as("员工工号：%s"),
                Utils.isEmpty(userinfo.getPersonCode_()) ? String.format("%s,(<a href='TFrmSCMAccount.modifyData?code=%s'>%s</a>%s)",
                        Lang.as("还未设置"), this.getUserCode(), Lang.as("点此"), Lang.as("设置")) : userinfo.getPersonCode_()));
        new UIText(section3).setText(String.format(Lang.as("员工姓名：%s"), hrName.getOrDefault(PhrEntity::getName_, userinfo.getPersonCode_())));
        new UIText(section3).setText(String.format(Lang.as("挂靠部门：%s"),
                Utils.isEmpty(stringBuilder.toString()) ? String.format("%s,(<a href='FrmUserDeptSet?userCode=%s'>%s</a>%s)",
                        Lang.as("还未设置"), this.getUserCode(), Lang.as("点此"), Lang.as("设置")) : stringBuilder.toString()));

        // A second cache read of the same user; if it comes back empty the page ends without the
        // device card.
        var userOpt = userList.get(this.getUserCode());
        if (userOpt.isEmpty()) {
            return jspPage;
        }

        // 认证方式
        var securityLevel = userOpt.get().getSecurityLevel_();

        UISheetCard section4 = new UISheetCard(jspPage.getDocument().getContent());
        section4.setCaption(String.format("%s <a href='FrmUserDevice' target='_blank'>%s</a>",
                Lang.as("登录设备管理"), Lang.as("修改")));
        // Levels 0, 1 and 2 get translated labels; any other value is printed as its bare number,
        // so level 3 shows "3".
        String securityLevelName = switch (securityLevel) {
            case 0 -> Lang.as("0.不指定硬件");
            case 1 -> Lang.as("1.指定电脑主机");
            case 2 -> Lang.as("2.指定USB安全钥匙");
            default -> securityLevel + "";
        };

        new UIText(section4).setText(String.format(Lang.as("认证方式：%s"), securityLevelName));
        // The count comes from getAvailableVerifyCode, i.e. the verification codes this user has
        // marked as used.
        new UIText(section4).setText(String.format(Lang.as("已使用认证码个数：%s个"), getAvailableVerifyCode()));
        // Remote call listing this user's device verifications; on failure its message is set and
        // the page returns at once without the device list.
        DataSet svrVerify = CspServer.target(ApiDeviceVerify.class).DownloadAccountVerify(this, DataRow.of("UserCode_", this.getUserCode()).toDataSet());
        if (svrVerify.isFail()) {
            return jspPage.setMessage(svrVerify.message());
        }
        // Machine names are deduplicated in first-seen order and joined by ", ", so records PC1,
        // PC1, PC2 give "PC1, PC2"; no records give an empty string.
        var machines = svrVerify.records().stream()
                .map(item -> item.getString("MachineName_"))
                // 去除可能重复的机器名称
                .distinct().collect(Collectors.joining(", "));

        new UIText(section4).setText(String.format(Lang.as("已有登录设备：%s"), machines));
        return jspPage;
    }


    /**
     * @return 已使用的登录认证码的个数
     */
    private int getAvailableVerifyCode() {
        // Asks the device service with UserCode_ and Used_ = 1 and reads Count_ from the returned
        // data set; an empty result yields 0 instead of reading a field that is not there.
        var svr = CspServer.target(ApiDeviceVerify.class).getAllAvailableVerifyCode(this,
                DataRow.of("UserCode_", this.getUserCode(), "Used_", 1).toDataSet());
        if (svr.size() > 0) {
            return svr.getInt("Count_");
        } else {
            return 0;
        }
    }

    /**
     * Phone version of the profile page, rendered from the template returned by
     * TFrmYGTMyAccount_html().execute_phone(). Page-wide values go in through a DataRow, and each
     * column's values are set in an onGetHtml callback that fills the template options for that
     * block. The page ends with a footer button leading to FrmCancelAccount.
     */
    public IPage execute_phone() throws WorkingException, UserNotFindException, ServiceExecuteException,
            CorpNotFindException {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        jspPage.addCssFile("css/FrmCancelAccount.css");
        header.setPageTitle(Lang.as("更改我的资料"));
        UIToolbar toolbar = jspPage.getToolBar();
        // 提示信息
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("如您的企业注册资料有需要调整，请联系管理员或客服予以修正！"));
        VuiForm vuiform = new VuiForm(jspPage.getContent(), new TFrmYGTMyAccount_html().execute_phone());
        UserInfoEntity user  = userList.get(this.getUserCode()).orElseThrow(() -> new UserNotFindException(this.getUserCode()));
        // Starts from the configured default avatar; a stored URL replaces it unless it equals the
        // empty string.
        var imageUrl = imageConfig.USER_AVATAR();
        var url = user.getImageUrl_();
        if (!"".equals(url)) {
            imageUrl = url;
        }
        DataRow row = new DataRow();
        row.setValue("imageUrl", imageUrl);
        row.setValue("allow_right", imageConfig.arrow());
        // Link target for the avatar, naming the avatar method by its spelling as declared below.
        row.setValue("updateHeadImage", "TFrmYGTMyAccount.udpateHeadImage");
        vuiform.dataRow(row);
        vuiform.strict(false);

        // A second cache read of the same user; the callback below captures this copy.
        UserInfoEntity userinfo = userList.get(this.getUserCode()).orElseThrow(() -> new UserNotFindException(this.getUserCode()));
        // 在这里添加ssrblock
        vuiform.addColumn("个人资料");
        // Sets the template options for the "个人资料" column. Mobile masking follows the same length
        // rule as the desktop page, and the returnUrl parameters send the edit pages back to this
        // form.
        vuiform.onGetHtml("个人资料", ssr -> {
            ssr.option("user_code", this.getUserCode());
            ssr.option("updateUserCode", "TMyUpdateNickName");
            ssr.option("Name_", userinfo.getName_());
            var mobile = userinfo.getMobile_();
            if (!Utils.isEmpty(mobile) && mobile.length() > 7) {
                mobile = Utils.confused(mobile, 3, 4);
            }
            ssr.option("mobile", mobile);
            ssr.option("user_qq", userinfo.getQQ_());
            ssr.option("updatePassword", "FrmModifyPassword?returnUrl=TFrmYGTMyAccount");
            ssr.option("updatePhone", String.format("FrmUserLoginMobile?userCode=%s&returnUrl=%s", this.getUserCode(), "TFrmYGTMyAccount"));
            // haspay and the pay-password link are set only for corp 220701; for other corps these
            // options are never set.
            if ("220701".equals(this.getCorpNo())) {
                ssr.option("haspay", "1");
                ssr.option("updatePayPassword", "FrmModifyPayPassword?returnUrl=TFrmYGTMyAccount");
            }
        });

        // The company column is added only for corps other than 220701, and a missing cache entry
        // throws CorpNotFindException before the column is added.
        if (!"220701".equals(this.getCorpNo())) {
            OurInfoEntity ourinfo = ourInfoList.get(this.getCorpNo())
                    .orElseThrow(() -> new CorpNotFindException(this.getCorpNo()));

            vuiform.addColumn("企业资料");
            vuiform.onGetHtml("企业资料", ssr -> {
                ssr.option("CorpNo_", ourinfo.getCorpNo_());
                ssr.option("Name_", ourinfo.getName_());
                ssr.option("ShortName_", ourinfo.getShortName_());
                ssr.option("Contact_", ourinfo.getContact_());
                ssr.option("Tel_", ourinfo.getTel_());
                ssr.option("Remark_", ourinfo.getRemark_());
            });

        }

        UIFooter footer = jspPage.getFooter();
        footer.setButtonStyle();
        footer.addButton(Lang.as("注销用户"), "FrmCancelAccount");

        return jspPage;
    }

    /**
     * Shows the avatar page, and first processes an avatar update when the request carries a
     * non-empty opera parameter. The form built at the end of this method posts back here with
     * opera=update and the image in userImage.
     */
    public IPage udpateHeadImage()
            throws ServiceExecuteException, WorkingException, IOException, DataValidateException, UserNotFindException {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addScriptFile("js/udpateHeadImage.js");
        jspPage.addCssFile("css/udpateHeadImage.css");
        jspPage.addScriptFile("js/cropper.min.js");
        jspPage.addCssFile("css/cropper.min.css");
        jspPage.addScriptCode(html -> {
            if (getClient().isPhone()) {
                html.println("hidePhoneToolBar();");
            }
        });
        if (!getClient().isPhone()) {
            jspPage.addCssFile("css/updateHeadImage-pc.css");
        }
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("更换头像"));
        var imageUrl = imageConfig.USER_AVATAR();
        UserInfoEntity user  = userList.get(this.getUserCode()).orElseThrow(() -> new UserNotFindException(this.getUserCode()));
        var url = user.getImageUrl_();
        if (!"".equals(url)) {
            imageUrl = url;
        }
        var opera = this.getRequest().getParameter("opera");
        // Without opera the page is only displayed. With opera but an empty or missing userImage,
        // the user is asked to crop first and nothing is stored.
        if (opera != null && !"".equals(opera)) {
            var userImage = this.getRequest().getParameter("userImage");
            if (userImage != null && !"".equals(userImage)) {
                var oldImageUrl = imageUrl;
                // 上传新图片
                // 使用guid作为文件名，防止重名
                var ossFile = String.format("%s/usercode/%s.jpg", this.getCorpNo(), Utils.newGuid());

                // 检查华为图片审核
                ImageCheckUtil.checkImageStr(this, userImage);

                // userImage is decoded by ImageBase64 into a stream and stored through MongoOSS;
                // the saved URL is the OSS host joined to the path with "/".
                MongoOSS.upload(ossFile, new ImageBase64().getImageInputStream(userImage), null);
                imageUrl = String.format("%s/%s", obvoroOss.host(), ossFile);

                // 更新数据库
                var svr2 = CspServer.target(ApiUserInfo.class).updateUserImage(this, DataRow.of("ImageUrl_", imageUrl).toDataSet());
                // The old image is deleted only after the new URL has been saved. When saving
                // fails, only the service message is shown and the old URL stays in the user
                // record.
                if (svr2.isFail()) {
                    jspPage.setMessage(svr2.message());
                } else {
                    // 删除原来的图片
                    MongoOSS.delete(oldImageUrl);
                    jspPage.setMessage(Lang.as("头像更新成功！"));
                }
            } else {
                jspPage.setMessage(Lang.as("请先截取图片，再更新头像！"));
            }
        }
        // Uses the same buffer key that updateDefaultImage writes to. A stored message is shown
        // once, takes precedence over any message set above, and is then cleared so a refresh does
        // not repeat it.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(),
                "TFrmYGTMyAccount.udpateHeadImage")) {
            var msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        // Layout only: the current avatar, the select and reset controls, a crop area and a
        // preview box. The ids cropperImg, file1 and clipBtn and the CSS class names are not read
        // by any Java code here.
        UIDiv main = new UIDiv(jspPage.getContent());
        main.setCssClass("main");
        // 当前图片
        UIDiv headDiv = new UIDiv(main);
        UIDiv defaultDiv = new UIDiv(headDiv).setCssClass("defaultDiv");
        new UIImage(defaultDiv).setSrc(imageUrl).setCssClass("image");
        new UISpan(headDiv).setText(Lang.as("当前头像"));
        // 操作栏
        var operaDiv = new UIDiv(main).setCssClass("operaDiv");
        // 选择图片
        var selectDiv = new UIDiv(operaDiv).setCssClass("selectDiv");
        var imgSpan1 = new UISpan(selectDiv);
        new UIImage(imgSpan1).setSrc(imageConfig.icon_img_upload());
        new UISpan(selectDiv).setText(Lang.as("选择图片"));
        // 恢复默认
        UIDiv resetDiv = new UIDiv(operaDiv).setCssClass("resetDiv");
        var imgSpan2 = new UISpan(resetDiv);
        new UIImage(imgSpan2).setSrc(imageConfig.icon_img_reset());
        new UISpan(resetDiv).setText(Lang.as("默认头像"));
        // 显示图片的位置
        var cropperDiv = new UIDiv(jspPage.getContent()).setCssClass("previewDiv");
        new UIImage(cropperDiv).setId("cropperImg");
        // 预览图片
        var previewBox = new UIDiv(jspPage.getContent()).setCssClass("previewBox");
        new UIDiv(previewBox).setCssClass("previewImage");
        // The hidden opera=update field routes the next post into the update branch. userImage
        // starts empty, so posting it unchanged reaches the crop-first message.
        UIForm form = new UIForm(jspPage.getContent());
        form.addHidden("userImage", "");
        form.addHidden("opera", "update");
        UIInput file = new UIInput(form);
        file.setName("file1").setInputType("file");
        file.setId("file1");
        UIButton renewB = new UIButton(form);
        renewB.setType("button").setId("clipBtn");
        renewB.setText(Lang.as("更新头像"));
        return jspPage;
    }

    /**
     * Resets the user to the default avatar. It deletes the stored image, clears ImageUrl_ through
     * the user-info service, writes the outcome into the shared buffer and redirects to
     * udpateHeadImage, which shows that message once.
     */
    public IPage updateDefaultImage() throws ServiceExecuteException, UserNotFindException {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(),
                "TFrmYGTMyAccount.udpateHeadImage")) {
            // 将用户数据表中的头像URL删掉
            UserInfoEntity user = userList.get(this.getUserCode())
                    .orElseThrow(() -> new UserNotFindException(this.getUserCode()));
            String imageUrl = user.getImageUrl_();
            // 删除Mongo中原来保存的头像
            MongoOSS.delete(imageUrl);
            // 更新数据库，将imageUrl_改成空值
            var svr = CspServer.target(ApiUserInfo.class).updateUserImage(this,
                    DataRow.of("ImageUrl_", "").toDataSet());
            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
            } else {
                buff.setValue("msg", Lang.as("使用默认头像成功！"));
            }
            return new RedirectPage(this, "TFrmYGTMyAccount.udpateHeadImage");
        }
    }

    /**
     * Passes the function id straight to the inherited callDefault and returns its result.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
