package com.lorretra.xysdk.callback;

/**
 * Action run once a tip or toast has finished showing. It is a Task, so it goes wherever the
 * SDK's tips take one.
 */
public abstract class ActionCallback extends Task {

    public abstract void onAction();

    @Override
    public void execute() {
        onAction();
    }
}
