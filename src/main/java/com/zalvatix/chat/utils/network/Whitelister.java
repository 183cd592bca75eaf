/*
 * Decides whether a URL points at one of six fixed service hosts. The URL is reduced to its host,
 * a leading www label is stripped, and the result is compared exactly with each listed host.
 */
package com.zalvatix.chat.utils.network;

import android.util.Log;

import java.net.URI;
import java.net.URISyntaxException;

public class Whitelister {
    private static String TAG = "Whitelister";

    // Note: if whitelisting any more sites, convert to a HashSet
    // instead of checking all the possible sites.
    public static boolean isFlow(String url) {
        String domain = getUrlDomainName(url);

        Log.d(TAG, "domain: " + domain);
        boolean isFlow;
        // equals is exact and case-sensitive, so an uppercase host or an added subdomain does not
        // match.
        isFlow = domain.equals("socket.api.vendor-one.example")
                || domain.equals("chat-socket.vendor-two.example")
                || domain.equals("chat-socket.vendor-three.example")
                || domain.equals("api.vendor-one.example")
                || domain.equals("api.vendor-two.example")
                || domain.equals("api.vendor-three.example");

        return isFlow;
    }

    private static String getUrlDomainName(String url){
        // URI finds a host only after a scheme or a "//" prefix, so "api.example/path" is parsed
        // as "//api.example/path".
        String target = url.contains("://") ? url : "//" + url;

        String domainName;
        try {
            domainName = new URI(target).getHost();
        } catch (URISyntaxException e) {
            // Input that cannot be parsed, or that has no host, gives an empty string, which
            // matches no entry, so isFlow returns false.
            return "";
        }

        if (domainName == null) {
            return "";
        }

        return domainName.replaceFirst("^www[^.]*\\.", "");
    }
}
