/*
 * Callback that receives each SCORM key/value pair reported by the course page.
 */
package com.telnedex.flyco.course.detail.offlineScorm;

import com.telnedex.flyco.model.OfflineScormModel;

public interface JavaScriptScormListener {
    void setScormValues(OfflineScormModel offlineScormModel);
}
