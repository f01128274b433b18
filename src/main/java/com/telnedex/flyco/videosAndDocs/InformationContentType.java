/*
 * Content kinds the adapter checks before opening a document or a video.
 */
package com.telnedex.flyco.videosAndDocs;

public enum InformationContentType {
    DOCUMENT, VIDEO
}
