/*
 * Shows the user's certificates. onCreate adds the container layout and title and requests the
 * report service. On success, the JSON array is parsed into certificate models and passed to a new
 * CertificateListFragment through its arguments. Each successful response replaces whatever
 * fragment the container already holds.
 */
package com.telnedex.flyco.reports;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseMenuActivity;
import com.telnedex.flyco.model.CertificateModel;
import com.telnedex.flyco.service.MobiAutoLoginListener;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiServiceListener;
import com.telnedex.flyco.service.MobiServices;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CertificateListActivity extends BaseMenuActivity {

    public static final String CERTIFICATE_MODELS = "certificateModels";
    FrameLayout container;
    FragmentTransaction ft;
    CertificateListFragment fragment;

    @Override
    public void onCreate( Bundle savedInstanceState ) {

        super.onCreate( savedInstanceState );
        addContentLayout( R.layout.component_container );
        // set page title
        setToolbarTitle( getString( R.string.certificates ) );
        container = findViewById( R.id.containerView );
        // Runs on every onCreate, including after a configuration change, so the list is fetched
        // again and the fragment is replaced each time.
        getReportList();
    }

    public void getReportList() {

        MobiREST.get( this, MobiServices.REPORT, null, reportListener );
    }

    /**
     * Only onSuccess is overridden here, so every other callback keeps MobiAutoLoginListener's own
     * behaviour.
     */
    private MobiServiceListener reportListener = new MobiAutoLoginListener() {
        @Override
        public void onSuccess( String message, JsonElement response ) {

            // get report list information from json object
            Type listType = new TypeToken<List<CertificateModel>>() {}.getType();
            List<CertificateModel> certificateModels = new Gson().fromJson( response, listType );
            // Gson builds an ArrayList for a List target type, and this cast relies on that. The
            // bundle below needs a Serializable list.
            ArrayList<CertificateModel> reportCourseModelList = ( ArrayList<CertificateModel> ) certificateModels;

            // remove all views before adding new fragment
            container.removeAllViews();
            fragment = new CertificateListFragment();

            Bundle args = new Bundle();
            args.putSerializable( CERTIFICATE_MODELS, reportCourseModelList );

            fragment.setArguments( args );

            ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.containerView, fragment, CertificateListFragment.TAG );
            // commitAllowingStateLoss lets the replace go through even when the response arrives
            // after the activity has saved its state.
            ft.commitAllowingStateLoss();
        }
    };

}
