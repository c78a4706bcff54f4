/*
 * Stand-in for the RongCloud IM kit's entry point (the IM service is not here): init sets up the
 * extension modules; the registered message types decode payloads by their tag, and the registered
 * templates are the providers that draw each type.
 */
package io.rong.imkit;

import android.content.Context;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.util.HashMap;
import java.util.Map;

public class RongIM {
    private static final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<>();
    private static final Map<Class<?>, IContainerItemProvider.MessageProvider<?>> templates = new HashMap<>();

    public static void init(Context context, String appKey) {
        messageTypes.clear();
        templates.clear();
        RongExtensionManager.getInstance().reset();
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        messageTypes.put(type.getAnnotation(MessageTag.class).value(), type);
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        templates.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
    }

    /** Decodes a payload received under the given tag, as the IM service does. */
    public static MessageContent decode(String tag, byte[] payload) throws Exception {
        return messageTypes.get(tag).getConstructor(byte[].class).newInstance(payload);
    }

    /** The provider that draws the given content. */
    public static IContainerItemProvider.MessageProvider<?> getMessageTemplate(MessageContent content) {
        return templates.get(content.getClass());
    }
}
