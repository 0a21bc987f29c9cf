/*
 * The contract of a crash module: it is set up with a context, then reacts to each new strategy it
 * receives.
 */
package core;

import android.content.Context;

import com.tencent.bugly.crashreport.common.strategy.StrategyBean;

public abstract class CrashModuleBase {
    public abstract void initialize(Context context);

    public abstract void onStrategyChanged(StrategyBean strategyBean);
}
