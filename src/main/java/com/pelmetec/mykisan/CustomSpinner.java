/*
 * Spinner that can carry a list of SpinnerModel items; only the list constructor stores the list,
 * and setSelection reads the chosen model's name after the normal selection.
 */
package com.pelmetec.mykisan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import java.util.List;

@SuppressLint("AppCompatCustomView")
public class CustomSpinner extends Spinner {

	Context context = null;
	List<SpinnerModel> list;

	 public CustomSpinner(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	 public CustomSpinner(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	    }



	 /**
	  * Only this constructor stores the context and the list, keeping a reference to the caller's
	  * list.
	  */
	 public CustomSpinner(Context context, List<SpinnerModel> ll) {
		super(context);
		this.context=context;
		this.list=ll;
	}

	@Override
	public void onDetachedFromWindow () {
	        super.onDetachedFromWindow();
	    }

	    @Override
	    public void setSelection(int position) {
	            super.setSelection(position);
	        // A spinner inflated from a layout has no list.
	        if (list != null) {
	            // position must be within the list, or get throws IndexOutOfBoundsException.
	            list.get(position).getName();
	        }
	    }

}
