/*
 * Comparable entry exposing a validity flag, an int order and a zzagd payload.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzagd;

public interface OrderedItem extends Comparable {
  boolean isValid();
  int getOrder();
  zzagd getData();
}
