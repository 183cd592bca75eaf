/*
 * Parses the Link header once, in the constructor, and keeps the prev and next URLs for the
 * getters; entries that do not fit the expected shape are skipped without raising errors.
 */
package com.zalvatix.chat.utils.channel;

import retrofit2.Response;

/**
 * Reads the pagination links of a paged response from its Link header
 * (<url>; rel="prev", <url>; rel="next"). A missing link is null.
 */
public class PageLinks {

    private static final String DELIM_LINKS = ",";
    private static final String DELIM_LINK_PARAM = ";";
    private static final String META_REL = "rel";
    private static final String META_PREV = "prev";
    private static final String META_NEXT = "next";

    private String prev;
    private String next;

    public PageLinks(Response<?> response) {
        String linkHeader = response.headers().get("Link");
        if (linkHeader == null) {
            return;
        }
        for (String link : linkHeader.split(DELIM_LINKS)) {
            String[] segments = link.split(DELIM_LINK_PARAM);
            // An entry needs a URL part and at least one parameter; a bare "<a>" is skipped.
            if (segments.length < 2) {
                continue;
            }
            String linkPart = segments[0].trim();
            if (!linkPart.startsWith("<") || !linkPart.endsWith(">")) {
                continue;
            }
            // Drops the angle brackets: "<a?page=2>" becomes "a?page=2".
            linkPart = linkPart.substring(1, linkPart.length() - 1);

            for (int i = 1; i < segments.length; i++) {
                String[] rel = segments[i].trim().split("=");
                if (rel.length < 2 || !META_REL.equals(rel[0])) {
                    continue;
                }
                String relValue = rel[1];
                // Quotes are optional: rel="next" and rel=next both give next.
                if (relValue.startsWith("\"") && relValue.endsWith("\"")) {
                    relValue = relValue.substring(1, relValue.length() - 1);
                }
                // Other rel values are ignored, and a later prev or next overwrites an earlier
                // one.
                if (META_PREV.equals(relValue)) {
                    prev = linkPart;
                } else if (META_NEXT.equals(relValue)) {
                    next = linkPart;
                }
            }
        }
    }

    public String getPrev() {
        return prev;
    }

    public String getNext() {
        return next;
    }
}
