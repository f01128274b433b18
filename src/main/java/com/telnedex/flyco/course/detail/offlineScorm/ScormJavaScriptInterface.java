/*
 * Bridge object that the WebView exposes to page scripts. It turns reported SCORM key/value pairs
 * into OfflineScormModel records for the listener, and returns the course's stored values as a
 * JSON object.
 */
package com.telnedex.flyco.course.detail.offlineScorm;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.telnedex.flyco.model.CourseModel;
import com.telnedex.flyco.model.OfflineScormModel;
import com.telnedex.flyco.util.MobiLog;

import java.util.HashMap;
import java.util.Map;

public class ScormJavaScriptInterface {
    private final String TAG = ScormJavaScriptInterface.class.getSimpleName();

    private Context context;
    private JavaScriptScormListener javaScriptScormListener;
    private CourseModel courseModel;

    public ScormJavaScriptInterface(Context context, CourseModel courseModel, JavaScriptScormListener javaScriptScormListener) {
        this.context = context;
        this.courseModel = courseModel;
        this.javaScriptScormListener = javaScriptScormListener;
    }

    @JavascriptInterface
    public void sendScormValues(String key, String val) {
        // Calls are ignored unless the course is in track mode; each call builds a new record
        // tagged with the course id, and the listener decides how it is saved and uploaded.
        if (courseModel.getIsTrackMode()) {
            MobiLog.i(TAG, "KEY -> " + key + "     VAL -> " + val);
            OfflineScormModel offlineScormModel = new OfflineScormModel();
            offlineScormModel.setKey(key);
            offlineScormModel.setVal(val);
            offlineScormModel.setCourseId(courseModel.getCourseId());
            if (javaScriptScormListener != null)
                javaScriptScormListener.setScormValues(offlineScormModel);
        }
    }

    @JavascriptInterface
    public String initScormDictionary(){
        // A later stored pair overwrites an earlier one with the same key; for stored pairs (a,1)
        // and (b,2) the page gets {"a":"1","b":"2"}, and an empty list gives {}.
        Map<String, String> dictionary = new HashMap<>();

        for (OfflineScormModel scormValue : courseModel.getOfflineScormValues())
            dictionary.put(scormValue.getKey(), scormValue.getVal());

        return new Gson().toJson(dictionary);
    }


}
