/*
 * Card on the product screen that shows either a study button, or a price with a buy button, and
 * forwards taps to a ProductMenuListener. The same test is made twice, once to pick the layout and
 * once to wire that layout's views, so the two tests must agree. The parent sets the model and the
 * listener before adding the card; only the model is kept across recreation.
 */
package syvalin.ui.productDetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telnedex.flyco.R;
import com.telnedex.flyco.account.UserAccountInstance;
import com.telnedex.flyco.model.syvalin.ProductDetailModel;

import syvalin.common.BaseCardSubFragment;

public class ProductMenuFragment extends BaseCardSubFragment implements View.OnClickListener {

	ProductDetailModel productDetailModel;
	/**
	 * May be null; taps are then ignored.
	 */
	ProductMenuListener productMenuListener;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The model is set by hand before the fragment is added, so a recreated fragment takes it
		// back from its saved state.
		if (savedInstanceState != null)
		{
			productDetailModel = (ProductDetailModel) savedInstanceState.getSerializable("productDetailModel");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putSerializable("productDetailModel", productDetailModel);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// The study layout needs both a purchased product and a signed-in user; in every other
		// case the buy layout is used.
		if (productDetailModel.isPurchased() && UserAccountInstance.getUser() != null)
			return inflater.inflate(R.layout.component_study_menu, container, false);
		else
			return inflater.inflate(R.layout.component_buy_menu, container, false);
	}

	@Override
	public void onViewCreated(final View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Must match the test in onCreateView, because each layout holds only its own button.
		if (productDetailModel.isPurchased() && UserAccountInstance.getUser() != null)
		{
			view.findViewById(R.id.studyCourseProductButton).setOnClickListener(this);
		}
		else
		{
			((TextView) view.findViewById(R.id.priceTextView)).setText(productDetailModel.getPrice());
			view.findViewById(R.id.buyProductButton).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.buyProductButton)
		{
			if (productMenuListener != null)
			{
				productMenuListener.buyButtonTouched();
			}
		}
		else if (id == R.id.studyCourseProductButton)
		{
			if (productMenuListener != null)
			{
				productMenuListener.studyButtonTouched();
			}
		}
	}
}
