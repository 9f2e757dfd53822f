package site.obvoro.common.stock.lotNo;

import cn.cerc.db.core.FastDate;

import site.obvoro.common.core.WorkingException;

/**
 * Adds the production date to saving. The seven-argument save forwards here with a null production
 * date.
 */
public interface ILotNoImplSon extends ILotNoImpl {

    /**
     * 批号保存
     *
     * @param tbNo     单据编号
     * @param lotNo    批号编号
     * @param tbDate   单据日期（进货单为到货时间）
     * @param partCode 商品代码
     * @param num      出库数量
     * @param cwCode   仓库代码
     * @param srcNo    源单号（进货单为采购单号）
     */
    @Override
    default void save(String tbNo, String lotNo, FastDate tbDate, String partCode, double num, String cwCode, String srcNo)
            throws WorkingException {
        // No production date is known on this path, so null is passed.
        this.save(tbNo, lotNo, tbDate, partCode, num, cwCode, srcNo, null);
    }

    /**
     * 批号保存
     *
     * @param tbNo      单据编号
     * @param lotNo     批号编号
     * @param tbDate    单据日期（进货单为到货时间）
     * @param partCode  商品代码
     * @param num       出库数量
     * @param cwCode    仓库代码
     * @param srcNo     源单号（进货单为采购单号）
     * @param productDate 生产日期
     */
    void save(String tbNo, String lotNo, FastDate tbDate, String partCode, double num, String cwCode, String srcNo, FastDate productDate)
            throws WorkingException;

}
