/*
 * Task given to the success tip. When it runs, it dismisses the phone-change dialog, reached
 * through the result task's callback.
 */
package com.lorretra.xysdk.ui.view;

import com.lorretra.xysdk.callback.Task;

class ChangePhoneDismissAction extends Task {

    final ChangePhoneResultTask resultTask;

    ChangePhoneDismissAction(ChangePhoneResultTask resultTask) {
        this.resultTask = resultTask;
    }

    @Override
    public void execute() {
        resultTask.callback.dialog.dismiss();
    }
}
