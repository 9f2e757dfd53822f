/*
 * Holds the public addresses of two font files, each built from the ObvoroOss host when the class
 * loads.
 */
package site.obvoro.common.core;

public class FontConfig {
	public static final String Alibaba_PuHuiTi = ObvoroOss.host() + "/resources/font/Alibaba-PuHuiTi-Regular.ttf";
	public static final String FangZheng_FangSongTi = ObvoroOss.host() + "/source/font/FangZhengFangSongJianTi.ttf";
}
