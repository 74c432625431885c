package unnamed;

public final class TaskCallback2 extends CameraMoveCanceledStub {
    /**
     * Neither argument is stored, so instances hold no state.
     */
    public TaskCallback2(MapController controller, MapController.CameraMoveCanceledListener listener) {
    }

    @Override
    public final void onCameraMoveCanceled() {
        throw null;
    }
}
