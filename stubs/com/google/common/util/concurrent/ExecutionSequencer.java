// Stand-in for Guava's shrunk ExecutionSequencer host: only the members the fragments call.
package com.google.common.util.concurrent;

import java.util.concurrent.atomic.AtomicReference;

/** Holder of the task state types fragment c uses. */
public final class ExecutionSequencer {
    private ExecutionSequencer() {}

    /** Life of one sequenced task: it leaves NOT_RUN once, either to CANCELLED or to STARTED. */
    public enum RunningState {
        NOT_RUN,
        CANCELLED,
        STARTED
    }

    /** The running state of one sequenced task; starts as NOT_RUN. */
    public static final class TaskNonReentrantExecutor extends AtomicReference<RunningState> {
        public TaskNonReentrantExecutor() {
            super(RunningState.NOT_RUN);
        }
    }
}
