/*
 * Downloads a course for offline use as a chain of asynchronous OkHttp calls, each started from
 * the previous call's response callback. startDownload fetches every document and then every
 * video. It then fetches either the SCORM zip, which is unzipped into the course folder, or the
 * numbered slide videos one at a time. The index fields carry progress from one callback to the
 * next and are never reset. When the last file is done, the server's offline endpoint is called,
 * and in its success callback a course row is stored locally and the listener is told. A failure
 * at any step cancels the tagged requests, clears the course's offline content and reports a
 * message.
 */
package com.telnedex.flyco.download;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.JsonElement;
import com.telnedex.flyco.R;
import com.telnedex.flyco.course.CourseTypes;
import com.telnedex.flyco.database.CourseInfoTable;
import com.telnedex.flyco.database.ScormInfoTable;
import com.telnedex.flyco.model.CourseDBModel;
import com.telnedex.flyco.model.CourseDocumentModel;
import com.telnedex.flyco.model.CourseModel;
import com.telnedex.flyco.model.CourseVideoModel;
import com.telnedex.flyco.service.MobiAutoLoginListener;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiRequestParams;
import com.telnedex.flyco.service.MobiServices;
import com.telnedex.flyco.util.FileUtil;
import com.telnedex.flyco.util.MobiLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.util.concurrent.TimeUnit;

public class CourseDownloadManagerService
{
    private static final String TAG = CourseDownloadManagerService.class.getSimpleName();

    /**
     * Every request is built with this tag, so CancelDownloadTask can cancel all of them in one
     * call.
     */
    private static final String DOWNLOAD_REQUEST = "courseDownloadRequest";

    private final CourseModel course;
    private final Context context;
    /**
     * Set later by the dialog and possibly null, so each use is guarded by a null check.
     */
    private CourseDownloadListener listener;

    /**
     * Zero-based slide position; the slide number used in URLs and file names is this value plus
     * one.
     */
    private int currentSlideIndex = 0;
    private int currentDocumentIndex = 0;
    private int currentVideoIndex = 0;
    /**
     * Document count plus video count, fixed in startDownload; currentFileIndex is compared with
     * it to decide when media is done.
     */
    private int totalMediaFileCount = 0;
    /**
     * Number of media files finished so far, counted across documents and videos together.
     */
    private int currentFileIndex = 0;

    private enum MediaDownloadType
    {
        VIDEO,
        DOCUMENT
    }

    /**
     * Creates a new instance of the CourseDownloadManagerService class
     *
     * @param course A course to be downloaded
     */
    public CourseDownloadManagerService(Context context, CourseModel course)
    {
        this.context = context;
        this.course = course;
    }

    /**
     * Kicks off the download: the course media files first,
     * then either the SCORM package or the slides one by one
     */
    public void startDownload()
    {
        // Example: 2 documents and 1 video give 3 media files, which are fetched first. With 0
        // media files the chain starts directly at the SCORM zip or the slides.
        totalMediaFileCount = course.getDocumentDataList().size() + course.getVideoDataList().size();

        if (totalMediaFileCount > 0)
        {
            downloadCourseMedia();

        }
        else if (course.getCourseType() == CourseTypes.SCORM)
        {
            downloadScormCourse();

        }
        else
        {
            downloadSlide();
        }
    }

    /**
     * Sets a download progress listener to the object
     *
     * @param listener An instance of CourseDownloadListener
     */
    public void setDownloadListener(CourseDownloadListener listener)
    {
        this.listener = listener;
    }

    /**
     * Treats all downloads as finished/completed
     */
    private void queryCompletedDownloadStatuses()
    {
        // Goes straight to the success path; no download status is queried.
        onAllDownloadsSuccessful();
    }

    /**
     * Handles a failed download
     */
    private void onDownloadFailed(String failedMessage)
    {
        // The tagged requests are cancelled on a background task and the offline content is
        // cleared before the listener hears of the failure.
        cancelDownloadsAndClear();

        //Informs the listener that the download has failed
        if (listener != null)
            listener.onDownloadFailed(failedMessage);
    }

    /**
     * Handles on all downloads are finished/completed
     */
    private void onAllDownloadsSuccessful()
    {

        // The server is told that this course is now offline. The local row and the success
        // callback happen only inside onSuccess, so no success is reported unless that call
        // succeeds.
        MobiRequestParams params = new MobiRequestParams();
        params.put("course_id", String.valueOf(course.getCourseId()));

        MobiREST.get(context,
                MobiServices.COURSE_IS_OFFLINE,
                params, new MobiAutoLoginListener()
        {
            @Override
            public void onSuccess(String response, JsonElement jsonData)
            {
                //Convert the downloaded course model to a database model for storing in the database
                CourseDBModel courseDBModel = convertCourseToDBModel(course);
                CourseInfoTable.insert(context, courseDBModel);

                if (listener != null)
                    listener.onDownloadSuccessful();
            }
        });

    }

    /**
     * Cancel all the downloads of this course
     * and clear its offline content
     */
    public void cancelDownloadsAndClear()
    {
        new CancelDownloadTask().execute();

        OfflineContentHelper.cancelDownload(context, course.getCourseId());
    }

    private void downloadCourseMedia()
    {
        // Each call downloads exactly one file, with documents taken before videos. The next call
        // is made from that file's response callback. When both lists are exhausted, nothing
        // happens.
        if (currentDocumentIndex < course.getDocumentDataList().size())
        {
            File courseDocumentDir = OfflineContentHelper.getCourseMediaDocumentDir(context, course.getCourseId());

            CourseDocumentModel mediaModel = course.getDocumentDataList().get(currentDocumentIndex);
            String documentUrl = mediaModel.getDocumentUrl();
            // Example: document id 12 is saved as 12.pdf in the course's media document folder.
            String documentFileName = mediaModel.getCourseDocumentId() + ".pdf";
            String filePath = courseDocumentDir.getPath().concat(File.separator + documentFileName);

            downloadMedia(filePath, documentUrl, documentFileName, MediaDownloadType.DOCUMENT);

        }
        else if (currentVideoIndex < course.getVideoDataList().size())
        {
            File courseVideoDir = OfflineContentHelper.getCourseMediaVideoDir(context, course.getCourseId());

            CourseVideoModel mediaModel = course.getVideoDataList().get(currentVideoIndex);
            String videoUrl = mediaModel.getVideoUrl();
            String videoFileName = mediaModel.getCourseVideoId() + ".mp4";
            String filePath = courseVideoDir.getPath().concat(File.separator + videoFileName);

            downloadMedia(filePath, videoUrl, videoFileName, MediaDownloadType.VIDEO);
        }
    }

    private void downloadMedia(final String filePath, String mediaUrl, final String fileName, final MediaDownloadType type)
    {
        Request request = new Request.Builder().url(mediaUrl).tag(DOWNLOAD_REQUEST).build();

        // enqueue returns at once and the callbacks run on OkHttp's threads, so listener calls
        // made from them come from background threads.
        MobiREST.getClient().newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(Request request, IOException e)
            {
                onDownloadFailed(context.getString(R.string.download_failed));
            }

            @Override
            public void onResponse(Response response) throws IOException
            {
                try
                {
                    // The counters move on before the status check and the write; the type chooses
                    // which list the next downloadCourseMedia call reads from.
                    currentFileIndex++;

                    if (type == MediaDownloadType.DOCUMENT)
                        currentDocumentIndex++;
                    else
                        currentVideoIndex++;

                    MobiLog.i(TAG, "Downloaded file: " + fileName);
                    // An error status carries no file, so it fails the download like a failed write.
                    if (!response.isSuccessful())
                        throw new IOException("Unexpected code " + response.code());
                    FileUtil.inputStreamToFile(response.body().byteStream(), filePath);

                    if (listener != null)
                        listener.onDownloadMediaProgress(currentFileIndex, totalMediaFileCount);

                    // Example: with 3 media files, currentFileIndex reaches 3 after the third
                    // response, so the chain moves on to the SCORM zip or the slides.
                    if(currentFileIndex < totalMediaFileCount)
                    {
                        downloadCourseMedia();

                    }
                    else if(course.getCourseType() == CourseTypes.SCORM)
                    {
                        downloadScormCourse();
                    }
                    else
                    {
                        downloadSlide();
                    }

                } catch (SocketException e)
                {
                    // SocketException is a subclass of IOException and is caught first, so it is
                    // reported with the download_cancelled message rather than the generic one.
                    onDownloadFailed(context.getString(R.string.download_cancelled));
                } catch (IOException e)
                {
                    e.printStackTrace();
                    onDownloadFailed(context.getString(R.string.course_download));
                }
            }
        });
    }

    /**
     * Downloads the course slides recursively
     */
    private void downloadSlide()
    {
        // Example: index 0 gives slide 1, URL courseVideosUrl + "1.mp4", saved as 1.mp4 in the
        // course video folder.
        int currentSlideNo = currentSlideIndex + 1;
        String url = course.getCourseVideosUrl() + String.valueOf(currentSlideNo) + ".mp4";

        File courseVideoDir = OfflineContentHelper.getCourseVideoDir(context, course.getCourseId());
        final String fileName = currentSlideNo + ".mp4";
        final String filePath = courseVideoDir.getPath().concat(File.separator + fileName);

        Request request = new Request.Builder().url(url).tag(DOWNLOAD_REQUEST).build();

        MobiREST.getClient().newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(Request request, IOException e)
            {
                onDownloadFailed(context.getString(R.string.download_failed));
            }

            @Override
            public void onResponse(Response response) throws IOException
            {
                try
                {
                    MobiLog.i(TAG, "Downloaded file: " + fileName);
                    if (!response.isSuccessful())
                        throw new IOException("Unexpected code " + response.code());
                    FileUtil.inputStreamToFile(response.body().byteStream(), filePath);

                    //Update the progress
                    if (listener != null)
                        listener.onDownloadProgress(currentSlideNo, course.getNumOfPage());


                    // Example: with 10 pages, slides 1 to 9 each trigger the next request, and
                    // slide 10 ends the chain on the success path. With 0 pages, slide 1 is still
                    // fetched and then the chain finishes.
                    if (currentSlideNo < course.getNumOfPage())
                    {
                        //Increment current slide index
                        currentSlideIndex++;

                        //Recursively call
                        downloadSlide();
                    }
                    else
                    {
                        //Check download statuses
                        queryCompletedDownloadStatuses();
                    }
                } catch (SocketException e)
                {
                    onDownloadFailed(context.getString(R.string.download_cancelled));
                } catch (IOException e)
                {
                    e.printStackTrace();
                    onDownloadFailed(context.getString(R.string.course_download));
                }
            }
        });
    }

    private void downloadScormCourse()
    {
        // The zip and its unpacked contents go to <course videos dir>/<courseId>. mkdirs also
        // returns false when the folder already exists, so the result is only logged.
        final File scormCourseFolder = new File(OfflineContentHelper.getAppCourseVideosDir(context) + File.separator + course.getCourseId());

        if (scormCourseFolder.mkdirs())
        {
            Log.i(TAG, "Folder created" + scormCourseFolder.getAbsolutePath());
        }
        else
        {
            Log.i(TAG, "Folder not created: " + scormCourseFolder.getAbsolutePath());
        }

        final String fileName = course.getCourseId() + ".zip";
        final String filePath = scormCourseFolder.getPath().concat(File.separator + fileName);

        // ProgressResponseBody calls this as the body is read. Example: 5,000,000 of 20,000,000
        // bytes gives (100 × 5,000,000) / 20,000,000 = 25. A contentLength of -1 means the length
        // is unknown, and no progress is reported then.
        final ProgressListener progressListener = new ProgressListener()
        {
            @Override
            public void update(long bytesRead, long contentLength, boolean done)
            {
                if (done)
                {
                    System.out.println("completed");
                }
                else if (contentLength != -1)
                {
                    System.out.format("%d%% done\n", (100 * bytesRead) / contentLength);

                    if (listener != null)
                        listener.onDownloadScormProgress((100 * bytesRead) / contentLength, 100);
                }
            }
        };

        final String downloadUrl = MobiServices.BASE_PATH
                + course.getDownloadScormUrl();

        // A copy of the shared client, so the long timeouts and the progress interceptor stay with
        // this download; it shares the dispatcher, so cancelling by tag still reaches it.
        OkHttpClient client = MobiREST.getClient().clone();
        client.setConnectTimeout(5, TimeUnit.MINUTES); // connect timeout
        client.setWriteTimeout(5, TimeUnit.MINUTES); // write timeout
        client.setReadTimeout(5, TimeUnit.MINUTES);    // socket timeout

        Request request = new Request.Builder().url(downloadUrl).tag(DOWNLOAD_REQUEST).build();

        // As a network interceptor on the cloned client only, it wraps each response body so that
        // reading it reports bytes to progressListener.
        client.networkInterceptors().add(new Interceptor()
        {
            @Override
            public Response intercept(Chain chain) throws IOException
            {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                        .build();
            }
        });

        client.newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(Request request, IOException e)
            {
                onDownloadFailed(context.getString(R.string.download_failed));
            }

            @Override
            public void onResponse(Response response) throws IOException
            {
                try
                {
                    MobiLog.i(TAG, "Downloaded file: " + downloadUrl);

                    Log.i(TAG, String.valueOf(response.body().contentLength()));

                    // This names the same path the body is written to, and it is used for both
                    // unzipping and deleting.
                    File zipFile = new File(filePath);

                    if (!response.isSuccessful())
                        throw new IOException("Unexpected code " + response.code());
                    FileUtil.inputStreamToFile(response.body().byteStream(), filePath);

                    //Unzip the course file
                    FileUtil.unzipFile(zipFile, scormCourseFolder);

                    //Delete the zip file after unzipping
                    if (zipFile.delete())
                    {
                        MobiLog.i(TAG, course.getCourseId() + " zipFile deleted");
                    }

                    // The SCORM tracking values are inserted only for courses in track mode.
                    if (course.getIsTrackMode())
                    {
                        //Insert Initialsied values into database
                        ScormInfoTable.insertScormValues(course, context);
                    }

                    //Check download statuses
                    queryCompletedDownloadStatuses();

                } catch (SocketException e)
                {
                    onDownloadFailed(context.getString(R.string.download_cancelled));
                } catch (IOException e)
                {
                    e.printStackTrace();
                    onDownloadFailed(context.getString(R.string.course_download));
                }
            }
        });
    }

    /**
     * Create a db course model from an API course model
     *
     * @param course API course model
     * @return db course model
     */
    private CourseDBModel convertCourseToDBModel(CourseModel course)
    {
        // The row is marked synchronized, with zero elapsed time and entry count and empty start
        // and end strings; the other fields are copied from the course.
        CourseDBModel courseDBModel = new CourseDBModel();

        courseDBModel.setIsSynchronized(true);
        courseDBModel.setCourseId(course.getCourseId());
        courseDBModel.setCompletedPage(course.getCompletedPage());
        courseDBModel.setCourseName(course.getCourseName());
        courseDBModel.setExpireDateOffline(course.getExpireDateOffline());
        courseDBModel.setElapsedTime(0);
        courseDBModel.setCourseStart("");
        courseDBModel.setCourseEnd("");
        courseDBModel.setNumOfEntry(0);
        courseDBModel.setExpired(course.getIsExpired());
        courseDBModel.setCourseTypeId(course.getCourseTypeId());
        courseDBModel.setCourseVersionInt(course.getCourseVersionInt());

        return courseDBModel;
    }

    /**
     * Task to run API call for canceling all downloads outside the UI thread
     */
    static class CancelDownloadTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... voids)
        {
            // Cancels every call carrying DOWNLOAD_REQUEST on the shared client's dispatcher,
            // which also covers the SCORM call made through the clone.
            MobiREST.getClient().cancel(DOWNLOAD_REQUEST);
            return null;
        }
    }
}
