/*
 * Shows one completed simulator form in detail. The form model arrives in the argument bundle;
 * onViewCreated reads it, puts its title in the toolbar and requests the detail by the form's id.
 * On success the response becomes a FormDocumentDetailModel, whose HTML is rendered in the
 * WebView, and the PDF button is revealed. Tapping the button opens PdfViewActivity with the
 * detail's PDF link, or shows a toast when there is none.
 */
package com.telnedex.flyco.tms.completedTrainings.completedSimulatorTrainings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseFragment;
import com.telnedex.flyco.common.PdfViewActivity;
import com.telnedex.flyco.model.tms.FormDocumentDetailModel;
import com.telnedex.flyco.model.tms.FormDocumentModel;
import com.telnedex.flyco.service.MobiAutoLoginListener;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiRequestParams;
import com.telnedex.flyco.service.MobiServices;

public class CompletedSimulatorDetailFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = CompletedSimulatorDetailFragment.class.getSimpleName();
    /**
     * Key under which newInstance stores the model and onViewCreated reads it back.
     */
    private static final String SIMULATOR_KEY = "simulatorModel";
    private FormDocumentModel formDocumentModel;
    private WebView webView;
    /**
     * Stays null until the detail response is parsed; onClick checks it before use.
     */
    private FormDocumentDetailModel formDocumentDetailModel;
    private Button showPdfButton;

    /**
     * The system recreates fragments through a public no-argument constructor, so data must travel
     * in the arguments set by newInstance.
     */
    public CompletedSimulatorDetailFragment() {

    }

    /**
     * The model goes into the arguments as a Serializable, so it is still present when the
     * fragment is recreated.
     */
    public static CompletedSimulatorDetailFragment newInstance(FormDocumentModel formDocumentModel) {
        CompletedSimulatorDetailFragment fragment = new CompletedSimulatorDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(SIMULATOR_KEY, formDocumentModel);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_simulator_detail, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (WebView) view.findViewById(R.id.simulatorWebView);
        showPdfButton = (Button) view.findViewById(R.id.showPdfButton);
        // The button stays hidden until the detail has loaded, so it cannot be pressed earlier;
        // INVISIBLE keeps its layout space.
        showPdfButton.setVisibility(View.INVISIBLE);
        showPdfButton.setOnClickListener(this);
        if (getArguments() != null) {
            formDocumentModel = (FormDocumentModel) getArguments().getSerializable(SIMULATOR_KEY);
        }
        // Without a model there is no title and no request, leaving an empty WebView and a hidden
        // button.
        if (formDocumentModel != null) {
            getBaseMenuActivity().setToolbarTitle(formDocumentModel.getFormTitle());
            requestSimulatorDetail();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }


    private void requestSimulatorDetail() {
        String url = MobiServices.SERVICE_SIMULATOR_DETAIL + getBaseMenuActivity().getApiToken();
        MobiRequestParams params = new MobiRequestParams();
        // The id is sent as a string under "form_result_id".
        params.put("form_result_id", String.valueOf(formDocumentModel.getId()));

        MobiREST.get(getContext(), url, params, new MobiAutoLoginListener() {
            @Override
            public void onSuccess(String message, final JsonElement response) {


                // The whole response is parsed as a single detail object, not read from a nested
                // key.
                formDocumentDetailModel = new Gson().fromJson(response, FormDocumentDetailModel.class);


                if (formDocumentDetailModel != null) {
                    initWebView();

                }
            }
        });

    }

    private void initWebView() {
        // Server HTML may hold '#' and '%', which loadData would read as URL syntax.
        webView.loadDataWithBaseURL(null, formDocumentDetailModel.getHtml(), "text/html", "UTF-8", null);
        // Revealed only after the HTML is handed to the WebView, which ties it to a successful
        // response.
        showPdfButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // This button is the only view registered with this listener here.
            case R.id.showPdfButton:

                // A missing PDF link gives a toast instead of opening the viewer with no URL.
                if (formDocumentDetailModel != null && formDocumentDetailModel.getPdfLink() != null) {
                    goToPDF();
                } else {
                    Toast.makeText(getContext(), "There is no available PDF for this simulator.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void goToPDF() {
        Intent pdfIntent = new Intent(getContext(), PdfViewActivity.class);
        pdfIntent.putExtra("pdfUrl", formDocumentDetailModel.getPdfLink());
        // The viewer is started from the host activity, with the link under the "pdfUrl" extra.
        getBaseMenuActivity().startActivity(pdfIntent);
    }

}
