/*
 * Mutable holder for the parsed SDK configuration: identity fields, service endpoint URLs and two
 * feature flags, all read and written directly through public fields.
 */
package app.config;

public final class SdkConfig {

    public String publisherUuid;
    public String pixelUrl;
    public String eventUrl;
    public String siteName;
    public String transactionUrl;
    public String userDataUrl;
    public String optoutUrl;
    public String dataUrl;
    /**
     * These defaults apply whenever the config JSON lacks the key: polling on, consent off.
     */
    public boolean pollingEnabled = true;
    public boolean consentActive = false;
    public String consentSetUrl;
    public String consentGetUrl;
    public String removeUrl;
    public String portabilityUrl;

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Nimbo Config [");
        sb.append("publisherUuid=");
        sb.append(publisherUuid);
        sb.append(", pixel=");
        sb.append(pixelUrl);
        sb.append(", event=");
        sb.append(eventUrl);
        sb.append(", site=");
        sb.append(siteName);
        sb.append(", transaction=");
        sb.append(transactionUrl);
        sb.append(", userData=");
        sb.append(userDataUrl);
        sb.append(", optout=");
        sb.append(optoutUrl);
        sb.append("]");
        return sb.toString();
    }
}
