package unnamed;

import android.os.Bundle;
import android.os.IInterface;

public interface BundleService
  extends IInterface
{
  public abstract Bundle exchange(Bundle paramBundle);
}
