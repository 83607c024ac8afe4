package net.garrobex;

import g.b0.g_2;
import g.e0.c.l;
import g.e0.d.r;
import g.e0.d.s;
import g.x;

import kotlinx.coroutines.t1;

import net.garrobex.engine.Engine;
import net.garrobex.engine.EngineFactory;
import net.garrobex.engine.HttpEngine;

public final class HttpClientKt {
    /**
     * Lets block fill the config, builds the engine from it, and ties the engine's lifetime to the
     * client's job.
     */
    public static final <T extends HttpEngine> HttpClient create(EngineFactory<? extends T> engineFactory, l<? super ClientConfigBuilder<T>, x> block) {
        r.e(engineFactory, "engineFactory");
        r.e(block, "block");
        final ClientConfigBuilder clientConfigBuilder = new ClientConfigBuilder();
        ((l) block).d(clientConfigBuilder);
        final Engine engine = engineFactory.create(clientConfigBuilder.build());
        HttpClient httpClient = new HttpClient(engine, clientConfigBuilder, true);
        g_2 coroutineContext = httpClient.getCoroutineContext();
        g_2.b_2 jobElement = coroutineContext.get(t1.G);
        r.c(jobElement);
        // closes the engine once the client's job completes
        final class EngineCloser extends s implements l<Throwable, x> {
            EngineCloser() {
                super(1);
            }

            @Override
            public x d(Throwable cause) {
                closeEngine(cause);
                return x.a;
            }

            public final void closeEngine(Throwable cause) {
                // Any error from close is rethrown as it is, checked exceptions included, without
                // being wrapped.
                try {
                    engine.close();
                } catch (Throwable error) {
                    throw sneakyThrow(error);
                }
            }

            /**
             * The cast to T is unchecked, so the compiler does not require checked throwables to
             * be declared.
             */
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
                throw (T) throwable;
            }
        }
        ((t1) jobElement).h0(new EngineCloser());
        return httpClient;
    }
}
