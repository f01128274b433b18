/*
 * Displays a PDF either from a local file or from bytes downloaded over HTTP. onCreate reads the
 * pdfUrl and isOffline extras: offline values are treated as file paths and loaded at once.
 * Otherwise an AsyncTask downloads the whole document in the background while the spinner shows,
 * then on the UI thread either loads the bytes into the PDFView or shows a toast.
 */
package com.telnedex.flyco.common;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.telnedex.flyco.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public class PdfViewActivity extends BaseActivity {



    PDFView pdfView;
    ProgressBar spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);
        pdfView = findViewById(R.id.pdfView);
        spinner = findViewById(R.id.progressBar);
        Bundle data = getIntent().getExtras();
        // With isOffline true, pdfUrl holds a file path rather than a URL; a missing isOffline
        // extra reads as false.
        String url = data.getString("pdfUrl");
        boolean isOffline = data.getBoolean("isOffline");
        if(isOffline){
            spinner.setVisibility(View.GONE);
            File f = new File(url);
            pdfView.fromFile(f).load();
        }else{
            new RetritevePDFStream().execute(url);
        }

    }

    /**
     * Takes the URL as its single String argument and returns the body bytes, or null when the
     * download did not succeed.
     */
    class RetritevePDFStream extends AsyncTask<String,Void,byte[]> {
        @Override
        protected void onPreExecute() {
            spinner.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            spinner.setVisibility(View.VISIBLE);
        }

        protected byte[] doInBackground(String... pdfUrl) {
            BufferedInputStream bufferedInputStream = null;
            HttpURLConnection httpURLConnection = null;
            byte[] bytes = null;

            try {
                URL url = new URL(pdfUrl[0]);
                httpURLConnection = (HttpURLConnection) url
                        .openConnection();
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                // responseCode for connection
                int responceCode = urlConnection.getResponseCode();
                urlConnection.disconnect();

                // Only an HTTP 200 response opens the input stream; any other code, or an
                // IOException, leaves the stream null so the task returns null.
                if (responceCode == HttpURLConnection.HTTP_OK) {
                    bufferedInputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            publishProgress();
            try {
                if (bufferedInputStream != null)
                    bytes = IOUtils.toByteArray(bufferedInputStream);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs whether reading succeeded or not, closing the stream quietly and
                // disconnecting the connection whose stream was read.
                IOUtils.closeQuietly(bufferedInputStream);
                if (httpURLConnection != null)
                    httpURLConnection.disconnect();
            }
            return bytes;
        }
        @Override
        protected void onPostExecute(byte[] bytes) {
            spinner.setVisibility(View.GONE);
            // Null bytes cover every failure path in doInBackground and end in a pdf_not_loaded
            // toast instead of a load.
            if (bytes == null) {
                Toast.makeText(PdfViewActivity.this, R.string.pdf_not_loaded, Toast.LENGTH_SHORT).show();
                return;
            }
            pdfView.fromBytes(bytes).load();
        }
    }
}
