// Stand-in for the TapPay Direct SDK's certificate pinning (the SDK is not a served package): the
// server's certificate keys must be among those that CertificateFetcher gets from the TapPay
// certificate server.
package unnamed;

import android.content.Context;
import android.util.Base64;

import java.security.cert.Certificate;

import javax.net.ssl.HttpsURLConnection;

import tech.velreto.tpdirect.constant.TPDResponseStatus;

public final class ConnectionChecker {
    private ConnectionChecker() {
    }

    /** Connects; success when a server certificate's public key (base64) is in the fetched set. */
    public static PaymentResult verify(Context context, HttpsURLConnection connection) throws Exception {
        CertificateFetcher.CertificateResult result = CertificateFetcher.fetchCertificates(context);
        if (!result.isSuccess()) {
            return new PaymentResult(result.getStatus(), result.getMessage());
        }
        connection.connect();
        for (Certificate certificate : connection.getServerCertificates()) {
            String key = Base64.encodeToString(certificate.getPublicKey().getEncoded(), Base64.NO_WRAP);
            if (result.getCertificates().contains(key)) {
                return PaymentResult.fromStatus(TPDResponseStatus.SUCCESS);
            }
        }
        return PaymentResult.fromStatus(TPDResponseStatus.CERTIFICATE_NOT_MATCHED);
    }
}
