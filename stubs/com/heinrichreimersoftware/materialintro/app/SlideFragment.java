package com.heinrichreimersoftware.materialintro.app;

import androidx.fragment.app.Fragment;

/** Stand-in for material-intro's SlideFragment (not served): a slide that moves its intro. */
public class SlideFragment extends Fragment {
    public boolean canGoForward() {
        return true;
    }

    /** The stand-in intro has no navigation buttons. */
    public void updateNavigation() {
    }

    public void nextSlide() {
        ((IntroActivity) getActivity()).nextSlide();
    }

    public void previousSlide() {
        ((IntroActivity) getActivity()).previousSlide();
    }
}
