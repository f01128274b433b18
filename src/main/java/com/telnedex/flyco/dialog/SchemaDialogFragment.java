/*
 * Shows a dialog without a title that lists course schematics and opens the tapped schematic's URL
 * in WebViewActivity. The list is passed in through newInstance and given to a SchemaListAdapter
 * once the view exists. The dialog closes on any tap and whenever the fragment pauses.
 */
package com.telnedex.flyco.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.telnedex.flyco.R;
import com.telnedex.flyco.common.WebViewActivity;
import com.telnedex.flyco.course.detail.SchemaListAdapter;
import com.telnedex.flyco.model.CourseSchematicModel;
import com.telnedex.flyco.util.NetworkUtil;

import java.util.ArrayList;

public class SchemaDialogFragment extends BaseDialogFragment {

  public static SchemaDialogFragment newInstance(ArrayList<CourseSchematicModel> schematicModels) {
    SchemaDialogFragment fragment = new SchemaDialogFragment();
    fragment.schematicDataList = schematicModels;
    return fragment;
  }

  public static final String TAG = SchemaDialogFragment.class.getName();

  private ArrayList<CourseSchematicModel> schematicDataList;
  private SchemaListAdapter schemaListAdapter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The adapter is created empty here and receives its data in onViewCreated.
    schemaListAdapter = new SchemaListAdapter(getActivity(), R.layout.component_dialog_list_item);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_dialog_simple, container, true);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ListView listView = ((ListView) view.findViewById(R.id.itemListView));
    listView.setOnItemClickListener(listItemClickListener);
    listView.setAdapter(schemaListAdapter);
    schemaListAdapter.setData(schematicDataList);
  }

  private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The dialog is dismissed before the URL is read. The adapter field still holds the tapped
      // item at that point.
      dismiss();
      final String schematicUrl = schemaListAdapter.getItem(position).getSchematicUrl();

      // Without a connection nothing is opened; instead a short toast shows the need-internet
      // message.
      if (NetworkUtil.isConnected(getContext())) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra(WebViewActivity.ARG_URL, schematicUrl);
        startActivity(intent);
      }
      else {
        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.need_internet), Toast.LENGTH_SHORT).show();
      }
    }


  };

  @Override
  public void onPause() {
    super.onPause();
    // Dismissing on pause means the dialog does not stay open after the user leaves the screen.
    dismiss();
  }
}
