/*
 * A singleton counting nested initialize calls; CounterTask writes its depth.
 */
package core;

public final class ModuleCounter {
    static final ModuleCounter instance = new ModuleCounter();
    // How many initialize calls are running
    public int depth;

    public static ModuleCounter getInstance() {
        return instance;
    }
}
