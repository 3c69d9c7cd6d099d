/*
 * Shows a swipeable help screen during login, with one page per layout in the pages array, and
 * hands control to the host activity once the user is on the last page. onCreateView wires a
 * ViewPager to a FragmentPagerAdapter whose items are PlaceholderFragments numbered from 1, and
 * each of those inflates pages[number - 1]. The page-change callback stores the selected position
 * in currentPage and enables only the matching indicator button. The OK button either advances the
 * pager or, on the last page, calls onPressNext. The host must implement
 * OnFragmentInteractionListener or attaching fails.
 */
package com.dalletix.quotes.ui.fragment.login;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalletix.quotes.R;
import com.dalletix.quotes.ui.fragment.base.BaseFragment;

public class HelpFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    /**
     * Each entry is a layout inflated as one help page, and the array length sets both the page
     * count and which page counts as the last. With the single entry here, the first OK press goes
     * straight to onPressNext.
     */
    private static int[] pages = {
            R.layout.login_hello,
    };

    public final static String TAG = "LoginHelp";
    /**
     * Starts at 0, the pager's first item, and is changed only in onPageSelected.
     */
    private int currentPage;
    private ViewPager mViewPager;
    private OnFragmentInteractionListener mListener;

    public HelpFragment() {
    }

    public static HelpFragment newInstance() {
        return new HelpFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onOkClick() {
        // On any page but the last, moves the pager one page on, which fires onPageSelected and
        // updates currentPage. On the last page the host is told to go on; that page's index is
        // pages.length - 1, which is 0 with one layout.
        if (currentPage != pages.length - 1) {
            mViewPager.setCurrentItem(currentPage + 1);
        } else {
            mListener.onPressNext();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        logScreen("StartHelp");
        // Create an adapter that knows which fragment should be shown on each page. The pages are
        // child fragments, so they are restored with this fragment's view.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());

        View view = inflater.inflate(R.layout.activity_help, container, false);

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) view.findViewById(R.id.pagerHelp);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        Button ok = ((Button) view.findViewById(R.id.ok));
        ok.setOnClickListener(v -> onOkClick());
        return view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Stored before setPage so the next OK press measures from the page now shown.
        currentPage = position;
        setPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void setPage(int num) {
        // Every child of linearLayout is cast to Button, and only the child whose index equals num
        // is enabled. The row therefore needs one button per page in page order; for example, num
        // 2 enables the third child and disables the rest.
        ViewGroup linearLayout = (ViewGroup) getView().findViewById(R.id.linearLayout);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            Button button = (Button) linearLayout.getChildAt(i);
            button.setEnabled(i == num);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the listener fails here at attach time rather than later in onOkClick.
        if (context instanceof HelpFragment.OnFragmentInteractionListener) {
            mListener = (HelpFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the activity after it detaches.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onPressNext();
    }

    /**
     * Static and nested so the fragment manager can recreate it through its no-argument
     * constructor, which is also why the page number travels in the arguments bundle.
     */
    public static class PlaceholderFragment extends Fragment {

        private static final String ARG_SECTION_NUMBER = "section_number";

        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Arguments come from newInstance. Without them sectionNumber stays 0 and the index
            // would be -1.
            int sectionNumber = 0;
            Bundle bundle = getArguments();
            if (bundle != null) {
                sectionNumber = bundle.getInt(ARG_SECTION_NUMBER);
            }
            // Section numbers are 1-based, so newInstance(1) inflates pages[0].
            return inflater.inflate(pages[sectionNumber - 1], container, false);
        }
    }

    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions are 0-based while section numbers start at 1, so position 0 becomes
            // section 1, which PlaceholderFragment maps back to pages[0]. FragmentPagerAdapter
            // calls this only when it holds no fragment for that position yet.
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {
            return pages.length;
        }
    }
}
