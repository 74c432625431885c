package unnamed;

import android.os.Bundle;

public class UpdateRequestCallback extends UpdateServiceCallback {

    public final UpdateLogger logger;
    public final UpdateService updateManager;
    public final UpdateListener listener;

    public UpdateRequestCallback(UpdateService updateManager, UpdateLogger logger, UpdateListener listener) {
        this.updateManager = updateManager;
        this.logger = logger;
        this.listener = listener;
    }

    /**
     * Each update callback releases the listener's connection before logging, so it is released
     * once per result.
     */
    @Override
    public void onRequestInfo(Bundle result) {
        updateManager.connection.release(listener);
        logger.log("onRequestInfo");
    }

    @Override
    public void onCompleteUpdate(Bundle result) {
        updateManager.connection.release(listener);
        logger.log("onCompleteUpdate");
    }
}
