// Stand-in for the TapPay Direct SDK's server choice (the SDK is not a served package; the repo
// holds only part of it): the sandbox or the production TapPay server.
package tech.velreto.tpdirect.api;

public enum TPDServerType {
    Sandbox,
    Production
}
