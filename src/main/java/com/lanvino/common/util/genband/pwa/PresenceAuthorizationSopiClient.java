/*
 * Sends presence-authorisation requests. Each public method POSTs the watcher's URI as form field
 * "uri" to a list-specific path under the server base, with the user's Basic credentials and user
 * agent. It returns normally only on a 2xx answer, discards the answer's body, and throws
 * GenbandException for any failure.
 */
package com.lanvino.common.util.genband.pwa;

import com.lanvino.common.util.genband.GenbandException;
import com.lanvino.common.util.genband.GenbandUtils;

/**
 * Presence-authorisation (SOPI) requests to the Genband server: the user allows, bans or politely
 * blocks (shows itself offline to) the watcher with the given URI.
 */
public final class PresenceAuthorizationSopiClient {

    private PresenceAuthorizationSopiClient() {
    }

    public static void addAuthorizedUserRequest(String user, String password, String server, String uri,
                                                String httpUserAgent, boolean ignoreCertVerify) throws GenbandException {
        send("authorized", user, password, server, uri, httpUserAgent, ignoreCertVerify);
    }

    public static void addBannedUserRequest(String user, String password, String server, String uri,
                                            String httpUserAgent, boolean ignoreCertVerify) throws GenbandException {
        send("banned", user, password, server, uri, httpUserAgent, ignoreCertVerify);
    }

    public static void addPoliteBlockedUserRequest(String user, String password, String server, String uri,
                                                   String httpUserAgent, boolean ignoreCertVerify) throws GenbandException {
        send("politeblocked", user, password, server, uri, httpUserAgent, ignoreCertVerify);
    }

    private static void send(String list, String user, String password, String server, String uri,
                             String httpUserAgent, boolean ignoreCertVerify) throws GenbandException {
        // For a server base S and list "banned", the target is S + "/pwa/banned". A base ending in
        // '/' yields "//pwa". The form is never null, so the request is always a POST.
        GenbandUtils.request(server + "/pwa/" + list, user, password, httpUserAgent, ignoreCertVerify,
                GenbandUtils.form("uri", uri));
    }
}
