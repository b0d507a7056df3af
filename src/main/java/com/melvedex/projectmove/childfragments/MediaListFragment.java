/*
 * Shows a tabbed pager of media lists for one media record, whose YouTube, video and audio URLs
 * come from the arguments. setupViewPager runs once, when the view is first inflated. It adds a
 * tab for each non-empty URL, in YouTube, Video, Audio order, and gives every tab fragment the
 * same toolbar search view. When search opens, the name of the last selected tab decides which
 * fragment binds to that search view. The options menu and activity results also go through the
 * shared search view.
 */
package com.melvedex.projectmove.childfragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.melvedex.projectmove.MediaWidgetActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.adapter.ViewPagerAdapter;
import com.melvedex.projectmove.fragment.MediaAudioListFragment;
import com.melvedex.projectmove.fragment.MediaVideoListFragment;
import com.melvedex.projectmove.fragment.MediaYoutubeListFragment;
import com.melvedex.projectmove.utils.BannerUtils;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.SearchUtils;
import com.search.material.library.MaterialSearchView;

public class MediaListFragment extends Fragment {

    public final static String TAG = "MediaListFragment";
    /**
     * Each tab fragment field is set only when its tab is added and stays null otherwise, which is
     * why the search listener checks for null.
     */
    public MediaVideoListFragment vFragment;
    public String objectId;
    public MediaAudioListFragment aFragment;
    public MediaYoutubeListFragment yFragment;
    private View view;
    /**
     * Text of the tab the user last selected; it stays null until a tab is selected.
     */
    private String tabName;
    private MediaWidgetActivity parent;
    private MaterialSearchView searchView;
    private String videoUrl, audioUrl, youtubeUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // An arguments bundle is required; any of the three URLs may be absent, and an absent URL
        // simply drops its tab.
        objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        videoUrl = bundle.getString("INTENT_KEY_MEDIA_VIDEO_URL");
        audioUrl = bundle.getString("INTENT_KEY_MEDIA_AUDIO_URL");
        youtubeUrl = bundle.getString("INTENT_KEY_MEDIA_YOUTUBE_URL");
        parent = (MediaWidgetActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reusing the cached view keeps setupViewPager from running again and adding duplicate
        // tabs.
        if (view != null)
            return view;
        else {
            view = inflater.inflate(R.layout.fragment_list, container, false);
            setupViewPager();
            return view;
        }
    }

    private void setupViewPager() {

        searchView = SearchUtils.setListToolbar(parent, this, view);

        ViewPager mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);

        final boolean isYtTab = (youtubeUrl != null && !youtubeUrl.isEmpty());
        final boolean isVideoTab = (videoUrl != null && !videoUrl.isEmpty());
        final boolean isAudioTab = (audioUrl != null && !audioUrl.isEmpty());

        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        if (isYtTab) {
            if (youtubeUrl.contains("channel/")) {
                // The limit -1 keeps trailing empty parts. For a URL ending in "channel/", this
                // gives ["…", ""], so parts[1] is "" instead of an index error; for
                // ".../channel/ABC", parts[1] is "ABC".
                String[] parts = youtubeUrl.split("channel/", -1);
                String ytChannel = parts[1];
                yFragment = new MediaYoutubeListFragment(searchView);
                Bundle bundle = new Bundle();
                bundle.putString("INTENT_KEY_MEDIA_URL", ytChannel);
                adapter.addFragment(yFragment, "YOUTUBE", bundle);
            }
        }

        if (isVideoTab) {
            vFragment = new MediaVideoListFragment(searchView);
            Bundle bundle = new Bundle();
            bundle.putString("INTENT_KEY_MEDIA_URL", videoUrl);
            adapter.addFragment(vFragment, "VIDEO", bundle);
        }

        if (isAudioTab) {
            aFragment = new MediaAudioListFragment(searchView);
            Bundle bundle = new Bundle();
            bundle.putString("INTENT_KEY_MEDIA_URL", audioUrl);
            adapter.addFragment(aFragment, "AUDIO", bundle);
        }

        mViewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive while swiping.
        mViewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        CustomToolbar.setViewPageTypeface(parent, tabLayout);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                SearchUtils.hideSearchBar(searchView);
                // The stored text is compared with "YOUTUBE", "VIDEO" and "AUDIO" below, so it
                // must match the titles passed to addFragment.
                tabName = (tab.getText().toString());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {

            @Override
            public void onSearchViewShown() {
                if (tabName != null) {
                    switch (tabName) {
                        case "YOUTUBE":
                            if (yFragment != null)
                                yFragment.setAdapter(searchView);
                            break;
                        case "VIDEO":
                            if (vFragment != null)
                                vFragment.setAdapter(searchView);
                            break;
                        case "AUDIO":
                            if (aFragment != null)
                                aFragment.setAdapter(searchView);
                            break;
                    }
                } else {
                    // Before any tab is selected, the first added tab is chosen in the same order
                    // the tabs were added. A YouTube URL without "channel/" leaves yFragment null,
                    // so the Video tab is used instead.
                    if (isYtTab && yFragment != null) {
                        yFragment.setAdapter(searchView);
                    } else if (isVideoTab && vFragment != null) {
                        vFragment.setAdapter(searchView);
                    } else if (isAudioTab && aFragment != null) {
                        aFragment.setAdapter(searchView);
                    }
                }
            }

            @Override
            public void onSearchViewClosed() {
                // Clearing the adapter leaves the search view unbound until the next opening binds
                // it to the current tab.
                searchView.setAdapter(null);
            }
        });

        BannerUtils.showBanner(parent, null, "Media");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Ties the search action item to the shared search view, which setupViewPager must already
        // have assigned.
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the returned intent to SearchUtils with the shared search view before the default
        // handling runs.
        SearchUtils.onActivityResult(data, searchView);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
