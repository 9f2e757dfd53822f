/*
 * Service contract for quality-check lookups. Both methods take a part code, source table and
 * object code, bound from the path variables PartCode_, SrcTb_ and ObjCode_, and return a dataset:
 * one holds check standards, the other standard QC types.
 */
package site.obvoro.common.make.service;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.IService;

import org.springframework.web.bind.annotation.PathVariable;

public interface ISvrTranQC extends IService {

     DataSet getCheckStanderd(IHandle handle,
                              @PathVariable("PartCode_") String partCode,
                              @PathVariable("SrcTb_") String srcTb,
                              @PathVariable("ObjCode_") String objCode);
     DataSet getStanderdQCType(IHandle handle,
                               @PathVariable("PartCode_") String partCode,
                               @PathVariable("SrcTb_") String srcTb,
                               @PathVariable("ObjCode_") String objCode);
}
