/*
 * Converts compat remote inputs to platform RemoteInput objects, singly or by array, and wraps the
 * platform's static calls that add results to an Intent and read them back.
 */
package unnamed;

import android.app.RemoteInput;
import android.content.Intent;
import android.os.Bundle;

public final class RemoteInputCompat {
    public static RemoteInput toPlatform(RemoteInputCompat remoteInputCompat) {
        return Api20Impl.toRemoteInput(remoteInputCompat);
    }

    public static RemoteInput[] toPlatformArray(RemoteInputCompat[] remoteInputCompatArray) {
        RemoteInput[] remoteInputArray = null;
        // A null array gives null, not an empty array.
        if (remoteInputCompatArray == null) return remoteInputArray;
        // The output keeps the input's length and order, with element n converted from element n.
        remoteInputArray = new RemoteInput[remoteInputCompatArray.length];
        int n = 0;
        while (n < remoteInputCompatArray.length) {
            RemoteInputCompat remoteInputCompat = remoteInputCompatArray[n];
            remoteInputArray[n] = RemoteInputCompat.toPlatform(remoteInputCompat);
            ++n;
        }
        return remoteInputArray;
    }

    public static class Api20Impl {
        public static void addResultsToIntent(Object object, Intent intent, Bundle bundle) {
            // object has to be a RemoteInput[]; anything else fails the cast with
            // ClassCastException.
            RemoteInput.addResultsToIntent((RemoteInput[])object, intent, bundle);
        }

        public static RemoteInput toRemoteInput(RemoteInputCompat remoteInputCompat) {
            throw null;
        }

        public static Bundle getResultsFromIntent(Intent intent) {
            return RemoteInput.getResultsFromIntent(intent);
        }
    }
}
