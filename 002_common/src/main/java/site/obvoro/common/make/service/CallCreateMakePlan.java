package site.obvoro.common.make.service;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface CallCreateMakePlan {

    /**
     * 创建生产单据
     *
     * @param handle
     * @param dataIn   生产单据: {@link EntityKey#MakeList},各详情行<br>
     *                 详情行需要为{@link EntityKey#MakeLog}数据集设置设置调用方与所在行关系<br>
     *                 supForm_ = 调用方业务表单号<br>
     *                 supUid_ =调用方业务表单明细ID
     *                 supItem_ =调用方业务表单明细行号的整数表达
     *                 supStatus_ =检查数据集内每一能够满足期望的条件的行，生成生产资源数据字典<br>
     *                 makeId_ =生产资源ID<br>
     *                 加工次序_ =加工次序
     */
    void create(IHandle handle, DataSet dataIn);

    /**
     * 根据生产表单明细行,取消生产单
     *
     * @param handle
     * @param dataIn 生产单据: {@link EntityKey#MakeList},各详情行<br>
     *               详情行需要为{@link EntityKey#MakeLog}数据集设置设置调用方与所在行关系<br>
     *               supForm_ = 调用方业务表单号<br>
     *               supUid_ =调用方业务表单明细ID
     */
    void deleteMakePlan(IHandle handle, DataSet dataIn);
}
