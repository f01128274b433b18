/*
 * Shows the certificate list received in its arguments and handles the row actions. onViewCreated
 * reads the serialized model list, keeps it in a static field and hands it to a
 * CertificateListAdapter. A download tap queues a PDF download in DownloadManager, carrying
 * cookies from MobiREST's cookie store. An email tap calls the report-email service and shows the
 * server's reply as a toast.
 */
package com.telnedex.flyco.reports;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseFragment;
import com.telnedex.flyco.model.CertificateModel;
import com.telnedex.flyco.service.MobiAutoLoginListener;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiServiceListener;
import com.telnedex.flyco.service.MobiServices;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class CertificateListFragment extends BaseFragment implements CertificateListAdapter.OnCertificateClickListener {

    public static final String TAG = CertificateListFragment.class.getSimpleName();
    RecyclerView reportList;
    private CertificateListAdapter reportAdapter;
    /**
     * Static, so the last list shown is shared by all instances and outlives any single fragment.
     */
    static ArrayList<CertificateModel> certificateModels = new ArrayList<>();

    public static CertificateListFragment newInstance() {

        return new CertificateListFragment();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

        // Inflate the layout for this fragment
        return inflater.inflate( R.layout.component_recycler_view, container, false );
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ) {

        super.onViewCreated( view, savedInstanceState );

        // Without arguments or without the list, no adapter is set and the RecyclerView stays
        // empty.
        if( getArguments() != null && getArguments().getSerializable( CertificateListActivity.CERTIFICATE_MODELS ) != null ) {
            certificateModels = ( ArrayList<CertificateModel> ) getArguments().getSerializable( CertificateListActivity.CERTIFICATE_MODELS );
            reportAdapter = new CertificateListAdapter( getActivity(), this );
            reportList = view.findViewById( R.id.recyclerView );
            reportList.setLayoutManager( new LinearLayoutManager( getActivity() ) );
            reportAdapter.setData( certificateModels );
            reportList.setAdapter( reportAdapter );
        }
    }

    /**
     * Does nothing when the certificate URL or the title is null. The download runs in the system
     * downloader, outside MobiREST's client, so that client's cookies for the URL are copied in as
     * a Cookie header.
     */
    @Override
    public void onCertificateDownloadClick( CertificateModel certificateModel ) {

        DownloadManager downloadManager = ( DownloadManager ) getActivity().getSystemService( Context.DOWNLOAD_SERVICE );

        if( certificateModel.getCertificateUrl() != null && certificateModel.getTitle() != null ) {

            DownloadManager.Request request = new DownloadManager.Request( Uri.parse( certificateModel.getCertificateUrl() ) );
            request.addRequestHeader( "Cookie", getCookies( certificateModel.getCertificateUrl() ) );
            // Allows Wi-Fi and mobile data but not roaming, and keeps the notification visible
            // after the download completes.
            request.setAllowedNetworkTypes( DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE )
                    .setAllowedOverRoaming(false)
                    .setTitle( getString( R.string.certificate ) )
                    .setDescription( certificateModel.getTitle().concat( " " + getString( R.string.certificate ) ) )
                    .setMimeType( "application/pdf" )
                    .setVisibleInDownloadsUi( true )
                    .setNotificationVisibility( DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED );

            downloadManager.enqueue( request );
        }
    }

    @Override
    public void onCertificateSendClick(CertificateModel certificateModel) {

        // A null type sends nothing. Any type other than "course" is sent as "course-group". For
        // example, archive id 42 with type "course" appends "&archive_id=42&type=course" to
        // REPORT_EMAIL.
        if( certificateModel.getType() == null ) {
            return;
        }

        String type = "";
        if( certificateModel.getType().equals( CertificateTypes.COURSE.getValue() ) ) {
            type = CertificateTypes.COURSE.getValue();
        } else {
            type = CertificateTypes.COURSE_GROUP.getValue();
        }

        // A null archive id skips the request.
        if( !type.equals( "" ) && certificateModel.getArchiveId() != null ) {

            String url = MobiServices.REPORT_EMAIL + "&archive_id=" + certificateModel.getArchiveId() + "&type=" + type;
            MobiREST.get( getActivity(), url, null, certificateSendListener );
        }
    }

    /**
     * Reads the cookies for the URL from the store behind MobiREST's client, and the cast assumes
     * that handler is a java.net.CookieManager. A malformed URL leaves the list empty, which gives
     * an empty header. Each cookie's toString text is joined with ";".
     */
    private String getCookies( String url ) {

        CookieManager cookieManager = ( CookieManager ) MobiREST.getClient().getCookieHandler();
        List<HttpCookie> cookies = new ArrayList<>();
        try {
            cookies = cookieManager.getCookieStore().get(new URI(url));
        } catch ( URISyntaxException e ) {
            e.printStackTrace();
        }
        List<String> cookieList = new ArrayList<>();
        for( HttpCookie cookie : cookies ) {
            cookieList.add( cookie.toString() );
        }
        return TextUtils.join( ";", cookieList );
    }

    private MobiServiceListener certificateSendListener = new MobiAutoLoginListener() {
        @Override
        public void onSuccess( String message, JsonElement response ) {
            // Shows the server's message as returned, while the screen is still shown.
            if ( getActivity() != null )
                Toast.makeText( getActivity(), message, Toast.LENGTH_SHORT ).show();
        }
    };
}
