/*
 * Tests whether a point falls strictly inside a circle read from a DataRow: the center comes from
 * the comma-separated position_ string, the radius from radius_.
 */
package site.obvoro.common.lineup.utils;

import cn.cerc.db.core.DataRow;
import cn.cerc.local.cn.amap.AMapUtils;

public class PolygonUtils {

    /**
     * 判断坐标是否位于以 position_ 为中心、radius_ 为半径的范围内
     */
    public static boolean isInPolygon(DataRow headIn,double longitude, double latitude) {
        String position = headIn.getString("position_");
        // Expects longitude first, then latitude; a value with no comma makes lonlats[1] throw
        // ArrayIndexOutOfBoundsException.
        String[] lonlats = position.split(",");
        double radius = headIn.getDouble("radius_");
        double distance = AMapUtils.getDistance(longitude, latitude, Double.parseDouble(lonlats[0]), Double.parseDouble(lonlats[1]));
        // A point exactly on the edge returns false.
        return radius > distance;
    }


}
