package unnamed;

import android.os.Bundle;
import java.util.List;

/** Play Core's asset module service callback as AssetModuleCallbackStub dispatches to it: one method per call of the service. */
public interface AssetModuleCallback {
    void onStartDownload(int sessionId, Bundle bundle);

    void onProgress(int sessionId, Bundle bundle);

    void onGetSession(int sessionId, Bundle bundle);

    void onStatuses(List<Bundle> statuses);

    void onNotifyChunkTransferred(Bundle bundle, Bundle options);

    void onCancelDownload(Bundle bundle);

    void onNotifyModuleCompleted(Bundle bundle, Bundle options);

    void onRequestDownloadInfo(Bundle bundle, Bundle options);

    void onCancelDownloadFor(Bundle bundle, Bundle options);

    void onRequestRemoval(Bundle bundle, Bundle options);

    void onGetChunkFileDescriptor(Bundle bundle, Bundle options);

    void onNotifySessionFailed(Bundle bundle, Bundle options);

    void onKeepAlive(Bundle bundle);
}
