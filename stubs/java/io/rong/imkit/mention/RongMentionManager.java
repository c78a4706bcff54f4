/*
 * Stand-in for the RongCloud IM kit's mention manager: it keeps the members mentioned in each
 * conversation's input.
 */
package io.rong.imkit.mention;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongMentionManager {
    private static final RongMentionManager INSTANCE = new RongMentionManager();
    private final Map<String, List<String>> mentions = new HashMap<>();

    public static RongMentionManager getInstance() {
        return INSTANCE;
    }

    public void mentionMember(Conversation.ConversationType type, String targetId, String userId) {
        String key = type + ":" + targetId;
        if (!mentions.containsKey(key)) {
            mentions.put(key, new ArrayList<String>());
        }
        mentions.get(key).add(userId);
    }

    public List<String> getMentions(Conversation.ConversationType type, String targetId) {
        return mentions.get(type + ":" + targetId);
    }
}
