/*
 * Creates a Ktor HttpClient from an engine factory and a configuration block, and closes the
 * engine when the client's job completes. The block runs on a fresh config before the engine is
 * built, so engine settings made in the block reach the factory.
 */
package net.garrobex;

import io.ktor.client.HttpClient;
import io.ktor.client.HttpClientConfig;
import io.ktor.client.engine.HttpClientEngine;
import io.ktor.client.engine.HttpClientEngineConfig;
import io.ktor.client.engine.HttpClientEngineFactory;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.Job;

public final class HttpClientKt {
    public static final <T extends HttpClientEngineConfig> HttpClient create(HttpClientEngineFactory<? extends T> engineFactory, Function1<? super HttpClientConfig<T>, Unit> block) {
        Intrinsics.checkNotNullParameter(engineFactory, "engineFactory");
        Intrinsics.checkNotNullParameter(block, "block");
        final HttpClientConfig config = new HttpClientConfig();
        ((Function1) block).invoke(config);
        final HttpClientEngine engine = engineFactory.create(config.getEngineConfig$ktor_client_core());
        HttpClient httpClient = new HttpClient(engine, config, true);
        CoroutineContext coroutineContext = httpClient.getCoroutineContext();
        Job job = coroutineContext.get(Job.Key);
        // The client's coroutine context must hold a Job; otherwise this throws and no client is
        // returned.
        Intrinsics.checkNotNull(job);
        // closes the engine once the client's job completes
        final class EngineCloser extends Lambda<Unit> implements Function1<Throwable, Unit> {
            EngineCloser() {
                super(1);
            }

            @Override
            public Unit invoke(Throwable cause) {
                closeEngine(cause);
                return Unit.INSTANCE;
            }

            public final void closeEngine(Throwable cause) {
                try {
                    engine.close();
                } catch (Throwable error) {
                    // Any error from close is rethrown as it is, checked exceptions included,
                    // without wrapping.
                    throw sneakyThrow(error);
                }
            }

            /**
             * The unchecked cast is erased, so the original throwable is thrown. The
             * RuntimeException return type only lets the caller write "throw".
             */
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
                throw (T) throwable;
            }
        }
        // The handler receives null when the job completes normally, or else the cause of failure
        // or cancellation.
        job.invokeOnCompletion(new EngineCloser());
        return httpClient;
    }
}
