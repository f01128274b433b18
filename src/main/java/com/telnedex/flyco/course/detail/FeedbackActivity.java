/*
 * Collects free-text feedback about one slide of a course and posts it to the server. onCreate
 * reads the course id and slide number from the launching intent's extras, puts the slide number
 * into the title and wires the send button. The button handler passes non-empty text to
 * requestAddFeedback, which builds a multipart form and posts it through MobiREST. Only on success
 * is the field cleared and the soft keyboard hidden, so a second tap on the emptied field is
 * stopped by the empty check.
 */
package com.telnedex.flyco.course.detail;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.telnedex.flyco.R;
import com.telnedex.flyco.account.UserAccountInstance;
import com.telnedex.flyco.common.BaseActivity;
import com.telnedex.flyco.service.MobiAutoLoginListener;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiServices;
import com.squareup.okhttp.MultipartBuilder;

public class FeedbackActivity extends BaseActivity {

    /**
     * Extra keys the launching intent must set; Bundle.getInt returns 0 for a missing key, so an
     * absent slide number shows as 0 in the title.
     */
    public static String COURSE_ID = "courseId";
    public static String SLIDE_NUMBER = "slideNumber";
    private EditText feedbackEditText;
    private int courseId;
    private int slide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        Button sendFeedbackButton = (Button) findViewById(R.id.feedbackSentButton);
        TextView feedbackTitle = (TextView) findViewById(R.id.feedbackTitleTextView);
        feedbackEditText = (EditText) findViewById(R.id.feedbackEditText);
        courseId = getIntent().getExtras().getInt(COURSE_ID);
        slide = getIntent().getExtras().getInt(SLIDE_NUMBER);
        // The slide number is passed as text into the format string, so slide 3 fills the
        // placeholder with "3".
        String title = String.format(getString(R.string.feedbackViewTitle), String.valueOf(slide));
        feedbackTitle.setText(title);
        sendFeedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty string is refused; text made only of spaces is still sent.
                if (!feedbackEditText.getText().toString().isEmpty()) {
                    requestAddFeedback(feedbackEditText.getText().toString());
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.emptyFeedbackStatus), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void requestAddFeedback(String text) {
        // All four values are sent as text form fields, with numbers turned into strings by
        // String.valueOf, so course 12, slide 3 send "12" and "3".
        MultipartBuilder multipartBuilder = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addFormDataPart("course_id", String.valueOf(courseId))
                .addFormDataPart("user_id", UserAccountInstance.getUser().getUserId())
                .addFormDataPart("slide", String.valueOf(slide))
                .addFormDataPart("text", text);

        MobiREST.postBody(this, MobiServices.ADD_FEEDBACK, multipartBuilder.build(), new MobiAutoLoginListener() {
            @Override
            public void onSuccess(String message, JsonElement body) {
                // The server's message is shown as it comes; clearText is called only in this
                // success path, so on any other outcome the typed text stays in the field for
                // another try.
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                clearText();
            }
        });
    }

    public void clearText() {
        feedbackEditText.setText("");
        hideKeyboard();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // When no view has focus, a new unattached view is used so there is still a view to take a
        // window token from.
        if (view == null) {
            view = new View(this);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
