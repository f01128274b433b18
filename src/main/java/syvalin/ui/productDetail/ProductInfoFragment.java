/*
 * Card that shows a product's course duration, its availability and whether it includes an exam,
 * under the title "Course Info". The parent sets productDetailModel before adding the card. The
 * model is saved and restored with the instance state, and the card's content layout is added in
 * onViewCreated before its views are looked up.
 */
package syvalin.ui.productDetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telnedex.flyco.R;
import com.telnedex.flyco.model.syvalin.ProductDetailModel;
import com.telnedex.flyco.util.TintUtil;

import syvalin.common.BaseCardSubFragment;

public class ProductInfoFragment extends BaseCardSubFragment {

	private TextView durationTextView;
	private ImageView isExamImageView;
	/**
	 * Must be non-null by onViewCreated, because initView reads it at once.
	 */
	protected ProductDetailModel productDetailModel;
	private TextView expireDateTextView;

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
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Adds this card's content layout; the three views below are looked up after this call.
		addLayout(R.layout.fragment_product_info);
		durationTextView = (TextView) view.findViewById(R.id.courseDuration);
		expireDateTextView = (TextView) view.findViewById(R.id.courseExpireDate);
		isExamImageView = (ImageView) view.findViewById(R.id.isExamImageView);
		initView();
	}

	private void initView()
	{
		durationTextView.setText(productDetailModel.getCourseDuration());
		// The availability value is turned into text with String.valueOf, whatever type it has.
		expireDateTextView.setText(String.valueOf(productDetailModel.getAvailability()));
		// Products with an exam show the check-mark icon tinted green; all others show the delete
		// icon tinted red.
		if (productDetailModel.isExam())
		{
			TintUtil.setDrawableIconTintWithColor(getResources().getDrawable(R.drawable.ic_checkmark_90),
					getResources().getColor(R.color.app_green));
			isExamImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_checkmark_90));
		}
		else
		{
			TintUtil.setDrawableIconTintWithColor(getResources().getDrawable(R.drawable.ic_delete_90),
					getResources().getColor(R.color.app_red));
			isExamImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_delete_90));
		}
		setTitle("Course Info");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// Uses the base card's view; the info content is added later, in onViewCreated.
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
