package site.obvoro.common.make.form;

/**
 * 開啟工單中的客戶訂單，訂單項次，規格
 *
 */
public interface IOPEnableFields extends IPlugins {

}
