/*
 * Supplies views to a tag cloud, one tag per MakeFriendBean.DataBean in the list. Each getView
 * call inflates a fresh tag view, colours its icon by gender and writes the nickname. getCount and
 * getItem read the same list, and every tag reports the same popularity.
 */
package com.syvozo.android.feature.home.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvozo.android.R;
import com.syvozo.android.feature.home.index.entity.MakeFriendBean;
import com.moxun.tagcloudlib.view.TagsAdapter;

import java.util.List;

public class TagCloudViewAdapter extends TagsAdapter {


    private LayoutInflater inflater;
    /**
     * The caller's list is kept by reference, so later changes to it show up in the count and the
     * views.
     */
    private List<MakeFriendBean.DataBean> mList;
    private Context mContext;

    public TagCloudViewAdapter(Context context, List<MakeFriendBean.DataBean> list) {
        mContext = context;
        mList = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public View getView(Context context, int position, ViewGroup parent) {
        MakeFriendBean.DataBean dataBean = mList.get(position);
        ViewHolder viewHolder = new ViewHolder();
        // A new view is inflated on every call with no parent, so layout params on the XML root
        // are not applied.
        View view = inflater.inflate(R.layout.layout_3d_item, null);
        if (view != null) {
            viewHolder.iv_star_icon = (TextView) view.findViewById(R.id.iv_star_icon);
            viewHolder.tv_star_name = (TextView) view.findViewById(R.id.tv_star_name);
            view.setTag(viewHolder);
        }

        if(viewHolder.iv_star_icon!=null){
            // Gender 1 picks the women shape; any other value, including 0, picks the man shape.
            if(dataBean.getGender()==1){
                viewHolder.iv_star_icon.setBackground(mContext.getResources().getDrawable(R.drawable.shape_plant_women));
            }else {
                viewHolder.iv_star_icon.setBackground(mContext.getResources().getDrawable(R.drawable.shape_plant_man));
            }
        }

        if(viewHolder.tv_star_name!=null){
            viewHolder.tv_star_name.setText(dataBean.getNickname());
        }


        return view;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getPopularity(int position) {
        // Every position returns 7, so all tags get equal weight in the cloud.
        return 7;
    }

    @Override
    public void onThemeColorChanged(View view, int themeColor) {
    }

    class ViewHolder {
        private  TextView iv_star_icon;
        private  TextView tv_star_name;

    }
}
