/*
 * Gives every row the same fixed spacing, taken from a space model whenever RecyclerView asks for
 * item offsets.
 */
package syvalin.common;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telnedex.flyco.model.syvalin.DecorationSpaceModel;

public class ProductSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final DecorationSpaceModel decorationSpaceModel;

    public ProductSpaceItemDecoration(DecorationSpaceModel decorationSpaceModel) {
        this.decorationSpaceModel = decorationSpaceModel;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.bottom = decorationSpaceModel.getSpaceBottom();
        outRect.top = decorationSpaceModel.getSpaceTop();
        // Start and end are mapped straight to left and right, with no check of layout direction.
        outRect.left = decorationSpaceModel.getSpaceStart();
        outRect.right = decorationSpaceModel.getSpaceEnd();
    }
}
