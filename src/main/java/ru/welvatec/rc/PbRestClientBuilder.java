/*
 * Builds a Jersey JAX-RS client from settings gathered by chained setters into a
 * PbRestClientConfig. build() turns the stored values into Jersey client properties, creates the
 * client, and registers logging if a logger was supplied. build() never resets the config, so it
 * can be called repeatedly and reflects all settings made before each call.
 */
package ru.welvatec.rc;

import jakarta.ws.rs.client.Client;

import java.util.logging.Logger;

import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.client.ClientProperties;
import org.glassfish.jersey.client.JerseyClientBuilder;
import org.glassfish.jersey.logging.LoggingFeature;

public class PbRestClientBuilder {

    private PbRestClientBuilder() {
    }

    public static PbRestClientBuilder newInstance() {
        return new PbRestClientBuilder();
    }

    protected PbRestClientConfig config = new PbRestClientConfig();

    public PbRestClientBuilder timeout(int timeout) {
        config.setTimeout(timeout);
        return this;
    }

    public PbRestClientBuilder proxy(String host, int port, String userName, String password) {
        config.setProxyHost(host);
        config.setProxyPort(port);
        config.setProxyUserName(userName);
        config.setProxyPassword(password);
        return this;
    }

    public PbRestClientBuilder logger(Logger logger) {
        config.setJerseyLogger(logger);
        return this;
    }

    /**
     * The byte size caps how much of each entity body LoggingFeature writes to the log.
     */
    public PbRestClientBuilder logger(Logger logger, int entityLoggingByteSize) {
        config.setJerseyLogger(logger);
        config.setEntityLoggingByteSize(entityLoggingByteSize);
        return this;
    }

    public Client build() {
        ClientConfig jerseyConfig = new ClientConfig();

        // Zero or negative keeps Jersey's defaults; a positive value such as 5000 becomes both
        // connect and read timeout, in milliseconds.
        if (config.getTimeout() > 0) {
            jerseyConfig.property(ClientProperties.CONNECT_TIMEOUT, config.getTimeout());
            jerseyConfig.property(ClientProperties.READ_TIMEOUT, config.getTimeout());
        }
        if (config.getProxyHost() != null) {
            jerseyConfig.property(ClientProperties.PROXY_URI, "http://" + config.getProxyHost() + ":" + config.getProxyPort());
            jerseyConfig.property(ClientProperties.PROXY_USERNAME, config.getProxyUserName());
            jerseyConfig.property(ClientProperties.PROXY_PASSWORD, config.getProxyPassword());
        }
        Client jerseyClient = JerseyClientBuilder.createClient(jerseyConfig);
        if (config.getJerseyLogger() != null) {
            jerseyClient.register(new LoggingFeature(config.getJerseyLogger(), config.getEntityLoggingByteSize()));
        }
        return jerseyClient;
    }
}
