/*
 * Maintains the monthly points summary held in IntegralAmountEntity rows. calHistoryIntegral
 * rebuilds it from a given month up to now by passing the IntegralH and IntegralB sources into
 * IntegralTaskAmountBook through ResetManager, then records a history entry. carryForwardIntegral
 * opens the current month for each object that had a row last month, carrying the closing balance
 * forward.
 */
package site.obvoro.common.task.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.entity.IntegralAmountEntity;
import site.obvoro.common.core.other.ResetManager;
import site.obvoro.common.admin.entity.HistoryLevel;

/**
 * @后台服务：积分汇总表处理
 * @手动写明服务的参数：<br>
 * 暂无参数说明
 */
@Component
@Scope("prototype")
public class TAppTaskTranIntegral implements IService {
	private static final Logger log = LoggerFactory.getLogger(TAppTaskTranIntegral.class);

	/**
	 * 回算积分汇总表
	 * 
	 * @param handle  上下文对象
	 * @param dataIn  dataIn数据集
	 * @return 执行结果
	 * @throws Exception
	 */
	public boolean calHistoryIntegral(IHandle handle, DataSet dataIn) throws Exception {
		DataRow headIn = dataIn.head();
		String ym = headIn.getString("ym_");
		// Stops with an error when ym_ is empty, before any recalculation starts.
		DataValidateException.stopRun("回算年月不允许为空", Utils.isEmpty(ym));

		ResetManager bm = new ResetManager(handle);
		// The recalculation covers the months from ym_ through the current date.
		bm.setDateRange(new Datetime(ym), new Datetime(), true);
		bm.addSource(new IntegralH());
		bm.addSource(new IntegralB());
		bm.addBook(new IntegralTaskAmountBook());
		bm.execute();
		String message = "积分汇总表回算执行成功";
		HistoryLevel.Month3.append(handle, message);
		return true;
	}

	/**
	 * 积分汇总表结转
	 * 
	 * @param handle 上下文对象
	 * @param dataIn dataIn数据集
	 * @return 执行结果
	 */
	public boolean carryForwardIntegral(IHandle handle, DataSet dataIn) {
		log.debug("正在处理corpNo: {}", handle.getCorpNo());
		// 定义本次计算的ym，上一个月末和本月末
		String proirMonth = new Datetime().inc(Datetime.DateType.Month, -1).getYearMonth();
		String yearMonth = new Datetime().getYearMonth();
		// 获取上一个月的积分汇总表记录
		EntityMany<IntegralAmountEntity> init = EntityMany.open(handle, IntegralAmountEntity.class,
				(Consumer<SqlWhere>) where -> where.eq("ym_", proirMonth));
		EntityMany<IntegralAmountEntity> many = EntityMany.open(handle, IntegralAmountEntity.class,
				(Consumer<SqlWhere>) where -> where.eq("ym_", yearMonth));
		DataSet dataSet = many.dataSet();
		// 筛选上月有记录而本月尚无记录的对象
		List<IntegralAmountEntity> list = new ArrayList<IntegralAmountEntity>();
		// Objects that already have a row this month are left alone, so a second run inserts
		// nothing; objects with no row last month get none here.
		init.forEach(item -> {
			boolean isHad = dataSet.locate("obj_code_", item.getObj_code_());
			if (!isHad) {
				// 新建本月记录，以上月期末余额作为期初
				IntegralAmountEntity entity = new IntegralAmountEntity();
				entity.setYm_(yearMonth);
				entity.setObj_code_(item.getObj_code_());
				// Opening and closing both equal last month's closing balance because nothing has
				// been added or finished yet, e.g. 80 carries over as init 80 and end 80.
				entity.setInit_amount_(item.getEnd_amount_());
				entity.setAdd_amount_(0.0);
				entity.setFinish_amount_(0.0);
				entity.setEnd_amount_(item.getEnd_amount_());
				list.add(entity);
			}
		});
		// Skips the insert when every object already exists or last month had no rows.
		if (!Utils.isEmpty(list)) {
			many.insert(list);
		}
		return true;
	}
}
