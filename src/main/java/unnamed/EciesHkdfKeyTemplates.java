/*
 * Builds three serialized key templates for ECIES-AEAD-HKDF private keys once, at class load.
 * buildTemplate nests builders: fixed KEM parameters, a DEM wrapper holding an AEAD template, and
 * ECIES params combining both with a third value. These are wrapped in a key format whose bytes
 * become the value of a template tagged with the EciesAeadHkdfPrivateKey type URL and the
 * requested output prefix.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.g0;
import com.google.android.gms.internal.firebase_auth_api.h0;
import com.google.android.gms.internal.firebase_auth_api.i0;
import com.google.android.gms.internal.firebase_auth_api.l0;
import com.google.android.gms.internal.firebase_auth_api.v0;
import com.google.android.gms.internal.firebase_auth_api.zzacc;
import com.google.android.gms.internal.firebase_auth_api.zzoy;

@Deprecated
public final class EciesHkdfKeyTemplates {

  /**
   * An empty array that buildTemplate passes to setSalt for all three templates.
   */
  public static final byte[] emptyBytes = new byte[0];

  public static final v0 eciesTinkTemplate;
  public static final v0 eciesRawTemplate;
  public static final v0 eciesTinkTemplateAlt;

  static {
    // The templates differ only in the third argument (3 or 4), the AEAD template and the output
    // prefix type.
    eciesTinkTemplate = buildTemplate(4, 5, 3, AeadTemplates.standardTemplate, zzoy.TINK, emptyBytes);
    eciesRawTemplate = buildTemplate(4, 5, 4, AeadTemplates.standardTemplate, zzoy.RAW, emptyBytes);
    eciesTinkTemplateAlt = buildTemplate(4, 5, 3, AeadTemplates.alternateTemplate, zzoy.TINK, emptyBytes);
  }

  public static v0 buildTemplate(
      int demKeySize, int salt, int prefixedKeySign, v0 demPayload, zzoy output,
      byte[] empty) {

    EciesKeyFormatBuilder dataBuilder = h0.E();

    // The first two arguments are not used; the KEM parameters are fixed.
    KemParamsBuilder curveBuilder = l0.E();
    curveBuilder.setCurveType(4);
    curveBuilder.setHashType(5);
    curveBuilder.setSalt(zzacc.w(empty));

    l0 kemParams = (l0) curveBuilder.build();

    DemParamsBuilder aeadBuilder = g0.E();
    aeadBuilder.setKeyData(demPayload);
    g0 demKeyTemplate = (g0) aeadBuilder.build();

    EciesParamsBuilder paramsBuilder = i0.F();
    paramsBuilder.setPayload(kemParams);
    paramsBuilder.setHeader(demKeyTemplate);
    // The third argument is the only numeric input that reaches the result.
    paramsBuilder.setVersion(prefixedKeySign);
    i0 eciesParams = (i0) paramsBuilder.build();

    dataBuilder.setParams(eciesParams);
    h0 data = (h0) dataBuilder.build();

    KeyTemplateBuilder primitiveBuilder = v0.E();
    new EciesAeadHkdfRegistration();
    primitiveBuilder.setTypeUrl("type.googleapis.com/google.crypto.tink.EciesAeadHkdfPrivateKey");
    primitiveBuilder.setOutputPrefixType(output);
    // The value is set from data.b() on the finished key format, not from the builder.
    primitiveBuilder.setValue(data.b());

    return (v0) primitiveBuilder.build();
  }
}
