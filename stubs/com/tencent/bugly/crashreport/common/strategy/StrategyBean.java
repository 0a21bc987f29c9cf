// Stand-in for Bugly's StrategyBean: the crash report strategy.
package com.tencent.bugly.crashreport.common.strategy;

public class StrategyBean {
    public boolean javaCrashEnabled = true;
}
