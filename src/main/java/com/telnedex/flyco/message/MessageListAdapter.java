/*
 * Binds a list of MessageModel items to message rows for a ListView. setData swaps in the list and
 * asks for a redraw, and the ListView then calls getCount and getView for each visible position.
 * getView reuses row views through a ViewHolder kept in each view's tag and fills in the subject,
 * date and short content. It then picks a to-line or a from-line from the folder type fixed at
 * construction and the signed-in user held by UserAccountInstance, and finally shows or hides the
 * tag label.
 */
package com.telnedex.flyco.message;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.account.UserAccountInstance;
import com.telnedex.flyco.model.UserAccountModel;
import com.telnedex.flyco.model.MessageModel;
import com.telnedex.flyco.model.MessageTagModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one message folder: subject, the other party, date, short content and the tag. Keeps its
 * own list, so getCount, getItem and getView all read messageList.
 */
public class MessageListAdapter extends ArrayAdapter<MessageModel> {

    /**
     * Starts as an empty list rather than null, so getCount is 0 until setData runs.
     */
    private List<MessageModel> messageList = new ArrayList<>();
    /**
     * Fixed for the adapter's life; only the SENT value changes how rows are labelled.
     */
    private MessageTypes messageType;

    /**
     * Caches the five TextViews of one inflated row, so a recycled row skips the findViewById
     * lookups.
     */
    private static class ViewHolder {
        TextView subject;
        TextView contact;
        TextView date;
        TextView shortContent;
        TextView tag;
    }

    /**
     * A row names the other party: the recipient of the signed-in user's own messages (all of SENT),
     * the sender otherwise.
     */
    public MessageListAdapter(Context context, int resource, MessageTypes messageType) {
        // No objects are passed to the superclass; rows come from messageList through the
        // overridden getCount and getItem.
        super(context, resource);
        this.messageType = messageType;
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows.
        if (messageList == null) {
            return 0;
        }
        return messageList.size();
    }

    @Override
    public MessageModel getItem(int position) {
        return messageList.get(position);
    }

    /**
     * Stores the reference, not a copy, then redraws the list.
     */
    public void setData(List<MessageModel> messageList) {
        // The list is shared with the caller, so later edits the caller makes to it appear on
        // screen only after the next notifyDataSetChanged.
        this.messageList = messageList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means no row is free for reuse, so a new one is inflated with
        // attachToRoot false, which leaves attaching it to the ListView.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.component_message_item, parent, false);

            holder = new ViewHolder();
            holder.subject = (TextView) convertView.findViewById(R.id.messageSubjectTextView);
            holder.contact = (TextView) convertView.findViewById(R.id.messageContactTextView);
            holder.date = (TextView) convertView.findViewById(R.id.messageDateTextView);
            holder.shortContent = (TextView) convertView.findViewById(R.id.messageShortContentTextView);
            holder.tag = (TextView) convertView.findViewById(R.id.messageTagTextView);

            // Storing the holder in the tag lets the else branch below recover it when this view
            // comes back as convertView.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MessageModel item = messageList.get(position);
        holder.subject.setText(item.getMessageSubject());
        holder.date.setText(item.getDateAdded());
        holder.shortContent.setText(item.getMessageShortContent());

        // The deleted folder holds both received and sent messages, so a message of the signed-in
        // user names its recipient there too.
        UserAccountModel user = UserAccountInstance.getUser();
        // With no signed-in user, or a user without an id, only the SENT check can choose the
        // recipient line; every other row then names the sender.
        if (messageType == MessageTypes.SENT
                || (user != null && user.getUserId() != null && user.getUserId().equals(item.getFromUserId()))) {
            // message_to and message_from are format strings that take the contact name as their
            // argument.
            holder.contact.setText(getContext().getString(R.string.message_to, item.getToUser()));
        } else {
            holder.contact.setText(getContext().getString(R.string.message_from, item.getFromUser()));
        }

        // Every branch sets the tag's visibility, because a recycled row keeps the previous
        // message's state.
        MessageTagModel tagModel = item.getMessageTagData();
        if (tagModel != null && tagModel.getMessageTagName() != null) {
            holder.tag.setText(tagModel.getMessageTagName());
            holder.tag.setVisibility(View.VISIBLE);
            // A tag without a colour clears the tint, so it does not keep the tint of the recycled
            // row's previous message.
            if (item.getColorRGB() != null) {
                holder.tag.setBackgroundTintList(ColorStateList.valueOf(item.getColorRGB().getColor()));
            } else {
                holder.tag.setBackgroundTintList(null);
            }
        } else {
            holder.tag.setVisibility(View.GONE);
        }

        return convertView;
    }
}
