/*
 * For the current corporation, counts how many distinct final, not yet ended sales promotion bills
 * each part appears in, and stores that count in the sales_ field of the part documents in
 * MongoDB. A grouped MySQL query supplies the counts, every Mongo part row is zeroed first, and
 * updateSales then writes each count onto the part and, when the part has a marque, onto that
 * marque as well.
 */
package site.obvoro.task.vine.base.services.product;

import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.CustomService;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.config.MongoTable;
import site.obvoro.common.pdm.other.PartNotFindException;
import site.obvoro.common.pdm.entity.PartinfoEntity;

/*
 * 同步市场活动数量
 */
@Component
@Scope("prototype")
public class TAppTaskTranSP extends CustomService {

	public boolean calSalesNum() throws PartNotFindException {
		// 获取有效市场活动中各商品出现的活动单数
		MysqlQuery ds = new MysqlQuery(this);
		// count(distinct TBNo_) counts a part listed twice in one bill only once, so a part found
		// in three active bills gets Num_ 3.
		ds.add("select count(distinct b.TBNo_) as Num_,b.PartCode_ from %s b",
				"SalesPromotionB");
		ds.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_ ",
				"SalesPromotionH");
		ds.add("where b.CorpNo_='%s' and h.EndDate_>=now() and h.Final_=1",
				this.getCorpNo());
		ds.add("group by b.PartCode_");
		ds.open();

		// 重置所有商品的sales_数量为0
		MongoQuery dsMongo = new MongoQuery(this);
		dsMongo.add("select * from %s ", MongoTable.getPartInfo());
		dsMongo.add("where corpNo_='%s' ", this.getCorpNo());
		dsMongo.open();

		// Zeroing every part first means a part that is in no active promotion ends at 0 instead
		// of keeping its old count.
		while (dsMongo.fetch()) {
			dsMongo.edit();
			dsMongo.setValue("sales_", 0);
			dsMongo.post();
		}
		dsMongo.first();

		// 修改商品数据
		while (ds.fetch()) {
			double num = ds.getDouble("Num_");
			String partCode = ds.getString("PartCode_");

			updateSales(dsMongo, num, partCode);
			String marque = getMarque(partCode);
			if (!Utils.isEmpty(marque)) {
				// The marque's sales_ is set, not added to, so when several parts share a marque,
				// the part fetched last decides its value.
				updateSales(dsMongo, num, marque);
			}
		}
		return true;
	}

	// 更新or插入数据
	private void updateSales(MongoQuery dsMongo, double num, String partCode) {
		// locate searches the Mongo set that is already open; a part with no document gets a new
		// one appended with corpNo_ and partCode_.
		if (dsMongo.locate("partCode_", partCode)) {
			dsMongo.edit();
		} else {
			dsMongo.append();
			dsMongo.setValue("corpNo_", this.getCorpNo());
			dsMongo.setValue("partCode_", partCode);
		}
		dsMongo.setValue("sales_", num);
		dsMongo.post();
	}

	// 获取marque
	private String getMarque(String partCode) throws PartNotFindException {
		// A part code missing from the part table throws PartNotFindException, which ends
		// calSalesNum after the zeroing has already been posted.
		PartinfoEntity item = EntityQuery.findOne(this, PartinfoEntity.class, partCode)
				.orElseThrow(() -> new PartNotFindException(partCode));
		return item.getMarque_();
	}
}
