/*
 * An intro slide fragment whose start button records that the intro has been seen, opens
 * ChoiceTypeActivity and finishes the host activity, so back does not return to the slides.
 */
package com.allenex.app.exam.view.intro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.R;

public class FiveSlide extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.intro_slide_5, container, false);
		
		Button button = (Button) v.findViewById(R.id.guide5_bt_start);
		button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// The flag is cleared before the next screen starts, so it is already stored when
            	// the host activity closes right after.
            	SharedPrefHelper.getInstance().setFirstIn(false);
            	Intent intent = new Intent(getActivity(),ChoiceTypeActivity.class);
				startActivity(intent);
				getActivity().finish();
            }
        });
		return v;
	}
	
}
