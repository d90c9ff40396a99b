/*
 * Task given to the success tip. When it runs, it dismisses the retrieve-password dialog, reached
 * through the result task's callback.
 */
package com.lorretra.xysdk.ui.view;

import com.lorretra.xysdk.callback.Task;

class ResetPasswordDismissAction extends Task {

    final ResetPasswordResultTask resultTask;

    ResetPasswordDismissAction(ResetPasswordResultTask resultTask) {
        this.resultTask = resultTask;
    }

    @Override
    public void execute() {
        resultTask.callback.dialog.dismiss();
    }
}
