/*
 * Binds course resources to list rows as a name plus one of three states: finished, in progress or
 * not started. Only finished rows show a play button. A click on that button is passed to the
 * registered OnButtonClickListener with the row's position, so the owning screen can open that
 * course.
 */
package com.quarolio.dangerousgoods.safety.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarolio.dangerousgoods.R;
import com.quarolio.driverpartner.model.ProjectInfo;
import com.quarolio.driverpartner.model.ResourceInfo;

import java.util.List;

public class CourseVideoAdapter2 extends BaseAdapter {

	private Context mContext;
	private List<ResourceInfo> list;
	private ProjectInfo studentProject;

	/**
	 * May stay unset, in which case button clicks do nothing.
	 */
	public void setOnButtonClickListener(OnButtonClickListener listener) {
		this.mClickListener = listener;
	}

	private OnButtonClickListener mClickListener;

	public List<ResourceInfo> getList() {
		return list;
	}

	public void setList(List<ResourceInfo> list) {
		this.list = list;
	}

	public CourseVideoAdapter2(Context context, List<ResourceInfo> list,
			String rlogMode, ProjectInfo studentProject) {
		this.mContext = context;
		this.list = list;
		this.studentProject = studentProject;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		ImageView statusImg;
		TextView courseName;
		TextView courseStatus;
		ImageButton videoButton;
	}

	private String second2Str(int second) {
		int hour = second / 3600;
		if (hour > 0) {
			int temp = second % 3600;
			return String.format("%d:%02d:%02d", hour, temp / 60, temp % 60);
		} else {
			return String.format("%02d:%02d", second / 60, second % 60);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.course_video_item2, parent, false);
			holder.statusImg = (ImageView) view
					.findViewById(R.id.courseStatusImage);
			holder.courseName = (TextView) view.findViewById(R.id.courseName);
			holder.courseStatus = (TextView) view
					.findViewById(R.id.courseStatus);
			holder.videoButton = (ImageButton) view
					.findViewById(R.id.videoButton);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		ResourceInfo rl = list.get(position);
		holder.courseName.setText(rl.getName());
		// A finished row gets the "over" icon and text and a visible button. The click listener is
		// set again on every bind, so a recycled view reports the position it currently shows.
		if (rl.getIsFinish()) {
			// 已完成[视频]
            holder.statusImg.setImageResource(R.drawable.ic_course_list_item_over);
            holder.courseStatus.setText(R.string.course_list_status_over);
			holder.videoButton.setVisibility(View.VISIBLE);
            holder.videoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (mClickListener != null) {
                        mClickListener.onButtonClick(position);
                    }
                }
            });
		} else {
			// 待完成[无]
			int onlineTime = (int) rl.getTime();
			rl.getLearnTypeOfUsing();
			// An unfinished row with zero time counts as not started; any other time counts as in
			// progress.
			if (onlineTime == 0) {
                holder.statusImg.setImageResource(R.drawable.ic_course_list_item_unstart);
                holder.courseStatus.setText(R.string.course_list_status_unstart);
			} else {
                holder.statusImg.setImageResource(R.drawable.ic_course_list_item_ing);
                holder.courseStatus.setText(R.string.course_list_status_ing);
			}
			// INVISIBLE rather than GONE keeps the button's space, so rows stay aligned.
			holder.videoButton.setVisibility(View.INVISIBLE);
		}

		return view;
	}

	/**
	 * 播放按钮点击回调
	 */
	public interface OnButtonClickListener {
		/**
		 * Receives the adapter position of the finished row whose button was pressed.
		 */
		public void onButtonClick(int position);
	}
}
