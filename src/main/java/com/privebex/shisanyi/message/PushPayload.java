/*
 * Mutable holder pairing an int type with a string content.
 */
package com.privebex.shisanyi.message;

import kotlin.jvm.internal.Intrinsics;

public final class PushPayload {
    /**
     * Stays -1 when the no-argument constructor is used.
     */
    private int type = -1;

    private String content;

    public final int getType() {
        return type;
    }

    public final void setType(int i) {
        type = i;
    }

    public final void setContent(String str) {
        content = str;
    }

    public final String getContent() {
        return content;
    }

    public PushPayload(int i, String str) {
        // Rejects a null content with an exception before any field is set.
        Intrinsics.checkParameterIsNotNull(str, "msgStr");
        setType(i);
        setContent(str);
    }

    public PushPayload() {
    }
}
