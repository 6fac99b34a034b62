/*
 * Binds a list of LessonInfo items to list rows, each showing the lesson title and an indicator
 * image chosen from the item's buy status. The list and context are kept as passed in, so getCount
 * and getView read the caller's list directly.
 */
package com.quarolio.driverpartner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarolio.dangerousgoods.R;
import com.quarolio.driverpartner.model.LessonInfo;

import java.util.List;

public class LessonAdapter extends BaseAdapter{
	private Context m_context;
	private List<LessonInfo> m_lessonList;
	
	public LessonAdapter(List<LessonInfo> lessonList,Context context)
	{
		m_context = context;
		m_lessonList = lessonList;
	}
	@Override
	public int getCount() {
		return m_lessonList.size();
	}

	@Override
	public Object getItem(int position) {
		return m_lessonList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id, so ids shift if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
	    convertView = LayoutInflater.from(m_context).inflate(R.layout.item_lesson,null);
	    holder.rlLesson = (RelativeLayout)convertView.findViewById(R.id.rl_lesson);
	    holder.title = (TextView)convertView.findViewById(R.id.tv_lessontitle);
	    holder.selector = (ImageView)convertView.findViewById(R.id.iv_selectlesson);
	    convertView.setTag(holder);

		holder= (ViewHolder)convertView.getTag();
		holder.rlLesson = (RelativeLayout)convertView.findViewById(R.id.rl_lesson);
		holder.title.setText(m_lessonList.get(position).getTitle());
		int status  = m_lessonList.get(position).getBuyStatus(); 

		// Status 1 hides the indicator, 2 shows the buy drawable and 3 shows the lesson-select
		// drawable; any other value leaves the indicator as the layout inflated it.
		switch (status) {
		case 1:
			holder.selector.setVisibility(View.GONE);
			break;
		case 2:
			holder.selector.setVisibility(View.VISIBLE);
			holder.selector.setImageResource(R.drawable.buy);	
			break;
		case 3:
			holder.selector.setVisibility(View.VISIBLE);
			holder.selector.setImageResource(R.drawable.selectleeson);	
			break;
		default:
			break;
		}
		
        return convertView;
	}
    /**
     * Holds the row's views so they are looked up once per inflated row.
     */
    public static class ViewHolder {
        public RelativeLayout rlLesson;
        public TextView title;
        public ImageView selector;
    }
}
