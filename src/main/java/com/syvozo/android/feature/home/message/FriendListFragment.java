/*
 * Hosts three tabbed child pages and a badge showing how many friend notices are pending. initView
 * builds the page list, connects it to the ViewPager through the child fragment manager, and links
 * the TabLayout. Every onResume posts a notice request, and its result shows or hides the badge. A
 * static instance is handed out by getInstance and cleared in onDestroy.
 */
package com.syvozo.android.feature.home.message;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syvozo.android.R;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.common.MyFragment;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.MeResquest;
import com.syvozo.android.ui.activity.AddFriendNoticeActivity;
import com.syvozo.android.ui.bean.FriendAndNoticeBean;
import com.google.android.material.tabs.TabLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;

import java.util.ArrayList;
import java.util.List;

public class FriendListFragment extends MyFragment<MyActivity> {

    private ViewPager viewPager;
    /**
     * The titles are indexed by page position, so their order must match the order of the
     * fragments added to mList.
     */
    private String[] tabs = new String[]{"\u597d\u53cb", "\u5173\u6ce8", "\u7c89\u4e1d"};
    private List<Fragment> mList = new ArrayList<>();
    private TabLayout tableLayout;
    private RelativeLayout add_friend_notice;
    private TextView friend_number;

    public static FriendListFragment getInstance() {
        if (instance == null) {
            instance = new FriendListFragment();
        }
        return instance;
    }

    private static FriendListFragment instance;

    @Override
    protected int getLayoutId() {
        return R.layout.fragement_friend_list;
    }

    @Override
    protected void initView() {
        add_friend_notice = findViewById(R.id.add_friend_notice);
        friend_number = findViewById(R.id.friend_number);
        tableLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);
        // initView can run again when the view is recreated. Replacing a non-empty list stops the
        // three pages from being added a second time.
        if (mList != null && mList.size() > 0) {
            mList = new ArrayList<>();
        }

        // The pages are added in tab order: friends, then follow, then fans, matching the tabs
        // array.
        if (mList != null) {
            mList.add(FriendListUserFragment.getInstance());
            mList.add(FollowUserListFragment.Companion.getInstance());
            mList.add(FansUserListFragment.Companion.getInstance());
        }
        if (add_friend_notice != null)
            add_friend_notice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(),AddFriendNoticeActivity.class));
                }
            });

        if (viewPager != null) {
            // The pages are managed by this fragment's child fragment manager. With this behavior only
            // the page on screen reaches RESUMED, and the other pages stay at STARTED.
            viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                @Override
                public Fragment getItem(int position) {
                    // Returns the shared page instances held in mList, so the pager always gets
                    // the same fragment objects.
                    return mList.get(position);
                }

                @Override
                public int getCount() {
                    return mList.size();
                }


                @Override
                public CharSequence getPageTitle(int position) {
                    // This works only while mList and tabs have the same length, which is three
                    // here.
                    return tabs[position];
                }
            });
        }

        // Passing false means the tabs are not rebuilt automatically when the adapter's data
        // changes.
        if (tableLayout != null)
            tableLayout.setupWithViewPager(viewPager, false);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        // The request is repeated on every resume, so the badge catches up after the user comes
        // back from the notice screen.
        super.onResume();
        Log.e("onResume","onResume");
        loadAddNoticeList();
    }

    private void loadAddNoticeList() {
        EasyHttp.post(this).api(new MeResquest.FriendNoticeApi()).request(new OnHttpListener<HttpData<FriendAndNoticeBean>>() {
            @Override
            public void onHttpSuccess(HttpData<FriendAndNoticeBean> result) {
                if (result != null) {

                    if (result.getData() != null) {
                        List<FriendAndNoticeBean.DataBean> data = result.getData().getData();
                        // A non-empty list shows its size as the badge; for example, 4 notices
                        // shows "4". An empty list, missing data or a null result each hide the
                        // badge.
                        if(data!=null&&data.size()>0){
                            if (friend_number != null){
                                friend_number.setVisibility(View.VISIBLE);
                                friend_number.setText(""+result.getData().getData().size());
                            }
                        }else{
                            if (friend_number != null)
                                friend_number.setVisibility(View.GONE);
                        }
                    }else {
                        if (friend_number != null)
                            friend_number.setVisibility(View.GONE);
                    }
                }else {
                    if (friend_number != null)
                        friend_number.setVisibility(View.GONE);
                }
            }

            @Override
            public void onHttpFail(Throwable throwable) {
                // A failure shows the throwable's message and leaves the badge as it was.
                toast(throwable.getMessage());

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static reference is cleared only if it still points to this fragment, so a newer
        // instance is never dropped.
        if (instance == this) {
            instance = null;
        }
    }
}
