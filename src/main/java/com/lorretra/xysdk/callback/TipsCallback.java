package com.lorretra.xysdk.callback;

/**
 * Run once a tips dialog has closed. It is a Task, so it goes wherever the SDK's tips take one.
 */
public abstract class TipsCallback extends Task {

    public abstract void onTipsFinished();

    @Override
    public void execute() {
        onTipsFinished();
    }
}
