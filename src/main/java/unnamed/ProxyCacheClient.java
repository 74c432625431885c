/*
 * Serves proxied requests for one URL through an HTTP proxy cache that is created on first use and
 * shared by concurrent requests. A count of in-flight clients rises before each request and falls
 * after it; at zero the cache is shut down and dropped, so the next request builds a fresh one.
 * Cache progress is reposted to the main looper and fanned out to the registered listeners there.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.danikula.videocache.ProxyCacheException;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class ProxyCacheClient {

    // a proxy to a url (a link) then video cache
    public volatile HttpProxyCache proxyCache;
    // predefined url
    public final String url;
    public final ProxyCacheConfig cacheConfig;
    // simple counter
    public final AtomicInteger clientsCount = new AtomicInteger(0);
    public final List<CacheListener> listeners = new CopyOnWriteArrayList<CacheListener>();

    public final CacheListener proxyListener;

    public ProxyCacheClient(String url, ProxyCacheConfig cacheConfig) {
        this.url = NullChecks.checkNotNull(url);
        this.cacheConfig = NullChecks.checkNotNull(cacheConfig);
        this.proxyListener = new ListenerHandler(url, listeners);
    }

    public void processRequest(HttpRequest2 request, Socket socket) throws ProxyCacheException, IOException {
        // Creating the cache and counting the client happen under one lock, so release cannot shut
        // the cache down between the two.
        synchronized (this) {
            ensureProxyCache();
            clientsCount.incrementAndGet();
        }
        try {
            proxyCache.processRequest(request, socket);
        } finally {
            // Runs even when the request throws, so a failed request still gives back its count.
            release();
        }
    }

    public final synchronized void ensureProxyCache() throws ProxyCacheException {
        proxyCache = proxyCache == null ? newProxyCache() : proxyCache;
    }

    public final HttpProxyCache newProxyCache() throws ProxyCacheException {
        // implement the source of the video (which is url)
        HttpUrlSource source = new HttpUrlSource(url, cacheConfig.sourceInfoStorage, cacheConfig.headerInjector);
        // implement the cache storage of this proxy
        FileCache cache = new FileCache(cacheConfig.generateCacheFile(url), cacheConfig.diskUsage);
        // logic of proxying the url: source and cache
        HttpProxyCache httpProxyCache = new HttpProxyCache(source, cache);
        // Progress from this cache goes through the handler, so listeners see it on the main
        // thread.
        httpProxyCache.registerCacheListener(proxyListener);
        return httpProxyCache;
    }

    public final synchronized void release() {
        // Example: two requests raise the count to 2; the first release leaves 1, and the second
        // reaches 0 and shuts the cache down.
        if (clientsCount.decrementAndGet() <= 0) {
            proxyCache.shutdown();
            proxyCache = null;
        }
    }

    public int getClientsCount() {
        return clientsCount.get();
    }

    // this is not lock protected listener, it is handled in main looper
    public static final class ListenerHandler extends Handler implements CacheListener {

        public final String url;
        public final List<CacheListener> listeners;

        public ListenerHandler(String url, List<CacheListener> listeners) {
            super(Looper.getMainLooper());
            this.url = url;
            this.listeners = listeners;
        }

        @Override
        public void onCacheAvailable(File file, String url, int percentsAvailable) {
            // Packs the percentage into arg1 and the file into obj; the url argument is dropped
            // because handleMessage uses the handler's own url.
            Message message = obtainMessage();
            message.arg1 = percentsAvailable;
            message.obj = file;
            sendMessage(message);
        }

        @Override
        public void handleMessage(Message msg) {
            for (CacheListener listener : listeners) {
                listener.onCacheAvailable((File) msg.obj, url, msg.arg1);
            }
        }
    }
}
