/*
 * Splits an integer series into consecutive rising and falling runs and turns the count of runs
 * into a short localized verdict. analyzeTrends walks adjacent pairs, extending the current Trend
 * while the direction holds and closing it on a reversal. analyzeTrend only counts the UP and DOWN
 * runs that analyzeTrends returns. Equal neighbours neither extend nor close a run.
 */
package site.obvoro.common.my.utils;

import cn.cerc.db.core.Lang;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class DataElementUtils {

    /**
     * Returns empty only for null or empty input. Otherwise it compares the number of rising runs
     * with falling runs and ignores NONE, so flat or single-value input reports no change.
     */
    public static Optional<String> analyzeTrend(int[] data) {
        if (data == null || data.length == 0) {
            return Optional.empty();
        }
        List<Trend> trends = analyzeTrends(data);
        Map<TrendType, Integer> map = trends.stream().collect(Collectors.groupingBy(Trend::type,
                Collectors.summingInt(v -> 1)));
        Integer upNum = map.getOrDefault(TrendType.UP, 0);
        Integer downNum = map.getOrDefault(TrendType.DOWN, 0);
        if (upNum.equals(downNum)) {
            return Optional.of(Lang.as("无趋势变化"));
        } else if (upNum > downNum) {
            return Optional.of(Lang.as("呈递增趋势，请继续加油！"));
        } else {
            return Optional.of(Lang.as("呈递减趋势，请予关注！"));
        }
    }

    public static List<Trend> analyzeTrends(int[] data) {
        List<Trend> trends = new ArrayList<>();

        if (data == null || data.length == 0) {
            return trends;
        }

        // The first run starts at index 0 with type NONE; it stays NONE only if no two neighbours
        // ever differ.
        Trend currentTrend = new Trend(0);

        // Trace for [1, 3, 2, 4]: i=1 makes run 0 UP ending at 1; i=2 closes it and opens run 2 as
        // DOWN; i=3 closes that and opens run 3 as UP. The result is UP(0..1), DOWN(2..2),
        // UP(3..3), which analyzeTrend reports as increasing, two runs to one. A new run starts at
        // i, so the turning element belongs only to the closed run.
        for (int i = 1; i < data.length; i++) {
            if (data[i] > data[i - 1]) {
                if (currentTrend.type() == TrendType.DOWN) {
                    // 趋势转折，结束之前的趋势
                    trends.add(currentTrend);

                    // 计算变化值
                    int changeValue = data[currentTrend.getEndIndex()] - data[currentTrend.getStartIndex()];

                    // 更新趋势值，
                    currentTrend.setIncrNum(changeValue);

                    // 开始新上升趋势
                    currentTrend = new Trend(i);
                }
                currentTrend.setType(TrendType.UP); // 上升
                currentTrend.setEndIndex(i);
            } else if (data[i] < data[i - 1]) {
                if (currentTrend.type() == TrendType.UP) {
                    // 趋势转折，结束之前的趋势
                    trends.add(currentTrend);

                    // 计算变化值
                    int changeValue = data[currentTrend.getEndIndex()] - data[currentTrend.getStartIndex()];

                    // 更新趋势值，
                    currentTrend.setIncrNum(changeValue);

                    // 开始新下降趋势
                    currentTrend = new Trend(i);
                }
                currentTrend.setType(TrendType.DOWN); // 下降
                currentTrend.setEndIndex(i);
            }
        }

        // 添加最后一个趋势

        // 计算变化值
        int changeValue = data[currentTrend.getEndIndex()] - data[currentTrend.getStartIndex()];

        // 更新趋势值，
        currentTrend.setIncrNum(changeValue);

        trends.add(currentTrend);

        return trends;
    }

    /**
     * Mutable run descriptor: inclusive start and end indexes into the analysed array, the change
     * value set when the run is closed, and its direction.
     */
    public static class Trend {
        int startIndex; // 趋势开始的起始索引
        int endIndex; // 趋势结束的索引
        int incrNum;   // 趋势的变化值
        TrendType type;

        public Trend(int startValue) {
            this.startIndex = startValue; // 趋势开始的记录索引值
            this.endIndex = startValue; // 趋势结束的记录索引值
            this.incrNum = 0;
            this.type = TrendType.NONE;
        }

        public int getStartIndex() {
            return startIndex;
        }

        public int getEndIndex() {
            return endIndex;
        }

        public void setEndIndex(int endIndex) {
            this.endIndex = endIndex;
        }

        public TrendType type() {
            return type;
        }

        public void setType(TrendType type) {
            this.type = type;
        }

        public int getIncrNum() {
            return this.incrNum;
        }

        public void setIncrNum(int incrNum) {
            this.incrNum = incrNum;
        }

        @Override
        public String toString() {
            return "Trend [startIndex=" + startIndex + ", endIndex=" + endIndex + ", incrNum=" + incrNum + ", type="
                    + type + "]";
        }
    }

    // 趋势类别
    public enum TrendType {
        UP,
        DOWN,
        NONE;
    }
}
