/*
 * Callbacks for the taps on the product menu's study and buy buttons.
 */
package syvalin.ui.productDetail;

public interface ProductMenuListener {
	public void studyButtonTouched();
	public void buyButtonTouched();
}
