/*
 * Fills a ListView with forum posts that it keeps in its own list, which setData replaces whole.
 * Each row shows the poster's image, loaded by Picasso, along with the poster's name, the post
 * title and the date added. Rows are recycled through a holder stored in the view's tag, so the
 * child views are looked up only when a row is first inflated.
 */
package com.telnedex.flyco.forum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.model.ForumListModel;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ForumListAdapter extends ArrayAdapter<ForumListModel> {

    private Context context;
    /**
     * Caches the four child views of one row so a recycled row skips findViewById.
     */
    private static class ViewHolder {
        CircleImageView listUserImage;
        TextView listAddedBy;
        TextView listTitle;
        TextView listDateAdded;

    }

    /**
     * getCount, getItem and getView read this list rather than ArrayAdapter's own storage, so
     * items added through the superclass's add methods are not shown.
     */
    private List<ForumListModel> forumList = new ArrayList<>();

    @Override
    public int getCount() {
        // A null list passed to setData counts as zero rows.
        if (forumList == null) {
            return 0;
        } else {
            return forumList.size();
        }
    }
    @Override
    public ForumListModel getItem(int position) {
        return forumList.get(position);
    }

    public ForumListAdapter(Context context, int resource) {
        super(context, resource);
        this.context  = context;
        setNotifyOnChange(true);
    }

    public void setData(List<ForumListModel> list) {
        forumList = list;
        // The list is swapped outside ArrayAdapter's own mutators, so the ListView has to be told
        // about the change here.
        notifyDataSetChanged();
    }
    public List<ForumListModel> getData() {
        return forumList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) { // New View
            LayoutInflater vi = LayoutInflater.from(context);
            convertView = vi.inflate(R.layout.component_forum_list_item, parent, false);

            CircleImageView listUserImage = convertView.findViewById(R.id.forum_user_image);
            TextView listAddedBy = convertView.findViewById(R.id.list_added_by);
            TextView listTitle = convertView.findViewById(R.id.list_title);
            TextView listDateAdded = convertView.findViewById(R.id.list_date_added);

            viewHolder = new ViewHolder();
            viewHolder.listUserImage = listUserImage;
            viewHolder.listAddedBy = listAddedBy;
            viewHolder.listTitle = listTitle;
            viewHolder.listDateAdded = listDateAdded;

            // The holder travels with the view, so the else branch can read it back when the
            // ListView hands this row in again.
            convertView.setTag(viewHolder);
        } else {
            viewHolder  = (ViewHolder) convertView.getTag();
        }

        ForumListModel listModel = forumList.get(position);

        // The image is reloaded on every bind, so a recycled row shows this position's picture
        // instead of the one from its last position.
        Picasso.get().load(listModel.getUserImageUrl()).into(viewHolder.listUserImage);
        viewHolder.listAddedBy.setText(listModel.getUser());
        viewHolder.listTitle.setText(listModel.getTitle());
        viewHolder.listDateAdded.setText(listModel.getDateAdded());

        return convertView;
    }
}
