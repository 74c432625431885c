/*
 * Runs a TaskExecutor against the connected client and routes every failure into completionSource:
 * Status failures pass through the StatusMapper, and exceptions go in directly. It also reports
 * the executor's required features and auto-resolve setting, and hands completionSource to a
 * completion notifier along with the success flag.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Status;

public final class TaskRunnerOperation<ResultT> extends TaskOperation {

    public final TaskExecutor<com.google.android.gms.common.api.a.b_2, ResultT> taskExecutor;
    public final yt2<ResultT> completionSource;
    public final StatusMapper errorMapper;

    public TaskRunnerOperation(int methodKey, TaskExecutor<com.google.android.gms.common.api.a.b_2, ResultT> parser, yt2<ResultT> source, StatusMapper mapper) {
        super(methodKey);
        completionSource = source;
        taskExecutor = parser;
        errorMapper = mapper;
        // Method key 2 marks a best-effort write, which the constructor refuses to pair with an
        // auto-resolving executor.
        if (methodKey == 2 && parser.isAutoResolve()) {
            throw new IllegalArgumentException("Best-effort write calls cannot pass methods that should auto-resolve missing features.");
        }
    }

    @Override
    public final void failWithStatus(Status status) {
        completionSource.d(errorMapper.map(status));
    }

    @Override
    public final void failWithException(Exception ex) {
        completionSource.d(ex);
    }

    @Override
    public final void runTask(ClientRequest<?> request) throws DeadObjectException {
        try {
            taskExecutor.execute(request.getClient(), completionSource);
        } catch (DeadObjectException deadObject) {
            throw deadObject;
        } catch (RemoteException remote) {
            failWithStatus(ErrorConverter.convert(remote));
        } catch (RuntimeException rte) {
            completionSource.d(rte);
        }
    }


    @Override
    public final void notifyCompletion(TaskCompletionNotifier completionNotifier, boolean isSuccessful) {
        completionNotifier.notifyComplete(completionSource, isSuccessful);
    }

    @Override
    public final boolean hasAutoResolve(ClientRequest<?> request) {
        return taskExecutor.isAutoResolve();
    }

    @Override
    public final Feature[] getRequiredFeatures(ClientRequest<?> request) {
        return taskExecutor.getFeatures();
    }

}
