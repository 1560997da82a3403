// Replacement for Cling 1's org.teleal.cling.transport.impl.apache.StreamServerImpl (not served): the UPnP
// HTTP server (descriptions, SOAP control), served by nanohttpd. Each request becomes an org.jupnp stream
// message that org.jupnp's protocols answer. nanohttpd knows no GENA methods (SUBSCRIBE), so eventing
// is not offered.
package org.teleal.cling.transport.impl.apache;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.URI;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

import org.jupnp.model.message.Connection;
import org.jupnp.model.message.StreamRequestMessage;
import org.jupnp.model.message.StreamResponseMessage;
import org.jupnp.model.message.UpnpHeaders;
import org.jupnp.model.message.UpnpMessage;
import org.jupnp.model.message.UpnpRequest;
import org.jupnp.transport.Router;
import org.jupnp.transport.spi.InitializationException;
import org.jupnp.transport.spi.UpnpStream;
import org.teleal.cling.transport.spi.StreamServer;

public class StreamServerImpl implements StreamServer<StreamServerConfigurationImpl> {

    private final StreamServerConfigurationImpl configuration;
    private NanoHTTPD server;

    public StreamServerImpl(StreamServerConfigurationImpl configuration) {
        this.configuration = configuration;
    }

    public StreamServerConfigurationImpl getConfiguration() {
        return configuration;
    }

    public synchronized void init(final InetAddress bindAddress, final Router router) throws InitializationException {
        server = new NanoHTTPD(bindAddress.getHostAddress(), configuration.getListenPort()) {
            @Override
            public Response serve(IHTTPSession session) {
                try {
                    return respond(session, bindAddress, router);
                } catch (Exception e) {
                    return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
                }
            }
        };
        try {
            server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        } catch (Exception e) {
            throw new InitializationException("stream server on " + bindAddress + ":" + configuration.getListenPort(), e);
        }
    }

    public synchronized int getPort() {
        return server.getListeningPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Returns at once, unlike Cling's, whose run loops accepting connections until stopped; here
     * nanohttpd's own threads answer requests from init on.
     */
    public void run() {
        // nanohttpd runs its own threads
    }

    private static NanoHTTPD.Response respond(final NanoHTTPD.IHTTPSession session, final InetAddress localAddress,
            Router router) throws Exception {
        String query = session.getQueryParameterString();
        StreamRequestMessage request = new StreamRequestMessage(
                UpnpRequest.Method.getByHttpName(session.getMethod().name()),
                URI.create(session.getUri() + (query == null ? "" : "?" + query)));
        UpnpHeaders headers = new UpnpHeaders();
        for (Map.Entry<String, String> header : session.getHeaders().entrySet()) {
            headers.add(header.getKey(), header.getValue());
        }
        request.setHeaders(headers);
        String length = session.getHeaders().get("content-length");
        if (length != null && Integer.parseInt(length) > 0) {
            byte[] body = new byte[Integer.parseInt(length)];
            new DataInputStream(session.getInputStream()).readFully(body);
            if (request.isContentTypeMissingOrText()) {
                request.setBodyCharacters(body);
            } else {
                request.setBody(UpnpMessage.BodyType.BYTES, body);
            }
        }
        request.setConnection(new Connection() {
            public boolean isOpen() {
                return true;
            }

            public InetAddress getRemoteAddress() {
                try {
                    return InetAddress.getByName(session.getRemoteIpAddress());
                } catch (Exception e) {
                    return null;
                }
            }

            public InetAddress getLocalAddress() {
                return localAddress;
            }
        });
        StreamResponseMessage response = new UpnpStream(router.getProtocolFactory()) {
            public void run() {
            }
        }.process(request);
        if (response == null) {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "");
        }
        final int code = response.getOperation().getStatusCode();
        final String message = response.getOperation().getStatusMessage();
        byte[] body = response.hasBody() ? response.getBodyBytes() : new byte[0];
        String type = response.getHeaders().getFirstHeaderString(org.jupnp.model.message.header.UpnpHeader.Type.CONTENT_TYPE);
        NanoHTTPD.Response result = NanoHTTPD.newFixedLengthResponse(new NanoHTTPD.Response.IStatus() {
            public String getDescription() {
                return code + " " + message;
            }

            public int getRequestStatus() {
                return code;
            }
        }, type, new ByteArrayInputStream(body), body.length);
        for (Map.Entry<String, List<String>> header : response.getHeaders().entrySet()) {
            String name = header.getKey();
            if (!name.equalsIgnoreCase("Content-Type") && !name.equalsIgnoreCase("Content-Length")) {
                for (String value : header.getValue()) {
                    result.addHeader(name, value);
                }
            }
        }
        return result;
    }
}
