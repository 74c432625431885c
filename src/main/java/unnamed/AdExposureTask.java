/*
 * Task that runs on the owner's measurement service and begins an ad unit exposure for the stored
 * ad unit id, passing the inherited endMillis value.
 */
package unnamed;

public final class AdExposureTask extends GuardedTask {
  public final MeasurementOwner owner4;
  public final String adUnitId;

  public AdExposureTask(MeasurementOwner adExposureOwner, String adUnitId) {
    super(adExposureOwner, true);
    this.owner4 = adExposureOwner;
    this.adUnitId = adUnitId;
  }

  @Override
  public final void execute() {
    // The service is looked up from owner4 each time the task executes, not when the task is
    // built.
    ApiClientUtils.checkNotNull(MeasurementOwner.getService(owner4))
        .beginAdUnitExposure(adUnitId, endMillis);
  }
}
