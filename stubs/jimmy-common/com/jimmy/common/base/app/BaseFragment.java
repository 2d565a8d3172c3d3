// Stand-in for the jimmy calendar library's BaseFragment: the support Fragment its screens extend.
package com.jimmy.common.base.app;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
