/*
 * Callback for a tapped slide row in the course tree.
 */
package com.telnedex.flyco.course.detail;

import android.view.View;

import com.telnedex.flyco.model.CourseSlideModel;

public interface TreeViewListener {
    void treeItemClicked(View view, CourseSlideModel slideModel);
}
