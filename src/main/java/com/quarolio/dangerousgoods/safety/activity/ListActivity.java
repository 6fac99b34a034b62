/*
 * Shows a titled list of the strings passed in "ItemList" and returns the one the user taps. The
 * result is RESULT_OK with the caller's "Key" echoed back, the string as "Value" and its 1-based
 * index as "Position", and then the activity finishes. Back finishes with no result. The activity
 * registers itself in the application's activity list while it lives and reports resume and pause
 * to the analytics agent.
 */
package com.quarolio.dangerousgoods.safety.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarolio.dangerousgoods.R;
import com.quarolio.driverpartner.BoaoApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ListActivity extends Activity {
    private ArrayList<String> itemList;
    private String mKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        BoaoApplication.getInstance().getActivityList().add(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
        setContentView(R.layout.list_province);
        Bundle ext = this.getIntent().getExtras();
        // The extra must be an ArrayList of strings; the adapter and the click handler both index
        // into it.
        itemList = (ArrayList<String>) ext.getSerializable("ItemList");
        System.out.println(itemList.toString());
        String title = ext.getString("Title");
        // Echoed back unchanged so the caller can tell which of its lists this result answers.
        mKey = ext.getString("Key");
        TextView tv_tittle = (TextView) findViewById(R.id.selector_tittle);
        tv_tittle.setText(title);
        ListView listView = (ListView) findViewById(R.id.listView_select);
        listView.setAdapter(new ListAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Reuses the launching intent, so the returned data also carries the original
                // "ItemList", "Title" and "Key" extras.
                Intent intent = getIntent();
                intent.putExtra("Key", mKey);
                intent.putExtra("Value", itemList.get(position));
                // Position is 1-based: a tap on the first row returns 1.
                intent.putExtra("Position", position + 1);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        ImageView btn_back = (ImageView) findViewById(R.id.iv_back);
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so the analytics agent records the time spent on this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id equals its position.
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // Each call inflates a new item_area row and sets its text to the string at that
            // position.
            View view = LayoutInflater.from(ListActivity.this).inflate(
                    R.layout.item_area, null);
            TextView tv_area = (TextView) view.findViewById(R.id.tv_area);
            tv_area.setText(itemList.get(position));
            return view;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the entry that onCreate added to the application's activity list.
        BoaoApplication.getInstance().getActivityList().remove(this);
        super.onDestroy();
    }
}
