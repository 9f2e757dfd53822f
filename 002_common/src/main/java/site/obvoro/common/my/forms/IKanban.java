/*
 * Requires implementers to supply a kanban name as a string.
 */
package site.obvoro.common.my.forms;

public interface IKanban {
    /**
     * 看板名称
     */
    String getKanbanName();
}
