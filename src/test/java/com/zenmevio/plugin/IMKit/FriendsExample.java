package com.zenmevio.plugin.IMKit;

import java.util.List;
import java.util.Map;

/**
 * Example: prints a user's friends list. Arguments: the friends-list server address, the app key
 * and the user id.
 */
public class FriendsExample {

    /**
     * Arguments in order: the server address, the app key and the user id.
     */
    public static void main(String[] args) {
        // This must be set before the URL is built, or getFriendsUrl gives null.
        EUExIMUtil.getFriendsUrl = args[0];
        String url = EUExIMUtil.getFriendsUrl(args[1], args[2]);
        System.out.println("GET " + url);
        List<Map<String, Object>> friends = StringUtil.jsonToListMap(URLUtil.sendGet(url));
        // A body that is not JSON gives null, and so does an unreachable server's "".
        if (friends != null) {
            for (Map<String, Object> friend : friends) {
                System.out.println(friend);
            }
        }
    }
}
