package com.lorretra.market.event;

/**
 * A lucky-draw task was done (its app installed): the pages showing it reload.
 */
public class DrawSuccessEvent {
    private String taskid;

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }
}
