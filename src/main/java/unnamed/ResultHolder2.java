/*
 * Empty generic base typed by a Google Play services API result.
 */
package unnamed;

public abstract class ResultHolder2<R extends com.google.android.gms.common.api.Result> {
}
