package ru.welvatec.rc.exception;

/**
 * Ошибка при работе с PbRestClient
 */
public class PbRestException extends RuntimeException {

    public PbRestException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
