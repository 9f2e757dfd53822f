/*
 * Builds a status-change notification on the WeChatTemplate base. It has a fixed template id and
 * five fluent setters, each storing one value under keyword1 to keyword5 through setData. Each
 * setter returns this class's type, so calls chain until send.
 */
package site.obvoro.common.fpl.pubicTemplate;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.forms.WeChatTemplate;

/**
 * 配货状态变更提醒
 */
public class ArrangeStatusChangeTemplate extends WeChatTemplate<ArrangeStatusChangeTemplate> {

    @Override
    public String getTemplateId() {
        return "DELEa7MUi08n_ifwI1PpiCLoRGp7_89SEzHPcUpITWc";
    }

    /**
     * The keyword number fixes which slot a value fills, so changing the numbers moves values
     * between fields of the sent message.
     */
    public ArrangeStatusChangeTemplate status(String status) {
        return setData("keyword1", status);
    }

    public ArrangeStatusChangeTemplate company(String company) {
        return setData("keyword2", company);
    }

    public ArrangeStatusChangeTemplate tbNo(String tbNo) {
        return setData("keyword3", tbNo);
    }

    public ArrangeStatusChangeTemplate cusName(String cusName) {
        return setData("keyword4", cusName);
    }

    public ArrangeStatusChangeTemplate phone(String phone) {
        return setData("keyword5", phone);
    }

    /**
     * Chains all five setters with title and remark from the base class, then calls send with a
     * recipient id; a WorkingException from send propagates out of main.
     */
    public static void main(String[] args) throws WorkingException {
        new ArrangeStatusChangeTemplate()
                .title("您的物流运单状态已更新")
                .status("已开单")
                .company("示例物流")
                .tbNo("170101")
                .cusName("张先生")
                .phone("13000000000")
                .remark("测试备注")
                .send("openId");
    }
}
