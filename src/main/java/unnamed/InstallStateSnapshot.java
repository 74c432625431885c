/*
 * Immutable value holding one InstallState reading: status, bytes downloaded, total bytes, error
 * code and package name. The accessors return the stored fields. equals, hashCode and toString use
 * all five, so this object equals any InstallState that reports the same values.
 */
package unnamed;

import com.google.android.play.core.install.InstallState;

public final class InstallStateSnapshot extends InstallState {

  public final int installStatus;

  public final long bytesDownloaded;

  public final long totalBytesToDownload;

  public final int installErrorCode;

  public final String packageName;

  public InstallStateSnapshot(int installStatus, long bytesDownloaded, long totalBytesToDownload, int installErrorCode, String packageName) {
    this.installStatus = installStatus;
    this.bytesDownloaded = bytesDownloaded;
    this.totalBytesToDownload = totalBytesToDownload;
    this.installErrorCode = installErrorCode;
    // packageName is the only field checked for null. equals, hashCode and toString call methods
    // on it, so rejecting null here keeps them from failing later.
    if (packageName == null) {
      throw new NullPointerException("Null packageName");
    }
    this.packageName = packageName;
  }

  @Override // com.google.android.play.core.install.InstallState
  public final long bytesDownloaded() {
    return this.bytesDownloaded;
  }

  @Override // com.google.android.play.core.install.InstallState
  public final int installErrorCode() {
    return this.installErrorCode;
  }

  @Override // com.google.android.play.core.install.InstallState
  public final int installStatus() {
    return this.installStatus;
  }

  @Override // com.google.android.play.core.install.InstallState
  public final String packageName() {
    return this.packageName;
  }

  @Override // com.google.android.play.core.install.InstallState
  public final long totalBytesToDownload() {
    return this.totalBytesToDownload;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    // Accepts any InstallState, not only this class, and compares through its accessor methods.
    if (obj instanceof InstallState) {
      InstallState installState = (InstallState) obj;
      if (this.installStatus == installState.installStatus() && this.bytesDownloaded == installState.bytesDownloaded() && this.totalBytesToDownload == installState.totalBytesToDownload() && this.installErrorCode == installState.installErrorCode() && this.packageName.equals(installState.packageName())) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Each step XORs in the next field and multiplies by 1000003. A long is folded to an int by
    // XORing its high and low 32 bits, so bytesDownloaded of 1 contributes (int)(1 ^ 0) = 1.
    // Overflow wraps as plain int arithmetic.
    int h = this.installStatus ^ 1000003;
    long downloaded = this.bytesDownloaded;
    long total = this.totalBytesToDownload;
    return ((((((h * 1000003) ^ ((int) (downloaded ^ (downloaded >>> 32)))) * 1000003) ^ ((int) (total ^ (total >>> 32)))) * 1000003) ^ this.installErrorCode) * 1000003 ^ this.packageName.hashCode();
  }

  @Override
  public final String toString() {
    int status = this.installStatus;
    long downloaded = this.bytesDownloaded;
    long total = this.totalBytesToDownload;
    int errorCode = this.installErrorCode;
    String name = this.packageName;
    // The initial capacity is the name length plus 164, which leaves room for the fixed labels and
    // the four numbers.
    StringBuilder sb = new StringBuilder(name.length() + 164);
    sb.append("InstallState{installStatus=");
    sb.append(status);
    sb.append(", bytesDownloaded=");
    sb.append(downloaded);
    sb.append(", totalBytesToDownload=");
    sb.append(total);
    sb.append(", installErrorCode=");
    sb.append(errorCode);
    sb.append(", packageName=");
    sb.append(name);
    sb.append("}");
    return sb.toString();
  }
}
