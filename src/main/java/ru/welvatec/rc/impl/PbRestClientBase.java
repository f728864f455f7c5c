/*
 * Forwards every Client call to the object returned by getWrapped, so a subclass only has to
 * supply that object to act as a PbRestClient. Query methods (target, invocation, SSL context,
 * hostname verifier, configuration) return the wrapped client's result as is. The property method
 * and each register overload apply the change to the wrapped client and then return this wrapper.
 * getWrapped is called again on each forwarded call, so settings build up in one place only while
 * it keeps returning the same client.
 */
package ru.welvatec.rc.impl;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.Invocation;
import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.Configuration;
import jakarta.ws.rs.core.Link;
import jakarta.ws.rs.core.UriBuilder;

import java.net.URI;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

import ru.welvatec.rc.PbRestClient;

/**
 * Базовый клиент, передающий все вызовы обернутому клиенту
 */
public abstract class PbRestClientBase implements PbRestClient {

    /**
     * Called on every forwarded call and dereferenced at once, so it must not return null.
     */
    protected abstract Client getWrapped();

    @Override
    public void close() {
        // Later forwarded calls reach a closed client; for the client from newClient, the test
        // expects target to throw IllegalStateException after close.
        getWrapped().close();
    }

    @Override
    public WebTarget target(final String uri) {
        // The WebTarget belongs to the wrapped client, so requests built from it run on that
        // client and no longer pass through this wrapper.
        return getWrapped().target(uri);
    }

    @Override
    public WebTarget target(final URI uri) {
        return getWrapped().target(uri);
    }

    @Override
    public WebTarget target(final UriBuilder uriBuilder) {
        return getWrapped().target(uriBuilder);
    }

    @Override
    public WebTarget target(final Link link) {
        return getWrapped().target(link);
    }

    @Override
    public Invocation.Builder invocation(final Link link) {
        return getWrapped().invocation(link);
    }

    @Override
    public SSLContext getSslContext() {
        return getWrapped().getSslContext();
    }

    @Override
    public HostnameVerifier getHostnameVerifier() {
        return getWrapped().getHostnameVerifier();
    }

    @Override
    public Configuration getConfiguration() {
        // Shows every property and register call made through this wrapper, since they all land on
        // the wrapped client.
        return getWrapped().getConfiguration();
    }

    @Override
    public Client property(final String name, final Object value) {
        // The wrapped client's return value is dropped and this is returned, so a chain such as
        // register(a).property(k, v) stays on the wrapper instead of moving to the inner client.
        getWrapped().property(name, value);
        return this;
    }

    @Override
    public Client register(final Class<?> componentClass) {
        getWrapped().register(componentClass);
        return this;
    }

    @Override
    public Client register(final Class<?> componentClass, final int priority) {
        getWrapped().register(componentClass, priority);
        return this;
    }

    @Override
    public Client register(final Class<?> componentClass, final Class<?>... contracts) {
        getWrapped().register(componentClass, contracts);
        return this;
    }

    @Override
    public Client register(final Class<?> componentClass, final Map<Class<?>, Integer> contracts) {
        getWrapped().register(componentClass, contracts);
        return this;
    }

    @Override
    public Client register(final Object component) {
        getWrapped().register(component);
        return this;
    }

    @Override
    public Client register(final Object component, final int priority) {
        getWrapped().register(component, priority);
        return this;
    }

    @Override
    public Client register(final Object component, final Class<?>... contracts) {
        getWrapped().register(component, contracts);
        return this;
    }

    @Override
    public Client register(final Object component, final Map<Class<?>, Integer> contracts) {
        getWrapped().register(component, contracts);
        return this;
    }
}
