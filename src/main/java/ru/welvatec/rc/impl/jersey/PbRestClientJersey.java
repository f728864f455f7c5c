/*
 * Builds a Jersey client from a PbRestClientConfig and hands it to the base class through
 * getWrapped. The constructor first puts timeouts and Jackson support on a ClientConfig and
 * creates the client from it. It then registers logging, the configured ObjectMapper provider and
 * multipart support on the built client.
 */
package ru.welvatec.rc.impl.jersey;

import jakarta.ws.rs.client.Client;

import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.client.ClientProperties;
import org.glassfish.jersey.client.JerseyClientBuilder;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.jackson.internal.jackson.jaxrs.json.JacksonJaxbJsonProvider;
import org.glassfish.jersey.logging.LoggingFeature;
import org.glassfish.jersey.media.multipart.MultiPartFeature;

import ru.welvatec.rc.PbRestClientConfig;
import ru.welvatec.rc.impl.PbRestClientBase;

/**
 * Реализация клиента на базе Jersey
 */
public class PbRestClientJersey extends PbRestClientBase {

    private final Client jerseyClient;

    public PbRestClientJersey(final PbRestClientConfig config) {

        var jerseyConfig = new ClientConfig();
        // Only positive timeouts are set, so a value of 0 leaves the property absent and Jersey's
        // default applies.
        if (config.getConnectTimeout() > 0) {
            jerseyConfig.property(ClientProperties.CONNECT_TIMEOUT, config.getConnectTimeout());
        }

        if (config.getReadTimeout() > 0) {
            jerseyConfig.property(ClientProperties.READ_TIMEOUT, config.getReadTimeout());
        }

        // A non-null ObjectMapper both enables the Jackson feature here and, once the client is
        // built, registers a provider wrapping that mapper.
        if (config.getObjectMapper() != null) {
            jerseyConfig.register(JacksonFeature.class);
        }

        jerseyClient = JerseyClientBuilder.createClient(jerseyConfig);
        if (config.getLogger() != null) {
            // Entity bodies of any media type are logged, capped at the configured entity size.
            jerseyClient.register(new LoggingFeature(config.getLogger(),
                    null,
                    LoggingFeature.Verbosity.PAYLOAD_ANY,
                    config.getLoggingEntitySize()));
        }

        if (config.getObjectMapper() != null) {
            jerseyClient.register(new JacksonJaxbJsonProvider(config.getObjectMapper(), JacksonJaxbJsonProvider.DEFAULT_ANNOTATIONS));
        }

        if (config.isMultipartSupportEnabled()) {
            jerseyClient.register(new MultiPartFeature());
        }
    }

    /**
     * Returns the one client built in the constructor on every call.
     */
    @Override
    protected Client getWrapped() {
        return jerseyClient;
    }
}
