/*
 * Data exception whose message puts the missing corp code into a translated template via Lang.as.
 */
package site.obvoro.common.admin.other;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.Lang;

public class CorpNotFindException extends DataException {
    private static final long serialVersionUID = 5396479241606185744L;

    public CorpNotFindException(String corpNo) {
        super(String.format(Lang.as("%s 帐套代码不存在"), corpNo));
    }
}
