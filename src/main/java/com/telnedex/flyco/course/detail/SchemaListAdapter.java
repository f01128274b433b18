/*
 * Lists course schematics by title, one label per row, using a view holder. The adapter keeps its
 * own list rather than the base ArrayAdapter's storage. getItem, getCount and getView all read
 * that list, and setData swaps it by reference.
 */
package com.telnedex.flyco.course.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.model.CourseSchematicModel;

import java.util.ArrayList;

/**
 * Adapter for schema list.
 */
public class SchemaListAdapter extends ArrayAdapter<CourseSchematicModel> {

    /**
     * Starts empty, so the count is 0 until setData is called.
     */
    private ArrayList<CourseSchematicModel> schemaList = new ArrayList<>();

    public SchemaListAdapter(Context context, int resource) {
        super(context, resource);
        this.setNotifyOnChange(true);
    }

    @Override
    public CourseSchematicModel getItem(int position) {
        return schemaList.get(position);
    }


    @Override
    public int getCount() {
        // If setData is given null, the count becomes 0 instead of failing.
        if (schemaList == null) {
            return 0;
        } else {
            return schemaList.size();
        }
    }

    public ArrayList<CourseSchematicModel> getData() {
        return schemaList;
    }

    public void setData(ArrayList<CourseSchematicModel> schemaList) {
        // The list is stored, not copied, so later changes the caller makes to it show on the next
        // redraw.
        this.schemaList = schemaList;
        this.setNotifyOnChange(true);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled row carries its holder in the tag, so findViewById runs only when a row is
        // first inflated.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.component_dialog_list_item, null);

            TextView schemaTitle = convertView.findViewById(R.id.itemLabel);
            viewHolder = new ViewHolder();
            viewHolder.schemaTitle = schemaTitle;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CourseSchematicModel schema = schemaList.get(position);
        viewHolder.schemaTitle.setText(schema.getSchematicTitle());
        return convertView;
    }

    public static class ViewHolder {
        public TextView schemaTitle;
    }
}
