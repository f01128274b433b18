/*
 * Lists single sign-on companies as logo images loaded with Picasso and reports a tapped logo
 * through CompanyClickListener. The list is replaced as a whole through setData, and a null list
 * shows no rows.
 */
package com.telnedex.flyco.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.model.CompanyModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SsoCompanyAdapter extends RecyclerView.Adapter<SsoCompanyAdapter.ViewHolder> {

    public interface CompanyClickListener {
        void onCompanyClicked(CompanyModel company);
    }

    private final CompanyClickListener companyClickListener;
    private ArrayList<CompanyModel> companyModels;
    Context context;

    public SsoCompanyAdapter(CompanyClickListener companyClickListener, Context context) {
        this.companyClickListener = companyClickListener;
        this.context = context;
    }

    public void setData(ArrayList<CompanyModel> companyModels) {
        // Keeps the given list reference, and notifyDataSetChanged redraws every row. Passing null
        // empties the list.
        this.companyModels = companyModels;
        notifyDataSetChanged();
    }

    @Override
    public SsoCompanyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.component_sso_company_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (companyModels != null) {
            final CompanyModel companyModel = companyModels.get(position);
            // fit() waits until the image view is measured, then scales the logo to fit inside it
            // without cropping.
            Picasso.get().load(companyModel.getLogoImageUrl()).fit().centerInside().into(holder.companyImage);
            // The listener is set again on every bind and captures that row's company, so a reused
            // holder always reports the company it currently shows.
            holder.companyImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    companyClickListener.onCompanyClicked(companyModel);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Before setData, or after it is given null, the count is zero, so no bind happens without
        // data.
        if (companyModels == null) {
            return 0;
        } else {
            return companyModels.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView companyImage;

        public ViewHolder(View view) {
            super(view);
            companyImage = (ImageView) view.findViewById(R.id.companyImageView);

        }
    }
}
