// Stand-in for the chat SDK's client; only its conversation types are used here.
package io.rong.imlib;

public class RongIMClient {

    public enum ConversationType {
        PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE, SYSTEM
    }
}
