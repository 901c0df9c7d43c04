/*
 * Builds spinner rows that each pair an image resource with a text label at the same index,
 * inflating a row layout once and reusing it through a holder kept as the view's tag. The row
 * count follows the string list only.
 */
package com.selvolio.zhuyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.zhuyun.R;

import java.util.List;

public class SpinnerAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mStrings;
    private int[] mImages;




    /**
     * The list and array are kept as given; mImages needs an entry for every index of mStrings, or
     * getView throws ArrayIndexOutOfBoundsException.
     */
    public SpinnerAdapter(Context context,List<String> strings,int[] images){    //传入数据
        mContext = context;
        mStrings = strings;
        mImages = images;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return (mStrings != null ? mStrings.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return mStrings.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mHolder;

        // New rows cache their child views in a holder set as the tag, and recycled rows read it
        // back instead of searching again.
        if (convertView==null){
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.spinner_layout, null);
            mHolder.iv_spinner_logo = (ImageView) convertView.findViewById(R.id.iv_spinner_logo);
            mHolder.tv_spinner_title = (TextView) convertView.findViewById(R.id.tv_spinner_title);
            convertView.setTag(mHolder);
        }else{
            mHolder = (ViewHolder) convertView.getTag();
        }

        // For example, row 2 shows mImages[2] beside mStrings.get(2).
        mHolder.iv_spinner_logo.setImageResource(mImages[position]);
        mHolder.tv_spinner_title.setText(mStrings.get(position));

        return convertView;
    }

    class ViewHolder{

        ImageView iv_spinner_logo;
        TextView tv_spinner_title;

    }
}
