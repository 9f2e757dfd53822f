/*
 * Carries one menu-execution count message: corp, executing user, menu code, function code, and
 * how many times the function ran. QueueSaveMenuLogs reads these fields through the getters to
 * build its log row. The main method parses a sample JSON whose keys match the field names.
 */
package site.obvoro.common.admin.queue.data;

import cn.cerc.db.tool.JsonTool;
import cn.cerc.mis.queue.CustomMessageData;

public class MenuLogsData extends CustomMessageData {
    private String corp_no_;
    private String exec_user_;
    private String menu_code_;
    private String func_code_;
    private long times; //执行次数

    /**
     * Leaves every string null and times at 0 until setters or a parser fill them.
     */
    public MenuLogsData() {
    }

    public MenuLogsData(String corpNo, String execUser, String menuCode, String funcCode, long times) {
        corp_no_ = corpNo;
        exec_user_ = execUser;
        menu_code_ = menuCode;
        func_code_ = funcCode;
        this.times = times;
    }

    @Override
    public boolean validate() {
        // Accepts every message unchecked, so null or empty codes reach the consumer.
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
     * Takes an int although the field is a long, so counts beyond the int range can only come
     * through the constructor or direct field filling.
     */
    public void setTimes(int times) {
        this.times = times;
    }

    /**
     * Parses a sample message and prints its token, which the JSON supplies and getToken returns.
     */
    public static void main(String[] args) {
        String json = "{\"token\":\"YOUR_TOKEN\",\"corp_no_\":\"000000\",\"exec_user_\":\"00000008\",\"menu_code_\":\"TFrmSupInfo\",\"func_code_\":\"execute\",\"times\":114}";
        MenuLogsData item = JsonTool.fromJson(json, MenuLogsData.class);
        System.out.println(item.getToken());
    }
}
