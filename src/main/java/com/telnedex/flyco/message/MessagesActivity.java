/*
 * Shows one message folder. onCreate reads the folder from the intent, sets the title, wires a
 * MessageListAdapter to the ListView and starts the request. requestMessages asks MobiREST for the
 * MESSAGES service with the folder's string value, parses the answer data into MessageModel
 * objects with Gson, hands them to the adapter and shows or hides the empty text. The click
 * listener reads the tapped item back from the same adapter, so a dialog always shows an entry of
 * the list the last request set.
 */
package com.telnedex.flyco.message;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseMenuActivity;
import com.telnedex.flyco.dialog.AlertDialogFragment;
import com.telnedex.flyco.model.MessageModel;
import com.telnedex.flyco.service.MobiAutoLoginListener;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiRequestParams;
import com.telnedex.flyco.service.MobiServices;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Lists the messages of the folder given in the MESSAGE_TYPE extra (inbox, sent or deleted). A tap
 * shows the whole message in a dialog.
 */
public class MessagesActivity extends BaseMenuActivity {

    public static final String TAG = MessagesActivity.class.getSimpleName();
    /**
     * Intent extra key; its value must be a MessageTypes, because onCreate casts the Serializable
     * extra to that type.
     */
    public static final String MESSAGE_TYPE = "messageType";

    private MessageTypes messageType;
    private MessageListAdapter messageAdapter;
    private TextView emptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.component_message_list);

        // Required: the drawer always puts the folder.
        messageType = (MessageTypes) getIntent().getSerializableExtra(MESSAGE_TYPE);
        // setToolbarTitle and the adapter below both read messageType, so the extra has to be read
        // first.
        setToolbarTitle();

        emptyText = (TextView) findViewById(R.id.messageEmptyText);
        ListView messageListView = (ListView) findViewById(R.id.messageListView);
        // The adapter gets the folder so its rows can choose between the to-line and the
        // from-line.
        messageAdapter = new MessageListAdapter(this, R.layout.component_message_item, messageType);
        messageListView.setAdapter(messageAdapter);
        // The listener field is initialised when the activity object is constructed, so it already
        // exists here.
        messageListView.setOnItemClickListener(messageClickListener);

        // The list stays empty until the answer arrives; the empty text is set only in the success
        // callback.
        requestMessages();
    }

    private void setToolbarTitle() {
        switch (messageType) {
            case INBOX:
                setToolbarTitle(getString(R.string.message_folder_inbox));
                break;
            case SENT:
                setToolbarTitle(getString(R.string.message_folder_sent));
                break;
            case DELETED:
                setToolbarTitle(getString(R.string.message_folder_deleted));
                break;
        }
    }

    private void requestMessages() {
        MobiRequestParams params = new MobiRequestParams();
        // The server receives the value string, for example "sent" for SENT, not the enum name.
        params.put("message_type", messageType.getValue());

        // Only onSuccess is overridden here, so this screen updates only when an answer is
        // successful.
        MobiREST.get(this, MobiServices.MESSAGES, params, new MobiAutoLoginListener() {
            @Override
            public void onSuccess(String message, JsonElement data) {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // MessageModel objects rather than plain maps.
                Type listType = new TypeToken<List<MessageModel>>() {}.getType();
                // A JSON null data element yields a null list, which both the adapter and the
                // check below accept.
                List<MessageModel> messages = new Gson().fromJson(data, listType);
                messageAdapter.setData(messages);

                // A null list and an empty list both show the empty message.
                if (messages == null || messages.isEmpty()) {
                    emptyText.setText(R.string.message_list_empty);
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    emptyText.setVisibility(View.GONE);
                }
            }
        });
    }

    private AdapterView.OnItemClickListener messageClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getItem reads the list last given to setData, so position indexes the same list the
            // tapped row was drawn from.
            MessageModel item = messageAdapter.getItem(position);
            // Title is the subject and the message is the full content; only the OK button shows.
            AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(
                    getString(R.string.alertPositiveButton), null,
                    item.getMessageContent(), item.getMessageSubject());
            alertDialog.show(getSupportFragmentManager(), AlertDialogFragment.TAG);
        }
    };
}
