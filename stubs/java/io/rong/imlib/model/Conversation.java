/*
 * Stand-in for the RongCloud IM kit's conversation: its types.
 */
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType { PRIVATE, GROUP }
}
