/*
 * Loads every account set that has an address and map coordinates into AMapInfo entries for map
 * display, and caches the result in the instance. getList and getTotal both load through init on
 * first use and afterwards return the cached set or count. The bean is prototype-scoped, so each
 * injected instance holds its own cache. When the query returns no rows the set stays empty and
 * the total zero, so every later call queries again.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.local.cn.amap.AMapInfo;
import cn.cerc.mis.core.ISystemTable;

import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;

@Component
@Scope("prototype")
public class OurInfoPosition {
    /**
     * Filled only by init; a non-empty set is taken as already loaded.
     */
    private final Set<AMapInfo> set = new HashSet<>();
    /**
     * Row count of the load; it counts rows, not set entries, so it can exceed the set size if two
     * AMapInfo items are equal.
     */
    private int total = 0;

    @Autowired
    private ISystemTable systemTable;

    public Set<AMapInfo> getList(IHandle handle) throws WorkingException {
        if (set.size() > 0)
            return set;

        this.init(handle);

        return set;
    }

    public int getTotal(IHandle handle) throws WorkingException {
        if (total > 0)
            return total;

        this.init(handle);

        return total;
    }

    /**
     * Reads the book-info table named by ISystemTable, taking only rows with a non-empty address
     * and both coordinates present.
     */
    private synchronized void init(IHandle handle) throws WorkingException {
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select CorpNo_,Name_,Contact_,Tel_,");
        query.add("Area1_,Area2_,Area3_,Area4_,Address_,Longitude_,Latitude_ from %s", systemTable.getBookInfo());
        query.add("where (Address_ is not null and Address_<>'')");
        query.add("and Longitude_ is not null");
        query.add("and Latitude_ is not null");
        query.openReadonly();
        if (query.eof())
            return;

        DataSet dataOut = new DataSet();
        dataOut.appendDataSet(query);
        total = dataOut.size();
        while (dataOut.fetch()) {
            String longitude = dataOut.getString("Longitude_");
            String latitude = dataOut.getString("Latitude_");
            AMapInfo item = new AMapInfo();
            item.setLongitude(longitude);
            item.setLatitude(latitude);
            item.setCode(dataOut.getString("CorpNo_"));
            item.setName(dataOut.getString("Name_"));
            item.setContact(dataOut.getString("Contact_"));
            item.setMobile(dataOut.getString("Tel_"));
            String area1 = dataOut.getString("Area1_");
            String area2 = dataOut.getString("Area2_");
            String area3 = dataOut.getString("Area3_");
            String area4 = dataOut.getString("Area4_");
            String area5 = dataOut.getString("Address_");
            // Area levels and street address are joined with no separator, so the parts run
            // together as one string.
            String address = area1 + area2 + area3 + area4 + area5;
            item.setAddress(address);
            set.add(item);
        }
    }
}
