/*
 * Abstract base with no state whose subclasses supply the work in execute.
 */
package com.lorretra.xysdk.callback;

public abstract class Task {
    public abstract void execute();
}
