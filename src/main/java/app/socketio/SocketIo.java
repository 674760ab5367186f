package app.socketio;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Creates sockets, sharing one cached {@link Manager} per host unless told otherwise.
 */
public class SocketIo {

    public static class Options extends Manager.Options {

        /**
         * Always create a new manager instead of using the cached one.
         */
        public boolean forceNew;

        /**
         * Whether sockets to the same host may share the cached manager.
         */
        public boolean multiplex = true;
    }

    private static final Logger logger = Logger.getLogger(SocketIo.class.getName());
    private static final ConcurrentHashMap<String, Manager> instances = new ConcurrentHashMap<String, Manager>();

    private SocketIo() {}

    /**
     * Connects a socket to an <code>uri</code>.
     *
     * @param uri  An url of the server.
     * @param opts Options for socket.
     * @return a {@link Socket} instance.
     */
    public static Socket connect(final String uri, final Options opts) throws URISyntaxException {
        return connectUri(new URI(uri), opts);
    }

    /**
     * Connects a socket to an <code>uri</code>.
     *
     * @param uri  An url of the server.
     * @param opts Options for socket.
     * @return a {@link Socket} instance.
     */
    public static Socket connectUri(final URI uri, Options opts) {
        if (opts == null) {
            opts = new Options();
        }
        URL parsed = Url.parse(uri);
        URI source;
        try {
            source = parsed.toURI();
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
        String id = Url.extractId(parsed);
        String path = parsed.getPath();

        Manager io;
        boolean sameNamespace = instances.containsKey(id) && instances.get(id).nsps.containsKey(path);
        if (opts.forceNew || !opts.multiplex || sameNamespace) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine(String.format("ignoring socket cache for %s", source));
            }
            io = new Manager(source, opts);
        } else {
            if (!instances.containsKey(id)) {
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine(String.format("new io instance for %s", source));
                }
                instances.putIfAbsent(id, new Manager(source, opts));
            }
            io = instances.get(id);
        }

        String query = parsed.getQuery();
        if (query != null && (opts.query == null || opts.query.isEmpty())) {
            opts.query = query;
        }
        return io.socket(parsed.getPath(), opts);
    }
}
