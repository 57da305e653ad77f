/*
 * Completes a task from a request response map: status "s" equal to "ok" sets the result to "d",
 * and any other status fails the task.
 */
package com.google.firebase.database.connection;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Map;

public final class b implements PersistentConnectionImpl.ConnectionRequestCallback {
    public final TaskCompletionSource a;

    public b(TaskCompletionSource taskSource) {
        this.a = taskSource;
    }

    @Override
    public final void a(Map map) {
        if (((String) map.get("s")).equals("ok")) {
            this.a.setResult(map.get("d"));
        } else {
            // On failure the "d" entry must be a String, since it becomes the exception message.
            this.a.setException(new Exception((String) map.get("d")));
        }
    }
}
