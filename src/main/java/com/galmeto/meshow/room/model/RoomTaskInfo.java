/*
 * The state of one room task: id, name, reward name, progress toward a target, a finished value
 * and a state code. Id, name, progress and target can be read back; finished, state and reward
 * name can only be set. Values are stored as given, with no check that progress stays within
 * target.
 */
package com.galmeto.meshow.room.model;

public final class RoomTaskInfo {
    
    
    private long taskId;
    private String taskName;
    private String rewardName;
    
    private int progress;
    private int target;
    private int finished;
    private int state;
    
    
    public final void setState(final int state) {
        this.state = state;
    }
    
    
    public final void setTaskId(final long taskId) {
        this.taskId = taskId;
    }
    
    
    public final void setTaskName(final String taskName) {
        this.taskName = taskName;
    }
    
    
    public final void setProgress(final int progress) {
        this.progress = progress;
    }
    
    
    public final void setRewardName(final String rewardName) {
        this.rewardName = rewardName;
    }
    
    
    public final void setTarget(final int target) {
        this.target = target;
    }
    
    
    public final void setFinished(final int finished) {
        this.finished = finished;
    }

    public final long getTaskId() {
        return taskId;
    }

    public final String getTaskName() {
        return taskName;
    }

    public final int getProgress() {
        return progress;
    }

    public final int getTarget() {
        return target;
    }
}
