/*
 * Carries the result of one assistant command: the view class the front end renders the reply
 * with, the reply text and the reply's weight. Only the answer can be replaced after construction.
 */
package site.obvoro.common.admin.forms;

/**
 * 问答小助手命令的执行结果：前端显示所用的视图类、回复内容及其权重
 */
public class CommandResult {
    private String mvClass;
    private String answer;
    /**
     * Set only from the int constructor argument, so this boxed value is never null.
     */
    private Integer weight;

    public CommandResult(String mvClass, String answer, int weight) {
        this.mvClass = mvClass;
        this.answer = answer;
        this.weight = weight;
    }

    public String getMvClass() {
        return mvClass;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public Integer getWeight() {
        return weight;
    }

}
