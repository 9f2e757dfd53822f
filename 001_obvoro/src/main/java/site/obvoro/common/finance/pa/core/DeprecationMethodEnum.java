package site.obvoro.common.finance.pa.core;

/**
 * 1、平均折旧：固定资产应计折旧额为其成本，在使用寿命内平均分摊。即将
 * 固定资产的应计折旧额均衡地分摊到各期。平均法包括年限平均法和工作量法两种：
 * （1）年限平均法，是将固定资产的应计折旧额均衡地分摊到固定资产预计使用寿命的各个期间的一种方法。采用这种方法计算的每期折旧额均
 * 是等额的。其计算公式为：
 * 年折旧率＝（1-预计残值率）÷预计使用寿命（年）×100%
 * 月折旧率＝年折旧率÷12
 * 月折旧额＝固定资产原价×月折旧率
 * <p>
 * （2）工作量法，是根据实际工作量计提折旧额的一种方法。计算公式为：
 * 每一工作量折旧额=原值×(1-预计净残值率)/规定的总工作量
 * 某项资产月折旧额=该资产当月工作量×每一工作量折旧额
 */

public enum DeprecationMethodEnum {
    平均折旧("1");

    String code;

    public String getCode() {
        return code;
    }

    DeprecationMethodEnum(String code) {
        this.code = code;
    }

}
