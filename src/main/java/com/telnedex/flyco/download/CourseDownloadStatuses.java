/*
 * Names three course download states: suspended, running and finished.
 */
package com.telnedex.flyco.download;

public enum CourseDownloadStatuses
{
    SUSPENDED,RUNNING,FINISHED
}
