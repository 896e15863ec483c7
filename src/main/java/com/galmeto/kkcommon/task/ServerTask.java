/*
 * Mutable record of one server operation: a fixed operation number plus a code, sub-code, state,
 * start and end times, and free-form name, title, extra and data fields set after construction.
 * The state uses the STATE_ constants and starts at STATE_IDLE; nothing here checks the order of
 * state changes. Equality compares the operation, both codes, both times and the name, so two
 * tasks that differ only in state, title, extra or data count as equal.
 */
package com.galmeto.kkcommon.task;

public class ServerTask {
    /**
     * State values 0 to 5; setState accepts any int, so only callers keep it within this set.
     */
    public static int STATE_IDLE = 0;
    public static int STATE_RUNNING = 1;
    public static int STATE_DONE = 2;
    public static int STATE_FAILED = 3;
    public static int STATE_CANCELED = 4;
    public static int STATE_WAITING = 5;
    
    private int operation;
    private int code;
    private int subCode;
    private int state = STATE_IDLE;
    private long startTime;
    private long endTime;
    private String name;
    private String title;
    private String extra;
    private Object data;
    
    /**
     * operation is the only field without a setter, so it stays as given here.
     */
    public ServerTask(int operation) {
        this.operation = operation;
    }
    
    public final String getTitle() {
        return title;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final void setData(Object data) {
        this.data = data;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final Object getData() {
        return data;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setSubCode(int subCode) {
        this.subCode = subCode;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final int getCode() {
        return code;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final int getSubCode() {
        return subCode;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final String getName() {
        return name;
    }

    public final String getExtra() {
        return extra;
    }

    public final int getOperation() {
        return operation;
    }

    public final int getState() {
        return state;
    }

    /**
     * The name is compared null-safely: two null names match, a null and a non-null name do not.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ServerTask) {
            ServerTask oTask = (ServerTask)obj;
            if (oTask.operation == this.operation
                && oTask.code == this.code 
                && oTask.subCode == this.subCode 
                && oTask.startTime == this.startTime
                && oTask.endTime == this.endTime
                && (oTask.name == null ? name == null : oTask.name.equals(name))) {
                    return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Shows only the operation number, so tasks that differ in other fields print the same.
        return "ServerTask:[operation=" + operation + "]";
    }
}
