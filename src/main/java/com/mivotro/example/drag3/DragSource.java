/*
 * Contract for a view that starts drags and is told drop results.
 */
package com.mivotro.example.drag3;

import android.view.View;

public interface DragSource {
	public void setDragController(DragController dragger);

	public void onDropCompleted(View target, boolean success);
}
