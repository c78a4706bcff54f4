package org.cocos2dx.javascript.im;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.widget.provider.FilePlugin;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * Extension module that removes the file-sending plugin from the default set and adds the @
 * plugin.
 */
public class MExtensionModule extends DefaultExtensionModule {
    AtPlugin atPlugin=new AtPlugin();
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> l = super.getPluginModules(conversationType);
        // Hide the file-sending plugin
        for (IPluginModule p : l) {
            if (p instanceof FilePlugin) {
                // Removing while iterating is only valid because the loop breaks right away;
                // continuing would throw ConcurrentModificationException.
                l.remove(p);
                break;
            }
        }
        l.add(atPlugin);
        return l;
    }
}
