/*
 * Binds certificate models to RecyclerView rows. setData supplies the list. Each bind fills in the
 * course name, the date, the score or attempt text, the type colour and the availability state.
 * The download and email buttons pass the row's model back through OnCertificateClickListener.
 */
package com.telnedex.flyco.reports;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.model.CertificateModel;

import java.util.ArrayList;
import java.util.List;

public class CertificateListAdapter extends RecyclerView.Adapter<CertificateListAdapter.ViewHolder> {

    private final Context context;
    /**
     * Starts as an empty list so getItemCount returns 0 before setData is called. setData may
     * still set it to null, which getItemCount also treats as empty.
     */
    private List<CertificateModel> reportCourseList = new ArrayList<>();
    private final OnCertificateClickListener clickListener;

    /**
     * Implemented by the hosting screen; each callback receives the model of the row whose button
     * was tapped.
     */
    interface OnCertificateClickListener {

        void onCertificateDownloadClick( CertificateModel certificateModel );
        void onCertificateSendClick( CertificateModel certificateModel );
    }

    public CertificateListAdapter( Context context, OnCertificateClickListener clickListener ) {

        this.context = context;
        this.clickListener = clickListener;
    }

    /**
     * Keeps the caller's list itself rather than a copy, and it does not call
     * notifyDataSetChanged. It must therefore run before the adapter is attached, or be followed
     * by a notify call.
     */
    public void setData( List<CertificateModel> data ) {

        this.reportCourseList = data;
    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {

        View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.component_report_item, parent, false );
        return new ViewHolder( view );
    }

    @Override
    public void onBindViewHolder( ViewHolder holder, int position ) {

        Resources res = context.getResources();
        CertificateModel certificateModel = reportCourseList.get( position );

        // When the title or date is null, the TextView is left untouched and keeps whatever the
        // recycled row showed before.
        if( certificateModel.getTitle() != null ) {
            holder.courseName.setText(certificateModel.getTitle());
        }

        if( certificateModel.getArchiveDate() != null ) {
            holder.compilationDate.setText( certificateModel.getArchiveDate() );
        }

        // Rows are recycled, so the passed status, the score and both buttons are reset on every
        // bind before the checks below override them.
        holder.courseStatus.setText( res.getString( R.string.reportCourseStatusPassed ) );
        holder.courseStatus.setBackgroundColor( res.getColor( R.color.app_green ) );
        holder.passGradeTextView.setVisibility( View.VISIBLE );
        holder.downloadButton.setVisibility( View.VISIBLE );
        holder.sendEmailButton.setVisibility( View.VISIBLE );

        // Exam is a three-state Boolean. True shows the score and attempts, false hides the score
        // and shows the not-required text, and null leaves the reset values. For example, an exam
        // with pass grade 85 and 2 tries shows "Score: 85" and the attempts label followed by ":
        // 2".
        if( certificateModel.getExam() != null ) {
            if( certificateModel.getExam() ) {

                if( certificateModel.getUserPassGrade() != null ) {
                    holder.passGradeTextView.setText( "Score: " + certificateModel.getUserPassGrade() );
                }

                if( certificateModel.getNumberOfTry() != null ) {
                    holder.numberOfAttempts.setText( res.getString( R.string.attempts ) + ": " + certificateModel.getNumberOfTry() );
                }
            } else {
                holder.passGradeTextView.setVisibility( View.INVISIBLE );
                holder.numberOfAttempts.setText( res.getString( R.string.examIsNotRequired ) );
            }
        }

        // A type equal to "course" colours the marker green; any other non-null type, such as
        // "course-group", colours it blue.
        if( certificateModel.getType() != null ) {
            if( certificateModel.getType().equals( CertificateTypes.COURSE.getValue() ) ) {
                holder.certificateTypeView.setBackgroundColor( res.getColor( R.color.app_green ) );
            } else {
                holder.certificateTypeView.setBackgroundColor( res.getColor( R.color.app_blue ) );
            }
        }

        // An unavailable certificate hides both buttons and greys the status and the type marker.
        // This overrides the colour set just above, so this check has to run after the type check.
        if( certificateModel.getCertificate() == false ) {
            holder.sendEmailButton.setVisibility( View.INVISIBLE );
            holder.downloadButton.setVisibility( View.INVISIBLE );
            holder.courseStatus.setText( res.getString( R.string.certificate_not_avaiable ) );
            holder.courseStatus.setBackgroundColor( res.getColor( R.color.app_dark_gray ) );
            holder.certificateTypeView.setBackgroundColor( res.getColor( R.color.app_dark_gray ) );
        }

        // Click listeners are attached only for rows that have a certificate; on every other row
        // both buttons have just been made invisible.
        if( clickListener != null && certificateModel.getCertificate() ) {

            holder.downloadButton.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View view ) {
                    clickListener.onCertificateDownloadClick(certificateModel);
                }
            } );

            holder.sendEmailButton.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View view ) {
                    clickListener.onCertificateSendClick(certificateModel);
                }
            } );
        }
    }

    @Override
    public int getItemCount() {

        return reportCourseList != null ? reportCourseList.size() : 0;
    }

    /**
     * Looks up each row's views once, when the row is created, so binding only has to set their
     * values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        final TextView courseName;
        final TextView numberOfAttempts;
        final TextView compilationDate;
        final TextView courseStatus;
        final Button downloadButton;
        final Button sendEmailButton;
        final TextView certificateTypeView;
        final TextView passGradeTextView;

        public ViewHolder( View itemView ) {

            super( itemView );
            courseName = itemView.findViewById( R.id.courseName );
            numberOfAttempts = itemView.findViewById( R.id.numberOfAttempts );
            compilationDate = itemView.findViewById( R.id.compilationDate );
            courseStatus = itemView.findViewById( R.id.courseStatus );
            downloadButton = itemView.findViewById( R.id.downloadButton );
            sendEmailButton = itemView.findViewById( R.id.sendEmailButton );
            certificateTypeView = itemView.findViewById( R.id.certificateTypeView );
            passGradeTextView = itemView.findViewById( R.id.passGradeTextView );
        }
    }
}
