package site.obvoro.common.admin.config.kanban;

/**
 * 看板人机交互定时任务
 * 接口参数为公司账套编号
 */
public interface IKanbanQueue {
}
