/*
 * Plain stand-in for Meiqia's chat screen (com.meiqia:meiqiasdk, not served; its chat needs Meiqia's
 * server). There is no chat: the screen shows the text the app would send first, the customised id
 * and the client info it was given. Needs a manifest entry.
 */
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Map;

public class MQConversationActivity extends Activity {

    public static final String CLIENT_INFO = "clientInfo";
    public static final String PRE_SEND_TEXT = "preSendText";
    public static final String CUSTOMIZED_ID = "customizedId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder();
        String preSendText = getIntent().getStringExtra(PRE_SEND_TEXT);
        if (preSendText != null) text.append(preSendText).append('\n');
        String customizedId = getIntent().getStringExtra(CUSTOMIZED_ID);
        if (customizedId != null) text.append(customizedId).append('\n');
        Object clientInfo = getIntent().getSerializableExtra(CLIENT_INFO);
        if (clientInfo instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) clientInfo).entrySet()) {
                text.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
            }
        }
        TextView view = new TextView(this);
        view.setText(text);
        setContentView(view);
    }
}
