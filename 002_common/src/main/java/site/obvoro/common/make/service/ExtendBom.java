/*
 * Expands a part's bill of materials: init binds a handle and a code, open returns rows for one
 * part, and getMaterials lists the shortages found.
 */
package site.obvoro.common.make.service;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.DataValidateException;

import java.util.List;

import site.obvoro.common.pdm.other.PartNotFindException;

public interface ExtendBom extends IHandle {

    void init(IHandle handle, String hdCode);

    DataSet open(String partCode) throws DataValidateException, PartNotFindException;

    /**
     * 返回本次扫描中，所缺的材料清单
     */
    List<MaterialData> getMaterials();

}
