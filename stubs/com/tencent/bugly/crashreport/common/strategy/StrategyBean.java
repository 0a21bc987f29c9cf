// Stand-in for Bugly's StrategyBean: the crash report strategy.
package com.tencent.bugly.crashreport.common.strategy;

public class StrategyBean {
    // Java crash handling on
    public boolean ԩ = true;
}
