/*
 * Fragment base class that always writes one fixed string entry into its saved instance state
 * before handing over to the framework, so the Bundle it saves is never empty.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend;

import android.app.Fragment;
import android.os.Bundle;

public class WorkaroundFragment extends Fragment {

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
				"WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

}
