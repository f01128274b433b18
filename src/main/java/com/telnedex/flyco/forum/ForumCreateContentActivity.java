/*
 * Lets a user write a new forum topic or a reply, then posts it to the server. The `CONTENT_TYPE`
 * extra decides the mode: reply mode hides the title field. Tapping send runs the Saripaar
 * validator over the `@NotEmpty` fields, and only a passing check calls `submitContent`. That
 * method builds the request from the typed text plus the ids passed in the intent. On success it
 * shows the server message, sets `RESULT_OK` and finishes.
 */
package com.telnedex.flyco.forum;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseMenuActivity;
import com.telnedex.flyco.service.MobiAutoLoginListener;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiRequestParams;
import com.telnedex.flyco.service.MobiServices;
import com.telnedex.flyco.util.InputValidationListener;
import com.telnedex.flyco.util.MobiLog;
import com.telnedex.flyco.util.TintUtil;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

public class ForumCreateContentActivity extends BaseMenuActivity implements View.OnClickListener {
    /**
     * Intent extra keys. `ForumDetailActivity` uses them when it opens this screen for a reply.
     */
    public static String FORUM_CATEGORY_ID = "forumCategoryId";
    public static String FORUM_ID = "forumId";
    public static String TOPIC_TITLE = "topicTitle";
    public static String FORUM_REPLY_ID = "forumReplyId";
    public static final String CONTENT_TYPE = "contentType";

    ForumContentType contentType;

    /**
     * The Saripaar validator checks fields with this annotation when `validate()` is called, and
     * fails the check if the field is empty.
     */
    @NotEmpty
    private EditText contentTitle;
    @NotEmpty
    private EditText contentDescription;
    private Validator validator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.component_forum_create_content);
        setupLayout();
        // The extra must be present. `setToolbarTitle` switches on `contentType`, and a null value
        // throws `NullPointerException` there.
        contentType = (ForumContentType) getIntent().getSerializableExtra(CONTENT_TYPE);
        setToolbarTitle();
    }

    private void setupLayout() {
        Button sendButton = (Button) findViewById(R.id.forumSendButton);
        TintUtil.setButtonTintWithResId(sendButton, R.color.app_red);
        sendButton.setOnClickListener(this);

        contentTitle = (EditText) findViewById(R.id.forumContentTitle);
        contentDescription = (EditText) findViewById(R.id.forumContentDescription);

        validator = new Validator(this);
        // Only the success callback is overridden here. Failure handling comes from
        // `InputValidationListener`.
        validator.setValidationListener(new InputValidationListener() {
            @Override
            public void onValidationSucceeded() {
                submitContent();
            }
        });
    }

    /**
     * Besides setting the title, this hides the title input and its label in reply mode.
     */
    private void setToolbarTitle() {
        getToolbar().setLogo(null);

        switch (contentType) {
            case FORUM:
                setToolbarTitle(getString(R.string.create_topic));
                break;
            case REPLY:
                setToolbarTitle(getString(R.string.reply));
                setupReplyLayout();
                break;
        }
    }

    private void setupReplyLayout() {
        contentTitle.setVisibility(View.GONE);

        TextView contentTitleLabel = (TextView) findViewById(R.id.forumContentTitleLabel);
        contentTitleLabel.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.forumSendButton) {
            // Validation may end in `onValidationSucceeded`, which is the only path to
            // `submitContent`.
            validator.validate();
        }
    }

    private void submitContent() {
        String description = contentDescription.getText().toString();
        // The value sent as `type` is the enum's request string, for example `forum_reply` for a
        // reply.
        String type = contentType.getValue();
        String title = contentTitle.getText().toString();
        String forumCategoryId = getIntent().getStringExtra(FORUM_CATEGORY_ID);
        String forumId = getIntent().getStringExtra(FORUM_ID);
        String forumReplyId = getIntent().getStringExtra(FORUM_REPLY_ID);

        MobiLog.i(TAG, "description: " + description);
        MobiLog.i(TAG, "type: " + type);
        MobiLog.i(TAG, "title: " + title);
        MobiLog.i(TAG, "forumCategoryId: " + forumCategoryId);
        MobiLog.i(TAG, "forumId: " + forumId);
        MobiLog.i(TAG, "forumReplyId: " + forumReplyId);

        MobiRequestParams params = new MobiRequestParams();
        params.put("description", description);
        params.put("form_type", "insert");
        params.put("type", type);

        // A topic sends its title and category id. A reply sends the forum id and does not send
        // the title.
        if (contentType == ForumContentType.FORUM) {
            params.put("title", title);
            params.put("forum_category_id", forumCategoryId);
        }
        else {
            params.put("forum_id", forumId);

            // `reply_to_id` is sent only when the extra was supplied. A reply from the toolbar's
            // add item has no reply id, so this key is left out.
            if (getIntent().hasExtra(FORUM_REPLY_ID)) {
                params.put("reply_to_id", forumReplyId);
            }
        }

        String url = MobiServices.FORUM_SEND;
        MobiREST.post(this, url, params, new MobiAutoLoginListener() {
            @Override
            public void onSuccess(String message, JsonElement responseData) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                // `ForumDetailActivity` checks for `RESULT_OK` and reloads its page when it sees
                // it.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
