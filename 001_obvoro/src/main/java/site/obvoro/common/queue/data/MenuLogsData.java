/*
 * Queue message payload recording one menu use: the company, the executing user, the menu code,
 * the function code and a long value named times. All five values are supplied through the
 * constructor, and validate accepts every instance, so the queue never rejects one of these
 * messages for missing fields.
 */
package site.obvoro.common.queue.data;

import cn.cerc.mis.queue.CustomMessageData;

public class MenuLogsData extends CustomMessageData {
    private String corp_no_;
    private String exec_user_;
    private String menu_code_;
    private String func_code_;
    private long times;

    public MenuLogsData(String corpNo, String execUser,
                        String menuCode, String funcCode, long times) {
        this.corp_no_ = corpNo;
        this.exec_user_ = execUser;
        this.menu_code_ = menuCode;
        this.func_code_ = funcCode;
        this.times = times;
    }
    @Override
    public boolean validate() {
        return true;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getExec_user_() {
        return exec_user_;
    }

    public void setExec_user_(String exec_user_) {
        this.exec_user_ = exec_user_;
    }

    public String getMenu_code_() {
        return menu_code_;
    }

    public void setMenu_code_(String menu_code_) {
        this.menu_code_ = menu_code_;
    }

    public String getFunc_code_() {
        return func_code_;
    }

    public void setFunc_code_(String func_code_) {
        this.func_code_ = func_code_;
    }

    public long getTimes() {
        return times;
    }

    /**
     * Takes an int, which is widened into the long field, so values beyond the int range can only
     * be set through the constructor.
     */
    public void setTimes(int times) {
        this.times = times;
    }
}
