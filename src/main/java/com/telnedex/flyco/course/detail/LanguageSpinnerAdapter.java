/*
 * Renders the language list in a spinner, showing each LanguageModel's name. The row at the
 * position given at construction is colored green and every other row black. The collapsed view
 * and the drop-down rows both inflate a fresh row from the given layout resource and read the
 * model at the same position. The same list is handed to the base ArrayAdapter, which supplies the
 * row count.
 */
package com.telnedex.flyco.course.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.model.LanguageModel;

import java.util.List;

/**
 * Adapter for language list spinner.
 */
public class LanguageSpinnerAdapter extends ArrayAdapter<String> {
    private final LayoutInflater layoutInflater;
    private final int resource;
    private final Context context;
    /**
     * Final, so the highlighted language cannot change without building a new adapter.
     */
    private final int selectedItemPosition;
    private final List<LanguageModel> languageModels;

    public LanguageSpinnerAdapter(Context context, int resource,
                                  List languageModels, int selectedItemPosition) {
        // The label id tells the base class which TextView to fill, though both overridden view
        // methods set the text themselves.
        super(context, resource, R.id.itemLabel, languageModels);
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.languageModels = languageModels;
        this.resource = resource;
        this.selectedItemPosition = selectedItemPosition;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    private View createItemView(int position, View convertView, ViewGroup parent) {
        // convertView is not used, so every call inflates a new row rather than reusing an old
        // one.
        final View view = layoutInflater.inflate(resource, parent, false);
        LanguageModel languageModel = languageModels.get(position);
        TextView itemLabel = view.findViewById(R.id.itemLabel);
        itemLabel.setText(languageModel.getName());
        // With selectedItemPosition 2, row 2 is green and rows 0, 1 and 3 are black.
        if (selectedItemPosition == position) {
            itemLabel.setTextColor(context.getResources().getColor(R.color.app_green));
        } else {
            itemLabel.setTextColor(context.getResources().getColor(R.color.app_black));
        }
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Same rendering as createItemView, applied to the collapsed spinner that shows the
        // current choice.
        final View view = layoutInflater.inflate(resource, parent, false);
        LanguageModel languageModel = languageModels.get(position);
        TextView itemLabel = view.findViewById(R.id.itemLabel);
        itemLabel.setText(languageModel.getName());
        if (selectedItemPosition == position) {
            itemLabel.setTextColor(context.getResources().getColor(R.color.app_green));
        } else {
            itemLabel.setTextColor(context.getResources().getColor(R.color.app_black));
        }
        return view;
    }

}
