/*
 * Holds the settings read when a REST client is built. It is a plain mutable bean with no
 * validation, so each field keeps its Java default (0, null or false) until its setter is called.
 * PbRestClient.newClient sets only the connect and read timeouts, both to the same value, then
 * passes the object to the PbRestClientJersey constructor. The test also sets the object mapper,
 * the multipart flag and the logger before passing it to that constructor.
 */
package ru.welvatec.rc;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.logging.Logger;

/**
 * Настройки REST-клиента
 */
public class PbRestClientConfig {

    /**
     * A general timeout kept apart from connectTimeout and readTimeout; newClient leaves it at 0.
     */
    private int timeout;
    /**
     * Stays null unless set; it goes with the port and the optional user name and password below.
     */
    private String proxyHost;
    private int proxyPort;
    private String proxyUserName;
    private String proxyPassword;
    private Logger jerseyLogger;
    /**
     * An Integer rather than an int, so null (never set) can be told apart from an explicit size
     * such as 0.
     */
    private Integer entityLoggingByteSize;
    /**
     * In milliseconds, per the newClient Javadoc, which sets this and readTimeout to the same
     * value: 5000 for both in the example.
     */
    private int connectTimeout;
    private int readTimeout;
    /**
     * Supplied by the caller. The test passes a mapper with USE_BIG_DECIMAL_FOR_FLOATS, so a JSON
     * value of 1.5 comes back as a BigDecimal.
     */
    private ObjectMapper objectMapper;
    /**
     * In the test with PbRestClientJersey, this logger receives the request log, including the
     * text of multipart fields.
     */
    private Logger logger;
    /**
     * Nullable in the same way as entityLoggingByteSize, so "not set" differs from 0.
     */
    private Integer loggingEntitySize;
    /**
     * False unless set; the test turns it on before posting a FormDataMultiPart.
     */
    private boolean multipartSupportEnabled;

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(final int timeout) {
        this.timeout = timeout;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(final String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(final int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public String getProxyUserName() {
        return proxyUserName;
    }

    public void setProxyUserName(final String proxyUserName) {
        this.proxyUserName = proxyUserName;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    public void setProxyPassword(final String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    public Logger getJerseyLogger() {
        return jerseyLogger;
    }

    public void setJerseyLogger(final Logger jerseyLogger) {
        this.jerseyLogger = jerseyLogger;
    }

    public Integer getEntityLoggingByteSize() {
        return entityLoggingByteSize;
    }

    public void setEntityLoggingByteSize(final Integer entityLoggingByteSize) {
        this.entityLoggingByteSize = entityLoggingByteSize;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(final int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(final int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public ObjectMapper getObjectMapper() {
        return objectMapper;
    }

    public void setObjectMapper(final ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    public Logger getLogger() {
        return logger;
    }

    public void setLogger(final Logger logger) {
        this.logger = logger;
    }

    public Integer getLoggingEntitySize() {
        return loggingEntitySize;
    }

    public void setLoggingEntitySize(final Integer loggingEntitySize) {
        this.loggingEntitySize = loggingEntitySize;
    }

    public boolean isMultipartSupportEnabled() {
        return multipartSupportEnabled;
    }

    public void setMultipartSupportEnabled(final boolean multipartSupportEnabled) {
        this.multipartSupportEnabled = multipartSupportEnabled;
    }
}
