/*
 * Callbacks a course download reports: success, failure with a message, and progress for slides,
 * SCORM percent and media files.
 */
package com.telnedex.flyco.download;

public interface CourseDownloadListener
{
    void onDownloadSuccessful();

    void onDownloadFailed(String failedMessage);

    void onDownloadProgress(int completedSlideNo, int totalSlideNo);

    void onDownloadScormProgress(long completedPercent, long totalPercent);

    void onDownloadMediaProgress(int completedFileNo, int totalMediaNo);
}
