/*
 * Stand-in for the RongCloud IM kit's extension manager: the extension modules the input bar asks
 * for plug-ins, the kit's default module first.
 */
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

public class RongExtensionManager {
    private static final RongExtensionManager INSTANCE = new RongExtensionManager();
    private final List<DefaultExtensionModule> modules = new ArrayList<>();

    public static RongExtensionManager getInstance() {
        return INSTANCE;
    }

    void reset() {
        modules.clear();
        modules.add(new DefaultExtensionModule());
    }

    public List<DefaultExtensionModule> getExtensionModules() {
        return new ArrayList<>(modules);
    }

    public void registerExtensionModule(DefaultExtensionModule module) {
        modules.add(module);
    }

    public void unregisterExtensionModule(DefaultExtensionModule module) {
        modules.remove(module);
    }
}
