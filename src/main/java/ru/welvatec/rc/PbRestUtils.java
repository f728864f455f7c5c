/*
 * Holds static helpers around PbRestClient: an XML media-type check, a retry loop and a diagnostic
 * GET that returns the URL, status and body as one string. The four-argument sendWithRetry holds
 * all the retry logic. It calls the supplier again after a fixed sleep while a predicate accepts
 * the deepest cause of each failure, and obtainCause finds that cause. The three-argument overload
 * only supplies a predicate that accepts SocketException. No state is shared between calls.
 */
package ru.welvatec.rc;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.function.Function;
import java.util.function.Supplier;

import ru.welvatec.rc.exception.PbRestException;

/**
 * Вспомогательные методы для работы с PbRestClient
 */
public class PbRestUtils {

    private PbRestUtils() {
    }

    /**
     * Определить, является ли представленный тип документом XML
     *
     * @param mediaType - тип данных
     * @return true, если тип данных xml
     */
    public static boolean isXml(MediaType mediaType) {
        return MediaType.APPLICATION_XML_TYPE.isCompatible(mediaType) || MediaType.TEXT_XML_TYPE.isCompatible(mediaType);
    }

    /**
     * Отправить запрос с заданием количесвтом рестартов
     *
     * @param responseSupplier - задание на получение ответа
     * @param retryLimit       - лимит количества рестартов
     * @param retryDelay       - задержка при рестарте (мсек)
     * @return ответ
     * @throws PbRestException - при ошибке
     */
    public static Response sendWithRetry(final Supplier<Response> responseSupplier, final int retryLimit, final int retryDelay) {
        // The instanceof check also accepts SocketException subclasses as a reason to retry.
        return sendWithRetry(responseSupplier, retryLimit, retryDelay, cause -> cause instanceof SocketException);
    }

    /**
     * Отправить запрос с заданием количества рестартов при наличии определенной ошибки
     *
     * @param responseSupplier - задание на получение ответа
     * @param retryLimit       - лимит количества рестартов
     * @param retryDelay       - задержка при рестарте (мсек)
     * @param exceptionChecker - проверка исключения. Если возвращает true, то осуществляется решарт, если false, то исключение выбрасывается
     * @return ответ
     * @throws PbRestException - при ошибке
     */
    public static Response sendWithRetry(
        final Supplier<Response> responseSupplier,
        final int retryLimit,
        final int retryDelay,
        final Function<Throwable, Boolean> exceptionChecker
    ) {
        // If either setting is zero or negative, retrying is off. The supplier runs once and its
        // exceptions pass through unwrapped, so retryDelay 0 with retryLimit 3 gives a single
        // attempt.
        if (retryDelay <= 0 || retryLimit <= 0) {//настройка рестартов не задана
            return responseSupplier.get();
        }
        int count = 0;
        Exception lastException = null;
        // retryLimit counts total attempts, not extra ones. With limit 3 and delay 500 there are
        // at most 3 calls, and a 500 ms sleep follows every failure, including the last one before
        // the final exception.
        while (count < retryLimit) {
            try {
                return responseSupplier.get();//попытка получить ответ
            } catch (Exception e) {
                lastException = e;
                // The predicate sees the root cause, so a SocketException wrapped inside another
                // exception still matches.
                Throwable cause = obtainCause(e);
                // A null checker means every exception is retried.
                if (exceptionChecker != null && !exceptionChecker.apply(cause)) {//проверка исключения
                    //проверка не пройдена, бросаем исключение
                    throw new PbRestException("Ошибка при отправке запроса", e);
                }
                try {//ждем retryDelay мсек и переходим к следующей попытке
                    Thread.sleep(retryDelay);
                } catch (Exception ex) {
                    throw new PbRestException("Ошибка во время ожидания при отправке запроса", ex);
                }
            }
            count++;//увеличиваем счетчик попыток
        }
        // Only the last failure is attached as the cause.
        throw new PbRestException("Ошибка при отправке запроса. Достигнут лимит попыток!", lastException);
    }

    /**
     * Осуществить тестовый запрос для получения Xml по указанной ссылке
     * <p>
     * Тело ответа читается полностью
     * <p>
     * В результат попадает код и тело ответа.
     * <p>
     * Данный инструмент необходим для диагностики коннекта.
     *
     * @param ref - ссылка
     * @param timeout - таймаут клиента
     * @return ответ
     */
    public static String sendTestGetXmlRequest(final String ref, final int timeout) {
        try {
            // The URI is built only to reject bad syntax early, and the object is discarded.
            new URI(ref);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("Задан некорректный url: " + ref);
        }
        // Each call creates its own client with the given timeout. Try-with-resources closes it
        // together with the response.
        try (Client client = PbRestClient.newClient(timeout)) {
            try (
                Response response = client.target(ref)
                    .request(MediaType.APPLICATION_XML_TYPE)
                    .get()
            ) {
                // The whole body is read into memory before readEntity, so a status such as 404 or
                // 500 is still reported with its body instead of throwing.
                response.bufferEntity();
                return String.format("Url: %s\nStatus code: %s\nResponse: %s", ref, response.getStatus(), response.readEntity(String.class));
            }
        }
    }

    /**
     * Определить исключение, которое послужило причиной переданного
     *
     * @param exception - исключение
     * @return причина
     */
    private static Throwable obtainCause(final Throwable exception) {
        Throwable cause = exception;
        // The walk stops when the cause is null or points to itself. An exception with no cause is
        // returned as is.
        while (cause.getCause() != null && cause.getCause() != cause) {
            cause = cause.getCause();
        }
        return cause;
    }

}
