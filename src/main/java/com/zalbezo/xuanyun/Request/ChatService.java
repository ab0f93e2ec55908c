package com.zalbezo.xuanyun.Request;

import android.content.Context;

/** The app's one chat/push service: created once, with the application context, before the hub connects. */
public class ChatService {
    private static ChatService instance;
    private final Context context;

    private ChatService(Context context) {
        this.context = context;
    }

    public static synchronized ChatService newInstance(Context context) {
        if (instance == null) {
            instance = new ChatService(context.getApplicationContext());
        }
        return instance;
    }
}
