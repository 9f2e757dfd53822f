// Stand-in for the framework's cn.cerc.mis.message.MessageProcess, written from this program's callers.
package cn.cerc.mis.message;

/** State of a background task message; stored by its ordinal. */
public enum MessageProcess {
    stop("已停止"), wait("排队中"), working("处理中"), ok("已完成"), error("执行错误"), finish("已结束");

    private final String title;

    MessageProcess(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
