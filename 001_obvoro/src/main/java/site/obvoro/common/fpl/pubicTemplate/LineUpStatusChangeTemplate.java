/*
 * Builds a queue-status notification on the WeChatTemplate base with six keyword slots filled by
 * chained setters. Unlike the plain templates, it overrides getPagePath so the message links to a
 * driver page. That page's query carries the manage code given to the constructor. The code must
 * be supplied before send for the link to carry a real value.
 */
package site.obvoro.common.fpl.pubicTemplate;

import cn.cerc.mis.core.LastModified;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.forms.WeChatTemplate;

/**
 * 排队状态变更提醒
 */
@LastModified(name = "王一", date = "2023-09-25")
public class LineUpStatusChangeTemplate extends WeChatTemplate<LineUpStatusChangeTemplate> {

    /**
     * Only read by getPagePath; stays null when the no-argument constructor is used.
     */
    private String manage_code_;

    public LineUpStatusChangeTemplate() {
    }

    /**
     * Use this constructor when the message needs a usable page link; the code is fixed for the
     * object's lifetime since there is no setter.
     */
    public LineUpStatusChangeTemplate(String manage_code_) {
        this.manage_code_ = manage_code_;
    }

    /**
     * String.format writes a null code as the text "null", so an object built without a code
     * yields "...driver_index?c=null&r=0"; the r parameter is always 0.
     */
    @Override
    public String getPagePath() {
        //点击跳转小程序的页面路径
        return String.format("pages/driver/driver_index/driver_index?c=%s&r=0", manage_code_);
    }

    @Override
    public String getTemplateId() {
        return "ywUM3JRPInjb22VoX3bF_CRkMeASeYifJwJBdH3LT9o";
    }

    /**
     * Slots keyword1 to keyword6 are filled in declaration order, one per setter, so renumbering
     * swaps the displayed fields.
     */
    public LineUpStatusChangeTemplate manageName(String manageName) {
        return setData("keyword1", manageName);
    }

    public LineUpStatusChangeTemplate company(String company) {
        return setData("keyword2", company);
    }

    public LineUpStatusChangeTemplate driverName(String driverName) {
        return setData("keyword3", driverName);
    }

    public LineUpStatusChangeTemplate driverPhone(String driverPhone) {
        return setData("keyword4", driverPhone);
    }

    public LineUpStatusChangeTemplate carNum(String carNum) {
        return setData("keyword5", carNum);
    }

    public LineUpStatusChangeTemplate describe(String describe) {
        return setData("keyword6", describe);
    }

    /**
     * Uses the no-argument constructor, so the link sent here carries c=null.
     */
    public static void main(String[] args) throws WorkingException {
        new LineUpStatusChangeTemplate()
                .title("您的排号已叫号")
                .manageName("水泥厂")
                .company("示例物流")
                .driverName("张三")
                .driverPhone("13000000000")
                .carNum("AU6687")
                .describe("您好，您在水泥厂的排号已叫号，请在120秒内进入场地装卸货。 过号无效，请重新排队，若有疑问请联系场地管理员")
                .remark("备注")
                .send("openId");
    }
}
