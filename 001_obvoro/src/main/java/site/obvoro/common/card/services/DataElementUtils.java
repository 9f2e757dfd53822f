/*
 * Splits an int series into runs of rising and falling steps and sums up its direction as a
 * message. analyzeTrends walks adjacent pairs and keeps one open Trend. When the direction
 * reverses it closes that segment and opens a new one at the reversing index. analyzeTrend then
 * counts UP and DOWN segments and picks a message by comparing the counts, not the sizes of the
 * changes.
 */
package site.obvoro.common.card.services;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class DataElementUtils {
    public static Optional<String> analyzeTrend(int[] data){
        // Null or empty input gives an empty Optional. A single value or a constant series gives
        // one NONE segment, whose equal counts (0 and 0) yield the no-change message.
        if(data == null || data.length == 0){
            return Optional.empty();
        }
        List<Trend> trends = analyzeTrends(data);
        Map<TrendType, Integer> map = trends.stream().collect(Collectors.groupingBy(Trend::type, Collectors.summingInt((v) -> 1)));
        Integer upNum = map.getOrDefault(TrendType.UP, 0);
        Integer downNum = map.getOrDefault(TrendType.DOWN, 0);
        // The decision uses counts only, e.g. {1,3,2,5} has two UP segments and one DOWN, so it
        // reports an increase even though the rise sizes are never compared.
        if(upNum.intValue() == downNum.intValue()){
            return Optional.of("无趋势变化");
        }else if(upNum > downNum){
            return Optional.of("呈递增趋势，请继续加油！");
        }
        return Optional.of("呈递减趋势，请予关注！");
    }

    public static List<Trend> analyzeTrends(int[] data){
        List<Trend> trends = new ArrayList<>();
        if(data == null || data.length == 0){
            return trends;
        }
        /// 设置为当前运行的游标
        Trend currentTrend = new Trend(0);
        // Equal neighbours match neither branch, so they neither close nor extend the current
        // segment.
        for (int i = 1; i < data.length; i++) {
            if(data[i] > data[i-1]){
                if(currentTrend.type() == TrendType.DOWN){
                    // The segment is added before its incrNum is set; because the list holds the
                    // same object, the later value is still seen.
                    trends.add(currentTrend);
                    currentTrend.setIncrNum(data[currentTrend.getEndIndex()] - data[currentTrend.getStartIndex()]);
                    // The new segment starts at i, not i-1, so only the first segment includes its
                    // turning point. For {1,3,2,5} the segments are UP [0,1] +2, DOWN [2,2] 0 and
                    // UP [3,3] 0.
                    currentTrend = new Trend(i);
                }
                
                currentTrend.setType(TrendType.UP);                
                currentTrend.setEndIndex(i);
            }
            else if(data[i] < data[i-1]){
                if(currentTrend.type() == TrendType.UP){
                    trends.add(currentTrend);    
                    currentTrend.setIncrNum(data[currentTrend.getEndIndex()] - data[currentTrend.getStartIndex()]);
                    currentTrend = new Trend(i);
                }
                
                currentTrend.setType(TrendType.DOWN);
                currentTrend.setEndIndex(i);
            }
        }
        // 补齐最后一个段
        currentTrend.setIncrNum(data[currentTrend.getEndIndex()] - data[currentTrend.getStartIndex()]);
        trends.add(currentTrend);
        return trends;
    }
    /// 起始游标 endIndex - startIndex = 递增数目
    public static class Trend {
        /// 区起
        int startIndex;
        /// 区止
        int endIndex;
        /// 内部递增,不表示趋势,无任何区段为0
        int incrNum;
        /// 趋势
        TrendType type;
        /// 初始化区段
        /// 规则 startIndex = endIndex = startValue
        /// incrNum = 0 type = TrendType.NONE
        public Trend(int startValue) {
            this.startIndex = startValue;
            this.endIndex = startValue;
            this.incrNum = 0;
            this.type = TrendType.NONE;
        }
        /// 区起
        public int getStartIndex() {
            return startIndex;
        }
        /// 区止
        public int getEndIndex() {
            return endIndex;
        }
        /// 设置区止
        public void setEndIndex(int endIndex) {
            this.endIndex = endIndex;
        }
        /// 当前区段的趋势
        public TrendType type() {
            return type;
        }
        /// 设置当前区段趋势
        public void setType(TrendType type) {
            this.type = type;
        }
        /// 递增量
        public int getIncrNum() {
            // Holds data[end] minus data[start], a difference of values rather than of indexes,
            // and stays 0 until analyzeTrends closes the segment.
            return incrNum;
        }
        /// 设置递增量
        public void setIncrNum(int incrNum) {
            this.incrNum = incrNum;
        }

        @Override
        public String toString() {
            return "Trend [startIndex=" + startIndex + ", endIndex=" + endIndex +", incrNum="+incrNum + ", type=" + type + "]";
        }
    }

    public enum TrendType {
        /**
         * NONE marks only a segment in which no rise or fall has been seen yet.
         */
        UP,DOWN,NONE;
    }
}
