package ru.welvatec.rc;

import jakarta.ws.rs.client.Client;

import ru.welvatec.rc.impl.jersey.PbRestClientJersey;

/**
 * REST-клиент
 */
public interface PbRestClient extends Client {

    /**
     * Создать клиент с заданным таймаутом соединения и чтения (мсек)
     */
    static PbRestClient newClient(final int timeout) {
        PbRestClientConfig config = new PbRestClientConfig();
        config.setConnectTimeout(timeout);
        config.setReadTimeout(timeout);
        return new PbRestClientJersey(config);
    }
}
