package site.obvoro.common.stock.bo;

/**
 * 同步状态说明：<br>
 * 0：该单据已被上传至上级ERP系统，等待执行<br>
 * 1：上级ERP系统已处理该单据<br>
 * 2：上层ERP系统出现异常，该单据无法正确处理！详细异常请联系系统管理员
 *
 */
public enum SyncStatus {
    WAIT, OK, ERR;
}
