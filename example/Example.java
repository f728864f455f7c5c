import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.core.Response;

import ru.welvatec.rc.PbRestClient;
import ru.welvatec.rc.PbRestUtils;

/**
 * Пример: GET с повторами и диагностический запрос по переданному URL
 */
public class Example {

    public static void main(final String[] args) {
        String url = args[0];
        int timeout = 5000;
        try (Client client = PbRestClient.newClient(timeout)) {
            // Up to 3 attempts, 500 ms apart, while the failure is a SocketException.
            try (Response response = PbRestUtils.sendWithRetry(() -> client.target(url).request().get(), 3, 500)) {
                System.out.println("Status: " + response.getStatus());
                System.out.println("XML: " + PbRestUtils.isXml(response.getMediaType()));
            }
        }
        System.out.println(PbRestUtils.sendTestGetXmlRequest(url, timeout));
    }
}
