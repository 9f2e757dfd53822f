package site.obvoro.common.admin.utils;

import cn.cerc.db.core.ConfigReader;

import org.springframework.stereotype.Component;

/**
 * The settings of the Diaoyou mall: its site (diaoyou.website) and the access token this program
 * calls it with (diaoyou.token).
 */
@Component
public class DiaoyouMall {

    public String website() {
        return ConfigReader.instance().getProperty("diaoyou.website", "");
    }

    public String token() {
        return ConfigReader.instance().getProperty("diaoyou.token", "");
    }
}
