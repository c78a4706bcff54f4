/*
 * The app's Application: starts the IM kit with the game's message types, their providers and the
 * app's extension module in place of the kit's default one. groupMap names the chat groups.
 */
package org.cocos2dx.javascript;

import android.app.Application;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;

import java.util.HashMap;

import org.cocos2dx.javascript.im.GameInviteMessageContent;
import org.cocos2dx.javascript.im.GameInviteMessageContentV2;
import org.cocos2dx.javascript.im.GameMessageProvider;
import org.cocos2dx.javascript.im.GameMessageProviderV2;
import org.cocos2dx.javascript.im.GameResultMessage;
import org.cocos2dx.javascript.im.GameResultProvider;
import org.cocos2dx.javascript.im.MExtensionModule;

public class MApplication extends Application {
    /**
     * A chat group's name and member count, keyed by its target id.
     */
    public static HashMap<String, Group> groupMap = new HashMap<>();

    public static class Group {
        public String name;
        public int num;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RongIM.init(this, "YOUR_RONG_APP_KEY");
        RongIM.registerMessageType(GameInviteMessageContent.class);
        RongIM.registerMessageType(GameInviteMessageContentV2.class);
        RongIM.registerMessageType(GameResultMessage.class);
        RongIM.registerMessageTemplate(new GameMessageProvider());
        RongIM.registerMessageTemplate(new GameMessageProviderV2());
        RongIM.registerMessageTemplate(new GameResultProvider());
        for (DefaultExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            RongExtensionManager.getInstance().unregisterExtensionModule(module);
        }
        RongExtensionManager.getInstance().registerExtensionModule(new MExtensionModule());
    }
}
