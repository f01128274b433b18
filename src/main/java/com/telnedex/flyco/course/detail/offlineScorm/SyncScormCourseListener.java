/*
 * Reports how an upload run ended: all values sent, or stopped early.
 */
package com.telnedex.flyco.course.detail.offlineScorm;

public interface SyncScormCourseListener {
     void scormCourseSynchronizationCompleted();
     void scormCourseSynchronizationFailed();

}
