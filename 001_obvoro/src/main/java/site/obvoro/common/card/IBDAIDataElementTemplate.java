/*
 * Contract that turns a data set into a reply text and a default weight.
 */
package site.obvoro.common.card;

import cn.cerc.db.core.DataSet;

public interface IBDAIDataElementTemplate {
    DataElementTemplateRecord analysis(DataSet data);
}
