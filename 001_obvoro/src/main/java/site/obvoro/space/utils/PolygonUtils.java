/*
 * Tests whether a point lies inside a circle defined by a row's centre and radius.
 */
package site.obvoro.space.utils;

import cn.cerc.db.core.DataRow;
import cn.cerc.local.amap.AMapUtils;

public class PolygonUtils {
	/**
	 * 点是否处于 圆形范围内
	 */
	public static boolean isInPolygon(DataRow headIn, double lon, double lat) {
		String position = headIn.getString("position_");
		var lonlats = position.split(",");
		var radius = headIn.getDouble("radius_");
		// 计算 lon lat 与 圆心的 距离
		var distance = AMapUtils.getDistance(lon, lat, Double.parseDouble(lonlats[0]), Double.parseDouble(lonlats[1]));
		// The comparison is strict, so a point exactly at the radius distance counts as outside.
		return radius > distance;
	}
}
