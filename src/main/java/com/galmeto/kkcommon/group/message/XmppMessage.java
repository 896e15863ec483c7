/*
 * Carries the outcome of a group action: the action, an integer result code and any extra values.
 * All three are set once in the constructor and only read afterwards, and toString prints them for
 * logs.
 */
package com.galmeto.kkcommon.group.message;

import com.galmeto.kkcommon.im.group.GroupAction;

import java.util.Arrays;

public final class XmppMessage{
    public XmppMessage(GroupAction currentTask, int rc, Object... data) {
        this.task = currentTask;
        this.resultCode = rc;
        this.data = data;
    }

    public final GroupAction getTask() {
        return task;
    }

    public final int getResultCode() {
        return resultCode;
    }

    /**
     * Returns the varargs array itself, so changes to its elements are seen by every holder. When
     * no extra arguments are given, the array is empty, not null.
     */
    public final Object[] getData() {
        return data;
    }

    @Override
    public final String toString() {
        return new StringBuilder("XMPPMessage[taskType:").append(task)
                .append(",rc:").append(resultCode).append(",data:").append(Arrays.toString(data))
                .append("]").toString();
    }

    private GroupAction task;

    private int resultCode;

    private Object[] data;
}
