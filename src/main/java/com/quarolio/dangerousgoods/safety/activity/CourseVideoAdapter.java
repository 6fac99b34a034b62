/*
 * Binds course resources to list rows, showing each name, the time watched, the total time and a
 * progress bar. A ViewHolder caches the row's views, and finished items are always drawn as fully
 * watched.
 */
package com.quarolio.dangerousgoods.safety.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarolio.dangerousgoods.R;
import com.quarolio.driverpartner.fragment.MyProgressBar;
import com.quarolio.driverpartner.model.ProjectInfo;
import com.quarolio.driverpartner.model.ResourceInfo;

import java.util.List;

public class CourseVideoAdapter extends BaseAdapter {

	private Context mContext;
	private List<ResourceInfo> list;
	private ProjectInfo studentProject;

	public List<ResourceInfo> getList() {
		return list;
	}

	public void setList(List<ResourceInfo> list) {
		this.list = list;
	}

	public CourseVideoAdapter(Context context, List<ResourceInfo> list,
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
		TextView courseName;
		TextView courseTime;
		TextView courseTotal;
		MyProgressBar myProgressBar;
	}

	/**
	 * Formats seconds as h:mm:ss once an hour is reached, otherwise as mm:ss. For example, 3725
	 * gives hour 1 and temp 125, so "1:02:05"; 125 gives "02:05".
	 */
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		// Inflates and caches the views only for a fresh row; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.course_video_item, null);
			holder.courseName = (TextView) view.findViewById(R.id.courseName);
			holder.myProgressBar = (MyProgressBar) view
					.findViewById(R.id.video_progress_study);
			holder.courseTime = (TextView) view.findViewById(R.id.tv_time);
			holder.courseTotal = (TextView) view.findViewById(R.id.tv_total);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		ResourceInfo rl = list.get(position);
		holder.courseName.setText(rl.getName());
		int time = (int) rl.getTime();
		int totalTime = rl.getLearnTypeOfUsing();
		// Caps the watched time at the total so progress never passes the bar's maximum; 700
		// watched of 600 shows "10:00" twice.
		if (time > totalTime) {
			time = totalTime;
		}
		// Unfinished rows show real progress, while finished rows show the total on both labels
		// and a full bar.
		if (!rl.getIsFinish()) {
			holder.courseTime.setText(second2Str(time));
			holder.courseTotal.setText(second2Str(totalTime));
			holder.myProgressBar.setMax(totalTime);
			holder.myProgressBar.setProgress(time);
		} else {
			holder.courseTime.setText(second2Str(totalTime));
			holder.courseTotal.setText(second2Str(totalTime));
			holder.myProgressBar.setMax(totalTime);
			holder.myProgressBar.setProgress(totalTime);
		}
		return view;
	}
}
