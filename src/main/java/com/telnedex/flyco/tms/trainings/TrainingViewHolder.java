/*
 * Holds one training row. The constructor looks up its child views once, and initViewHolderData
 * writes a session's date, location, type, training title, colour, pilot list and type-dependent
 * visibility into them on each bind. The other-pilots list is rebuilt as plain TextViews made with
 * the context passed in by the adapter, and the signed-in user is left out of it.
 */
package com.telnedex.flyco.tms.trainings;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.account.UserAccountInstance;
import com.telnedex.flyco.model.tms.SessionModel;
import com.telnedex.flyco.model.tms.UserPilotModel;
import com.telnedex.flyco.model.tms.tmsEnums.TrainingType;

import java.util.List;

class TrainingViewHolder extends RecyclerView.ViewHolder {
    private TextView sessionDateTextView;
    private TextView locationTextView;
    private TextView typeTextView;
    private TextView trainingTextView;
    private TextView instructorTextView;
    private LinearLayout otherPilotsContainerView;
    private View colorIndicatorView;
    private ImageView rightArrowImageView;
    private LinearLayout otherPilotsView;
    private Context context;

    /**
     * The context is kept so initOtherPilots can create the pilot name TextViews.
     */
    TrainingViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;

        sessionDateTextView = itemView.findViewById(R.id.sessionDateTextView);
        locationTextView = itemView.findViewById(R.id.locationTextView);
        typeTextView = itemView.findViewById(R.id.typeTextView);
        trainingTextView = itemView.findViewById(R.id.trainingTextView);
        instructorTextView = itemView.findViewById(R.id.instructorTextView);
        otherPilotsContainerView = itemView.findViewById(R.id.otherPilotsContainerView);
        colorIndicatorView = itemView.findViewById(R.id.colorIndicatorView);
        rightArrowImageView = itemView.findViewById(R.id.rightArrowImageView);
        otherPilotsView = itemView.findViewById(R.id.otherPilotsView);
    }

    /**
     * Runs on every bind, so every view state must be set here or a recycled row keeps its
     * previous session's values. A null or empty colour leaves the indicator without a
     * background. A type other than the three below leaves both visibilities unchanged.
     */
    void initViewHolderData(SessionModel sessionModel) {
        sessionDateTextView.setText(sessionModel.getSessionDate());
        locationTextView.setText(sessionModel.getLocation().getLocationTitle());
        typeTextView.setText(sessionModel.getTrainingTypeName());
        trainingTextView.setText(sessionModel.getTrainingModel().getTitle());
        instructorTextView.setText("Alex Sample");
        initOtherPilots(sessionModel.getUserPilotModels());

        if (sessionModel.getTrainingModel().getColor() != null && !sessionModel.getTrainingModel().getColor().equals("")) {
            // Spaces are stripped before parsing, so a stored value such as "#FF 00 00" becomes
            // "#FF0000" before it reaches Color.parseColor.
            String hex = sessionModel.getTrainingModel().getColor().replace(" ", "");
            colorIndicatorView.setBackgroundColor(Color.parseColor(hex));
        } else {
            colorIndicatorView.setBackground(null);
        }

        // SIMULATOR shows the other-pilots block and hides the arrow, GROUND hides both, and OTHER
        // hides the pilots and shows the arrow.
        if (sessionModel.getTrainingType() == TrainingType.SIMULATOR) {
            otherPilotsView.setVisibility(View.VISIBLE);
            rightArrowImageView.setVisibility(View.GONE);
        } else if (sessionModel.getTrainingType() == TrainingType.GROUND) {
            otherPilotsView.setVisibility(View.GONE);
            rightArrowImageView.setVisibility(View.GONE);
        } else if (sessionModel.getTrainingType() == TrainingType.OTHER) {
            otherPilotsView.setVisibility(View.GONE);
            rightArrowImageView.setVisibility(View.VISIBLE);
        }
    }

    private void initOtherPilots(List<UserPilotModel> userPilotModels) {
        // A recycled row still holds the TextViews added for its previous session, so the
        // container is emptied first; without this the names would pile up.
        otherPilotsContainerView.removeAllViews();
        for (UserPilotModel item : userPilotModels) {
            // Both ids are compared as strings through String.valueOf; a pilot whose id matches
            // the signed-in user is skipped, so only the other pilots are listed.
            if (!String.valueOf(item.getUserId()).equals(UserAccountInstance.getUser().getUserId())) {
                TextView textView = new TextView(context);

                // TextViewCompat applies the style resource to a view built in code, across
                // platform versions.
                TextViewCompat.setTextAppearance(textView, R.style.TextAppearance_OpenSans);

                // Each name fills the container's width and takes the height of its own text.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(layoutParams);
                textView.setText(item.getName());
                otherPilotsContainerView.addView(textView);
            }
        }
    }
}
