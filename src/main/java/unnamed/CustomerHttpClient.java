/*
 * One static slot: getClient returns the client last set, and null before any set or after null is
 * set.
 */
package unnamed;

import org.apache.http.client.HttpClient;

/**
 * Holds the HTTP client that portal requests may share. The Wi-Fi receiver clears it when the
 * phone joins a network, so that no client outlives the network it was made on.
 */
public class CustomerHttpClient {
    private static HttpClient client;

    public static HttpClient getClient() {
        return client;
    }

    public static void setCustomerHttpClient(HttpClient httpClient) {
        client = httpClient;
    }
}
