/*
 * Callback interface that receives the view and the ClickPointModel of a detected point click.
 */
package com.telnedex.flyco.common;

import android.view.View;

import com.telnedex.flyco.model.ClickPointModel;

public interface PointClickObserver {
    void pointClickDetected(View v, ClickPointModel clickPoint);
}
