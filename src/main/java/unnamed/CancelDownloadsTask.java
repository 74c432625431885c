/*
 * Task body that cancels downloads for a list of pack names through a remote service call when a()
 * runs. The names are converted by a static helper first. The call receives a callback object
 * built from owner and completion, while the task given to the constructor goes only to the
 * superclass.
 */
package unnamed;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public final class CancelDownloadsTask extends yx3 {
    public final com.google.android.play.core.assetpacks.a owner;
    public final List packNames;
    public final d55 completion;

    public CancelDownloadsTask(com.google.android.play.core.assetpacks.a owner, d55 task, List packNames, d55 completion) {
        super(task);
        this.owner = owner;
        this.packNames = packNames;
        this.completion = completion;
    }

    @Override
    public final void a() {
        ArrayList packs = com.google.android.play.core.assetpacks.a.t(this.packNames);
        try {
            // keeps the RemoteException catch valid for the service call
            if (false) {
                throw (RemoteException) null;
            }
            ((hw5) com.google.android.play.core.assetpacks.a.q(this.owner).e()).i1(com.google.android.play.core.assetpacks.a.s(this.owner), packs, com.google.android.play.core.assetpacks.a.m(), new c04(this.owner, this.completion));
        } catch (RemoteException e) {
            // A RemoteException is only logged, with the pack names filling the format string, and
            // nothing is rethrown.
            com.google.android.play.core.assetpacks.a.p().c(e, "cancelDownloads(%s)", this.packNames);
        }
    }
}
